/*
 * Click handler for the retry view that SyncBackupHandler shows on message 6 with a count of -1;
 * it calls showProgress.
 */
package com.baidu.contacts;

import android.view.View;

class RetryClickListener implements android.view.View.OnClickListener {

	final SyncBackupHandler handler;

	RetryClickListener(SyncBackupHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		handler.activity. showProgress ();
	}

}
