/*
 * Cancel handler for the delete-confirmation dialog that PopupClickListener builds; a click only
 * dismisses the dialog held in the shared MessageView and leaves the selection as it was.
 */
package com.baidu.kx.controls;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final PopupClickListener parent;

	CancelClickListener(PopupClickListener parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(View v) {
		parent.view.dialog.dismiss();
	}
}
