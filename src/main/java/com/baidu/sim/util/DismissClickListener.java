/*
 * A click listener that only dismisses the dialog given to its constructor, whichever view was
 * clicked.
 */
package com.baidu.sim.util;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	DismissClickListener(Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}

	final Dialog dialog;
}
