/*
 * Runs a network thread that finds a stream server, connects to it with a non-blocking socket
 * channel, and moves data both ways until the link fails or times out. run picks the server either
 * by a signed HTTP lookup or by a UDP query, opens the channel and then loops on a selector.
 * Connect events complete the connection, read events pass parsed packets to the handler, and
 * write events drain FileCache through the output buffer. Other threads call notifyWrite to turn
 * write interest back on when the cache has data. run ends by closing everything and reporting
 * netErrorNo through doConnectFail.
 */
package cn.com.zalviza.core;

import android.util.Log;

import cn.com.zalviza.security.utils.SignatureUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *网络连接相关处理，获取服务器信息，连接推流服务器
 * */
final class Connection implements Runnable { 
	private SocketChannel sChannel = null;  
	/**
	 * Output staging buffer filled from FileCache through its backing array; position and limit
	 * mark the unsent part, so a limit of 0 means nothing is pending.
	 */
	private ByteBuffer ob = ByteBuffer.allocate(8 * 1024);   
 	private ByteBuffer ib = ByteBuffer.allocate(1024);
 	private FileCache cache = null;
 	private static Connection instance = null;
	String serviceCode;
	private final String TAG = "Connection";
	String httpApiUrl;
	int buffSize;
	private boolean connected = false;
	private long lastTS = 0;
	private int sended = 0;
	private int sendedSum = 0;
	private int sendSpeed = 0;
	private boolean running = false;
	/**
	 * Idle limit in milliseconds, shared by every instance; 0 turns the check off, and open raises
	 * any positive value below 12000 to 12000.
	 */
	static int timeout = 0;
	private long lastReadWriteTS = 0;
	String psAddress;
	int psPort;
	private Selector selector = null;
	String vsAddress;
	int vsPort;
	/**
	 * A single packet object reused for every receive and cleared after each complete packet is
	 * dispatched.
	 */
	static Pkt recvPkt = new Pkt();
	/**
	 * Failure code passed to doConnectFail when run ends: a fixed negative code set here, the
	 * server's nonzero ret, or the result of recvFromSocket.
	 */
	int netErrorNo = 0;
	
	static Connection getInstance() {
		if (null == instance)
			instance = new Connection();
		return instance;
	}
	
	private Connection() {
	}
	
	void renewCache() {
		/* 为缓存重新申请空间*/
		
		cache = FileCache.getInstance();
		sended = 0;
		sendSpeed = 0;
		ib.clear();
		// A limit of 0 marks ob empty, so the first write event pulls fresh data from the cache
		// instead of resending bytes left over from a previous session.
		ob.position(0);
		ob.limit(0);
	}
	
	boolean isConnected()
	{
		return connected;
	}
	
	boolean isRunning()
	{
		return running;
	}
	
