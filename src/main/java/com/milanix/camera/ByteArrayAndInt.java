/*
 * Converts between an int and 4 bytes, least significant byte first, e.g. 0x01020304 becomes {4,
 * 3, 2, 1}.
 */
package com.milanix.camera;

/** Little-endian int of a 4-byte field, the byte order MUHttpclient uses on the wire. */
public class ByteArrayAndInt {
	public static int byteArrayToInt(byte[] b) {
		return b[0] & 0xFF | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
	}

	public static byte[] intToByteArray(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}
}
