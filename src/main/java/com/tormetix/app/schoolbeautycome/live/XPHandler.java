/*
 * Bridges the capture library and the live activity. The library's callbacks only post private
 * messages to this handler, handleMessage acts on them, and results reach the bound activity's
 * mHandler through toBroadcaster. init must bind an activity before events are handled, and
 * release unbinds it so that later events are only logged. activity and holder are the only
 * per-broadcaster state, and both are cleared by release.
 */
package com.tormetix.app.schoolbeautycome.live;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.com.zalviza.core.AHandler;
import cn.com.zalviza.core.Manager;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.LiveActivity;
import com.tormetix.app.schoolbeautycome.activity.LiveActivityHuanXin;

/**
 * Receives the capture library's events (on its network thread), moves them to the main thread
 * and turns them into the broadcaster's mHandler messages: 1 a text to show ("msg_content"),
 * 2 the stream has started ("hashed_id", the stream id from the video server), 4 the connection
 * attempt is over. It also starts the preview, connects with the live Config, logs in when the
 * server asks, and shows the connection and login dialogs.
 */
public class XPHandler extends AHandler implements SurfaceHolder.Callback {
	private static final String TAG = "XPHandler";

	/** Sent by a broadcaster after Manager.init: start the preview and connect. */
	public static final int MSG_ACTIVATE = 65538;
	/** DialogFactory was asked for a dialog before it had a context. */
	public static final int MSG_NO_CONTEXT = 65539;
	/** "Exit" in the connection-failed dialog. */
	public static final int MSG_EXIT = 65569;

	private static final int MSG_HANDSHAKE = 65540;
	private static final int MSG_AUTH_RESPONSE = 65541;
	private static final int MSG_CONNECT_FAIL = 65542;
	private static final int MSG_STREAM_ID = 65543;
	private static final int MSG_TEXT = 65544;

	/** Messages of the broadcaster's mHandler. */
	private static final int UI_SHOW_TEXT = 1;
	private static final int UI_LIVE_STARTED = 2;
	private static final int UI_HIDE_LOADING = 4;

	/**
	 * Single shared handler whose activity and holder fields describe the current broadcaster.
	 */
	private static XPHandler instance = null;

	private Activity activity = null;
	private SurfaceHolder holder = null;

	private XPHandler() {
	}

	/**
	 * Binds the handler to the broadcaster; must precede Manager.init.
	 */
	public static void init(Activity activity) {
		// Calling init again replaces the bound activity.
		getInstance().activity = activity;
	}

	/** Created on first use, on the main thread. */
	public static XPHandler getInstance() {
		if (instance == null) {
			instance = new XPHandler();
		}
		return instance;
	}

	/**
	 * Forgets the broadcaster; later events are ignored.
	 */
	public void release() {
		// Dropping queued messages first means library events that were already posted never reach
		// a broadcaster that is going away.
		removeCallbacksAndMessages(null);
		if (holder != null) {
			holder.removeCallback(this);
			holder = null;
		}
		activity = null;
	}

	@Override
	public void handleMessage(Message msg) {
		// Before init or after release, activity is null, so every message, including late library
		// events, is logged and dropped here.
		if (activity == null) {
			Log.w(TAG, "no broadcaster, message ignored: " + msg.what);
			return;
		}
		switch (msg.what) {
		case MSG_ACTIVATE:
			activate();
			break;
		case MSG_NO_CONTEXT:
			DialogFactory.setContext(activity);
			break;
		case MSG_EXIT:
			activity.finish();
			break;
		case MSG_HANDSHAKE:
			// The server's handshake is answered with the credentials from Config; the outcome
			// comes back as MSG_AUTH_RESPONSE.
			Manager.tryLogin(Config.userName, Config.password, Config.serviceCode);
			break;
		case MSG_AUTH_RESPONSE:
			toBroadcaster(UI_HIDE_LOADING, null, null);
			// arg1 is 1 on success and 0 on failure, as set in onAuthResponse; only a failed login
			// reopens the login dialog, and the loading view is hidden either way.
			if (msg.arg1 == 0) {
				showDialog(DialogFactory.DIALOG_LOGIN, null);
			}
			break;
		case MSG_CONNECT_FAIL:
			toBroadcaster(UI_HIDE_LOADING, null, null);
			// arg1 carries the library's failure type, which is passed as the format argument of
			// the live_connect_failed text.
			showDialog(DialogFactory.DIALOG_CONNECTION_FAILED,
					activity.getString(R.string.live_connect_failed, msg.arg1));
			break;
		case MSG_STREAM_ID:
			toBroadcaster(UI_LIVE_STARTED, "hashed_id", (String) msg.obj);
			break;
		case MSG_TEXT:
			toBroadcaster(UI_SHOW_TEXT, "msg_content", (String) msg.obj);
			break;
		default:
			super.handleMessage(msg);
		}
	}

	/**
	 * Sets the activity's preview view as the library's surface and listens to it so that the
	 * preview can restart when the surface is recreated. The preview starts only if it is not
	 * already running, and then the connection begins.
	 */
	private void activate() {
		SurfaceView view = previewView();
		if (view != null) {
			Manager.setPreviewSurface(view);
			holder = view.getHolder();
			holder.addCallback(this);
		}
		if (!Manager.isPreviewing()) {
			Manager.startPreview();
		}
		connect();
	}

