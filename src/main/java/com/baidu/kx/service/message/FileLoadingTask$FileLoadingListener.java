package com.baidu.kx.service.message;

import com.baidu.kx.chat.FileMessage;

/**
 * Callbacks for a FileLoadingTask, made once per attached message.
 */
public interface FileLoadingTask$FileLoadingListener {
	public void onLoadProgress(FileLoadingTask task, FileMessage message,
			int progress);

	public void onLoadFinished(FileLoadingTask task, FileMessage message,
			int errorCode);
}
