/*
 * MyMUServer calls it to report a blocked network and saved audio data.
 */
package com.milanix.camera;

public interface callback {
	void NetBlocked();
	void DebugAudioData(byte[] data);
}
