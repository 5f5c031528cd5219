/*
 * Buffers outgoing media and file packets in a chain of private cache files (mv_cache.0,
 * mv_cache.1, ...) that writePacket appends to and pop reads back in order. The push methods wrap
 * data in Pkt packets and hand them to writePacket, which also passes audio and video frames to
 * the Muxer when Manager.saveVideoFile is set. writePacket appends to the cache only while the
 * Connection reports connected. In local sync mode, audio and video packets are queued first and
 * flush2file interleaves them by timestamp. Writer and reader share static streams and file
 * indices, and lock4FileIdx keeps file rollover and file switching consistent with each other.
 */
package cn.com.zalviza.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 *
 * 音视频数据缓存: 数据包先写入本地缓存文件 mv_cache.x, 文件写满后切换到下一个,
 * 再由 pop 按顺序读出. 需要本地音视频同步时, 音频/视频数据先放入各自的 list,
 * 按时间戳交替写入缓存文件.
 *
 */

final class FileCache {
	private static final String TAG = "FileCache";
	/**
	 * Size of the shared chunk buffer; pushFileData(String) splits a file into packets of at most
	 * this many payload bytes.
	 */
	private static final int PKT_DATA_CHUNK_LEN = 10240;

	/**
	 * Streams, indices and counters are static, so every FileCache shares one reader position and
	 * one writer position.
	 */
	private static FileInputStream is = null;
	private static FileOutputStream os = null;
	private static FileCache instance = null;
	private static byte buffer[] = new byte[PKT_DATA_CHUNK_LEN];

	static final int DISCARD_IF_REMAINING = 120000;

	static boolean saveData = false;
	static boolean saveRawAudio = false;

	/**
	 * pop reads file inFileIdx and writePacket appends to file outFileIdx; pop advances inFileIdx
	 * only while it is smaller, so it never passes outFileIdx.
	 */
	private static int inFileIdx = 0;
	private static int outFileIdx = 0;
	/**
	 * writeBytes counts bytes in the current output file and triggers rollover; the two totals are
	 * cumulative and feed remaining().
	 */
	private static int writeBytes = 0;
	private static int totalPopBytes = 0;
	private static int totalWriteBytes = 0;
	/**
	 * Header of a packet that pop has read but not yet returned; a zero first byte means no header
	 * is pending.
	 */
	private static byte[] popPktHeader = new byte[12];

	private FileOutputStream afos = null;
	private FileOutputStream vfos = null;
	FileOutputStream rawFOS = null;


	/**
	 * Per-stream queues, filled only in local sync mode and guarded by this, the same monitor
	 * flush2file holds.
	 */
	private LinkedList<DataChunk> audioList = new LinkedList<DataChunk>();
	private LinkedList<DataChunk> videoList = new LinkedList<DataChunk>();

	private final Object lock4FileIdx = new Object();
	private final Object lock4write = new Object();

	boolean needLocalSyncAV = false;

	long startAudioTs = 0;
	long startVideoTs = 0;

	private FileCache() {
	}

	/**
	 * Restarts both indices at 0. The output file is opened first because MODE_PRIVATE creates it,
	 * so the openFileInput that follows finds it.
	 */
	private final boolean initStream() {
		inFileIdx = 0;
		outFileIdx = 0;

		try {
			os = Manager.getContext().openFileOutput("mv_cache." + outFileIdx,Context.MODE_PRIVATE);
			is = Manager.getContext().openFileInput("mv_cache." + inFileIdx);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception when open in/out stream of cache file");
			return false;
		}
		return true;
	}

	/**
	 * The instance is stored before initStream runs, so only the first call can return null; later
	 * calls return that same instance.
	 */
	public static FileCache getInstance() {
		if (instance == null) {
			instance = new FileCache();
			if (instance.initStream()) {
				return instance;
			}else{
				return null;
			}
		}

		return instance;
	}

