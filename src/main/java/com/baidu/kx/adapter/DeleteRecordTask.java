/*
 * Deletes the call-log records of the handler's item off the UI thread and reports the outcome
 * with a toast.
 */
package com.baidu.kx.adapter;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.calllog.CallLogManager;

class DeleteRecordTask extends AsyncTask
{
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
	 * UI thread; -1 counts as failure.
	 */
	int result = -1;

	DeleteRecordTask(CallLogLongClickHandler callLogLongClickHandler,
			Runnable timeoutRunnable, Dialog progressDialog)
	{
		this.owner = callLogLongClickHandler;
		this.timeoutCallback = timeoutRunnable;
		this.progressDialog = progressDialog;
	}

	final CallLogLongClickHandler owner;
	final Runnable timeoutCallback;
	final Dialog progressDialog;

	@Override
	protected Object doInBackground(Object... params)
	{
		// Passes the item's contactName field to deleteByPhoneNum.
		result = CallLogManager.getInstance().deleteByPhoneNum(owner.item.contactName);

		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		// The delayed runnable is cancelled before the dialog is dismissed so that it cannot run
		// after the task has finished. A result of zero or more counts as success.
		owner.handler.removeCallbacks(timeoutCallback);
		progressDialog.dismiss();

		if (this.result >= 0)
		{
			Toast.makeText(owner.context,R.string.record_deleted,Toast.LENGTH_SHORT).show();
		} else
		{
			Toast.makeText(owner.context,R.string.record_delete_failed,Toast.LENGTH_SHORT).show();
		}
	}
}
