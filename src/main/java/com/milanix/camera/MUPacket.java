/*
 * Serializes packets and adds them to MyMUServer's shared queues, each under its own lock. The
 * video queue is bounded; the audio queue is not checked here.
 */
package com.milanix.camera;

/**
 * Builds the packets MyMUServer drains from its queues: 8-byte stamp (ms), 4-byte format
 * (video: 1 = key frame), 4-byte length, payload; fields little-endian.
 */
public class MUPacket {
	private static byte[] make(long stamp, int format, byte[] data, int len) {
		// Example: a 10-byte payload makes a 26-byte packet, with the stamp at 0..7, the format at
		// 8..11, the length at 12..15 and the payload from 16.
		byte[] p = new byte[16 + len];
		System.arraycopy(ByteArrayAndLong.longToByteArray(stamp), 0, p, 0, 8);
		System.arraycopy(ByteArrayAndInt.intToByteArray(format), 0, p, 8, 4);
		System.arraycopy(ByteArrayAndInt.intToByteArray(len), 0, p, 12, 4);
		// Only the first len bytes of data are copied; a len larger than data throws.
		System.arraycopy(data, 0, p, 16, len);
		return p;
	}

	/** Queues a video packet; false (packet dropped) when the queue already holds VIDEO_QUEUE_SIZE. */
	public static boolean putVideo(long stamp, boolean keyFrame, byte[] data, int len) {
		MyMUServer.VideoQueuelock.lock();
		try {
			// Check and add both run under the lock, so concurrent producers cannot push the queue
			// past its size.
			if (MyMUServer._mVideoQueue.size() >= MyMUServer.VIDEO_QUEUE_SIZE)
				return false;
			MyMUServer._mVideoQueue.add(make(stamp, keyFrame ? 1 : 0, data, len));
			return true;
		} finally {
			MyMUServer.VideoQueuelock.unlock();
		}
	}

	public static void putAudio(long stamp, int format, byte[] data, int len) {
		MyMUServer.AudioQueuelock.lock();
		try {
			MyMUServer._mAudioQueue.add(make(stamp, format, data, len));
		} finally {
			MyMUServer.AudioQueuelock.unlock();
		}
	}

	/** Empties both queues, so a new broadcast does not send what an earlier one left behind. */
	public static void clear() {
		// Each queue is cleared under its own lock, one after the other, never with both held.
		MyMUServer.VideoQueuelock.lock();
		MyMUServer._mVideoQueue.clear();
		MyMUServer.VideoQueuelock.unlock();
		MyMUServer.AudioQueuelock.lock();
		MyMUServer._mAudioQueue.clear();
		MyMUServer.AudioQueuelock.unlock();
	}
}
