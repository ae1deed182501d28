/*
 * Callback that receives one recorded audio buffer with its index, mode and key.
 */
package com.baidu.kx.audio;

/**
 * 回调录音数据和服务结果
 * 
 */
public interface IVoiceDataListener {
	
	public void onVoiceData(int idx, int mode,byte[] buffer, int buffurLen, String globalKey);
	
}
