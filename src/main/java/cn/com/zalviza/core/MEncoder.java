/*
 * Encodes raw preview frames through native methods from the xavc2 library and pushes each encoded
 * frame to FileCache. The timestamp is measured from prepare and excludes pause time. prepare
 * sizes the buffers for w*h*3/2-byte frames and, in forced portrait, swaps width and height and
 * allocates a rotation buffer. encodeThenWrite rotates by camera direction, encodes, and pushes
 * any output.
 */
package cn.com.zalviza.core;

final class MEncoder extends VideoEncoder{

	@Override
	int prepare(int previewWidth, int previewHeight, int fps, int brate, int iFrameInterval) {
		startTS = System.currentTimeMillis();
		// A 640x480 preview gives 640*480*3/2 = 460800 bytes. The output buffer is as large as one
		// raw frame.
		mEncodeBuffer = new byte[previewWidth*previewHeight*3/2];
		mBufferSize = mEncodeBuffer.length;
		if (Manager.forcePortrait){
			rotatedYuv = new byte[previewWidth*previewHeight*3/2];
			// The encoder is initialised with swapped dimensions, so a 640x480 preview is encoded
			// as 480x640.
			width = previewHeight;
			height = previewWidth;
		}else{
			width = previewWidth;
			height = previewHeight;
		}
		return init(width, height, fps, brate, iFrameInterval);
	}
	private int width, height;
	private byte[] rotatedYuv;
	@Override
	int encodeThenWrite(byte[] data) {
		if (Manager.forcePortrait&&rotatedYuv!=null){
			Manager.CameraID cid = Manager.getCurrentCameraId();
			// The back camera is rotated +90 and the front camera -90; any other id is encoded
			// unrotated.
			if (cid==Manager.CameraID.CAMERA_BACK){
				AndroidEncoder.YUV420spRotate90(rotatedYuv, data, height, width);
				data = rotatedYuv;
			}else if (cid==Manager.CameraID.CAMERA_FRONT){
				AndroidEncoder.YUV420spRotateNegative90(rotatedYuv, data, height, width);
				data = rotatedYuv;
			}
		}
		int len = encode(data, data.length, mEncodeBuffer);
		// A length of zero or less pushes nothing but is still returned to the caller.
		if (len>0){
			FileCache.getInstance().pushVideoData(
					getCodecType(),
					mEncodeBuffer,
					0,
					len,
					(int)(System.currentTimeMillis()-startTS-Manager.pauseDuration));
		}
		return len;
	}
	
	private byte[] mEncodeBuffer = null;
	private int mBufferSize = 0;
	
	static {
        System.loadLibrary("xavc2");
    }
	
	final native int init(int width, int height, int frameRate, int bitRate, int gopSize);
	final native void free();
	final native int encode(byte[] data, int len, byte[] out);
	@Override
	void release() {
		// free() runs only if prepare allocated the buffer, that is, after init was attempted.
		if (mEncodeBuffer!=null){
			free();
		}
	}
	@Override
	int getCodecType(){
		return 0x6A;
	}

}
