/*
 * Click listener that dismisses the dialog it was given, whichever view is clicked.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

final class CloseDialogListener implements View.OnClickListener {

	final Dialog dialog;

	CloseDialogListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
