/*
 * Keeps KxStatisticsLog's state in step with an upload. Starting clears its properties and sets
 * uploading. Finishing records whether the status was HTTP 200, then either saves or falls to the
 * error path, which reloads the properties and clears uploading.
 */
package com.baidu.sim.util;

import java.net.HttpURLConnection;

final class StatisticsUploadListener implements KxStatisticsLog.UploadLogStatusListener {

  @Override
  public void onUploadStarted() {
    KxStatisticsLog.properties.clear();
    KxStatisticsLog.uploading = true;
  }

  @Override
  public void onUploadFinished(int status) {
    KxStatisticsLog.uploading = false;
    KxLog.logVerbose("KxStatisticsLog", "onUploadFinish" + status);
    // Stored as false for any status other than 200, and saved before the branch, so it holds even
    // when the error path runs next.
    UtilConfig.putBoolean("log_upload_suc", (status == HttpURLConnection.HTTP_OK));
    UtilConfig.save();

    if (status != HttpURLConnection.HTTP_OK) {
      // The error path clears uploading again and reloads the properties.
      this.onUploadError();
    } else {
      KxStatisticsLog.save();
    }
  }

  @Override
  public void onUploadError() {
    KxLog.logVerbose("KxStatisticsLog", "onUploadError");
    // Clearing first means the loaded properties replace whatever was gathered since
    // onUploadStarted.
    KxStatisticsLog.properties.clear();
    KxStatisticsLog.load();
    KxStatisticsLog.uploading = false;
  }
}
