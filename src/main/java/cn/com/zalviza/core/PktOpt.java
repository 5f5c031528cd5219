/*
 * Encodes and decodes one packet option: an 8-byte header holding a little-endian length and a
 * type word, followed by a payload. Each setter clears the option, allocates a buffer of the exact
 * size, writes the value at offset 8, packs the type with calType and lets finish fill the header.
 * parse copies a received option out of a packet buffer, and the getters read its payload back
 * from offset 8.
 */
package cn.com.zalviza.core;

import java.nio.ByteBuffer;

final class PktOpt {
	private String Tag = "PktOpt";
	private int optLen;
	private int optType;
	private ByteBuffer buf;
	private static final int OPT_HDR_LEN = 8;

	PktOpt() {
		clear();
	}

	void clear() {
		buf = null;
		optLen = 0;
		optType = 0;
	}

	/**
	 * 在Buffer头部写入选项长度和类型
	 * 
	 */

	void finish() {
		if (buf != null) {
			// The length is reversed here, but calType has already stored the type in wire byte
			// order, so it is written as-is.
			buf.putInt(0, Integer.reverseBytes(optLen));
			buf.putInt(4, optType);
		}
	}

	void setOptInt32(int type, int val) {

		clear();

		// Option size is the 8-byte header plus the payload: 12 for 32-bit values, 10 for 16-bit,
		// 9 for 8-bit and bool, 16 for a double.
		optLen = 12;
		buf = ByteBuffer.allocate(optLen);

		buf.putInt(8, Integer.reverseBytes(val));

		optType = calType(OPT_TYPE.OPT_TYPE_INT32, type);

		finish();

	}

	void setOptInt16(int type, short val) {
		clear();

		optLen = 10;
		buf = ByteBuffer.allocate(optLen);

		buf.putShort(8, Short.reverseBytes(val));

		optType = calType(OPT_TYPE.OPT_TYPE_INT16, type);

		finish();

	}

	void setOptDouble(int type, double val) {
		clear();

		optLen = 16;
		buf = ByteBuffer.allocate(optLen);

		buf.putDouble(8, val);

		optType = calType(OPT_TYPE.OPT_TYPE_DOUBLE, type);

		finish();

	}

	void setOptInt8(int type, byte val) {
		clear();

		optLen = 9;
		buf = ByteBuffer.allocate(optLen);

		buf.put(8, val);
		optType = calType(OPT_TYPE.OPT_TYPE_INT8, type);

		finish();
	}

	void setOptUint32(int type, int val) {
		clear();

		optLen = 12;
		buf = ByteBuffer.allocate(optLen);

		buf.putInt(8, Integer.reverseBytes(val));

		optType = calType(OPT_TYPE.OPT_TYPE_UINT32, type);

		finish();

	}

	void setOptUint16(int type, short val) {
		clear();

		optLen = 10;
		buf = ByteBuffer.allocate(optLen);

		buf.putShort(8, Short.reverseBytes(val));

		optType = calType(OPT_TYPE.OPT_TYPE_UINT16, type);

		finish();

	}

	void setOptUint8(int type, byte val) {

		clear();

		optLen = 9;
		buf = ByteBuffer.allocate(optLen);

		buf.put(8, val);

		optType = calType(OPT_TYPE.OPT_TYPE_UINT8, type);

		finish();

	}

	void setOptBool(int type, boolean val) {

		clear();

		optLen = 9;
		buf = ByteBuffer.allocate(optLen);

		if (val) {
			buf.put(8, (byte) 1);
		} else {
			buf.put(8, (byte) 0);
		}

		optType = calType(OPT_TYPE.OPT_TYPE_BOOL, type);

		finish();

	}

	/**
	 * The length counts encoded bytes plus the terminating zero: "abc" gives 8 + 3 + 1 = 12.
	 */
	void setOptString(int type, String val) {
		clear();
		int slen = val.getBytes().length;

		optLen = 8 + slen + 1; // 多一个\0
		buf = ByteBuffer.allocate(optLen);

		buf.position(8);
		buf.put(val.getBytes());
		buf.put((byte) 0);

		optType = calType(OPT_TYPE.OPT_TYPE_ASTRING, type);

		finish();
	}

