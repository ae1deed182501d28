/*
 * Requests go into one FIFO queue, and a single worker thread drains it, one request at a time.
 * add() starts a thread only when none is running, and next() clears that mark when it finds the
 * queue empty; both run under the instance lock, so a request added just after the last poll still
 * gets a new worker. For each request the worker sets downloading, gets the file, decodes the
 * bitmap onto the request and posts a Result to the main Looper. Result then calls onLoaded or
 * onError.
 */
package com.baidu.kx.sns.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.sim.util.FileTransferUtil;
import com.baidu.sim.util.KxLog;
import com.baidu.sim.util.Util;

import java.io.File;
import java.util.LinkedList;

/**
 * Loads user head images one at a time on a worker thread: the cached file when it exists, else
 * the request's url fetched into that file. The listener hears the result on the main thread.
 */
public class UserHeadDownLoadTask implements Runnable {
    private static final String TAG = "UserHeadDownLoadTask";

    /**
     * Created lazily by getInstance() under the class lock and never replaced.
     */
    private static UserHeadDownLoadTask instance = null;

    /**
     * Guarded by this instance's monitor; add() and next() are the only code that touches it.
     */
    private final LinkedList<UserHeadDownloadRequest> queue = new LinkedList<UserHeadDownloadRequest>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Null whenever no thread is draining the queue, so add() knows to start one; set in add() and
     * cleared in next(), always under the lock.
     */
    private Thread worker = null;

    public interface UserHeadDownLoadListener {
        public void onLoaded(Bitmap bitmap);

        public void onError();
    }

    private UserHeadDownLoadTask() {
    }

    public static synchronized UserHeadDownLoadTask getInstance() {
        if (instance == null) {
            instance = new UserHeadDownLoadTask();
        }
        return instance;
    }

    /**
     * Queues the request and starts the worker if it is not running.
     */
    public synchronized void add(UserHeadDownloadRequest request) {
        queue.add(request);
        if (worker == null) {
            worker = new Thread(this, TAG);
            worker.start();
        }
    }

    /**
     * Clearing worker in the same locked step as the empty poll closes the gap where add() could
     * see a live worker that is about to exit.
     */
    private synchronized UserHeadDownloadRequest next() {
        UserHeadDownloadRequest request = queue.poll();
        if (request == null) {
            worker = null;
        }
        return request;
    }

    @Override
    public void run() {
        UserHeadDownloadRequest request;
        while ((request = next()) != null) {
            request.downloading = true;
            // An existing file is used as it is, without fetching again; with an empty url only
            // the cached file can succeed.
            boolean ok = new File(request.fileName).exists();
            if (!ok && request.url.length() > 0) {
                ok = FileTransferUtil.fetchToFile(request.url, request.fileName);
            }
            // Null when there was no file to read; otherwise it is whatever Util.loadBitmap
            // returns.
            request.bitmap = ok ? Util.loadBitmap(request.fileName) : null;
            request.downloading = false;
            KxLog.logVerbose(TAG, "head " + request.url + " -> " + (request.bitmap != null));
            // The outcome travels on the request object, and Result reads it on the main thread.
            handler.post(new Result(request));
        }
    }

    private static class Result implements Runnable {
        final UserHeadDownloadRequest request;

        Result(UserHeadDownloadRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // A request without a listener is dropped silently after loading.
            if (request.listener == null) {
                return;
            }
            if (request.bitmap != null) {
                request.listener.onLoaded(request.bitmap);
            } else {
                request.listener.onError();
            }
        }
    }
}
