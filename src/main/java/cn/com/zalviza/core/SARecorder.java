/*
 * Captures microphone audio on a worker thread, encodes it with the AMR-NB codec in 320-byte PCM
 * frames and pushes each result to FileCache, adding 20 to the timestamp per frame. start launches
 * the worker; stop changes the shared state and joins it, so only the worker touches the
 * AudioRecord. While muted, the recorder is released and one-byte filler frames are paced from the
 * wall clock instead.
 */
package cn.com.zalviza.core;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

final class SARecorder extends AudioRecorder
{
	private static SARecorder instance = null;
	
	private Thread thread;
	private final static String TAG = "SARecorder";
	private int bufferSize = 0;
	private static final int RECORDER_BPP = 16;
	private static final int RECORDER_SAMPLERATE = 8000;
	private static final int RECORDER_CHANNELS = 16;
	private static final int RECORDER_AUDIO_ENCODING = 2;
	/**
	 * With 16-bit samples at 8000 Hz, 320 bytes hold 160 samples, which is 20 ms, the step added
	 * to every timestamp.
	 */
	private static final int FRAME_SIZE = 320;
	
	private byte[] pcm_data = new byte[FRAME_SIZE];
	int timestamp = 0;
	private AmrNbCodec amrCodec = null;
	private byte[] encoded_data = new byte[500];
	
	static AudioRecorder getInstance()
	{
		return SARecorder.getInstance_2();
	}
	
	private SARecorder()
	{
		amrCodec = new AmrNbCodec();
		amrCodec.init(1, RECORDER_SAMPLERATE, 7, 0);
	}
	
	static SARecorder getInstance_2()
	{
		if (instance == null)
			instance = new SARecorder();
		return instance;
	}
	
	private Runnable Worker = new Runnable()
	{
		public void run()
		{
			Thread.currentThread().setName(TAG);

			bufferSize = AudioRecord.getMinBufferSize(RECORDER_SAMPLERATE, RECORDER_CHANNELS, RECORDER_AUDIO_ENCODING);
			timestamp = 0;
			AudioRecord audioRecorder = null;
			long recordStart = System.currentTimeMillis();
			long audioTimeStamp = 0;
			int audioFrameCnt = 0;
			FileCache cache = FileCache.getInstance();
			
			while (state == STATE.STARTED)
			{
				int encodedSize = 0; //0 means no encoded frame is ready

				if(isMute)
				{
					if(audioRecorder != null)
					{
						// Entering mute saves the clock and the current timestamp as the base for
						// the paced filler frames that follow.
						recordStart = System.currentTimeMillis();
						audioTimeStamp = timestamp;
						audioFrameCnt = 0;
						audioRecorder.stop();
						audioRecorder.release();
						audioRecorder = null;
					}
					long now = System.currentTimeMillis();
					// One frame falls due per 20 ms after the base: 50 ms into mute, frames 0, 1
					// and 2 have gone out and the next waits until 60 ms.
					if(now - recordStart >= (20 * audioFrameCnt))
					{
						encodedSize = 1;
						encoded_data[0] = 124;
						audioFrameCnt++;
						timestamp = (int)(now - recordStart + audioTimeStamp);
					}
					else
					{
						try
						{
							Thread.currentThread().sleep(1);
						}
						catch(Exception e)
						{}
					}
				}
				else
				{
					int readBytes = 0;
					if(audioRecorder == null)
					{
						long start = System.currentTimeMillis();
						audioRecorder = startSystemRecorder();
						long end = System.currentTimeMillis();
						long diff = end - start;
						// Gap filling: a start that took 45 ms pushes frames at diff 45, 25 and 5,
						// three frames adding 60 to timestamp; a 0 ms start still pushes one.
						if(diff >= 0)
						{
							// fill the gap caused by starting the recorder with silent frames
							encoded_data[0] = 124;
							while (diff >= 0)
							{
								if (Manager.RecordStatus.PAUSE != Manager.getRecordStatus())
									cache.pushAudioData(153, encoded_data, 0, 1, timestamp += 20);
								diff -= 20;
							}
						}
					}
					readBytes = audioRecorder.read(pcm_data, 0, FRAME_SIZE);
					// A failed or empty read ends the loop and runs the cleanup below, even though
					// state is still STARTED.
					if(readBytes <= 0)
					{
						Log.i(TAG, "read audio data error");
						break;
					}
					else
					{
						encodedSize = amrCodec.encode(pcm_data, 0, FRAME_SIZE, encoded_data);
					}
				}
				// While paused nothing is pushed, and because the increment sits in the argument,
				// timestamp does not advance.
				if (Manager.RecordStatus.PAUSE != Manager.getRecordStatus())
					cache.pushAudioData(153, encoded_data, 0, encodedSize, timestamp += 20);
			}
			
			if(!Manager.hasVideo)
				Manager.endStream();

			if(audioRecorder != null)
			{
				audioRecorder.stop();
				audioRecorder.release();
			}
		}
	};
	
	@Override
	boolean start(int sessionID)
	{
		if(state != STATE.STARTED)
		{
			state = STATE.STARTED;
			thread = new Thread(Worker);
			thread.start();
		}
		return true;
	};

	@Override
	final void stop()
	{
		if(state == STATE.STARTED && thread != null)
		{
			Log.i(TAG, "Stop Audio Recorder...");

			state = STATE.RELEASED;
			
			try
			{
				// Joining waits for the worker to leave its loop and release the AudioRecord
				// before stop returns.
				thread.join();
			}
			catch(Exception e)
			{}
		}	
	}

	@Override
	final boolean toggleMute(boolean mute)
	{
		isMute = mute;
		return isMute;
	}
	
	@Override
	final boolean isMute()
	{
		return isMute;
	}
	
	@Override
	void release()
	{
		stop();
	}
	
	private AudioRecord startSystemRecorder()
	{
		/*
		 * start system recorder
		 */
		AudioRecord audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RECORDER_SAMPLERATE,
				RECORDER_BPP, RECORDER_AUDIO_ENCODING, bufferSize);
		audioRecorder.startRecording();
		
		return audioRecorder;
	}
	
	@Override
	public void finalize()
	{
		amrCodec.exit();
	}

}
