/*
 * Cuts a segment from a video file by passing a command-line style argument array to a native exec
 * on a background thread. Subclass hooks are called on success and on progress.
 */
package cn.com.zalviza.core;

import java.util.concurrent.locks.ReentrantLock;

public abstract class Transcoder
{
    static
    {
    	System.loadLibrary("xavc2");
    }
    
    private native int exec(String[] args);
    
    private static final String TAG = "Transcoder";
    
    private String [] args = { "-v", "info", "-i", "",   //输入文件
    		"-ss", "",   //起始时间
    		"-codec", "copy",
    		"-t", "",   //持续时长
    		"-f", "3gp","-y", ""}; //输出文件     
    
    private String [] args_noDur = { "-v", "info", "-i", "",   //输入文件
    		"-ss", "",   //起始时间
    		"-codec", "copy", 
    		"-f", "3gp","-y", ""}; //输出文件     

	String[] tmp_args = null;  
	
	private static ReentrantLock lock = new ReentrantLock();
	
	private Thread transcodeThread; 

	/** 
	 * @param inPath	源视频的路径.
	 * @param ss		源视频的起始时间.
	 * @param t			需要从源视频截取的视频长度.
	 * @param outPath	输出的路径.
	 */ 
	public void transVideoFile(String inPath, String ss,  String t, String outPath)
	{
		tmp_args = null;
		
		if(t != null)
		{
			args[3]= inPath;
			args[5]= ss;
			args[9]= t;
			args[13]= outPath;
			
			// The clone freezes these arguments for this thread, since the next call refills the
			// template array.
			tmp_args = args.clone();
		}
		else
		{
			args_noDur[3]= inPath;
			args_noDur[5]= ss;
			args_noDur[11]= outPath;
			
			tmp_args = args_noDur.clone();
		}
		
		final String[] runArgs = tmp_args;
		
		this.transcodeThread = new Thread()
		{
			public void run()
			{
				super.run();
				// The static lock lets only one native run proceed at a time across all instances.
				lock.lock();
				try
				{
					// Only a zero result counts as success and triggers the finished hook.
					if(0 == (exec(runArgs)))
					{
						onTransVideoFileFinished();
					}
				}
				finally
				{
					lock.unlock();
				}
			}
		};
		
		transcodeThread.start();
		
	}
	
    public int onProgressUpdate ( final int time)
    {
		onTransVideoFileUpdate (time);
    	return time;
    }
    
    public abstract boolean onTransVideoFileFinished();
    
    public abstract boolean onTransVideoFileUpdate (int time);
}
