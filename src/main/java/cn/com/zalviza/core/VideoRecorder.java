/*
 * Selects the video source and declares its prepare, start, stop and release life cycle, plus the
 * size query and the connection-loss hook. The checks run in a fixed order: model, then camera id,
 * then the MediaRecorder flag.
 */
package cn.com.zalviza.core;

import java.util.List;

/**
 * Base of the video sources. getInstance() follows the device and the record mode: Hikvision
 * models record with HikRecorder, the UM030C camera with UmRecorder, MediaRecorder capture with
 * HRecorder, and preview frames fed to an encoder with SVRecorder.
 */
abstract class VideoRecorder {

	/** Frames per second over the last second, set by whoever counts the encoded frames. */
	static int currentFPS = 0;

	/**
	 * Volatile so a thread that reads it sees the value another thread last set.
	 */
	volatile boolean isRecording = false;

	static VideoRecorder getInstance() {
		if (Manager.MODEL_HIK == Manager.model) {
			return HikRecorder.getInstance();
		}
		if (Manager.CameraID.CAMERA_UM030C == Manager.cameraId) {
			return UmRecorder.getInstance();
		}
		// Reached only when neither the model nor the camera id matched, so a UM030C camera on a
		// matching model still gets HikRecorder.
		if (Manager.videoFromMediaRecorder) {
			return HRecorder.getInstance();
		}
		return SVRecorder.getInstance();
	}

	abstract List<Manager.Resolution> getSupportedVideoSizes();

	abstract boolean prepare();

	abstract boolean start();

	abstract boolean stop();

	abstract void release();

	abstract void onConnectionLost();

	abstract int getCodecType();
}
