/*
 * Uploads a file message's content to the file server. doInBackground first asks the server
 * whether localPath is already stored, and only on a 404 streams the bytes up through
 * uploadStream. The bytes come from in-memory fileData or, for non-image targets, from fileName on
 * disk. Any other status, or a failed upload, cancels the task; otherwise progress 100 and then
 * 101 is published. handleResult, given the outcome code, updates every message in the shared
 * messages list before passing the code to the superclass.
 */
package com.baidu.kx.service.message;

import android.content.Context;

import com.baidu.kx.chat.AudioMessage;
import com.baidu.kx.chat.FileMessage;
import com.baidu.sim.util.HttpClientUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.NetSyncUtil;
import com.baidu.sim.util.Util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class FileUploadTask extends FileLoadingTask {

    private static final String TAG8 = "FileUploadTask";

    public FileUploadTask(Context paramContext, FileMessage paramFileMessage) {
        super(paramContext, paramFileMessage);
    }

    /**
     * Bytes read and written per chunk in uploadStream.
     */
    protected int bufferSize = 2048;

    /**
     * Returns 0 only on HTTP 201. It returns -1 for null or empty arguments, a close during the
     * upload, or any other status, and -11 on a malformed URL or I/O error. datasize is sent as
     * the X-FILE-SIZE header and is the divisor for progress.
     */
    public int uploadStream(String url, InputStream in, long datasize) {
        int result = -1;
        if (null == in || null == url || url.length() == 0)
            return result;

        OutputStream out = null;
        try {

            URL realUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)realUrl.openConnection();
            // 设置超时参数
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("X-FILE-SIZE", String.valueOf(datasize));
            out = conn.getOutputStream();
            // closed is checked once before any byte is sent, and again after every chunk below.
            if (closed || null == out) {
                return result;
            }

            byte[] buffer = new byte[bufferSize];
            long lastPublish = System.currentTimeMillis();
            int len = in.read(buffer);
            long progress = 0;
            while (len != -1) {
                out.write(buffer, 0, len);
                out.flush();
                progress += len;
                // When closed mid-upload, returns -1 without reading the server's response.
                if (closed) {
                    out.close();
                    return result;
                }

                // report progress at most every 35 ms
                long now = System.currentTimeMillis();
                // Percent is computed in long arithmetic, so large files don't overflow: 1024 of
                // 4096 bytes sent gives 1024*100/4096 = 25. A datasize of 0 or less turns progress
                // reporting off.
                if (now - lastPublish > 35 && datasize > 0) {
                    publishProgress(new Integer[] { (int) (progress * 100 / datasize) });
                    lastPublish = now;
                }
                try {
                    // A 10 ms pause per 2048-byte chunk caps throughput near 2048*100 = 204800
                    // bytes per second, before network time.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                len = in.read(buffer);
            }
            out.close();

            // The response code is read only after the body has been fully written and the output
            // closed.
            int resultCode = conn.getResponseCode();
            KxLog.logVerbose(TAG8, "fileBytes:" + datasize + ", response:" + resultCode);

            // Only 201 Created counts as success; even a 200 falls into the failure branch.
            if (HttpURLConnection.HTTP_CREATED == resultCode) {
                result = 0;
            } else {
                KxLog.logVerbose(TAG8, "checkPwdByHttpPost has exception."
                        + "HttpStatus:" + conn.getResponseCode() + " "
                        + conn.getResponseMessage());
                result = -1;
            }

        } catch (MalformedURLException e) {
            result = -11;
            KxLog.logVerbose(TAG8, "MalformedURLException");
            e.printStackTrace();
        } catch (IOException e) {
            result = -11;
            KxLog.logVerbose(TAG8, "IOException");
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    @Override
    public String getTag() {
        return TAG8;
    }

    @Override
    protected void handleResult(int result) {
        // Success marks messages with status 8 and progress 101; failure marks them 128 and -1.
        // An audio message's status2 holds its seconds and keeps them. Either way the in-memory
        // data is released, under the lock on messages.
        if (result == 0) {
            KxLog.logVerbose(TAG8, "upload mission completed " + localPath);
            synchronized (messages) {
                for (FileMessage msg : (List<FileMessage>) messages) {
                    msg.setData(null);
                    if (!(msg instanceof AudioMessage)) {
                        msg.setStatus2(8);
                    }
                    msg.setProgress(101);
                }
            }
        } else {
            KxLog.logVerbose(TAG8, "upload mission failed " + localPath);
            synchronized (messages) {
                for (FileMessage msg : (List<FileMessage>) messages) {
                    msg.setData(null);
                    if (!(msg instanceof AudioMessage)) {
                        msg.setStatus2(128);
                    }
                    msg.setProgress(-1);
                }
            }
        }

        super.handleResult(result);
    }

    @Override
    protected Object doInBackground(Object... arg0) {

        // The local path is the file key in both the check URL and the upload URL.
        String f = localPath;
        // We need to first check if we already have the file or not
        // and if not, upload it
        String userID = Util.getUserId(context.getApplicationContext());
        String res = remoteUrl;
        // res is remoteUrl itself when it starts with "image" and "file" otherwise; only image
        // checks carry the session id.
        if (!remoteUrl.startsWith("image")) {
            res = "file";
        }
        String wifiMac = Util.getWifiMac(context.getApplicationContext());
        String sessionId = Util.getSessionId(context.getApplicationContext());
        String checkUrl = "";
        if (remoteUrl.startsWith("image")) {
            checkUrl = NetSyncUtil.buildFileUrl(f, 0, 0, sessionId,
                    userID, res, wifiMac);
        } else {
            checkUrl = NetSyncUtil.buildFileUrl(f, 0, 0, null,
                    userID, res, wifiMac);
        }

        KxLog.logVerbose(TAG8, "checkUrl=" + checkUrl);
        // 200 means the server already has the file and the upload is skipped, 404 means upload
        // it, and any other status cancels the task.
        int response = HttpClientUtil.checkUrlStatus(checkUrl);
        KxLog.logVerbose(TAG8, "response " + response + " for check "
                + checkUrl);
        if (response != 200) {
            if (response == 404) {
                String longUrl = NetSyncUtil.buildSignedFileUrlLong(f, userID,
                        0, fileSize, res, wifiMac);
                long et = 0;
                InputStream po = null;
                // fileData takes precedence. If an image target has no fileData, or the file
                // cannot be opened, po stays null, uploadStream returns -1 at once and the task is
                // cancelled.
                if (fileData != null) {
                    // check if data is available or not
                    et = fileData.length;
                    po = new ByteArrayInputStream(fileData);
                } else if (null != fileName && !this.remoteUrl.startsWith("image")) {
                    KxLog.logVerbose(TAG8, "upload file: " + fileName);
                    FileInputStream fis;
                    try {
                        File f1 = new File(fileName);
                        et = f1.length();
                        fis = new FileInputStream(fileName);
                        po = fis;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                // uploadStream does not close the input, so it is closed here whatever the result.
                int result = uploadStream(longUrl, po, et);
                if (null != po) {
                    try {
                        po.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                KxLog.logVerbose(TAG8, "result=" + result);
                if (result != 0) {
                    KxLog.logVerbose(TAG8, "upload failed: " + longUrl);
                    cancel(true);
                    return null;
                }
            } else {
                cancel(true);
                return null;
            }
        } else {
            KxLog.logVerbose("FileUploadTask", "file exist");
        }
        // Progress is reported as 100 and then, after half a second, as 101.
        publishProgress(new Integer[] { 100 });
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        publishProgress(new Integer[] { 101 });
        return null;
    }
}
