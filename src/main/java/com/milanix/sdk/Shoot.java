/*
 * Runs one broadcaster. startPreview opens the camera and registers a frame callback; startShoot
 * creates the MyMUServer publisher, clears the packet queues, starts the server and the audio
 * encoder, and launches a watcher thread. Preview frames are queued only while shooting is true,
 * so preview and publishing can start in either order. stopShoot undoes startShoot, and UnInit
 * stops publishing before closing the camera. Errors from the frame callback, the server callback
 * and the watcher all go through report.
 */
package com.milanix.sdk;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;

import com.milanix.camera.MUPacket;
import com.milanix.camera.MyMUServer;
import com.milanix.camera.SwAudioEncoder;
import com.milanix.camera.callback;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * Broadcaster side of a live show: camera preview plus the publisher (microphone and camera
 * frames queued for MyMUServer, which hands them to the RTMP client at the address
 * StartLiveShow returned). Errors reach the callback on the main thread: ERR_NETWORK when the
 * connection drops or the send queue fills, ERR_LIVE_END when the service no longer reports
 * the show as live.
 */
public class Shoot {
	public interface ShootCallback {
		void OnErrorInfo(int nErrorCode);
	}

	private static final int ERR_NETWORK = -1;
	private static final int ERR_LIVE_END = -2;
	private static final String TAG = "Shoot";
	/**
	 * The preview size asked for when the camera lists it; otherwise the camera's current preview
	 * size stays.
	 */
	private static final int WIDTH = 640;
	private static final int HEIGHT = 480;
	/**
	 * Milliseconds between status checks.
	 */
	private static final int STATUS_INTERVAL = 5000;

	/**
	 * Bound to the main looper, so the callback runs on the UI thread whichever thread reports.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String liveId;
	private String rtmpAddress;
	/**
	 * Volatile because it is set by the caller and read inside posted runnables.
	 */
	private volatile ShootCallback callBack;

	private Camera camera;
	private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
	private MyMUServer server;
	private SwAudioEncoder audioEncoder;
	private Thread statusThread;
	/**
	 * Volatile because the camera callback and the watcher thread read it while the caller's
	 * thread sets it.
	 */
	private volatile boolean shooting;
	/**
	 * Lets NetBlocked report only once per startShoot, which resets it.
	 */
	private volatile boolean blockReported;

	/**
	 * Only stores the live id and the address for startShoot and the watcher; nothing is opened
	 * here.
	 */
	public int Init(Activity activity, String liveId, String rtmpAddress) {
		this.liveId = liveId;
		this.rtmpAddress = rtmpAddress;
		return MilanixSDK.RET_SUCCESED;
	}

	public void setCallBack(ShootCallback callBack) {
		this.callBack = callBack;
	}

	/**
	 * Publishing stops before the camera closes; both calls return at once when already stopped.
	 */
	public int UnInit() {
		stopShoot();
		stopPreview();
		return MilanixSDK.RET_SUCCESED;
	}

	/** Opens the current camera onto the holder; throws when the camera cannot be opened. */
	public int startPreview(SurfaceHolder holder) throws IOException {
		// While a camera is open, a second call keeps the running preview and ignores the new
		// holder.
		if (camera != null)
			return MilanixSDK.RET_SUCCESED;
		// Camera.open throws a RuntimeException when the camera is busy or missing.
		Camera c = Camera.open(cameraId);
		if (c == null)
			throw new IOException("no camera " + cameraId);
		try {
			Camera.Parameters p = c.getParameters();
			Camera.Size size = p.getPreviewSize();
			List<Camera.Size> sizes = p.getSupportedPreviewSizes();
			// The scan continues after a match; 640x480 is chosen only if listed, e.g. a camera
			// listing 1280x720 and 640x480 previews at 640x480.
			for (int i = 0; sizes != null && i < sizes.size(); i++)
				if (sizes.get(i).width == WIDTH && sizes.get(i).height == HEIGHT) {
					p.setPreviewSize(WIDTH, HEIGHT);
					size = sizes.get(i);
				}
			// NV21 is the layout the frames are queued in, since frameCallback sends them
			// unencoded.
			p.setPreviewFormat(ImageFormat.NV21);
			c.setParameters(p);
			if (size != null) {
				// The server learns the frame size through static fields; the short casts keep
				// sizes up to 32767 intact.
				MyMUServer._mWidth = (short) size.width;
				MyMUServer._mHeight = (short) size.height;
			}
			// Rotates only the on-screen preview by 90 degrees; the frame bytes given to the
			// callback keep the sensor orientation.
			c.setDisplayOrientation(90);
			c.setPreviewDisplay(holder);
			c.setPreviewCallback(frameCallback);
			c.startPreview();
		} catch (IOException e) {
			// Any failure releases the camera before rethrowing, so the device is not left open
			// and camera stays null.
			c.release();
			throw e;
		} catch (RuntimeException e) {
			c.release();
			throw e;
		}
		// Assigned only once the preview runs, so a non-null camera means a working preview.
		camera = c;
		return MilanixSDK.RET_SUCCESED;
	}

