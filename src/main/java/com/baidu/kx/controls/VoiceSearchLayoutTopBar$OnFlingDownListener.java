package com.baidu.kx.controls;

/**
 * Callback for VoiceSearchLayoutTopBar.
 */
public interface VoiceSearchLayoutTopBar$OnFlingDownListener {

	/**
	 * 下滑事件监听。
	 */
	void onFlingDown();
}
