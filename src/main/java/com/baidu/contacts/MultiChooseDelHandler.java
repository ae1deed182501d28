/*
 * Handler bound to the multi-choose delete activity; every message code reaches only the default
 * branch, so no message changes any state.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;

class MultiChooseDelHandler extends Handler {
	final MultiChooseDelActivity activity;
	
	MultiChooseDelHandler(MultiChooseDelActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            break;
        }

    }
}
