/*
 * Encodes camera frames to H.264 with Android's MediaCodec and hands each encoded unit to
 * FileCache with a millisecond timestamp. prepare picks the first encoder that lists video/avc and
 * chooses a color format. From the codec name it also fixes the pixel layout and chroma offset
 * that encodeThenWrite converts each frame to. Frames enter as byte arrays through encodeThenWrite
 * or, when Manager.withEGL() holds, through an input surface handed to the camera. encodeOutput
 * drains the codec either inline or on a single "EncoderOutput" thread, depending on API level and
 * EGL mode, sharing the codec, cached buffers, sps/pps copy and running flag with the caller;
 * release must follow prepare to stop it.
 */
package cn.com.zalviza.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
final class AndroidEncoder extends VideoEncoder
{
    /**
     * Null until prepare creates it and again after release, so the null check in release makes a
     * second call a no-op.
     */
    MediaCodec mediaCodec = null;
    int width, height;
    ByteBuffer outputBuffers[];
    final static String TAG = "AndroidEncoder";
    MediaCodec.BufferInfo bufferInfo;
    private MediaCodecInfo codecInfo;
    
    static String CODEC_NAME_QCOM = "OMX.qcom";
    static String CODEC_NAME_MTK = "OMX.MTK";
    static String CODEC_NAME_SEC = "OMX.SEC.avc.enc";
    static String CODEC_NAME_GLASS_TI = "OMX.TI.DUCATI1.VIDEO.H264E"; 

    /**
     * Output waits up to 300000 microseconds (0.3 s) per encodeOutput call. Input does not wait at
     * all, so encodeThenWrite skips a frame when no input buffer is free.
     */
    final int DEQUEUE_OUTPUT_TIMEOUT = 300000; //us
    final int DEQUEUE_INPUT_TIMEOUT = 0;

    Thread EncodeThread = null;
    boolean running = false;
    long fpsTS = 0;
    int frameCnt = 0;
    /**
     * Grows but never shrinks. Its first spsPpsData.length bytes are kept free so sps/pps can be
     * placed in front of a key frame without shifting the frame.
     */
    byte[] encodedData;
    /**
     * Copy of the first configuration unit seen after prepare; set back to null in prepare and
     * when the output thread exits.
     */
    byte[] spsPpsData;
    ByteBuffer inputBuffers[];
    String codecName;
    
    /**
     * ySize is the luma byte count. uvOffset is where chroma starts in the buffer fed to the
     * codec; it equals ySize except on the QCOM path, where it is rounded up to a multiple of
     * 2048.
     */
    int ySize = 0;
    int uvOffset = 0;
    
    static final String MIME = "video/avc";
    /**
     * Selects the per-frame conversion in encodeThenWrite; prepare sets it from the codec name.
     */
    int encodePixFmt = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    int colorFormat = 0;
    /**
     * Preference order for selectColorFormat: the earliest entry the codec also lists wins,
     * whatever order the codec reports its formats in.
     */
    private final int[] SupportColorFormats = { 
    		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,       //NV12
    		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,            //I420
    		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar,
    		MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar,
    		MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar};
        
