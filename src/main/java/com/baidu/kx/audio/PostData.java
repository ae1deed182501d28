/*
 * One queued audio chunk; length bytes of audioData are uploaded with index and key.
 */
package com.baidu.kx.audio;

public class PostData {
	int index;
	int mode;
	byte[] audioData;
	int length;
	String globalKey;
}
