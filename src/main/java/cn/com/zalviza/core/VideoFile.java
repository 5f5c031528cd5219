/*
 * Replays a media file to the server through the native parse routine. doIt must run first to set
 * the file name and, for a resumed upload, the stream ID and path encoded in that name. run claims
 * Manager.recordStatus, and only does so when it is IDLE. It parses the file, then releases the
 * file and returns the status to IDLE. The public on* methods take the stream description, each
 * frame and the closing summary. They open a new Manager stream, skip data already sent, block
 * while FileCache holds too much, and push frames into the cache.
 */
package cn.com.zalviza.core;

import android.util.Base64;
import android.util.Log;

final class VideoFile implements Runnable {
	// jni初始化，加载解析库
	static {
		// parse is native and needs this library loaded before first use.
		System.loadLibrary("xavc2");
	}

	// Cache区中待写数据的上限
	static final int HOLDING_CACHE_SIZE = 512 * 1024;
	// 日志标签
	private static final String LOGTAG = "VideoFile";
	// 要解析的文件名称
	private String fname = null;
	private String streamID = null;
	private String streamPath = null;

	private int resumeAudioTS = 0;
	private int resumeVideoFrameID = 0;
	private int videoFrameCnt = 0;

	// 文件大小
	private int fileSize = 0;
	// 解析文件时长
	private int duration = 0;
	// 已经处理的字节数
	private int processedDataSize = 0;

	private int videoFrameType;

	private int audioFrameType;

	/**
	 * 等待Cache区中的数据不超过HOLDING_CACHE_SIZE才返回，这样就不会出现写出现Cache区不够用的情况
	 */
	private void waitCacheRoom() {
		while (FileCache.getInstance().remaining() > HOLDING_CACHE_SIZE) {
			try {
				Thread.currentThread().sleep(100);
				Log.d(LOGTAG, "waiting write data to cache file");
			} catch (Exception e) {
				continue;
			}
		}
	}

	/**
	 * 设置解析文件
	 *
	 * @return 返回true代表成功
	 */
	boolean doIt(String fname, boolean sentToServer) {
		boolean ret = false;
		this.fname = fname;

		if (sentToServer) {
			// 文件名格式为 _stream_info的base64字符.扩展名 ，需要从文件名中获取stream info
			String baseNameWithoutExt = fname.substring(
					fname.lastIndexOf('/') + 1, fname.lastIndexOf('.'));
			if (baseNameWithoutExt.charAt(0) != '_') {
				Log.e(LOGTAG,
						String.format(
								"Cannot got stream info from file name(%s), this file cannot be resume upload",
								fname));
				return ret;
			}
			byte[] streamInfo = Base64.decode(
					baseNameWithoutExt.substring(1),
					Base64.URL_SAFE);
			String info = new String(streamInfo);

			streamID = info.substring(info.lastIndexOf('/') + 1);
			streamPath = info.substring(0, info.lastIndexOf('/') + 1);
			Log.i(LOGTAG, "Got stream id:" + streamID + " and stream path:"
					+ streamPath);
		} else {
			streamID = null;
			streamPath = null;
		}

		ret = true;
		return ret;
	}

	/**
	 * Returns -1 for an unsupported codec or a lost connection, and -2 when there is no video
	 * stream. On success it returns 0, with media type 2 for video only or 3 for video plus audio.
	 * When resuming, checkStreamInfo supplies the audio timestamp at index 0 and the video frame
	 * ID at index 1 to skip up to. The cache is cleared before any frame is pushed.
	 */
	public int onOpen(int video_codec_type, int audio_codec_type, int fps,
			int width, int height, byte[] videoCodecData,
			int audio_channel_num, int audio_sample_rate, int duration,
			int fileSize) {
		Log.i(LOGTAG, "file was opened " + "video_codec_id="
				+ video_codec_type + " audio_codec_type=" + audio_codec_type
				+ " " + "\nfps=" + fps + " width=" + width + " height="
				+ height + " audio_channel_num=" + audio_channel_num
				+ " audio_sample_rate=" + audio_sample_rate + " duration="
				+ duration + " file_size=" + fileSize);

		int mediaType = 0;

		this.fileSize = fileSize;

		// 检查视频、音频编码类型
		if (video_codec_type == 0) {
			Log.i(LOGTAG, "not support video codec type");
		} else if (video_codec_type == -1) {
			Log.e(LOGTAG, "not support video codec type");
			return -1;
		}
		if (audio_codec_type == 0) {
			Log.i(LOGTAG, "the file don't contain audio stream");
		} else if (audio_codec_type == -1) {
			Log.e(LOGTAG, "not support audio codec type");
			return -1;
		}
		// 如果没有视频流，则返回-2，告诉底层不要读这个文件；如果有音频流而没有视频流的情况，暂时不做处理
		if (video_codec_type == 0) {
			Log.e(LOGTAG, "there no video stream");
			return -2;
		} else if (audio_codec_type == 0) {
			Log.i(LOGTAG, "there no audio stream");
			mediaType = 2;
		} else {
			mediaType = 3;
		}

		Manager.getHandler().parseVideoFileStart(duration, fileSize);

		this.audioFrameType = audio_codec_type;
		this.videoFrameType = video_codec_type;

		Manager.pauseDuration = 0;

		if (!Connection.getInstance().isConnected()) // 判断网络连接
		{
			Log.w(LOGTAG, "Connection losed, so return error");
			return -1;
		}
		Manager.newStream((short) mediaType, null, null, null, true, true,
				video_codec_type, audio_codec_type, new Manager.Resolution(width,
						height), fps, videoCodecData, audio_channel_num,
				audio_sample_rate, streamID, streamPath);

		if (streamID != null) {
			int[] streamInfo = AHandler.checkStreamInfo();
			this.resumeAudioTS = streamInfo[0];
			this.resumeVideoFrameID = streamInfo[1];
			Log.i(LOGTAG, String.format("resume info %d, %d",
					this.resumeVideoFrameID, this.resumeAudioTS));
		}

		FileCache.getInstance().clear();

		return 0;
	}

