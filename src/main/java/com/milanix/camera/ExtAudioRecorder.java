/*
 * Captures microphone audio through one lazily created instance. prepare opens an AudioRecord;
 * start launches a reader thread that stamps each block with wall-clock time and passes it to
 * MUPacket.putAudio; stop ends the loop and waits for the thread; release frees the device. The
 * public methods synchronize on the instance, and recording is volatile so the reader sees stop's
 * change.
 */
package com.milanix.camera;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Microphone reader shared by the app (one instance): 16-bit mono PCM at 44.1 kHz, read in
 * 20 ms blocks and queued as audio packets (format 0 = raw PCM) for MyMUServer.
 */
public class ExtAudioRecorder {
	private static final String TAG = "ExtAudioRecorder";
	private static final int SAMPLE_RATE = 44100;
	/**
	 * 44100 / 50 = 882 samples per 20 ms, times 2 bytes = 1764 bytes.
	 */
	private static final int BLOCK_BYTES = SAMPLE_RATE / 50 * 2;
	private static final int FORMAT_PCM = 0;

	private static ExtAudioRecorder instance;

	private AudioRecord audioRecord;
	private Thread reader;
	private volatile boolean recording;

	/**
	 * Synchronized so two first callers cannot create two instances.
	 */
	public static synchronized ExtAudioRecorder getInstanse() {
		if (instance == null)
			instance = new ExtAudioRecorder();
		return instance;
	}

	/** Opens the microphone; without one (or without permission) start does nothing. */
	public synchronized void prepare() {
		// A second prepare keeps the recorder already open.
		if (audioRecord != null)
			return;
		try {
			int min = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
			AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, BLOCK_BYTES * 4));
			// A recorder that fails to initialize without throwing is released, so the device is
			// not held and audioRecord stays null.
			if (r.getState() == AudioRecord.STATE_INITIALIZED)
				audioRecord = r;
			else
				r.release();
		} catch (RuntimeException e) {
			Log.e(TAG, "microphone not available", e);
		}
	}

	public synchronized void start() {
		// Without a prepared recorder, or while already running, start returns quietly.
		if (audioRecord == null || recording)
			return;
		audioRecord.startRecording();
		recording = true;
		// A final local copy for the anonymous thread, which cannot capture the field directly.
		final AudioRecord r = audioRecord;
		reader = new Thread(new Runnable() {
			public void run() {
				byte[] block = new byte[BLOCK_BYTES];
				while (recording) {
					int n = r.read(block, 0, block.length);
					// Only the n bytes read are queued; a negative result is an error code and
					// ends the loop, while zero just retries after the pause.
					if (n > 0)
						MUPacket.putAudio(System.currentTimeMillis(), FORMAT_PCM, block, n);
					else if (n < 0)
						break;
					// A block is 20 ms of sound; pausing 10 ms keeps up with the microphone and
					// keeps a source that never blocks from spinning.
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		});
		reader.start();
	}

	public synchronized void stop() {
		if (!recording)
			return;
		// Cleared first so the loop exits after its current read and pause.
		recording = false;
		audioRecord.stop();
		try {
			// Waits at most 1 s; an interrupt is set again for the caller rather than lost.
			reader.join(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		reader = null;
	}

	public synchronized void release() {
		// Stopping first ends the reading loop before the recorder is freed.
		stop();
		if (audioRecord != null) {
			audioRecord.release();
			audioRecord = null;
		}
	}
}
