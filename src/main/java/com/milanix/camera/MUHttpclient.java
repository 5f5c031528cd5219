/*
 * Sends framed command and media packets over one TCP socket to a configured host, and reads back
 * command frames. The caller sets the destination with setHostInfo; Regist, KeepAlive and SendData
 * then connect on demand through HttpConnect, build a frame with MakeFrameTCmd or MakeFrameTVideo,
 * and write it. Each frame is an 8-byte sync marker, a little-endian length and type, 16 reserved
 * bytes, then a payload header and data. OnRcv reads one incoming frame and acts on KEEP_ALIVE,
 * OPEN_STREAM or CLOSE_STREAM. Any send or connect failure closes and nulls the socket and clears
 * the registered flag, so the next call reconnects; the shared fields have no locking.
 */
package com.milanix.camera;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class MUHttpclient {
	
	/**
	 * Requests a 500 * 1024 = 512000 byte receive buffer through setReceiveBufferSize.
	 */
	private static final int SOCKET_RCV_BUFFER_SIZE = 500 * 1024;
	/**
	 * Read timeout in milliseconds: a read with no data for 10 ms throws SocketTimeoutException,
	 * an IOException that OnRcv catches before returning.
	 */
	private static final int SOCKET_RCV_TIMEOUT = 10;
	
	/**
	 * Created by SocketInit and set to null after any failure; a null value makes the next
	 * HttpConnect build a fresh socket.
	 */
	private Socket _MuSocket;
	/**
	 * Frame rate byte written into every media frame built by SendData.
	 */
	private final byte _nConstframeRate = 20;
	private SocketAddress _destAddr = null;
	/**
	 * Set true only when Regist writes its frame; setHostInfo, a failed connect and a failed send
	 * clear it.
	 */
	private boolean _bRegistFlag = false;
	
	/**
	 * 8 sync bytes + 4 length + 4 type + 16 reserved = 32.
	 */
	private final int _iFrameTHeaderLen = 32;
	/**
	 * Three 4-byte fields: data-frame length, command type and payload length.
	 */
	private final int _iCmdHeaderLen = 12;
	/**
	 * Added to the media payload length in MakeFrameTVideo to give the session length field.
	 */
	private final int _iMediaDataHeaderLen = 72;
	private final int _iFrameDataCmdBits = 4;
	private final int _iFrameDataVideoBits = 1;
	
	/**
	 * Commands go on the wire as ordinal(), so the order of the constants is the encoding: REGIST
	 * is 2, KEEP_ALIVE 10, OPEN_STREAM 12 and CLOSE_STREAM 14. Reordering or inserting a constant
	 * changes those codes.
	 */
	private static enum AUCmdType {
	    SEND_MU_INFO,
	    SEND_MU_INFO_ACK,
	    REGIST,
	    REGIST_ACK,
	    EVENT_INFO,
	    EVENT_INFO_ACK,
	    PTZ_CONTROL,
	    PTZ_CONTROL_ACK,
	    CALL,
	    CALL_ACK,
	    KEEP_ALIVE,
	    KEEP_ALIVE_ACK,
	    OPEN_STREAM,
	    OPEN_STREAM_ACK,
	    CLOSE_STREAM,
	    CLOSE_STREAM_ACK,
	    MAKE_KEY_FRAME,
	    MAKE_KEY_FRAME_ACK
	};
	
	private final int SyncHeaderLen = 8;
	/**
	 * Every outgoing frame starts with these bytes, and RecvFrameTSyncHeader matches them byte by
	 * byte to find frame boundaries.
	 */
	private final byte[] syncheader = {
			            (byte) 0x88,
			            (byte) 0x99,
			            (byte) 0xAA,
			            (byte) 0xBB,
			            (byte) 0xCC,
			            (byte) 0xDD,
			            (byte) 0xEE,
			            (byte) 0xFF
	};
	
	/**
	 * Starting cursor for the marker scan in RecvFrameTSyncHeader; 0 means scanning begins at the
	 * start of the 64-byte window.
	 */
	private final int _iByteIndex = 0;
	private boolean _bIsStarted = false;
	/**
	 * Holds the int at frame offset 92 of the last OPEN_STREAM frame; SendData puts it into the
	 * option field of each media frame.
	 */
	private int _iParam = 0;
	
	/**
	 * SendData adds payload lengths to these counters. Each getter returns its counter and resets
	 * it, so every read gives the total since the previous read.
	 */
	private int _nSentData = 0;
	private int _nAudioFailedData = 0;
	private int _nVideoFailedData = 0;
	private int _nAudioSuccessData = 0;
	private int _nVideoSuccessData = 0;

	public MUHttpclient() throws SocketException {
		_destAddr = null;
		// The socket is only created here; it is not connected until the first HttpConnect.
		SocketInit();
	}

	private void SocketInit() throws SocketException {
		if ( _MuSocket == null ){
			_MuSocket = new Socket();
			_MuSocket.setReceiveBufferSize(SOCKET_RCV_BUFFER_SIZE); 
			_MuSocket.setSoTimeout(SOCKET_RCV_TIMEOUT); 
		}
		
	}
	
	public void setHostInfo(String host, int port) {
		// Registration is dropped, but a socket that is already connected stays in use, because
		// HttpConnect returns early for it. The new address takes effect once the socket has been
		// closed and nulled.
		_destAddr = new InetSocketAddress(host, port);
		_bRegistFlag = false;
	}
	
	public boolean IsStart() {
		return _bIsStarted;
	}

	public Socket getHttpSocket() {
		return _MuSocket;
	}

	/**
	 * Returns true when the socket is connected, making a new socket first if the field is null. A
	 * connect attempt waits up to 1000 ms; on failure it closes and nulls the socket and clears
	 * registration, so callers return -1.
	 */
	private Boolean HttpConnect()  {
		try {
			SocketInit();

        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        }

		// A connected socket is reused, since a java.net.Socket can be connected only once.
		if ( _MuSocket.isConnected() ) {
			return true;
		}
		
		try {
			_MuSocket.connect(_destAddr, 1000);
		} catch (IOException e) {
			e.printStackTrace();
			_bRegistFlag = false;
			try {
				if ( _MuSocket != null ) {
					_MuSocket.close();
				}
				} catch (IOException e2) {
				e2.printStackTrace();
			} 
			_MuSocket = null;
			return false;
		} 
		return true;	
	}

	// little-endian
	private int byteArrayToInt(byte[] b) {     
		// Reads the first four bytes, least significant first. For example, {0x01, 0x02, 0x00,
		// 0x00} gives 0x0201 = 513.
		return   b[0] & 0xFF |     
				(b[1] & 0xFF) << 8 |     
				(b[2] & 0xFF) << 16 |     
				(b[3] & 0xFF) << 24;
	}
	
	private byte[] InttobyteArray(int value) {
		   // Inverse of byteArrayToInt: 513 becomes {0x01, 0x02, 0x00, 0x00}.
		   return new byte[] {
		     (byte) (value & 0xFF),
		     (byte) ((value >> 8) & 0xFF),
		     (byte) ((value >> 16) & 0xFF),
		     (byte) (value >> 24 & 0xFF) };
    }
	public static byte[] ShorttobyteArray(short value)  
	{  
	    // Least significant byte first: 320 (0x0140) becomes {0x40, 0x01}.
	    byte[] b = new byte[2];  

	    for (int i = 0; i < b.length; i++) {  
	        b[i] = new Integer(value & 0xFF).byteValue();
	         
	        value = (short) (value >> 8);  
	    }  
	    return b;  
	}  

	/**
	 * Builds a command frame of type 4: marker, total length, type, 16 zero bytes, then data-frame
	 * length, command code, payload length and the payload. For a 24-byte KeepAlive payload the
	 * total is 24 + 32 + 12 = 68, the data-frame length is 32 and the payload length is 24.
	 */
	private byte[] MakeFrameTCmd(byte[] FrameBuf, int CmdType) {
		
		byte[] FrameLength = new byte[0];
		byte[] FrameType = new byte[0];
		int value = 4;
		FrameType = InttobyteArray(value);	

		byte[] DataFrameLength = new byte[0];
		byte[] DataCmdType = new byte[0];
		byte[] BufferLength = new byte[0];
		int iPos = 0;

		int value_FrameLength = FrameBuf.length + _iFrameTHeaderLen + _iCmdHeaderLen;
		FrameLength = InttobyteArray(value_FrameLength);

		// The data-frame length counts the command and payload-length fields (8 bytes) plus the
		// payload, but not its own 4 bytes.
		int value_DataFrameLength = FrameBuf.length + 8;
		DataFrameLength = InttobyteArray(value_DataFrameLength);
		
		// The reserved bytes are skipped rather than written, so they keep the zeros from array
		// allocation.
		byte[] ret = new byte[value_FrameLength ];
		int value_CmdType = CmdType;
		DataCmdType = InttobyteArray(value_CmdType);

		int value_BufferLength = FrameBuf.length;
		BufferLength = InttobyteArray(value_BufferLength);

		System.arraycopy(syncheader, 0, ret, iPos, syncheader.length);
		iPos += syncheader.length;

		System.arraycopy(FrameLength, 0, ret, iPos, FrameLength.length);
		iPos  += FrameLength.length;

		System.arraycopy(FrameType, 0, ret, iPos, FrameType.length);
		iPos += FrameType.length;
		
		// 16 bytes reserved
		iPos += 4 * 4;

		System.arraycopy(DataFrameLength, 0, ret, iPos, DataFrameLength.length);
		iPos += DataFrameLength.length;

		System.arraycopy(DataCmdType, 0, ret, iPos, DataCmdType.length);
		iPos += DataCmdType.length;

		System.arraycopy(BufferLength, 0, ret, iPos, BufferLength.length);
		iPos += BufferLength.length;

		System.arraycopy(FrameBuf, 0, ret, iPos, FrameBuf.length);
		iPos += FrameBuf.length;

		return ret;

	}
    /**
     * Builds a media frame of type 1 whose total length is 32 + 72 + framebuffer.length. The
     * 72-byte header holds eleven ints (session length, iSessionID, iOnline, two timestamp parts,
     * frame-kind code, codec, flag, iSize, iDataSize, option), then the rate byte, a pad byte, two
     * shorts and 22 zero bytes.
     */
    private byte[] MakeFrameTVideo(int iSessionID, int iOnline, long iTimeStamp, int iFrameFlag, boolean keyFrame, int iCodecType, int iFrametOption,  int iSize, byte[]Data, int iDataSize, byte[] framebuffer, byte nFrameRate, short nFrameWidth, short nFrameHeight) { 
		
		byte[] ret = new byte[0];
		byte[] FrameLength = new byte[0];
		byte[] FrameType = new byte[0];
		int value = 1;
		FrameType = new byte[4];
		FrameType = InttobyteArray(value);	
		
		byte[] SessionHeaderLenght =  new byte[0];
		byte[] FrameSessionID =  new byte[0];
		byte[] FrameID =  new byte[0];
		byte[] FrameTimeStampLow =  new byte[0];
		byte[] CodoerType =  new byte[0];
		byte[] AudioType=  new byte[0];
		byte[] Rev1 =  new byte[0];
		byte[] Rev2 =  new byte[0];
		byte[] FrameBufferLength = new byte[0];
		
		// Frame-kind code: if the low byte of iFrameFlag is nonzero the code is 1, or 5 for a key
		// frame. Otherwise it is 2 if the second byte is nonzero, else 0. For example, flag 0x0001
		// with keyFrame gives 5, and flag 0x0100 gives 2.
		int iFrameCount = 1;
		if((iFrameFlag & 0xff) != 0)
		{
			iFrameCount = 1;
			if(keyFrame == true)
			{
				iFrameCount = 5;
			}
		}			
		else
		{
			if((0xff00&iFrameFlag) != 0)
				iFrameCount = 2;
			else
				iFrameCount = 0;
		}			

		// Splits the timestamp into quotient and remainder by 1000: 1234567 gives 1234 and 567.
		int value_FrameTimeStampLow =  (int)(iTimeStamp/1000); 
		int value_FrameTimeStampMiddle =  (int)(iTimeStamp % 1000);	

		// For a 1000-byte framebuffer the session length is 1072 and the whole frame is 1104
		// bytes.
		int FrameHeaderSessionLength = _iMediaDataHeaderLen+framebuffer.length;
		SessionHeaderLenght = new byte[4];
		SessionHeaderLenght = InttobyteArray(FrameHeaderSessionLength);
		
		int value_FrameLength = FrameHeaderSessionLength + _iFrameTHeaderLen;
		FrameLength = InttobyteArray(value_FrameLength);

		ret = new byte[value_FrameLength ];

		int iPos = 0;
		System.arraycopy(syncheader, 0, ret, iPos, syncheader.length);
		iPos += syncheader.length;

		System.arraycopy(FrameLength, 0, ret, iPos, FrameLength.length);
		iPos  += FrameLength.length;

		System.arraycopy(FrameType, 0, ret, iPos, FrameType.length);
		iPos += FrameType.length;

		// 16 bytes reserved
		iPos += 4 * 4;

		// Media Frame Header Start
		System.arraycopy(SessionHeaderLenght, 0, ret, iPos, SessionHeaderLenght.length);
		iPos += SessionHeaderLenght.length;

		FrameID = new byte[4];
		FrameID = InttobyteArray(iSessionID);
		System.arraycopy(FrameID, 0, ret, iPos, FrameID.length);
		iPos += FrameID.length;

		FrameSessionID = new byte[4];
		FrameSessionID = InttobyteArray(iOnline);
		System.arraycopy(FrameSessionID, 0, ret, iPos, FrameSessionID.length);
		iPos += FrameSessionID.length;

		FrameTimeStampLow = new byte[4];
		FrameTimeStampLow = InttobyteArray(value_FrameTimeStampLow);
		System.arraycopy(FrameTimeStampLow, 0, ret, iPos,FrameTimeStampLow.length);
		iPos += FrameTimeStampLow.length;

		FrameTimeStampLow = new byte[4];
		FrameTimeStampLow = InttobyteArray(value_FrameTimeStampMiddle);
		System.arraycopy(FrameTimeStampLow, 0, ret, iPos, FrameTimeStampLow.length);
		iPos += FrameTimeStampLow.length;

		CodoerType = new byte[4];
		CodoerType = InttobyteArray(iFrameCount);
		System.arraycopy(CodoerType, 0, ret, iPos, CodoerType.length);
		iPos += CodoerType.length;

        Rev1 = new byte[4];
		Rev1 = InttobyteArray(iCodecType);
		System.arraycopy(Rev1, 0, ret, iPos, Rev1.length);
		iPos += Rev1.length;

		AudioType = new byte[4];
		AudioType = InttobyteArray(iFrameFlag);
		System.arraycopy(AudioType, 0, ret, iPos, AudioType.length);
		iPos += AudioType.length;

		Rev2 = new byte[4];
		Rev2 = InttobyteArray(iSize);
		System.arraycopy(Rev2, 0, ret, iPos, Rev2.length);
		iPos += Rev2.length;

		FrameBufferLength = InttobyteArray(iDataSize);
		System.arraycopy(FrameBufferLength, 0, ret, iPos, FrameBufferLength.length);
		iPos += FrameBufferLength.length;

		Rev2 = new byte[4];
		Rev2 = InttobyteArray(iFrametOption);
		System.arraycopy(Rev2, 0, ret, iPos, Rev2.length);
		iPos += Rev2.length;

		// One byte for the rate, then one byte is skipped and stays zero.
		byte[] nFrameRate_byte = new byte[1];
		nFrameRate_byte[0] = nFrameRate;
		System.arraycopy(nFrameRate_byte, 0, ret, iPos, 1);
		iPos += 1;
		iPos += 1;

		// SendData passes its AudioType and Rev arguments as these two shorts, each written least
		// significant byte first.
		byte[] nFrameWidth_byte = ShorttobyteArray(nFrameWidth);
		System.arraycopy(nFrameWidth_byte, 0, ret, iPos, nFrameWidth_byte.length);
		iPos += nFrameWidth_byte.length;
		
		byte[] nFrameHeight_byte = ShorttobyteArray(nFrameHeight);
		System.arraycopy(nFrameHeight_byte, 0, ret, iPos, nFrameHeight_byte.length);
		iPos += nFrameHeight_byte.length;
		// The 22 skipped bytes bring the header to 44 + 1 + 1 + 2 + 2 + 22 = 72 bytes.
		iPos += 22;
		
		// Extra header data is copied only when iSize is nonzero and Data is present; SendData
		// passes 0 and null, so this branch is skipped there.
		if(iSize != 0 && Data != null){
			System.arraycopy(Data, 0, ret, iPos, Data.length);
			iPos += Data.length;
		}
		
		
		// Media Frame Header End

		// Video Data
		System.arraycopy(framebuffer, 0, ret, iPos, framebuffer.length);

		return ret;
	}

	/**
	 * Reads exactly Length bytes, one read call per byte, into param._bData, which must hold at
	 * least Length bytes. Returns Length, or -1 if the stream ends first; a timeout surfaces as an
	 * IOException.
	 */
	private int SocketReadAll(InputStream IS, int Length, RetbyteArrayParam param) throws IOException {
		int ret = -1;
		byte[] tmpBuffer = new byte[1];
		int i;
		for (i = 0; i < Length; ++ i)
		{
			ret =  IS.read(tmpBuffer);
			if (ret <= 0)
				return -1;
			param._bData[i] = tmpBuffer[0];
		}
	
		param._iLength =  i;
		return param._iLength;
	}
	
	/**
	 * Same contract as SocketReadAll, but requests up to 5120 bytes per read and accepts partial
	 * reads. For example, 12000 bytes take requests of 5120, 5120 and 1760 when every read is
	 * filled.
	 */
	private int SocketReadAllEx(InputStream IS, int Length, RetbyteArrayParam param) throws IOException {
		int ret = 0;
		int PacketSize = 5 * 1024;
		int i = 0;
		byte[] tmpBuffer;
		while (i < Length)
		{
			PacketSize = Length - i >= 5 * 1024 ? 5 * 1024 : Length - i;
			tmpBuffer = new byte[PacketSize];
			ret = IS.read(tmpBuffer);
			if (ret <= 0)
				return -1;
			System.arraycopy(tmpBuffer, 0, param._bData, i, ret);
			i += ret;
		}
		param._iLength =  i;
		return param._iLength;
	}
	
	/**
	 * Hands out one byte per call from dest, with RestLength as the cursor. When the cursor
	 * reaches BufferLength or is negative, it refills BufferLength bytes from the stream and
	 * resets the cursor to 0. Returns 0 with the byte in ch._cParam, or -1 on a short read or
	 * IOException.
	 */
	private int GetCharData(InputStream IS, RetbyteArrayParam dest, int BufferLength, RetParam RestLength, RetParam ch)
	{
		if ((RestLength._iParam >= BufferLength) || (RestLength._iParam < 0))
		{	
			try {
				int ret = SocketReadAll(IS, BufferLength, dest);
				if (ret != BufferLength)
					return -1;
				dest._iLength = ret;
				if(dest._iLength != BufferLength)
				{
					return -1;
				}
				

			} catch (IOException e) {
				e.printStackTrace();
				return -1;
			}
			RestLength._iParam = 0;
	
		}
		ch._cParam = dest._bData[RestLength._iParam];
		++RestLength._iParam;
		return 0;
	}
	
	/**
	 * First checks whether the next 8 bytes are the marker. If not, it reads 56 more bytes to fill
	 * a 64-byte window and scans for the marker, refilling 64 bytes at a time. On success
	 * OutputData starts with the marker followed by the bytes already read past it, and outputlen
	 * counts them all.
	 */
	private int RecvFrameTSyncHeader(InputStream IS, RetbyteArrayParam OutputData, RetParam outputlen) {
		int RestLength = 0;
		byte[] buf = new byte[64];
		RetbyteArrayParam dest = new RetbyteArrayParam(128);
		int Cur = 0;
				
	    try {
			int tRet = SocketReadAll(IS, SyncHeaderLen, dest);
			if(tRet < SyncHeaderLen)
			{
				return -1;
			}
			if(dest._bData[Cur]==syncheader[0]&&dest._bData[Cur+1]==syncheader[1]&&dest._bData[Cur+2]==syncheader[2]&&dest._bData[Cur+3]==syncheader[3]&&dest._bData[Cur+4]==syncheader[4]&&dest._bData[Cur+5]==syncheader[5]&&dest._bData[Cur+6]==syncheader[6]&&dest._bData[Cur+7]==syncheader[7])
			{
				//同步头
				System.arraycopy(dest._bData, 0, OutputData._bData, 0,dest._iLength);
				RestLength = dest._iLength;
				outputlen._iParam = RestLength;
				return 0;
			}
			System.arraycopy(dest._bData, 0, buf, 0,dest._iLength);
			//往后移8个字节识别同步头
			int tmpRet = SocketReadAll(IS, buf.length-SyncHeaderLen, dest);
			if(tmpRet < buf.length-SyncHeaderLen)
			{
				return -1;
			}
			System.arraycopy(dest._bData, 0, buf, SyncHeaderLen,dest._iLength);
			RetbyteArrayParam dstTmp = new RetbyteArrayParam(128);
			RetParam proces = new RetParam();
			RetParam c = new RetParam();
			proces._iParam = _iByteIndex;								
			

			// With buf.length 64 and dest._iLength 56, this copies 64 - 64 + 56 + 8 = 64 bytes,
			// the whole window.
			System.arraycopy(buf, 0, dstTmp._bData, 0,buf.length-64+dest._iLength+SyncHeaderLen);
							
			while(true){
				int dRet = GetCharData(IS, dstTmp, buf.length,proces,c);
				if(dRet != 0)
				{
					return dRet;
				}
				// Each step reads the next byte and checks it against the next marker byte. Any
				// mismatch restarts matching at the following byte, so the whole marker must
				// appear consecutively in the stream.
				if (c._cParam == (byte)0x88)
				{
					int dRet2 = GetCharData(IS, dstTmp, buf.length,proces,c);
					if(dRet2 != 0)
					{
						return dRet2;
						
					}
					
					if (c._cParam == (byte)0x99)
					{
						int dRet3 = GetCharData(IS, dstTmp, buf.length,proces,c);
						if(dRet3 != 0)
						{
							return dRet3;
							
						}
						
						if (c._cParam == (byte)0xAA)
						{
							int dRet4 = GetCharData(IS, dstTmp, buf.length,proces,c);
							if(dRet4 != 0)
							{
								return dRet4;								
							}
							
							if (c._cParam == (byte)0xBB)
							{									
								int dRet5 = GetCharData(IS, dstTmp, buf.length,proces,c);
								if(dRet5 != 0)
								{
									return dRet5;									
								}
								
								if (c._cParam == (byte)0xCC)
								{
									
									int dRet6 = GetCharData(IS, dstTmp, buf.length,proces,c);
									if(dRet6 != 0)
									{
										return dRet6;										
									}
									if (c._cParam == (byte)0xDD)
									{
										int dRet7 = GetCharData(IS, dstTmp, buf.length,proces,c);
										if(dRet7 != 0)
										{
											return dRet7;											
										}
										
										if (c._cParam == (byte)0xEE)
										{
											int dRet8 = GetCharData(IS, dstTmp, buf.length,proces,c);
											if(dRet8 != 0)
											{
												return dRet8;												
											}
											
											if (c._cParam == (byte)0xFF)
											{
												break;
											} else {
												continue;
											}
										} else {
											continue;
										}
									} else {
										continue;
									}
								} else {
									continue;
								}
							} else {
								continue;
							}
						} else {
							continue;
						}
					} else {
						continue;
					}
				} else {
					continue;
				}
			}
			
			// proces now points just past the marker, and the 64 - proces window bytes after it
			// are kept. For example, a marker ending at index 20 keeps 44 bytes, giving an output
			// length of 8 + 44 = 52.
			RestLength = buf.length-proces._iParam + SyncHeaderLen;
			System.arraycopy(syncheader, 0, OutputData._bData, 0,syncheader.length);
			
			System.arraycopy(dstTmp._bData, proces._iParam, OutputData._bData, SyncHeaderLen,buf.length-proces._iParam);
			outputlen._iParam = RestLength;
			
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
	    
		return 0;
	}
	
	
	/**
	 * Socket.isConnected stays true once a connection was made, even after the peer goes away;
	 * only the field being nulled after a failure makes this return false.
	 */
	public boolean IsConnected() {
		if ( _MuSocket == null  ){
			return false;
		}
		 return _MuSocket.isConnected();
	}
	public boolean IsRegist() {
		return _bRegistFlag;
	}
	
	public int GetSentData() {
		int iTmpData = _nSentData;
		_nSentData = 0;
		return iTmpData;
	}
	public int GetAudioFailedData() {
		int iTmpData = _nAudioFailedData;
		_nAudioFailedData = 0;
		return iTmpData;
	}
	public int GetVideoFailedData() {
		int iTmpData = _nVideoFailedData;
		_nVideoFailedData = 0;
		return iTmpData;
	}
	public int GetAudioSuccessData() {
		int iTmpData = _nAudioSuccessData;
		_nAudioSuccessData = 0;
		return iTmpData;
	}
	public int GetVideoSuccessData() {
		int iTmpData = _nVideoSuccessData;
		_nVideoSuccessData = 0;
		return iTmpData;
	}
	
	
	/**
	 * Handles at most one frame per call and returns silently on timeout, error or an unhandled
	 * command, so it is meant to be called repeatedly by a polling loop.
	 */
	public void OnRcv() {
		if ( _MuSocket == null || !_MuSocket.isConnected())
			return;
	
		RetbyteArrayParam FrameHeader = new RetbyteArrayParam(10240);
		RetParam RestLen = new RetParam();
		RetbyteArrayParam StreamData = new RetbyteArrayParam(10240);
		InputStream inputStream = null;
		try {
			inputStream = _MuSocket.getInputStream();

			
            int ret =  RecvFrameTSyncHeader(inputStream, FrameHeader, RestLen);
            if(ret == 0) //get SyncHeader success
            {
                FrameHeader._iLength = RestLen._iParam;
                // Tops FrameHeader up to at least 12 bytes so that the length field at offset 8 is
                // present.
                if (RestLen._iParam < _iCmdHeaderLen) {
                	// 12字节CMD头的内容必须一次返回
				int len = SocketReadAll(inputStream, _iCmdHeaderLen - RestLen._iParam, StreamData);
                    if (len != _iCmdHeaderLen - RestLen._iParam) {//error
                        return;
                    }
                    System.arraycopy(StreamData._bData, 0, FrameHeader._bData, FrameHeader._iLength, StreamData._iLength);
                    FrameHeader._iLength +=  StreamData._iLength;
                }
                //frame length
                byte[] cmd = new byte[256];
                // Offset 8 holds the total frame length; subtracting the bytes already held gives
                // how much is left. For example, a 68-byte frame with 52 bytes held needs 16 more.
                System.arraycopy(FrameHeader._bData, 8, cmd, 0, 4);
                int ContentLen =  byteArrayToInt(cmd);
            	ContentLen =  ContentLen - FrameHeader._iLength;
            	
                if (ContentLen > 0) {
                	// Frames that don't fit the 10240-byte buffers are abandoned without reading
                	// their rest; the next call scans for a marker again.
                	if (ContentLen > StreamData._bData.length || ContentLen > FrameHeader._bData.length - FrameHeader._iLength) {
                		return;
                	}
                	// 12字节CMD头，后面内容可分多次返回，先循环接完这部分的数据
                	int len = SocketReadAllEx(inputStream, ContentLen, StreamData);
                	
                    if (len == ContentLen) {
                        System.arraycopy(StreamData._bData, 0, FrameHeader._bData,FrameHeader._iLength, StreamData._iLength);
                        FrameHeader._iLength += StreamData._iLength;

						// Offset 36 is the command code: 32 bytes of frame header plus the 4-byte
						// data-frame length.
						System.arraycopy(FrameHeader._bData,  36, cmd, 0, 4);
			            int tmpCmdType = byteArrayToInt(cmd);
                        if (tmpCmdType == AUCmdType.KEEP_ALIVE.ordinal()) {
                            // Takes the 24 payload bytes after the command and payload-length
                            // fields, at offset 44, and zeroes index 17 before logging them as
                            // text.
                            System.arraycopy(FrameHeader._bData, 36 + 8, cmd, 0, 24);
                            cmd[17] = 0;
					        try {
								String sData = new String(cmd, "UTF8");
						        Log.i("CUHttpclient", "KEEP_ALIVE" + sData);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
					        return;
                        } else if (tmpCmdType == AUCmdType.OPEN_STREAM.ordinal()) {
							byte[] test = new byte[4];
                            // The value at frame offset 92 is kept for the option field of later
                            // media frames, and streaming is marked as started.
                            System.arraycopy(FrameHeader._bData, 92, test, 0, 4);
                            _iParam = byteArrayToInt(test);
                            _bIsStarted = true;
                            return;
                        } else if (tmpCmdType == AUCmdType.CLOSE_STREAM.ordinal()) {
                            _bIsStarted = false;
                            return;
                        } else {
                            return;
                        }
                    } else {//error
                    	return;
                    }
                } else {
                    return;
                }
            } else if( ret < 0) {
            	//read http stream error
            	return;
            } else {
            	return;
            }
		}catch (IOException e) {
				e.printStackTrace();
		}catch (Exception e ) {
			e.printStackTrace();
		}
	}
	/**
	 * Connects, then builds a 196-byte payload: strSerial at 0, strPwd at 128, strUserName at 144,
	 * the version string at 168 and the int 3 at 192. Strings are ISO-8859-1 encoded and
	 * zero-padded within the array. Returns 0 once the frame is written, -1 on connect or encoding
	 * failure, and -2 on a write failure, which also closes the socket.
	 */
	public int Regist(String strSerial, String strPwd, String strUserName) { 
		byte[] bSend = null;

		if ( HttpConnect() == false) {
			return -1;
		}
		byte[] RegistData = new byte[196];
		AUCmdType cmdType = AUCmdType.REGIST;
		
		byte[] DeviceNameBuffer = new byte[128];
		byte[] DevicePwdBuffer = new byte[16];
		byte[] UserNameBuffer = new byte[48];
		byte[] DeviceVersionBuffer = new byte[24];
		byte[] kDevcieMemoryNum = new byte[4];
		boolean bFail = false;
		String strVersion = "10.0.0";
		DataOutputStream out = null;
		
		try{
			out = new DataOutputStream(_MuSocket.getOutputStream());
			DeviceNameBuffer =strSerial.getBytes("ISO-8859-1");
			UserNameBuffer = strPwd.getBytes("ISO-8859-1");
			DevicePwdBuffer = strUserName.getBytes("ISO-8859-1");
			DeviceVersionBuffer = strVersion.getBytes("ISO-8859-1");
			kDevcieMemoryNum = InttobyteArray(3);
			System.arraycopy(DeviceNameBuffer, 0, RegistData, 0, DeviceNameBuffer.length);
	
			System.arraycopy(UserNameBuffer, 0, RegistData, 0 +  128, UserNameBuffer.length);
			System.arraycopy(DevicePwdBuffer, 0, RegistData, 0 +  128 + 16, DevicePwdBuffer.length);
			System.arraycopy(DeviceVersionBuffer, 0, RegistData, 0 +  128 + 16 + 24, DeviceVersionBuffer.length);
			System.arraycopy(kDevcieMemoryNum, 0, RegistData, 0 +  128 + 16 + 24 + 24, kDevcieMemoryNum.length);
			bSend = MakeFrameTCmd(RegistData, cmdType.ordinal());
			out.write(bSend);		
			out.flush();
			// bFail is set true only after the write and flush succeed; when it stays false the
			// code below treats the send as failed.
			bFail = true;
		}catch(UnsupportedEncodingException exception) {
			exception.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if ( _MuSocket != null ) {
					_MuSocket.close();
					_MuSocket = null;
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			_MuSocket = null;

		} 
		if (!bFail) {
			try {
				if ( _MuSocket != null ) {
					_MuSocket.close();
					_MuSocket = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			_bRegistFlag = false;
			_MuSocket = null;
			return -2;
		}

		// Registration is recorded as soon as the frame is written; no acknowledgement is awaited.
		_bRegistFlag = true;
		return 0;
	}
	
	/**
	 * Sends the id in a 24-byte zero-padded payload, which makes a 68-byte frame. A write failure
	 * closes and nulls the socket, clears registration and returns -2.
	 */
	public int KeepAlive(String strRegisterYunID) { 
		byte[] bSend = null;
		if ( HttpConnect() == false) {
			return -1;
		}
		
		byte[] KeepAliveData = new byte[24];
		AUCmdType cmdType = AUCmdType.KEEP_ALIVE;		
		byte[] DeviceNameBuffer = new byte[24];
		boolean bFail = false;
		DataOutputStream out = null;

		try {
			out = new DataOutputStream(_MuSocket.getOutputStream());
			DeviceNameBuffer =strRegisterYunID.getBytes("ISO-8859-1");
			System.arraycopy(DeviceNameBuffer, 0, KeepAliveData, 0, DeviceNameBuffer.length);

			bSend = MakeFrameTCmd(KeepAliveData, cmdType.ordinal());
			out.write(bSend);		
			out.flush();
			bFail = true;
		} catch(UnsupportedEncodingException exception) {
			exception.printStackTrace();
			return -1;
		}  catch (IOException e) {
			e.printStackTrace();
		} 
		
		if (!bFail) {
			try {
				if ( _MuSocket != null ) {
					_MuSocket.close();
					_MuSocket = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			_bRegistFlag = false;
			_MuSocket = null;
			
			return -2;
		}

		return 0;
	}
	/**
	 * Wraps RawData in a media frame with session and online fields 0, option _iParam and frame
	 * rate 20. Returns 0 on success, -1 if the connect fails, and -2 after a write failure, which
	 * also closes the socket and clears registration.
	 */
	public int SendData(byte[] RawData, boolean keyFrame, int FrameFlag, int CodoerType, short AudioType, short Rev, long ts) {
		if ( HttpConnect() == false) {
			return -1;

		}
		
		byte[] bSend = null;
		
		boolean bFail = false;
		DataOutputStream out =  null;
		try {
			out = new DataOutputStream(_MuSocket.getOutputStream());
			bSend = MakeFrameTVideo(0, 0, ts, FrameFlag, keyFrame, CodoerType, _iParam, 0, null, RawData.length,RawData,_nConstframeRate, AudioType, Rev);
			out.write(bSend);		
			out.flush();
			bFail = true;
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
			return -1;
		} catch (IOException e) {
			e.printStackTrace();
		} 
		
		if (bFail) {
			_nSentData += RawData.length;
			// Frames whose FrameFlag has zero in its low 4 bits are counted as audio: 0x0100
			// counts as audio, 0x0001 as video.
			if((FrameFlag&0xf) == 0) {//audio
				_nAudioSuccessData += RawData.length;
			} else {// video
				_nVideoSuccessData += RawData.length;
			}
			return 0; 
		}
		
		try {
			if ( _MuSocket != null ) {
				_MuSocket.close();
				_MuSocket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		_bRegistFlag = false;
		_MuSocket = null;

		if((FrameFlag&0xf) == 0) {//audio
			_nAudioFailedData += RawData.length;
		} else {// video
			_nVideoFailedData += RawData.length;
		}
		return -2;
	}
	
	/**
	 * Closes and nulls the socket but leaves the registration and streaming flags unchanged; the
	 * next send or KeepAlive reconnects.
	 */
	public void Close() { 
		try {
			if ( _MuSocket != null ) {
				_MuSocket.close();
				_MuSocket = null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
