/*
 * Applies the drawer view's UI reactions to messages on the handler's thread, and owns the
 * drawer's shared progress dialog. Code 0 shows the dialog; codes 1 and 10009 show a network toast
 * and close it; code 2 closes it and shows the blogs. Codes 3 and 4 refresh the drawer mode. Every
 * message returns true, so the Handler's own handleMessage is never called.
 */
package com.baidu.kx.controls;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.sim.util.Util;

class WeiboSlidingDrawerCallback implements Handler.Callback {
    final WeiboSlidingDrawerView drawerView;

    WeiboSlidingDrawerCallback(WeiboSlidingDrawerView arg1) {
        super();
        this.drawerView = arg1;
    }

    /**
     * Resetting dialog to null lets a later code 0 create a new dialog; when no dialog exists,
     * this does nothing.
     */
    private void dismissProgress() {
        if (this.drawerView.dialog != null) {
            this.drawerView.dialog.dismiss();
            this.drawerView.dialog = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                // A dialog that already exists is kept, so repeated 0 messages do not stack
                // dialogs.
                if (this.drawerView.dialog != null) break;
                this.drawerView.dialog = Util.createProgressDialog(this.drawerView.getContext(), R.string.waitDialogMessage);
                this.drawerView.dialog.show();

                break;
            }
            case 1:
            {
                Toast.makeText(this.drawerView.getContext(),
                        this.drawerView.getResources().getString(R.string.weibo_get_net_error), Toast.LENGTH_SHORT).show();
                dismissProgress();

                break;
            }
            case 2:
            {
                dismissProgress();

                this.drawerView.showBlogs(true);
                break;
            }
            case 3:
            {
                // Shows the new-blog indicator, then refreshes the mode.
                this.drawerView.setIndicatorVisible(true);
                this.drawerView.updateMode();

                break;
            }
            case 4:
            {
                this.drawerView.updateMode();
                break;
            }
            // Shows a different network error text from code 1, then closes the dialog in the same
            // way.
            case 10009:
            {
                Toast.makeText(this.drawerView.getContext(),
                        this.drawerView.getResources().getString(R.string.weibo_net_error), Toast.LENGTH_SHORT).show();
                dismissProgress();
            }
        }

        return true;
    }
}
