/*
 * Builds and parses packets of a little-endian binary protocol: a 12-byte header (magic 'P','L',
 * version, option count, type, param, total length) followed by PktOpt records. To send, callers
 * clear, set type and param, add options, call finish to compute the length, then use write or
 * getBuffer. To receive, wrap parses a complete byte array, while recvFromSocket is called
 * repeatedly, keeping partial header and body state in buf, hdrBuf and hdrOk between calls until
 * it returns 0.
 */
package cn.com.zalviza.core;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

final class Pkt {
	private static String Tag = "Pkt";

	private byte version;
	private byte optCount;
	/**
	 * Total packet size including the 12-byte header; finish sets it when building, and parseHdr
	 * sets it from the header when receiving.
	 */
	private int pktLength;
	private short pktParam;
	private short pktType;
	private LinkedList<PktOpt> opts;

	/**
	 * Whole serialized or received packet; hdrBuf is a slice over its first 12 bytes, used while
	 * reading the header.
	 */
	private ByteBuffer buf = null;
	private ByteBuffer hdrBuf = null;
	private char magic[] = new char[2];
	public final static int PKT_HDR_LEN = 12;
	boolean hdrOk = false;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; incoming headers above it are rejected, while finish only
	 * logs a warning.
	 */
	private static final int MAX_PKT_LEN = 5 * 1024 * 1024;

	final static int CLIENT_PLATFORM = 1;
	final static int CLIENT_VERSION = 2;
	final static short INIT_OPT_MAX_SIZE = 4;

	final static int OPT_CLIENT_PLATFORM = 1;
	final static int OPT_CLIENT_PLATFORM_SYMBIAN_S60V3 = 1;
	final static int OPT_CLIENT_PLATFORM_SYMBIAN_S60V5 = 2;
	final static int OPT_CLIENT_PLATFORM_SYMBIAN_S40 = 3;
	final static int OPT_CLIENT_PLATFORM_J2ME = 4;
	final static int OPT_CLIENT_PLATFORM_WM5 = 8;
	final static int OPT_CLIENT_PLATFORM_WM6 = 9;
	final static int OPT_CLIENT_VERSION = 1;
	final static short OPT_VS_PORT = 3;
	final static short OPT_MESSAGE = 4;
	final static short OPT_VS_ADDR = 5;
	final static short OPT_UPDATE_URL = 6;
	final static short OPT_SMSGW_NUM = 16;

	final static short VS_PORT = 3;
	final static short _MSG = 4;
	final static short VS_ADDR = 5;
	final static short UPDATE_URL = 6;
	final static short SMSGW_NUM = 16;

	/**
	 * 获取当前协议的版本号
	 */
	final static short PLPKT_VERSION_CURRENT = 1;

	/**
	 * 获取客户端的版本号
	 */
	final static short PL_CLIENT_VERSION = 1;

	/**
	 * 获取协议包的最大选择个数
	 */
	final static short PL_PKT_MAX_OPTS = 255;

	/**
	 * 客户端请求
	 */
	final static int MV_C2PS_REQ = 0x012D;
	/**
	 * 服务器回复
	 */
	final static short MV_PS2C_RSP = 0x012E;

	// 错误提示信息，未完成
	public byte[] get_err_msg() {
		return new byte[3];
	}

	/**
	 * 清空协议使用的缓冲区，并将协议包初始化成一个基本的协议包。包括初始化协议包头的版本号开始填写
	 * 
	 */
	public void clear() {
		version = Pkt.PLPKT_VERSION_CURRENT;
		optCount = 0;
		pktLength = 0;
		pktParam = 0;
		pktType = 0;

		if (buf != null) {
			buf.clear();
			buf = null;
		}
		if (hdrBuf != null) {
			hdrBuf.clear();
		}
		if (opts != null) {
			opts.clear();
			opts = null;
		}
		hdrOk = false;
	}

	public Pkt() {
	}

	/**
	 * 设置协议包的类型代码
	 * 
	 * @param  type  
	 *            类型代码
	 */
	public void setType(short type) {
		pktType = type;
	}

	/**
	 * 给协议包设置参数
	 * 
	 * @param  param
	 *            参数
	 * 
	 */
	public void setParam(short param) {
		pktParam = param;
	}

