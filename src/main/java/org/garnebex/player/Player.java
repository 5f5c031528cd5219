/*
 * Wraps an SDL-based native player behind a plain Java API, and most controls forward to static
 * SDLActivity calls. The constructor only stores the URL and options and puts the caller's Handler
 * and Context into static SDLActivity fields. Playback starts at the first onSurfaceResize, which
 * builds the final option array, calls PlayerInit and starts a thread that runs the native main
 * loop; later resizes only reopen the screen. onActivityPause, onActivityResume and
 * onSurfaceDestroyed pause and resume the native side, and onDestroy asks it to quit and waits for
 * that thread.
 */
package org.garnebex.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import java.util.Arrays;

import org.libsdl.app.SDLActivity;

public class Player {
	public enum FullscreenMode {
		/**
		 * Each value carries the integer code that setFullscreenMode sends to native code;
		 * getFullscreenMode must map the same codes back.
		 */
		NONE_FULLSCREEN(0), FULLSCREEN(1), FULLSCREEN_STRETCH(2), FULLSCREEN_ZOOM(3);
		private int _value;
		
		private FullscreenMode(int value) {
			_value = value;
		}

		public int getValue() {
			return _value;
		}
	}
	
	private SDLActivity sdl;
	
	private static String TAG = "Player";
	
	/**
	 * Message codes for the caller's Handler; of these, this class itself sends only
	 * MSG_PLAYER_STOPPED, when the native main loop returns.
	 */
	public static final int MSG_OPEN_ERROR = 12;
	public static final int MSG_OPEN_OK = 13;
	public static final int MSG_PROGRESS_UPDATE = 14;
	public static final int MSG_PLAYER_STOPPED = 17;
	public static final int MSG_AUDIO_OPENED = 18;
	public static final int MSG_READ_ERROR = 19;

	/**
	 * Starts with one fixed entry; constructor options, live-mode flags, -nostats and finally the
	 * URL are appended after it in that order.
	 */
	private String[] args = { "41C_Player" };
	private String playUrl;
	
	/**
	 * Null until the first surface resize starts playback, and null again after onDestroy, so it
	 * also marks whether the native loop is running.
	 */
	private Thread sdlThread;

	public Player(Context context, Handler handler, String fileName) {
		create(context, handler, fileName, null);
	}

	public Player(Context context, Handler handler, String fileName, String[] arg) {
		create(context, handler, fileName, arg);
	}
	
	private void create(Context context, Handler handler, String fileName, String[] options) {
		Log.i(TAG, "Player created");

		sdl = new SDLActivity();
		playUrl = fileName;
		
		// These fields are static, so every Player shares them and the most recently created
		// instance's handler and context win.
		SDLActivity.handler = handler;
		SDLActivity.context = context;
		
		// Options are appended one at a time, keeping their order; a null options array adds
		// nothing.
		for (int i = 0; options != null && i < options.length; i++)
			args = addOption(args, options[i]);
	}

	/**
	 * 获取当前视频总长度
	 * 
	 * @return 视频总长度
	 */
	public int getDuration() {
		return SDLActivity.PlayerGetDuration();
	}
	
	/**
	 * 获取当前位置时间
	 * 
	 * @return 当前视频播放所在位置时间
	 */
	public int getCurrentPosition() {
		return SDLActivity.PlayergetCurrentPosition();
	}
	
	/**
	 * 判断当前播放状态
	 * 
	 * @return true：正在播放； false：停止或暂停中
	 */
	public boolean isPlaying() {
		// Only a native value of 1 counts as playing; any other value returns false.
		return (SDLActivity.PlayerIsPlay() == 1) ? true : false;
	}
	
	/** 跳转到某一位置
	 * @param progress 拖动条位置
	 */
	public void seekTo(int progress) {
		SDLActivity.PlayerSeekTo(progress);
	}
	
	public void pause(){
		// Guarded because play and onActivityResume also call PlayerPause to resume, so calling it
		// while stopped would start playback.
		if(isPlaying())
			SDLActivity.PlayerPause();
	}
	
