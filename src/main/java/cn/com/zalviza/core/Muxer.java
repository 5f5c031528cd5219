/*
 * Writes encoded audio and video frames into an .mp4 file through a native library, using one
 * shared instance. open creates the target directory, names the file from the current time and
 * keeps the native handle. writeAVFrame passes each frame to the native writer as audio or video,
 * and release closes the handle, reports the file name to Manager's handler and drops the
 * instance. The expected order is getInstance, open, any number of writeAVFrame calls, then
 * release.
 */
package cn.com.zalviza.core;

import android.util.Log;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

final class Muxer {
	final static String TAG = "Muxer";
	private static Muxer instance = null;
	final static int FRAME_TYPE_VIDEO = 1;
	final static int FRAME_TYPE_AUDIO = 0;
	String videoFname = null;
	/**
	 * Once true, every later frame returns 1 without being written; only a new instance created
	 * after release starts with false.
	 */
	boolean hasError = false;
	int handler = -1;

	private Muxer() {
	}

	static Muxer getInstance() {
		if (instance == null) {
			instance = new Muxer();
		}
		return instance;
	}

	int open(int vc, int w, int h, int bit, int fps, int ac, int sample) {
		String path = "/sdcard/xpai/";
		File filePath = new File(path);
		if (!filePath.isDirectory()) {
			filePath.mkdir();
		}
		videoFname = path
				+ new SimpleDateFormat("yyyyMMddHHmmss")
						.format(new Date(System.currentTimeMillis()))
				+ ".mp4";
		handler = nOpen(videoFname, vc, w, h, bit, fps, ac, sample);
		return handler;
	}

	int writeAVFrame(int fmt, byte[] buf, int bufOff, int size, int dts) {
		if (instance == null) {
			return 0;
		}
		if (handler < 0) {
			return 0;
		}
		if (hasError) {
			return 1;
		}
		// Any other fmt leaves ret at 0, so that frame is skipped and reported as success.
		int ret = 0;
		// 516: audio frame, 515: video frame
		if (516 == fmt) {
			int t = nWriteFrame(handler, Muxer.FRAME_TYPE_AUDIO, buf, bufOff,
					size, dts);
			ret = t;
		} else if (515 == fmt) {
			int t = nWriteFrame(handler, Muxer.FRAME_TYPE_VIDEO, buf, bufOff,
					size, dts);
			ret = t;
		}
		if (ret != 0) {
			Log.e(TAG,
					String.format(
							"write frame error %d, I'll igonre all next frame",
							ret));
			hasError = true;
		}
		return ret;
	}

	void release() {
		if (instance == null) {
			return;
		}
		if (handler < 0) {
			return;
		}
		Log.i(TAG, "release");
		nRelease(handler);
		Manager.getHandler().onFileRelease(videoFname);
		handler = -1;
		// Clearing the singleton makes the next getInstance build a fresh Muxer with handler -1
		// and hasError false.
		instance = null;
	}

	final static native int nOpen(String fname, int vc, int w, int h, int bit,
			int fps, int ac, int sample);

	final static native int nWriteFrame(int handler, int frometype, byte[] buf,
			int bufOff, int bufLen, int dts);

	final static native void nRelease(int handler);

	static {
		System.loadLibrary("xavc2");
	}
}
