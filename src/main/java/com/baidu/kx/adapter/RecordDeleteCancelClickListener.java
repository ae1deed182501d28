/*
 * Holds the OptionsItemClickListener that built it and the delete dialog. A click dismisses that
 * dialog and deletes nothing.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the delete confirmation without deleting anything.
 */
class RecordDeleteCancelClickListener implements View.OnClickListener
{
	RecordDeleteCancelClickListener(OptionsItemClickListener optionsItemClickListener, Dialog deleteDialog)
	{
		this.owner = optionsItemClickListener;
		this.dialog = deleteDialog;
	}

	final OptionsItemClickListener owner;
	final Dialog dialog;

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}

}