    /**
     * Returns the first encoder in MediaCodecList order whose supported types match the MIME type
     * case-insensitively, or null when none does; later matching encoders are never considered.
     */
    static MediaCodecInfo selectCodec(String mimeType) {
    	MediaCodecInfo codecInfo = null;
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length; j++)
            {
                if (types[j].equalsIgnoreCase(mimeType))
                {
                	Log.i(TAG, "codec name: " + info.getName());
                	codecInfo = info;
                	return codecInfo;
                }
            }
        }
        return null;
    }
     
    /**
     * Reads the capabilities of codecInfo, so prepare must set codecInfo first. Logs every
     * reported format, then returns the first SupportColorFormats entry the codec also supports; 0
     * means there is no overlap, which prepare treats as failure.
     */
    private int selectColorFormat()
    {
    	int colorFormat = 0;
    	String msg = "[";    	
    	MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MIME);
    	for (int i = 0; i < capabilities.colorFormats.length; i++)
    	{
    		msg += capabilities.colorFormats[i];
    		msg += ",";
    	}
    	msg += "]";
    	Log.i(TAG, "Codec support color format: " + msg);
		for (int i = 0; i < SupportColorFormats.length; i++)
		{
			for (int j = 0; j < capabilities.colorFormats.length; j++)
			{
				if (SupportColorFormats[i] == capabilities.colorFormats[j])
				{
					colorFormat = capabilities.colorFormats[j];
					return colorFormat;
				}
			}
		}
    	return 0;
    }
    
    /**
     * Returns 0 on success, -1 when no H.264 encoder or usable color format is found, -2 when
     * configure throws, and -3 in EGL mode when the preview cannot start while
     * Manager.surfaceHolder is set. encodeOutput also calls it to rebuild the codec after a camera
     * switch.
     */
    @Override
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    int prepare(int width, int height, int codecType, int videoBitrate, int fps)
    {
    	codecInfo = selectCodec(MIME);
    	
    	if (codecInfo == null)
    	{
    		Log.e(TAG, "cannot find codec info for " + MIME);
    		return -1;
    	}
    	
    	ySize = width * height;
    	uvOffset = ySize;
    	int selectColorFormat = selectColorFormat();
    	
    	if (0 == selectColorFormat)
    	{
    		Log.e(TAG, "cannot found supported color format");
    		return -1;
    	}
    	Log.i(TAG, "select color format: " + selectColorFormat);
    	
        try
		{
			mediaCodec = MediaCodec.createEncoderByType(MIME);
		}  catch (IOException e)
		{
			Log.e(TAG, "Exception when create media codec, exp: " + e.toString());
		}
        MediaFormat mediaFormat = null;
        // In portrait mode each frame is turned 90 degrees before encoding, so the codec is
        // configured with width and height swapped.
        if (Manager.forcePortrait)
        	mediaFormat = MediaFormat.createVideoFormat(MIME, height, width);
        else
        	mediaFormat = MediaFormat.createVideoFormat(MIME, width, height);
        
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, videoBitrate);
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 20);
                
        codecName = codecInfo.getName();
        Log.i(TAG, "codec name is " + codecName);
        // MTK codecs and unrecognised codecs use the format chosen above directly; the TI branch
        // always uses TI packed semi-planar.
        if (codecName.contains(CODEC_NAME_MTK))
        {
        	encodePixFmt = selectColorFormat;
        	mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, encodePixFmt);
        }
        else if (codecName.contains(CODEC_NAME_QCOM))
        {
        	// Rounds the chroma start up to a 2048-byte boundary. For example, 176x144 gives ySize
        	// 25344 and uvOffset (25344+2047)&~2047 = 26624, while 640x480 stays at 307200.
        	uvOffset = (ySize + 2047) & ~2047;
        	encodePixFmt = 2141391872; //QCOM YUV420 semi-planar
        	mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        }  
        else if (codecName.contains(CODEC_NAME_GLASS_TI))
        {
        	encodePixFmt = MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar;
        	mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, encodePixFmt);  
        }
        else
        {
        	encodePixFmt = selectColorFormat;
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, selectColorFormat);
        }

        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); //1 second
        // With EGL the codec reads frames from a surface, so this overwrites the color format set
        // above.
        if (Manager.withEGL())
        {
        	mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        }
        try
        {
        	mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        	Log.i(TAG, "configure format: " + mediaFormat);
        }
        catch (Exception exp)
        {
        	Log.e(TAG, "exception when configure codec: " + exp.toString());
        	return -2;
        }        
                
        // The input surface can only be created between configure and start, so this block must
        // stay before mediaCodec.start().
        if (Manager.withEGL())
        {
        	if ( ACamera.getInstance().isPreviewing() == false )
        	{
	        	if ( ACamera.getInstance().startPreview() == false )
	        	{
	        		// A failed preview start aborts setup only when a preview surface holder
	        		// exists; otherwise setup continues.
	        		if ( Manager.surfaceHolder != null )
	        			return -3;
	        	}
        	}
			if(android.os.Build.VERSION.SDK_INT >= 18)
				AndroidCamera.getInstance_2().setEncoderInputSurface(mediaCodec.createInputSurface());
        }
        mediaCodec.start();
                
        this.width = width;
        this.height = height;
        running = true;        
        // The buffer arrays are cached for API levels below 21, where encodeThenWrite and
        // encodeOutput index them directly.
        outputBuffers = mediaCodec.getOutputBuffers();
        inputBuffers  = mediaCodec.getInputBuffers();
        bufferInfo = new MediaCodec.BufferInfo();
        fpsTS = 0;
        frameCnt = 0;
        spsPpsData = null;
        // Sized from uvOffset, for example 26624*3/2 = 39936 bytes for 176x144 on the QCOM path.
        rotatedYuv = new byte[uvOffset * 3 / 2];
        // In EGL mode no byte frames are queued, so the output thread is started here to drain the
        // codec.
        if (Manager.withEGL())
        	runEncoder();
        Log.i(TAG, "prepared");
        return 0;
    }
        
    /**
     * Builds a new buffer with luma copied unchanged and chroma moved to uvOffset, swapping the
     * two bytes of each chroma pair. For 176x144 with uvOffset 26624 the result is 26624+12672 =
     * 39296 bytes, with zeros in the gap.
     */
    private byte[] padNV12(byte[] orgBuf)
    {
    	int orgSize = width * height;
    	byte[] destBuf = new byte[uvOffset + orgSize/2];
    	System.arraycopy(orgBuf, 0, destBuf, 0, orgSize);
    	
    	for (int i = 0; i < orgSize/2; i+=2)
    	{
    		destBuf[uvOffset + i] = orgBuf[orgSize + i + 1];
    		destBuf[uvOffset + i + 1] = orgBuf[orgSize + i];
    	}
    	return destBuf;
    }
    
    /**
     * Allocated once from the ySize current at first use and reused for every later frame.
     */
    private byte[] tmpUvArray;
    /**
     * Rewrites the interleaved chroma in place as two planes. The odd byte of each pair goes to
     * the first quarter-size plane and the even byte to the second, so an NV21 input (V before U)
     * comes out as a U plane followed by a V plane.
     */
    private final void nv12ToYuv420p(byte[] yuv)
    {
    	if ( tmpUvArray == null ) tmpUvArray = new byte[ySize/2];
    	for (int i = 0; i < ySize/4; i++)
    	{
    		tmpUvArray[ySize/4 + i] = yuv[ySize + 2 * i];
    		tmpUvArray[i] = yuv[ySize + 2 * i + 1];
    	}
    	System.arraycopy(tmpUvArray, 0, yuv, ySize, ySize/2);
    }
    
    /**
     * Swaps each byte pair from the end of the luma plane to the end of the array, in place.
     * Applying it twice restores the input.
     */
    private final void nv21Tonv12(byte[] yuv)
    {    	 
    	for (int i = width * height; i < yuv.length; i+=2)
    	{
    		byte tmp = yuv[i];
    		yuv[i] = yuv[i+1];
    		yuv[i+1] = tmp;
    	}
    }
    
    /**
     * Reads four bytes as a big-endian int. The & 0xff masks stop negative bytes from
     * sign-extending, so bytes 00 00 01 2C give 300.
     */
    static final int byteArray2Int(byte[] bytes, int offset)
    {
        int a = bytes[offset+0] & 0xff;
        int b = bytes[offset+1] & 0xff;
        int c = bytes[offset+2] & 0xff;
        int d = bytes[offset+3] & 0xff;
        return (a<<24) + (b<<16) + (c<<8) + d;
    }
    
    /**
     * Treats each 4-byte prefix as a big-endian unit length, overwrites it with the start code 00
     * 00 00 01 and jumps past the unit. A value of 0 or 1 stops the walk, so output that already
     * begins with a start code (read as 1) is left untouched. A prefix of 00 00 00 10 is
     * rewritten, and i advances by 20.
     */
    private final void h264BitStream(byte[] encoderOutStream, int offset, int count)
    {
        int i = offset;
        while (i + 4 < count)
        {
            int nalLength = byteArray2Int(encoderOutStream, i);
            if (nalLength > 1)
            {
                encoderOutStream[i + 0] = 0x00;
                encoderOutStream[i + 1] = 0x00;
                encoderOutStream[i + 2] = 0x00;
                encoderOutStream[i + 3] = 0x01;
                i += nalLength + 4;
            }
            else
                break;
        }
    }
    
    /**
     * Drains at most one output buffer per call, blocking up to DEQUEUE_OUTPUT_TIMEOUT, and pushes
     * the encoded unit to FileCache. A pending camera switch first stops and releases the codec,
     * then runs prepare again with Manager's current settings.
     */
    @SuppressLint("NewApi")
	private final void encodeOutput()
    {        
        if (Manager.switchCamera)
        {
        	Manager.switchCamera = false;
        	mediaCodec.stop();
        	mediaCodec.release();
        	prepare(Manager.videoResolution.width, Manager.videoResolution.height, getCodecType(), Manager.videoBitRate, Manager.minFps);
        }
        int outputBufIndex = mediaCodec.dequeueOutputBuffer(bufferInfo, DEQUEUE_OUTPUT_TIMEOUT);
        // Status codes are negative and are handled before the buffer branch. Below API 21 a
        // buffer change means the cached output array must be read again.
        if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED)
        {
        	if(Build.VERSION.SDK_INT < 21)
        		outputBuffers = mediaCodec.getOutputBuffers();
        }
        else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
        {
        	Log.w(TAG, "media format changed " + mediaCodec.getOutputFormat());
        }
        else if (outputBufIndex < 0)
        {
        	Log.d(TAG, "dequeue output buffer failed: " + outputBufIndex);
        }
        else
        {
        	ByteBuffer bb;
        	if(Build.VERSION.SDK_INT < 21)
        		bb = outputBuffers[outputBufIndex];
        	else
        		bb = mediaCodec.getOutputBuffer(outputBufIndex);

        	// The encoded data is copied after a reserved gap of spsPpsData.length bytes, so a key
        	// frame can later be prefixed in place.
        	int offset = 0;
        	if (spsPpsData != null)
        		offset = spsPpsData.length;
        	
    		if (encodedData == null || encodedData.length < bufferInfo.size + offset)	
        		encodedData = new byte[bufferInfo.size + offset]; 

        	bb.position(bufferInfo.offset);
        	bb.limit(bufferInfo.offset + bufferInfo.size);
        	bb.get(encodedData, offset, bufferInfo.size);
        	// The low five bits of the byte after a 4-byte start code or length prefix form the
        	// H.264 NAL unit type: 7 and 8 are sequence and picture parameter sets, and 5 is an
        	// IDR slice.
        	int frameSize = encodedData[offset + 4] & 0b00011111;
        	int frameLength = bufferInfo.size;

        	switch (frameSize)
        	{
        	case 7:
        	case 8:
        		// Only the first configuration output is kept. It is cleared when a codec is
        		// prepared, so a restarted codec can store its own.
        		if (spsPpsData == null)
        		{
        			spsPpsData = new byte[bufferInfo.size];
        			System.arraycopy(encodedData, offset, spsPpsData, 0, bufferInfo.size);
        		}
        		break;
        	
        	// Key frames get the stored parameter sets copied into the reserved gap and are sent
        	// from offset 0, so 30 bytes of sps/pps plus a 5000-byte frame are pushed as 5030
        	// bytes. Other frames are pushed starting at the end of the gap.
        	case 5:
        		if (null != spsPpsData)
        		{
        			System.arraycopy(spsPpsData, 0, encodedData, 0, spsPpsData.length);
        			frameLength += spsPpsData.length;
        			offset = 0;
        		}
        		break;
        	}

        	// Counts frames in windows longer than one second and publishes the count to
        	// VideoRecorder.currentFPS when a window closes.
        	long ts = System.currentTimeMillis();
        	if (ts - fpsTS > 1000)
        	{
        		VideoRecorder.currentFPS = frameCnt;
        		frameCnt = 0;
        		fpsTS = ts;
        	}
        	frameCnt++;        	

        	// Milliseconds since startTS, which is set when the output thread starts, minus the
        	// accumulated pause time.
        	int pts = (int)(ts - startTS - Manager.pauseDuration);
        	
        	h264BitStream(encodedData, offset, frameLength);
			FileCache.getInstance().pushVideoData(getCodecType(), encodedData, offset, frameLength, pts);
        
        	// Each dequeued buffer, parameter sets included, goes back to the codec after copying;
        	// otherwise the codec would run out of output buffers.
        	mediaCodec.releaseOutputBuffer(outputBufIndex, false);
        }
    }
    
    /**
     * Starts at most one output thread. The thread loops on encodeOutput while running is true,
     * and on exit it clears spsPpsData and stops and releases the codec itself, which is why
     * release only joins it.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void runEncoder()
    {
    	if (EncodeThread == null)
    	{
	    	EncodeThread = new Thread(new Runnable()
	        {
				public void run()
				{
				    Thread.currentThread().setName("EncoderOutput");
				    startTS = System.currentTimeMillis();
				    while (running)
				        encodeOutput();
				    
				    spsPpsData = null;
				    Log.i(TAG, "android encode thread exit");
				    mediaCodec.stop();
				    mediaCodec.release(); 
				}
	        });
			EncodeThread.start();
    	}
    }
    
    /**
     * Rotation target reused for every frame; allocated in prepare.
     */
    byte[] rotatedYuv;
    //NV21 逆时针旋转90度
    public static void YUV420spRotateNegative90(byte[] dst, byte[] src, int srcWidth, int srcHeight){
        // Y plane: each output row is a source column read from the right edge downward, giving an
        // image srcHeight wide. Chroma is taken the same way in two-byte pairs, keeping each
        // pair's byte order. dst must hold at least srcWidth*srcHeight*3/2 bytes.
        int wh = 0;
        int uvHeight = 0;
        if(srcWidth != 0 || srcHeight != 0){
            wh = srcWidth * srcHeight;
            uvHeight = srcHeight >> 1;
        }
        
        int k = 0;
        //把Y的顺时针旋转转NV21的顺时针旋转270度
        for(int i = 0; i < srcWidth; i++){
            int nPos = srcWidth - 1;
            for(int j = 0; j < srcHeight; j++){
                dst[k] = src[nPos - i];
                k++;
                nPos += srcWidth;
            }
        }
        
        //把NV21 UV的顺时针旋转270度
        for (int i = 0; i < srcWidth; i += 2) {
            int nPos = wh + srcWidth - 1;
            for (int j = 0; j < uvHeight; j++) {    
                dst[k] = src[nPos - i - 1];    
                dst[k + 1] = src[nPos - i];    
                k += 2;    
                nPos += srcWidth;    
            }    
        } 
    }
    //压缩左右镜像
    public static void YUV420spMirrorY(byte[] dst, byte[] src, int srcWidth, int srcHeight){
        // Reverses each row. nPos starts at -1 and adds srcWidth per row, so it points at the
        // row's last byte; it then carries on into the chroma rows, which are reversed by whole
        // pairs so U and V stay matched.
        int i = 0;
        int k = 0;
        int nPos = -1;
        //y数据左右镜像
        for(i = 0; i < srcHeight; i++){
            nPos += srcWidth;
            for (int j = 0; j < srcWidth; j++){
                dst[k] = src[nPos - j];
                k++;
            }
        }
        //uv数据左右镜像
        int uvHeight = srcHeight >> 1;
        for (i = 0; i < uvHeight; i++) {
            nPos += srcWidth;
            for (int j = 0; j < srcWidth; j+=2) {
                dst[k] = src[nPos - j - 1];    
                dst[k + 1] = src[nPos - j];    
                k += 2; 
            }
        }
    }

    //I420 顺时针旋转90度
    public static void YUV420pRotate90(byte[] dst, byte[] src, int srcWidth, int srcHeight){
        // Planar layout: Y first, then a quarter-size U plane at wh, then V at wh + wh/4. Each
        // output row is a source column read bottom to top, a clockwise turn; U and V are turned
        // the same way at half width and height.
        int wh = srcWidth * srcHeight;
        int uvHeight = srcHeight / 2; //uvHeight = height / 2

        int k = 0;
        //i420半个像素偏移
        int uvWidth = srcWidth / 2;
        int uvSize = wh / 4;
        //旋转Y
        for(int j = 0; j < srcWidth; j++){
            for(int i = srcHeight - 1; i >= 0; i--){
                dst[k++] = src[srcWidth * i + j];
            }
        }
        /*旋转U*/
        int startPos = wh;
        for (int i = 0; i < uvWidth; i++){
            for (int j = uvHeight - 1; j >= 0; j--){    
                dst[k++] = src[uvWidth * j + startPos + i];    
            }   
        }
        /*旋转V*/
        startPos = wh + uvSize;
        for(int i = 0; i < uvWidth; i++){
            for (int j = uvHeight - 1; j >= 0; j--){
                dst[k++] = src[uvWidth * j + startPos + i];
            }
        }
    }
    //NV12 顺时针旋转90度
    public static void YUV420spRotate90(byte[] dst, byte[] src, int srcWidth, int srcHeight)
    {
      // The same clockwise turn for a semi-planar frame: luma columns are read bottom to top, and
      // chroma is read in two-byte pairs so each pair stays together.
      int wh = 0;
      int uvHeight = 0;
      if ((srcWidth != 0) || (srcHeight != 0)) {
        wh = srcWidth * srcHeight;
        uvHeight = srcHeight / 2;
      }
      int k = 0;
      for (int i = 0; i < srcWidth; i++) {
        for (int j = srcHeight - 1; j >= 0; j--) {
          dst[(k++)] = src[(srcWidth * j + i)];
        }
      }
      for (int i = 0; i < srcWidth; i += 2) {
        for (int j = uvHeight - 1; j >= 0; j--) {
          dst[(k++)] = src[(wh + srcWidth * j + i)];
          dst[(k++)] = src[(wh + srcWidth * j + i + 1)];
        }
      }
    }   

    //I420 逆时针旋转180度
    public static void YUV420pRotate180(byte[] dst, byte[] src, int srcWidth, int srcHeight){
        // Reads each plane from its last byte backwards, reversing both rows and columns; for a
        // 4x2 luma plane dst[0] is src[7].
        int k = 0;
        int i = 0, j = 0;
        int wh = srcWidth * srcHeight;
        int uvHeight = srcHeight / 2; //uvHeight = height / 2
        int uvWidth = srcWidth / 2;
        //旋转Y
        for(i = srcHeight - 1; i >= 0; i--){
            for(j = srcWidth; j > 0; j--){
                dst[k++] = src[srcWidth * i + j - 1];
            }
        }
        //旋转U
        int startPos = wh;
        for(i = uvHeight - 1; i >= 0; i--){
            for(j = uvWidth; j > 0; j--) {
                dst[k++] = src[startPos + uvWidth * i + j - 1];
            }
        }
        //旋转V
        startPos = wh + wh / 4;
        for(i = uvHeight - 1; i >= 0; i--){
            for(j = uvWidth; j > 0; j--) {
                dst[k++] = src[startPos + uvWidth * i + j - 1];
            }
        }
    }

    //顺时针270，也可以看成是逆时针旋转90度
    public static void YUV420pRotate270(byte[] dst, byte[] src, int srcWidth, int srcHeight){
        // Each output row is a source column taken from the right edge and read top to bottom; U
        // and V are turned the same way at half size.
        int wh = srcWidth * srcHeight;
        int uvHeight = srcHeight / 2; //uvHeight = height / 2

        int k = 0;
        //i420半个像素偏移
        int uvWidth = srcWidth / 2;
        int uvSize = wh / 4;
        //旋转Y
        for(int j = srcWidth - 1; j >= 0; j--){
            for(int i = 0; i < srcHeight; i++){
                dst[k++] = src[srcWidth * i + j];
            }
        }
        /*旋转U*/
        int startPos = wh;
        for (int i = uvWidth - 1; i >= 0; i--){
            for (int j = 0; j < uvHeight; j++){
                dst[k++] = src[startPos + uvWidth * j + i];
            }
        }
        /*旋转V*/
        startPos = wh + uvSize;
        for(int i = uvWidth - 1; i >= 0; i--){
            for (int j = 0; j < uvHeight; j++){
                dst[k++] = src[startPos + uvWidth * j + i];
            }
        }
    }

    //左右镜像
    public static void YUV420pMirrorY(byte[] dst, byte[] src, int srcWidth, int srcHeight){
        // Reverses each row within the Y, U and V planes separately; the planes keep their places.
        int i = 0, j = 0;
        int yWidth  = srcWidth;
        int yHeight = srcHeight;
        int uWidth  = srcWidth / 2;
        int uHeight = srcHeight / 2;
        int k = 0;

        /*剪切Y*/
        for(i = 0; i < yHeight; i++){
            for(j = yWidth - 1; j >= 0; j--){
                dst[k++] = src[srcWidth * i + j];
            }
        }

        /*剪切U*/
        for(i = 0; i < uHeight; i++){
            for(j = uWidth - 1; j >= 0; j--){
                dst[k++] = src[srcWidth * srcHeight + uWidth * i + j];
            }
        }

        /*剪切V*/
        for(i = 0; i < uHeight; i++){
            for(j = uWidth - 1; j >= 0; j--){
                dst[k++] = src[srcWidth * srcHeight + srcWidth * srcHeight / 4 + uWidth * i + j];
            }
        }
    }

    //上下镜像
    public static void YUV420pMirrorX(byte[] dst, byte[] src, int srcWidth, int srcHeight){
        // Copies rows from the last one upward. startPos begins at the last row of each plane and
        // steps back one row width; for a 4x2 frame, luma starts at 4 and U at 8+2-2 = 8.
        int i = 0, j = 0;
        int yWidth  = srcWidth;
        int yHeight = srcHeight;
        int uWidth  = srcWidth / 2;
        int uHeight = srcHeight / 2;
        int startPos = srcWidth * (srcHeight - 1);
        int k = 0;

        /*剪切Y*/
        for(i = 0; i < yHeight; i++){
            for(j = 0; j < yWidth; j++){
                dst[k++] = src[startPos + j];
            }
            startPos -= srcWidth;
        }

        /*剪切U*/
        startPos = srcWidth * srcHeight + srcWidth * srcHeight / 4 - uWidth;
        for(i = 0; i < uHeight; i++){
            for(j = 0; j < uWidth; j++){
                dst[k++] = src[startPos + j];
            }
            startPos -= uWidth;
        }

        /*剪切V*/
        startPos = srcWidth * srcHeight + srcWidth * srcHeight / 2 - uWidth;
        for(i = 0; i < uHeight; i++){
            for(j = 0; j < uWidth; j++){
                dst[k++] = src[startPos + j];
            }
            startPos -= uWidth;
        }
    }
    
    /**
     * Queues one frame, then drains output. When no input buffer is free the frame is skipped, but
     * output is still drained. Frames are rotated when Manager.forcePortrait is set, then
     * converted to the layout prepare chose.
     */
    @Override
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    int encodeThenWrite(byte[] data)
    {
    	int inputBufferIndex = mediaCodec.dequeueInputBuffer(DEQUEUE_INPUT_TIMEOUT);//0表示不等待  
        if (inputBufferIndex >= 0)
        {            
        	ByteBuffer inputBuffer;
        	if (Build.VERSION.SDK_INT >= 21)
        		inputBuffer = mediaCodec.getInputBuffer(inputBufferIndex);
        	else
            	inputBuffer = inputBuffers[inputBufferIndex];
            inputBuffer.clear();
            
			if (Manager.forcePortrait)
            {
				Manager.CameraID cameraid = Manager.getCurrentCameraId();
				// Back-camera frames turn clockwise and front-camera frames counterclockwise, both
				// into rotatedYuv, so data may now be a longer array than the camera frame.
				if (cameraid == Manager.CameraID.CAMERA_BACK)
	            {
	            	YUV420spRotate90(rotatedYuv, data, width, height);
	            	data = rotatedYuv;
	            }
				else if (cameraid == Manager.CameraID.CAMERA_FRONT)
				{
					YUV420spRotateNegative90(rotatedYuv, data, width, height);
					data = rotatedYuv;
				}
            }
            
            	   if (codecName.contains(CODEC_NAME_SEC))
                   {
                   	// Codecs whose name contains CODEC_NAME_SEC skip the switch below: chroma is
                   	// padded when uvOffset differs from ySize, and otherwise pairs are swapped
                   	// unless Manager.model is 26.
                   	if (uvOffset != ySize)
                   		data = padNV12(data);
                   	else if (26 != Manager.model)
                   		nv21Tonv12(data);
                   }
                   else
                   {
                       // 19 is COLOR_FormatYUV420Planar, so chroma is split into planes. The QCOM
                       // code pads when uvOffset differs from ySize and otherwise only swaps
                       // pairs. Formats not listed are queued unchanged.
                       switch (encodePixFmt)
                       {
                       case 19: //I420
                       	nv12ToYuv420p(data);
                       	break;
                       case 2130706688:
                       	nv21Tonv12(data);
                       	break;
                       case 2141391872:
                       	if (uvOffset != ySize)
                       	{
                       		data = padNV12(data);
                       		break;
                       	}
                       	nv21Tonv12(data);
                       	break;
                       }
                   }
                   
        		   // For these Manager.model values without EGL, chroma pairs get one more swap
        		   // after the conversion above.
        		   if ( ( ( 11 == Manager.model ) || ( 25 == Manager.model ) || (28 == Manager.model) ) && !Manager.withEGL() ){
                	   nv21Tonv12(data);
        		   }

            	// fill inputBuffer with valid data
   	        	inputBuffer.put(data);
   	        	// Presentation time is wall-clock time in microseconds; the whole array length is
   	        	// queued, including any padding.
   	        	mediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, System.currentTimeMillis() * 1000, 0);

        }
        // On API 18 to 20, output is drained on the separate thread, started with the first frame.
        // On other levels each call drains inline and may wait up to 0.3 s.
        if(Build.VERSION.SDK_INT < 21 && Build.VERSION.SDK_INT >= 18) {
        	if (EncodeThread == null)
        		runEncoder();
        } else {
        	encodeOutput();
        }
        return 0;
    }
    
    /**
     * Detaches the camera's encoder surface, then stops the codec: through the output thread when
     * one exists, by clearing running and joining it, or directly otherwise. The cached buffers
     * and codec reference are then dropped.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void release()
    {
    	if (mediaCodec != null)
    	{
    		Log.i(TAG, "release");
			AndroidCamera.getInstance_2().unsetEncoderInputSurface();
    		if (EncodeThread != null)
        	{
        		running = false;
        		try
                {
					EncodeThread.join();
                } catch (InterruptedException e)
                {
                	Log.w(TAG, "exception when join encoder thread");
                }
                EncodeThread = null;
        		
        	}
    		else
    		{
    			mediaCodec.stop();
    			mediaCodec.release();
    		}
        	inputBuffers = null;
	        outputBuffers = null;
	        mediaCodec = null;
    	}
    }

	@Override
	int getCodecType() 
	{
		return 113;
	}

	
}
