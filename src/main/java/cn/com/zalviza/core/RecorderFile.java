/*
 * Sets up the channel that recorded media bytes flow through. With a video codec, a timestamped
 * .mp4 under /sdcard/xpai/ is opened for writing and a second stream reads the same file back.
 * Otherwise a connected pair of endpoints is built: a local socket pair below SDK 9, a pipe from
 * SDK 9 on. In every branch getFD gives the write side to the producer and getDataInputStream
 * gives the read side to the consumer, so prepare must run first. release picks socket or pipe
 * teardown by the same SDK test.
 */
package cn.com.zalviza.core;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

final class RecorderFile
{
	/*************************************************************
	 * inner
	 */
	ParcelFileDescriptor[] pfds;
	private FileDescriptor fd = null;
	LocalSocket receiveSocket;
	LocalSocket sendSocket;
	LocalServerSocket serverSocket;
	
	/**
	 * Static, so every instance shares one reader, and whichever prepare or release ran last
	 * decides its state.
	 */
	private static DataInputStream dis = null;
	static final int BUFF_SIZE = 10 * 1024;

	private static String TAG = "RecorderFile";
	private String currentFileName = null;
	
	/*************************************************************
	 * internal
	 */
	boolean prepare(boolean hasVideoCodec)
	{
		boolean ret = false;
		if(hasVideoCodec)
		{

			if(!(new File("/sdcard/xpai/")).isDirectory())
				(new File("/sdcard/xpai/")).mkdir();

			try
			{
				SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
				Date currentDate = new Date(System.currentTimeMillis());
				currentFileName = "/sdcard/xpai/" + f.format(currentDate) + ".mp4";
				FileOutputStream fout = new FileOutputStream(currentFileName);
				fd = fout.getFD();
				if(fd == null)
				{
					ret = false;
					Log.e(TAG, "open video file failed: " + currentFileName);
				}
				else
				{	
					Log.i(TAG, "save to " + currentFileName + " fd:" + fd.toString());
					// A separate read handle on the same path lets the consumer read back the
					// bytes written through fd.
					FileInputStream fis = new FileInputStream(currentFileName);
					dis = new DataInputStream(fis);
					ret = true;
				}
			}
			catch (Exception e3)
			{
				ret = false;
				Log.e(TAG, "Exception when create output file. " + e3.getMessage());
			}
		}
		else
		{
			// Below SDK 9 the socket pair stands in, because ParcelFileDescriptor.createPipe
			// exists only from SDK 9.
			if(Build.VERSION.SDK_INT < 9)
				ret = prepareSocks();
			else
				ret = prepareFiles();
		}
		return ret;
	}
	
	void release()
	{
		Log.i(TAG, "Release files");
		// The handler gets the file name before any handle closes; the name is null unless prepare
		// took the video branch.
		Manager.getHandler().onFileRelease(currentFileName);
		if(Build.VERSION.SDK_INT < 9)
			releaseSocks();
		else
			releaseFiles();
	}
	
	DataInputStream getDataInputStream()
	{
		return dis;
	}
	
	FileDescriptor getFD()
	{
		return fd;
	}
	
	long getVideoFileSize()
	{
		// -1 means no video file has been named yet, which keeps it apart from the 0 of an
		// existing empty file.
		if(currentFileName == null)
			return -1;
		// currentFileName already holds the full path
		return new File(currentFileName).length();
	}
	
	private boolean prepareFiles()
	{
		Log.i(TAG, "Prepare files");
		
		//audio input stream
		try
		{
			pfds = ParcelFileDescriptor.createPipe();
			// Index 1 is the write end handed to the producer; index 0 is the read end wrapped by
			// dis.
			fd = pfds[1].getFileDescriptor();
			FileInputStream fis = new FileInputStream(pfds[0].getFileDescriptor());
			dis = new DataInputStream(fis);
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception when get input stream handle with audio");
		}
		
		// true is returned even after an exception, and in that case fd and dis keep their earlier
		// values.
		return true;
	}
	
	private boolean prepareSocks()
	{
		Log.i(TAG, "Prepare socks");
		boolean ret = false;
		
		receiveSocket = new LocalSocket();
		try
		{
			// The server must be bound to the name before connect, and accept after connect
			// returns the pending peer, so these calls cannot be reordered.
			serverSocket = new LocalServerSocket("XPAUDIO");
			receiveSocket.connect(new LocalSocketAddress("XPAUDIO"));
			receiveSocket.setReceiveBufferSize(BUFF_SIZE);
			receiveSocket.setSendBufferSize(BUFF_SIZE);
			sendSocket = serverSocket.accept();
			sendSocket.setReceiveBufferSize(BUFF_SIZE);
			sendSocket.setSendBufferSize(BUFF_SIZE);
		}
		catch(IOException e1)
		{
			fd = null;
			dis = null;
			Log.e(TAG, e1.getMessage());
			return ret;
		}
		
		//audio input stream
		fd = sendSocket.getFileDescriptor();
		try
		{
			dis = new DataInputStream(receiveSocket.getInputStream());
			ret = true;
		}
		catch (Exception e)
		{
			Log.e(TAG, "Exception when get input stream with audio");
		}
		return ret;
	}

	private void releaseSocks()
	{
		try
		{
			if(receiveSocket != null)
				receiveSocket.close();
			if(sendSocket != null)
				sendSocket.close();
			if(serverSocket != null)
				serverSocket.close();
			if(dis != null)
				dis.close();
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			Log.e(TAG, "Could not close sock handle!");
		}
		
		Log.i(TAG, "sock handler closed");
		receiveSocket = null;
		sendSocket = null;
		serverSocket = null;
		fd = null;
	}
	
	private void releaseFiles()
	{
		try
		{
			if(dis != null)
				dis.close();
			if(pfds != null)
			{
				pfds[0].close();
				pfds[1].close();
			}
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			Log.e(TAG, "Could not close file handle!");
		}
		
		Log.i(TAG, "files closed");	
		pfds = null;
		fd = null;
	}
}
