/*
 * Positive-button handler of the unbind dialog on the account screen. A bindType of 0 clears and
 * saves the local sync login flag and resets the account row. Any other value logs out the site of
 * type 0, resets that site's row, hides the multi-associate layout and counts the action in
 * statistics. Both paths then close the dialog if it is still showing and show the unbind toast.
 */
package com.baidu.contacts;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.baidu.kx.sns.site.SiteManager;
import com.baidu.sim.util.KxStatisticsLog;
import com.baidu.sim.util.UtilConfig;

// Click listener for positive button of unbind dialog
class UnbindAccountClickListener implements View.OnClickListener {
    final AccountBindActivity activity;

    final int                 bindType;

    final Dialog              dialog;

    UnbindAccountClickListener(AccountBindActivity activity, int bindType, Dialog dialog) {
        this.activity = activity;
        this.bindType = bindType;
        this.dialog = dialog;

    }

    @Override
    public void onClick(final View v) {
        if (bindType == 0) {
            // clear status marker keys
            UtilConfig.putBoolean("sync_isLogined", false);
            // Saving right after the put writes the cleared flag to storage rather than leaving it
            // only in memory.
            UtilConfig.save();
            // modify view
            activity.userNameText.setText(R.string.bind_account_hint);
            activity.loggedIn = false;
            activity.loginStatusIcon.setImageResource(R.drawable.account_status_not_login);
        } else {
            // unbind the site account
            SiteManager.getInstance().getSiteByType(0).logout(
                    activity.getApplicationContext());
            // modify view
            activity.weiboNameText.setText(R.string.bind_account_hint);
            activity.weiboBound = false;
            activity.weiboStatusIcon.setImageResource(R.drawable.account_status_unbind);
            activity.multiAssociateLayout.setVisibility(View.GONE);

            KxStatisticsLog.increment("unbdweibsetct");
        }
        // Dismissing only a dialog that is still showing covers the case where it was already
        // closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Toast.makeText(activity, R.string.bind_account_unbind, Toast.LENGTH_SHORT)
                .show();
    }
}
