/*
 * Wraps a live-video server's XML-over-HTTP command protocol in a process-wide singleton that
 * holds registration and login state between calls. RegistApp must come first: it derives key
 * strings from the app's package name and sets isRegist. InitUserinfoWithUserLogoData then logs
 * in, registering the user through a multipart upload if needed, and stores the userInfo
 * credential and isInitUser. Every live and player command checks isInitUser, sends the key and
 * userInfo in an XML document through SendCommand, and copies selected reply tags into
 * caller-supplied LiveInfo or ReturnInfo objects. PlayerStart with a callback launches the single
 * mThrStatus thread, which polls GetLiveStatus every five seconds until PlayerStop clears
 * isStarted.
 */
package com.milanix.sdk;

import android.content.Context;
import android.util.Log;

import com.cloudvideo.videoclientsdk.OSbase;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.xml.sax.SAXException;

public class MilanixSDK {
	public static final int ERR_NOT_LOGIN = -97;//用户未登陆
	public static final int ERR_NOT_REGIST = -3;//没有注册APP
	public static final int ERR_NOT_INIT_USER_INFO = -4;//没有InitUserinfo
//这个直播已经被删除
 	public static final int ERR_LIVE_DELETE = -2;
//没有找到该实体
 	public static final int ERR_NO_OBJECT = -36;
	/**
	 * Return codes of the public methods: 0 is success and failures are negative. SendCommand
	 * passes through whatever code the reply carries, so server-side codes such as ERR_INVALID_USR
	 * reach callers unchanged.
	 */
	public static final int ERR_ERROR = -1;
	public static final int RET_SUCCESED = 0;
	public static final int ERR_INVALID_PARAM = -2;			//输入的参数错误
	public static final int ERR_INVALID_PWD = -39;			//用户密码错误
	public static final int ERR_INVALID_USR = -40;			//用户不存在
	public static final int ERR_NETWORK=-201;				// 网络通信错误
// Callback
	public interface PlayerCallback {
		//5秒查询一次状态，出错状态码(串错误的状态码)
		void OnErrorInfo(int iErrCode);
	}
	/**
	 * Both timeouts are in milliseconds and apply only to the HttpClient in SendCommand.
	 */
	private static final int CONNECT_TIME_OUT=3000;
	private static final int SOCKET_TIME_OUT = 3000;
	/**
	 * Base endpoint for every command, read again on each request; a JVM system property can
	 * replace it. RegistUserSDK appends a script name to it.
	 */
	private static final String PostUrl="http://app1.livesdk.example/";
	/**
	 * Set by RegistApp before the server answers, so a failed registration still overwrites them.
	 * pakWithBase64 is sent as the key in every later command, and pakWithMD5 becomes the password
	 * half of userInfo.
	 */
	private String pakWithBase64 = "";	//包名Base64，用作key
	private String pakName = ""; 		//包名
	private String pakWithMD5 = "";		//包名MD5
	private OSbase _osbase = new OSbase();
	
	/**
	 * isRegist gates user init and isInitUser gates every live and player command. userInfo holds
	 * the "encodedUserID:pakWithMD5" credential from the last successful init.
	 */
	private boolean isRegist = false;
	private boolean isInitUser = false;
	private String userInfo = "";
	
	/**
	 * Shared with mThrStatus. PlayerStart writes these before starting the thread, and the polling
	 * loop reads them on each pass.
	 */
	private PlayerCallback mCallBack; 	//回调
	private boolean isStarted = false ; //设置标记，方便停止Thread
	private String mVideoStatus="";		//保存开始时的状态
	private String mLiveid = "";		//直播ID
	
