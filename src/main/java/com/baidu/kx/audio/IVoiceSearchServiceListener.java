/*
 * Voice search callbacks; AudioPoster uses onResult for each response body and onError(2) for
 * failed chunks with a negative index.
 */
package com.baidu.kx.audio;

/**
 * 录音服务的回调接口
 */
public interface IVoiceSearchServiceListener {

	public void onStateChanged(int status);
	public void onRecording(boolean value);
	public void onError(int errorId);
	public void onFailed(String text);
	public void onDuration(long time);
	public void onResult(String asr);
	public void onPartialResult(String asr);
	
}
