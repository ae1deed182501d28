/*
 * Meant to run as a Runnable that captures microphone audio, feeds it to the speech front end and
 * cuts the speech the engine returns into numbered chunks for the poster. The caller sets
 * recording to true before starting the thread and sets it to false to abandon the recording;
 * setResumed ends the utterance early. All chunks of one utterance share one random key, and the
 * shared result list is locked for each add.
 */
package com.baidu.kx.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cn.thinkit.libtmfe.test.JNI;

import com.baidu.sim.util.KxLog;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Records one utterance from the microphone (8 kHz mono 16-bit PCM, as the engine is set up in
 * VoiceSearchManager.init), runs it through the front end and queues the speech that the engine
 * passes out as PostData chunks of AudioPoster.BUFFER_SIZE bytes in VoiceSearchManager.results.
 * The last chunk of an utterance has a negative index. Status goes to the listener through
 * onStateChanged: -1 error, 0 started, 2 speech ended, 3 no speech, 4 speech too short; the
 * volume of each buffer read goes through onDuration as its mean square sample value.
 */
public class AudioRecorder implements Runnable {
	private static final String TAG = "AudioRecorder";
	private static final int SAMPLE_RATE = 8000;
	/* 100 ms of samples per read */
	private static final int READ_SAMPLES = SAMPLE_RATE / 10;

	private final JNI engine;
	private final IVoiceSearchServiceListener listener;
	/**
	 * Both flags are volatile because other threads set them while the recording loop reads them.
	 */
	private volatile boolean recording = false;
	private volatile boolean resumed = false;

	public AudioRecorder(JNI engine, IVoiceSearchServiceListener listener) {
		this.engine = engine;
		this.listener = listener;
	}

	/**
	 * false ends the recording at the next read without queueing or reporting anything more.
	 */
	public void setRecording(boolean value) {
		recording = value;
	}

	/**
	 * true (the user tapped after speech was heard) ends the utterance there, as the engine's end
	 * of speech would, and sends it on.
	 */
	public void setResumed(boolean value) {
		resumed = value;
	}

	@Override
	public void run() {
		AudioRecord record = null;
		try {
			int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// The buffer holds at least four reads: 800 samples times 2 bytes times 4 is 6400
			// bytes, or the platform minimum if that is larger.
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(minSize, READ_SAMPLES * 2 * 4));
			// If the recorder failed to initialise, or the engine start returns non-zero, the run
			// ends here with status -1 before recording begins; the finally block still releases
			// the recorder.
			if (record.getState() != AudioRecord.STATE_INITIALIZED || engine.mfeStart() != 0) {
				KxLog.logVerbose(TAG, "recorder or engine not ready");
				listener.onStateChanged(-1);
				return;
			}
			record.startRecording();
			listener.onStateChanged(0);
			record(record);
		} catch (RuntimeException e) {
			KxLog.logVerbose(TAG, "record error:" + e.toString());
			listener.onStateChanged(-1);
		} finally {
			if (record != null) {
				// stop is called only when recording actually began, since an early failure leaves
				// the recorder stopped; release always runs.
				if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					record.stop();
				}
				record.release();
			}
		}
	}

	private void record(AudioRecord record) {
		// One key per utterance ties all its chunks together.
		String globalKey = UUID.randomUUID().toString();
		short[] samples = new short[READ_SAMPLES];
		byte[] speech = new byte[AudioPoster.BUFFER_SIZE];
		ByteArrayOutputStream pending = new ByteArrayOutputStream();
		int index = 1;
		// recording must be true before the thread starts; otherwise the loop never runs and
		// nothing is reported after status 0.
		while (recording) {
			int count = record.read(samples, 0, samples.length);
			if (count < 0) {
				KxLog.logVerbose(TAG, "read error:" + count);
				listener.onStateChanged(-1);
				return;
			}
			// Checked again after the blocking read, so a stop that came during the read drops
			// this buffer.
			if (!recording) {
				return;
			}
			engine.mfeSendData(samples, count);
			listener.onDuration(meanSquare(samples, count));
			if (resumed) {
				// Once resumed is set, mfeStop is called on every pass until the engine's detect
				// state ends the loop.
				engine.mfeStop();
			}
			int state = engine.mfeDetect();
			int read;
			// Drains everything the engine has ready, which may be more or less than one chunk.
			while ((read = engine.mfeGetCallbackData(speech, speech.length)) > 0) {
				pending.write(speech, 0, read);
			}
			// Full chunks go out as they come; what is left stays for the last chunk, so it is
			// never empty.
			while (pending.size() > AudioPoster.BUFFER_SIZE) {
				// The whole pending buffer is passed with length BUFFER_SIZE, so a chunk's data
				// array can be longer than its length and readers must go by length. With 2.5
				// chunks pending, two chunks go out and half a chunk stays.
				byte[] bytes = pending.toByteArray();
				queue(index++, state, bytes, AudioPoster.BUFFER_SIZE, globalKey);
				pending.reset();
				pending.write(bytes, AudioPoster.BUFFER_SIZE, bytes.length - AudioPoster.BUFFER_SIZE);
			}
			if (state >= JNI.MFE_STATE_END) {
				if (state == JNI.MFE_STATE_END) {
					// The last chunk carries the negated next index: after chunks 1 and 2 it is
					// -3. States above the end state stop without queueing any last chunk.
					queue(-index, state, pending.toByteArray(), pending.size(), globalKey);
				}
				KxLog.logVerbose(TAG, "detect state:" + state + ", chunks:" + index);
				listener.onStateChanged(state);
				return;
			}
			if (state < 0) {
				listener.onStateChanged(-1);
				return;
			}
		}
	}

	private void queue(int index, int mode, byte[] data, int length, String globalKey) {
		PostData postData = new PostData();
		postData.index = index;
		postData.mode = mode;
		postData.audioData = data;
		postData.length = length;
		postData.globalKey = globalKey;
		// Locks the shared static list, so this add does not interleave with other code that locks
		// the same list.
		synchronized (VoiceSearchManager.results) {
			VoiceSearchManager.results.add(postData);
		}
	}

	private static long meanSquare(short[] samples, int count) {
		// An empty read returns 0 instead of dividing by zero.
		if (count == 0) {
			return 0;
		}
		long sum = 0;
		for (int i = 0; i < count; i++) {
			// A squared sample is at most 32768 squared, which fits an int, and the long sum keeps
			// a full read of 800 from overflowing. For example, samples 100 and -100 give (10000 +
			// 10000) / 2 = 10000.
			sum += samples[i] * samples[i];
		}
		return sum / count;
	}
}