	/*
	 * 通过UDP向PS查询服务器相关信息*/
	private boolean queryVSInfo(String isCloud, int port, int queryTimeout, String serviceCode) {
		if ("ps.streamhost.example".equals(isCloud)) {
			Log.e(TAG, "connect failed,please use connectCloud to connect to streamhost");
			return false;
		}
		
		// The UDP query is skipped only when no PS host is given and a server address is already
		// known; the earlier vsAddress and vsPort are then reused.
		if (isCloud != null || vsAddress == null)
		{	
			DatagramSocket sock;
			Pkt req = new Pkt();
			PktOpt opt;
			
			req.setType((short) 301);
			
			opt = new PktOpt();
			opt.setOptUint16(1, (short) 10);
			req.addOpt(opt);
			
			opt = new PktOpt();
			opt.setOptUint32(2, 220);
			req.addOpt(opt);
			
			opt = new PktOpt();
			opt.setOptString(18, serviceCode);
			req.addOpt(opt);
			req.finish();

			boolean hasException = true;
			DatagramPacket rPkt = null;
			// Each attempt waits 1000 ms, so run's 10000 ms allows up to 10 sends. A budget below
			// 1000 ms allows no attempt, and the method returns false.
			int retry = queryTimeout / 1000;
			for ( int i = 0; i < retry; i++) {
				sock = null;
				try {
					Log.d(TAG, String.format("ps %s:%d", isCloud, port));
					sock = new DatagramSocket();
				    sock.setSoTimeout(1000);
				    DatagramPacket sPkt = 
				    	new DatagramPacket(req.getBuffer(), req.getPktSize(), InetAddress.getByName(isCloud), port);
				    sock.send(sPkt);
				    
				    byte[] buff = new byte[256];
				    rPkt = new DatagramPacket(buff, buff.length);
				    sock.receive(rPkt);
				    hasException = false;
				    sock.close();
				    break;
				}
				catch (SocketTimeoutException ex) {
					Log.e(TAG, String.format("Recv message from PS timeout: %s times: %d/%d",
							ex.getMessage(), i, retry));
				}
				catch (Exception e) {
					Log.e(TAG, "Query PS failed: " + e.getMessage());
					e.printStackTrace();
				}
				finally {
					if (sock != null) {
						sock.close();
					}
				}
			}
			
			if (hasException) {
				Log.e(TAG, "Query PS timeout ");
				return false;
			}
			
			// Only the received length is parsed, because the 256-byte buffer may be only partly
			// filled.
			Pkt pPkt = Pkt.wrap(rPkt.getData(), 0, rPkt.getLength());
			if (null == pPkt) {
				Log.e(TAG, "PS2C pkt parse failed");
				return false;
			}
			Log.i(TAG, String.format("PS said: %s", pPkt.getOptByAppType(4).getDataAstring()));
			String ipVS = pPkt.getOptByAppType(5).getDataAstring();
			int portVS = pPkt.getOptByAppType(3).getDataUint();
			Log.i(TAG, String.format("VS IP: %s PORT: %d", ipVS, portVS));
			int needVersion = pPkt.getOptByAppType(7).getDataUint();
			// A negative required version rejects the client. Otherwise the address and port from
			// the reply replace any earlier ones.
			if (needVersion < 0)
			{
				Log.e(TAG, "Client version not match! ");
				return false;
			}
			else
			{
				String updateURL = pPkt.getOptByAppType(8).getDataAstring();
				Log.i(TAG, String.format("Need version: %d Update url: %s", needVersion, updateURL));

				Log.i(TAG, String.format("SMS GW: %s", pPkt.getOptByAppType(16).getDataAstring()));

				vsAddress = ipVS;
				vsPort = portVS;
			}
		}
		return true;
	}
	
	
	/*获取http服务器相关信息
	 * */
	private String callGetVSApi(String myUrl,String serviceCode,String access_token) {  
		 String result = null;
		  if (myUrl != null && !"".equals(myUrl) && myUrl.contains("/api/20140928/")) {
		  try {
		  String host = myUrl.substring(7).split("/")[0];
		  String time_stamp = SignatureUtils.getTimeStamp(host,serviceCode);
		  String data_url = myUrl.substring(myUrl.indexOf("/", 8));
		  String plat_form = "10";
		  String item_params = "?service_code="+serviceCode+"&version="+Manager.getSdkVersion()+"&platform="+plat_form;
		  String request_uri = myUrl+item_params;  
		  // The signed parameters are only version and platform; service_code goes into the query
		  // string and is passed to the signature as its own argument.
		  String siganture_params = "&version="+Manager.getSdkVersion()+"&platform="+plat_form;//参与签名的参数
		  String signature = SignatureUtils.getSignature(access_token,data_url,serviceCode,siganture_params,time_stamp); 
		  HttpClient client = new DefaultHttpClient();

		  HttpResponse response = null;
		  HttpGet httpGet = new HttpGet();
		  // The timestamp and signature travel as headers. Any exception, including a failed HTTP
		  // connection, leaves the result null and sets netErrorNo to -11.
		  httpGet.setHeader("xvs-timestamp",time_stamp);
		  httpGet.setHeader("xvs-signature",signature);
		  httpGet.setURI(new URI(request_uri));
		  response = client.execute(httpGet);
		   BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		   StringBuffer buffer = new StringBuffer("");
		   
		   String line = "";
		   
		   // readLine drops line breaks, so a body spread over several lines is joined into one
		   // string before JSON parsing.
		   while((line = rd.readLine()) != null) {
			   buffer.append(line);
		   }
		   result = buffer.toString();
		  } catch (Exception e) {
			  e.printStackTrace();
			  Log.e(TAG, "can't connect to cloud");
			  netErrorNo = -11;
		  }
		  }else{
			  Log.e(TAG, "http_api_url can't null");
		  }
		  return result;    
	}
	
	/*
	 * 获取http服务器相关信息，解析JSON*/
	private boolean getVSInfo(String myUrl) {
		 boolean result = false;
		 final String mySid =  this.serviceCode; 
		 final String access_token = mySid + "-" + "15" + "09" + "18" +"_";
		 String JsonObj = callGetVSApi(myUrl,mySid,access_token);
		 
		 if ( null != JsonObj) {
			try {
				JSONObject obj = new JSONObject(JsonObj);
				 // A ret of 0 means success and must come with address, name and port; any other
				 // ret becomes netErrorNo. A missing key throws JSONException and gives -12, and
				 // no response at all gives -13.
				 int ret = obj.getInt("ret");
				 if (ret == 0) {
					vsAddress = obj.getString("address");
					Log.i(TAG,"connect to server " + obj.getString("name"));
					vsPort = obj.getInt("port");
					result = true;
				 }else{
					netErrorNo = ret;
				 }
				 
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, "connect Cloud json parse error");
				netErrorNo = -12;
			}
		 }
		 else
		 {
			Log.e(TAG, "can't get vs info");
			netErrorNo = -13;
		 }
		 
