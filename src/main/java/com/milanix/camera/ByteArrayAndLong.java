/*
 * Converts between a long and 8 bytes, least significant byte first.
 */
package com.milanix.camera;

/** Little-endian long of an 8-byte field (same byte order as ByteArrayAndInt). */
public class ByteArrayAndLong {
	public static long byteArrayToLong(byte[] b) {
		long v = 0;
		// Reads from b[7] down so each shift moves the bytes read earlier up; b must hold at least
		// 8 bytes.
		for (int i = 7; i >= 0; i--)
			v = (v << 8) | (b[i] & 0xFF);
		return v;
	}

	public static byte[] longToByteArray(long v) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++)
			b[i] = (byte) (v >> (8 * i));
		return b;
	}
}
