/*
 * Confirm button of the delete-record dialog. It reaches the call-log handler through the options
 * listener's owner, starts the delete with progress, and then closes the confirmation dialog.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;

class DeleteConfirmClickListener implements View.OnClickListener
{
	DeleteConfirmClickListener(OptionsItemClickListener optionsItemClickListener, Dialog deleteDialog)
	{
		this.owner = optionsItemClickListener;
		this.dialog = deleteDialog;
	}

	final OptionsItemClickListener owner;
	final Dialog dialog;

	@Override
	public void onClick(View v)
	{
		owner.owner.deleteWithProgress();
		dialog.dismiss();
	}

}
