/*
 * Base for AsyncTask-driven file transfers that serve one or more file messages sharing one file.
 * The constructor takes the path, remote URL, size, name and data from the first message, and
 * later messages join through addMessage. Progress published through AsyncTask reaches
 * updateProgress, which copies the step into every message, forwards it to the listener and
 * restarts a 60-second watchdog. Completion and cancellation both go through handleResult. It
 * reports one result per message, and clear() then drops the listener, context, data and message
 * list.
 */
package com.baidu.kx.service.message;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.kx.chat.FileMessage;
import com.baidu.sim.util.KxLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class FileLoadingTask extends AsyncTask {

	/**
	 * Result codes passed to onLoadFinished: 0 means success, and the negative values are failures
	 * or cancellation.
	 */
	public static final int RESULT_OK = 0;
	public static final int RESULT_CANCELLED = -1;
	public static final int RESULT_FILE_MISSING = -11;
	public static final int RESULT_IO_ERROR = -12;
	public static final int RESULT_NO_SPACE = -13;

	protected Context context;
	protected byte[] fileData;
	protected String localPath;
	protected String remoteUrl;
	protected long fileSize;
	protected List<FileMessage> messages = new ArrayList<FileMessage>();
	protected FileLoadingTask.FileLoadingListener listener;
	protected String fileName;
	boolean closed = false;
	private static final String TAG = "FileLoadingTask";
	private Timer timer = null;
	private TimerTask timerTask = null;

	public FileLoadingTask(Context context, FileMessage msg) {
		this.context = context;
		this.messages.add(msg);
		this.fileData = msg.getData();
		this.localPath = msg.getLocalPath();
		this.remoteUrl = msg.getType2();
		this.fileSize = msg.getSize();
		this.fileName = msg.getSource();
	}

	public String getTag() {
		return TAG;
	}

	/**
	 * Cancels any pending watchdog and, while the step is below 100, arms a new TaskTimeoutTimer
	 * to fire after 60000 ms. Every progress update therefore pushes the deadline back, and a step
	 * of 100 or more leaves no timer at all. Example: steps 10, 50 and 100 arm the watchdog,
	 * re-arm it, and finally leave it cancelled.
	 */
	private void resetTimeout(int currentStep) {
		if (timer != null) {
			// A cancelled Timer cannot schedule again, which is why a fresh Timer is created for
			// each re-arm below.
			timer.cancel();
			timer = null;

		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		if (currentStep < 100) {// not finish if
			timerTask = new TaskTimeoutTimer(this);
			timer = new Timer();
			timer.schedule(timerTask, 60000L);
		}
	}

	/**
	 * Clears fileData before notifying, then calls onLoadFinished once per attached message with
	 * the same code. clear() then empties messages, so a later onCancelled sees an empty list and
	 * does not report a second time.
	 */
	protected void handleResult(int errorCode) {
		KxLog.logVerbose(TAG, "handleResult " + errorCode + " - " + this);

		this.fileData = null;

		for (FileMessage m : this.messages) {
			if (this.listener != null) {
				this.listener.onLoadFinished(this, m, errorCode);
			}
		}
		this.clear();
	}

	public void addMessage(FileMessage message) {
		if (message == null) {
			KxLog.logVerbose(TAG, "addMessage ERROR: message is null");
		} else {
			synchronized (this.messages) {
				this.messages.add(message);
			}
		}
	}

	public void setListener(FileLoadingTask.FileLoadingListener listener) {
		this.listener = listener;
	}

	/**
	 * Only progress[0] is read, and it must be non-null. The same step value is stored on every
	 * message before the listener hears of it.
	 */
	protected void updateProgress(Integer... progress) {
		int step = progress[0].intValue();
		KxLog.logDebug(TAG, "progress" + step);
		this.resetTimeout(step);
		for (FileMessage msg : this.messages) {
			msg.setProgress(step);
			if (this.listener != null) {
				this.listener.onLoadProgress(this, msg, step);
			}
		}
	};

	public String getRemoteUrl() {
		return this.remoteUrl;
	}

	public String getLocalPath() {
		return this.localPath;
	}

	public void clear() {
		this.listener = null;
		this.context = null;

		this.fileData = null;
		this.localPath = null;
		messages.clear();
	}

	/*
	 * Runs on the UI thread after doInBackground(Object[]). (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		// messages is emptied by handleResult, so this skips a task that already reported.
		if (!this.messages.isEmpty()) {
			this.handleResult(RESULT_CANCELLED);
		}
	}

	/*
	 * The system calls this to perform work in the UI thread and delivers the
	 * result from doInBackground().
	 * 
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		// A task that reports itself as cancelled here sends RESULT_CANCELLED instead of
		// RESULT_OK, and both paths end in handleResult.
		int errorCode = RESULT_OK;
		if (this.isCancelled()) {
			errorCode = RESULT_CANCELLED;
			this.handleResult(errorCode);
		} else {
			this.handleResult(errorCode);
		}

	}

	/*
	 * Runs on the UI thread after publishProgress(Object[]) is invoked. The
	 * specified values are the values passed to publishProgress(Object[]).
	 * 
	 * @see android.os.AsyncTask#onProgressUpdate(java.lang.Object[])
	 */
	@Override
	protected void onProgressUpdate(Object[] values) {
		// The progress array is passed on as Integer values, and updateProgress reads only its
		// first element.
		this.updateProgress((Integer[]) values);

	}

    /**
     * Receives the calls made from onProgressUpdate and handleResult, which AsyncTask invokes on
     * the UI thread.
     */
    public interface FileLoadingListener {
    	public void onLoadProgress(FileLoadingTask task, FileMessage message,
    			int progress);

    	public void onLoadFinished(FileLoadingTask task, FileMessage message,
    			int errorCode);
    }
}