	public void onActivityPause() {
		Log.i(TAG, "onActivityPause()");
		
		// Pauses playback before pausing the native side, so it is not left running while the
		// activity is in the background.
		if (SDLActivity.PlayerIsPlay() != 0) {
			Log.i(TAG, "PlayerPause");
			SDLActivity.PlayerPause();
		}
		SDLActivity.nativePause();
		// do not let UI thread on SDL window.
		if (SDLActivity.surfaceView != null)
			SDLActivity.surfaceView.setVisibility(View.GONE);
	}
	
	public void onActivityResume() {
		Log.i(TAG, "onActivityResume()");
		
		if (SDLActivity.surfaceView != null)
			SDLActivity.surfaceView.setVisibility(View.VISIBLE);
		SDLActivity.nativeResume();
		// to resume playing.
		if (SDLActivity.PlayerIsPlay() == 0)
			SDLActivity.PlayerPause();
	}
	
	/** 播放视频
	 */
	public void play(){
		if(!this.isPlaying())
			SDLActivity.PlayerPause();
	}
	/** 切换全屏/窗口
	 */
    public void toggleFullScreen(){
    	SDLActivity.PlayerToggleFullScreen();
    } 
    
    public void setFullscreenMode(FullscreenMode mode) {
    	SDLActivity.PlayerSetFullscreenMode(mode.getValue());
    }
    
    public FullscreenMode getFullscreenMode() {
    	FullscreenMode res;
    	// Any code outside 0 to 3 falls back to NONE_FULLSCREEN rather than failing.
    	switch (SDLActivity.PlayerGetFullscreenMode()) {
		case 0:
			res = FullscreenMode.NONE_FULLSCREEN;
			break;
		case 1:
			res = FullscreenMode.FULLSCREEN;
			break;
		case 2:
			res = FullscreenMode.FULLSCREEN_STRETCH;
			break;
		case 3:
			res = FullscreenMode.FULLSCREEN_ZOOM;
			break;
		default:
			res = FullscreenMode.NONE_FULLSCREEN;
		}
    	
    	return res;
    }
    
	public void onDestroy() {
		Log.i(TAG, "onDestroy");

		if (sdlThread != null){
			// Asks the native loop to stop, then join blocks until the thread's run method
			// returns, which also sends MSG_PLAYER_STOPPED; a failed join is only logged.
			SDLActivity.nativeQuit();

			try {
				sdlThread.join();
			} catch (Exception e) {
				Log.v(TAG, "Problem stopping player thread: " + e);
			}
			
			sdlThread = null;
		}
	}
	
	/** 添加一个动态参数项到数组中
	 * @param array 原数组
	 * @param element 参数项
	 * @return 添加后的数组
	 */
	private static String[] addOption(String[] array, String element) {
        // Allocates a new array one slot longer each time, for example {"41C_Player"} plus
        // "-nostats" gives {"41C_Player", "-nostats"}.
        final String[] newArray = Arrays.copyOf(array, array.length + 1);
        newArray[newArray.length - 1] = element;
        return newArray;
    }

	private void startOrResume() {
		if (sdlThread == null) {
			boolean isLive = playUrl.startsWith("live_http://");
			if (isLive || isLiveMode(args)) {
				if (isLive) {
					playUrl = "http://" + playUrl.substring("live_http://".length());
				}
				// Each live flag is added only if absent, so user-supplied values win; -probesize
				// is followed by its value 4096.
				if (!hasArgs(args, "-realtime")) args = addOption(args, "-realtime");
				if (!hasArgs(args, "-probesize")) {
					args = addOption(args, "-probesize");
					args = addOption(args, "4096");
				}
				if (!hasArgs(args, "-sync")) args = addOption(args, "-sync");
				if (!hasArgs(args, "ext")) args = addOption(args, "ext");
				if (!hasArgs(args, "-framedrop")) args = addOption(args, "-framedrop"); 
			}
			args = addOption(args, "-nostats");
			args = addOption(args, playUrl);
			SDLActivity.PlayerInit(args);

		    // Init, prepare and the main loop run on their own thread because PlayerMain returns
		    // only when playback ends.
		    sdlThread = new Thread(new Runnable(){
		    	public void run() {
		    		SDLActivity.nativeInit();
		    		SDLActivity.PlayerPrepare(playUrl);
		            SDLActivity.PlayerMain();
					SDLActivity.handler.sendEmptyMessage(MSG_PLAYER_STOPPED);
		            Log.v(TAG, "SDLMain exit");
		    	}
		    });
		    sdlThread.start();
		}
		else
			SDLActivity.PlayerReopenScreen();
	}