	/**
	 * Interleaving is on only when both audio and video exist and the recorder is an HRecorder, or
	 * an SVRecorder while Manager.model is 14.
	 */
	void updateLocalSyncFlag()
	{
		if (Manager.hasAudio && Manager.hasVideo) {
			VideoRecorder vr = VideoRecorder.getInstance();
			if (vr instanceof HRecorder) {
				needLocalSyncAV = true;
			} else if (vr instanceof SVRecorder && 14 == Manager.model) {
				needLocalSyncAV = true;
			} else {
				needLocalSyncAV = false;
			}
		} else {
			needLocalSyncAV = false;
		}

		Log.i(TAG, "LocalSync Mode:" + needLocalSyncAV);
	}

	/**
	 * 清空音视频数据队列
	 */
	void clear() {
		audioList.clear();
		videoList.clear();
	}


	/**
	 * Does nothing if nothing was ever written. Otherwise it closes and deletes all cache files,
	 * clears counters, queues and any pending pop header, and reopens mv_cache.0.
	 */
	void reset() {
		if (totalWriteBytes != 0) {
			finalize();

			writeBytes = 0;
			totalWriteBytes = 0;
			totalPopBytes = 0;
			startAudioTs = 0;
			startVideoTs = 0;

			clear();
			popPktHeader[0] = 0;

			initStream();
		}
	}

	/**
	 * 往缓冲区push音频数据
	 */
	final void pushAudioData(int audioType, byte[] data, int off,
			int len, int timestamp) {

		int correctTS = timestamp;
		// With video present, audio is dropped until the first video frame sets startVideoTs, and
		// each dropped frame overwrites startAudioTs. Later audio is moved onto the video clock:
		// startAudioTs 400, startVideoTs 1000 and timestamp 460 give 1060.
		if (Manager.hasVideo) {
			if (0 == startVideoTs) {
				startAudioTs = timestamp;
				return;
			} else {
				correctTS = (int) (timestamp - startAudioTs + startVideoTs);
			}
		}

		Pkt pkt = packAudioData(audioType, data, off, len, correctTS);

		if (needLocalSyncAV) {
			DataChunk dk = new DataChunk();
			dk.ts = correctTS;
			dk.pkt = pkt;

			synchronized (this) {
				audioList.addLast(dk);
			}

			flush2file();
		} else {
			writePacket(pkt);
		}
	}

	/**
	 * 往缓冲区push视频数据
	 */
	final void pushVideoData(int videoType, byte[] data, int off,
			int len, int timestamp) {

		// The first video timestamp is the reference for audio; a first timestamp of 0 leaves it
		// unset, so the next frame sets it.
		if (0 == startVideoTs) {
			startVideoTs = timestamp;
		}

		Pkt pkt = packVideoData(videoType, data, off, len, timestamp);

		if (needLocalSyncAV) {
			DataChunk dk = new DataChunk();
			dk.ts = timestamp;
			dk.pkt = pkt;

			synchronized (this) {
				videoList.addLast(dk);
			}

			flush2file();
		} else {
			writePacket(pkt);
		}
	}

	final void pushFileData(byte[] data, int off, int len,
			int ts) {
		Pkt pkt = new Pkt();
		pkt.clear();
		pkt.setType((short) 517);
		PktOpt opt = new PktOpt();
		opt.setOptBin(224, data, off, len);
		pkt.addOpt(opt);
		pkt.finish();
		writePacket(pkt);
		pkt.clear();
		flush2file();
	}

	final void pushPipeStream(byte[] data, int off, int len) {
		Pkt pkt = new Pkt();
		pkt.clear();
		pkt.setType((short) 536);
		PktOpt opt = new PktOpt();
		opt.setOptBin(236, data, off, len);
		pkt.addOpt(opt);
		pkt.finish();
		writePacket(pkt);
		pkt.clear();
		flush2file();
	}

	final void pushLocationInfo(LocationInfo info) {
		Pkt pkt = new Pkt();
		pkt.clear();
		pkt.setType((short) 513);
		PktOpt opt = new PktOpt();
		opt.setOptString(206,
				Double.toString(info.latitude));
		pkt.addOpt(opt);
		PktOpt opt2 = new PktOpt();
		opt2.setOptString(207,
				Double.toString(info.longitude));
		pkt.addOpt(opt2);

		PktOpt opt3 = new PktOpt();
		opt3.setOptString(208,
				Double.toString(info.accuracy));
		pkt.addOpt(opt3);

		pkt.finish();
		writePacket(pkt);
	}

