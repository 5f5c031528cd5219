/*
 * Selects the audio source by Manager.audioFromMediaRecorder and defines the start, stop and
 * release life cycle that every source follows, with shared state and mute flags.
 */
package cn.com.zalviza.core;

/**
 * Base of the audio sources: HARecorder when the system MediaRecorder encodes the audio,
 * SARecorder (AudioRecord + AMR-NB codec) otherwise.
 */
abstract class AudioRecorder {

	enum STATE {
		STARTED, STOPED, RELEASED
	}

	/**
	 * Starts as RELEASED; volatile so a change made on one thread is seen by the others.
	 */
	volatile STATE state = STATE.RELEASED;

	volatile boolean isMute = false;

	static AudioRecorder getInstance() {
		if (Manager.audioFromMediaRecorder) {
			return HARecorder.getInstance();
		}
		return SARecorder.getInstance();
	}

	/**
	 * @param codecType 153 AMR-NB or 157 AAC
	 */
	abstract boolean start(int codecType);

	abstract void stop();

	abstract void release();

	abstract boolean toggleMute(boolean mute);

	abstract boolean isMute();
}
