// Stand-in for the SDL2/FFmpeg native player's Java side (a renderer): no decoding, no drawing.
// It keeps the player state Player asks for and posts Player's messages to SDLActivity.handler.
package org.libsdl.app;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.File;

public class SDLActivity {
	public static Handler handler;
	public static Context context;
	public static SurfaceView surfaceView;

	/** Length in ms given to a source that is not live; 0 = unknown, it then plays until quit. A test may set it. */
	public static int sourceDuration = 0;

	private static final int MSG_OPEN_ERROR = 12;
	private static final int MSG_OPEN_OK = 13;
	private static final int MSG_PROGRESS_UPDATE = 14;

	private static final Object lock = new Object();
	private static boolean live;
	private static boolean quit;
	private static boolean opened;
	private static boolean playing;
	private static int position;
	private static long playingSince;
	private static int fullscreenMode;

	/**
	 * false: as on a CPU the native player library was not built for; a new player then fails with
	 * UnsatisfiedLinkError, as loading the library would. A test may set it.
	 */
	public static boolean libraryLoaded = true;

	public SDLActivity() {
		if (!libraryLoaded)
			throw new UnsatisfiedLinkError("no native player library for this CPU");
	}

	/** Called on the caller's thread before the player thread starts: a new run begins here. */
	public static void PlayerInit(String[] args) {
		synchronized (lock) {
			live = false;
			for (int i = 0; args != null && i < args.length; i++)
				if ("-realtime".equals(args[i]))
					live = true;
			quit = false;
			opened = false;
			playing = false;
			position = 0;
		}
	}

	public static void nativeInit() {
	}

	/** Opens the source: an empty URL or a missing local file fails, anything else opens. */
	public static void PlayerPrepare(String url) {
		boolean ok = url != null && url.length() > 0;
		if (ok && url.startsWith("file://"))
			ok = new File(url.substring("file://".length())).exists();
		else if (ok && url.startsWith("/"))
			ok = new File(url).exists();
		synchronized (lock) {
			opened = ok && !quit;
			if (opened) {
				playing = true;
				playingSince = SystemClock.elapsedRealtime();
			}
		}
		send(ok ? MSG_OPEN_OK : MSG_OPEN_ERROR);
	}

	/** Runs until nativeQuit or, for a source of known length, its end; a progress message each second of play. */
	public static void PlayerMain() {
		synchronized (lock) {
			while (opened && !quit) {
				try {
					lock.wait(1000);
				} catch (InterruptedException e) {
					break;
				}
				if (quit)
					break;
				if (playing) {
					int duration = live ? 0 : sourceDuration;
					if (duration > 0 && currentPosition() >= duration) {
						position = duration;
						playing = false;
						break;
					}
					send(MSG_PROGRESS_UPDATE);
				}
			}
			if (playing)
				position = currentPosition();
			playing = false;
			opened = false;
		}
	}

	public static void PlayerReopenScreen() {
	}

	public static void nativePause() {
	}

	public static void nativeResume() {
	}

	public static void nativeQuit() {
		synchronized (lock) {
			quit = true;
			lock.notifyAll();
		}
	}

	public static void onNativeResize(int w, int h, int sdlFormat) {
	}

	public static void onNativeTouch(int action, int id, int count, float x, float y, float pressure) {
	}

	public static int PlayerGetDuration() {
		synchronized (lock) {
			return live ? 0 : sourceDuration;
		}
	}

	public static int PlayergetCurrentPosition() {
		synchronized (lock) {
			return currentPosition();
		}
	}

	public static int PlayerIsPlay() {
		synchronized (lock) {
			return playing ? 1 : 0;
		}
	}

	public static void PlayerSeekTo(int ms) {
		synchronized (lock) {
			if (!opened || live)
				return;
			int duration = sourceDuration;
			position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
			playingSince = SystemClock.elapsedRealtime();
		}
	}

	/** Toggles pause while a source is open. */
	public static void PlayerPause() {
		synchronized (lock) {
			if (!opened)
				return;
			if (playing) {
				position = currentPosition();
				playing = false;
			} else {
				playingSince = SystemClock.elapsedRealtime();
				playing = true;
			}
		}
	}

	public static void PlayerToggleFullScreen() {
		fullscreenMode = fullscreenMode == 0 ? 1 : 0;
	}

	public static void PlayerSetFullscreenMode(int mode) {
		fullscreenMode = mode;
	}

	public static int PlayerGetFullscreenMode() {
		return fullscreenMode;
	}

	private static int currentPosition() {
		if (!playing)
			return position;
		long now = position + (SystemClock.elapsedRealtime() - playingSince);
		int duration = live ? 0 : sourceDuration;
		return (int) (duration > 0 ? Math.min(now, duration) : now);
	}

	private static void send(int what) {
		Handler h = handler;
		if (h != null)
			h.sendEmptyMessage(what);
	}
}
