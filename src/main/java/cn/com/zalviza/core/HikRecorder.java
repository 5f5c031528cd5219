/*
 * Supplies FileCache from a live stream opened through HikSdk's MediaClientHelper instead of a
 * local encoder. prepare loads the HikMedia native library, creates a shared helper with this
 * recorder passed to it, starts the preview when video is enabled, and sends the resolution, fps,
 * bitrate, packaging and stream type from Manager as numbered parameters. start opens a live
 * stream session. getStreamBuffer splits each packet handed to it into video or audio frames for
 * FileCache, or forwards it whole. stop closes the session and ends the stream.
 */
package cn.com.zalviza.core;

import android.util.Log;

import com.hikvision.hikmediaclient.MediaClientHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Vector;

public class HikRecorder extends VideoRecorder{

	private static final String TAG = "HikRecorder";
	/**
	 * Chooses how getStreamBuffer reads packets: "11" parses a 16-byte header, while "9" forwards
	 * packets unchanged. prepare also sends this value as parameter 26.
	 */
	private String packType = "11";

	private static HikRecorder instance;

	static VideoRecorder getInstance(){
    	return getInstance_2();
    }
	static HikRecorder getInstance_2(){
		if (instance==null){
			instance = new HikRecorder();
		}
    	return instance;
    }
	/**
	 * Field initialisers run before the constructor body, so the list already exists when the five
	 * sizes are added, largest first.
	 */
	private HikRecorder(){
		supportedResolutionList.add(new Manager.Resolution(1920, 1080));
		supportedResolutionList.add(new Manager.Resolution(1280, 720));
		supportedResolutionList.add(new Manager.Resolution(720, 576));
		supportedResolutionList.add(new Manager.Resolution(640, 480));
		supportedResolutionList.add(new Manager.Resolution(320, 240));		
	}
	List<Manager.Resolution> supportedResolutionList = new Vector<Manager.Resolution>();
	
	@Override
	List<Manager.Resolution> getSupportedVideoSizes() {
		return supportedResolutionList;
	}
	
	/**
	 * Static and created only once, in prepare; start calls prepare when this is still null.
	 */
	static MediaClientHelper mch;
	/**
	 * The session id from startLiveStream. A value above 0 means success, and stop passes it to
	 * stopLiveStream.
	 */
	int sessionId;
	@Override
	boolean prepare() {
		Log.d(TAG, "loadLibrary HikMedia");
		try {
			System.loadLibrary("HikMedia");
		} catch (Error e) {
			Log.e(TAG, "can't load HikMedia.so!");
			e.printStackTrace();
		}
		
		if (mch == null){
			//create mediaclienthelper instance
			mch = new MediaClientHelper();
			mch.initial(this);
		}
		
		if(Manager.hasVideo && !ACamera.getInstance().isPreviewing()){
			ACamera.getInstance().startPreview();			
		}
	
		int camera_id = Manager.cameraId.getValue();
		Log.i(TAG, "prepare for Hik camera: " + camera_id);
		int ret = 0;
		
		// Sent as "width*height", for example "1280*720".
		String pairs = Manager.videoResolution.width+"*"+Manager.videoResolution.height;
		Log.i(TAG, "set video size(20): "+ pairs +" ret:" + mch.setParameter(camera_id, 20, pairs));
		Log.i(TAG, "get video size: " + mch.getParameter(camera_id, 20));
		
		pairs = (Integer.toString(Manager.minFps));
		Log.i(TAG, "set video fps(21): "+ pairs + ", ret:" + mch.setParameter(camera_id, 21, pairs));
		// The returned value is discarded, so the next log line prints the value that was sent,
		// not the value read back.
		mch.getParameter(camera_id, 21);
		Log.i(TAG, "get video fps: " + pairs);
		
		pairs = (Integer.toString(Manager.videoBitRate));
		Log.i(TAG, "set video bitrate(22): " + pairs + ", ret:" + mch.setParameter(camera_id, 22, pairs));
		Log.i(TAG, "get video bitrate: " + mch.getParameter(camera_id, 22));
		
			pairs = (Integer.toString(Manager.minFps));
			Log.i(TAG, "set video iframe interval(24): " + pairs + ", ret:" + mch.setParameter(camera_id, 24, pairs));
			Log.i(TAG, "I frame interval:" + mch.getParameter(camera_id, 24));

		ret = mch.setParameter(camera_id, 26, packType);
		Log.i(TAG, "set package type(26): " + packType + ", ret:" + ret);
		Log.i(TAG, "pack type:" + mch.getParameter(camera_id, 26));
		
		// Sends "1" when audio is on or video is off, and "0" for video without audio.
		if(Manager.hasAudio || !Manager.hasVideo){//audio
			ret = mch.setParameter(camera_id, 25, "1");
		}else{
			ret = mch.setParameter(camera_id, 25, "0");
		}
		Log.i(TAG, "set stream type(25): 1, ret:" + ret);
		Log.i(TAG, "net stream type:" + mch.getParameter(camera_id, 25));	
		
		Log.i(TAG, "serial num:" + mch.getParameter(camera_id, 61));
		Log.i(TAG, "user id:" + mch.getParameter(camera_id, 62));
		// Returns true whatever the setParameter calls returned.
		return true;
	}
	
