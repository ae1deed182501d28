/*
 * Downloads a file message's content, or a picture's thumbnail, over HTTP into local storage and
 * updates the message records with the outcome. doInBackground picks the local path from the
 * message id and media type. It skips the network when that file already exists, and otherwise
 * fetches a URL built by NetSyncUtil and streams the body through downloadToFile. downloadToFile
 * writes a temporary file, publishes progress and renames the file when done. handleResult then
 * copies size, status, source and progress onto each message in the shared messages list.
 * downloadThumb is a separate synchronous path for thumbnails that names the file after the
 * server's MD5 header.
 */
package com.baidu.kx.service.message;

import android.content.Context;

import com.baidu.kx.chat.FileMessage;
import com.baidu.kx.chat.PictureMessage;
import com.baidu.sim.util.HttpClientUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.NetSyncUtil;
import com.baidu.sim.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

/**
 * 文件下载
 */
public class FileDownloadTask extends FileLoadingTask {

    /**
     * Upper size sent in the request URL when the expected size is unknown or not positive.
     */
    private static final long DEFAULT_MAX_SIZE = 20480000L;

    private final static String TAG7 = "FileDownloadTask";

    private static final String HEADER_FILE_SIZE = "X-FILE-SIZE";// DOWNLOAD HEADER
    private static final String HEADER_TRANS_SIZE = "X-TRANS-SIZE";// DOWNLOAD HEADER
    private static final String HEADER_MD5 = "X-FILE_MD5";// file's md5

    /**
     * Read chunk size for downloadToFile; progress and the closed check run once per chunk.
     */
    protected static int bufferSize = 2 * 1024;// 2kb

    /**
     * Destination path chosen by doInBackground and later set as each message's source.
     */
    protected String localPath2;
    /**
     * Outcome code written by doInBackground: 0 on success, -1 before it runs or when the id is
     * rejected, -13 on a non-200 response, otherwise whatever downloadToFile returned.
     */
    protected int result = -1;

    public FileDownloadTask(Context context, FileMessage message) {
        super(context, message);
    }

