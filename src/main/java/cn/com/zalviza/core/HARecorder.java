/*
 * Records audio with MediaRecorder into a RecorderFile while a worker thread reads the same data
 * back, splits it into AMR or ADTS AAC frames, and pushes each frame to FileCache with a
 * millisecond timestamp. start picks the format, configures and starts the recorder, then launches
 * the worker. stop marks the state and joins the worker, which stops and releases the recorder and
 * the file itself.
 */
package cn.com.zalviza.core;

import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;

/**
 * 采用系统MediaRecorder来录音
 *
 */
final class HARecorder extends AudioRecorder {

	private static final String TAG = "HARecorder";
	/**
	 * Expected start of the recorded AMR stream, checked once per recording by pumpAmrData.
	 */
	private static final byte[] AMR_HEADER = {0x23, 0x21, 0x41, 0x4d, 0x52, 0x0A};
	private static HARecorder instance = null;

	private Thread thread;

	private MediaRecorder mediaRecorder = null;

	private RecorderFile recorderFile = null;

	/**
	 * AMR parsing state; resetFlags clears it before each recording.
	 */
	int timestamp = 0;
	boolean headerReaded = false;
	int frameLength = 0;
	byte[] headerBuffer = new byte[32];
	int headerBufferIdx = 0;
	/**
	 * Holds one AMR frame; 33 bytes fit the longest length in pumpAmrData's table, 32.
	 */
	byte[] frameBuffer = new byte[33];
	int encodeType = 1;
	int formatType = 0;

	static AudioRecorder getInstance() {
		return getInstance_2();
	}

	private HARecorder() {
		super();
		recorderFile = new RecorderFile();
	}

	static HARecorder getInstance_2() {
		if(instance == null){
			instance = new HARecorder();
		}
		return instance;
	}

	@Override
	final boolean start(int type) {
		// Maps the requested type to MediaRecorder format and encoder; an unknown type fails
		// before any state change.
		switch(type) {
			case 153:
				formatType = 3;
				encodeType = 1;
				break;
			case 157:
				formatType = 6;
				encodeType = 3;
				break;
			default:
				Log.e(TAG, "unsupport audio encode type: " + type);
				return false;
		}

		// In any other state nothing is done and true is returned.
		if (state == STATE.RELEASED || state == STATE.STOPED) {
			Log.i(TAG, "start AudioRecorder.");
			try {
				// The worker thread, or a failed start below, releases and clears mediaRecorder. A start
				// before the worker has done so resets it and returns false.
				if (mediaRecorder != null) {
					mediaRecorder.reset();
					return false;
				}else{
					if(!recorderFile.prepare(false)){
						return false;
					}
					if (recorderFile.getFD() == null) {
						Log.e(TAG, "Can't get output fd");
						return false;
					}
					mediaRecorder = new MediaRecorder();
					mediaRecorder.setAudioSource(0);
					mediaRecorder.setOutputFormat(formatType);

					mediaRecorder.setAudioEncoder(encodeType);
					if(Build.VERSION.SDK_INT >=8){
						mediaRecorder.setAudioSamplingRate(Manager.audioSampleRate);
						mediaRecorder.setAudioChannels(Manager.audioChannels);
						mediaRecorder.setAudioEncodingBitRate(Manager.audioBitrate);
					}
					mediaRecorder.setOutputFile(recorderFile.getFD());
					mediaRecorder.prepare();
					mediaRecorder.start();

					resetFlags();
					timestamp = 0;
					state = STATE.STARTED;
					headerReaded = false;

					thread = new Thread(worker);
					thread.start();
				}
			} catch (Exception e) {
				Log.e(TAG, "Start audio recorder fail:" + e.getMessage());
				// Cleanup happens here only if no worker is running, since a running worker
				// releases the recorder and file when it exits.
				if (thread == null || !thread.isAlive()) {
					if (mediaRecorder != null) {
						mediaRecorder.release();
						mediaRecorder = null;
					}
					recorderFile.release();
				}
				return false;
			}
		}
		return true;
	}

	private void resetFlags() {
		headerReaded = false;
		timestamp = 0;

		headerReaded = false;
		headerBufferIdx = 0;
		frameLength = 0;
		frameBuffer[0] = 0;
	}

	@Override
	final void stop() {
		if (state == STATE.STARTED) {
			state = STATE.STOPED;
			try {
				thread.join();
			} catch (Exception e) {

			}
		}
	}

	@Override
	void release() {
		Log.i(TAG, "start release AudioRecorder resource...");
		if (state == STATE.STARTED) {
			stop();
		}
		state = STATE.RELEASED;
		Log.i(TAG, "Release AudioRecorder resource ok.");
	}

	@Override
	boolean toggleMute(boolean doMute) {
		return isMute;
	}

	@Override
	final boolean isMute() {
		return isMute;
	}

