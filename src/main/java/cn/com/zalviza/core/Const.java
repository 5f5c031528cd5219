/*
 * Holds default video settings and fixed values shared across the core package: buffer and cache
 * sizes, file locations and names, frame type codes, a log tag and message type numbers.
 */
package cn.com.zalviza.core;

/*
 * 默认参数设置并定义了部分常量
 * */
public final class Const {
	public static final int DEFUALT_VIDEO_WIDTH = 320;
	public static final int DEFUALT_VIDEO_HEIGHT = 240;
	
	public static final int DEFUALT_FPS = 30;
	static final int MV_AUDIO_BUFFER_LENGTH = 1024;
	
	static final int CLIENT_VERSION = 457;
	static final byte[] AMR_HEADER = new byte[] {0x23, 0x21, 0x41, 0x4d, 0x52, 0x0a};
	static final int AMR_PKT_LENGTH = 32;
	/**
	 * 1024 * 1000 gives 1,024,000 bytes per cache segment, which is not an exact binary mebibyte.
	 */
	static final int CACHE_SEGMENT_SIZE = 1024 * 1000;
	static final int READ_BUFFER_SIZE = 4096;
	/**
	 * Both directories are the same path and end in a slash; AudioMsgManager still adds another
	 * "/" when it builds file names.
	 */
	static final String VIDEO_DIR = "/sdcard/xpai/";
	static final String CACHE_DIR = "/sdcard/xpai/";
	static final String VIDEO_FNAME = "xpai.3gp";
	static final String VIDEO_FILE_EXTENSION = ".mp4";
	static final int MPEG2_FRAME = 'o';//111
	static final int MPEG4_FRAME = 'j';//106
	static final int H264_FRAME = 'q';//113
	static final String MV_CACHE_NAME =  "mv_cache.";
	static final String MV_PHOTO_NAME = "mv_photo.jpg";
	
	public static class LOG_TAGS {
		public final static String MV_FILE_CACHE_WRITER_TAG = "MV_FILE_CACHE_WRITER";
	}
	
	public static class MSG_TYPES {
		/**
		 * Message codes are offsets from 9999, giving 10001, 10011, 10012 and 10013.
		 */
		public final static int MV_RECEIVED_CAMERA_DATA = 9999 + 2;
		
		public final static int MV_RECEIVED_VIDEO_DATA = 9999 + 12;
		public final static int MV_RECEIVED_AUDIO_DATA = 9999 + 13;
		public final static int MV_RECEIVED_FILE_DATA = 9999 + 14;
	}
}
