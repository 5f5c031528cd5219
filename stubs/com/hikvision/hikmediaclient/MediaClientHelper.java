// Stand-in for the Hikvision live-stream client (libHikMedia): no device is attached, so
// parameters are only remembered and a live stream cannot be started.
package com.hikvision.hikmediaclient;

import cn.com.zalviza.core.HikRecorder;

import java.util.HashMap;
import java.util.Map;

public class MediaClientHelper {

	private final Map<String, String> values = new HashMap<String, String>();

	/** The listener would get each stream packet through getStreamBuffer; with no stream, it gets none. */
	public void initial(HikRecorder listener) {
	}

	public synchronized int setParameter(int cameraId, int key, String value) {
		values.put(cameraId + ":" + key, value);
		return 0;
	}

	public synchronized String getParameter(int cameraId, int key) {
		return values.get(cameraId + ":" + key);
	}

	/** Returns a session id above 0 on success; with no device, -1. */
	public int startLiveStream(int cameraId, int streamType) {
		return -1;
	}

	public int stopLiveStream(int sessionId) {
		return -1;
	}
}