	/**
	 * 先new 一个PktOpt,然后调用PktOpt的方法赋值，在调用addOpt
	 * 
	 * @param  opt
	 * 
	 */
	public int addOpt(PktOpt opt) {
		if (optCount >= PL_PKT_MAX_OPTS) {
			return -1;
		}

		if (opts == null) {
			opts = new LinkedList<PktOpt>();
		}
		opts.add(opt);
		optCount++;

		return optCount;
	}

	/**
	 * 打包，设置协议包长度。
	 * 
	 */
	public void finish() {

		// Example: the header plus one 12-byte int32 option and one 10-byte int16 option gives 12
		// + 12 + 10 = 34.
		int len = PKT_HDR_LEN;
		if (opts != null) {
			for (PktOpt optObj : opts) {
				len += optObj.getSize();
			}
		}
		if (len > MAX_PKT_LEN) {
			Log.w(Tag, "Warning: packet too big, " + len + " > " + MAX_PKT_LEN);
		}
		pktLength = len;
	}

	/**
	 * Layout: bytes 0-1 magic, 2 version, 3 option count, 4-5 type, 6-7 param, 8-11 length;
	 * reverseBytes turns ByteBuffer's default big-endian writes into little-endian.
	 */
	private void fillHeaderBuf(ByteBuffer header) {
		header.put((byte) 'P');
		header.put((byte) 'L');
		header.put(version);
		header.put(optCount);
		header.putShort(Short.reverseBytes(pktType));
		header.putShort(Short.reverseBytes(pktParam));
		header.putInt(Integer.reverseBytes(pktLength));
	}

	private void serialToBuf() {
		// The buffer is exactly pktLength bytes, so finish must have run; with pktLength still 0
		// the header put throws BufferOverflowException.
		buf = ByteBuffer.allocate(pktLength);
		fillHeaderBuf(buf);
		if (opts != null) {
			for (PktOpt optObj : opts) {
				buf.put(optObj.getBuffer().array());
			}
		}
	}

	/**
	 * Streams the header and then each option's backing array, without building buf; the length
	 * field is still taken from pktLength.
	 */
	void write(OutputStream os) throws IOException {
		ByteBuffer header = ByteBuffer.allocate(PKT_HDR_LEN);
		fillHeaderBuf(header);
		os.write(header.array());
		if (opts != null) {
			for (PktOpt optObj : opts) {
				os.write(optObj.getBuffer().array());
			}
		}
	}

	/**
	 * The first call caches the serialized bytes; later calls return the same array until clear
	 * drops it.
	 */
	byte[] getBuffer() {
		if (buf == null) {
			serialToBuf();
		}
		return buf.array();
	}

	/**
	 * Returns null when len is under 12 or the header or options fail to parse. The slice shares
	 * pktBuf, and the limit is first set to 12 so hdrBuf covers only the header, then widened to
	 * len for the body.
	 */
	static Pkt wrap(byte[] pktBuf, int start, int len) {
		if (len < Pkt.PKT_HDR_LEN) {
			return null;
		}

		Pkt pkt = new Pkt();
		pkt.buf = ByteBuffer.wrap(pktBuf, start, len).slice();
		pkt.buf.position(0);
		pkt.buf.limit(PKT_HDR_LEN);
		pkt.hdrBuf = pkt.buf.slice();
		if (!pkt.parseHdr()) {
			return null;
		}
		pkt.buf.limit(len);
		if (!pkt.parseBody()) {
			return null;
		}

		return pkt;
	}

	/**
	 * Walks optCount options from offset 12, peeking each length with an absolute getInt before
	 * PktOpt.parse consumes it. Example: limit 32 and a 12-byte first option move bytePos from 12
	 * to 24, leaving 8 bytes, just enough for one header-only option.
	 */
	private boolean parseBody() {
		int bytePos = PKT_HDR_LEN;
		buf.position(PKT_HDR_LEN);
		if (opts == null) {
			opts = new LinkedList<PktOpt>();
		}
		opts.clear();
		for (int i = 0; i < optCount; i++) {
			if (buf.limit() - bytePos < 8) {
				Log.e(Tag, "option header exceeds packet length");
				return false;
			}
			int optLen = Integer.reverseBytes(buf.getInt(bytePos));
			if (optLen < 8 || optLen > buf.limit() - bytePos) {
				Log.e(Tag, "option length is not valid, " + optLen);
				return false;
			}
			// PktOpt.parse reads relative to position, so the position is moved to the start of
			// each option.
			buf.position(bytePos);
			PktOpt opt = new PktOpt();
			opt.parse(buf);
			opts.add(opt);
			bytePos += opt.getSize();
		}

		return true;
	}

