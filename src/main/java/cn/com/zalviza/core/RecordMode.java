/*
 * Lists the recording modes with their numeric codes 1 to 9 and converts between them: each mode
 * maps to a stream-type code, an int is mapped back to a mode, modes can be cycled in declaration
 * order, and each has a Chinese display label. It also holds plain int constants for stream types
 * and for the mode codes.
 */
package cn.com.zalviza.core;

public enum RecordMode {
	SwOnlyAudio(1),           /** 软编仅音频 */
	SwOnlyVideo(2),           /** 软编仅视频 */
	SwAudioAndVideo(3),       /** 软编音视频 */
	HwOnlyAudio(4),           /** 硬编仅音频 */
	HwOnlyVideo(5),           /** 硬编仅视频 */
	HwAudioAndVideo(6),       /** 硬编音视频 */
	PipeStream(7),            /** 管道流 */
	HwVideoSwAudio(8),        /** 硬编视频+ 软编音频 */
	SwVideoHwAudio(9);        /** 软编视频+ 硬编音频 */
	
	private RecordMode(int value) {
		_value = value;
	}
	
	/**
	 * The hardware-video modes choose between file and frame codes according to whether
	 * VideoRecorder.getInstance() is an HRecorder at call time, so repeated calls can differ.
	 * HwVideoSwAudio and PipeStream fall to the default, frame code 3, and the initial value 6 is
	 * always overwritten by the switch.
	 */
	int toStreamType() {
		int streamType = STREAM_TYPE_AUDIO_VIDEO_FILE;
		switch (RecordMode.this) {
			case SwOnlyAudio:
			case HwOnlyAudio:
				streamType = STREAM_TYPE_AUDIO_ONLY_FRAME;
				break;
			case SwOnlyVideo:
				streamType = STREAM_TYPE_VIDEO_ONLY_FRAME;
				break;
			case SwAudioAndVideo:
				streamType = STREAM_TYPE_AUDIO_VIDEO_FRAME;
				break;
			case HwOnlyVideo:
				streamType = VideoRecorder.getInstance() instanceof HRecorder ?
						STREAM_TYPE_VIDEO_ONLY_FILE : STREAM_TYPE_VIDEO_ONLY_FRAME;
				break;
			case HwAudioAndVideo:
				streamType = VideoRecorder.getInstance() instanceof HRecorder ?
						STREAM_TYPE_AUDIO_VIDEO_FILE : STREAM_TYPE_AUDIO_VIDEO_FRAME;
				break;
			case SwVideoHwAudio:
				streamType = STREAM_TYPE_AUDIO_VIDEO_FRAME;
				break;
			default:
				streamType = STREAM_TYPE_AUDIO_VIDEO_FRAME;
				break;
		}
		return streamType;
	}
	
	public int value() {
		return _value;
	}
	
	/**
	 * Finds this mode by value and returns the following one, wrapping around: SwVideoHwAudio, at
	 * index 8, gives (8 + 1) % 9 = 0, which is SwOnlyAudio. PipeStream is part of the cycle.
	 */
	public RecordMode next() {
		RecordMode[] values = RecordMode.values();
		int i = 0;
		for (; i < values.length && value() != values[i].value(); i++);
		return values[(i + 1) % values.length];
	}
	
	/**
	 * Codes without a case, such as 0, 7 or 10, return null, so callers must check the result.
	 */
	public static RecordMode cast(int i) {
		RecordMode mode = null;
		
		switch (i) {
		case 1: mode = SwOnlyAudio; break;
		case 2: mode = SwOnlyVideo; break;
		case 3: mode = SwAudioAndVideo; break;
		case 4: mode = HwOnlyAudio; break;
		case 5: mode = HwOnlyVideo; break;
		case 6: mode = HwAudioAndVideo; break;
		case 8: mode = HwVideoSwAudio; break;
		case 9: mode = SwVideoHwAudio; break;
		default: mode = null;
		}
		return mode;
	}
	
	@Override
	public String toString() {
		String str = "";
		// PipeStream has no case here and shows the default label.
		switch (RecordMode.this) {
			case SwOnlyAudio:
				str = "软编仅音频";
				break;
			case SwOnlyVideo:
				str = "软编仅视频";
				break;
			case SwAudioAndVideo:
				str = "软编音视频";
				break;
			case HwOnlyAudio:
				str = "硬编仅音频";
				break;
			case HwOnlyVideo:
				str = "硬编仅视频";
				break;
			case HwAudioAndVideo:
				str = "硬编音视频";
				break;
			case HwVideoSwAudio:
				str = "硬编视频软编音频";
				break;
			case SwVideoHwAudio:
				str = "软编视频硬编音频";
				break;
			default:
				str = "未知类型";
				break;
		}
		return str;
	}
	
	private int _value;
	
	/**
	 * Codes returned by toStreamType are 1 to 3 for frame streams and 4 to 6 for file streams; 0
	 * and 20 are never returned by it.
	 */
	final static int STREAM_TYPE_NONE = 0;						/** 无类型 */
	final static int STREAM_TYPE_PIPE = 20;						/** 管道流 */
	
	final static int STREAM_TYPE_AUDIO_ONLY_FRAME = 1;			/** 软编仅音频 */
	final static int STREAM_TYPE_VIDEO_ONLY_FRAME = 2;			/** 软编仅视频 */
	final static int STREAM_TYPE_AUDIO_VIDEO_FRAME = 3;			/** 软编音视频 */
	
	final static int STREAM_TYPE_AUDIO_ONLY_FILE = 4;			/** 硬编仅音频*/
	final static int STREAM_TYPE_VIDEO_ONLY_FILE = 5;			/** 硬编仅视频 */
	final static int STREAM_TYPE_AUDIO_VIDEO_FILE = 6;			/** 硬编音视频 */
	
	/**
	 * These ints match the value() codes of the enum constants with the same meaning.
	 */
	final static int SW_ONLY_AUDIO = 1;		
	final static int SW_ONLY_VIDEO = 2;						//软编仅视频
	final static int SW_AUDIO_AND_VIDEO = 3;					//软编音视频
	
	final static int HW_ONLY_AUDIO    = 4;			//硬编仅音频
	final static int HW_ONLY_VIDEO    = 5;			//硬编仅视频
	final static int HW_AUDIO_AND_VIDEO = 6;			//硬编音视频
	
	final static int PIPE_STREAM                = 7;			//管道音视频流
	
	final static int HW_VIDEO_SW_AUDIO = 8;    //硬编视频，软编音频  
	final static int SW_VIDEO_HW_AUDIO = 9;	   //软编视频，硬编音频
}