	private int nFrame = 0;
	private long startTime = 0;
	long lastUpdate ;
	boolean justPaused = false;
	/**
	 * Bytes 0-7 carry a little-endian timestamp, shifted by Manager.pauseDuration. Byte 8 is the
	 * frame type, and the payload starts at 16. A 1016-byte packet therefore pushes 1000 bytes
	 * from offset 16. A packet shorter than 8 bytes makes wrap throw, and the catch drops it.
	 */
	public void getStreamBuffer(byte[] packet) {		
		if(packet.length==0)
			return;
		try{
			ByteBuffer buf = ByteBuffer.wrap(packet,0,8);
			
			buf.order(ByteOrder.LITTLE_ENDIAN);
			// The 64-bit value is divided by 1000, then narrowed to int.
			int timestamp = (int) (buf.getLong()/1000);
			timestamp -= Manager.pauseDuration;
			// While paused, packets are dropped and justPaused marks that the next packet follows
			// a pause.
			if(Manager.RecordStatus.PAUSE == Manager.getRecordStatus()){
				justPaused = true;
				return;
			}
			if(packType == "11"){
				int streamLen = packet.length - 16;		
				switch(packet[8]){
					case 0:
					case 1:
						// Called for every type 0 or 1 packet, even when video is disabled.
						Manager.slowdown(true);
						//video
						if (Manager.hasVideo){
							// Right after a pause, a type 1 packet is skipped and a type 0 packet
							// is kept. justPaused is cleared after any handled packet, so only
							// that first packet is filtered.
							if (!justPaused || packet[8] == 0) {
								
								FileCache.getInstance().pushVideoData(
										getCodecType(), 
										packet, 
										16,
										streamLen, 
										timestamp);
							}
						}
						break;
					case 2:
						//audio
						if (Manager.hasAudio){
							FileCache.getInstance().pushAudioData(
									157,
									packet,
									16,
									streamLen,
									timestamp);
						}
						break;
					default:
						Log.e(TAG, "unknown frame type: " + packet[8]);
				}
			}else if(packType == "9"){
				FileCache.getInstance().pushPipeStream(packet, 0, packet.length);
			}
			justPaused = false;
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	boolean start() {
		int camera_id = Manager.cameraId.getValue();
		Log.i(TAG, "start hik camera: " + camera_id);
		
		if (mch == null){
			prepare();
		}
		sessionId = mch.startLiveStream(camera_id, 1);
		lastUpdate = System.currentTimeMillis();
		startTime = lastUpdate;
		justPaused = false;
		if(sessionId > 0){
			Log.i(TAG, "start live stream ok");
			isRecording = true;
		}else{
			Log.e(TAG, "start live stream fail");
			return false;
		}

		return true;
	}

	@Override
	boolean stop() {
		// isRecording is cleared first, and Manager.endStream runs even when stopLiveStream
		// returns a negative code.
		if(isRecording){
			isRecording = false;
			int ret = mch.stopLiveStream(sessionId);
			Manager.endStream();
			if(ret<0){
				Log.e(TAG, "stop live stream fail, ret=" + ret);
			}else{
				Log.i(TAG, "stop live stream ok");
			}
			return true;
		}
		return false;
	}

	@Override
	void release() {
		stop();
	}

	@Override
	void onConnectionLost() {
	}
	@Override
	int getCodecType(){
		return 0x71;
	}
}
