/*
 * Forwards PersonalCard results to the activity's handler by sending each result code as a new
 * Message's what, so the handling runs on that handler's thread.
 */
package com.baidu.contacts;

import android.os.Message;

import com.baidu.kx.people.PersonalCardListener;
import com.baidu.sim.util.KxLog;

class PersonalCardResultListener implements PersonalCardListener {
	final PersonalCardActivity activity;
	PersonalCardResultListener(PersonalCardActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPersonalCardResult(int result) {
		KxLog.logVerbose("PersonalCardActivity", "onPersonalCardFinish.result:" + result);
        Message message = new Message();
        message.what = result;
        activity.mHandler.sendMessage(message);
	}
}
