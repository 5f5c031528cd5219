/*
 * Records camera video with Android's MediaRecorder and, unless Manager.offline is set, copies the
 * growing output file into FileCache from a background thread. prepare() first makes sure a short
 * sample recording exists for the current resolution and orientation, records one if needed, and
 * then prepares rf. getMagicData later hands that sample's path to the native readMagicData.
 * start() configures the recorder onto rf's file descriptor through resetParameters, starts it and
 * launches the pump thread. stop() tears the recorder down and reconnects the camera. prepare must
 * succeed before start, because start uses the camera and rf that prepare sets.
 */
package cn.com.zalviza.core;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.util.Arrays;
import java.util.List;

final class HRecorder extends VideoRecorder implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener{
	private final static String TAG = "HRecorder";
	final static native byte[] readMagicData(String uri);
    final static native void free(); 
    final static private int ENCODER_ID = 2;
    static {
        System.loadLibrary("xavc2");
    }
    //VideoRecorder related
    private static HRecorder instance;
	static VideoRecorder getInstance(){
    	return getInstance_2();
    }
	/**
	 * Creates the single instance on the first call; every later call returns that same object, so
	 * recorder state survives between recordings.
	 */
	static HRecorder getInstance_2(){
		if (instance==null){
			instance = new HRecorder();
		}
    	return instance;
    }
	/////// HRECORDER/////////
	private MediaRecorder mMediaRecorder=null;
	Camera camera;
	/**
	 * Caps each read in the pump thread at 51200 bytes. Whatever is still available is read on the
	 * next pass of the loop.
	 */
	byte buffer[] = new byte[51200];
	RecorderFile rf = null;
	/**
	 * Reset to zero in start, increased by each chunk sent to FileCache, and reported as the
	 * recorded size when the pump thread finishes.
	 */
	private int pumpedDataSize = 0;
	/**
	 * Set right after the recorder starts. Both finish paths report the duration as
	 * System.currentTimeMillis() minus this value.
	 */
	private long startTS=0;
	private String sampleFilename;
	private HRecorder(){
		isRecording = false;
	}
	
	@Override
	List<Manager.Resolution> getSupportedVideoSizes(){
		ACamera c = ACamera.getInstance();
		if (c instanceof AndroidCamera){
    		return ((AndroidCamera)c).getSupportedResolutionList();
    	}else{
    		Log.e(TAG, "cannot get general camera's parameter");
    		return null;
    	}
	}

    /**
     * Slides a four-byte window over the stream one byte at a time and returns true as soon as the
     * last four bytes read spell "mdat", leaving the stream just past them. Any read exception,
     * including end of stream, returns false. For example, reading 'x','m','d','a','t' matches on
     * the 't'.
     */
    boolean reachMDAT(DataInputStream dis){
    	byte[] m = {'m','d','a','t'};
    	byte[] bs = new byte[4];
    	while (true){
	    	try{
	    		bs[0] = bs[1];
	    		bs[1] = bs[2];
	    		bs[2] = bs[3];
	    		bs[3] = dis.readByte();
	    	}catch(Exception ex){
	    		return false;
	    	}
	    	if (Arrays.equals(m, bs)){
	    		return true;
	    	}
    	}
    }
	@Override
    final boolean prepare(){
		//create sf
		
		try{
			ACamera c = ACamera.getInstance();
	    	// Only an AndroidCamera passes; the empty branch is what lets execution continue.
	    	if (c instanceof AndroidCamera){
	    	}else{
	    		Log.e(TAG, "prepare fail, because not genera camera");
	    		return false;
	    	}
	    	if (!ACamera.getInstance().isPreviewing()){
				ACamera.getInstance().startPreview();
			}
	    	camera = ((AndroidCamera)c).getCamera();
	    	// The sample name joins width, height and orientation. For example, 1280x720 in
	    	// landscape gives "1280720_l" inside the app's private file area.
	    	File sf = Manager.getContext().getFileStreamPath(String.format("%s%s_%s", Manager.videoResolution.width, Manager.videoResolution.height, Manager.forcePortrait?"p":"l"));
	    	sampleFilename = sf.getAbsolutePath();
	    	// An existing file is reused, so each resolution and orientation pair is recorded only
	    	// once.
	    	if (!sf.isFile()){
				//make sample data
		    	try{
					// Passing a path, with a null descriptor, makes resetParameters write straight
					// to the sample file.
					if (!resetParameters(0, null, sampleFilename)){
						return false;
					}
					//recording
					try{
						if (Manager.forcePortrait){
							mMediaRecorder.setOrientationHint(90);
						}
						mMediaRecorder.prepare();
						mMediaRecorder.start();
					}catch (Exception ex){
						ex.printStackTrace();
						Log.e(TAG, "try to make sample data fail: " + ex.toString());
						release();
						finish();
						return false;
					}
					boolean created = false;
					// Polls up to 200 times at 100 ms intervals, about 20 seconds, until the file
					// exceeds 20*1024 = 20480 bytes.
					for (int i=0; i<200; i++){
						Thread.sleep(100);
						File f = new File(sampleFilename);
						if (f!=null && f.isFile() && f.exists()){
							long l = f.length();
							if (l>20*1024){
								created = true;
								Log.i(TAG, "create sf ok!");
								break;
							}
						}
					}
					//finished recording
					mMediaRecorder.stop();
					mMediaRecorder.reset();
					mMediaRecorder.release();
					mMediaRecorder = null;
					try{
						camera.reconnect();
					}catch (Exception e){
						Log.e(TAG, "Exception reconnect comera when prepare sample file");
					}
					if (!created){
						Log.e(TAG, "cannot create sf!");
						return false;
					}
	    		}catch(Exception ex){
	    			ex.printStackTrace();
	    			Log.e(TAG, "Can't prepare sample data " + ex.getMessage());
	    			if (mMediaRecorder!=null){
	    				mMediaRecorder.reset();
	    				mMediaRecorder.release();
	    				mMediaRecorder = null;
	    				try{
	    					camera.reconnect();
	    				}catch (Exception e){
	    					Log.e(TAG, "Exception reconnect comera when prepare sample file");
	    				}
	    			}
	    			return false;
	    		}
			}
    	}catch(Exception ex){
    		Log.e(TAG, "Error when prepare sample directory " + ex.getMessage());
    		return false;
    	}
    	// A new rf is created on every prepare, and its prepare result becomes the overall result.
    	rf = new RecorderFile();
    	return rf.prepare(Manager.saveVideoFile);
    }
	
