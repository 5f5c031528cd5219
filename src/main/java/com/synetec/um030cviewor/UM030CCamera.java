/*
 * Wraps a native camera driver loaded from the UM030CCamDrv library, keeping a small Java-side
 * record of open and capturing flags in front of the native calls. The constructor registers a
 * weak reference to itself with the native side and allocates fixed buffers, which the native
 * GetVideoBuf and GetAudioBuf fill in place. Callers open the camera, start capture, then poll
 * UNGetVideoBuf and UNGetAudioBuf and read the results through the getters. The wrappers from
 * UNStartCapture to UNStopCapture return -1 without calling native code while the camera is
 * closed, and settings and frame parameters are copied into fields only when the native call
 * returns 0.
 */
package com.synetec.um030cviewor;

import android.util.Log;

import java.lang.ref.WeakReference;

public class UM030CCamera {

	/**
	 * Raw frame size in pixels; the raw buffer gets two bytes per pixel, so 320*192*2 = 122880
	 * bytes.
	 */
	private static final int RAW_IMAGE_WIDTH = 320;
	private static final int RAW_IMAGE_HEIGHT = 192;
	
	/**
	 * Each face buffer holds 35 entries of 20 ints, 700 ints in all, although only five slots per
	 * entry have named indices below.
	 */
	private static final int FACE_MAX_NUM = 35;
	private static final int FACE_ITEM_SIZE = 20;
	/**
	 * Encoded stream buffer of 640*480*3 = 921600 bytes; the audio buffer below is 20480 bytes.
	 */
	private static final int H264_BUF_SIZE = 640*480*3;
	private static final int AUDIO_MAX_LEN = 1024*20;

	/**
	 * Slots of the four-int parameter arrays filled by GetVideoBuf: data length, width, height and
	 * face count.
	 */
	public static final int IMG_DATA_LEN_INDEX = 0;
	public static final int IMG_WIDTH_INDEX = 1;
	public static final int IMG_HEIGHT_INDEX = 2;
	public static final int IMG_FACE_INDEX = 3;
	
	/**
	 * Named slots within one face entry of the face buffers.
	 */
	public static final int FACE_ITEM_X_INDEX = 0;
	public static final int FACE_ITEM_Y_INDEX = 1;
	public static final int FACE_ITEM_SIZE_INDEX = 2;
	public static final int FACE_ITEM_SCORE_INDEX = 3;
	public static final int FACE_ITEM_ANGLE_INDEX = 4;
	
	public static final int FACE_ITEM_FIELD_NUM = 5;
	
	/**
	 * Slots of the four-int array filled by GetAudioBuf.
	 */
	public static final int AUDIO_DATA_LEN_INDEX = 0;
	public static final int AUDIO_SAMPLE_SIZE_INDEX = 1;
	public static final int AUDIO_SAMPLE_RATE_INDEX = 2;
	public static final int AUDIO_STERO_INDEX = 3;
	
	private static final String LOG_TAG="UNIC";
	
	// Load UM030CCamDrv.so
	static private boolean isLibraryExist = true;  
	static { 
		// Runs once on class load; a failed load is recorded instead of failing class
		// initialization, so callers should check isLibraryExist first, because any native method
		// called without the library throws UnsatisfiedLinkError.
		try{
			System.loadLibrary("UM030CCamDrv"); 
		} catch (Error e) {
			Log.e(LOG_TAG, "can't load UM030CCamDrv.so!");
			isLibraryExist = false;
			e.printStackTrace();
		}
	}	
	
	public static boolean isLibraryExist() {
		return isLibraryExist;
	}

	// 构造函数和析构函数
	public UM030CCamera() {
		Log.i(LOG_TAG, "----Constructor---");
		
		// Init obj
		NativeSetup(new WeakReference<UM030CCamera>(this));
		// Keeps a strong self-reference in a field, while NativeSetup was given only a weak one.
		m_CamObj = this;
		
		// Init buf
		m_bufRaw = new byte[RAW_IMAGE_WIDTH*RAW_IMAGE_HEIGHT*2];
		// Allocated once and reused for every fetch; GetRawBuf and the other buffer getters hand
		// out these same arrays, so their contents change on the next UNGetVideoBuf or
		// UNGetAudioBuf.
		m_bufH264 = new byte[H264_BUF_SIZE];
		m_bufFaceRaw = new int[FACE_MAX_NUM*FACE_ITEM_SIZE];
		m_bufFaceH264 = new int[FACE_MAX_NUM*FACE_ITEM_SIZE];
		m_bufAudio = new byte[AUDIO_MAX_LEN];
		
		// Starts closed and idle; UNOpenCamera and UNStartCapture set these flags.
		m_bIsCamOpen= false;
		m_bIsCapturing = false;
		
		m_iStreamType = 0;
		m_iH264RslType =0;
		m_iH264BitRate =0;
	}
	/**
	 * Calls only NativeRelease; the open and capturing flags are left unchanged.
	 */
	public final void release() {
		Log.i(LOG_TAG, "----release---");
		
		NativeRelease();
	}

