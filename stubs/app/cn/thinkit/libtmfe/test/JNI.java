/*
 * Stand-in for the Java side of the vendor's speech front end (cn.thinkit.libtmfe.test.JNI over
 * libAudiofe_V1.so), which no package registry serves. The methods are native and are done by
 * stubs/native/audiofe.c, built into libAudiofe_V1.so: voice-activity detection on the 16-bit PCM
 * that the app feeds in, and the speech frames handed back out. It has just the members that
 * VoiceSearchManager and AudioRecorder call. One front end serves the process; calls are
 * serialised inside the library.
 */
package cn.thinkit.libtmfe.test;

public class JNI {
	/** mfeDetect: listening, no speech yet. */
	public static final int MFE_STATE_WAIT = 0;
	/** mfeDetect: speech has started and its frames are being passed out. */
	public static final int MFE_STATE_SPEECH = 1;
	/** mfeDetect: the speech has ended (silence after it, its longest length, or mfeStop). */
	public static final int MFE_STATE_END = 2;
	/** mfeDetect: no speech came before the lead-in time ran out. */
	public static final int MFE_STATE_NO_SPEECH = 3;
	/** mfeDetect: the speech ended before it was long enough to be recognised. */
	public static final int MFE_STATE_TOO_SHORT = 4;

	/**
	 * param 3: speech threshold, frame level in dB (20 log10 of the RMS sample value); param 5:
	 * frames of 20 ms of silence that end the speech; param 10: longest speech in seconds, 0 for
	 * no limit. Returns 0, or a negative code for an unknown param or a bad value.
	 */
	public native int mfeSetParam(int param, int value);

	/**
	 * sampleRate in Hz (a multiple of 50); outputMode 0 passes the speech out as 16-bit
	 * little-endian PCM bytes.
	 */
	public native int mfeInit(int sampleRate, int outputMode);

	public native int mfeExit();

	public native int mfeOpen();

	public native int mfeClose();

	/** Begins an utterance: detection state and passed-out data are reset. */
	public native int mfeStart();

	/** Ends the utterance at this point, as the detector would at the end of speech. */
	public native int mfeStop();

	/** Feeds the first length samples of data. */
	public native int mfeSendData(short[] data, int length);

	/** One of the MFE_STATE_* values, or a negative code when no utterance was started. */
	public native int mfeDetect();

	/** Copies up to size bytes of passed-out speech into buffer and returns their count. */
	public native int mfeGetCallbackData(byte[] buffer, int size);
}
