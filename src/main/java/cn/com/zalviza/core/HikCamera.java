/*
 * Implements ACamera on top of HikSdk's media and parameter interfaces rather than
 * android.hardware.Camera, addressing the device by Manager.cameraId's value. The constructor
 * obtains the SDK and both interfaces once into static fields. startPreview binds
 * Manager.surfaceHolder's surface and starts the SDK preview, and the previewing flag keeps repeat
 * calls from restarting it; stopPreview reverses this. Picture capture and the android Camera
 * accessors return null, and the fps list is fixed.
 */
package cn.com.zalviza.core;

import android.hardware.Camera;
import android.util.Log;

import com.hikvision.hiksdk.HikSdk;

import java.util.ArrayList;
import java.util.List;

final class HikCamera extends ACamera{
	private static final String TAG = "CameraHik";

	private static HikCamera instance = null;
	/**
	 * These static handles are fetched only while hikSdk is null, so every later instance shares
	 * the first SDK objects.
	 */
	static HikSdk hikSdk = null;
	
	static ACamera getInstance(){
		return getInstance_2();
	}
	static HikCamera getInstance_2(){
		if (instance==null){
			instance = new HikCamera();
		}
    	return instance; 
    }
	//for hikvision
	static HikSdk.MediaClient mediaClient;
	static HikSdk.Parameter parameter;
	private HikCamera(){
		previewing = false;
		if (hikSdk==null){
			hikSdk = HikSdk.getInstance(Manager.contentResolver);
			mediaClient = hikSdk.getMediaInterface();
			parameter = hikSdk.getParameterInterface();
		}
	}

	@Override
	public void doRelease() {
		stopPreview();
	}

	@Override
	boolean startPreview() {
		// Without a surface nothing is set, and the method returns false.
		if (Manager.surfaceHolder==null){
			Log.e(TAG, "There have no surface holder, start preview failed");
			return false;
		}
		// Written on every call, even when a preview is already running.
		parameter.setStrPara("record_work_id", String.valueOf(Manager.cameraId.getValue()));
		if (!previewing){
			try{
				mediaClient.setDisplaySurface(Manager.cameraId.getValue(), Manager.surfaceHolder.getSurface());
				mediaClient.startPreview(Manager.cameraId.getValue());
			}catch (Exception ex){
				Log.e(TAG, "set PreviewDisplay failed: " + ex.getMessage());
				return false;
			}
	    	previewing = true;
	    	Log.i(TAG, "Start Preview");
		}else{
			Log.v(TAG, "already in previewing status!");
		}
    	return true;
	}

	@Override
	boolean stopPreview() {
		// Does nothing when mediaClient is null or no preview is running, and returns true in
		// every case.
		if (mediaClient!=null&&previewing){
			mediaClient.stopPreview(Manager.cameraId.getValue());
	    	previewing = false;
	    	Log.i(TAG, "STOP preview");
		}
		return true;
	}

	@Override
	String takePicture(String filePath, int width, int height) {
		return null;
	}

	@Override
	List<Camera.Size> getSupportedPictureSizes() {
		return null;
	}

	@Override
    List<int[]> getSupportedFps(){
		// Offers a single fps range with both bounds at 25.
		List<int[]> ret = new ArrayList<int[]>();
		ret.add(new int[]{25,25});
		return ret;
	}
	private String flashMode;
	private int cameraMode;
	@Override
	void setCameraParameters() {
		//camera parameter
		Log.d(TAG, "cameraId is: " + Manager.cameraId);
			// Flash mode and camera mode are read only when the camera id value is 0; other ids
			// leave both fields unchanged.
			if (Manager.cameraId.getValue()==0){
				flashMode = parameter.getStrPara("flashlight");
				Log.d(TAG, "flashMode is: " + flashMode);
				cameraMode = mediaClient.getParameter(Manager.cameraId.getValue(), 81);
				Log.d(TAG, "cameraMode is: " + cameraMode);
			}
	}
	
	boolean needReset = false;
	/**
	 * No android.hardware.Camera object exists for this camera, so these accessors return null.
	 */
	Camera getCamera() {
		return null;
	}
	Camera unlockCamera() {
		return null;
	}
	Camera lockCamera() {
		return null;
	}
}