	/**
	 * Writes queued chunks while both queues have data; leftovers in one queue wait for the other
	 * stream. Audio goes first if its timestamp is below the video one plus one frame interval at
	 * Manager.minFps: with minFps 15 that is 1000/15 = 66, so against video at 1000, audio up to
	 * 1065 goes first.
	 */
	private final synchronized void flush2file()
	{
		while (audioList.size() > 0 && videoList.size() > 0) {
			DataChunk aDK = null;
			DataChunk vDK = null;

			try {
				aDK = audioList.getFirst();
				vDK = videoList.getFirst();
			} catch (NoSuchElementException e) {
				Log.w(TAG, "list is empty? al:" + audioList.size() + " vl:"
						+ videoList.size());
				break;
			}

			if (aDK.ts < vDK.ts + 1000 / Manager.minFps) {
				aDK = audioList.removeFirst();
				writePacket(aDK.pkt);
				aDK.pkt = null;
			} else {
				vDK = videoList.removeFirst();
				writePacket(vDK.pkt);
				vDK.pkt = null;
			}
		}
	}

	final int remaining() {
		if (totalPopBytes > totalWriteBytes) {
			return 0;
		} else {
			return totalWriteBytes - totalPopBytes;
		}
	}

	private int lastRemaining = 0;
	/**
	 * Change in remaining() since the previous call, e.g. 5000 then 8000 gives 3000; in the
	 * clamped case it returns 0 and keeps lastRemaining.
	 */
	final int remainingDelta() {
		if (totalPopBytes > totalWriteBytes) {
			return 0;
		} else {
			int remaining = totalWriteBytes - totalPopBytes;
			int delta = remaining - lastRemaining;
			lastRemaining = remaining;
			return delta;
		}
	}

	/**
	 * 从缓存文件读取数据, withHeader 为 true 时只读取完整的数据包.
	 * 当前文件读完且已有新文件时, 删除当前文件并切换到下一个.
	 */
	final int pop(byte[] buf, boolean withHeader, int miniMillis) {
		// Returns the bytes copied into buf, 0 when nothing can be returned yet, or -1 after an
		// exception.
		int has = 0;
		int readLen = 0;
		boolean switchFile = false;

		try {
			synchronized (lock4FileIdx) {
				// The file is left only when fully read and a newer one exists; the check runs
				// under lock4FileIdx so it sees outFileIdx consistently while writePacket may be
				// rolling over.
				if (is.available() == 0 && inFileIdx < outFileIdx) {
					switchFile = true;
				}
			}

			if (switchFile) {
				final String path = Manager.getContext().getFilesDir() + "/mv_cache." + inFileIdx;
				File file = new File(path);
				if (file != null) {
					file.delete();
					Log.i(TAG, "delete cache file inFileIdx:" + inFileIdx);
				}

				try {
					is.close();
					is = null;
				} catch (Exception e) {
					Log.w(TAG, "close inputstream exception when roll cache file: " + e.getMessage());
				}
				++inFileIdx;
				is = Manager.getContext().openFileInput("mv_cache." + inFileIdx);
			}

			has = is.available();

			if (0 != has) {
				int bytesToRead = buf.length;

				// Packet mode: the 12-byte header is read once and held in popPktHeader across
				// calls until the whole body is available, so a partial packet is never returned.
				if (withHeader) {
					if (has >= 12 && 0 == popPktHeader[0]) {
						is.read(popPktHeader, 0, 12);
					} else if (has < 12 && 0 == popPktHeader[0]) {
						return 0;
					}
					ByteBuffer wrapped = ByteBuffer.wrap(popPktHeader);
					wrapped.order(ByteOrder.LITTLE_ENDIAN);

					boolean expt = false;

					// The first two header bytes must equal fixed marker values; otherwise the
					// header is logged, stays pending, and 0 is returned.
					if (wrapped.get(0) != 80) {
						expt = true;
						Log.e(TAG, "pop packet get unknown char");
					} else if (wrapped.get(1) != 76) {
						expt = true;
						Log.e(TAG, "pop packet get unknown char");
					}

					if (expt == false) {
						// Little-endian header with type at byte 4 and total packet length, header
						// included, at byte 8. A 300-byte packet needs buf of at least 300 and 288
						// more bytes in the file.
						short type = wrapped.getShort(4);
						int len = wrapped.getInt(8);

						if ((len <= buf.length)
								&& (is.available() >= (len - 12))) {
							Log.d(TAG, "pkt type:" + type + " pkt length:" + len);
							System.arraycopy(popPktHeader, 0, buf, 0, 12);
							bytesToRead -= 12;

							totalPopBytes += 12;

							int ret = is.read(buf, 12, len - 12);

							if (ret != len - 12) {
								Log.e(TAG, "readed pkt length error");
							}

							readLen = 12 + ret;

							bytesToRead -= ret;

							totalPopBytes += ret;

							popPktHeader[0] = 0;
						} else {
							Log.i(TAG, "wait next read");
						}
					}
				} else {
					// Stream mode copies whatever is available, up to buf.length, without regard
					// to packet boundaries.
					if (has < bytesToRead) {
						bytesToRead = has;
					}
					readLen = is.read(buf, 0, bytesToRead);
					totalPopBytes += readLen;
				}
			}
		} catch (Exception e) {
			Log.getStackTraceString(e);
			e.printStackTrace();
			Log.e(TAG,
					"Exception when delete cache file inFileIdx:" + inFileIdx
							+ " outFileIdx:" + outFileIdx + " Exp: "
							+ e.toString());
			return -1;
		}

		return readLen;
	}

