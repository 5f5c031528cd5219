/*
 * Drives video recording from camera preview frames. prepare sets up a VideoEncoder from the
 * resolution, bit rate and frame rate held in Manager. start ensures a preview is running and
 * installs a buffered preview callback, which passes frames to encodeThenWrite while recording.
 * The callback reads isRecording on each delivery; stop clears that flag and ends the stream.
 * release tears down the encoder so the next prepare builds a fresh one.
 */
package cn.com.zalviza.core;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.util.Log;

import java.util.List;

final class SVRecorder extends VideoRecorder
{
	private static SVRecorder instance = null;
	private static final String TAG = "SVRecorder";

	private VideoEncoder mVideoEncoder = null;
	private boolean mEncoderPrepared = false;
	
	static VideoRecorder getInstance()
	{
		return SVRecorder.getInstance_2();
	}
	
	private SVRecorder()
	{
		isRecording = false;
	}
	
	static SVRecorder getInstance_2()
	{
		if (instance == null)
			instance = new SVRecorder();
		return instance;
	}
	

	@Override
	List<Manager.Resolution> getSupportedVideoSizes()
	{
		ACamera cam = ACamera.getInstance();
		if(cam instanceof AndroidCamera)
			return ((AndroidCamera) cam).getSupportedResolutionList();
		else
		{
			Log.e(TAG, "cannot get general camera's parameter");
			return null;
		}
	}

	final byte[] getMagicData()
	{
		return null;
	}

	@Override
	final boolean prepare() throws IllegalArgumentException, IllegalStateException, RuntimeException
	{
		// Repeated calls are cheap: once the encoder has prepared, or while recording, nothing is
		// rebuilt.
		if(isRecording || (mVideoEncoder != null && mEncoderPrepared))
			return true;
		Log.d(TAG, "Prepare SVRecording...");
		
		if (mVideoEncoder == null)
			mVideoEncoder = VideoEncoder.create();
		if (0 != mVideoEncoder.prepare(Manager.videoResolution.width, Manager.videoResolution.height, getCodecType(), Manager.videoBitRate, Manager.minFps))
		{
			Log.e(TAG, "Init encoder failed! ");
			return false;
		}

		mEncoderPrepared = true;
		Log.d(TAG, "Prepare SVRecording ok.");
		return true;
	}

	@Override
	final boolean start()
	{
		boolean ret = true;
		
		Log.d(TAG, "Start SVRecording...");
		// Because of short-circuiting, startPreview is tried only when no preview runs and the
		// EGL-without-surface case does not apply. prepare runs only after one of those preview
		// conditions holds.
		if ((ACamera.getInstance().isPreviewing() || (Manager.withEGL() && Manager.surfaceHolder == null) || ACamera.getInstance().startPreview()) && prepare())
		{
			if (mVideoEncoder != null)
			{
				mVideoEncoder.startTS = System.currentTimeMillis();
				resetCallback();
				isRecording = true;
			}
			Log.d(TAG, "Start SVRecording ok.");
		}
		else
		{
			ret = false;
		}
		return ret;
	}

	@Override
	final boolean stop()
	{
		Log.d(TAG, "Stop SVRecording...");
		
		if (isRecording)
		{
			isRecording = false;
			Manager.endStream();
		}
		return true;
	}

	@Override
	final void release()
	{
		Log.v(TAG, "Releasing SVRecorder...");
		
		stop();
		
		if (mVideoEncoder != null)
			mVideoEncoder.release();
		mVideoEncoder = null;
		mEncoderPrepared = false;
		Log.v(TAG, "Releasing SVRecorder ok.");
	}
	
	@Override
	void onConnectionLost()
	{
	}

	/**
	 * Lower-level Function
	 * 
	 * Feeds camera preview frames to the encoder
	 */
	final void resetCallback()
	{
		/*
		 * Camera to encoder
		 */
		
		PreviewCallback ncb = new PreviewCallback()
		{
			private long lastFrameTS = System.currentTimeMillis();
			private long lastFPSTS = System.currentTimeMillis();
			private int dps = 33;
			private int fpsCnt = 0;

			public final void onPreviewFrame(byte[] data, Camera cam)
			{
				if (!Manager.hasVideo)
				{	
					return;
				}

				if (Manager.RecordStatus.RECORDING == Manager.getRecordStatus() && data != null && isRecording && !(Manager.slowdown(false)))
				{
					long now = System.currentTimeMillis();
					// Frames at least 33 ms apart are counted; once more than a second has passed,
					// the count becomes currentFPS and location data is pumped. Encoding below
					// happens for every frame regardless of this spacing.
					if(now - lastFrameTS >= dps)
					{
						//统计FPS
						if(now - lastFPSTS > 1000)
						{
							lastFPSTS = now;
							currentFPS = fpsCnt;
							fpsCnt = 0;
							
							LocationInfo.pumpData();
						}
						++fpsCnt;
						lastFrameTS = now;
					}
					
					mVideoEncoder.encodeThenWrite(data);
				}
				// The buffer goes back to the camera for refilling, since with
				// setPreviewCallbackWithBuffer only queued buffers receive frames.
				cam.addCallbackBuffer(data);
			}
		};
		
		ACamera cam = ACamera.getInstance();
		if (cam instanceof AndroidCamera)
		{
			if (!Manager.withEGL())
			{
				AndroidCamera ac = (AndroidCamera)cam;
				Camera camera = ac.getCamera();
				Parameters params = camera.getParameters();
				Size sz = params.getPreviewSize();
				int bpp = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
				// NV21 uses 12 bits per pixel, so a 640x480 preview needs 640*480*12/8 = 460800
				// bytes.
				int frameSize = sz.width * sz.height * bpp / 8;
				if (20 == Manager.model)
					frameSize += 16;
				byte[] buffers = new byte[frameSize];
				// Two buffers let the camera fill one while the callback works on the other.
				camera.addCallbackBuffer(buffers);
				buffers = new byte[frameSize];
				camera.addCallbackBuffer(buffers);
				ac.getCamera().setPreviewCallbackWithBuffer(ncb);
			}
		}
		else
		{
			Log.e(TAG, "camera type is not CameraManager");
		}
	}

	@Override
	final int getCodecType()
	{
		// Creating the encoder here lets getCodecType be called before prepare.
		if (mVideoEncoder == null)
		{
			mVideoEncoder = VideoEncoder.create();
		}
		return mVideoEncoder.getCodecType();
	}
}
