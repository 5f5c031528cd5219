/*
 * Hex-formatting helper.
 */
package cn.com.zalviza.core;

final class CustomTools {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private CustomTools() {
	}

	/**
	 * Two lowercase hex digits per byte, e.g. {0x0a, (byte) 0xff} gives "0aff"; null gives null.
	 */
	static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The mask after the shift drops the sign bits of a negative byte, so 0xff gives index
			// 15, not -1.
			out[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
			out[2 * i + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}
}
