/*
 * Java side of the native AMR-NB encoder. The native library loads when the class is first
 * initialized; init must run before encode, and exit ends the session.
 */
package cn.com.zalviza.core;

/**
 * AMR-NB speech encoder of the native library: 160 16-bit samples (20 ms at 8 kHz) in, one AMR
 * frame (header byte included) out.
 */
final class AmrNbCodec {

	static {
		// Runs once, at class initialization; a missing library fails it with
		// UnsatisfiedLinkError.
		System.loadLibrary("xavc2");
	}

	/**
	 * @param channels number of channels (1)
	 * @param sampleRate 8000
	 * @param mode AMR mode, 7 = 12.2 kbit/s
	 * @param dtx 1 to enable discontinuous transmission
	 */
	native int init(int channels, int sampleRate, int mode, int dtx);

	/**
	 * @return the size of the frame written to out
	 */
	native int encode(byte[] pcm, int offset, int length, byte[] out);

	native void exit();
}
