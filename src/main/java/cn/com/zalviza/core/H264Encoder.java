/*
 * Encodes YUV frames through the native library into a reusable output buffer and pushes each
 * non-empty result to FileCache as a video packet. prepare must run first: it sizes the buffer at
 * width*height*8 and records the start time.
 */
package cn.com.zalviza.core;

final class H264Encoder extends VideoEncoder {

	private byte[] mEncodeBuffer = null;
	private int mBufferSize = 0;

	@Override
	int prepare(int width, int height, int format, int quantity, int idrInterval)
	{
		startTS = System.currentTimeMillis();
		mEncodeBuffer = new byte[width*height*8];
		mBufferSize = mEncodeBuffer.length;

		return init(width, height, 113, quantity, idrInterval);
	}

	@Override
	int encodeThenWrite(byte[] yuv) {
		int size = encode(yuv, yuv.length, mEncodeBuffer);

		if (size > 0) {
			// The timestamp is milliseconds since prepare, minus Manager.pauseDuration.
			FileCache.getInstance().pushVideoData(
					113,
					mEncodeBuffer,
					0,
					size,
					(int) (System.currentTimeMillis() - startTS - Manager.pauseDuration));
		}
		return size;
	}

	@Override
    int getCodecType() {
		return 113;
	}

	@Override	
	void release() {
		free();
	}

	static {
		System.loadLibrary("xavc2");
	}

	native int init(int width, int height, int encodeType, int quantity, int idrInterval);
	native int encode(byte[] yuv, int yuvSize, byte[] encoded);
	native void free();
}
