// Stand-in for the Hikvision device SDK (camera preview and device parameters of DS-6102HL
// devices): no device is attached, so previews show nothing and parameters are only remembered.
package com.hikvision.hiksdk;

import android.content.ContentResolver;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class HikSdk {

	private static HikSdk instance;

	private final MediaClient mediaClient = new MediaClient();
	private final Parameter parameter = new Parameter();

	private HikSdk() {
	}

	public static synchronized HikSdk getInstance(ContentResolver resolver) {
		if (instance == null) {
			instance = new HikSdk();
		}
		return instance;
	}

	public MediaClient getMediaInterface() {
		return mediaClient;
	}

	public Parameter getParameterInterface() {
		return parameter;
	}

	public static class MediaClient {

		public void setDisplaySurface(int cameraId, Surface surface) {
		}

		public void startPreview(int cameraId) {
		}

		public void stopPreview(int cameraId) {
		}

		public int getParameter(int cameraId, int key) {
			return 0;
		}
	}

	public static class Parameter {

		private final Map<String, String> values = new HashMap<String, String>();

		public synchronized void setStrPara(String key, String value) {
			values.put(key, value);
		}

		public synchronized String getStrPara(String key) {
			return values.get(key);
		}
	}
}
