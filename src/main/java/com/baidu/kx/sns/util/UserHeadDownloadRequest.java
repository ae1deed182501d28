/*
 * Holds one user-head download: source url, target file name, the listener to notify, the bitmap
 * once loaded and a downloading flag, all package-private for direct use by same-package code.
 */
package com.baidu.kx.sns.util;

import android.graphics.Bitmap;

import com.baidu.sim.util.Util;

public class UserHeadDownloadRequest {
    String url;
    String fileName;
    UserHeadDownLoadTask.UserHeadDownLoadListener listener;
    Bitmap bitmap;
    boolean downloading;

    public UserHeadDownloadRequest(String url, String fileName, UserHeadDownLoadTask.UserHeadDownLoadListener listener) {
        super();
        this.url = url;
        // A null url becomes "" so later string calls on it do not fail.
        if (url == null)
            this.url = "";
        this.fileName = fileName;
        this.listener = listener;
        bitmap = null;
        downloading = false;
    }

    public static String userHeadPath(long uid) {
        // e.g. uid 42 maps to the cache directory followed by "/user_42".
        return Util.getCacheDir() + "/user_" + uid;
    }
}
