/*
 * Built by CallLogLongClickHandler with its progress dialog. run() shows the dialog without any
 * check, so the delay or cancellation depends on how the runnable is posted or removed.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;

/**
 * Delayed action that shows the progress dialog if deletion is still running.
 */
class RecordDeleteProgressRunnable implements Runnable
{
	RecordDeleteProgressRunnable(CallLogLongClickHandler callLogLongClickHandler,
			Dialog progressDialog)
	{
		this.owner = callLogLongClickHandler;
		this.dialog = progressDialog;
	}

	final CallLogLongClickHandler owner;
	final Dialog dialog;

	@Override
	public void run()
	{
		dialog.show();
	}
}
