// Stand-in for the cloudvideo native client (RTMP publisher plus its Base64/MD5 helpers): the helpers
// compute real values; the RTMP part keeps a connection flag and notes whether audio came, sending nothing.
package com.cloudvideo.videoclientsdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OSbase {
	private String rtmpUrl;
	private boolean connected;
	private long audioBytes;

	/** Base64 (standard alphabet, no line breaks) of the first len characters of s, in UTF-8. */
	public String MyBase64Enc(String s, int len) {
		if (len >= 0 && len < s.length())
			s = s.substring(0, len);
		return java.util.Base64.getEncoder().encodeToString(utf8(s));
	}

	/** Lower-case hex MD5 of s in UTF-8. */
	public String MyMD5Encode(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(utf8(s));
			StringBuilder sb = new StringBuilder();
			for (byte x : d)
				sb.append(String.format("%02x", x & 0xff));
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public int InitRtmpClient(String url) {
		rtmpUrl = url;
		return 0;
	}

	/** "Connects" when an rtmp:// address was given. */
	public int ConnectRtmpServer() {
		connected = rtmpUrl != null && rtmpUrl.startsWith("rtmp://");
		audioBytes = 0;
		return connected ? 0 : -1;
	}

	public int DisconnectRtmpServer() {
		connected = false;
		return 0;
	}

	public boolean IsConnected() {
		return connected;
	}

	/** True once audio has been handed over on this connection. */
	public boolean IsAudioDataOK() {
		return connected && audioBytes > 0;
	}

	public int SendVideoData(byte[] data, int len, int timestampMs, int flag) {
		return connected ? 0 : -1;
	}

	public int SendAudioData(byte[] data, int len, int timestampMs, int flag) {
		if (!connected)
			return -1;
		audioBytes += len;
		return 0;
	}

	private static byte[] utf8(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