	/**
	 * Progress is updated even for skipped frames. The counter is bumped first, so with
	 * resumeVideoFrameID 3, frames 1 and 2 are skipped and frame 3 is sent.
	 */
	public int onVideoData(int timeStamp, byte[] data, int size) {
		int ret = 0;
		processedDataSize += size;
		Manager.getHandler().parseVideoFileUpdate(processedDataSize, fileSize);

		this.videoFrameCnt++;
		if (this.videoFrameCnt < this.resumeVideoFrameID) {
			return ret;
		}

		if (!Connection.getInstance().isConnected()) // 判断网络连接
		{
			Log.w(LOGTAG, "Connection losed, so return error");
			return -1;
		}
		// 如果Cache区太小，则等待循环等待内存足够大时再做处理，这样就不会出现内存不够用的情况了
		waitCacheRoom();

		FileCache.getInstance().pushVideoData(this.videoFrameType, data, 0,
				size, timeStamp);

		return ret;
	}

	public int onAudioData(int timeStamp, byte[] data, int size) {
		int ret = 0;
		processedDataSize += size;
		Manager.getHandler().parseVideoFileUpdate(processedDataSize, fileSize);

		// Audio is skipped by timestamp rather than by count, so packets stamped before the resume
		// point are not sent again.
		if (timeStamp < this.resumeAudioTS) {
			return ret;
		}

		if (!Connection.getInstance().isConnected()) // 判断网络连接
		{
			Log.w(LOGTAG, "Connection losed, so return error");
			return -1;
		}
		// 如果Cache区太小，则等待循环等待内存足够大时再做处理，这样就不会出现内存不够用的情况了
		waitCacheRoom();

		FileCache.getInstance().pushAudioData(this.audioFrameType, data, 0,
				size, timeStamp);

		return ret;
	}

	public void onClose(int v_pkt_cnt, int a_pkt_cnt, int total_size) {
		Log.i(LOGTAG, "Close file, " + "v_pkt_cnt=" + v_pkt_cnt + " a_pkt_cnt="
				+ a_pkt_cnt + " total_size=" + total_size);
		// Forces progress to the full file size before reporting the end and closing the stream.
		processedDataSize = this.fileSize;
		Manager.getHandler()
				.parseVideoFileEnd(a_pkt_cnt, v_pkt_cnt, total_size);
		Manager.endStream();

	}

	/**
	 * 线程开始运行解析文件，只有当Manager工作状态为IDLE时，此工作才会开始执行，否则退出。
	 * 当解析工作结束后，会调用Handler的onFileRelease并使Manager工作状态回到IDLE
	 */
	public void run() {
		// Runs only when the manager is idle; the status stays UPLOADING until parsing ends, and
		// onFileRelease is called whatever parse returns.
		if (Manager.RecordStatus.IDLE != Manager.recordStatus) {
			Log.w(LOGTAG, "Manager is busy, cancle upload video file");
			return;
		}
		Manager.recordStatus = Manager.RecordStatus.UPLOADING;

		if (null == fname) {

			Log.w(LOGTAG, "Not assign video file name");
			Manager.recordStatus = Manager.RecordStatus.IDLE;

		} else // 开始解析
		{
			int ret = parse(this.fname);
			if (ret < 0) {
				Log.w(LOGTAG, "There is error when parse file, error code: "
						+ ret);
			}
			Manager.getHandler().onFileRelease(fname);

			Log.i(LOGTAG, "Parse work finished");
			Manager.recordStatus = Manager.RecordStatus.IDLE;
		}
		return;
	}

	/**
	 * 解析视频文件的本地函数
	 *
	 * @param fname
	 *            文件名称
	 * @return 小于0表示解析出错
	 */
	final native int parse(String fname);

}