	// ================================================
	// 视频流相关
	private byte[] m_bufRaw;
	private byte[] m_bufH264;
	/**
	 * Copies of the last successful frame's parameters, read by GetRawFaceNum and GetH264FaceNum;
	 * all zero before any fetch.
	 */
	private int[]  m_iRawParam = new int[4];
	private int[]  m_iH264Param = new int[4];
	private int[]  m_bufFaceRaw;
	private int[]  m_bufFaceH264;
	
	//================================================
	// 音频相关
	private byte[] m_bufAudio;
	/**
	 * Copy of the last successful audio fetch's parameters, read by the audio getters.
	 */
	private int[] m_iAudioParam = new int[4];
	
	//================================================
	// Java中的状态机相关参数
	private boolean m_bIsCamOpen;  	//摄像头是否打开标记  
	private boolean m_bIsCapturing;  	// 是否处于视频录像状态标记
	private int m_iStreamType;			// 视频流类型
	private int m_iH264RslType;
	private int m_iH264BitRate;
	private int m_iAudioFrameLen;
	/**
	 * Stays 0 until UNSetFaceDetect succeeds, then holds 1 or 0.
	 */
	private int m_iIsFaceDetect;
	
	private UM030CCamera m_CamObj;
	
	// 获取初始化后的参数
	public int GetRawImgWidth() {
		return RAW_IMAGE_WIDTH;
	}
	
	public int GetRawImgHeight() {
		return RAW_IMAGE_HEIGHT;
	}
	
	public byte[] GetRawBuf() {
		return m_bufRaw;
	}
	
	public byte[] GetH264Buf() {
		return m_bufH264;
	}
	
	public int GetRawFaceNum() {
		return m_iRawParam[IMG_FACE_INDEX];
	}
	
	public int[] GetRawFaceInfo() {
		return m_bufFaceRaw;
	}
	
	public int GetH264FaceNum() {
		return m_iH264Param[IMG_FACE_INDEX];
	}
	
	public int[] GetH264FaceInfo() {
		return m_bufFaceH264;
	}
	
	public byte[] GetAudioBuf() {
		return m_bufAudio;
	}
	
	public int GetAudioLen() {
		return m_iAudioParam[AUDIO_DATA_LEN_INDEX];
	}
	
	public int GetAudioSampleSize() {
		return m_iAudioParam[AUDIO_SAMPLE_SIZE_INDEX];
	}
	
	public int GetAudioSampleRate() {
		return m_iAudioParam[AUDIO_SAMPLE_RATE_INDEX];
	}
	
	public int GetAudioStero() {
		return m_iAudioParam[AUDIO_STERO_INDEX];
	}
	
	public boolean GetCapturingFlag() {
		return m_bIsCapturing;
	}

	// 对外调用的封装函数
	// UNOpenCamera
	public int UNOpenCamera() {
		// iRet stays 0 when the camera is already open, so a repeated call succeeds without
		// calling FindCamera again.
		int iRet = 0;
		
		// Open camera
		if (!m_bIsCamOpen) {
			iRet = FindCamera();
		}
		if (iRet == 0)
			m_bIsCamOpen=true;
		
		return iRet;
	}
	
	//UNStartCapture
	public int UNStartCapture(int streamType, int h264RslType, int h264BitRate, int audioTime) {
		int iRet = -1;
		
		if (!m_bIsCamOpen) {
			return iRet;
		} else {
			iRet = StartCapture(streamType, h264RslType, h264BitRate, audioTime);
			if (iRet == 0) {
				m_iStreamType = streamType;
				m_iH264RslType = h264RslType;
				m_iH264BitRate = h264BitRate;
				m_iAudioFrameLen = audioTime;
				
				m_bIsCapturing = true;
			}
			return iRet;
		}
	}
	