	int getPktSize() {
		return pktLength;
	}

	short getParam() {
		return pktParam;
	}

	short getType() {
		return pktType;
	}

	int getOptCount() {
		return optCount;
	}

	PktOpt getOpt(int index) {
		if (index < 0 || index >= optCount) {
			return null;
		}

		return opts.get(index);
	}

	/**
	 * Compares the whole stored type word and returns the first match; opts must already exist
	 * from parsing or addOpt.
	 */
	PktOpt getOptByType(int type) {
		for (PktOpt rOpt : opts) {
			if (rOpt.getType() == type) {
				return rOpt;
			}
		}
		return null;
	}

	PktOpt getOptByAppType(int appType) {
		for (PktOpt rOpt : opts) {
			if (rOpt.getAppType() == appType) {
				return rOpt;
			}
		}
		return null;
	}

	/**
	 * Fields are assigned before any check, so a rejected header still leaves its values in them.
	 */
	private boolean parseHdr() {
		magic[0] = (char) hdrBuf.get();
		magic[1] = (char) hdrBuf.get();
		version = hdrBuf.get();
		optCount = hdrBuf.get();

		pktType = Short.reverseBytes(hdrBuf.getShort());
		pktParam = Short.reverseBytes(hdrBuf.getShort());
		pktLength = Integer.reverseBytes(hdrBuf.getInt());

		if ((magic[0] != 'P') || (magic[1] != 'L')) {
			Log.e(Tag, "recv pkt header uncorrect!");
			hdrBuf.clear();
			hdrOk = false;
			return false;
		}

		if (version != Pkt.PLPKT_VERSION_CURRENT) {
			Log.e(Tag, "recv pkt header version not correct!");
			hdrBuf.clear();
			hdrOk = false;
			return false;
		}
		if ((pktLength > MAX_PKT_LEN) || (pktLength < 0)) {
			Log.e(Tag, "Pkt length is not valid , " + pktLength + " > "
					+ MAX_PKT_LEN);
			hdrBuf.clear();
			hdrOk = false;
			return false;
		}
		Log.v("PktHeader", "parse ok, type:" + pktType + "  param:" + pktParam
				+ "  length:" + pktLength + "  count:" + optCount);

		hdrOk = true;
		return true;
	}

	/**
	 * Returns 0 for a complete packet, a positive byte count when more data is needed, -1 at end
	 * of stream, -2 for a bad header, -4 or -5 for socket errors, -5 also for a bad body, and -999
	 * after a zero-byte read.
	 */
	int recvFromSocket(SocketChannel socket, Pkt pkt) throws Exception {
		if (buf == null) {
			buf = ByteBuffer.allocate(PKT_HDR_LEN);
			hdrBuf = buf.slice();
		}

		int recvSize = 0;
		// hdrBuf keeps its position between calls, so a header that arrives in pieces accumulates
		// until it is full.
		if (!hdrOk) {
			try {
				recvSize = socket.read(hdrBuf);
			} catch (SocketException e) {
				Log.e("pkt", "read packet head exception: " + e.toString());
				return -4;
			}
		}
		if (hdrOk || ((recvSize > 0) && !hdrBuf.hasRemaining())) {
			if (!hdrOk) {
				hdrBuf.flip();
				if (!parseHdr()) {
					this.clear();
					Log.e("pkt", "cannot parse packet head ");
					return -2;
				}
				// Reads went through the hdrBuf view, so buf's own position is still 0 and its
				// limit 12, and put copies exactly the header bytes.
				if (buf.capacity() < this.pktLength) {
					ByteBuffer newBuf = ByteBuffer.allocate(this.pktLength);

					newBuf.put(buf);
					buf = newBuf;
				}

				// Example: a declared length of 40 makes the next reads fill bytes 12 to 39, a
				// 28-byte body.
				buf.position(PKT_HDR_LEN);
				buf.limit(this.pktLength);
			}
			try {
				recvSize = socket.read(buf);
			} catch (SocketException e) {
				Log.e("pkt", "read packet body exception: " + e.toString());
				return -5;
			}
			if (!buf.hasRemaining()) {
				if (!this.parseBody()) {
					Log.e("pkt", "cannot parse packet body ");
					return -5;
				} else {
					return 0;
				}
			}
		}
		if (recvSize < 0) {
			return -1;
		} else if (recvSize == 0) {
			Log.e("pkt", "read data size 0");
			recvSize = -999;
		}
		return recvSize;
	}
}
