/*
 * Handler that maps PersonalCard result codes to UI updates: -256, -64, -4 and 64 hide the login
 * layout and re-enable clicks, 1 and 4 refresh everything, and 0x10 refreshes the avatar. Every
 * message then goes on to the base handler.
 */
package com.baidu.contacts;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PersonalCardHandler extends Handler {
	final PersonalCardActivity activity;
	
	PersonalCardHandler(PersonalCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
        switch (msg.what) {
        case -256:
        case -64:
        case -4:
        case 64:
            activity.mLoginLayout.setVisibility(View.INVISIBLE);
            activity.enableAllClick2();
            break;
        case 1:
            activity.refreshAll();
            break;
        case 0x4:
            activity.refreshAll();
            break;
        case 0x10:
            activity.refreshAvatar();
            break;	
        default:
            break;
        }
        super.handleMessage(msg);
	}
}
