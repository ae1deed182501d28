/*
 * Submits feedback off the UI thread. A progress dialog opens first. The background step then
 * checks the network and posts the activity's form fields and attachments as one multipart
 * request. Its result code picks the toast: 0 means no network, 1 means sent, and 2 means an I/O
 * or HTTP failure.
 */
package com.baidu.contacts;

import android.os.AsyncTask;
import android.widget.Toast;

import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.IOException;
import java.util.Map;

class FeedbackUploadTask extends AsyncTask<Void, Integer, Integer> {

	@Override
	protected void onPreExecute() {
		activity.showSubmitDialog();
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Void... args) {

		int code;
		// The network check runs on the worker thread, so nothing is built or sent while offline.
		if (Util.isNetworkAvailable(activity)) {
			String url = activity.getFeedbackUrl();
			Map params = activity.buildFormParams();
			FeedbackAttachment[] attachments = activity
					.buildAttachments("/sdcard/test.txt");
			try {
				activity.postMultipart(url, params, attachments);
				code = 1;
			} catch (IOException e) {
				KxLog.logVerbose("FeedbackActivity", e.getMessage());
				code = 2;
			} catch (FeedbackActivity.HttpException e) {
				KxLog.logVerbose("FeedbackActivity", e.getMessage());
				code = 2;
			}
		} else {
			code = 0;
		}

		return code;
	}

	FeedbackUploadTask(FeedbackActivity m) {
		activity = m;
	}

	final FeedbackActivity activity;

	@Override
	protected void onPostExecute(Integer code) {
		// The dialog is dismissed only if it is still showing. Only code 1 also closes the
		// activity.
		if (activity.dialog.isShowing()) {
			activity.dialog.dismiss();
		}
		KxLog.logVerbose("FeedbackActivity", "MsgSendTaskResultCode=" + code);
		switch (code.intValue()) {
		case 1:
			Toast.makeText(activity, R.string.suggestion_send_success, Toast.LENGTH_LONG).show();
			activity.finish();
			break;

		case 0:
			Toast.makeText(activity, R.string.suggestion_net_off, Toast.LENGTH_LONG).show();
			break;

		case 2:
			Toast.makeText(activity, R.string.suggestion_send_failed, Toast.LENGTH_LONG)
					.show();
			break;

		default:
			break;
		}
		super.onPostExecute(code);
	}


}
