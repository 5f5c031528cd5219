/*
 * Picks the encoder implementation and declares the prepare, encode and release sequence that
 * callers drive, with startTS as the shared time base.
 */
package cn.com.zalviza.core;

import android.os.Build;

/**
 * Base of the video encoders. create() gives the MediaCodec encoder for the hardware record
 * modes (API 16 and up) and the software H.264 encoder otherwise.
 */
abstract class VideoEncoder {

	/** Time the encoding started, in ms; frame timestamps count from it. */
	long startTS = 0;

	static VideoEncoder create() {
		// Both conditions must hold, so a hardware record mode on API 15 or below still gets the
		// software encoder.
		if (Manager.isHwVideoEncoder(Manager.recordMode) && Build.VERSION.SDK_INT >= 16) {
			return new AndroidEncoder();
		}
		return new H264Encoder();
	}

	abstract int prepare(int width, int height, int codecType, int bitRate, int fps);

	abstract int encodeThenWrite(byte[] data);

	abstract int getCodecType();

	abstract void release();
}
