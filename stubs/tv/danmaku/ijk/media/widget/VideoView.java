// Stand-in for ijkplayer's VideoView (a renderer): no decoding, no drawing. It opens any non-empty
// path, reports prepared and a buffering start/end, and keeps a play clock; listeners run on the main thread.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends SurfaceView {
	/** Length in ms given to every source; 0 = unknown (a live stream), it then plays until stopped. A test may set it. */
	public static int sourceDuration = 0;

	private static final int MEDIA_ERROR_UNKNOWN = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
	};
	private IMediaPlayer.OnPreparedListener onPrepared;
	private IMediaPlayer.OnCompletionListener onCompletion;
	private IMediaPlayer.OnErrorListener onError;
	private IMediaPlayer.OnInfoListener onInfo;
	private IMediaPlayer.OnSeekCompleteListener onSeekComplete;
	private IMediaPlayer.OnVideoSizeChangedListener onSizeChanged;

	private String path;
	private boolean prepared;
	private boolean wantPlay;
	private boolean playing;
	private int position;
	private long playingSince;

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
		onError = l;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
		onSeekComplete = l;
	}

	public void setOnSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
		onSizeChanged = l;
	}

	public void setVideoPath(final String videoPath) {
		stopPlayback();
		path = videoPath;
		handler.post(new Runnable() {
			public void run() {
				if (path != videoPath)
					return;
				if (path == null || path.length() == 0) {
					if (onError != null)
						onError.onError(mediaPlayer, MEDIA_ERROR_UNKNOWN, 0);
					return;
				}
				prepared = true;
				if (onPrepared != null)
					onPrepared.onPrepared(mediaPlayer);
				if (onInfo != null)
					onInfo.onInfo(mediaPlayer, IMediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
				if (wantPlay)
					play();
				if (onInfo != null)
					onInfo.onInfo(mediaPlayer, IMediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
			}
		});
	}

	public void start() {
		wantPlay = true;
		if (prepared && !playing)
			play();
	}

	public void pause() {
		wantPlay = false;
		if (playing) {
			position = getCurrentPosition();
			playing = false;
			handler.removeCallbacks(endCheck);
		}
	}

	public void stopPlayback() {
		handler.removeCallbacksAndMessages(null);
		path = null;
		prepared = false;
		wantPlay = false;
		playing = false;
		position = 0;
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getDuration() {
		return prepared ? sourceDuration : 0;
	}

	public int getCurrentPosition() {
		if (!playing)
			return position;
		long now = position + (SystemClock.elapsedRealtime() - playingSince);
		return (int) (sourceDuration > 0 ? Math.min(now, sourceDuration) : now);
	}

	public void seekTo(int ms) {
		if (!prepared)
			return;
		position = Math.max(0, sourceDuration > 0 ? Math.min(ms, sourceDuration) : ms);
		playingSince = SystemClock.elapsedRealtime();
		if (playing)
			scheduleEnd();
		handler.post(new Runnable() {
			public void run() {
				if (onSeekComplete != null)
					onSeekComplete.onSeekComplete(mediaPlayer);
			}
		});
	}

	private void play() {
		playingSince = SystemClock.elapsedRealtime();
		playing = true;
		scheduleEnd();
	}

	private void scheduleEnd() {
		handler.removeCallbacks(endCheck);
		if (sourceDuration > 0)
			handler.postDelayed(endCheck, Math.max(0, sourceDuration - getCurrentPosition()));
	}

	private final Runnable endCheck = new Runnable() {
		public void run() {
			if (!playing)
				return;
			if (getCurrentPosition() < sourceDuration) {
				scheduleEnd();
				return;
			}
			position = sourceDuration;
			playing = false;
			wantPlay = false;
			if (onCompletion != null)
				onCompletion.onCompletion(mediaPlayer);
		}
	};
}