	private Runnable worker = new Runnable() {
		// Counts AAC frames pushed since the worker started and drives their timestamps.
		long adtsPktCnt = 0;
		byte[] adtsBuf = new byte[256];

		@Override
		public void run() {
			Thread.currentThread().setName(TAG);
			DataInputStream dis = recorderFile.getDataInputStream();

			adtsPktCnt = 0;

			try {
				// Any exception, end of stream included, ends the loop and falls through to the
				// cleanup below.
				while (STATE.STARTED == state) {
					switch (formatType) {
					case 3:
						pumpAmrData(dis);
						break;
					case 6:
						pumpAACData(dis);
						break;
					default:
						state = STATE.STOPED;
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.e(TAG, "pump audio data exception: " + ex.toString());
			}

			adtsPktCnt = 0;

			Log.i(TAG, "Stop Audio MR...");
			try {
				mediaRecorder.stop();
			} catch (Exception ex) {
				Log.e(TAG, "stop audio recorder exception: " + ex.toString());
			}
			mediaRecorder.release();
			Log.i(TAG, "Released Audio MR.");
			mediaRecorder = null;

			if (recorderFile != null) {
				recorderFile.release();
			}

			// Without video, the end of audio also ends the stream.
			if (Manager.hasVideo == false) {
				Manager.endStream();
			}
		}

		private final void pumpAACData(DataInputStream dis) throws Exception {
			dis.readFully(adtsBuf, 0, 7);

			// Frames must start with the ADTS sync bits. The 13-bit frame length, spread over
			// bytes 3 to 5, includes the 7-byte header: low bits 0 in byte 3, 0x20 in byte 4 and
			// top bits 010 in byte 5 give 256 + 2 = 258.
			if ((adtsBuf[0] != (byte) 0xFF || (byte) (adtsBuf[1] & 0xF0) != (byte) 0xF0)) {
				throw new Exception("Cannot find aac header sync flag");
			}

			int len = ((int) (adtsBuf[3] & 0x03) << 11)
					+ ((int) (adtsBuf[4] & 0xFF) << 3)
					+ ((int) (adtsBuf[5] & 0xE0) >> 5);

			// Grows the buffer for frames over 256 bytes and keeps the header already read.
			if (adtsBuf.length < len) {
				byte[] tmpBuf = new byte[len];
				System.arraycopy(adtsBuf, 0, tmpBuf, 0, 7);
				adtsBuf = tmpBuf;
			}

			dis.readFully(adtsBuf, 7, len - 7);

			int ts = 0;
			// While paused, the frame is read and dropped and the counter stays put, so timestamps
			// resume without a gap. At 44100 Hz, frame 10 gets 10*1024*1000/44100 = 232 ms.
			if (Manager.RecordStatus.PAUSE != Manager.getRecordStatus()) {
				ts = (int) ((adtsPktCnt * 1024 * 1000) / Manager.audioSampleRate);

				FileCache.getInstance().pushAudioData(
						157, adtsBuf,
						0, len,
						ts);

				++adtsPktCnt;
			}
		}

		private final void pumpAmrData(DataInputStream dis) throws Exception {
			// Checked once per recording; a mismatch throws and ends the worker.
			if (!headerReaded) {
				dis.readFully(frameBuffer, 0, AMR_HEADER.length);
				for( int i = 0; i<AMR_HEADER.length; ++i) {
					if(frameBuffer[i] != AMR_HEADER[i]) {
						throw new Exception("invalid amr headed");
					}
				}
				headerReaded = true;
				Log.i(TAG, "amr headed readed");
			}

			dis.readFully(frameBuffer, 0, 1);
			// The first byte of each frame selects its total length, that byte included; an
			// unlisted value throws.
			switch (frameBuffer[0]) {
			case 0x04:
				frameLength = 13;
				break;
			case 0x0C:
				frameLength = 14;
				break;
			case 0x14:
				frameLength = 16;
				break;
			case 0x1C:
				frameLength = 18;
				break;
			case 0x24:
				frameLength = 20;
				break;
			case 0x2C:
				frameLength = 21;
				break;
			case 0x34:
				frameLength = 27;
				break;
			case 0x3C:
				frameLength = 32;
				break;
			case 0x44:
				frameLength = 6;
				break;
			case 0x7c:
				frameLength = 1;
				break;
			default:
				throw new Exception(String.format("Unknown amr audio frame type: %x",frameBuffer[0]));
			}

			if (frameLength > 0 && frameBuffer[0] != 0) {
				// Reads the rest of the frame; the timestamp rises 20 ms per pushed frame, so the
				// first frame gets 20, and paused frames do not advance it.
				dis.readFully(frameBuffer, 1, frameLength -1);
				if (Manager.RecordStatus.PAUSE != Manager.getRecordStatus()) {
					FileCache.getInstance().pushAudioData(153,
							frameBuffer, 0,
							frameLength,
							timestamp += 20);
				}
			}
		}
	};
}