    /**
     * Fetches a picture's thumbnail synchronously on the calling thread and returns 0 when it is
     * on disk, -1 otherwise. It fills in the picture's size and status, and its source too when
     * the whole file was sent.
     */
    public static int downloadThumb(Context context, PictureMessage pic) {
        Context applicationContext = context.getApplicationContext();
        String userId = Util.getUserId(applicationContext);
        String deviceToken = Util.getDeviceToken(applicationContext);

        String messageId = pic.getLocalPath();
        String accountName = Util.getAccountName(applicationContext);
        String mediaType = pic.getType2();

        // The request allows twice the recorded size; a size of 0 gives 0, so DEFAULT_MAX_SIZE
        // (20480000) is sent instead.
        long size = pic.getSize() * 2;
        if (size <= 0) {
            size = DEFAULT_MAX_SIZE;
        }

        String url = NetSyncUtil.buildFileUrlWithThumb(messageId, 0, size,
                accountName, userId, mediaType, deviceToken, "1");
        KxLog.logVerbose(TAG7, "donwload thumb url: " + url);
        HttpResponse response = HttpClientUtil.execute(url);
        if (response == null) {
            return -1;
        }
        int code = response.getStatusLine().getStatusCode();
        int result = -1;
        if (code == 200) {
            String md5Value, path;
            // The server's MD5 header names the cached file, so a picture already fetched is found
            // on disk again; without the header the picture's timestamp in milliseconds is used.
            Header header = response.getFirstHeader(HEADER_MD5);
            if (header != null) {
                md5Value = header.getValue();
            } else {
                md5Value = String.valueOf(pic.getDate().getTime());
            }
            // A name containing a path separator would place the file outside the thumbnail
            // directory, so it is refused.
            if (!isFileNameComponent(md5Value)) {
                KxLog.logVerbose(TAG7, "invalid thumb name: " + md5Value);
                return -1;
            }
            path = Util.getThumbDir() + "/r_thumb_"
                    + md5Value + ".jpg";
            KxLog.logVerbose(TAG7, "download thumb path: " + path);
            File file = new File(path);
            // An existing file counts as downloaded; downloadToFile only creates the final path by
            // renaming a finished temp file.
            if (!file.exists()) {
                InputStream in = null;
                try {
                    in = response.getEntity().getContent();
                    result = downloadToFile(null, in, path, response
                            .getEntity().getContentLength());
                    in.close();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    result = -11;
                } catch (IOException e) {
                    e.printStackTrace();
                    result = -11;
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                result = 0;
            }

            // Error codes such as -11 from a failed stream all end at the final return -1.
            if (result == 0) {
                long fileSize = getLongHeader(response, HEADER_FILE_SIZE);
                long transSize = getLongHeader(response, HEADER_TRANS_SIZE);

                KxLog.logVerbose(TAG7,
                        "Header from httpResponse X-FILE-SIZE="
                                + fileSize + ", X-TRANS-SIZE="
                                + transSize);

                // When the body length equals X-TRANS-SIZE, the local file holds the full transfer
                // and becomes the source with status -4; otherwise status -2 records that the
                // picture stays on the server. Example: header 5000 and body 5000 gives -4, while
                // a body of 3000 gives -2. A missing header reads as 0.
                if (response.getEntity().getContentLength() == transSize) {
                    pic.setSize((int) transSize);
                    pic.setSource(path);
                    KxLog.logVerbose(TAG7, "path=" + path);
                    pic.setStatus(-4);
                } else {
                    KxLog.logVerbose(TAG7, "PIC ON SERVER");
                    pic.setSize((int) transSize);
                    pic.setStatus(-2);
                }
                // An existing URL is kept; only a picture without one gets the local path.
                if (pic.getUrl() == null) {
                    pic.setUrl(path);
                }
                return 0;
            }
        } else {
            KxLog.logVerbose(TAG7, "download thumb failed, http response: "
                    + code);
        }
        return -1;
    }

    /**
     * Copies the stream into path + "_temp" and renames it to path when the stream ends. Returns 0
     * on success, -1 for null input, a closed task or an I/O error, and -12 when the temp file
     * cannot be opened. A null task turns off progress, throttling and the closed check.
     */
    protected static int downloadToFile(FileDownloadTask task, InputStream in,
            String path, long fileSize) {
        if (in == null || path == null) {
            return -1;
        }
        KxLog.logVerbose(TAG7, "downloadFile: filePath=" + path);
        int result = -1;
        FileOutputStream fos = null;
        try {
            // Writing to a side file keeps a partial download from appearing at path, where
            // callers treat an existing file as complete.
            File tempFile = new File(path + "_temp");
            fos = new FileOutputStream(tempFile);
            byte[] buffer = new byte[bufferSize];
            long curTime = System.currentTimeMillis();
            int curSize = 0;
            long newTime = curTime;
            int length = in.read(buffer);
            curSize += length;
            while (length != -1) {
                // The closed flag is checked once per chunk, so a closed task stops within one
                // buffer.
                if (task != null && task.closed)
                    return -1;
                fos.write(buffer, 0, length);
                length = in.read(buffer);
                if (length != -1) {
                    curSize += length;
                }
                if (task != null) {
                    newTime = System.currentTimeMillis();
                    // curTime moves only when progress is published, so at most one update goes
                    // out per 35 ms. Example: 51200 of 204800 bytes publishes 25.
                    if ((newTime - curTime) > 35) {
                        curTime = newTime;
                        if (fileSize > 0)
                            task.publishProgress(new Integer[] { (int) (curSize * 100 / fileSize) });

                    } else {
                        newTime = curTime;
                    }
                    try {
                        // Each chunk waits 10 ms, which limits a task's download to about one 2 KB
                        // buffer per 10 ms plus read time.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    curTime = newTime;
                }

            }
            KxLog.logVerbose(TAG7, "finish downloading");

            fos.close();
            // The rename is the step that makes the file visible at its final path.
            tempFile.renameTo(new File(path));
            result = 0;
            in.close();

        } catch (FileNotFoundException e) {
            KxLog.logVerbose(TAG7, "FileNotFoundException");
            e.printStackTrace();
            // Raised when the temp file cannot be created, for example when the directory is
            // missing.
            result = -12;
        } catch (IOException e) {
            KxLog.logVerbose(TAG7, "IOException");
            e.printStackTrace();
            result = -1;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * True for null or for a name without '/' or the platform separator. Callers then build the
     * name into a path under a fixed directory.
     */
    private static boolean isFileNameComponent(String name) {
        return name == null
                || (name.indexOf('/') < 0 && name.indexOf(File.separatorChar) < 0);
    }

    /**
     * Returns 0 when the header is absent, has a null value or is not a decimal number, so callers
     * cannot tell a missing value from a real 0.
     */
    public static long getLongHeader(HttpResponse response, String string) {
        long ret = 0;
        Header header = response.getFirstHeader(string);
        String v;
        if (header != null) {
            v = header.getValue();
            if (v != null) {
                try {
                    ret = Long.parseLong(v);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    @Override
    public String getTag() {
        return TAG7;
    }

    /**
     * On success each message gets the downloaded size, the local source and progress 101, and
     * status -4 unless its status is 256. On failure each gets status -8 and progress -1. The list
     * is locked because other code holds the same messages list.
     */
    @Override
    protected void handleResult(int result) {
        if (result == 0) {
            synchronized (messages) {
                KxLog.logVerbose(TAG7, "download mission completed "
                        + localPath);
                for (FileMessage msg : (List<FileMessage>) messages) {
                    msg.setSize((int) fileSize);
                    if (msg.getStatus() != 256) {
                        msg.setStatus(-4);
                    }
                    msg.setSource(localPath2);
                    msg.setProgress(101);
                }
            }
        } else {
            synchronized (messages) {
                KxLog.logVerbose(TAG7, "download mission failed "
                        + localPath);
                for (FileMessage msg : (List<FileMessage>) messages) {
                    msg.setStatus(-8);
                    msg.setProgress(-1);
                }
            }
        }
        // The base class receives the result field written by doInBackground, not the argument.
        super.handleResult(this.result);
    }

    /**
     * Here localPath carries the server message id and remoteUrl the media type, as the
     * assignments below show. On success it publishes 100, waits half a second, then publishes
     * 101, the same completion value handleResult writes.
     */
    @Override
    protected Object doInBackground(Object... arg0) {
        String userId = Util.getUserId(context.getApplicationContext());
        String deviceToken = Util.getDeviceToken(context.getApplicationContext());
        String messageId = localPath;
        String accountName = Util.getAccountName(context.getApplicationContext());
        KxLog.logVerbose(TAG7, accountName);
        String mediaType = remoteUrl;
        HttpResponse resp = null;
        // The id becomes part of a file name, so a separator in it ends the task with -1 before
        // any path is built.
        if (!isFileNameComponent(messageId)) {
            KxLog.logVerbose(TAG7, "invalid file name: " + messageId);
            result = -1;
            return null;
        }
        // Media types starting with "image" go to the picture directory as .jpg; every other type
        // is requested as "file" and saved in the audio directory as .amr.
        if (mediaType.startsWith("image")) {
            localPath2 = Util.getPictureDir() + "/pic_" + messageId
                    + ".jpg";
        } else {
            mediaType = "file";
            localPath2 = Util.getAudioDir() + "/r_" + messageId
                    + ".amr";
        }
        File file = new File(localPath2);
        // An existing file skips the request, and its length replaces fileSize so handleResult
        // reports the real size.
        if (file.exists()) {
            fileSize = file.length();
            KxLog.logVerbose(TAG7, "file exist " + localPath2
                    + ", skip download");
            result = 0;
        } else {
            long maxSize;
            // A known size caps the request; otherwise DEFAULT_MAX_SIZE is sent.
            if (fileSize > 0) {
                maxSize = fileSize;
            } else {
                maxSize = DEFAULT_MAX_SIZE;
            }

            InputStream in = null;
            String url;
            // This checks getRemoteUrl() again rather than mediaType, which may already have been
            // replaced by "file". Image requests also carry the account name and "0", and other
            // requests pass null for both.
            if (getRemoteUrl().startsWith("image")) {
                url = NetSyncUtil.buildFileUrlWithThumb(messageId, 0, maxSize,
                        accountName, userId, mediaType, deviceToken, "0");
            } else {
                url = NetSyncUtil.buildFileUrlWithThumb(messageId, 0, maxSize,
                        null, userId, mediaType, deviceToken, null);
            }
            KxLog.logVerbose(TAG7, url);
            resp = HttpClientUtil.execute(url);
            // Without a response the task returns with result unchanged, -1 unless it was set
            // earlier.
            if (resp == null) {
                return null;
            }

            int code = resp.getStatusLine().getStatusCode();
            if (code == 200) {
                try {
                    in = resp.getEntity().getContent();
                    fileSize = resp.getEntity().getContentLength();
                    result = downloadToFile(this, in, localPath2, fileSize);
                    KxLog.logDebug(TAG7, "mResult = " + result);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                KxLog.logVerbose(TAG7,
                        "download failed, http response: " + code);
                // -13 marks a non-200 HTTP status, as distinct from stream or file errors.
                result = -13;
                return null;
            }
        }

        // The 100-then-101 sequence runs only for result 0, so failures publish no final progress.
        if (result == 0) {
            publishProgress(new Integer[] { 100 });
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            publishProgress(new Integer[] { 101 });
        }
        return null;
    }
}
