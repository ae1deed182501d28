/*
 * Handler callback that drives the OAuth screen by message code: 1 cancels the site request and
 * restores the notification, 2 finishes, 3 shows a progress dialog, 4 dismisses it and finishes,
 * and 5 dismisses it and routes to weibo association. Every message is reported as handled.
 */
package com.baidu.contacts;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.kx.people.ContactManager;
import com.baidu.sim.util.UtilConfig;
import com.baidu.sim.util.Util;

class OAuthHandler implements Handler.Callback {
	final OAuthActivity activity;
	OAuthHandler(OAuthActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.site.cancelRequest();
			ContactManager.getInstance().restoreNotification();
			break;
		case 2:
			activity.finish();
			break;
		case 3:
			// The null check keeps repeated code 3 messages from creating extra dialogs; storing
			// it on the activity lets dismissProgressDialog close it.
			if(activity.progressDialog == null) {
				activity.progressDialog = Util.createProgressDialog(activity, R.string.bindingsinaweibo);
				activity.progressDialog.show();
			}
			break;
		case 4:
			activity.dismissProgressDialog();
			activity.finish();
			break;
		case 5:
			activity.dismissProgressDialog();
			// -1 means no target contact; otherwise the raw contact id, plus the display name when
			// present, goes to the association screen.
			if(activity.rawContactId != -1L) {
				final Intent intent = new Intent(activity, WeiboAssociateActivity.class);
				intent.putExtra("raw_contact_id", activity.rawContactId);
				if(null != activity.displayName) {
					intent.putExtra("display_name", activity.displayName);
				}
				activity.startActivity(intent);
				activity.finish();
			} else {
				// The dialog is shown only while the flag is unset; it is set once shown.
				if(!UtilConfig.getBoolean("weibo_multi_associate_first")) {
					activity.showMultiAssociateDialog();
					UtilConfig.putBoolean("weibo_multi_associate_first", true);
					UtilConfig.save();
				} else {
					activity.finish();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
}