	/**
	 * Copies len bytes of dt starting at off into the payload.
	 */
	void setOptBin(int type, byte[] dt, int off, int len) {

		clear();

		optLen = 8 + len;
		buf = ByteBuffer.allocate(optLen);

		buf.position(8);
		buf.put(dt, off, len);

		optType = calType(OPT_TYPE.OPT_TYPE_BIN, type);

		finish();

	}

	/**
	 * Example: data type INT32 (6) and appType 3 give 0x06 | 0x03000000 = 0x03000006. Written
	 * big-endian by finish, this is the byte sequence 03 00 00 06, which a receiver reading it
	 * little-endian sees as 0x06000003, with the data type in the top byte and appType in the low
	 * 24 bits. Any bits of appType above 24 are lost.
	 */
	private int calType(OPT_TYPE dType, int appType) {
		return (Integer.reverseBytes(dType.value()) >> 24)
				| ((Integer.reverseBytes(appType)) & 0xFFFFFF00);
	}

	int getSize() {
		return optLen;
	}

	ByteBuffer getBuffer() {
		return buf;
	}

	int getType() {
		return optType;
	}

	int getDataType() {
		return (optType >> 24) & 0xFF;
	}

	int getAppType() {
		return optType & 0xFFFFFF;
	}

	/**
	 * Expects sbuf positioned at an option whose length is at least 8 and fits, as Pkt.parseBody
	 * checks. After reading the header it steps back 8 bytes so the copy includes the header,
	 * limits sbuf to this option, then restores the limit, leaving sbuf's position just after the
	 * option.
	 */
	void parse(ByteBuffer sbuf) {
		clear();

		optLen = Integer.reverseBytes(sbuf.getInt());
		optType = Integer.reverseBytes(sbuf.getInt());

		buf = ByteBuffer.allocate(optLen);

		int oldLimit = sbuf.limit();
		sbuf.position(sbuf.position() - OPT_HDR_LEN);
		sbuf.limit(sbuf.position() + optLen);

		buf.put(sbuf);
		buf.position(0);

		sbuf.limit(oldLimit);
	}

	int getDataUint() {
		return Integer.reverseBytes(buf.getInt(8));
	}

	short getDataUint16() {
		return Short.reverseBytes(buf.getShort(8));
	}

	boolean getDataBool() {
		return buf.get(8) != 0;
	}

	String getDataAstring() {
		return new String(getDataBin());
	}

	/**
	 * For ASTRING the last payload byte, the terminator, is dropped: a 12-byte option with a
	 * 4-byte payload returns 3 bytes. The relative get moves buf's position.
	 */
	byte[] getDataBin() {
		int byteBufLen = getDataLength();
		int dataLen = byteBufLen;
		if (OPT_TYPE.OPT_TYPE_ASTRING.value() == getDataType()) {
			dataLen--;
		}

		byte[] outBuf = new byte[dataLen];

		buf.position(8);
		buf.get(outBuf, 0, outBuf.length);
		return outBuf;
	}

	int getDataLength() {
		return this.getSize() - 8;
	}

	String getBufferAsHexStr() {
		return CustomTools.bytesToHexString(this.getDataBin());
	}

	/**
	 * These codes form the data-type byte of the type word, which getDataType reads from the top
	 * byte.
	 */
	private enum OPT_TYPE {
		OPT_TYPE_NULL(0), // none
		OPT_TYPE_BOOL(1), // boolean
		OPT_TYPE_INT8(2), // 8-bit signed
		OPT_TYPE_UINT8(3), // 8-bit unsigned
		OPT_TYPE_INT16(4), // 16-bit signed
		OPT_TYPE_UINT16(5), // 16-bit unsigned
		OPT_TYPE_INT32(6), // 32-bit signed
		OPT_TYPE_UINT32(7), // 32-bit unsigned
		OPT_TYPE_INT64(8), // 64-bit signed
		OPT_TYPE_UINT64(9), // 64-bit unsigned
		OPT_TYPE_DOUBLE(10), // 64-bit double
		OPT_TYPE_FLOAT(11), // 32-bit float
		OPT_TYPE_ASTRING(12), // ascii string (null-terminate)
		OPT_TYPE_USTRING(13), // utf-16 unicode string (null-terminate)
		OPT_TYPE_U8STRING(14), // utf-8 unicode string (null-terminate)
		OPT_TYPE_BIN(15);
		private final int value;

		OPT_TYPE(int value) {
			this.value = value;
		}

		int value() {
			return this.value;
		}
	}
}
