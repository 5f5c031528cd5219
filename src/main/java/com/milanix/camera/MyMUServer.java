/*
 * A worker thread drains two shared static queues of raw audio and video frames and sends each
 * payload to an RTMP server through OSbase. Each frame starts with a 16-byte header: an 8-byte
 * timestamp, a 4-byte format and a 4-byte payload length. Timestamps are sent relative to the
 * first frame seen on either stream. Producers add frames under the matching static lock. Start
 * connects if needed and launches the thread; Stop ends the loop, waits up to about 600 ms, then
 * disconnects and closes the HTTP client.
 */
package com.milanix.camera;

import android.util.Log;

import com.cloudvideo.videoclientsdk.OSbase;

import java.net.SocketException;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public class MyMUServer extends Thread  {
	private final String TAG = "MyMUServer";

	private OSbase _osbase = null;
	/**
	 * Each lock guards the queue of the same name; producers must hold it when adding, and run
	 * holds it only for size and poll.
	 */
	public static final ReentrantLock VideoQueuelock = new ReentrantLock();
	public static final ReentrantLock AudioQueuelock = new ReentrantLock();

	/**
	 * Entries are whole frames, header included, in the layout that ParseVideoData and
	 * ParseAudioData read.
	 */
	public static Queue<byte[]> _mVideoQueue = new LinkedList<byte[]>();
	public static Queue<byte[]> _mAudioQueue = new LinkedList<byte[]>();	
	public static short _mWidth = 640;
	public static short _mHeight = 480;
	
	public static int VIDEO_QUEUE_SIZE = 500;
	
	private String _strAUId;
	private String _strUsername;
	private String _strPassword;
	private String _rtmpUrl;
	
	/**
	 * run loops while this is true, and sets _mbEndFlag when it exits so Stop can tell that
	 * sending has ended.
	 */
	private boolean _bRunningFlag = false;
	private boolean _mbEndFlag = false; 
	
	private MUHttpclient _MuHttpClient = null;
	/**
	 * Zero means no frame seen yet. If the first stamp is 1000, a later stamp of 1040 is sent as
	 * 40.
	 */
	private long _startStamp = 0;
	
	public MyMUServer(String strUsername, String strPassword, String strAUId, String rtmpUrl) throws SocketException {
		_MuHttpClient = new MUHttpclient();
		_strUsername = strUsername;
		_strPassword = strPassword;
		_strAUId = strAUId;
		_rtmpUrl = rtmpUrl;
		Log.i(TAG, _rtmpUrl);
		_osbase = new OSbase();
		// The client is set up here with the URL; Start connects it later.
		_osbase.InitRtmpClient(_rtmpUrl);
		//for debug
		savedFrameCnt = 0;
		saveFrame = false;
		//debug end
	}	

	/**
	 * Static, so every instance shares the last callback set; SendNetBlock and SaveAudioData call
	 * it, so set it before either runs.
	 */
	private static callback _cb;
	public void SetCallBack(callback cb) {
		this._cb = cb;
	}
	public static void SendNetBlock() {
		_cb.NetBlocked();
	}
	
	private boolean saveFrame = false;
	public void StartSaveData() {
		savedFrameCnt = 0;
		this.saveFrame = true;
	}
	public void StopSaveData() {
		savedFrameCnt = 0;
		this.saveFrame = false;
	}
	
	public void SaveVideoData(byte[] data, int len) {
	}
	private int savedFrameCnt = 0;
	private byte[] audiobuff = new byte[1024*1024];
	private int audiobufflen = 1024*1024;
	private int audiobuffidx = 0;
	private int audioframecnt = 0;
	private int videoframecnt = 0;
	public int GetVideoFrameCnt() {
		return videoframecnt;
	}
	public int GetAudioFrameCnt() {
		return audioframecnt;
	}
	/**
	 * Appends each payload at audiobuffidx while saving is on, and catches any copy exception. A
	 * frame that arrives while the buffer is null only reallocates the buffer and is not copied,
	 * but it still counts.
	 */
	public void SaveAudioData(byte[] data, int len) {
		if(saveFrame) {
			try {
				if(audiobuff == null) {
					audiobuff = new byte[1024*1024];
					audiobufflen = 1024*1024;
					audiobuffidx = 0;
				}
				else {
					System.arraycopy(data, 0, audiobuff, audiobuffidx, len);
					audiobuffidx += len;				
				}
				savedFrameCnt++;
				// After 200 frames saving turns off and the whole 1 MB array, not only the filled
				// part, goes to the callback. For example, 200 frames of 2048 bytes fill 409600
				// bytes.
				if(savedFrameCnt>=200) {
					this.saveFrame = false;
					_cb.DebugAudioData(audiobuff);
					audiobuffidx = 0;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	public boolean IsAudioDataOK() {
		return _osbase.IsAudioDataOK();
	}
	public boolean IsConnected() {
		return _osbase.IsConnected();
	}
	public void Start() {
		_mbEndFlag = false;
		// The flag must be true before start() so the first check in run does not exit at once.
		_bRunningFlag = true;
		if(false==_osbase.IsConnected()) {
			_osbase.ConnectRtmpServer();
		}
		// Thread.start may run only once per object, so a second Start on the same instance throws
		// IllegalThreadStateException.
		start();
	}	
	public void Stop() {
		int i = 0;
		_bRunningFlag = false;
		// Waits for run to finish, at most 6 sleeps of 100 ms, so the RTMP link is not closed
		// while a send is in progress.
		while(false==_mbEndFlag && (i < 6)) {	
			try {
				sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			i++;
		}
		if(_osbase.IsConnected()) {
			_osbase.DisconnectRtmpServer();
		}
		StopSaveData();
		_MuHttpClient.Close();	
		_MuHttpClient = null;
	}
	
	private enum AVPictureType {
	    AV_PICTURE_TYPE_NONE,///< Undefined
	    AV_PICTURE_TYPE_I,     ///< Intra
	    AV_PICTURE_TYPE_P,     ///< Predicted
	    AV_PICTURE_TYPE_B,     ///< Bi-dir predicted
	    AV_PICTURE_TYPE_S,     ///< S(GMC)-VOP MPEG4
	    AV_PICTURE_TYPE_SI,    ///< Switching Intra
	    AV_PICTURE_TYPE_SP,    ///< Switching Predicted
	    AV_PICTURE_TYPE_BI     ///< BI type
	};
	
	public boolean GetMUState() {
		return _MuHttpClient.IsRegist();
	}
	
	public int GetMUSentData() {
		return _MuHttpClient.GetSentData();
	}
	public int GetAudioFailedData() {
		return _MuHttpClient.GetAudioFailedData();
	}
	public int GetAudioSuccessData() {
		return _MuHttpClient.GetAudioSuccessData();
	}
	public int GetVideoFailedData() {
		return _MuHttpClient.GetVideoFailedData();
	}
	public int GetVideoSuccessData() {
		return _MuHttpClient.GetVideoSuccessData();
	}
	
	/**
	 * framedata must hold at least 16 header bytes plus the payload length it declares, or
	 * arraycopy throws outside the try.
	 */
	public void ParseVideoData(byte[] framedata) {
		if(framedata==null) return;
		videoframecnt++;
		byte[] ByStampby = new byte[8];
		byte[] ByFormatby = new byte[4];
		byte[] ByLenby = new byte[4];
		int idx = 0;
		System.arraycopy(framedata, idx, ByStampby, 0, ByStampby.length);
		idx += ByStampby.length;
		System.arraycopy(framedata, idx, ByFormatby, 0, ByFormatby.length);
		idx += ByFormatby.length;
		System.arraycopy(framedata, idx, ByLenby, 0, ByLenby.length);
		idx += ByLenby.length;
		int videoformat = ByteArrayAndInt.byteArrayToInt(ByFormatby);
		boolean bKeyframe = false;
		if(videoformat==1)
		{
			//i frame
			bKeyframe = true;
		}
		int framedatalen = ByteArrayAndInt.byteArrayToInt(ByLenby);
		long stamp = ByteArrayAndLong.byteArrayToLong(ByStampby);
		if(_startStamp==0) _startStamp = stamp;
		byte[] buff = new byte[framedatalen];
		System.arraycopy(framedata, idx, buff, 0, buff.length);
		if(_osbase != null) {
			try {
				// The relative timestamp is cast to int, so the difference must fit in 32 bits.
				_osbase.SendVideoData(buff, buff.length, (int)(stamp-_startStamp), 0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Same header layout as video. The payload is sent first, then offered to SaveAudioData.
	 */
	public void ParseAudioData(byte[] framedata) {
		if(framedata==null) return;
		audioframecnt++;
		byte[] ByStampby = new byte[8];
		byte[] ByFormatby = new byte[4];
		byte[] ByLenby = new byte[4];
		int idx = 0;
		System.arraycopy(framedata, idx, ByStampby, 0, ByStampby.length);
		idx += ByStampby.length;
		System.arraycopy(framedata, idx, ByFormatby, 0, ByFormatby.length);
		idx += ByFormatby.length;
		System.arraycopy(framedata, idx, ByLenby, 0, ByLenby.length);
		idx += ByLenby.length;
		int audioformat = ByteArrayAndInt.byteArrayToInt(ByFormatby);
		int framedatalen = ByteArrayAndInt.byteArrayToInt(ByLenby);
		long stamp = ByteArrayAndLong.byteArrayToLong(ByStampby);
		if(_startStamp==0) _startStamp = stamp;
		audioformat = audioformat << 8;
		byte[] buff = new byte[framedatalen];
		System.arraycopy(framedata, idx, buff, 0, buff.length);
		try {
			_osbase.SendAudioData(buff, buff.length, (int)(stamp-_startStamp), 0);
		}catch(Exception e){
			e.printStackTrace();
		}		
		SaveAudioData(buff, buff.length);	
	}
	
	/**
	 * Each pass sends as many audio frames as were queued when the pass began, then at most one
	 * video frame, then sleeps 10 ms. Audio that arrives during a pass waits for the next pass.
	 */
	public void run()
	{
		while(_bRunningFlag)
		{		
			int audioframecount = 0;
			AudioQueuelock.lock();
			audioframecount = _mAudioQueue.size();
			AudioQueuelock.unlock();
			while(audioframecount>0) {
				AudioQueuelock.lock();
				byte[] framedata = _mAudioQueue.poll();
				AudioQueuelock.unlock();		
				// The lock is released before parsing, so producers are not blocked by network
				// sends.
				ParseAudioData(framedata);
				audioframecount--;
			}

			VideoQueuelock.lock();
			byte[] videoFramedata = _mVideoQueue.poll();
			VideoQueuelock.unlock();		
			ParseVideoData(videoFramedata);
		
			try {
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
		}
		// Read by Stop's wait loop.
		_mbEndFlag = true;
	}
	

}
