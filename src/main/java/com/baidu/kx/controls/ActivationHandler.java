/*
 * Runs on the thread whose Looper created it and turns message codes from an ActivationTask into
 * UI steps: showing the register dialog, showing a whitelist or registration-failure toast, or
 * closing the progress indicator once activation ends. It keeps no state of its own. Instead it
 * reads and calls the owning task's package-level fields: context, isLogin, callback and handler.
 */
package com.baidu.kx.controls;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.people.PersonalCard;
import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.KxLog;

class ActivationHandler extends Handler {
    
    final ActivationTask owner;
    
    ActivationHandler(ActivationTask task) {
        owner = task;
    }
    @Override
    public void handleMessage(Message msg) {
        // Codes other than 2 to 5 fall through to default and are ignored.
        switch (msg.what) {
            case 2:
                owner.showRegisterDialog();
                break;
            case 3:
                Toast.makeText(owner.context, R.string.white_list_msg, Toast.LENGTH_LONG).show();
                owner.dismissProgress();
                break;
            case 4:
                Toast.makeText(owner.context, R.string.account_registerFail, Toast.LENGTH_LONG).show();
                owner.dismissProgress();
                break;
            case 5:
                KxLog.logDebug("ActivationTask", "handleMessageMSG_DISMISS_ACTIVEDLG");
                owner.dismissProgress();
                // The personal card is uploaded only while the user manager reports a connection;
                // otherwise this step is skipped silently.
                if (UserManager.getInstance().isConnected()) {
                    PersonalCard.getInstance().uploadToXmpp(owner.context);
                    KxLog.logVerbose("ActivationTask", "PersonalCard.getInstance().checkUpdate()");
                }
                if (owner.isLogin) {
                    // 已经登过
                    if (owner.callback != null)
                        owner.callback.refresh();
                } else {
                    KxLog.logDebug("ActivationTask", "show name guide dialog");
                    // The request is queued as a message rather than made as a direct call, so it
                    // runs only after this message has finished.
                    owner.handler.sendEmptyMessage(2);
                }
                break;
            default:
                break;
        }
    }
}
