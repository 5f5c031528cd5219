/*
 * Holds the live broadcast settings as static fields that XPHandler reads, and mirrors part of
 * them in private preferences. Call load(Context) once to bind the preferences and fill the stored
 * fields. save() writes the same keys back and does nothing until load has run.
 */
package com.tormetix.app.schoolbeautycome.live;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.zalviza.core.Manager;
import cn.com.zalviza.core.RecordMode;

/**
 * Live broadcast settings; the connection, login, video size and record mode are kept in the
 * shared preferences "live_config". load() must run before any field is read; save() writes them
 * back. The video server's address defaults to the system properties schoolbeauty.vs.host and
 * schoolbeauty.vs.port; with no address the user is asked for it in the connection dialog.
 */
public final class Config {

	/** Connect straight to the video server at host:port. */
	public static boolean useTcp = true;
	/** Ask the cloud API at cloudAddress for the video server. */
	public static boolean useCloud = false;
	public static String serviceCode = "";
	public static String host = "";
	public static String port = "";
	public static String cloudAddress = "";
	/** Connection timeout in seconds. */
	public static int timeout = 30;
	public static String userName = "";
	public static String password = "";
	/** "" for none. */
	public static String recordPath = "";

	/** 0 until a supported size is chosen. */
	public static int videoWidth = 0;
	public static int videoHeight = 0;
	/** In kbit/s. */
	public static int videoBitRate = 500;
	/** The mode the capture library itself chooses for a phone camera; a stored mode wins. */
	public static RecordMode recordMode = RecordMode.HwAudioAndVideo;
	public static boolean netWorkingAdaptive = true;

	public static Manager.AudioEncoderType audioEncoderType = Manager.AudioEncoderType.AMR_NB;
	public static int audioChannel = 1;
	public static int audioSampleRate = 8000;
	public static int audioBitRate = 12200;

	/**
	 * Bound by load and null until then, which makes save a no-op.
	 */
	private static SharedPreferences prefs = null;

	private Config() {
	}

	public static void load(Context context) {
		prefs = context.getSharedPreferences("live_config", Context.MODE_PRIVATE);
		useTcp = prefs.getBoolean("use_tcp", true);
		useCloud = prefs.getBoolean("use_cloud", false);
		serviceCode = prefs.getString("service_code", "");
		// A stored value always beats the system property, because the property only fills the
		// field while no "host" key exists, e.g. on first start; once save has run, the stored
		// value is used from then on.
		host = prefs.getString("host", System.getProperty("schoolbeauty.vs.host", ""));
		port = prefs.getString("port", System.getProperty("schoolbeauty.vs.port", ""));
		userName = prefs.getString("user_name", "");
		password = prefs.getString("password", "");
		videoWidth = prefs.getInt("video_width", 0);
		videoHeight = prefs.getInt("video_height", 0);
		// The mode is stored as its int value and turned back with RecordMode.cast; save writes 0
		// when recordMode is null, so a later load hands 0 to cast.
		recordMode = RecordMode.cast(prefs.getInt("record_mode", RecordMode.HwAudioAndVideo.value()));
	}

	/**
	 * Only the keys read by load are written; cloudAddress, timeout, recordPath, the bit rates and
	 * the audio fields keep their in-memory values.
	 */
	public static void save() {
		if (prefs == null) {
			return;
		}
		prefs.edit()
				.putBoolean("use_tcp", useTcp)
				.putBoolean("use_cloud", useCloud)
				.putString("service_code", serviceCode)
				.putString("host", host)
				.putString("port", port)
				.putString("user_name", userName)
				.putString("password", password)
				.putInt("video_width", videoWidth)
				.putInt("video_height", videoHeight)
				.putInt("record_mode", recordMode == null ? 0 : recordMode.value())
				.apply();
	}
}
