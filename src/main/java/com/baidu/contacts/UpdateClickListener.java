package com.baidu.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.sim.util.AppUpdateUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.UtilConfig;

import java.io.File;

class UpdateClickListener implements android.view.View.OnClickListener {
    UpdateClickListener(Baidukx activity1) {
        activity = activity1;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            // Closing the bar also saves update_tip as false so the tip stays hidden.
            case R.id.CloseUpdateFlayer:
                activity.topBar.setVisibility(8);
                UtilConfig.putBoolean("update_tip", false);
                UtilConfig.save();
                break;

            case R.id.UpdateFlayertextview:
                TextView textview = (TextView) view;
                // The cast assumes getText returns a String; a styled text would throw.
                if (((String) textview.getText()).equals(activity.getString(R.string.update_found))) {
                    // The update dialog starts as a new task.
                    Intent intent = new Intent(activity, UpdateDialog.class);
                    intent.putExtra("dialog_id", 1);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } else {
                    // install the already downloaded update package
                    String s1 = activity.getFilesDir().getAbsolutePath();
                    String s2 = UtilConfig.getString("update_localfilename", "");
                    // Path is the files directory plus the saved file name, e.g. "/files" + "/" +
                    // "u.apk" gives "/files/u.apk"; a saved full path is taken as it is.
                    String s = s2.contains(File.separator) ? s2 : (new StringBuilder(String.valueOf(s1))).append("/").append(s2).toString();
                    KxLog.logDebug("Baidukx", (new StringBuilder("Performing install: file=")).append(s).toString());
                    AppUpdateUtil.installApk(activity, s);
                }
                break;
        }
    }

    final Baidukx activity;
}