	private final Pkt packVideoData(int videoType, byte[] data, int off,
			int len, int timestamp) {

		// Debug record: a 4-byte value len + 8, the 4-byte timestamp, then the frame bytes.
		if (saveData) {
			try {
				if(vfos == null) {
					vfos = Manager.getContext().openFileOutput("video_data", 0);
				}
				vfos.write(Manager.int2bytes(len + 8));
				vfos.write(Manager.int2bytes(timestamp));
				vfos.write(data,0,len);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Pkt pkt = new Pkt();
		PktOpt opt = new PktOpt();
		PktOpt timestampOpt = new PktOpt();

		pkt.setType((short) 515);
		// writePacket relies on this order: option 0 holds the frame and option 1 the timestamp.
		opt.setOptBin(videoType, data, off, len);
		pkt.addOpt(opt);

		timestampOpt.setOptUint32(11, timestamp);
		pkt.addOpt(timestampOpt);

		pkt.finish();

		return pkt;
	}

	private final Pkt packAudioData(int audioType, byte[] data, int off,
			int len, int timestamp) {

		if (saveData) {
			try {
				if(afos == null) {
					afos = Manager.getContext().openFileOutput("audio_data",0);
				}
				afos.write(Manager.int2bytes(len + 8));
				afos.write(Manager.int2bytes(timestamp));
				afos.write(data, off, len);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (saveRawAudio) {
			try {
				if(rawFOS == null) {
					rawFOS = Manager.getContext().openFileOutput("raw_audio_file", 0);
				}
				rawFOS.write(data, off, len);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Pkt pkt = new Pkt();
		PktOpt opt = new PktOpt();
		PktOpt timestampOpt = new PktOpt();

		pkt.setType((short) 516);
		opt.setOptBin(audioType, data, off, len);
		pkt.addOpt(opt);

		timestampOpt.setOptUint32(11, timestamp);
		pkt.addOpt(timestampOpt);

		pkt.finish();

		return pkt;
	}

	/**
	 * 缓存图片文件 包括文件头+内容+文件尾.
	 *
	 * @param fileName
	 */
	final void pushFileData(String fileName) {
		// Sends the file as a start packet carrying its name, data packets, and an end packet; the
		// end packet is written even if a read fails.
		FileInputStream fis = null;

		try {
			fis = Manager.getContext().openFileInput(fileName);
		} catch (Exception e) {
			Log.e(TAG, "photo file not found.");
			e.printStackTrace();
			return;
		}

		Log.i(TAG, "photo file cache start...");

		int ret = 0;
		Pkt pkt = new Pkt();
		PktOpt opt = new PktOpt();

		pkt.setType((short) 528);
		opt.setOptString(225, fileName);
		pkt.addOpt(opt);

		pkt.finish();
		writePacket(pkt);
		pkt.clear();

		try {
			// Stops at end of file or after a short read: 25000 bytes give chunks of 10240, 10240
			// and 4520; 20480 bytes give two chunks, then read returns -1.
			do {
				ret = fis.read(buffer);
				if (ret < 0) {
					break;
				}
				opt = new PktOpt();
				opt.setOptBin(224, buffer, 0, ret);

				pkt.clear();
				pkt.setType((short) 530);
				pkt.addOpt(opt);
				pkt.finish();

				writePacket(pkt);
			} while (ret >= PKT_DATA_CHUNK_LEN);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e(TAG, "read photo file fail.");
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				Log.w(TAG, "close photo file fail.");
			}
		}

		pkt.clear();
		pkt.setType((short) 532);
		pkt.finish();
		writePacket(pkt);

		Log.i(TAG, "photo file cache end.");
	}

	/**
	 * 写入数据
	 */
	final boolean writePacket(Pkt pkt) {

		synchronized (lock4write) {
			try {
				int off = 0;
				switch (pkt.getType()) {
				// Audio falls through into the video case so both reach the Muxer; when
				// Manager.audioCodecType is 157 the first 7 payload bytes are skipped.
				case 516:
					if (Manager.audioCodecType == 157) {
						off = 7;
					}
				case 515:
					if (Manager.saveVideoFile) {
						PktOpt int0 = pkt.getOpt(0);
						PktOpt ts = pkt.getOpt(1);
						byte[] dt = int0.getDataBin();
						int dl = int0.getDataLength();
						int pts = ts.getDataUint();

						Muxer muxer = Muxer.getInstance();
						muxer.writeAVFrame(pkt.getType(), dt, off, dl - off, pts);
					}
					break;

				default:
					break;
				}

				// While disconnected, packets are neither cached nor counted, though muxing above
				// has already happened.
				if (Connection.getInstance().isConnected()) {
					int pktLen = pkt.getPktSize();
					pkt.write(os);
					Connection.getInstance().notifyWrite();
					os.flush();
					writeBytes += pktLen;
					totalWriteBytes += pktLen;
					// After more than 1,024,000 bytes the file is closed and the next index is
					// created under lock4FileIdx, so pop sees the new index and file together.
					if (writeBytes > 1024 * 1000) {
						writeBytes = 0;

						os.close();
						os = null;

						synchronized (lock4FileIdx) {
							++outFileIdx;
							os = Manager.getContext().openFileOutput("mv_cache." + outFileIdx, Context.MODE_PRIVATE);
						}

						Log.i(TAG, "create cache file " + outFileIdx);
					}
				}
			} catch (IOException io) {
				Log.e(TAG,
						"Exception when writing cache data "
								+ io.getMessage());
			}
		}

		return true;
	}

	@Override
	public void finalize() {
		try {
			if (is != null) {
				is.close();
			}
			is = null;
		} catch (Exception e) {
			Log.w(TAG,
					"Exception when close inputstream of cache file."
							+ e.toString());
		}

		try {
			if (os != null) {
				os.close();
			}
			os = null;
		} catch (Exception e) {
			Log.w(TAG, "Exception when close outputstream of cache file."
					+ e.toString());
		}

		int inFileIdxtmp = inFileIdx;
		while (inFileIdxtmp <= outFileIdx) {
			File file = new File(Manager.getContext().getFilesDir() + "/mv_cache."
					+ inFileIdxtmp);
			if (file != null) {
				file.delete();
				Log.i(TAG, "final delete cache file " + inFileIdxtmp);
			}
			inFileIdxtmp++;
		}
	}
}
