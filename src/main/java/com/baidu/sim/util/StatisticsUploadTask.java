/*
 * Runnable that builds the upload map from KxStatisticsLog for the stored context, posts it with
 * KxHttpClient and reports the start, the finish with its HTTP status, or an error to
 * KxStatisticsLog.listener.
 */
package com.baidu.sim.util;

import android.content.Context;

import com.baidu.kx.http.KxHttpClient;
import com.baidu.kx.http.KxHttpException;

import java.util.HashMap;

import org.apache.http.HttpResponse;

final class StatisticsUploadTask implements Runnable {
  final Context context;

  StatisticsUploadTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    // The map is built before onUploadStarted runs, and that callback clears KxStatisticsLog's
    // properties.
    HashMap<String, String> params = KxStatisticsLog.buildUploadMap(this.context);
    try {
      KxStatisticsLog.listener.onUploadStarted();
      HttpResponse response = KxHttpClient.postForResponse(
          "http://wap.stats.example/statistics/index.php/index", params).getResponse();
      // An exception from the post or from this callback itself lands in the catch, which logs it
      // and calls onUploadError.
      KxStatisticsLog.listener.onUploadFinished(response.getStatusLine().getStatusCode());
    } catch (Exception e) {
      KxLog.logVerbose("KxStatisticsLog", e.toString());
      KxStatisticsLog.listener.onUploadError();
    }
  }
}