	//UNGetVideoBuf
	public int UNGetVideoBuf(int dataSrc, int[] rawParam, int[] h264Param) {
		int iRet = -1;
		
		if (!m_bIsCamOpen) {
			return iRet;
		} else {
			// Native code fills the internal buffers plus the caller's rawParam and h264Param;
			// both arrays need at least four ints, since all four slots are copied afterwards.
			iRet = GetVideoBuf(dataSrc, m_bufRaw, rawParam, m_bufFaceRaw, m_bufH264, h264Param, m_bufFaceH264);
			if (iRet == 0) {
				m_iRawParam[0] = rawParam[0];
				m_iRawParam[1] = rawParam[1];
				m_iRawParam[2] = rawParam[2];
				m_iRawParam[3] = rawParam[3];
				
				m_iH264Param[0] = h264Param[0];
				m_iH264Param[1] = h264Param[1];
				m_iH264Param[2] = h264Param[2];
				m_iH264Param[3] = h264Param[3];
			}
			
			return iRet;
		}
	}
	
	//UNGetAudioBuf
	public int UNGetAudioBuf(int[] audioParam) {
		int iRet = -1;
		
		if (!m_bIsCamOpen) {
			return iRet;
		} else {
			// audioParam needs at least four slots, because all four are copied on success.
			iRet = GetAudioBuf(m_bufAudio, audioParam);
			if (iRet == 0) {
				m_iAudioParam[0] = audioParam[0];
				m_iAudioParam[1] = audioParam[1];
				m_iAudioParam[2] = audioParam[2];
				m_iAudioParam[3] = audioParam[3];
			}
			return iRet;
		}
	}
	
	//UNSetStreamType
	public int UNSetStreamType(int streamType) {
		int iRet = -1;
		
		if (!m_bIsCamOpen) {
			return iRet;
		} else {
			iRet = SetStreamType(streamType);
			if (iRet == 0) {
				m_iStreamType = streamType;
			}
			return iRet;
		}
	}
	 
	//UNSetH264Param
	public int UNSetH264Param(int H264Rsl, int H264BitRate) {
		int iRet = -1;
		
		if (!m_bIsCamOpen) {
			return iRet;
		} else {
			iRet = SetH264Param(H264Rsl, H264BitRate);
			if (iRet == 0) {
				m_iH264RslType = H264Rsl;
				m_iH264BitRate = H264BitRate;
			}
			return iRet;
		}
	}
	
	public int UNGetFaceDetectFlag(){
		return m_iIsFaceDetect;
	}
	// UNSetFaceDetect 
	public int UNSetFaceDetect(boolean mEnable) {
		int iRet = -1;
		int mFaceDetectEnable;
		if (!m_bIsCamOpen) {
			return iRet;
		} else {
			// The native side takes 1 to enable and 0 to disable.
			mFaceDetectEnable = (mEnable? 1: 0);
			iRet = SetFaceDetect(mFaceDetectEnable);
			if (iRet == 0) {
				m_iIsFaceDetect =  mFaceDetectEnable;
			}
			return iRet;
		}
	}
	
	//UNStopCapture
	public int UNStopCapture() {
		int iRet = -1;
		
		if (!m_bIsCamOpen) {
			return iRet;
		} else {
			// Stopping while not capturing returns 0 without a native call; while capturing, the
			// flag is cleared whatever StopCapture returns.
			if (m_bIsCapturing) {
				iRet = StopCapture();
					
				m_bIsCapturing = false;
			} else {
				iRet = 0;
			}
			return iRet;
		}
	}
	
	//UNCloseCamera
	public void UNCloseCamera() {
		// Stops capture first if needed, then closes, ignoring both native return values; on a
		// closed camera this does nothing.
		if (m_bIsCamOpen) {
			if (m_bIsCapturing) {
				StopCapture();
					
				m_bIsCapturing = false;
			} 
			CloseCamera();
			m_bIsCamOpen = false;
		}
	}

	private int m_NativeContext;
	public native int NativeSetup(Object camera_this);
	public native void NativeRelease();
	
	public native int FindCamera();
	public native int StartCapture(int streamType, int h264RslType, int h264BitRate, int audioTime);
	public native int GetVideoBuf(int dataSrc, byte[] rawBuf, int[] rawParam, int[] bufFaceRaw, byte[] h264Buf, int[] h264Param, int[] bufFaceH264);
	public native int GetAudioBuf(byte[] audioBuf, int[] audioParam);
	
	public native int SetStreamType(int streamType);
	public native int SetH264Param(int H264Rsl, int H264BitRate);
	public native int SetFaceDetect(int facedetect_Enable);

	public native int StopCapture();
	public native int CloseCamera();

}
