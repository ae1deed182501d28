/*
 * One frame of samples; only the first count entries are read.
 */
package com.baidu.kx.audio;

public class WaveData {
	// 当前帧的数据个数
	public int count;
	// 当前帧的数据
	public short[] samples;

}