	/**
	 * Filled by StartLiveShow; any field whose tag is missing from the reply keeps its empty
	 * default.
	 */
	public static class LiveInfo {
		public String liveid = "";
		public String rtmpaddress = "";
		public String shareurl = "";
	}
	public static class CommentInfo {
		public String userid = "";
		public String nickname = "";
		public String url = "";
		public String timestamp = "";
		public String content = "";
	}
	/**
	 * The volatile field plus the second null check inside the lock make concurrent first calls
	 * create exactly one instance, with every thread seeing it fully built.
	 */
	private static volatile MilanixSDK instance = null;
	private MilanixSDK() {
	}
	public static MilanixSDK getInstance() {
		if(null == instance) {
			synchronized (MilanixSDK.class) {
				if(null == instance) {
					instance = new MilanixSDK();
				}
			}
		}
		return instance;
	}
	//获取版本
	public String GetVersion(){
		return "1.4.2";
	}
	/**
	 * Replaces the five XML special characters with entities so caller text can sit inside element
	 * content, e.g. "a<b & c" becomes "a&lt;b &amp; c". Only the caller-supplied liveid and
	 * livetitle pass through here, and callers reject null first because s.length() would throw.
	 */
	private static String escapeXml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Posts event as a UTF-8 text/xml body and appends the whole reply text to xmlstr.str, then
	 * parses it and returns GetCode. Transport failures give ERR_NETWORK and parse failures give
	 * ERR_ERROR. Because the reply is appended rather than assigned, each call needs a fresh
	 * ReturnInfo, as every caller here provides.
	 */
	private int SendCommand(String event,ReturnInfo xmlstr){
		int ret_value = RET_SUCCESED;
		HttpClient httpClient = new DefaultHttpClient(); 
		HttpPost httpPost = null;
		HttpEntity entityPost = null;
    	httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIME_OUT);
    	httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, SOCKET_TIME_OUT); 
		try{
    		httpPost = new HttpPost(System.getProperty("schoolbeauty.milanix", PostUrl));  
    		StringEntity se = new StringEntity(event,"UTF8"); 
    		httpPost.addHeader("Content-Type", "text/xml");
    		httpPost.setEntity(se);  
        	HttpResponse httpResp = httpClient.execute(httpPost);
			entityPost = httpResp.getEntity();
			InputStreamReader in = new InputStreamReader(entityPost.getContent(),"UTF8");
			char[] chars = new char[1024];
			int len; 
			// Reads 1024-char chunks until read returns -1 at end of stream, so replies of any
			// length are collected whole.
			while((len=in.read(chars)) != -1){
				String aaa = new String(chars,0,len);
				xmlstr.str += aaa;
			}
			
		} catch (ClientProtocolException e) { 
			return ERR_NETWORK;//-201，网络错误
		} catch (IOException e) { 
			return ERR_NETWORK;//-201，网络错误
		}
		finally{
			if(httpClient != null){ 
	        	httpClient.getConnectionManager().shutdown(); 
			}
		}
		// Parsing starts only after the connection is closed and the body has been read
		// completely.
		try {
	    	XMLParse xmlParse = new XMLParse(xmlstr.str);
	    	ret_value = xmlParse.GetCode();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			ret_value = ERR_ERROR;
		} catch (SAXException e) {
			e.printStackTrace();
			ret_value = ERR_ERROR;
		} catch (IOException e) {
			e.printStackTrace();
			ret_value = ERR_ERROR;
		}
		return ret_value;
	}

	/**
	 * 函数功能：
	 * 	向云视频平台注册当前App的appkey，注册成功后才能初始化用户信息。
	 * 输入参数:
	 * 	appkey,当前APP的appkey
     * 	context,当前Activity
	 * @return 错误代码
	 */
	public int RegistApp(Context context,String appKey){
		// The package name supplies all three key strings. The appKey leaves the device only in
		// its MyMD5Encode form. isRegist is set only when the server returns success, so a failure
		// leaves earlier state unchanged.
		int ret_value = RET_SUCCESED;
    	String pkName = context.getPackageName();
    	pakWithBase64 = _osbase.MyBase64Enc(pkName,pkName.length());
    	pakName = pkName;
    	pakWithMD5 = _osbase.MyMD5Encode(pkName);
    	String appKeyMD5 = _osbase.MyMD5Encode(appKey);
    	ret_value = this.regappkey(appKeyMD5, pakWithBase64);
    	if(ret_value == RET_SUCCESED)
    		isRegist = true;
    	return ret_value;
    }
    /**
     * 函数功能：
     * 	初始化用户信息，如果用户编号在云视频系统不存在，则会使用该信息为该用户自动注册
     * 	该函数在用户每次登陆该APP调用一次即可，不需要每次均调用该函数，SDK会自动保存该用户信息
     * 输入参数：
     * 	userID,当前用户在第三方系统中的唯一识别ID
     * 	nickname用户的昵称
     * 	userLogoData,用户头像数据
     * 
     * 输出参数：无
     * @return 错误代码
     */
	public int InitUserinfoWithUserLogoData(String userID,String nickname,byte[] userLogoData){
		// Logs in first. If that returns ERR_INVALID_USR, it registers the user and logs in again;
		// any other failure code is returned as is. A first-time user, for example, gets -40 from
		// LoginSDK, then 0 from RegistUserSDK, then 0 from the second LoginSDK, which sets
		// isInitUser.
		int ret_value = RET_SUCCESED;
		if( (userID == null) || (nickname == null) ){
			ret_value = ERR_INVALID_PARAM;
		}
		else{//if userID is exist?
			if(!isRegist){//if appkey is regist?
				ret_value = ERR_NOT_REGIST;
			}
			else{
				String username = _osbase.MyBase64Enc(userID,userID.length());
				String pwd = pakWithMD5;
				// Credential format is MyBase64Enc(userID) + ":" + pakWithMD5; the identical
				// string is resent in every later command.
				String userinfo = username+":"+pwd;
				ret_value = this.LoginSDK(pakWithBase64, userinfo);
				if(ret_value == ERR_INVALID_USR){//if userID not login before
					ret_value = this.RegistUserSDK(userID, pakName, nickname, userLogoData);
					if(ret_value == RET_SUCCESED){
						ret_value = this.LoginSDK(pakWithBase64, userinfo);
					}
				}
				if(ret_value == RET_SUCCESED){
					isInitUser=true;
					userInfo = userinfo;
				}
				else{
					// A failed init clears the flag but leaves the previous userInfo string in
					// place.
					isInitUser=false;
				}
			}
		}
		return ret_value;
	}
    /**
     * 函数功能：
     * 	开始一个直播、录像
     * 输入参数：
     *  livetitle 该标题将显示在云视频服务器上
     * 输出参数：
     *  LiveInfo.liveid,本次直播的ID信息，需要保存
     *  LiveInfo.rtmpaddress,rtmp服务器地址，用户使用该地址进行直播
     *  LiveInfo.shareurl，分享地址，第三方可自己使用或者调用服务器提供的http接口进行获取
     * @return 错误代码
     */
	public int StartLiveShow(String livetitle,LiveInfo liveinfo) {
		return this.StartLiveShowSDK(livetitle, liveinfo);
	}
	
    /**
     * 函数功能：
     * 	结束一个直播，如果当前直播不存在，则什么也不做
     * 输入参数：
     * 	liveid,本次直播的ID信息，需要保存
     * 	isReserve,是否保留直播生成的视频
     * 返回值：
     *  错误代码
     */
	public int StopLiveShow(String liveid,boolean isReserve) {
		// The boolean travels as the literal text "true" or "false" in the isrecord tag.
		return this.StopLiveShowSDK(liveid,isReserve?"true":"false");
		}
	//获取直播状态
	public int GetLiveStatus(String liveid,ReturnInfo retInfoStr) {
		int ret_value = RET_SUCCESED;
		if( (liveid == null) || (retInfoStr == null) ){
			ret_value = ERR_INVALID_PARAM;
		}
		else{
			if(!isInitUser){
				ret_value = ERR_NOT_INIT_USER_INFO;
			}
			else{
		    	String xmlstr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
		    	xmlstr += "<nvr command=\"GetLiveStatus\">\r\n";
		    	xmlstr += "<key>"+pakWithBase64+"</key>\r\n";
		    	xmlstr += "<userInfo>"+userInfo+"</userInfo>\r\n";
		    	xmlstr += "<liveid>"+escapeXml(liveid)+"</liveid>\r\n";
		    	xmlstr += "</nvr>\r\n";
				// xmltmp first receives the raw reply; the code then reads the extracted value
				// back from xmltmp.str after GetValue returns true.
				ReturnInfo xmltmp = new ReturnInfo();
				ret_value = SendCommand(xmlstr, xmltmp);
				if(ret_value == RET_SUCCESED){
					XMLParse xmlParse;
					try {
						xmlParse = new XMLParse(xmltmp.str);
						if(xmlParse.GetValue("status",xmltmp)){
							retInfoStr.str = xmltmp.str;
						} 
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
    	return ret_value;
	}
	//启动播放器，获得liveurl、状态和screensize
	public int PlayerStart(String liveid,ReturnInfo liveurl) {
		return this.PlayerStartSDK(liveid, liveurl);
	}
   /**
     * 函数功能：
     * 	启动播放器，开始播放一个视频,并获得liveurl 和screen size
     *	此外，开启线程，获取直播状态
     * 输入参数：
     * 	liveid,本次直播的ID信息
     *  callBack,直播状态出错时的回调
     * 输出参数：
     *  ReturnInfo{
     *   str 用于返回 liveurl
     *   status 用于返回直播状态
     *   screensize 用于返回 screensize
     * @return 错误代码
     */
	public int PlayerStart(String liveid,ReturnInfo liveurl,PlayerCallback callBack) {
		// Polling starts only when the player start succeeds and a callback is given. The fields
		// are written before start() so the thread sees this liveid, callback and starting status.
		// mThrStatus is one Thread object, so only its first start launches polling; later calls
		// just update the fields its loop reads.
		int ret_value = RET_SUCCESED;
		ret_value = this.PlayerStartSDK(liveid, liveurl);
		if(ret_value==RET_SUCCESED){//表示正常开启播放
			if(callBack!=null){//需要回调时,开启线程
				mLiveid = liveid ;
				mCallBack = callBack;
				isStarted = true ; 
				mVideoStatus = liveurl.status;
				try {
					mThrStatus.start();
				} catch (IllegalThreadStateException e) {
					//线程只能启动一次
				}
			}
		}
		return ret_value;
	}
   /**
     * 函数功能：
     * 	结束播放器
     *	结束线程
     * 输入参数：
     * 	liveid,本次直播的ID信息
     * @return 错误代码
     */

	public int PlayerStop(String liveid) {
		// Clearing isStarted first makes the loop exit at its next check. The interrupt cuts short
		// the five-second sleep, after which the loop polls once more and ends. PlayerStopSDK is
		// sent regardless of the thread's state.
		isStarted = false ; //结束线程
		if(mThrStatus.isAlive()) 
			mThrStatus.interrupt();
		return this.PlayerStopSDK(liveid);
		}
	//注册APPKEY
	private int regappkey(String appkey,String appid) {
		// The only command sent without userInfo; the bundleid tag carries the appid argument,
		// which RegistApp fills with pakWithBase64.
		String xmlstr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
		xmlstr += "<nvr command=\"regappkey\">\r\n";
		xmlstr += "<appkey>"+appkey+"</appkey>\r\n";
		xmlstr += "<bundleid>"+appid+"</bundleid>\r\n";
		xmlstr += "</nvr>\r\n";
		return SendCommand(xmlstr, new ReturnInfo());
	}
    //用户登录
	private int LoginSDK(String key,String userinfo) {
    	String xmlstr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
    	xmlstr += "<nvr command=\"LoginSDK\">\r\n";
    	xmlstr += "<key>"+key+"</key>\r\n";
    	xmlstr += "<userInfo>"+userinfo+"</userInfo>\r\n";
    	xmlstr += "</nvr>\r\n";
		return SendCommand(xmlstr, new ReturnInfo());
	}
	/**
	 * Writes one text part of the multipart body: boundary line, headers, blank line, UTF-8 value,
	 * CRLF. BOUNDARY must equal the one declared in RegistUserSDK's Content-Type, and the caller
	 * writes the closing boundary.
	 */
	private void setDataOutputStream(DataOutputStream dos,String name,String value) throws IOException{
		String BOUNDARY = "******";
		String LINEND = "\r\n";
		dos.writeBytes("--"+BOUNDARY+LINEND);
    	dos.writeBytes("Content-Disposition: form-data; name=\""+name+"\""+LINEND);
    	dos.writeBytes("Content-Type: text/plain; charset="+"utf-8"+LINEND);
    	dos.writeBytes(LINEND);
    	byte[] valueall=value.getBytes("UTF-8");
    	dos.write(valueall, 0, valueall.length);
    	dos.writeBytes(LINEND);
	}
    //用户注册
	private int RegistUserSDK(String userid,String bundle,String nickname,byte[] userlogodata) {
		// Uploads registration data as a multipart POST to the base URL plus a script name. Parts
		// are userInfo (MyBase64Enc of "userid:bundle"), key, nickname and an optional picture;
		// the reply is parsed the same way as in SendCommand. Any exception during the exchange
		// yields ERR_NETWORK.
		int ret_value = RET_SUCCESED;
		String userinfo = userid+":"+bundle;
		String tmp_userinfo = _osbase.MyBase64Enc(userinfo, userinfo.length());
		ReturnInfo xmlstr = new ReturnInfo();
		HttpURLConnection con = null;

        	try{ 
            	URL url = new URL(System.getProperty("schoolbeauty.milanix", PostUrl)+"RegistUserSDK.php"); 
            	String BOUNDARY = "******"; 
            	String LINEND = "\r\n";
            	String MULTIPART_FROM_DATA = "multipart/form-data"; 
            	String CHARSET= "utf-8"; 
            	con = (HttpURLConnection) url.openConnection();
            	con.setChunkedStreamingMode(128 * 1024); 
             	con.setDoInput(true);
            	con.setDoOutput(true);
            	con.setUseCaches(false);
            	con.setRequestMethod("POST");
            	con.setRequestProperty("Connection", "Keep-Alive"); 
            	con.setRequestProperty("Charset", CHARSET); 
            	con.setRequestProperty("Content-Type", MULTIPART_FROM_DATA+";boundary="+BOUNDARY);
            	DataOutputStream dos = new DataOutputStream(con.getOutputStream());
            	dos.writeBytes("--"+BOUNDARY+LINEND);
            	dos.writeBytes("Content-Disposition: form-data; name=\"userInfo\""+LINEND);
            	dos.writeBytes("Content-Type: text/plain; charset="+"utf-8"+LINEND);
            	dos.writeBytes(LINEND);
            	// writeBytes keeps only the low eight bits of each char. nickname goes through
            	// setDataOutputStream instead, which encodes it as UTF-8 so non-ASCII names keep
            	// their bytes.
            	dos.writeBytes(tmp_userinfo);
            	dos.writeBytes(LINEND);
            	this.setDataOutputStream(dos, "key", pakWithBase64);
            	this.setDataOutputStream(dos, "nickname", nickname); 
            	// The picture part is written only when logo data is given, always under the same
            	// filename.
            	if( userlogodata != null ){
                	int length = userlogodata.length;
                	String temp = "pic.jpg";
                	dos.writeBytes("--"+BOUNDARY+LINEND);
                	dos.writeBytes("Content-Disposition: form-data; name=\"picture\"; filename=\""+temp+"\""+LINEND);
                	dos.writeBytes("Content-Type: multipart/form-data; charset="+"utf-8"+LINEND);
                	dos.writeBytes(LINEND); 
                	dos.write(userlogodata, 0, length);
                	dos.writeBytes(LINEND);
            	}
            	// The boundary followed by "--" ends the body, so it must come after every part.
            	dos.writeBytes("--"+BOUNDARY+"--"+LINEND);
            	dos.close();
				// Asking for the input stream completes the request and waits for the server's
				// response.
				InputStream inputstream = con.getInputStream();
				InputStreamReader in = new InputStreamReader(inputstream,"utf-8");
				char[] chars = new char[1024];
				int len; 
				while((len=in.read(chars)) != -1){
					String aaa = new String(chars,0,len);
					xmlstr.str += aaa;
				}
            	dos.close(); 
            	inputstream.close();
            } catch (Exception e) { 
            	e.printStackTrace();
            	return ERR_NETWORK;//-201，网络错误
            }
            finally{
            	if(con != null){
            		con.disconnect();
            	}
            }
        	try {
            	XMLParse xmlParse = new XMLParse(xmlstr.str);
            	ret_value = xmlParse.GetCode();
        	} catch (ParserConfigurationException e) {
    			e.printStackTrace();
    			ret_value = ERR_ERROR;
        	} catch (SAXException e) {
    			e.printStackTrace();
    			ret_value = ERR_ERROR;
        	} catch (IOException e) {
    			e.printStackTrace();
    			ret_value = ERR_ERROR;
        	}

		return ret_value;
	}
	
    //开始直播
	private int StartLiveShowSDK(String livetitle,LiveInfo liveinfo) {
		// Sends the title with a fixed screensize of 0. Reply tags are read in a chain:
		// rtmpaddress is read only if liveid exists, and shareurl only if rtmpaddress does, so a
		// reply without rtmpaddress leaves both later fields empty. Missing tags or parse errors
		// still return RET_SUCCESED.
		int ret_value = RET_SUCCESED;
		if( (livetitle == null) || (liveinfo == null) ){
			ret_value = ERR_INVALID_PARAM;
		}
		else{
			if(!isInitUser){
				ret_value = ERR_NOT_INIT_USER_INFO;
			}
			else{
		    	String xmlstr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
		    	xmlstr += "<nvr command=\"StartLiveShowSDK\">\r\n";
		    	xmlstr += "<key>"+pakWithBase64+"</key>\r\n";
		    	xmlstr += "<userInfo>"+userInfo+"</userInfo>\r\n";
		    	xmlstr += "<livetitle>"+escapeXml(livetitle)+"</livetitle>\r\n";
		    	xmlstr += "<screensize>0</screensize>\r\n";
		    	xmlstr += "</nvr>\r\n";
		    	ReturnInfo xmltmp = new ReturnInfo();
				ret_value = SendCommand(xmlstr, xmltmp);
				if(ret_value == RET_SUCCESED){
					XMLParse xmlParse;
					try {
						xmlParse = new XMLParse(xmltmp.str);
						if(xmlParse.GetValue("liveid",xmltmp)){
							liveinfo.liveid = xmltmp.str;
							if(xmlParse.GetValue("rtmpaddress",xmltmp)){
								liveinfo.rtmpaddress = xmltmp.str;
								if(xmlParse.GetValue("shareurl",xmltmp)){
									liveinfo.shareurl = xmltmp.str;
								}
							}
						} 
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
    	return ret_value;
	}
	//结束直播
	private int StopLiveShowSDK(String liveid,String isreserve) {
		// Only the server's code matters here; the reply body is not examined further.
		int ret_value = RET_SUCCESED;
		if( (liveid == null) || (isreserve == null) ){
			ret_value = ERR_INVALID_PARAM;
		}
		else{
			if(!isInitUser){
				ret_value = ERR_NOT_INIT_USER_INFO;
			}
			else{
		    	String xmlstr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
		    	xmlstr += "<nvr command=\"StopLiveShowSDK\">\r\n";
		    	xmlstr += "<key>"+pakWithBase64+"</key>\r\n";
		    	xmlstr += "<userInfo>"+userInfo+"</userInfo>\r\n";
		    	xmlstr += "<liveid>"+escapeXml(liveid)+"</liveid>\r\n";
		    	xmlstr += "<isrecord>"+isreserve+"</isrecord>\r\n";
		    	xmlstr += "</nvr>\r\n";
		    	ReturnInfo xmltmp = new ReturnInfo();
				ret_value = SendCommand(xmlstr, xmltmp);
			}
		}
    	return ret_value;
	}
	//启动播放器
	private int PlayerStartSDK(String liveid,ReturnInfo liveurlstr) {
		// Fills str with the liveurl, then status, then screensize, using the same chained lookups
		// as StartLiveShowSDK. The status value becomes mVideoStatus when PlayerStart starts
		// polling.
		int ret_value = RET_SUCCESED;
		if( (liveid == null) || (liveurlstr == null) ){
			ret_value = ERR_INVALID_PARAM;
		}
		else{
			if(!isInitUser){
				ret_value = ERR_NOT_INIT_USER_INFO;
			}
			else{
		    	String xmlstr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
		    	xmlstr += "<nvr command=\"PlayerStartSDK\">\r\n";
		    	xmlstr += "<key>"+pakWithBase64+"</key>\r\n";
		    	xmlstr += "<userInfo>"+userInfo+"</userInfo>\r\n";
		    	xmlstr += "<liveid>"+escapeXml(liveid)+"</liveid>\r\n";
		    	xmlstr += "</nvr>\r\n";
		    	ReturnInfo xmltmp = new ReturnInfo();
				ret_value = SendCommand(xmlstr, xmltmp);
				if(ret_value == RET_SUCCESED){
					// 解析标签， 将liveurl、状态和screensize均返回
					XMLParse xmlParse;
					try {
						xmlParse = new XMLParse(xmltmp.str);
						if(xmlParse.GetValue("liveurl",xmltmp)){
							liveurlstr.str = xmltmp.str;
							if(xmlParse.GetValue("status",xmltmp)){
								liveurlstr.status=xmltmp.str ; //保存状态
								if(xmlParse.GetValue("screensize",xmltmp)){
									liveurlstr.screensize = xmltmp.str;
								}
							}
						} 
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret_value;
	}
	private int PlayerStopSDK(String liveid) {
		// Needs only the liveid plus the stored key and credential; the result is the server's
		// code.
		int ret_value = RET_SUCCESED;
		if(liveid == null){
			ret_value = ERR_INVALID_PARAM;
		}
		else{
			if(!isInitUser){
				ret_value = ERR_NOT_INIT_USER_INFO;
			}
			else{
		    	String xmlstr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
		    	xmlstr += "<nvr command=\"PlayerStopSDK\">\r\n";
		    	xmlstr += "<key>"+pakWithBase64+"</key>\r\n";
		    	xmlstr += "<userInfo>"+userInfo+"</userInfo>\r\n";
		    	xmlstr += "<liveid>"+escapeXml(liveid)+"</liveid>\r\n";
		    	xmlstr += "</nvr>\r\n";
				ret_value = SendCommand(xmlstr, new ReturnInfo());
			}
		}
		return ret_value;
	}
	/**
	 * Created once with the instance. Each pass sleeps five seconds, polls GetLiveStatus and logs
	 * both statuses. It fires the callback with ERR_LIVE_DELETE and stops only when a poll
	 * succeeds, the status is not "live", and the starting status was "on". For example, start
	 * "on" then a poll of "end" triggers it. Failed polls simply loop again.
	 */
	private Thread mThrStatus = new Thread(new Runnable() {
		@Override
		public void run() {
			int iRet=0 ;//错误码
			while(isStarted){
				try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				ReturnInfo retInfoString = new ReturnInfo();
				iRet=GetLiveStatus(mLiveid, retInfoString);
				Log.i("SDK", "Status:"+retInfoString.str);
				Log.i("SDK", "VideoStatus:"+mVideoStatus);
				if( iRet==RET_SUCCESED&& !retInfoString.str.equals("live") //状态，离开live后返回错误信息
					&& mVideoStatus.equals("on") ){ //之前状态,且以前是开的
					if(mCallBack!=null){
						mCallBack.OnErrorInfo(ERR_LIVE_DELETE);
						break ;//结束线程
						}
				}
			}
			// Resets the flag whether the loop ended through the callback break or through
			// PlayerStop.
			isStarted=false;
		}
	});


}
