/*
 * Opens one Android camera (the older Camera API) and runs its preview, either straight to
 * Manager.surfaceHolder or through an EGL thread that copies each frame to a display surface and a
 * video encoder input surface. startPreview opens the camera through openDriver, applies
 * setCameraParameters, and then either starts the preview directly or starts EglHandler and blocks
 * until that thread reports the preview is up. The single instance, the camera handle and the
 * previewing flag are shared between the caller's thread and the EGL thread. stopPreview or
 * closeDriver tears everything down again, and takePicture saves stills through XPPictureCallback.
 */
package cn.com.zalviza.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.Size;
import android.media.MediaCodecInfo;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import cn.com.zalviza.core.Manager.CameraID;
import cn.com.zalviza.core.Manager.Resolution;
import cn.com.zalviza.core.egl.EglCore;
import cn.com.zalviza.core.egl.FullFrameRect;
import cn.com.zalviza.core.egl.Texture2dProgram;
import cn.com.zalviza.core.egl.WindowSurface;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Vector;

@SuppressWarnings("deprecation")
final class AndroidCamera extends ACamera{

	/**
	 * Null until openDriver succeeds, and reset to null by closeDriver.
	 */
	private Camera 		mCamera 		= null;
	/**
	 * Set by startPreview and by the EGL thread, cleared by stopPreview; later startPreview calls
	 * are skipped while it is true.
	 */
	private boolean 	previewing 		= false;
	private static AndroidCamera instance 		= null;
	/**
	 * Filled once by getSupportedResolutionList and then returned as is.
	 */
	private List<Resolution> supportedResolutionList = null;

	private static final String TAG = "AndroidCamera";

	/**
	 * Created by startPreview only in EGL mode and set back to null by stopPreview;
	 * onFrameAvailable checks it before posting a frame.
	 */
	private EglHandler 	handler;
	/**
	 * Static and reused for every capture, so its fileName holds the path of the most recent
	 * takePicture request.
	 */
	private static XPPictureCallback pcb;

	/**
	 * Written only while asyncStartPrevewingDoneLock is held; startPreview waits on the lock until
	 * the EGL thread sets it to true.
	 */
	private boolean asyncStartPrevewingDone;
	private Object  asyncStartPrevewingDoneLock = new Object();
	/**
	 * Compared against Manager.cameraId in openDriver to decide whether the open camera must be
	 * closed first.
	 */
	private CameraID currentCameraId;
	/**
	 * Decodes the captured JPEG, rotates it when Manager.forcePortrait is set, writes it to
	 * fileName and reports the result to Manager's handler, passing null when any step throws.
	 */
	private final class XPPictureCallback implements PictureCallback{

		String fileName = null;
		@SuppressWarnings("ResultOfMethodCallIgnored")
        @Override
		public final void onPictureTaken(byte[] data, Camera camera) {

			try {

				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0,data.length);
				if(Manager.forcePortrait) {	
					Matrix matrix = new Matrix();
					matrix.reset();

					// The back camera gets 90 degrees and any other camera gets 270, so both end
					// up upright in portrait.
					if(Manager.getCurrentCameraId() == CameraID.CAMERA_BACK )
						matrix.postRotate(90f);
					else
						matrix.postRotate(270f);
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix,true);
				}

				File file = new File( fileName );
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();

				Log.i(TAG, "Take picture ok.");
				// The camera stops its preview after a capture, so it is started again here.
				camera.startPreview();

			} catch (Exception e) {
				e.printStackTrace();
				Log.i(TAG, "Take picture fail");
				fileName = null;
			}