	private boolean hasArgs(String[] array, String arg) {
		if (array == null || array.length == 0)
			return false;
		for (int i = 0; i < array.length; i++)
			if (arg.equals(array[i]))
				return true;
		return false;
	}

	private boolean isLiveMode(String[] args) {
		if (args == null || args.length == 0)
			return false;
		for (int i = 0; i < args.length; i++) {
			// Removes the "-live" entry from the player's args by shifting later entries left one
			// place and shortening the array by one.
			if ("-live".equals(args[i])) {
				// drop the "-live" flag from the option list
				for (int l = i + 1; l < this.args.length; l++)
					this.args[i++] = args[l];
				this.args = (String[]) Arrays.copyOf(this.args, this.args.length - 1);
				return true;
			}
		}
		return false;
	}
				     
	public void onSurfaceResize(final int format, final int width, final int height) {
		// A_8, LA_88, L_8 and unknown formats keep this default; every listed case only logs, and
		// some change the SDL format.
		int sdlFormat = 0x85151002; // SDL_PIXELFORMAT_RGB565 by default
        switch (format) {
        case PixelFormat.A_8:
            Log.v(TAG, "pixel format A_8");
            break;
        case PixelFormat.LA_88:
            Log.v(TAG, "pixel format LA_88");
            break;
        case PixelFormat.L_8:
            Log.v(TAG, "pixel format L_8");
            break;
        case PixelFormat.RGBA_4444:
            Log.v(TAG, "pixel format RGBA_4444");
            sdlFormat = 0x85421002; // SDL_PIXELFORMAT_RGBA4444
            break;
        case PixelFormat.RGBA_5551:
            Log.v(TAG, "pixel format RGBA_5551");
            sdlFormat = 0x85441002; // SDL_PIXELFORMAT_RGBA5551
            break;
        case PixelFormat.RGBA_8888:
            Log.v(TAG, "pixel format RGBA_8888");
            sdlFormat = 0x86462004; // SDL_PIXELFORMAT_RGBA8888
            break;
        case PixelFormat.RGBX_8888:
            Log.v(TAG, "pixel format RGBX_8888");
            sdlFormat = 0x86262004; // SDL_PIXELFORMAT_RGBX8888
            break;
        case PixelFormat.RGB_332:
            Log.v(TAG, "pixel format RGB_332");
            sdlFormat = 0x84110801; // SDL_PIXELFORMAT_RGB332
            break;
        case PixelFormat.RGB_565:
            Log.v(TAG, "pixel format RGB_565");
            sdlFormat = 0x85151002; // SDL_PIXELFORMAT_RGB565
            break;
        case PixelFormat.RGB_888:
            Log.v(TAG, "pixel format RGB_888");
            // Not sure this is right, maybe SDL_PIXELFORMAT_RGB24 instead?
            sdlFormat = 0x86161804; // SDL_PIXELFORMAT_RGB888
            break;
        default:
            Log.v(TAG, "pixel format unknown " + format);
            break;
        }

        Log.v(TAG, "Window size:" + width + "x" + height);		
        // The native side must know the new size and format before startOrResume starts or reopens
        // playback.
        SDLActivity.onNativeResize(width, height, sdlFormat);
        
        startOrResume();
	}
	
	public void onSurfaceDestroyed() {
		// Only the native side is paused; a new surface later calls onSurfaceResize, which reopens
		// the screen.
		SDLActivity.nativePause();
	}
	
	public void onSurfaceCreated(SurfaceView view) {
		// Stored statically so onActivityPause and onActivityResume can hide and show this view.
		SDLActivity.surfaceView = view;
	}
	
	public void onSurfaceTouch(int action, int id, int count, float x, float y, float pressure) {
		SDLActivity.onNativeTouch(action, id, count, x, y, pressure);
	}
	
	public void onSurfaceAccel(float x, float y, float z) {
	}
	
	
}
