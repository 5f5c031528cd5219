// Stand-in for ijkplayer's VideoView (a renderer): no decoding, no drawing. Any non-empty path opens as a
// source of unknown length: prepared, buffering start/end, a play clock; listeners run on the main thread.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends SurfaceView {
	private static final int MEDIA_ERROR_UNKNOWN = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IMediaPlayer mediaPlayer = new IMediaPlayer() {
	};
	private IMediaPlayer.OnPreparedListener onPrepared;
	private IMediaPlayer.OnErrorListener onError;
	private IMediaPlayer.OnInfoListener onInfo;
	private IMediaPlayer.OnSeekCompleteListener onSeekComplete;

	private String path;
	private boolean prepared;
	private boolean wantPlay;
	private boolean playing;
	private int position;
	private long playingSince;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	/** A source of unknown length never completes. */
	public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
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

	/** Nothing is decoded, so the video size never changes. */
	public void setOnSizeChangedListener(IMediaPlayer.OnVideoSizeChangedListener l) {
	}

	public void setVideoPath(final String videoPath) {
		stopPlayback();
		path = videoPath;
		// Prepared, buffering start and buffering end all arrive in one main-thread post, with no
		// real buffering time between them; a later setVideoPath or stopPlayback cancels that
		// post.
		handler.post(() -> {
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

	/** 0: the length is unknown. */
	public int getDuration() {
		return 0;
	}

	public int getCurrentPosition() {
		// The position comes from the elapsed-realtime clock since the last play or seek, not from
		// any decoder, so it keeps growing with no media behind it.
		return playing ? (int) (position + (SystemClock.elapsedRealtime() - playingSince)) : position;
	}

	public void seekTo(int ms) {
		if (!prepared)
			return;
		position = Math.max(0, ms);
		playingSince = SystemClock.elapsedRealtime();
		handler.post(() -> {
			if (onSeekComplete != null)
				onSeekComplete.onSeekComplete(mediaPlayer);
		});
	}

	private void play() {
		playingSince = SystemClock.elapsedRealtime();
		playing = true;
	}
}
