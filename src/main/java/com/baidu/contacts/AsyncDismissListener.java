/*
 * Completion callback for an asynchronous ChatActivity operation. When the flag is set, it closes
 * the dialog and, 350 ms later, sends message 7 to the activity's handler; ChatActivityHandler
 * shows a saved-as-draft toast for that code. In every case it then finishes the activity.
 */
package com.baidu.contacts;

import android.app.Dialog;

import com.baidu.kx.chat.MessageManager.AsyncListener;

class AsyncDismissListener implements AsyncListener {
	
	final ChatActivity activity;
	final boolean showDialog;
	final Dialog dialog;

	AsyncDismissListener(ChatActivity chatactivity, boolean flag, Dialog dialog) {
		super();
		activity = chatactivity;
		showDialog = flag;
		this.dialog = dialog;
	}

	public void onResult(Object obj) {
		if (showDialog) {
			dialog.dismiss();
			activity.handler.sendEmptyMessageDelayed(7, 350L);
		}
		activity.finish();
	}
}