	public int stopPreview() {
		if (camera != null) {
			// The callback is removed first so no frame arrives while the camera stops.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		return MilanixSDK.RET_SUCCESED;
	}

	/** Starts publishing to the RTMP address given to Init. */
	public int startShoot() {
		if (shooting)
			return MilanixSDK.RET_SUCCESED;
		// An empty address reports ERR_NETWORK to the callback and returns ERR_INVALID_PARAM to
		// the caller.
		if (rtmpAddress == null || rtmpAddress.length() == 0) {
			report(ERR_NETWORK);
			return MilanixSDK.ERR_INVALID_PARAM;
		}
		try {
			server = new MyMUServer("", "", liveId, rtmpAddress);
		} catch (SocketException e) {
			Log.e(TAG, "publisher not started", e);
			report(ERR_NETWORK);
			return MilanixSDK.ERR_NETWORK;
		}
		server.SetCallBack(serverCallback);
		// Cleared before Start, so the server begins with empty queues.
		MUPacket.clear();
		server.Start();
		audioEncoder = new SwAudioEncoder(44100, 64000);
		audioEncoder.Start();
		// The flags are set last, after the server and encoder run, so frames are only queued once
		// there is a server to take them.
		blockReported = false;
		shooting = true;
		// A new thread per start; statusWatch exits as soon as shooting is false.
		statusThread = new Thread(statusWatch);
		statusThread.start();
		return MilanixSDK.RET_SUCCESED;
	}

	public int stopShoot() {
		if (!shooting)
			return MilanixSDK.RET_SUCCESED;
		// Cleared first so the frame callback stops queuing and the watcher stops checking before
		// the server is torn down.
		shooting = false;
		// The interrupt wakes the watcher from its sleep so it exits without waiting out the 5 s.
		statusThread.interrupt();
		statusThread = null;
		audioEncoder.Stop();
		audioEncoder.release();
		audioEncoder = null;
		server.Stop();
		server = null;
		// Clearing after Stop also drops packets queued in the meantime.
		MUPacket.clear();
		return MilanixSDK.RET_SUCCESED;
	}

	/** Moves the preview to the next camera; throws when that camera cannot be opened. */
	public int switchCamera(SurfaceHolder holder) throws IOException {
		int count = Camera.getNumberOfCameras();
		// With a single camera nothing changes and the preview keeps running.
		if (count < 2)
			return MilanixSDK.ERR_ERROR;
		// The open camera must be released before another can be opened.
		stopPreview();
		// Example: with 3 cameras, id 2 wraps to 0.
		cameraId = (cameraId + 1) % count;
		return startPreview(holder);
	}

	public int flashOn() {
		return setFlash(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public int flashOff() {
		return setFlash(Camera.Parameters.FLASH_MODE_OFF);
	}

	public int zoomin() {
		return zoomBy(1);
	}

	public int zoomout() {
		return zoomBy(-1);
	}

	/** On: continuous focus where the camera has it; off: single autofocus on request. */
	public int SetAutoFocus(boolean on) {
		if (camera == null)
			return MilanixSDK.ERR_ERROR;
		Camera.Parameters p = camera.getParameters();
		// Continuous video focus when on, plain auto when off; the camera must list the mode, or
		// nothing changes.
		String mode = on ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : Camera.Parameters.FOCUS_MODE_AUTO;
		List<String> modes = p.getSupportedFocusModes();
		if (modes == null || !modes.contains(mode))
			return MilanixSDK.ERR_ERROR;
		p.setFocusMode(mode);
		camera.setParameters(p);
		return MilanixSDK.RET_SUCCESED;
	}

	/** Focuses on the focus area (camera coordinates -1000..1000) and meters on the metering area. */
	public int cameraFocus(Rect focus, Rect metering, Camera.AutoFocusCallback cb) {
		if (camera == null)
			return MilanixSDK.ERR_ERROR;
		Camera.Parameters p = camera.getParameters();
		// Areas are set only where the camera supports them; weight 1000 is the highest allowed.
		if (p.getMaxNumFocusAreas() > 0) {
			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			areas.add(new Camera.Area(focus, 1000));
			p.setFocusAreas(areas);
		}
		if (p.getMaxNumMeteringAreas() > 0) {
			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			areas.add(new Camera.Area(metering, 1000));
			p.setMeteringAreas(areas);
		}
		List<String> modes = p.getSupportedFocusModes();
		if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO))
			p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		camera.setParameters(p);
		// Cancelling first stops a scan in progress; autoFocus then reports the result to cb.
		camera.cancelAutoFocus();
		camera.autoFocus(cb);
		return MilanixSDK.RET_SUCCESED;
	}

	private int setFlash(String mode) {
		if (camera == null)
			return MilanixSDK.ERR_ERROR;
		Camera.Parameters p = camera.getParameters();
		List<String> modes = p.getSupportedFlashModes();
		// An unsupported or unlisted mode leaves the flash as it was.
		if (modes == null || !modes.contains(mode))
			return MilanixSDK.ERR_ERROR;
		p.setFlashMode(mode);
		camera.setParameters(p);
		return MilanixSDK.RET_SUCCESED;
	}

	private int zoomBy(int step) {
		if (camera == null)
			return MilanixSDK.ERR_ERROR;
		Camera.Parameters p = camera.getParameters();
		if (!p.isZoomSupported())
			return MilanixSDK.ERR_ERROR;
		// Clamped to 0..max, e.g. with max 30 and zoom 30 zoomin stays at 30, and at 0 zoomout
		// stays at 0.
		int zoom = Math.max(0, Math.min(p.getMaxZoom(), p.getZoom() + step));
		p.setZoom(zoom);
		camera.setParameters(p);
		return MilanixSDK.RET_SUCCESED;
	}

	/** Delivers an error to the callback on the main thread, unless the callback was removed. */
	private void report(final int code) {
		mainHandler.post(new Runnable() {
			public void run() {
				// Read when the runnable runs, so a callback set to null after the post receives
				// nothing.
				ShootCallback cb = callBack;
				if (cb != null)
					cb.OnErrorInfo(code);
			}
		});
	}

	/** Camera frames go out as the camera gives them (NV21, each one whole): there is no video encoder here. */
	private final Camera.PreviewCallback frameCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera c) {
			// Frames before startShoot or after stopShoot are shown but not queued.
			if (!shooting || data == null)
				return;
			// Every frame is marked as a key frame; when the queue is full the frame is dropped
			// and SendNetBlock is called.
			if (!MUPacket.putVideo(System.currentTimeMillis(), true, data, data.length))
				MyMUServer.SendNetBlock();
		}
	};

	private final callback serverCallback = new callback() {
		public void NetBlocked() {
			// Later blocks in the same show are ignored, so the user gets a single ERR_NETWORK.
			if (blockReported)
				return;
			blockReported = true;
			report(ERR_NETWORK);
		}

		public void DebugAudioData(byte[] data) {
		}
	};

	/** Every 5 s while shooting: a lost connection is ERR_NETWORK, a show no longer live is ERR_LIVE_END. */
	private final Runnable statusWatch = new Runnable() {
		public void run() {
			while (shooting) {
				try {
					Thread.sleep(STATUS_INTERVAL);
				} catch (InterruptedException e) {
					return;
				}
				// Read once into a local because stopShoot may null the field between the checks.
				MyMUServer s = server;
				if (!shooting || s == null)
					return;
				// A dropped connection ends the watcher after one report.
				if (!s.IsConnected()) {
					report(ERR_NETWORK);
					return;
				}
				ReturnInfo status = new ReturnInfo();
				// Only a successful query whose value is not "live" ends the show; a failed query
				// is ignored and retried 5 s later.
				if (MilanixSDK.getInstance().GetLiveStatus(liveId, status) == MilanixSDK.RET_SUCCESED
						&& !"live".equals(status.str)) {
					report(ERR_LIVE_END);
					return;
				}
			}
		}
	};
}
