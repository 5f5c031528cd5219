/*
 * Picks the camera back-end and fronts it for callers through the abstract preview, capture, size
 * and parameter methods. getInstance checks the device model before the selected camera id, so a
 * matching model wins even when the UM030C camera is selected.
 */
package cn.com.zalviza.core;

import android.hardware.Camera;

import java.util.List;

/**
 * Base of the camera back-ends. getInstance() picks the one for the device and the selected
 * camera: Hikvision models use HikCamera, the UM030C camera UmCamera, everything else the
 * general android camera.
 */
abstract class ACamera {

	/**
	 * Preview flag that isPreviewing returns; nothing in this class sets it.
	 */
	boolean previewing = false;

	static ACamera getInstance() {
		if (Manager.MODEL_HIK == Manager.model) {
			return HikCamera.getInstance();
		}
		if (Manager.CameraID.CAMERA_UM030C == Manager.cameraId) {
			return UmCamera.getInstance();
		}
		return AndroidCamera.getInstance();
	}

	boolean isPreviewing() {
		return previewing;
	}

	abstract boolean startPreview();

	abstract boolean stopPreview();

	/**
	 * Frees the device; the back-end does the work in doRelease.
	 */
	void release() {
		doRelease();
	}

	abstract void doRelease();

	abstract String takePicture(String path, int width, int height);

	abstract List<Camera.Size> getSupportedPictureSizes();

	abstract List<int[]> getSupportedFps();

	abstract void setCameraParameters();
}
