/*
 * Runnable fired when activation takes too long. It detaches the task from the user manager.
 * Unless the task was cancelled, it then closes the progress dialog, shows a failure toast and
 * increments the "actfailct" counter.
 */
package com.baidu.kx.controls;

import android.widget.Toast;

import com.baidu.contacts.R;
import com.baidu.kx.people.UserManager;
import com.baidu.sim.util.KxStatisticsLog;

class ActivationTimeoutTask implements Runnable {
    
    final ActivationTask owner;
    
    ActivationTimeoutTask(ActivationTask task) {
        owner = task;
    }

    @Override
    public void run() {
        // Listeners are removed even for a cancelled task, so late connection or register
        // callbacks no longer reach it.
        UserManager.getInstance().removeConnectionListener(owner);
        UserManager.getInstance().removeRegistListener(owner);
        if (!owner.isCancelled()) {
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
                // Nulled so that later code sees no dialog is open.
                owner.progressDialog = null;
            }
            Toast.makeText(owner.context, R.string.activeKxFailed, Toast.LENGTH_LONG).show();
            KxStatisticsLog.increment("actfailct");
        }
    }
}
