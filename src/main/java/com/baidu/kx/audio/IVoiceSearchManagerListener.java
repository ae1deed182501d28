/*
 * Callbacks a voice search session makes to its screen, from the start through volume and
 * recognition to one of its ending calls. The calls arrive on worker threads, so an implementation
 * must move any view changes onto the UI thread itself.
 */
package com.baidu.kx.audio;

import java.util.List;

/**
 * What a voice search session reports to its screen. The calls come from the recorder, poster
 * and matching threads, not the UI thread.
 */
public interface IVoiceSearchManagerListener {

	/** The recorder has started (status 0). */
	public void onRecordStart();

	/** The speech has ended (status 2); onStartSearch follows. */
	public void onRecordStop();

	/** Volume level, 55 to 255. */
	public void onProgress(int level);

	/** The recognition content as the server sent it (only with logging on). */
	public void onPartialResult(String content);

	/** The contacts matching the recognised text. */
	public void onMatchFinish(List matches, String query, int type);

	/**
	 * The flag gives the new network availability.
	 */
	public void onNetworkChanged(boolean available);

	/** The recorder failed (status -1). */
	public void onIdle();

	/** The recorded speech goes to recognition. */
	public void onStartSearch();

	/** No speech was heard (status 3); the session has stopped. */
	public void onNoSpeechStop();

	/** The speech was too short (status 4); the session has stopped. */
	public void onTooShortStop();

	/** Recognition failed; the session has stopped. */
	public void onOtherError();
}
