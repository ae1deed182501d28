/*
 * Handles choosing a blog user in a dialog from WeiboAssociateActivity: it closes the dialog and
 * stores the user at the saved position as currentUser, then either binds the contact at once or
 * shows a loading dialog while the avatar is still loading.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;

import com.baidu.kx.sns.site.User;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

class BlogUserClickListener implements android.view.View.OnClickListener {
    BlogUserClickListener(WeiboAssociateActivity activity, Dialog dialog, int pos) {
        this.activity = activity;
        this.dialog = dialog;
        position = pos;
    }

    public void onClick(View view) {
        dialog.dismiss();
        activity.currentUser = (User) activity.contacts.get(position);
        KxLog.logVerbose("WeiboAssociateActivity", "mSelBlogUser~" + activity.currentUser);
        // Binding waits only when the profile image is null and a load is in progress; a user with
        // no image and no pending load is bound at once.
        if (activity.currentUser.getProfileImage() == null && activity.currentUser.isLoading()) {
            activity.loadingDialog = Util.createLoadingDialog(activity, R.string.weibo_msg_associating);
            activity.loadingDialog.show();
            KxLog.logVerbose("WeiboAssociateActivity", "Blog user avatar is not download yet~" + activity.currentUser);
        } else {
            activity.bindContactAndFinish();
        }
    }

    final WeiboAssociateActivity activity;
    final Dialog dialog;
    final int position;
}