			// Runs on success and on failure alike; a null name tells the listener that no file
			// was written.
			Manager.getHandler().onTakePicture(fileName);
		}
	}

	static ACamera getInstance(){
		return AndroidCamera.getInstance_2();
	}



	/**
	 * Returns preview sizes filtered for the device and codec, cached after the first call; the
	 * camera is opened when needed.
	 */
	@SuppressLint("NewApi")
	List<Resolution> getSupportedResolutionList() {

		if( supportedResolutionList != null )
			return supportedResolutionList;

		// The cache is set before the camera is opened, so if opening fails this call returns null
		// and later calls return the empty list.
		supportedResolutionList = new Vector<Resolution>();
		if(mCamera == null)
			openDriver();
		if(mCamera == null)
			return null;

		Camera.Parameters pArams = mCamera.getParameters();
		if(pArams == null)
		{
			Log.e(TAG, "cannot get camera's parameters");
			return null;
		}

		List<Size> list = pArams.getSupportedPreviewSizes();
		for (Size s : list) 
		{
			String codecName;

			if( Build.VERSION.SDK_INT >= 16 )
			{
				MediaCodecInfo aCodecInfo = AndroidEncoder.selectCodec("video/avc");
				if( aCodecInfo != null)
					codecName = aCodecInfo.getName();
				else
					codecName = null;


				// Because && binds tighter than ||, a size is skipped when model 27 runs without
				// EGL and its area is not a multiple of 1024 (176x144 gives 25344 % 1024 = 768) or
				// it is 1920x1080, or when it is 176x144 and the AVC codec name contains the MTK
				// or QCOM marker; 640x480 (300 x 1024) passes the first test.
				if(27 == Manager.model 
						&& false == Manager.withEGL()
						&& (((s.width * s.height) % 1024 > 0)
								||
								(s.width == 1920  && s.height == 1080)
								)
						||
						( (176== s.width && 144 == s.height) 
								&& codecName != null
								&& (codecName.contains(AndroidEncoder.CODEC_NAME_MTK) 
										|| codecName.contains(AndroidEncoder.CODEC_NAME_QCOM)) ) 
								)

					continue;//skip this preview size for this model / codec

			}
			supportedResolutionList.add(new Resolution(s.width,s.height) );
		}

		return supportedResolutionList;
	}

	boolean isPreviewing() {
		return previewing;
	}

	Camera getCamera() {
		return mCamera;
	}

	/**
	 * Camera.unlock lets another user in the process, such as a MediaRecorder, take the camera;
	 * lockCamera takes it back before this object changes the camera again.
	 */
	Camera unlockCamera(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
			mCamera.unlock();
		return mCamera;
	}

	Camera lockCamera(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
			mCamera.lock();
		return mCamera;
	}

	@Override
	public void doRelease() {
		closeDriver();	
	}

	private AndroidCamera(){
	}

	/**
	 * Lazy singleton, created on the first call and returned on every later call.
	 */
	static AndroidCamera getInstance_2(){
		if (instance == null)
			instance = new AndroidCamera();
		return instance;
	}

	/**
	 * Releases the camera if the object is collected while the driver is still open.
	 */
	@Override
	public void finalize()
	{
		Log.i(TAG, "do camera finalize");
		closeDriver();
	}

	/**
	 * Returns the open camera, or null when Camera.open throws; an open camera whose id differs
	 * from Manager.cameraId is closed first so that the requested one is opened.
	 */
	private Camera openDriver(){
		if(currentCameraId != Manager.cameraId )
			closeDriver();

		if(mCamera == null)
		{
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
			{
				try{
					mCamera = Camera.open(Manager.cameraId.getValue());
				}catch (Exception e) {
					Log.e(TAG, "Open camera failed, please reboot the device");
					return null;
				}
				Log.i(TAG, "open camera: " + Manager.cameraId );

			}else{
				try {
					mCamera = Camera.open();
				}catch (Exception e) {
					Log.e(TAG, "Open camera failed, please reboot the device");
					return null;
				}
				Log.i(TAG, "open default camera"  );
			}

			if (mCamera == null){
				Log.e(TAG, "Open Camera failed: " );
			}
		}else{
			Log.i(TAG, "reconnect Camera " );
			try{
				// An already open camera with a matching id is reconnected rather than opened
				// again; a failure is only logged and the old handle is still returned.
				mCamera.reconnect();
			}catch (Exception e){
				Log.e(TAG, "Exception when reconnect camera: " + e.getMessage());
			}
		}
		return mCamera;
	}

	/**
	 * Stops the preview before releasing, so the EGL thread is told to release its resources while
	 * the camera is still valid.
	 */
	void closeDriver(){
		Log.d(TAG, "closeCamera");
		if (mCamera != null) {
			stopPreview();
			mCamera.release(); 
			mCamera = null;
		}
		else
		{
			Log.d(TAG, "already stopped.");
		}
	}

	/**
	 * Returns false without a surface holder in non-EGL mode, when the camera cannot be opened, or
	 * when setup throws, in which case the camera is closed as well.
	 */
	boolean startPreview(){

		if(Manager.surfaceHolder == null && ! Manager.withEGL() ){
			Log.e(TAG, "There have no surface holder, start preview failed");
			return false;
		}

		if(previewing == false){
			if (null == openDriver()){
				return false;
			}

			try{
				setCameraParameters();

				if( Manager.withEGL() ) {


					// A handler that already exists means the EGL thread is running, so only the
					// flag is set below.
					if (handler == null) {

						HandlerThread thread = new HandlerThread("CameraEglThread");
						thread.start();
						handler = new EglHandler(thread.getLooper());
						// Reset before the message is sent so that the wait below cannot see a
						// value left by an earlier run.
						asyncStartPrevewingDone = false;
						handler.sendEmptyMessage(EglHandler.MSG_START_PREVIEW);

						synchronized ( asyncStartPrevewingDoneLock)
						{
							// The loop guards against spurious wakeups; it exits only once
							// asyncStartPreview sets the flag under the same lock.
							while( !asyncStartPrevewingDone )
							{
								try {
									asyncStartPrevewingDoneLock.wait();
								} catch (InterruptedException e) {
									Log.i(TAG, "InterruptedException when wait async start previewing");
								}
							}
						}


					}

					this.previewing = true;
					return previewing;
				}

				// Non-EGL path: the camera draws directly into the holder's surface.
				mCamera.setPreviewDisplay(Manager.surfaceHolder);

				VideoRecorder recorder = VideoRecorder.getInstance();
				if( recorder instanceof SVRecorder )
				{

					((SVRecorder)recorder).resetCallback();
				}

				mCamera.startPreview();
				this.previewing = true;

				Log.i(TAG, "Start Preview");

			}catch (Exception e) {
				closeDriver();				
				Log.e(TAG, "set PreviewDisplay failed: " + e.getMessage() );
				return false;
			}

		}else{
			Log.v(TAG, "already in previewing status!");
		}
		return true;
	}



	/**
	 * Runs on the EGL thread through the handler's queue; handler must already exist, so the EGL
	 * preview has to be started first.
	 */
	final void setEncoderInputSurface(final Surface surface)
	{
		handler.post(new Runnable() { 

			@Override
			public void run() {
				handler.setEncoderSurface( surface );

			}
		});

	}

	final void unsetEncoderInputSurface() {
		if( handler != null )
		{

			// The sleep gives the EGL thread time to release the encoder surface before the caller
			// moves on; it does not wait for the release to finish.
			handler.sendEmptyMessage(EglHandler.MSG_UNSET_ENCODER_SURFACE);
			try {
				Thread.currentThread().sleep(100);
			} catch (Exception e) {

			}

		}

	}


	@TargetApi(18)
	@Override
	boolean stopPreview() {
		Log.i(TAG, "Stop preview");



		if(mCamera != null && previewing == true){
			mCamera.setPreviewCallback(null);

			mCamera.stopPreview();
			this.previewing = false;

			if (handler != null )
			{
				handler.sendEmptyMessage(EglHandler.MSG_STOP_PREVIEW);

				//let the handler release egl/surfaceTexture/encoderSurface in EGL thread before quitting event looper
				handler.getLooper().quitSafely();

				handler = null;
			}

			Log.i(TAG, "Preview stopped");
		}
		return true;
	}

	@Override
	String takePicture(String path,int w,int h) {

		Camera.Parameters pArams = mCamera.getParameters();
		pArams.setPictureSize(w, h);
		mCamera.setParameters(pArams);
		if(pcb == null)
			pcb = new XPPictureCallback();

		String timeStamp = Long.toString((new Date()).getTime());
		pcb.fileName = path + (path.endsWith("/") ? "" : "/") + timeStamp + ".jpg";
		// takePicture needs an active preview, so one is started first.
		mCamera.startPreview();
		mCamera.takePicture(null, null, pcb);

		Log.d(TAG, "Take picture file name:" + pcb.fileName);

		return pcb.fileName;
	}


	@Override
	List<Size> getSupportedPictureSizes() {
		if(mCamera == null)
			return null;

		Parameters param = mCamera.getParameters();
		return param.getSupportedPictureSizes();
	}


	@Override
	List<int[]> getSupportedFps() {
		if(mCamera == null)
			return null;

		List<int[]> fps = null;
		Parameters param = mCamera.getParameters();


		if( Build.VERSION.SDK_INT >= 9)
		{
			fps = new ArrayList<int[]>();
			List<int[]>range_list = param.getSupportedPreviewFpsRange();
			for(int[] range : range_list)
			{
				// The platform reports ranges scaled by 1000, so [15000, 30000] becomes [15, 30];
				// the arrays are changed in place.
				range[0] /= 1000;
				range[1] /= 1000;

				fps.add(range);
			}
		}
		else{
			fps = new ArrayList<int[]>();
			List<Integer> list = param.getSupportedPreviewFrameRates();
			for(int f : list){
				// Older platforms give single rates, which are shown as a range from that rate to
				// itself.
				fps.add(new int[]{f,f});
			}
		}

		return fps;	
	}

	@SuppressWarnings("deprecation")
	@Override
	void setCameraParameters() {
		int maxFps = 0;
		int minFps = 0;

		try {
			Camera.Parameters pArams = mCamera.getParameters();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
			{
				Log.i(TAG, "Supported preview format: " + pArams.getSupportedPreviewFormats().toString());
				Log.i(TAG, "default preview pixel format: " + pArams.getPreviewFormat());
				pArams.setPreviewFormat(ImageFormat.NV21);
				Log.i(TAG, "Current preview pixel format: " +  pArams.getPreviewFormat());

			}


			Log.i(TAG, String.format("Default preview format: %d / %s",
					pArams.getPreviewFormat(),
					pArams.get("preview-format") ) );


			if( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD ) 
			{
				List<Integer> frValues = pArams.getSupportedPreviewFrameRates();
				Log.i(TAG, "supported fps: " + frValues);

				// Pre-Gingerbread: a rate is chosen only when Manager.minFps and Manager.maxFps
				// both equal it; otherwise the highest supported rate is used.
				for(Integer fr : frValues){				
					if( fr == Manager.minFps && fr == Manager.maxFps  ){
						maxFps = fr;
						minFps = fr;
						Log.i(TAG, "select fps: " + maxFps);
						break;
					}
				}

				if(maxFps == 0 && frValues != null){

					Collections.sort(frValues, new Comparator<Integer>() {
						@Override
						public int compare(Integer a, Integer b) {
							return b.compareTo(a);
						}
					});			
					maxFps = frValues.get(0);
					minFps = maxFps;

					Log.i(TAG, "select max fps: " + maxFps);
				}
				else
					Log.w(TAG, "Can't fetch max fps, using default value");

			}
			else
			{
				List<int[]> list = pArams.getSupportedPreviewFpsRange();
				if(list != null){


					// Sorts by minimum in descending order, so list.get(0) becomes the range with
					// the highest lower bound when Manager's range is not supported.
					Collections.sort(list, new Comparator<int[]>() {
						@Override
						public int compare(int[] a, int[] b) {
							return new Integer(b[0]).compareTo(new Integer(a[0]));
						}
					});

					for(int[] fps : list){
						Log.i(TAG, String.format("support fps range: [%d, %d]", fps[0], fps[1]));
						// Manager values are in fps and the ranges are scaled by 1000, so 15..30
						// matches [15000, 30000] exactly.
						if( Manager.minFps * 1000 == fps[0] &&  Manager.maxFps * 1000 == fps[1] ) {
							maxFps = fps[1];
							minFps = fps[0];
							Log.i(TAG, String.format("select fps: [%d,%d]", fps[1],fps[0]));
						}
					}

					if(maxFps == 0){
						int[] max = list.get(0);
						maxFps = max[1];
						minFps = max[0];
						Log.i(TAG, String.format("select max fps: [%d, %d]", minFps,maxFps));
					}

				}else{
					Log.w(TAG, "Can't get max fps, using default value");
				}
			}

			// When neither branch found a value, the camera keeps its default rate.
			if(maxFps != 0 && minFps != 0 ){
				if( Build.VERSION.SDK_INT >= 9)
					pArams.setPreviewFpsRange(minFps, maxFps);
				else
					pArams.setPreviewFrameRate(minFps);//use minFps
			}

			Log.i(TAG, String.format("Befor setting preview size: %d x %d ", pArams.getPreviewSize().width, pArams.getPreviewSize().height));
			Log.i(TAG, String.format("Setting preview size: %d x %d ", Manager.videoResolution.width, Manager.videoResolution.height ));

			pArams.setPreviewSize(Manager.videoResolution.width, Manager.videoResolution.height);
			// Applied now so the preview size holds even if a later step throws.
			mCamera.setParameters(pArams);

			//fall back to the video size when no picture size is set
			Resolution picture_v2 = Manager.picutreResolution;
			if( picture_v2 == null )
			{
				picture_v2 = Manager.videoResolution;
				Log.w(TAG, String.format("picuture size is not set, try set picutre size same as video size %dx%d", picture_v2.height, picture_v2.height ));
			}

			List<Size> supportedPictureSizes = pArams.getSupportedPictureSizes();
			Log.i(TAG, "support picture size: " + supportedPictureSizes);

			boolean isSupportedPicutreSize = false;

			// The picture size is set only when it matches a supported size exactly; otherwise the
			// camera keeps its current one.
			for(Size s : supportedPictureSizes)
			{
				if ( s.width == picture_v2.width && s.height == picture_v2.height ) {
					isSupportedPicutreSize = true;
				}
			}

			if(isSupportedPicutreSize) 
			{
				pArams.setPictureSize(picture_v2.width,picture_v2.height);
			}
			else
			{
				Log.w(TAG, String.format("this camera cannot support picture size %dx%d", picture_v2.width, picture_v2.height ));
			}

			// Kept in its own try so that a rejected picture size still lets focus and orientation
			// settings run.
			try{
				mCamera.setParameters(pArams);
			}
			catch (Exception e) {
				Log.e(TAG, String.format("Set Picture size %dx%d failed",
						Manager.videoResolution.width, Manager.videoResolution.height));
			}


			Log.i(TAG, String.format("After setting, preview size: %d x %d ", pArams.getPreviewSize().width, pArams.getPreviewSize().height ));
			Log.i(TAG, String.format("After setting, picture size: %d x %d ", pArams.getPictureSize().width, pArams.getPictureSize().height ));



			List<String> supportedFocusModes = pArams.getSupportedFocusModes();
			Log.i(TAG, "Support focus mode: " + supportedFocusModes );

			if(supportedFocusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
				pArams.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				Log.i(TAG, "set focus mode for video." );
			}


			// Every model except 19 is put into landscape orientation.
			if(Manager.model != 19 )
				pArams.set("orientation", "landscape");		

			if( pArams.isZoomSupported()){
				Log.i(TAG,"support max zoom: " + pArams.getMaxZoom());
			}else{
				Log.w(TAG,"not supportting zoom control");
			}

			if (Build.VERSION.SDK_INT >= 14) 
			{
				int max = pArams.getMaxNumMeteringAreas();
				if ( max == 0) {
					Log.w(TAG,"Not support metering area");
				}
				else {
					Log.i(TAG,"support mertering area num:" + max);
				}

				boolean  autoExposureLockSupported = pArams.isAutoExposureLockSupported();
				if(!autoExposureLockSupported){
					Log.w(TAG, "auto exposure lock not support");
				}
			}


			if( Build.VERSION.SDK_INT >= 8 )
				Log.i(TAG, "exposure compensation: " +  pArams.getExposureCompensation());


			// A portrait activity makes Manager reset its orientation state; models other than 19
			// only.
			if(19 != Manager.model )
			{
				int orientation = Manager.getContext().getRequestedOrientation();
				if(  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation || ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == orientation )
				{
					Manager.orientation = -1;
					Manager.updateOrientation(0);
				}

			}

			// Sends the focus and orientation changes made after the previous setParameters.
			mCamera.setParameters(pArams); 

		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "Exception when set camera parametner: " + e.getMessage());
		}				
	}


	/**
	 * Runs on CameraEglThread and owns the EGL context, the camera SurfaceTexture and the display
	 * and encoder window surfaces; each camera frame comes in through onFrameAvailable and is
	 * drawn by drawFrame on this same thread.
	 */
	private class EglHandler extends Handler implements SurfaceTexture.OnFrameAvailableListener 
	{

		EglCore mEglCore;
		FullFrameRect mFullFrameBlit;
		WindowSurface mDisplaySurface;
		private WindowSurface mEncoderSurface = null;
		SurfaceTexture mCameraTexture;  // receives the output from the camera preview
		int mTextureId;
		private int mFrameNum;

		public static final int MSG_BLINK_TEXT = 0;
		public static final int MSG_FRAME_AVAILABLE = 1;
		public static final int MSG_START_PREVIEW = 4;
		public static final int MSG_UNSET_ENCODER_SURFACE = 5;
		public static final int MSG_STOP_PREVIEW = 6;


		public EglHandler(Looper looper) {
			super(looper);
		}

		/**
		 * With an EGL context already present the encoder surface is only wrapped; without one,
		 * asyncStartPreview builds the whole pipeline around it.
		 */
		private final void setEncoderSurface(Surface surface)
		{
			if (mEglCore != null)
				mEncoderSurface =  new WindowSurface(mEglCore, surface, true);
			else
			{
				asyncStartPreview( surface );
			}
		}

		/**
		 * Releases surfaces and texture before EglCore, since they depend on its context; the
		 * encoder surface is released separately by MSG_UNSET_ENCODER_SURFACE.
		 */
		private final void release()
		{
			if (mDisplaySurface != null) {
				mDisplaySurface.release();
				mDisplaySurface = null;
			}

			if( mCameraTexture != null )
			{
				mCameraTexture.release();
				mCameraTexture = null;
			}

			if (mFullFrameBlit != null) {
				mFullFrameBlit.release(false);
				mFullFrameBlit = null;
			}

			if (mEglCore != null) {
				mEglCore.release();
				mEglCore = null;
			}	
		}

		/**
		 * Builds the EGL pipeline and starts the camera preview into a texture, then wakes
		 * startPreview; every return path sets the done flag so the waiting thread cannot hang.
		 */
		private final void asyncStartPreview(Surface encoderSurface){



				synchronized ( asyncStartPrevewingDoneLock) 
				{

					if( Manager.surfaceHolder == null && encoderSurface == null   ) {
						// nothing to render to, just wake up the waiting thread
						asyncStartPrevewingDone = true;
						asyncStartPrevewingDoneLock.notifyAll();
						return ;
					}

					if(mEglCore == null)
					{
						mEglCore = new EglCore(null, 1);
					}

					if(Manager.surfaceHolder != null && Manager.previewSurface != null)
					{
						mDisplaySurface = new WindowSurface(mEglCore, Manager.surfaceHolder.getSurface(), false);
						// A surface is made current here because the GL texture created below
						// needs a current context.
						mDisplaySurface.makeCurrent();
					}

					if(encoderSurface != null){
						mEncoderSurface =  new WindowSurface(mEglCore, encoderSurface, true);
						mEncoderSurface.makeCurrent();	
					}


					// The blit program, texture and SurfaceTexture are made only once, so a later
					// call that adds an encoder surface does not restart the preview.
					if (mFullFrameBlit == null) {
						mFullFrameBlit = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
						mTextureId = mFullFrameBlit.createTextureObject();
						mCameraTexture = new SurfaceTexture(mTextureId);
						mCameraTexture.setOnFrameAvailableListener(this);

						try {
							mCamera.setPreviewTexture(mCameraTexture);
						} catch (IOException ioe) {
							Log.e(TAG,"setPreviewTexture exp: " + ioe.toString());
							previewing = false;

						} catch(RuntimeException re){
							Log.e(TAG,"setPreviewTexture exp: " + re.toString());
							previewing = false;
						}

						// Runs even when setPreviewTexture failed, and previewing is then set to
						// true again.
						mCamera.startPreview();
						previewing = true;
						Log.i(TAG, "Start Preview");


					}

					asyncStartPrevewingDone = true;
					asyncStartPrevewingDoneLock.notifyAll();

					return ;

				}
		}

		/**
		 * Latches the newest camera frame and draws it to the display and encoder surfaces, each
		 * with its own viewport.
		 */
		private final void drawFrame() {

			mFrameNum++;
			// The frame is latched even while paused so that the camera keeps delivering new
			// frames.
			mCameraTexture.updateTexImage();

			mCameraTexture.getTransformMatrix(mTmpMatrix);

			if(Manager.recordStatus == Manager.RecordStatus.PAUSE ){
				return;
			}

			if(mDisplaySurface != null)
			{
				mDisplaySurface.makeCurrent();
				GLES20.glViewport(0, 0, Manager.previewSurface.getWidth(), Manager.previewSurface.getHeight());
				mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);

				mDisplaySurface.swapBuffers();
			}
			if ( mEncoderSurface != null && false == Manager.slowdown(false) ) {

				mEncoderSurface.makeCurrent();

				// In forced portrait the encoder viewport swaps width and height, so a 1280x720
				// video gets a 720x1280 viewport.
				if(Manager.forcePortrait)
					GLES20.glViewport(0, 0, Manager.videoResolution.height, Manager.videoResolution.width);
				else
					GLES20.glViewport(0, 0, Manager.videoResolution.width, Manager.videoResolution.height);

				mFullFrameBlit.drawFrame(mTextureId, mTmpMatrix);
				// Uses the camera timestamp, in nanoseconds, so the encoder receives the capture
				// times.
				mEncoderSurface.setPresentationTime(mCameraTexture.getTimestamp());
				mEncoderSurface.swapBuffers();
			}
		}


		private final float[] mTmpMatrix = new float[16];

		private void drawExtra(int frameNum, int width, int height) {
			// We "draw" with the scissor rect and clear calls.  Note this uses
			// window coordinates.

			switch (frameNum % 3) {
			case 0:
				GLES20.glClearColor(1.0f, 0.0f, 0.0f, 1.0f); break;
			case 1:
				GLES20.glClearColor(0.0f, 1.0f, 0.0f, 1.0f); break;
			case 2:
				GLES20.glClearColor(0.0f, 0.0f, 1.0f, 1.0f); break;
			}
			int xpos = (int) (width * ((frameNum % 100) / 100.0f));

			GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
			GLES20.glScissor(xpos, 0, width / 32, height / 32);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
		}


		@Override
		public void onFrameAvailable(SurfaceTexture st) {
			// Called on the thread of the SurfaceTexture's listener, and it reads the outer
			// handler field, so frames stop being queued once stopPreview clears it.
			if( handler != null )
				handler.sendEmptyMessage(MSG_FRAME_AVAILABLE);
		}


		@Override
		public void handleMessage(Message inputMessage) {
			int what = inputMessage.what;

			switch (what) {
			case MSG_BLINK_TEXT:
				break;

			case EglHandler.MSG_START_PREVIEW:
				asyncStartPreview(null);
				break;

			case MSG_FRAME_AVAILABLE:
				drawFrame();
				break;

			case MSG_UNSET_ENCODER_SURFACE:
				if(mEncoderSurface != null){
					mEncoderSurface.release();
					mEncoderSurface = null;
				}
				break;

			case MSG_STOP_PREVIEW:
				release();
				break;

			default:
				// Any message code not handled above fails loudly rather than being ignored.
				throw new RuntimeException("Unknown message " + what);
			}
		}


	}

}