		 return result;  
	}

	//获取服务器信息并连接，然后处理网络读写事件直到连接结束
	public void run() {
		Thread.currentThread().setName("Connection");  
		// A configured HTTP API URL takes precedence over the UDP query. If the lookup fails, the
		// selector loop is skipped and run goes straight to cleanup and doConnectFail.
		if ((httpApiUrl != null) ? getVSInfo(httpApiUrl) : queryVSInfo(psAddress, psPort, 10000, serviceCode))  
		{
			try {
				selector = Selector.open();
			}
			catch (Exception e)
			{
				Log.e(TAG, "Exception when selector open or register: " + e.getMessage());
				Manager.getHandler().onConnectFail(-7);
				return;
			}
			try {
				// An exception from open or from register sets -6 and leaves running false, so the
				// loop below does not run.
				if (open(vsAddress, vsPort, buffSize) == null) {
					Log.e(TAG, String.format("connect vs(%s:%d) failed", vsAddress, vsPort));
					netErrorNo = -8;
					running = false;  
				}
				else
				{
					// A socket channel's validOps covers connect, read and write, so connection
					// completion arrives as an ordinary selector event.
					sChannel.register(selector, sChannel.validOps());
				}
			} catch (Exception e) {  
				Log.e(TAG, String.format("connect vs(%s:%d) failed, e:%s", vsAddress, vsPort, e.toString()));
				netErrorNo = -6;
				running = false;
			}  
	
			 // Starts the idle clock at the connect attempt, so a connection that never completes
			 // also times out.
			 lastReadWriteTS = System.currentTimeMillis(); 
			while (running)  
			{
				try {
					// select(0) blocks until an event arrives or until notifyWrite wakes it, so
					// the idle timeout is checked only after a wakeup.
					if (selector.select(0)>0)  
					{
						Set selectedKeys = selector.selectedKeys();  
		                Iterator it = selectedKeys.iterator();  
		                
		                 // 遍历所有感兴趣的事件  
		                while (it.hasNext()) {  
		                    SelectionKey sk = (SelectionKey) it.next();
		                    // Keys must be removed from the selected set by hand; otherwise the
		                    // next select reports the same key again.
		                    it.remove();
		                    try {
		                        processSelectionKey(sk);  
		                    } catch (Exception e) {
		                        sk.cancel();
		                       
		                        e.printStackTrace();
		                        Log.i(TAG, "process network exception: " + e.getMessage());
		                        running = false;
		                        break;
		                    }  
		                }
					}
				 
					// Example: with a timeout of 12000 ms and last traffic at time t, the first
					// wakeup after t+12000 ends the loop with -9.
					if (timeout > 0 && System.currentTimeMillis() - lastReadWriteTS > timeout) {
						Log.w(TAG, "network timeout");
						netErrorNo = -9;
						break;
					}
				}
				catch (Exception e) {
					Log.e(TAG, "Exception when selector:" + e.getMessage());
					break;
				}
				
			}
		}
		
		// Cleanup closes the channel and selector, clears the flags, reports the error and then
		// resets the shared FileCache, in that order.
		close();
		running = false;
		connected = false;
		Manager.getHandler().doConnectFail(netErrorNo);
		FileCache.getInstance().reset();
		Log.d(TAG, "Connection thread quit...");
	}
		
	private void  onConnected(SelectionKey key) throws IOException {
		if ( !connected ) {
			// finishConnect returns false while the connect is still in progress; connected then
			// stays false and a later event tries again.
			if(sChannel.finishConnect()) {  
				connected = true;
		        renewCache();
		      	Manager.getHandler().onConnected();
				Log.i(TAG, "connected");
			}
		}
	}
		
	/* 处理read/write事件*/
	private void processSelectionKey(SelectionKey sk) throws Exception {
		if ((sk.isValid()) && sk.isConnectable()) {
			onConnected(sk);
		} else { 
			if ((sk.isValid()) && (sk.isReadable())) {
					// A read event can arrive before a connect event has been handled, so the
					// connection is completed here first.
					if ( !connected ) {
						Log.d(TAG, "receive before connectable");
						onConnected(sk);
					}
					
					// A negative receive code makes tryReceive return false, which ends the
					// selector loop.
					running = tryReceive();
			}
			if ((sk.isValid()) && (sk.isWritable())) {
				trySend();
			}
		}
	}
	
	int remaining()
	{
		if ( connected && ob != null ) {  
			return ob.remaining();
		}
	
		return 0;
	}
	
	int getSendSpeed()
	{
		if (connected)
			return sendSpeed;
		
		return 0;
	}
	
	int getBytesSent()
	{
		return sendedSum;
	}
	
	void resetSendedBytes()
	{
		sendedSum = 0;
	}
	
	private int trySend() throws IOException {
		int rc = 0;
		if ( connected ) {
			// A new chunk is popped from the cache only after the previous one is fully written. A
			// partial write keeps the rest in ob for the next write event, so bytes go out in
			// order.
			if (!ob.hasRemaining()) {  
				ob.clear();
				int len = cache.pop(ob.array(), false, 0);
				if (len > 0)  
				{
					ob.limit(len);
				}
				else  //nothing to send, stop waiting for write events
				{ 
					try {
						// With nothing to send, write interest is dropped so an always-writable
						// socket does not keep waking the selector; notifyWrite turns it back on.
						sChannel.register(selector, SelectionKey.OP_READ);
					}
					catch (Exception e) {
						Log.i(TAG, "pause write exception: " + e.toString());
					}
					ob.limit(0); 
				}
			}
				
			if (ob.hasRemaining())  
			{
				rc = sChannel.write(ob);
				sended += rc;
				sendedSum += rc;
				long curTime = System.currentTimeMillis();
				if (rc > 0) 
					lastReadWriteTS = curTime;
				if ( curTime - lastTS > 1000 ) {
					// Bytes per second over the last window longer than 1000 ms; for example,
					// 300000 bytes over 1500 ms gives 200000. lastTS starts at 0, so the first
					// write measures against the epoch and yields about 0.
					sendSpeed = (int) (sended * 1000 / (curTime - lastTS));
					lastTS = curTime;
					sended = 0;
				}
			}
		}
		
		return rc;
	}
    /* 接收数据*/
	private boolean tryReceive() throws IOException, SocketTimeoutException, Exception {
		boolean ok = false;
		if ( connected ) {
			Log.i(TAG, "try recv");
			// A result of 0 is a complete packet, which is dispatched and then cleared. A positive
			// result keeps the loop going without dispatching anything, and a negative one ends
			// it.
			netErrorNo = recvPkt.recvFromSocket(sChannel, recvPkt);
			if (netErrorNo == 0)
			{
				lastReadWriteTS = System.currentTimeMillis(); 
				Manager.getHandler().doIt(recvPkt);
				Log.i(TAG, "recv pakcet: " + recvPkt.getType());
				recvPkt.clear();
				ok = true;
			}
			else if (netErrorNo >= 0)
			{
				ok = true;
			}
		}
		
		return ok;
	}
	
	//尝试连接
	private SocketChannel open(String sAddress, int sPort, int sendBuffSize) throws IOException {
		if (sChannel == null) {
			sChannel = SocketChannel.open(); 
		}
        sChannel.configureBlocking(false);  
        if ( sendBuffSize > 0 ) {
        	sChannel.socket().setSendBufferSize(sendBuffSize);
        }
        Log.i(TAG,"Send buff size: " + sChannel.socket().getSendBufferSize());
        
        // A non-blocking connect returns at once; completion is reported later as a connect event
        // and handled in onConnected.
        sChannel.connect(new InetSocketAddress(sAddress, sPort));
        	
        running = true;
        connected = false;
        lastTS = 0;
        sended = 0;
        sendSpeed = 0;
        // Any positive timeout below 12000 ms is raised to 12000; 0 or a negative value leaves the
        // idle check off.
        if ( timeout < 12000 && timeout > 0 ){
        	timeout = 12000;
        }
        
        return sChannel;
	}

	void close() {
		// Acts only while sChannel is set, so a second call does nothing. Setting running to false
		// also ends the selector loop.
		if (sChannel != null) {
			connected = false;	
			running = false;
			try {
				sChannel.close();
				selector.close();
			}
			catch (Exception e) {
				Log.w(TAG, "Exception when close connection:" + e.getMessage());
			}
			sChannel = null;
			selector = null;
			sended = 0;
			sendSpeed = 0;
			Log.i(TAG, "connection closed");
		}
	}
	
	//notify the network thread there are new data to be sent
	void notifyWrite()
	{
		if ( connected  && sChannel != null && selector != null) {
			try {
				// Registering with the same selector again updates the existing key's interest
				// set, and wakeup makes a blocked select return so the change takes effect.
				sChannel.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
			}
			catch (Exception e) {
				Log.w(TAG, "notify write exception: " + e.toString());
			}
			selector.wakeup();
		}
	}
}
