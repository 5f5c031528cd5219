/*
 * Dispatches incoming protocol packets by numeric type to private handlers, which read the
 * packet's options, update static stream state and pass the results to abstract callbacks that a
 * subclass implements. The stream id, path, resume points and local video name are static, so
 * every instance shares them. checkStreamInfo blocks on lock until doStreamId stores an id and
 * notifies. When a local recording is released, a stream stops or a connection fails,
 * finalFilename may rename the recorded file from the stream path and id, then reports the name
 * through onLocalFilename.
 */
package cn.com.zalviza.core;

import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public abstract class AHandler extends Handler
{
	private static String TAG = "AHandler";

	/**
	 * Null means no stream id has arrived yet: checkStreamInfo waits while it is null, and
	 * doStreamStop clears it.
	 */
	static String streamID = null;
	private static String streamPath = null;						/* used for offline video filename */
	private static String localVideoFname = null;
	static int resumeVideoFrameID = 0;
	static int resumeAudioTS = 0;

	/**
	 * Monitor used both to wait for and to announce the arrival of a stream id.
	 */
	static Object lock = new Object();

	/**
	 * streamPath is left as it was, so a later rename with no stream id can still take the
	 * timestamp branch.
	 */
	static void resetStreamInfo()
	{
		streamID = null;
		resumeVideoFrameID = 0;
		resumeAudioTS = 0;

		localVideoFname = null;
	}

	/* wait for stream id */
	static int[] checkStreamInfo()
	{
		// Loops until an id is present, and a swallowed interrupt just resumes waiting, so the
		// caller cannot return early.
		synchronized (lock)
		{
			while (streamID == null)
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{

				}
			}
		}
		// The pair is {audio timestamp, video frame id}, for example {1200, 45} after a stream id
		// packet that carried 1200 in option 233 and 45 in option 234.
		int[] pair = new int[2];
		pair[0] = resumeAudioTS;
		pair[1] = resumeVideoFrameID;

		return pair;
	}

	/**
	 * Returns false only for an unknown type; handshake, text and audio results come from their
	 * handlers, and every other handled type falls through to true.
	 */
	final boolean doIt(Pkt packet)
	{
		switch (packet.getType())
		{
		case 505: /* handshake */
			return doHandshake(packet);

		case 507: /* auth response */
			doAuthResponse(packet);
			break;

		case 508: /* ping */
			doPing();
			break;

		case 509: /* text message */
			return doRecvTextMessage(packet);

		case 529: /* upload file start */
			doUploadFileStart(packet);
			break;

		case 533: /* upload file end */
			doUploadFileEnd(packet);
			break;

		case 527: /* stream id */
			doStreamId(packet);
			break;

		case 534: /* stream stop */
			doStreamStop(packet);
			break;

		case 535: /* audio message */
			return doAudioMsg(packet);

		default:
			Log.w(TAG, "Message have not been processed. " + (int) packet.getType());
			return false;
		}

		return true;
	}

	private void doStreamStop(Pkt packet)
	{
		String streamId = packet.getOptByAppType(223).getDataAstring();
		Log.d(TAG, "Stream : " + streamId + " uploading finished");

		onStreamUploaded(streamId);
		// Clearing the id before finalFilename makes it rename any released local file, because a
		// null id satisfies its condition.
		streamID = null;

		finalFilename();
	}

	private void doStreamId(Pkt packet)
	{
		String streamId = packet.getOptByAppType(223).getDataAstring();

		// Options 232 to 234 are optional, so absent ones keep the path or resume values from
		// before.
		PktOpt opt = packet.getOptByAppType(232);
		if (opt != null)
		{
			streamPath = opt.getDataAstring();
		}

		opt = packet.getOptByAppType(233);
		if (opt != null)
		{
			resumeAudioTS = opt.getDataUint();
		}
		opt = packet.getOptByAppType(234);
		if (opt != null)
		{
			resumeVideoFrameID = opt.getDataUint();
		}
		Log.d(TAG, "do Stream ID: " + streamId + " resume auido ts:" + resumeAudioTS + " resume video frame id:" + resumeVideoFrameID);

		// The resume values are assigned before the id, so a thread woken in checkStreamInfo reads
		// values that are already updated.
		streamID = streamId;

		synchronized (lock)
		{
			lock.notifyAll();
		}

		onStreamIdNotify(streamId);
	}

	private void doUploadFileStart(Pkt packet)
	{
		String filename = packet.getOptByAppType(225).getDataAstring();
		Log.d(TAG, "do Upload File Start, file_name: " + filename);

		onUploadFileStart(filename);
	}

	private void doUploadFileEnd(Pkt packet)
	{
		String filename = packet.getOptByAppType(225).getDataAstring();
		int fileId = packet.getOptByAppType(226).getDataUint();
		Log.d(TAG, "do Upload File End, file_name: " + filename + " , file id:" + fileId);

		// The numeric file id is passed on as its decimal string.
		onUploadFileEnd(Integer.toString(fileId), filename);
	}

	private void doAuthResponse(Pkt packet)
	{
		Log.d(TAG, "do Auth response");

		// Parameter 0 means success and 1 a wrong password; any other value logs a warning and
		// calls no callback.
		switch (packet.getParam())
		{
		case 0:
			Log.v(TAG, "Auth success!");
			onAuthResponse(true);
			break;

		case 1:
			Log.e(TAG, "Wrong password!");
			onAuthResponse(false);
			break;

		default:
			Log.w(TAG, "Unknow auth response");
			break;
		}
	}

	private boolean doHandshake(Pkt packet)
	{
		// The auth mode is taken only while it is still 0, so later handshakes keep the first mode
		// received.
		if (Manager.authType == 0)
		{
			Manager.authType = packet.getParam();
		}

		switch (Manager.authType)
		{
		case 2:
			/* Clear password auth mode */
			Log.i(TAG, "Get clear password auth mode");
			break;

		case 3:
			Log.i(TAG, "Get Challenge auth mode");

			PktOpt opt = packet.getOptByAppType(13);
			if (opt == null)
			{
				Log.e(TAG, "Could not found challenge option with type:13");
			}
			else
			{
				Manager.authChallengeBytes = opt.getDataBin();
			}
			break;

		default:
			// Logs the packet's parameter, which can differ from the stored mode when that mode
			// was set earlier.
			Log.e(TAG, "unsupporting auth type: " + (int) packet.getParam());
			break;
		}

		// Called whatever the auth mode, even when the mode is unsupported or the challenge is
		// missing.
		onHandshake();
		return true;
	}

	private boolean doRecvTextMessage(Pkt packet)
	{
		String username = packet.getOptByAppType(14).getDataAstring();
		String message = packet.getOptByAppType(12).getDataAstring();

		onRecvTextMessage(username, message);

		Log.i(TAG, String.format("Recv text msg from %s: %s", username, message));
		return true;
	}

	private static void doPing()
	{
		Log.d(TAG, "do ping");

		Pkt data = new Pkt();
		data.setType((short) 508);
		data.finish();
		FileCache.getInstance().writePacket(data);
	}

	private boolean doAudioMsg(Pkt packet)
	{
		String extension = null;

		/* AMR */
		PktOpt opt = packet.getOptByAppType(153);
		if (opt != null)
		{
			extension = "amr";
		}
		/* AAC */
		else if ((opt = packet.getOptByAppType(157)) != null)
		{
			extension = "aac";
		}
		/* MP3 */
		else if ((opt = packet.getOptByAppType(155)) != null)
		{
			extension = "mp3";
		}
		/* MP4 */
		else if ((opt = packet.getOptByAppType(158)) != null)
		{
			extension = "mp4";
		}
		else
		{
			opt = packet.getOpt(1);
			Log.w(TAG, "Get Audio Msg but don't know its format");
		}

		byte[] b = opt.getDataBin();
		Log.i(TAG, String.format("Recv audio data msg length %d", b.length));
		AudioMsgManager.getInstance().pushMessage(b, extension);

		return true;
	}

	private void finalFilename()
	{
		if (localVideoFname == null)
		{
			return;
		}

		/* offline mode or no stream id */
		if (!Manager.isConnected() || streamID == null)
		{
			renameFileName(null, localVideoFname);
		}
	}

	/**
	 * A null filename is ignored and keeps any earlier stored name.
	 */
	void onFileRelease(String filename)
	{
		if (filename != null)
		{
			localVideoFname = filename;
			finalFilename();
		}
	}

	boolean doConnectFail(int type)
	{
		// Settles the local file name before the subclass handles the failure.
		finalFilename();
		return onConnectFail(type);
	}

	/* filePath is null if the file is in current directory */
	private boolean renameFileName(String filePath, String fileName)
	{
		String newFileName = fileName;
		File file = new File(filePath, fileName);
		File newFile = null;

		// With both values set, the file becomes "_" plus the URL-safe, unpadded Base64 of path
		// followed by id, with ".mp4", in the same directory.
		if (streamID != null && streamPath != null)
		{
			byte[] tb = (streamPath + streamID).getBytes();
			String longId = Base64.encodeToString(tb, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
			newFileName = "_" + longId + ".mp4";

			newFile = new File(file.getParent(), newFileName);
			newFileName = newFile.getPath();
		}
		else if (streamID == null && streamPath != null)
		{
			Log.i(TAG, "Stream id is null");
			// Without an id, only files whose names start with "_Li" are renamed, to a
			// yyyyMMddHHmmss timestamp plus ".mp4".
			if (file.getName().startsWith("_Li"))
			{
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				newFileName = format.format(new Date(System.currentTimeMillis()));
				newFileName += ".mp4";
				newFile = new File(file.getParent(), newFileName);
				newFileName = newFile.getPath();
			}
		}

		// An existing target blocks the rename, yet its path is still reported below.
		if ((newFile != null) && !newFile.exists())
		{
			file.renameTo(newFile);
		}
		else if ((newFile != null) && newFile.exists())
		{
			Log.w(TAG, String.format("File %s has exists", streamID));
		}
		else
		{
			// No new name was built, so the original name is reported unchanged.
			Log.i(TAG, "offline record file name: " + newFileName);
		}

		onLocalFilename(newFileName);
		return true;
	}

	boolean parseVideoFileStart(int ts, int offset)
	{
		// Unlike resetStreamInfo, this also clears streamPath, so renames after it keep the
		// original name until a new path arrives.
		streamPath = null;
		resumeAudioTS = 0;
		resumeVideoFrameID = 0;
		streamID = null;

		return onParseVideoFileStart(ts, offset);
	}

	boolean parseVideoFileEnd(int offset, int realOffset, int duration)
	{
		return onParseVideoFileEnd(offset, realOffset, duration);
	}

	boolean parseVideoFileUpdate(int offset, int duration)
	{
		return onParseVideoFileUpdate(offset, duration);
	}

	public abstract boolean onUploadFileStart(String filename);

	public abstract boolean onUploadFileEnd(String fileID, String filename);

	public abstract boolean onTakePicture(String filename);

	public abstract boolean onStreamIdNotify(String streamID);

	public abstract boolean onStreamUploaded(String streamID);

	public abstract boolean onAuthResponse(boolean success);

	public abstract boolean onHandshake();

	public abstract boolean onConnected();

	public abstract boolean onConnectFail(int type);

	public abstract boolean onRecvTextMessage(String username, String message);

	public abstract boolean onRecvAudioMessage(int type, String data);

	public abstract boolean onParseVideoFileStart(int audioResumeTs, int videoResumeId);

	public abstract boolean onParseVideoFileUpdate(int ts, int vid);

	public abstract boolean onParseVideoFileEnd(int audioTs, int videoFrameId, int microRecordSeconds);

	public abstract boolean onLocalFilename(String filename);

	public abstract boolean onRecordFinished(long seconds, int fileLength);
}
