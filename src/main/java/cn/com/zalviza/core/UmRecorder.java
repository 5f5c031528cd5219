/*
 * Records the UmCamera H.264 stream into FileCache. prepare starts the shared camera engine, and
 * start marks recording and sets the time base. writeData, called by the camera thread, pushes
 * data only while recording, stamped with milliseconds since start. stop ends the stream and stops
 * the engine unless preview still uses it.
 */
package cn.com.zalviza.core;

import java.util.List;
import java.util.Vector;

final class UmRecorder extends VideoRecorder {

	int streamType = 2;
	int audioFrameLen = 480;// 读取的音频长度

	long startTS = 0l;

	List<Manager.Resolution> supportedResolutionList = new Vector<Manager.Resolution>();

	UmCamera umCamera;

	/**
	 * The three sizes match the capture resolutions that UmCamera.startEngine maps. The cast
	 * throws ClassCastException if ACamera.getInstance returns another camera type.
	 */
	private UmRecorder() {
		supportedResolutionList.add(new Manager.Resolution(1280, 720));
		supportedResolutionList.add(new Manager.Resolution(640, 480));
		supportedResolutionList.add(new Manager.Resolution(320, 240));

		isRecording = false;
		umCamera = (UmCamera) ACamera.getInstance();
	}

	static VideoRecorder getInstance() {
		return UmRecorder.getUmInstance();
	}

	static UmRecorder instance;

	static UmRecorder getUmInstance() {
		if (null == instance) {
			instance = new UmRecorder();
		}
		return instance;
	}

	@Override
	List<Manager.Resolution> getSupportedVideoSizes() {

		return supportedResolutionList;
	}

	@Override
	boolean prepare() {

		return umCamera.startEngine();
	}

	@Override
	boolean start() {

		if (!isRecording) {
			// startTS is set only on the idle-to-recording change, so a repeated start keeps the
			// original time base.
			startTS = System.currentTimeMillis();
			isRecording = true;
		}
		return true;
	}

	@Override
	boolean stop() {
		if (isRecording) {
			Manager.endStream();
			isRecording = false;
		}
		// The engine that prepare started is stopped only if preview no longer needs it.
		if (!umCamera.isPreviewing()) {
			umCamera.stopEngine();
		}

		return true;
	}

	@Override
	void release() {
		stop();

	}

	@Override
	void onConnectionLost() {
		stop();
	}

	/**
	 * Data arriving while not recording is dropped, and the method still returns true. For
	 * example, a buffer written 1500 ms after start is stamped 1500.
	 */
	boolean writeData(byte[] data, int offset, int length) {
		if (isRecording) {
			Manager.slowdown(true);
			FileCache.getInstance().pushVideoData(getCodecType(), data, offset,
					length, (int) (System.currentTimeMillis() - startTS));
		}

		return true;
	}

	@Override
	int getCodecType() {

		return 113;
	}

}