	/**
	 * Connects as the connection dialog does: through the cloud API, straight to the video
	 * server, or through the PS server. Without a host and port the dialog asks for them.
	 */
	private void connect() {
		// Config.timeout is in seconds and the library takes milliseconds, e.g. the default 30
		// becomes 30000.
		int timeout = Config.timeout * 1000;
		if (Config.useCloud) {
			// The cloud route needs no host or port, so the port check below is skipped.
			Manager.connectCloud(Config.cloudAddress, timeout, Config.serviceCode, 0);
			return;
		}
		int port;
		try {
			// Whitespace around the port is trimmed, so " 8080 " gives 8080; an empty or
			// non-numeric value becomes 0 and counts as missing.
			port = Integer.parseInt(Config.port.trim());
		} catch (NumberFormatException e) {
			port = 0;
		}
		// A negative port falls into the same case as a missing one.
		if (Config.host.length() == 0 || port <= 0) {
			showDialog(DialogFactory.DIALOG_CONNECTION, null);
		} else if (Config.useTcp) {
			Manager.connectVS(Config.host, port, timeout, Config.serviceCode, 0);
		} else {
			Manager.initNet(Config.host, port, timeout, Config.serviceCode, 0);
		}
	}

	private void showDialog(int id, String text) {
		Dialog dialog = DialogFactory.createDialog(id, text);
		// createDialog may return null, and a finishing activity gets no dialog; either way the
		// request is dropped without notice.
		if (dialog != null && !activity.isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * Reads the static previewView of whichever live activity is bound; any other activity gives
	 * null, and activate then connects without setting a preview surface.
	 */
	private SurfaceView previewView() {
		if (activity instanceof LiveActivityHuanXin) {
			return LiveActivityHuanXin.previewView;
		} else if (activity instanceof LiveActivity) {
			return LiveActivity.previewView;
		}
		return null;
	}

	private void toBroadcaster(int what, String key, String value) {
		// Looks up the bound activity's mHandler the same way previewView does; when there is no
		// handler, the message is dropped.
		Handler target = null;
		if (activity instanceof LiveActivityHuanXin) {
			target = ((LiveActivityHuanXin) activity).mHandler;
		} else if (activity instanceof LiveActivity) {
			target = ((LiveActivity) activity).mHandler;
		}
		if (target == null) {
			return;
		}
		Message m = target.obtainMessage(what);
		// Only text-carrying messages get a Bundle; UI_HIDE_LOADING arrives with no data.
		if (key != null) {
			Bundle data = new Bundle();
			data.putString(key, value);
			m.setData(data);
		}
		target.sendMessage(m);
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Restarts the preview when the surface comes back, but only while an activity is bound.
		if (activity != null && !Manager.isPreviewing()) {
			Manager.startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		// Stops the preview whenever the surface goes away; surfaceCreated starts it again.
		Manager.stopPreview();
	}

	// The callbacks below come from the library's threads.

	@Override
	public boolean onHandshake() {
		// Callbacks only post a message and return true at once, so no UI work runs on the
		// library's thread; the work happens in handleMessage.
		sendEmptyMessage(MSG_HANDSHAKE);
		return true;
	}

	@Override
	public boolean onAuthResponse(boolean success) {
		// The boolean travels as arg1, 1 or 0, which handleMessage tests.
		sendMessage(obtainMessage(MSG_AUTH_RESPONSE, success ? 1 : 0, 0));
		return true;
	}

	@Override
	public boolean onConnectFail(int type) {
		sendMessage(obtainMessage(MSG_CONNECT_FAIL, type, 0));
		return true;
	}

	@Override
	public boolean onStreamIdNotify(String streamID) {
		sendMessage(obtainMessage(MSG_STREAM_ID, streamID));
		return true;
	}

	@Override
	public boolean onRecvTextMessage(String username, String message) {
		// Sender and text are joined as name: text before they are shown, e.g. user a sending hi
		// shows a: hi.
		sendMessage(obtainMessage(MSG_TEXT, username + ": " + message));
		return true;
	}

	@Override
	public boolean onConnected() {
		// The callbacks from here on only log or do nothing, and they touch no activity state.
		Log.i(TAG, "connected to the video server");
		return true;
	}

	@Override
	public boolean onStreamUploaded(String streamID) {
		Log.i(TAG, "stream uploaded: " + streamID);
		return true;
	}

	@Override
	public boolean onUploadFileStart(String filename) {
		Log.i(TAG, "upload started: " + filename);
		return true;
	}

	@Override
	public boolean onUploadFileEnd(String fileID, String filename) {
		Log.i(TAG, "uploaded " + filename + " as " + fileID);
		return true;
	}

	@Override
	public boolean onTakePicture(String filename) {
		Log.i(TAG, "picture: " + filename);
		return true;
	}

	@Override
	public boolean onRecvAudioMessage(int type, String data) {
		Log.i(TAG, "audio message saved: " + data);
		return true;
	}

	@Override
	public boolean onParseVideoFileStart(int audioResumeTs, int videoResumeId) {
		return true;
	}

	@Override
	public boolean onParseVideoFileUpdate(int ts, int vid) {
		return true;
	}

	@Override
	public boolean onParseVideoFileEnd(int audioTs, int videoFrameId, int microRecordSeconds) {
		return true;
	}

	@Override
	public boolean onLocalFilename(String filename) {
		Log.i(TAG, "local video file: " + filename);
		return true;
	}

	@Override
	public boolean onRecordFinished(long seconds, int fileLength) {
		Log.i(TAG, "record finished");
		return true;
	}
}
