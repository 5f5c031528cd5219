/*
 * Acts as the static control point for a camera streaming client: it detects the device model,
 * picks cameras, holds the capture and audio settings, builds login and stream-start packets, and
 * drives the record, pause, resume and stop cycle. All state lives in static fields shared by
 * ACamera, VideoRecorder, AudioRecorder, Muxer, FileCache and Connection, which read these
 * settings while running. Packets are not sent directly; they are written into FileCache, and a
 * Connection thread started by initNet, connectVS or connectCloud handles the network side. init
 * must run first, because the model it detects decides which cameras, record modes and encoder
 * paths are offered. setVideoResolution must succeed before startRecord.
 */
package cn.com.zalviza.core;

import android.app.Activity;
import android.content.ContentResolver;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.synetec.um030cviewor.UM030CCamera;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class Manager {

	/**
	 * Log tag shared by every message this class writes.
	 */
	private static final String TAG = "Manager";
	
	//Constants
	static final int CAMERA_VALUE_IN = 0;
	/**
	 * Camera index passed to Camera.getCameraInfo for the front and external cameras;
	 * CAMERA_VALUE_IN is index 0 for back and internal cameras.
	 */
	static final int CAMERA_OUT = 1;
	/**
	 * Value returned for the UM030C camera; it is kept apart from the Android camera indices 0 and
	 * 1.
	 */
	static final int CAMERA_VALUE_UM030C = 0x10;
	
	/**
	 * Device model codes that init assigns to model; other methods compare against them to pick
	 * per-device behaviour. MODEL_GENERAL is the fallback when no model string matches.
	 */
	static final int MODEL_GENERAL = 0;
    static final int MODEL_SS_NOTE2 = 11;
	static final int MODEL_HTC = 12;
	static final int MODEL_HIK = 13;
    static final int MODEL_I9008 = 14;
	static final int MODEL_MI2 = 15;
	static final int MODEL_RG220 = 16;
	static final int MODEL_GIANT = 17;
	static final int MODEL_EK_GC110 = 18;
	static final int MODEL_EK_GC100 = 26;
	static final int MODEL_GLASS_1 = 19;
	static final int MODEL_BOARD_SERIAL = 20;
	static final int MODEL_SS_TAB2 = 21;
	static final int MODEL_SS_TAB3 = 22;
	static final int MODEL_MI2_SC = 23;
	static final int MODEL_SS_NOTE3 = 24;
	static final int MODEL_SS_SMC101 = 25;
	static final int MODEL_G610 = 27;
	static final int MODEL_P7_L09 = 28;

	
	static SurfaceView previewSurface;
	static SurfaceHolder surfaceHolder;
	private static Activity context = null;
	/**
	 * Set only through setVideoResolution, which either creates it or changes it in place.
	 * startRecord refuses to run while it is null.
	 */
	static Resolution videoResolution;
	static Resolution picutreResolution;
	/**
	 * Shared result list that inQuireCameras clears and refills on each call, so any list a caller
	 * kept earlier changes along with it.
	 */
	private static List<CameraID> cameraIdList = new Vector<Manager.CameraID>();
	/**
	 * Default video encoder bitrate, 1024 * 1000 = 1,024,000; startRecord replaces it with the
	 * caller's value.
	 */
	static int videoBitRate = 1024 * 1000;
	private static AHandler aHandler = null;
	/**
	 * Codec codes: setAudioRecorderParams stores 153 for AMR_NB and 157 for AAC. Several record
	 * modes are offered only while the value is 153.
	 */
	static int audioCodecType = 153;
	static int audioSampleRate = 8000;
	static int audioChannels = 1;
	static int audioBitrate = 12200;
	/**
	 * hasAudio and hasVideo are recomputed from the record mode in startRecord. resumeRecord reads
	 * hasVideo to decide whether to restart the preview.
	 */
	static boolean hasAudio = true;
	static boolean hasVideo = true;
    static RecordMode recordMode;
    static RecordStatus recordStatus = RecordStatus.IDLE;
	
    /**
     * Set in init on SDK 18 and later for all but two models. withEGL() also requires a hardware
     * video record mode.
     */
    private static boolean withEGL = false;
	public static final int HANDSHAKE_CLEAR_PASSWORD = 2;
	public static final int HANDSHAKE_MD5_CHALLENGE = 3;
	/**
	 * Wall-clock start of the current recording. getRecordDuration subtracts this value and
	 * pauseDuration from the current time.
	 */
	private static long recordingTS = 0;
    static int previewWidth = 0;
    static int previewHeight = 0;
    static String username = null;
    static String password = null;
    static String serviceCode = null;
	static LocationListener locationListener = null;
	static int authType = 0;
	/**
	 * Challenge bytes used by doChallengeAuth. They must be set before an MD5-challenge login, or
	 * the hash throws and the login is dropped.
	 */
	static byte[] authChallengeBytes = null;
	static boolean saveVideoFile;
	static boolean offline = false; // offline mode, don't upload video to vcm server
	/**
	 * Total paused milliseconds. resumeRecord adds to it and startRecord resets it to zero.
	 */
	static int pauseDuration = 0; // accumulate total time length of pause
	/**
	 * Time the current pause began. It is zero when no pause is open, which resumeRecord checks
	 * before adding to pauseDuration.
	 */
	static long lastPauseTS = 0;
	/**
	 * The -1 start value never equals a real rotation, so the first updateOrientation call always
	 * applies.
	 */
	static int orientation = -1 ;//set global orientation 
	static boolean forcePortrait = false;
	/**
	 * Current camera. init replaces it with the first camera that inQuireCameras finds.
	 */
	static CameraID cameraId = CameraID.CAMERA_BACK;;
	static ContentResolver contentResolver = null;
	static int model = MODEL_GENERAL;
	/**
	 * Set to true after a camera switch or a resume. No shown code clears it.
	 */
	static boolean switchCamera = false;
	/**
	 * Preview frame-rate range. It is 30 to 30 by default, init sets 24 to 24 for MODEL_HIK, and
	 * setVideoFpsRange changes it.
	 */
	static int minFps = 30;
	static int maxFps = 30;
	
	/**
	 * Decides whether video comes from the platform MediaRecorder path. When true, startRecord
	 * skips the Muxer and honours offline mode.
	 */
	static boolean videoFromMediaRecorder = false;
	static boolean audioFromMediaRecorder = false;
	static boolean isNetWorkingAdaptive = true;
	
	/**
	 * Sleep length in milliseconds that carries over between slowdownSleep calls, so the delay
	 * grows step by step. It is capped at 300.
	 */
	private static int slowDownSleep = 0;
	
	private static int skipTime = 0;
	
	/**
	 * Protocol SDK version sent as option 2 in both login packets.
	 */
	public static final int getSdkVersion() {
		return 457;
	}
	
	public static enum CameraID {
		
		CAMERA_BACK, // default
		CAMERA_FRONT,
		CAMERA_HIK_IN,
		CAMERA_HIK_EXT,
		CAMERA_UM030C,;
		
		/**
		 * Maps each camera to the index used with Camera.getCameraInfo. Back and HIK internal
		 * share 0, front and HIK external share 1, and UM030C gives 0x10. The -1 start value is
		 * never returned for a listed constant.
		 */
		int getValue() {
			int ret = -1;
			switch (this) {
			case CAMERA_BACK:
				ret = CAMERA_VALUE_IN;
				break;
			case CAMERA_FRONT:
				ret = CAMERA_OUT;
				break;
			case CAMERA_HIK_IN:
				ret = CAMERA_VALUE_IN;
				break;
			case CAMERA_HIK_EXT:
				ret = CAMERA_OUT;
				break;
			case CAMERA_UM030C:
				ret = CAMERA_VALUE_UM030C;
				break;
			}
			return ret;
		}
	}
	
	/**
	 * Mutable width and height pair. setVideoResolution changes the shared instance in place, so
	 * holders of getCurrentVideoResolution see updates.
	 */
	public static class Resolution {
		public int width;
		public int height;
		
		Resolution(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
	
	public static enum RecordStatus {
		IDLE, RECORDING, PAUSE, UPLOADING,
	}
	
	public static enum AudioEncoderType {
		AMR_NB,
		AAC;
	}
	
	/**
	 * force all running Manager instance in this process to use
	 * a particular authorize method
	 * @param type described which authorize like HANDSHAKE_CLEAR_PASSWORD or HANDSHAKE_MD5_CHALLENGE
	 * @return true - success false - fail
	 */
	public static boolean forceAuthenMode(int type) {
		// Accepts types 1 to 3. tryLogin sends a packet only for 2 and 3, so type 1 is stored but
		// produces no login.
		boolean bret = true;
		if (type <= Manager.HANDSHAKE_MD5_CHALLENGE && type >= 1) {
			authType = type;
		} else {
			bret = false;
		}
		return bret;
	}
	
	public static List<CameraID> inQuireCameras() {
		// Rebuilds the list from scratch. On MODEL_HIK it lists the two HIK cameras; otherwise it
		// lists one entry per Android camera by facing direction. It does not de-duplicate, so two
		// back-facing cameras give CAMERA_BACK twice.
		cameraIdList.clear();
		switch (model) {
		case MODEL_HIK:
			cameraIdList.add(CameraID.CAMERA_HIK_IN);
			cameraIdList.add(CameraID.CAMERA_HIK_EXT);
			break;

		default:
			// Camera.getNumberOfCameras and CameraInfo exist only from API 9 on. Older devices are
			// assumed to have just the back camera.
			if (Build.VERSION.SDK_INT >= 9) {
				int cameraNum = Camera.getNumberOfCameras();
				for (int i = 0; i < cameraNum; ++i) {
					Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						cameraIdList.add(CameraID.CAMERA_BACK);
					}
					
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						cameraIdList.add(CameraID.CAMERA_FRONT);
					}
				}
			} else {
				cameraIdList.add(CameraID.CAMERA_BACK);
			}
			
			break;
		}
		
		//UM030C camera
		if (UM030CCamera.isLibraryExist()) {
			if (UmCamera.getUmInstance().isExist())
			cameraIdList.add(CameraID.CAMERA_UM030C);
		}
		
		return cameraIdList;
	}
	
	/**
	 * get a list of all supported video resolution
	 * @return a list of Resolution
	 */
	public static List<Resolution> getSupportedVideoResolutions() {
		// Delegates to the VideoRecorder singleton. setVideoResolution checks requests against
		// this list.
		return VideoRecorder.getInstance().getSupportedVideoSizes();
	}
	
	/**
	 * Init core, this method should be called firstly.
	 * @param context means Application's context
	 * @param aHandler is used to notify Application some events, such as error report
	 * @return 0 - success
	 */
	public static int init(Activity context, AHandler aHandler) {
		// Stores the activity, its content resolver and the event handler in statics, so this call
		// must come before anything that reads them.
		Manager.contentResolver = context.getContentResolver();
		Manager.context = context;
		Manager.aHandler = aHandler;
		
		Log.i(TAG, "cpu:" + Build.CPU_ABI);
		Log.i(TAG, "model: " + Build.MODEL);
		Log.i(TAG, "device: " + Build.DEVICE);
		
		// Matches Build.MODEL against known device strings. Most use an exact, case-insensitive
		// match; one uses a prefix and one a substring. The first match wins, and anything else
		// falls back to MODEL_GENERAL.
		if (Build.MODEL.compareToIgnoreCase("GT-N7102") == 0) {
			model = MODEL_SS_NOTE2;
        } else if (Build.MODEL.toUpperCase(Locale.ENGLISH).startsWith("DS-6102HL")) {
	        model = MODEL_HIK;
	        minFps = maxFps = 24;
        } else if (Build.MODEL.compareToIgnoreCase("I9008?") == 0) {
        	model = MODEL_I9008;
        } else if (Build.MODEL.compareToIgnoreCase("MI 2") == 0) {
			model = MODEL_MI2;
		} else if (Build.MODEL.compareToIgnoreCase("RG220") == 0) {
			model = MODEL_RG220;
		} else if (Build.MODEL.compareToIgnoreCase("Giant") == 0) {
			model = MODEL_GIANT;
		} else if (Build.MODEL.compareToIgnoreCase("EK-GC110") == 0) {
			model = MODEL_EK_GC110;
		} else if (Build.MODEL.compareToIgnoreCase("EK-GC100") == 0) {
			model = MODEL_EK_GC100;
		} else if (Build.MODEL.compareToIgnoreCase("Glass 1") == 0) {
			model = MODEL_GLASS_1;
		} else if (Build.MODEL.compareToIgnoreCase("\"Board Serials\"") == 0) {
			model = MODEL_BOARD_SERIAL;
		} else if (Build.MODEL.compareToIgnoreCase("GT-P3100") == 0) {
			model = MODEL_SS_TAB2;
		} else if (Build.MODEL.compareToIgnoreCase("SM-T211") == 0) {
			model = MODEL_SS_TAB3;
		} else if (Build.MODEL.compareToIgnoreCase("SM-N7508V") == 0) {
			model = MODEL_SS_NOTE3;
		} else if (Build.MODEL.compareToIgnoreCase("MI-2SC") == 0) {
			model = MODEL_MI2_SC;
		} else if (Build.MODEL.compareToIgnoreCase("SM-C101") == 0) {
			model = MODEL_SS_SMC101;
		} else if (Build.MODEL.contains("G610")) {
			model = MODEL_G610;
		} else if (Build.MODEL.compareToIgnoreCase("HUAWEI P7-L09") == 0) {
			model = MODEL_P7_L09;
		} else {
			model = MODEL_GENERAL;
		}
        
		// Must run after model is set, because inQuireCameras branches on model. The first camera
		// found becomes the default.
		inQuireCameras();//init cameraIdList;
		
		if (cameraIdList.size() > 0) {
			cameraId = cameraIdList.get(0);
		}
		
		if (Build.VERSION.SDK_INT >= 18) {
			Log.i(TAG, "With egl video process");
			// EGL processing stays off on these two models even on SDK 18 or later.
			if (MODEL_SS_NOTE3 != model && MODEL_MI2_SC != model) {
				withEGL = true;
			}
		}
		return 0;
	}
	
	/**
	 * set preview size
	 * @param width preview width
	 * @param height preview height
	 */
	public static void setPreviewSize(int width, int height) {
		// Only stores the size; no preview is restarted here.
		Manager.previewWidth = width;
		Manager.previewHeight = height;
	}
	
	public static void setPictureSize(int width, int height) {
		picutreResolution = new Resolution(width, height);
	}
	
	/**
	 * A camera change is refused while previewing or recording. On success, the recorder and
	 * camera are released so the next start opens the new id. Passing the current id returns true
	 * without doing anything.
	 */
	public static boolean setCameraId(CameraID id) {
		boolean ret = true;
		if (id != Manager.cameraId) {
			if (((ACamera)ACamera.getInstance()).previewing) {
				Log.e(TAG, "cannot switch camera because previewing");
				ret = false;
			} else if (VideoRecorder.getInstance().isRecording) {
				Log.e(TAG, "cannot switch camera because recording");
				ret = false;
			} else {
				VideoRecorder.getInstance().release();
				ACamera.getInstance().release();
				Manager.cameraId = id;
			}
		}
		return ret;
	}
	
	/**
	 * Unlike setCameraId, this works during a preview: it stops and releases the camera, then
	 * starts a preview on the new one. It applies only to AndroidCamera and fails when the list
	 * shows no other camera.
	 */
	public static boolean switchCamera(CameraID cameraId) {
		if (cameraId == Manager.getCurrentCameraId()
				|| !(ACamera.getInstance() instanceof AndroidCamera)) {
			return false;
		} else {
			List<CameraID> lst = Manager.inQuireCameras();
			// No cameras, or one camera that is already in use, leaves nothing to switch to.
			if (0 == lst.size()
					|| (1 == lst.size() && lst.get(0) == Manager.getCurrentCameraId())) {
				return false;
			} else {
				if (Manager.isPreviewing()) {
					ACamera.getInstance().stopPreview();
					ACamera.getInstance().release();
				}
				
				if (lst.contains(cameraId)) {
					Manager.cameraId = cameraId;
					Manager.startPreview();
					// The flag is raised only after the new preview has started.
					switchCamera = true;
				} else {
					return false;
				}
			}
		}
		return true;
	}
	
	public static CameraID getCurrentCameraId() {
		return Manager.cameraId;
	}
	
	public static void setVideoFpsRange(int min, int max) {
		// Restarts the preview through applySetting only when the range really changes, so
		// repeating the same values costs nothing.
		if (min !=minFps || max != maxFps) {
			minFps = min;
			maxFps = max;
			applySetting();
		}
	}
	
	/**
	 * Because on some networks, we cannot guarantee sending data at any time,
	 * sometimes we should set this flag to enable Manager adjust frame sending
	 * rate according to sending speed. definitely, when networking is good
	 * enough, we could set this flag to false.
	 * @param flag set it 'true' if networking is drift or you don't know state of network;
	 * otherwise, set it false.
	 */
	public static void setNetWorkingAdaptive(boolean flag) {
		isNetWorkingAdaptive = flag;
	}
	
	/**
	 * This sleep method is good for avc stream. It gradually increases sleep time when 
	 * networking becomes more and more drift so that it is friendly and smooth to users' eyes.
	 * @param delta represents how many fileCache data wanna be consumed
	 * @return never return true
	 */
	private static  boolean slowdownSleep(int delta) {
		// The sleep resets once the cache has drained. Otherwise it grows by delta/1024 ms per
		// call. For example, a delta of 51200 bytes adds 50 ms each time until the 300 ms cap.
		if (FileCache.getInstance().remaining() == 0) {
			slowDownSleep = 0;
		} else {
			slowDownSleep += delta / 1024;
		}
		
		// Runs once. The loop only gives the cap-and-sleep step a scope; an interrupted sleep is
		// ignored.
		do {
			if (slowDownSleep > 0) {
				if (slowDownSleep > 300) {
					slowDownSleep = 300; // max sleep 300 ms
				}
				Log.i(TAG, "delta: " + delta + " sleep:" + slowDownSleep);
				try {
					Thread.sleep(slowDownSleep);
				} catch (Exception e) {
				}
			} else {
				slowDownSleep = 0;
			}
		} while(false);
		
		return false;
	}
	
	/**
	 * This method tries to slow down recording speed by skipping some video frame.
	 */
	private final static boolean skipFrame1(int delta) {
		boolean flag = true;
		
		if (skipTime > 0) {
			skipTime--;
			if (skipTime % 2 > 0) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			if (delta > 0) {
				skipTime = delta/1024;
			} else {
				flag = false;
			}
		}
		
		return flag;
	}
	
	/**
	 * Works out the queue depth in 20 KB frames. With 102400 bytes queued, count is 5; 30 % 5 is
	 * 0, so the frame is kept. With 143360 bytes, count is 7; 30 % 7 is 2, so the frame is
	 * skipped. With one frame or less queued, the frame is skipped only when delta is positive.
	 */
	private final static boolean skipFrame(int delta) {
		boolean flag = true;
		
		// 1 frame = 20k
		int count = FileCache.getInstance().remaining() / (20 * 1024);
		
		if (count > 1) {
			if (30 % count > 0) {
				flag = true;
			} else {
				flag = false;
			}
		} else {
			if (delta <= 0) { // don't skip any frame
				flag = false;
			}
		}
		
		return flag;
	}
	
	/**
	 * before sending any data, call this method to decide
	 * how to slow down sending according to sending speed
	 * and latest slow down status.
	 * @param sleep specify how to adjust, true - sleep method, false - skip frame method
	 */
	static boolean slowdown(boolean sleep) {
		// Does nothing unless adaptive mode is on. The sleep path always returns false, so only
		// the skip path can ask the caller to drop a frame.
		boolean ret = false;
		if (FileCache.getInstance() != null && isNetWorkingAdaptive) {
			// remainingDelta is read once here and passed to whichever strategy runs.
			int delta = FileCache.getInstance().remainingDelta();
			if (sleep) {
				ret = slowdownSleep(delta);
			} else {
				ret = skipFrame(delta);
			}
		}
		
		return ret;
	}
	
	private static boolean doClearPassAuth() {
		Log.d(TAG, "do Clear Password auth");
		// Builds the type 0x01fa login packet with param 2, matching HANDSHAKE_CLEAR_PASSWORD.
		// Options carry the username (14), the password (17), an optional service code (18),
		// client type 10 (1) and the SDK version (2). The packet is queued in FileCache.
		Pkt pkt = new Pkt();
		PktOpt opt1 = new PktOpt();
		PktOpt opt2 = new PktOpt();
		PktOpt opt3 = new PktOpt();
		PktOpt opt4 = new PktOpt();
		PktOpt opt5 = new PktOpt();
		pkt.setType((short) 0x01fa);
		pkt.setParam((short) 2);
		opt1.setOptString(14, username);
		pkt.addOpt(opt1);
		opt2.setOptString(17, password);
		pkt.addOpt(opt2);
		// The service code option is left out when none was given.
		if (serviceCode != null) {
			opt3.setOptString(18, serviceCode);
			pkt.addOpt(opt3);
		}

		opt4.setOptUint16(1, (short)10); // client type
		pkt.addOpt(opt4);
		opt5.setOptUint32(2, getSdkVersion());
		pkt.addOpt(opt5);
		pkt.finish();
		FileCache.getInstance().writePacket(pkt);
		return true;
	}
	
	/**
	 * Same login packet with param 3. It sends the challenge hash as binary option 15 in place of
	 * the plain password. If hashing throws, for example because no challenge bytes were stored,
	 * it returns false and queues nothing.
	 */
	private static boolean doChallengeAuth() {
		byte[] encryptedStr = null; 
		try {
			encryptedStr = Manager.getChallengHash(password, authChallengeBytes);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		Pkt pkt = new Pkt();
		PktOpt opt1 = new PktOpt();
		PktOpt opt2 = new PktOpt();
		PktOpt opt4 = new PktOpt();
		pkt.setType((short) 0x01fa);
		pkt.setParam((short) 3); // use md5 challenge authentication
		opt1.setOptString(14, username);
		pkt.addOpt(opt1);
		opt2.setOptBin(15, encryptedStr, 0, encryptedStr.length);
		pkt.addOpt(opt2);
		opt4.setOptUint16(1, (short) 10); // client type
		pkt.addOpt(opt4);
		// opt2 is reused only as a variable; each new option gets a fresh PktOpt, because the
		// earlier instance has already been added to the packet.
		opt2 = new PktOpt();
		opt2.setOptUint32(2, getSdkVersion());
		pkt.addOpt(opt2);
		if (serviceCode != null) {
			opt2 = new PktOpt();
			opt2.setOptString(18, serviceCode);
			pkt.addOpt(opt2);
		}
		pkt.finish();
		FileCache.getInstance().writePacket(pkt);
		return true;
	}
	
	private static byte[] getChallengHash(String password , byte[] challenge) throws NoSuchAlgorithmException {
		// Computes MD5(MD5(password) followed by challenge). The inner digest is 16 bytes, which
		// is why exactly 16 bytes of hashPwd are fed back in.
		MessageDigest digest=java.security.MessageDigest.getInstance("MD5");
		digest.reset();
		password.getBytes();
		digest.update(password.getBytes(), 0, password.length());//将密码取Hash值
		byte []hashPwd = digest.digest().clone();
		digest.reset();
		digest.update(hashPwd, 0, 16);
		digest.update(challenge, 0, challenge.length);//接受对方作为挑战的字符串
		byte []newPwd = digest.digest();
		return newPwd;
	}
	
	/**
	 * try to login
	 */
	public static void tryLogin(String username, String password, String scode) {
		// The credentials are stored even when authType is 0 or 1, in which case no packet is
		// sent.
		Manager.username = username;
		Manager.password = password;
		Manager.serviceCode = scode;
		switch (authType) {
		case Manager.HANDSHAKE_CLEAR_PASSWORD:
			doClearPassAuth();
			break;
			
		case Manager.HANDSHAKE_MD5_CHALLENGE:
			doChallengeAuth();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Pass-through to whichever ACamera implementation is active. The same goes for the
	 * picture-size and fps queries below.
	 */
	public static void takePicture(String path, int degress, int quality) {
		ACamera.getInstance().takePicture(path, degress, quality);
	}
	
	public static List<Camera.Size> getSupportedPictureSizes() {
		return ACamera.getInstance().getSupportedPictureSizes();
	}
	
	public static List<int[]> getSupportedFps() {
		return ACamera.getInstance().getSupportedFps();
	}
	
	public static boolean uploadFile(String path) {
		// Queues the file's data in FileCache and always reports true; pushFileData gives no
		// result to check.
		FileCache.getInstance().pushFileData(path);
		return true;
	}
	
	public static RecordStatus getRecordStatus() {
		return recordStatus;
	}
	
	public static boolean isConnected() {
		return Connection.getInstance().isConnected();
	}
	
	public static AHandler getHandler() {
		return aHandler;
	}
	
	static Activity getContext() {
		return context;
	}
	
	public static Resolution getCurrentVideoResolution() {
		return Manager.videoResolution;
	}
	
	public static void setNetTimeout(int timeout) {
		// Written into a static on Connection, so it affects the next connection attempt started
		// by any of the init methods.
		Connection.timeout = timeout;
	}
	
    /**
     * Init network and start the connection thread.
     * @param ip PassServer's ip or domain
     * @param port PassServer's port
     * @param timeout network connecting timeout value
     * @return true - success false - fail
     */
    public static boolean initNet(final String ip, final int port, final int timeout, final String serviceCode, final int buffSize) {
    	boolean ret = false;
    	// Only one connection may run at a time. Otherwise it returns false and keeps the existing
    	// session.
    	if (!Connection.getInstance().isConnected()
        		&& !Connection.getInstance().isRunning()) {
        	// Resetting the cache drops anything queued by a previous session before the new
        	// thread starts reading it.
        	FileCache.getInstance().reset();
        	// Clearing httpApiUrl while setting the PS address and port selects the PS path for
        	// the Connection thread started below.
        	Connection.getInstance().httpApiUrl = null;
        	Connection.getInstance().psAddress = ip;
        	Connection.getInstance().psPort = port;
        	Connection.getInstance().serviceCode = serviceCode;
        	Connection.getInstance().buffSize = buffSize;
        	
        	setNetTimeout(timeout);
    		new Thread(Connection.getInstance()).start();
    		ret = true;
        } else {
        	Log.w(TAG, "Connection is already exists.");
        }
    	return ret;
    }
    
    /**
     * start connect to VS server to avoid logging process
     * @param domain vs server domain
     * @param port vs server port
     * @param timeout network connecting timeout value
     */
    public static boolean connectVS(final String domain, final int port, final int timeout, final String serviceCode, final int buffSize) {
    	boolean ret = false;
    	if (!Connection.getInstance().isConnected()
        		&& !Connection.getInstance().isRunning()) {
        	FileCache.getInstance().reset();
        	// PS address, PS port and HTTP URL are all cleared so that only the VS address and
        	// port remain for the new thread.
        	Connection.getInstance().psAddress = null;
        	Connection.getInstance().psPort = 0;
        	Connection.getInstance().httpApiUrl = null;
        	Connection.getInstance().vsAddress = domain;
        	Connection.getInstance().vsPort = port;
        	Connection.getInstance().serviceCode = serviceCode;
        	Connection.getInstance().buffSize = buffSize;
        	
        	setNetTimeout(timeout);
    		new Thread(Connection.getInstance()).start();
    		ret = true;
        } else {
        	Log.w(TAG, "Connection is already exists.");
        }
    	return ret;
    }

    /**
     * Same guard and reset as initNet, but it sets only the HTTP API URL. vsAddress is not cleared
     * here.
     */
    public static boolean connectCloud(String url, int timeout, String serviceCode, int buffSize){
        boolean ret = false;
        if (!Connection.getInstance().isConnected()
                && !Connection.getInstance().isRunning()) {

            FileCache.getInstance().reset();
            Connection.getInstance().psAddress = null;
            Connection.getInstance().psPort = 0;
            Connection.getInstance().httpApiUrl = url;
            Connection.getInstance().serviceCode = serviceCode;
            Connection.getInstance().buffSize = buffSize;

            setNetTimeout(timeout);
            new Thread(Connection.getInstance()).start();

            ret = true;
        } else {
            Log.w(TAG, "Connection is already exists.");
        }

        return ret;
    }

    public static boolean disconnect() {
    	// close always reports success to the caller.
    	Connection.getInstance().close();
    	return true;
    }
    
    public static boolean updateLocationInfo(double latitude, double longitude, double accuracy) {
    	// Records a position supplied by the app, stamped with the current time, through the same
    	// LocationInfo.push used by the listener below.
    	LocationInfo.push(latitude, longitude, accuracy, System.currentTimeMillis());
    	return true;
  }
    
    public static boolean toggleLocationUpdate(LocationManager locationManager, boolean status, int interval) {
    	boolean ret = true;
    	do {
			// The loop runs once and gives early exits through break. A null manager is the only
			// failure that returns false.
			if (locationManager == null) {
				ret= false;
				Log.w(TAG, "LocationManager instance is null");
				break;
			}
			// Turning updates off with no listener ever made is a no-op. With a listener, its
			// updates are removed but the object is kept for the next time updates are turned on.
			if (locationListener == null && status == false) {
				break;
			}
			
			if (locationListener != null && status == false) {
				locationManager.removeUpdates(locationListener);
				break;
			}
			
			// The listener is created once and reused, so repeated enable calls register the same
			// object again instead of piling up new ones.
			if (locationListener == null){
				locationListener = new LocationListener() {
					
					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
						Log.i(TAG, String.format("%s status changed", provider));
					}
					
					@Override
					public void onProviderEnabled(String provider) {
						Log.i(TAG, String.format("%s is enabled", provider));
					}
					
					@Override
					public void onProviderDisabled(String provider) {
						Log.i(TAG, String.format("%s is disabled", provider));
					}
					
					@Override
					public void onLocationChanged(Location location) {
						if (location != null) {
							Log.i(TAG, String.format("Location changed : Lat: %f Lng: %f Ac: %f", 
									location.getLatitude(), location.getLongitude(), location.getAccuracy()));
							LocationInfo.push(location.getLatitude(),
									location.getLongitude(), location.getAccuracy(), System.currentTimeMillis());
						}
					}
				};
			}
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, interval, 0, locationListener);
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, interval, 0, locationListener);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, locationListener);
		} while(false);
    	return ret;
    }
    
    static void endStream() {
    	// Queues a bare type 0x01ff packet with no options after any earlier packets in FileCache.
    	Pkt pkt = new Pkt();
    	pkt.setType((short) 0x01ff);
    	pkt.finish();
    	FileCache.getInstance().writePacket(pkt);
    }
    
    static boolean newStream(
    		short streamType,
    		String lat,
    		String lng,
    		String heading,
    		boolean automobile,
    		boolean isVideoAvcc,
    		int videoType,
    		int audioType,
    		Resolution resolution,
    		int fps,
    		byte[] decoderConfigData,
    		int audioChannels,
    		int audioSamplerate,
    		String deviceProvider,
    		String deviceIdentifier) {
    	Pkt pkt = new Pkt();
    	PktOpt opt = null;
    	
		// Builds the type 0x01fe stream-start packet. The param carries the record mode's stream
		// type, and each option tag holds one stream property.
		pkt.setType((short) 0x01fe); // stream start
		pkt.setParam(streamType);
		
		opt = new PktOpt();
		int height, width;
		// With forcePortrait set, width and height are swapped, so 1280x720 is announced as
		// 720x1280.
		if (Manager.forcePortrait) {
			width = resolution.height;
			height = resolution.width;
		} else {
			width = resolution.width;
			height = resolution.height;
		}
		opt.setOptUint16(201, (short) width);
		pkt.addOpt(opt);
		
		opt = new PktOpt();
		opt.setOptUint16(202, (short) height);
		pkt.addOpt(opt);
    
		if (heading != null) {
			opt = new PktOpt();
			opt.setOptString(205, heading);
			pkt.addOpt(opt);
		}
		
		// Option 204 is sent only for non-automobile streams, holding 0.
		if (!automobile) {
			opt = new PktOpt();
			opt.setOptUint8(204, (byte) 0);
			pkt.addOpt(opt);
		}
		
		opt = new PktOpt();
		opt.setOptInt32(209, videoType);
		pkt.addOpt(opt);

		opt = new PktOpt();
		opt.setOptInt32(227, audioType);
		pkt.addOpt(opt);
		
		
		opt = new PktOpt();
		opt.setOptInt8(228, (byte) audioChannels);
		pkt.addOpt(opt);
		
		opt = new PktOpt();
		opt.setOptInt32(229, audioSamplerate);
		pkt.addOpt(opt);
		
		opt = new PktOpt();
		opt.setOptUint8(230, (byte) fps);
		pkt.addOpt(opt);
		
		// The device provider and identifier are sent only as a pair; if either is null, both are
		// left out.
		if (deviceProvider != null && deviceIdentifier != null) {
			opt = new PktOpt();
			opt.setOptString(223, deviceProvider);
			pkt.addOpt(opt);
			
			opt = new PktOpt();
			opt.setOptString(232, deviceIdentifier);
			pkt.addOpt(opt);
		}

		opt = new PktOpt();
		// Option 221 is 0 when the video is AVCC and 1 otherwise.
		if (isVideoAvcc) {
			opt.setOptUint8(221, (byte) 0);
		} else {
			opt.setOptUint8(221, (byte) 1);
		}
		pkt.addOpt(opt);

		if (decoderConfigData != null) {
			opt = new PktOpt();
			opt.setOptBin(231, decoderConfigData, 0, decoderConfigData.length);
			pkt.addOpt(opt);
		}
		
		if (lat != null) {
			opt = new PktOpt();
			opt.setOptString(239, lat);
			pkt.addOpt(opt);
		}
		
		if (lng != null) {
			opt = new PktOpt();
			opt.setOptString(240, lng);
			pkt.addOpt(opt);
		}
		
		pkt.finish();

		FileCache.getInstance().writePacket(pkt);
    	return true;
    }
    
    static boolean applySetting() {
    	// Settings stored in statics reach the camera only when a preview starts, so a running
    	// preview is restarted. When nothing is previewing, the next startPreview picks them up.
    	if (ACamera.getInstance().isPreviewing()) {
    		ACamera.getInstance().stopPreview();
    		ACamera.getInstance().startPreview();
    	}
        return true;
    }
    
    public static int getCacheRemaining() {
    	return FileCache.getInstance().remaining();
    }
    
    /**
     * Get current recording video's length in millis
     */
    public static long getRecordDuration() {
    	// Elapsed time minus finished pauses. For example, with recording started at 0, now 10000
    	// and pauseDuration 3000, the result is 7000. During a pause the open pause is not yet
    	// counted, because resumeRecord adds it only on resume. Outside RECORDING and PAUSE the
    	// result is 0.
    	return (recordStatus == RecordStatus.RECORDING || recordStatus == RecordStatus.PAUSE) ?
    			(System.currentTimeMillis() - recordingTS - pauseDuration) : 0;
    }
    
    /**
     * Get current recording frame rate
     */
    public static int getCurrentFPS() {
    	// Reports the recorder's current frame rate only while RECORDING; a paused or idle
    	// recorder gives 0.
    	return (recordStatus == RecordStatus.RECORDING) ? VideoRecorder.currentFPS : 0;
    }
    
    /**
     * Return current uploading speed
     */
    public static int getUploadingSpeed() {
    	return Connection.getInstance().getSendSpeed();
    }
    
    public static int getBytesSent() {
    	return Connection.getInstance().getBytesSent();
    }
    
    public static boolean setVideoResolution(int width, int height) {
    	boolean ret = true;
    	do {
	    	boolean found = false;
	    	List<Resolution> videoSizes = getSupportedVideoResolutions();
	    	// The request must exactly match one of the supported sizes; a size not in the list
	    	// returns false and keeps the old resolution.
	    	for (Resolution resolution : videoSizes) {
				if (resolution.width == width && resolution.height == height) {
					found = true;
					break;
				}
			}
	    	if (found == false) {
	    		ret = false;
				Log.w(TAG, String.format("unsupported video resolution %dx%d", width, height));
				break;
			}
	    	// The preview restarts only on a real change. An existing Resolution is changed in
	    	// place, so every holder of the old reference sees the new size.
	    	if (videoResolution == null || width != videoResolution.width
	    			|| height != videoResolution.height) {
	    		if (videoResolution == null) {
	    			videoResolution = new Resolution(width, height);
	    		} else {
	    			videoResolution.width = width;
	    			videoResolution.height = height;
	    		}
	    		applySetting();
	    	}
    	} while(false);
    	return ret;
    }
    
    private static void addStreamType(RecordMode type) {
    	// Keeps the list free of duplicates when branches add the same mode.
    	if (!supportedRecordMode.contains(type)) {
    		supportedRecordMode.add(type);
    	}
    }
    
    private static List<RecordMode> supportedRecordMode = new Vector<RecordMode>();
	/**
	 * Rebuilds the shared list on every call. Order matters: startRecord takes get(0) when no mode
	 * is given, so AndroidCamera devices default to HwAudioAndVideo and the two tablet models
	 * default to HwOnlyAudio.
	 */
	public static final List<RecordMode> getSupportedRecordModes() {
    	supportedRecordMode.clear();
    	ACamera cam = ACamera.getInstance();

    	// The model check comes before the camera type, so these tablets get only the
    	// software-video and hardware-audio set, even on an AndroidCamera.
    	if (MODEL_SS_TAB2 == model || MODEL_SS_TAB3 == model) {
    		addStreamType(RecordMode.HwOnlyAudio);
    		addStreamType(RecordMode.SwOnlyVideo);
    		addStreamType(RecordMode.SwVideoHwAudio);
    		// Modes that record audio in software are offered only while the codec is 153, the
    		// value set for AMR_NB.
    		if (audioCodecType == 153) {
    			addStreamType(RecordMode.SwAudioAndVideo);
    			addStreamType(RecordMode.SwOnlyAudio);
    		}
    	} else if (cam instanceof AndroidCamera) {
    		addStreamType(RecordMode.HwAudioAndVideo);
    		addStreamType(RecordMode.HwOnlyVideo);
    		addStreamType(RecordMode.HwOnlyAudio);
    		addStreamType(RecordMode.SwOnlyVideo);
    		addStreamType(RecordMode.SwVideoHwAudio);
    		if (audioCodecType == 153) {
    			addStreamType(RecordMode.SwAudioAndVideo);
    			addStreamType(RecordMode.SwOnlyAudio);
    			addStreamType(RecordMode.HwVideoSwAudio);
    		}
    	} else if (cam instanceof UmCamera) {
    		addStreamType(RecordMode.HwOnlyVideo);
    		if (audioCodecType == 153) {
    			addStreamType(RecordMode.HwVideoSwAudio);
    			addStreamType(RecordMode.SwOnlyAudio);
    		}
		} else if (MODEL_HIK == model) { // HIK Camera
			addStreamType(RecordMode.HwAudioAndVideo);
			addStreamType(RecordMode.HwOnlyAudio);
			addStreamType(RecordMode.HwOnlyVideo);
    	}
    	
    	return supportedRecordMode;
    }
    
    public static boolean pauseRecord() {
    	boolean bret = true;
    	do {
	    	// Only a running recording can pause. The camera is released while paused, and
	    	// lastPauseTS marks when the pause started.
	    	if (recordStatus != RecordStatus.RECORDING) {
	    		bret = false;
	    		break;
	    	}
	    	
	    	recordStatus = RecordStatus.PAUSE;
			lastPauseTS = System.currentTimeMillis();
			ACamera.getInstance().stopPreview();
			ACamera.getInstance().release();
    	} while(false);
    	return bret;
    }
    
    public static boolean resumeRecord() {
    	boolean bret = true;
    	do {
    		// Only a paused recording can resume. The preview restarts only when the mode has
    		// video. The time paused is then added to pauseDuration so getRecordDuration leaves it
    		// out.
    		if (recordStatus != RecordStatus.PAUSE) {
    			bret = false;
    			break;
			}
    		
    		if (hasVideo) {
    			startPreview();
			}
    		switchCamera = true;
    		recordStatus = RecordStatus.RECORDING;
    		if (lastPauseTS > 0) {
    			pauseDuration += (int)(System.currentTimeMillis() - lastPauseTS);
        		lastPauseTS = 0;
			}
    	} while(false);
    	return bret;
    }
    
    /**
     * set audio encoder parameters
     * @param encodeType AMR_NB or AAC
     * @param audioChannels 1-single channel, 2 - dual channel
     * @param audioBitrate in bps
     */
    public static boolean setAudioRecorderParams(AudioEncoderType encodeType, int audioChannels, int audioSampleRate, int audioBitrate) {
    	boolean hasSet = true;
    	// For AMR_NB, the passed channels, sample rate and bitrate are ignored and replaced by 1,
    	// 8000 and 12200. Only AAC takes the caller's values. A null type returns false and
    	// changes nothing.
    	if (AudioEncoderType.AMR_NB == encodeType) {
    		audioCodecType = 153;
			Manager.audioSampleRate = 8000;
			Manager.audioChannels = 1;
			Manager.audioBitrate = 12200;
		} else if (AudioEncoderType.AAC == encodeType) {
			audioCodecType = 157;
			Manager.audioSampleRate = audioSampleRate;
			Manager.audioChannels = audioChannels;
			Manager.audioBitrate = audioBitrate;
		} else {
			hasSet = false;
		}
    	return hasSet;
    }
    
    /**
     * start to record
     * @param recordMode specify a record mode
     * @param videoBitRate set video encoder bitrate
     * @param saveVideoFile whether save video to local file
     * @param offline  offline mode, don't upload video to vcm server
     * @param lat latitude sent with the new stream
     * @param lng longitude sent with the new stream
     */
    public static boolean startRecord(RecordMode recordMode, int videoBitRate, boolean saveVideoFile,
    		boolean offline, String lat, String lng) {
    	boolean ret = true;
    	// The loop runs once. Every failure sets ret to false and breaks; success ends with ret
    	// true, which ends the loop.
    	do {
    		if (recordStatus != RecordStatus.IDLE) {
    			Log.w(TAG, "Not in idle status , abort start...");
    			ret = false;
    			break;
    		}
    		
    		// setVideoResolution must have succeeded first, because newStream and the Muxer read
    		// this size.
    		if (videoResolution == null) {
    			Log.e(TAG, "Cannot start record, because video resolution have not been set");
    			ret = false;
    			break;
    		}
    		
    		if (recordMode == null) {
    			Manager.recordMode = Manager.getSupportedRecordModes().get(0);
    		} else {
    			// reset preview, because sw/hw video capture mode difference
    			if (Manager.recordMode != recordMode
    					&& (isHwVideoEncoder(recordMode) != isHwVideoEncoder(Manager.recordMode))
    					&& Manager.isPreviewing()) { 
					stopPreview();
				}
    			Manager.recordMode = recordMode;
    		}
    		
    		// Checked after assignment, so a mode the device does not offer leaves
    		// Manager.recordMode set but status IDLE.
    		if (!Manager.getSupportedRecordModes().contains(Manager.recordMode)) {
    			Log.e(TAG, "unsupport record mode :" + Manager.recordMode);
    			ret = false;
    			break;
    		}
    		
    		Log.i(TAG, "START recording ...");
    		
    		pauseDuration = 0;
    		slowDownSleep = 0;
    		
			// Maps the mode to what is captured and whether video and audio come from
			// MediaRecorder. Video uses MediaRecorder only for hardware video below SDK 16.
			switch (Manager.recordMode) {
			case SwOnlyAudio:
				hasAudio = true;
				hasVideo = false;
				videoFromMediaRecorder = false;
				audioFromMediaRecorder = false;
				break;
			case SwOnlyVideo:
				hasAudio = false;
				hasVideo = true;
				videoFromMediaRecorder = false;
				break;
			case SwAudioAndVideo:
				hasAudio = true;
				hasVideo = true;
				videoFromMediaRecorder = false;
				audioFromMediaRecorder = false;
				break;
			case HwOnlyAudio:
				hasAudio = true;
				hasVideo = false;
				videoFromMediaRecorder = false;
				audioFromMediaRecorder = true;
				break;
			case HwOnlyVideo:
				hasVideo = true;
				hasAudio = false;
				if (Build.VERSION.SDK_INT < 16) {
					videoFromMediaRecorder = true;
				}
				break;
			case HwAudioAndVideo:
				if (Build.VERSION.SDK_INT < 16) {
					videoFromMediaRecorder = true;
				} else {
					videoFromMediaRecorder = false;
				}
				hasAudio = true;
				hasVideo = true;
				audioFromMediaRecorder = true;
				break;
			case HwVideoSwAudio:
				if (Build.VERSION.SDK_INT < 16) {
					videoFromMediaRecorder = true;
				} else {
					videoFromMediaRecorder = false;
				}
				hasAudio = true;
				hasVideo = true;
				audioFromMediaRecorder = false;
				break;
			case SwVideoHwAudio:
				videoFromMediaRecorder = false;
				hasAudio = true;
				hasVideo = true;
				audioFromMediaRecorder = true;
				break;
			default:
				break;
			}
			
			// Offline mode is honoured only on the MediaRecorder video path; on all other paths it
			// is forced off.
			if (videoFromMediaRecorder) {
				Manager.offline = offline;
			} else {
				Manager.offline = false; //meaningful only when videoFromMediaRecorder true 
			}
			
			Manager.videoBitRate = videoBitRate;
			
			// HIK devices always use codec 157, mono, 16000 Hz and no MediaRecorder, whatever the
			// mode or setAudioRecorderParams chose. A UM030C camera also disables MediaRecorder
			// video.
			if (MODEL_HIK == model) {
				audioCodecType = 157;
				audioChannels = 1;
				audioSampleRate = 16000;
				videoFromMediaRecorder = false;
				audioFromMediaRecorder = false;
				
            } else if (CameraID.CAMERA_UM030C == cameraId) {
                videoFromMediaRecorder = false;
            }
			
			Manager.saveVideoFile = saveVideoFile;
			
			AHandler.resetStreamInfo();
			
			Connection.getInstance().resetSendedBytes();
			
			VideoRecorder videoRecoder = VideoRecorder.getInstance();
			
			// Offline recording always saves to a file and sends no stream-start packet.
			if (Manager.offline) {
				Manager.saveVideoFile = true;
				ret = videoRecoder.prepare();
				if (!ret) break;
			} else {
				
				// send new stream packet
				byte[] magicData = null;
				// For HRecorder the codec config data must be available right after prepare; it
				// goes into the stream-start packet as option 231, and without it the start is
				// aborted.
				if (hasVideo) {
					ret = videoRecoder.prepare();
					if (!ret) break;
					if (videoRecoder instanceof HRecorder) {
						magicData = ((HRecorder)videoRecoder).getMagicData();
						if (magicData == null) {
							Log.e(TAG, "Get video magic data failed.");
							ret = false;
							break;
						}
					}
				}
				// The stream is always announced as 30 fps, AVCC and automobile, with no heading
				// or device fields, whatever the fps range is.
				ret = newStream((short)Manager.recordMode.toStreamType(), lat, lng, null,
						true, true, videoRecoder.getCodecType(), audioCodecType, videoResolution,
						30, magicData, audioChannels, audioSampleRate, null, null);
				if (!ret) break;
			}
			
			//handle data might exists in filecache from last record
			FileCache.getInstance().clear();
			
			// The Muxer writes the local file only on non-MediaRecorder paths. A codec type of 0
			// stands for an absent track. An open failure is only logged, and recording continues
			// without the file.
			if (!videoFromMediaRecorder) {
				int audioType = 0;
				int videoType = 0;
				if (hasAudio) {
					audioType = audioCodecType;
				}
				if (hasVideo) {
					videoType = videoRecoder.getCodecType();
				}
				if (Manager.saveVideoFile) {
					int lret = Muxer.getInstance().open(videoType, videoResolution.width,
							videoResolution.height, Manager.videoBitRate, audioType, audioSampleRate,
							audioChannels);
					if (lret < 0) {
						Log.e(TAG, "cannot save video to local file, ret: " + lret);
					}
				}
			}
			
			// A HikRecorder is started even in audio-only modes. If start fails, the recorder is
			// released and the status stays IDLE.
			if (hasVideo || (videoRecoder instanceof HikRecorder)) {
				if (!videoRecoder.start()) {
					ret = false;
					Log.e(TAG, "Start VideoRecorder failed");
					VideoRecorder.getInstance().release();
					break;
				} 
			}
			
			// audio is recorded separately only when the video recorder doesn't carry it
			if (hasAudio && !(videoRecoder instanceof HikRecorder)
					&& (videoRecoder instanceof SVRecorder || !hasVideo || videoRecoder instanceof UmRecorder)) {
				// If audio fails, audio, video and, where opened, the Muxer are released, so
				// nothing half-started is left running.
				if (AudioRecorder.getInstance().start(audioCodecType)) {
					ret = true;
				} else {
					ret = false;
					Log.e(TAG, "Start audio recording failed");
					AudioRecorder.getInstance().release();
					VideoRecorder.getInstance().release();
					if (!videoFromMediaRecorder) {
						Muxer.getInstance().release();
					}
					break;
				}
			}


			// The start time and RECORDING status are set last, only after every component has
			// started.
			recordingTS = System.currentTimeMillis();
			Log.i(TAG, "Start recording successfully!");
			recordStatus = RecordStatus.RECORDING;
    	} while (ret==false);
    	return ret;
    }
    
    
    /**
     * Stop record
     * @return true for success , otherwise fail
     */
    public static boolean stopRecord() {
    	boolean ret = true;
    	do {
    		// Both RECORDING and PAUSE can be stopped. Audio stops before the video recorder is
    		// released, and the Muxer is released only on the path where startRecord may have
    		// opened it.
    		if (RecordStatus.RECORDING != recordStatus
    				&& RecordStatus.PAUSE != recordStatus) {
    			Log.w(TAG, "Not in recording , abort stop");
    			ret = false;
    			break;
    		}
    		
    		Log.i(TAG, "Stop recording...");
    		
    		AudioRecorder.getInstance().stop();

    		VideoRecorder.getInstance().release();
    		
    		//reset variables
    		recordStatus = RecordStatus.IDLE;
    		Log.i(TAG, "Stop recording successfully!");
    		
    		if (!videoFromMediaRecorder) {
    			Muxer.getInstance().release();
    		}
    	} while (false);
    	return ret;
    }
    
    public static boolean startPreview() {
    	return ACamera.getInstance().startPreview();
    }
    
    public static boolean stopPreview() {
    	boolean bret = false;
    	do {
    		// Refuses while a recording or pause is active and returns false. Otherwise the camera
    		// is stopped and released.
    		if (RecordStatus.RECORDING == recordStatus
    				|| RecordStatus.PAUSE == recordStatus) {
    			break;
    		}
    		ACamera.getInstance().stopPreview();
    		ACamera.getInstance().release();
    		bret = true;
    	} while(false);
    	return bret;
    }
    
    public static int getMaxZoomLevel() {
    	int ret = 0;
    	// getCamera returns null for non-Android cameras, so this reports 0 for them.
    	Camera cam = getCamera();
    	do {
    		if (cam == null) {
				break;
			}
    		ret = cam.getParameters().getMaxZoom();
    	} while(false);
    	return ret;
    }
    
    public static boolean setZoom(int zoomLevel, boolean smoothZoom) {
    	boolean ret = false;
    	boolean bTmp = false;
    	Camera cam = getCamera();
    	do {
	    	if (cam == null) {
				break;
			}
	    	// Levels above the camera's maximum are rejected before any parameter is touched.
	    	if (zoomLevel > getMaxZoomLevel()) {
				Log.w(TAG, "zoomLevel is too large!");
				break;
			}
	    	Camera.Parameters param = cam.getParameters();
	    	// Smooth zoom is used only when requested and supported; otherwise the level is set
	    	// directly. bTmp routes the non-smooth request to the same direct path.
	    	if (smoothZoom) {
				if (param.isSmoothZoomSupported()) {
					cam.startSmoothZoom(zoomLevel);
					ret = true;
					Log.d(TAG, "set smoothZoom level: " + zoomLevel);
				} else {
					Log.w(TAG, "smoothZoom is not supported!");
					param.setZoom(zoomLevel);
					cam.setParameters(param);
					ret = true;
				}
			} else {
				bTmp = true;
			}
	    	if (bTmp) {
	    		param.setZoom(zoomLevel);
	    		cam.setParameters(param);
	    		Log.d(TAG, "set zoom level: " + zoomLevel);
	    		ret = true;
			}
    	} while(false);
    	return ret;
    }
    
    public static void setGlareScene(boolean autoExposureLock) {
    	// The auto-exposure lock calls exist only from API 14 on. Older devices, unsupported
    	// cameras and non-Android cameras are left unchanged.
    	if (Build.VERSION.SDK_INT >= 14) {
			do {
				Camera cam = getCamera();
				if (cam == null) {
					break;
				}
				Camera.Parameters param = cam.getParameters();
				if (param.isAutoExposureLockSupported()) {
					param.setAutoExposureLock(autoExposureLock);
					try {
						cam.setParameters(param);
					} catch (Exception e) {
						Log.w(TAG, "setting auto exposure lock exception: "+e);
					}
					// Logs the value on the local parameter object, which is the requested value
					// even if setParameters threw.
					Log.i(TAG, "set auto expsure lock: "+param.getAutoExposureLock());
				}
			} while (false);
		}
	}
    
    public static boolean isGlareScene() {
    	boolean ret = false;
    	// Reports false below API 14 or when there is no Android camera, the same as an unlocked
    	// state.
    	if (Build.VERSION.SDK_INT >= 14) {
			do {
				Camera cam = getCamera();
				if (cam == null) {
					break;
				}
				Camera.Parameters param = cam.getParameters();
				ret = param.getAutoExposureLock();
			} while (false);
		}
		return ret;
	}
    
    public static void setExposureCompensation(int value) {
    	Camera cam = getCamera();
    	// No-op for non-Android cameras. A failed setParameters is only logged.
    	if (cam == null) {
			return;
		}
    	Camera.Parameters param = cam.getParameters();
    	if (param.isAutoExposureLockSupported()) {
			param.setExposureCompensation(value);
			try {
				cam.setParameters(param);
			} catch (Exception e) {
				Log.w(TAG, "setting exposure comensation exception: "+e);
			}
			Log.i(TAG, "set exposure compsation: "+param.getExposureCompensation());
		}
	}
    
    public static boolean isZoomSupported() {
    	boolean bret = false;
    	Camera cam = getCamera();
    	if (cam == null) {
			return bret;
		}
    	// Reads the camera's own parameters each call. Both this and the next query return false
    	// or 0 without an Android camera.
    	bret = cam.getParameters().isZoomSupported();
    	return bret;
    }
    
    public static int getMaxNumMeteringAreas() {
    	int ret = 0;
    	Camera cam = getCamera();
    	if (cam == null) {
			return ret;
		}
    	ret = cam.getParameters().getMaxNumMeteringAreas();
    	return ret;
    }
    
    public static boolean forcePortrait(boolean portrait) {
    	boolean bret = false;
    	// The portrait flag may change only when nothing is previewing or recording; otherwise it
    	// returns false.
    	if (!isPreviewing()) {
			Manager.forcePortrait = portrait;
			bret = true;
		}
    	return bret;
    }
    
    public static void updateOrientation(int degrees) {
    	// Applies only when the rotation changes and an Android camera exists. Front cameras are
    	// mirrored, so the angle is computed the other way. Example: a back sensor at 90 with
    	// degrees 0 gives 90; a front sensor at 270 with degrees 90 gives (360 - 0) % 360 = 0.
    	if (Build.VERSION.SDK_INT >= 14 && Manager.orientation != degrees) {
			Camera cam = getCamera();
			if (cam != null) {
				Manager.orientation = degrees;
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId.getValue(), info);
				int result;
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					result = (360 - (info.orientation + degrees) % 360) % 360;
				} else {
					result = (info.orientation - degrees + 360) % 360;
				}
				Log.w(TAG, "orientation: " + info.orientation + " degrees: " + Manager.orientation + " result:" + result);
				cam.setDisplayOrientation(result);
			}
		}
    }
    
    public static void setMeteringAreas(List<Camera.Area> areas) {
    	if (Build.VERSION.SDK_INT >= 14) {
			do {
				Camera cam = getCamera();
				if (cam == null) {
					break;
				}
				Camera.Parameters param = cam.getParameters();
				// A camera reporting zero metering areas is skipped. When supported, the same
				// areas are also set as focus areas.
				if (param.getMaxNumMeteringAreas() == 0) {
					Log.w(TAG, "camera don't support setting metering areas");
					break;
				}
				param.setMeteringAreas(areas);
				param.setFocusAreas(areas);
				try {
					cam.setParameters(param);
				} catch (Exception e) {
					Log.w(TAG, "setting metering area exception: "+e);
				}
			} while (false);
		}
    }
    
    public static void setFocusAreas(List<Camera.Area> areas) {
    	if (Build.VERSION.SDK_INT >= 14) {
			do {
				Camera cam = getCamera();
				if (cam == null) {
					break;
				}
				Camera.Parameters param = cam.getParameters();
				if (param.getMaxNumFocusAreas() == 0) {
					Log.w(TAG, "camera don't support setting focus areas");
					break;
				}
				param.setFocusAreas(areas);
				try {
					cam.setParameters(param);
				} catch (Exception e) {
					Log.w(TAG, "setting focus area exception: "+e);
				}
				// After new focus areas are applied, an autofocus pass runs with no callback.
				cam.autoFocus(null);
			} while (false);
		}
    }
    
    public static boolean isPreviewing() {
    	// Counts as previewing during RECORDING even when the camera itself is not previewing,
    	// such as in audio-only modes.
    	return RecordStatus.RECORDING == recordStatus || ACamera.getInstance().isPreviewing();
    }
    
    public static void setPreviewSurface(SurfaceView surface) {
    	Manager.previewSurface = surface;
    	// The holder is cached along with the view.
    	surfaceHolder = surface.getHolder();
    }
    
    /**
     * convert int to little endian bytes
     */
    static byte[] int2bytes(int value) {
    	// Little-endian bytes: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}. The byte cast keeps the
    	// low 8 bits, so the sign extension from the top mask does not matter.
    	return new byte[] {
    			(byte) (value & 0xff),
    			(byte) ((0xff00 & value) >> 8),
    			(byte) ((0xff0000 & value) >> 16),
    			(byte) ((0xff000000 & value) >> 24)};
    }
    
    /**
     * write int to bytes in big endian
     */
    static void int2bytes_be(int value, byte[] out) {
    	// Big-endian into the caller's array: 0x12345678 gives out[0..3] = {0x12, 0x34, 0x56,
    	// 0x78}. out needs at least 4 elements.
    	out[3] = (byte) (value & 0xff);
    	out[2] = (byte) ((0xff00 & value) >> 8);
    	out[1] = (byte) ((0xff0000 & value) >> 16);
    	out[0] = (byte) ((0xff000000 & value) >> 24);
    }
    
    public static boolean uploadVideoFile(String path, boolean resume) {
    	boolean bret = false;
    	do {
    		// File upload is allowed only in IDLE, so it never competes with a live recording.
    		// doIt must succeed before the upload thread is started.
    		if (RecordStatus.IDLE != recordStatus) {
    			Log.w(TAG, String.format("Manager is busy(%s), cancel upload video file", recordStatus));
    			break;
    		}
    		VideoFile file = new VideoFile();
    		if (!file.doIt(path, resume)) {
    			Log.i(TAG, "try to resume upload file failed");
    			break;
    		}
    		new Thread(file).start();
    		bret = true;
    	} while (false);
    	return bret;
    }
    
    /**
     * The raw Camera exists only for AndroidCamera. Every zoom, exposure, area and orientation
     * helper above returns early when this returns null.
     */
    public static Camera getCamera() {
    	ACamera cam = ACamera.getInstance();
    	if (cam instanceof AndroidCamera) {
			return ((AndroidCamera) cam).getCamera();
		}
    	Log.e(TAG, "cannot return camera, because not general android camera");
    	return null;
    }
    
    public static void deInit() {
    	// stopRecord runs first because stopPreview refuses while the status is RECORDING or
    	// PAUSE.
    	stopRecord();
    	VideoRecorder.getInstance().release();
    	stopPreview();
    }
    
    static long le_bytes2long(byte[] bytes) {
    	long ret = 0;
    	// Reads indices 8 down to 1, so bytes[8] becomes the most significant byte and bytes[1]
    	// the least. The array needs at least 9 elements, and bytes[0] is not read.
    	for (int i = 8; i > 0; i--) {
			ret = (ret << 8) | (bytes[i] & 0xff);
		}
    	return ret;
    }
    
    /**
     * The three modes that use the hardware video encoder. startRecord uses this check to decide
     * when the preview must be reset.
     */
    static boolean isHwVideoEncoder(RecordMode mode) {
    	return RecordMode.HwOnlyVideo == mode
    			|| RecordMode.HwAudioAndVideo == mode
    			|| RecordMode.HwVideoSwAudio == mode;
    }
    
    static boolean withEGL() {
    	// EGL is used only when init enabled it and the current mode encodes video in hardware.
    	return withEGL && isHwVideoEncoder(recordMode);
    }
    
    public static boolean toggleMute(boolean mute) {
    	// Mute can be changed only during a recording or pause. Outside those states it returns
    	// false without touching AudioRecorder, and isMute below likewise reports false.
    	if (recordStatus != RecordStatus.RECORDING && recordStatus != RecordStatus.PAUSE) {
			return false;
		}
    	return AudioRecorder.getInstance().toggleMute(mute);
    }
    
    public static boolean isMute() {
    	if (recordStatus != RecordStatus.RECORDING && recordStatus != RecordStatus.PAUSE) {
			return false;
		}
    	return AudioRecorder.getInstance().isMute();
    }
}