	/**
	 * Reuses the existing recorder after reset() or creates one. The setters run in the order
	 * MediaRecorder requires: sources first, then output format, then sizes and encoders, then
	 * output. The method returns false only when there is no surface holder, which happens after
	 * the camera has already been unlocked.
	 */
	final boolean resetParameters(int maxSize, FileDescriptor fileDescriptor, String filename){
		if (mMediaRecorder==null){
			mMediaRecorder = new MediaRecorder();
		}else{
			mMediaRecorder.reset();
		}
		// The camera must be unlocked before setCamera so that MediaRecorder can use it; stop and
		// prepare later reconnect it.
		camera.unlock();
		mMediaRecorder.setCamera(camera);
		if (Manager.hasAudio){
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		}
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mMediaRecorder.setVideoSize(Manager.videoResolution.width, Manager.videoResolution.height);
		// Both callers pass 0, and MediaRecorder treats zero as no duration limit.
		mMediaRecorder.setMaxDuration(maxSize);
		if (Manager.hasAudio){
			// The audio rate, channel and bitrate setters need API level 8, so older devices keep
			// the recorder defaults.
			if (Build.VERSION.SDK_INT >= 8) {
				mMediaRecorder.setAudioSamplingRate(8000);  
				mMediaRecorder.setAudioChannels(1);
				mMediaRecorder.setAudioEncodingBitRate(12200);
			}
		}
		if (Build.VERSION.SDK_INT >= 8){
			mMediaRecorder.setVideoEncodingBitRate(Manager.videoBitRate);
		}
		try{
			Log.i(TAG, "FPS: " + Manager.minFps);
		}catch (Exception ex){
			Log.w(TAG, "Exception when set fps,  "+ ex.toString());
		}
		try{
			mMediaRecorder.setVideoSize(Manager.videoResolution.width, Manager.videoResolution.height);
		}catch (Exception ex){
			Log.w(TAG, "Exception when set video size: "+ ex.toString());
		}
		try{
				// The encoder is chosen by the numeric ENCODER_ID; if the device rejects it, the
				// failure is only logged.
				mMediaRecorder.setVideoEncoder(ENCODER_ID);
		}catch (Exception ex){
			Log.w(TAG, "Exception when set encoder: "+ ex.toString());
		}
		if (Manager.hasAudio){
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		if (Manager.surfaceHolder==null){
			Log.e(TAG, "surface holder is null! cannot set preview display");
			return false;
		}
		mMediaRecorder.setPreviewDisplay(Manager.surfaceHolder.getSurface());
		// A non-null filename takes precedence; start passes a null name so that rf's descriptor
		// is used instead.
		if (filename!=null){
			mMediaRecorder.setOutputFile(filename);
		}else{
			mMediaRecorder.setOutputFile(fileDescriptor);
		}
		// Registers this object for callbacks; stop unregisters it before calling stop() on the
		// recorder.
		mMediaRecorder.setOnInfoListener(this);
		mMediaRecorder.setOnErrorListener(this);
		return true;
	}
	
    /**
     * Keeps the pump loop running. onConnectionLost clears it, and its value after the loop
     * decides whether Manager.endStream is called.
     */
    boolean connecting = true;
    /**
     * Non-null while a pump thread runs; start refuses to begin again until the thread clears it
     * on exit.
     */
    private Thread thread = null;
    @Override
    final void onConnectionLost(){
    	connecting = false;
    }
    @Override
	final boolean start(){
    	Log.i(TAG, "Start HRecoding...");
    	if (thread!=null){
    		Log.e(TAG, "last recorder thread have not exit");
    		return false;
    	}
    	// Relies on rf from a successful prepare; the recording goes to rf's descriptor.
    	if (!resetParameters(0, rf.getFD(), null)){
    		return false;
    	}
    	try{
    		if (Manager.forcePortrait){
				mMediaRecorder.setOrientationHint(90);
			}
			mMediaRecorder.prepare();
			mMediaRecorder.start();
			pumpedDataSize = 0;
		}catch (Exception ex){
			ex.printStackTrace();
			Log.e(TAG, "Start recorder fail: " + ex.toString());
			// release() reaches stop(), which frees the recorder and reconnects the camera;
			// finish() then clears isRecording.
			release();
			finish();
			return false;
		}
    	
    	try{
    		startTS = System.currentTimeMillis();
    	}catch(Exception ex){
    	}
		// Set before the thread starts, so the first empty reads do not end the loop as end of
		// file.
		isRecording = true;
    	Log.i(TAG, "Start HRecoding ok.");
    	
    	//open stream
    	if (!Manager.offline){
			// If the connection is already down, the loop never runs and the thread goes straight
			// to cleanup.
			connecting = Connection.getInstance().isConnected();
			thread = new Thread(new Runnable() {
				@Override
				public final void run() {
					if (rf==null)
						return;
					FileCache fc = FileCache.getInstance();
					DataInputStream dis = rf.getDataInputStream();
					if (dis==null){
						return;
					}
					try{
						int av = 0;
						// When no bytes are available while recording continues, the loop checks
						// again immediately. Once isRecording is false and nothing remains, the
						// file counts as drained.
						while (connecting){
			    			av = dis.available();
			    			if (av>0){
			    				if (av>=(int)buffer.length){
			    					av = buffer.length;
			    				}
			    				int k = (int)dis.read(buffer, 0, av);
			    				if (k>0){
			    					pumpedDataSize += k;
			    					fc.pushFileData(buffer, 0, k, 0);
			    				}else{
			    					Log.i(TAG, "read video file error");
			    					break;
			    				}
			    			}else{
			    				if (!isRecording){
			    					Log.i(TAG, "video file eof");
			    					break;
			    				}
			    			}
						}
			    	}catch(Exception ex){
			    		Log.e(TAG, "Exception when read recorder's stream:" + ex.getMessage());
			    		ex.printStackTrace();
			    	}
					Log.i(TAG, "video file reading stop");
			    	rf.release();
			    	// Reports the bytes pumped and the elapsed milliseconds. Manager.endStream
			    	// follows only if the connection was not lost.
			    	Manager.getHandler().onRecordFinished(pumpedDataSize, (int)(System.currentTimeMillis()-startTS));
			    	thread = null;
			    	//check connection
			    	if (connecting){
			    		Manager.endStream();
			    	}
				}
			});
			thread.start();
    	}
    	return true;
   	}
	
	/**
	 * sampleFilename is set only by prepare, so this must run after prepare.
	 */
	final byte[] getMagicData(){
		return readMagicData(sampleFilename);
	}
	
    @Override
	boolean stop(){
		if (mMediaRecorder != null) {
			Log.v(TAG,"Releasing HRecorder...");
			if (isRecording){
				try{
					// Clearing the listeners first keeps callbacks from firing during the stop
					// sequence.
					mMediaRecorder.setOnErrorListener(null);
					mMediaRecorder.setOnInfoListener(null);
					mMediaRecorder.stop();
				}catch(RuntimeException ex){
					Log.e(TAG, "stop fail: " + ex.getMessage());
				}
				isRecording = false;
			}
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
			Log.v(TAG,"Releasing HRecorder ok.");
			try{
				camera.reconnect();
			}catch (Exception ex){
				Log.w(TAG, "Exception when reconnect camera");
			}
			// In offline mode no pump thread will report the end, so stop reports it and
			// releases rf. Otherwise the pump thread does this after draining the file.
			if (Manager.offline){
				Manager.getHandler().onRecordFinished(rf.getVideoFileSize(), (int)(System.currentTimeMillis()-startTS));
				rf.release();
			}
			return true;
		} 
		return false;
	}
	@Override
	void release(){
		stop();
	}
	@Override
	public final void onInfo(MediaRecorder mr, int what, int extra) {
		switch(what){
		case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
			Log.d(TAG, "MEDIA_RECORDER_INFO_UNKNOWN");
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED:
			Log.d(TAG, "MEDIA_RECORDER_INFO_MAX_DURATION_REACHED");
			break;
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED:
			Log.d(TAG, "MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED");
			break;
		}
	}

	private void finish(){
	    isRecording = false;
	}

	@Override
	public final void onError(MediaRecorder mr, int what, int extra) {
		if (what==MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN){
			Log.d(TAG, "MEDIA_RECORDER_ERROR_UNKNOWN");
			finish();
		}
	}
	
	@Override
	int getCodecType(){
		return 0x71;
	}
}
