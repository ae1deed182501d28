/*
 * Keeps every page load inside the WebView and closes the activity's loading dialog once a page
 * finishes.
 */
package com.baidu.contacts;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.sim.util.KxLog;

class WeiboWebViewClient extends WebViewClient {
    WeiboWebViewClient(WeiboWebViewActivity activity) {
        this.activity = activity;
    }

    public void onPageFinished(WebView view, String url) {
        KxLog.logDebug("WeiboWebViewActivity", "onPageFinished:" + url);
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    final WeiboWebViewActivity activity;
}
