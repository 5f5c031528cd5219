/*
 * Saves each received audio message to its own numbered file under the video directory and plays
 * the saved files one after another through a single MediaPlayer. pushMessage writes the file,
 * asks the handler whether to keep it, and if so queues the name and calls tryPlay. The completion
 * listener calls tryPlay again, so queued files play in arrival order. finilize releases the
 * player, and the singleton cannot play anything after that.
 */
package cn.com.zalviza.core;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.Queue;

/*
 * 语音消息缓存、播放相关 
 * 
 * */
final class AudioMsgManager {
	private static AudioMsgManager instance = null;
	/**
	 * Advances even when the path check or the write fails, so file names are not reused while the
	 * count runs.
	 */
	private int msgCount = 0;
	private MediaPlayer player;
	private Queue fnameQueue = new LinkedList();
	private final String TAG = "AudioMsgManager";
	
	static AudioMsgManager getInstance() {
		if (null == instance)
			instance = new AudioMsgManager();
		return instance;
	}
	
	private AudioMsgManager() {
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg) {
				tryPlay();
			}
		});
	}
	
	void finilize() {
		player.release();
	}
	
	void pushMessage(byte[] audioData, String ext) {
		File dir = new File(Const.VIDEO_DIR);
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
		
		// With ext "amr" and msgCount 3 this gives VIDEO_DIR + "/recv_audio_msg_3.amr". VIDEO_DIR
		// already ends in a slash, so the path has a double slash, which the canonical check below
		// collapses.
		String fName = String.format("%s/recv_audio_msg_%d%s%s",
				Const.VIDEO_DIR, msgCount, (null == ext ? "" : "."), ext);
		msgCount++;
		
		if (!isInDir(dir, new File(fName))) {
			Log.w(TAG, "audio msg file name not in " + Const.VIDEO_DIR + ": " + fName);
			return;
		}
		
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fName);
			fos.write(audioData);
			fos.flush();
		}
		catch (Exception e) {
			Log.w(TAG, "Exception when save audio msg data:" + e.toString());
		}
		finally {
			if (null != fos) {
				try {
					fos.close();
				}
				catch (Exception e) {
					Log.w(TAG, "Exception when close audio msg file:" + e.toString());
				}
			}
		}
		
		// Only a true answer from the handler queues the file for playback; otherwise the file
		// stays on disk and is never played.
		if (Manager.getHandler().onRecvAudioMessage(audioData.length, fName)) {
			fnameQueue.offer(fName);
			tryPlay();
		}
	}
	
	private boolean isInDir(File dir, File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(dir.getCanonicalFile());
		}
		catch (Exception e) {
			Log.w(TAG, "Exception when check audio msg path:" + e.toString());
			return false;
		}
	}
	
	private void tryPlay()
	{
		if (!player.isPlaying()) {
			String fName = (String)fnameQueue.poll();
			if ( null == fName) {
				Log.i(TAG, "play list is empty");
				return;
			}
			try {
				// reset returns the player to idle so a new source can be set. If any step here
				// throws, this file is dropped and no completion event follows, so the next queued
				// file waits for a later pushMessage.
				player.reset();
				Log.i(TAG, fName);
				player.setDataSource(fName);
				player.prepare();
				player.start();
			}
			catch (Exception e) {
				Log.w(TAG, "play audio message failed: " + e.toString());
			}
		}
	}
}
