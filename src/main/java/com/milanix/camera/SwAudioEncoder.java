/*
 * Wraps the shared ExtAudioRecorder and prepares it on construction. A start flag makes a repeated
 * Start return -1 and a Stop while not started do nothing.
 */
package com.milanix.camera;

public class SwAudioEncoder {
	private boolean _bmStart = false;
	ExtAudioRecorder extAudioRecorder;

	public SwAudioEncoder(int sampleRateInHz, int bitrate) {

		extAudioRecorder = ExtAudioRecorder.getInstanse();
			
		extAudioRecorder.prepare();
	}
	public int Start() {
		if( true == _bmStart )
		{
			return -1;
		}		
		_bmStart = true;

		extAudioRecorder.start();
		
		return 0;
	}
	
	public void Stop() {
		if( true == _bmStart )
		{
			_bmStart = false;
			extAudioRecorder.stop();
		}
	}
	
	public void release() {
		extAudioRecorder.release();
	}
}
