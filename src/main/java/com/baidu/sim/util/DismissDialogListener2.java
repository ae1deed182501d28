/*
 * Dismisses the stored dialog on any click of the view it is attached to.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener2 implements View.OnClickListener {

	final Dialog dialog;

	DismissDialogListener2(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
