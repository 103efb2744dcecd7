/*
 * Speaks HTTP/1.1 by hand over one persistent TCP socket. connect opens the socket and starts a
 * thread running ReceiveLoop on this connection. send tags each request with a package id, records
 * it in pool and writes it. getResponseData reads one reply: readHttpHeader sets the status, body
 * framing and ETag fields, getResponse collects the body, and handleResponse decodes it and routes
 * it to the pending request or push subscriber. The header fields are instance state, so each
 * reply must be handled before the next header is parsed.
 */
package com.talvirex.net.push.base;

import com.talvirex.net.I_ENODataEncoder;
import com.talvirex.net.push.messages.AbstractMessage;
import com.talvirex.net.push.messages.ActiveTestRequest;
import com.talvirex.net.push.messages.NetMessage;
import com.talvirex.net.push.messages.PushMessage;
import com.talvirex.net.push.messages.PushMessage_inner;
import com.talvirex.net.utils.Logger;
import com.talvirex.utils.ENOUtils;
import com.talvirex.utils.TCRS;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

public class SocketConn extends ENOConnection {
    /**
     * Static, so ids keep rising across every SocketConn in the process. It is incremented before
     * use, so the first id is 1.
     */
    private static int packageCounter = 0;
	private String[] serverAddrs;
	private String temporaryURL;
	private int serverPort;
	private int[] serverPorts;
	
	private String session;
    /**
     * Static, so one key set through setUserKey is shared by all instances and passed to the
     * decoder for every encrypted reply.
     */
    private static String userKey;
	private byte carriageReturn = 0xD, lineFeet = 0xA;
    private I_ENODataEncoder dataEncoder;
    private Socket socket = null;
    private ByteArrayOutputStream chunkBuffer = new ByteArrayOutputStream();
    /**
     * Starts true. readHttpHeader clears it only on reaching the blank line and sets it again when
     * the status is not 200 OK; getResponse reads no body while it is set.
     */
    private boolean headerFailed = true;
    private boolean chunked = false;
    private boolean debug = true;
    
	Thread readerThread = null;

	private String loginParameter = "&";

	private String fixedParameters = "&";
	private int currentServerAddrsIndex = 0;

	public SocketConn(String m_strServerAddr, int m_iServerPort) {
        super(m_strServerAddr, m_iServerPort);
	}
	
	public SocketConn(String m_strServerAddr, int m_iServerPort,boolean isReslove) {
        super(m_strServerAddr, m_iServerPort,isReslove);
	}

	/**
	 * Finds the first occurrence of key without regard to case, skips the byte right after the key
	 * and returns the rest up to CR or LF. So CONTENT-LENGTH: 12 gives 12. Null input, a missing
	 * key or running off the end of the text gives null.
	 */
	private static String extractHeaderValue(String doc, String key) {
		StringBuffer thisLine = new StringBuffer();
		byte[] thisLineArray;
		if (doc == null || key == null) {
			return null;
		}
		String header = doc.toUpperCase();
		String lookFor = key.toUpperCase();
		int startPos = header.indexOf(lookFor);
		try {
			thisLineArray = header.getBytes();
			if (startPos != -1) {
				int start = lookFor.length() + startPos;
				int i = start;
				while (thisLineArray[i + 1] != 0xD && thisLineArray[i + 1] != 0xA) {
					thisLine.append((char) thisLineArray[i + 1]);
					i++;
				}
				return thisLine.toString();
			}
		} catch (Exception ex) {
			return null;
		}
		return null;
	}

	/**
	 * Reads byte by byte until four CR or LF bytes arrive in a row, the CRLF CRLF that ends an
	 * HTTP header. Any other byte resets the count. End of stream marks the connection dropped and
	 * leaves headerFailed as it was.
	 */
	private void readHttpHeader() {
		StringBuffer sb = new StringBuffer();

		try {
			int count = 0;
			char chr;
			while (true) {
				int readData = input.read();
				if (readData == -1){
					this.connected = false;
					break;
				}
				if (readData == carriageReturn || readData == lineFeet) {
					count++;
				} else {
					count = 0;
				}
				chr = (char) readData;
				sb.append(chr);
				if (count == 4){
					headerFailed = false;
					break;
				}
			}
		} catch (IOException e) {
			this.errMsg += "Read Http Header Error!" + e.getMessage();
			this.connected = false;
			return;
		}

		String headerStr = new String(sb);
		headerStr = headerStr.toUpperCase();
		String str = headerStr;
		// Only a 200 OK reply goes further. A chunked reply skips Content-Length and ETag, so
		// ENOFlag, ENOPackage, Encrypt and Compress keep their values from the previous reply.
		if (str.indexOf("200 OK") == -1) {
			headerFailed = true;
		} else {
			if (str.indexOf("TRANSFER-ENCODING: CHUNKED") != -1) {
				chunked = true;
			} else {
				String size = extractHeaderValue(str, "CONTENT-LENGTH:");
				if (size != null){
					contentLength = Integer.parseInt(size);
				}else{
					this.errMsg += "得到content-length时发生异常！";
				}
				size = extractHeaderValue(str, "ETag");
				Logger.v("包头数据：" + size);
				if (size == null) {
					ENOPackage = -1;
				}
				// The comma form is flag,package,compress,encrypt and needs four fields. For
				// example, 1,7,0,2 gives ENOFlag 1, ENOPackage 7, Compress 0 and Encrypt 2.
				if(size != null && !"".equals(size)){
					if ((size.indexOf(",")) > 0){
						String[] temp = ENOUtils.split(size, ",");
						ENOFlag = Byte.parseByte(temp[0].trim());
						Logger.v("ENOFlag="+ENOFlag);
						ENOPackage = Integer.parseInt(temp[1].trim());
						Compress = Byte.parseByte(temp[2].trim());
						Encrypt = Byte.parseByte(temp[3].trim());
					}else{
						// In the compact form the first char is the flag and the last two digits
						// are the encryption status. 1500 gives flag 1, status 00, package 5 and
						// Encrypt 0. In 15102 the status is 02, so one more char is dropped,
						// giving package 5 and Encrypt 2. Compress is left unchanged here.
						ENOFlag = Byte.parseByte(size.substring(0, 1));
						String enc = size.substring(size.length() - 2);
						int status = Integer.parseInt(enc);
						if (status == 0) {
							ENOPackage = Integer.parseInt(size.substring(1, size
									.length() - 2));
							Encrypt = Byte.parseByte("0");
						} else {
							ENOPackage = Integer.parseInt(size.substring(1, size
									.length()
									- 3));
							Encrypt = Byte.parseByte(enc);
						}
					}
				}else{
					// An empty ETag sets ENOFlag to -1, which getResponseData reports as invalid
					// data. A missing ETag lands here too, after ENOPackage was reset to -1 above.
					ENOFlag = -1;
					Compress = 0;
					Encrypt = 0;
				}
			}
		}
	}

	/**
	 * Looks up the pending request by the header's ENOPackage. It then runs the body through
	 * encryptData when Encrypt is nonzero and through compressData when Compress is nonzero, in
	 * that order. Returns true only when both steps give data and ENOFlag is not positive, and
	 * only that path removes the request from pool.
	 */
	private boolean handleResponse(byte[] ruleData) {
		AbstractMessage retMsg = (AbstractMessage) pool.get(ENOPackage);
		boolean flag = false;
		byte[] tmp = null;
		try {
			Logger.v("____________________数据开始解码");
			tmp = ruleData;
			byte encType = Encrypt;
			String key = userKey;
			byte zipType = Compress;
			if (dataEncoder == null) {
				dataEncoder = new I_ENODataEncoder();
			}
			
			if (dataEncoder != null && encType != 0)
				tmp = dataEncoder.encryptData(tmp, encType,
						key, false);
			// A null from either step is thrown into the catch, which reports error 2 to the
			// pending request and returns false with the request still in pool.
			if (tmp == null)
				throw new Exception("数据解码错误。");
			if (dataEncoder != null && zipType != 0) {
				tmp = dataEncoder.compressData(tmp, zipType, false);
			}
			if (tmp == null) {
				throw new Exception("数据解压缩错误。");
			}
			Logger.v("____________________数据解码ok");
			flag = true;
		} catch (Exception e) {
			tmp = null;
			e.printStackTrace();
			if(retMsg != null){
				retMsg.Error(2, "数据编码解析错误！");
			}
			return flag;
		}
		// A positive ENOFlag means the body is server error text; it is decoded with bytes2Unistr
		// and passed to the request as error 2.
		if (getResultType() > 0) {
			String err=ENOUtils.bytes2Unistr(tmp, 0, tmp.length);
			Logger.v("____________________后台返回了错误消息！"+err);
			if(retMsg != null){
				retMsg.Error(2, "后台提示：" + err);
			}
			flag = false;
		}else{
			// Package 0 is routed through pushPool instead of pool. The first field of the first
			// record's info, split on |, selects the subscriber. Exceptions here are printed and
			// swallowed.
			if(ENOPackage == 0){
				try {
					TCRS m_rs1[] = TCRS.buildMRS(tmp, 0);
					String tempStr = m_rs1[0].getRecordInfo();
					String[] temp = tempStr.split("\\|");
					
					PushMessage msg = (PushMessage) pushPool.get(temp[0]);
					
					if(msg != null){
						msg.PushParse(m_rs1);
							lastActTime = System.currentTimeMillis();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{ 
				if(retMsg!= null){
					TCRS m_rs1[] = TCRS.buildMRS(tmp, 0);
					// A subscription reply re-registers its message. Older pushPool entries that
					// point at it are removed, then it is stored under the first record's first
					// string, so resubscribing leaves no stale key behind.
					if(PushMessage.class.isInstance(retMsg)){
						PushMessage push = (PushMessage)retMsg;
						Iterator it = pushPool.entrySet().iterator();
						while(it.hasNext()){
							Map.Entry entry = (Map.Entry) it.next();
							if(retMsg.equals(entry.getValue())){
								it.remove();
							}
						}
						
						pushPool.put(m_rs1[0].getString(0), push);
						Logger.v("订阅成功：加入到推送堆栈:=" + m_rs1[0].getString(0) );
						push.parse(m_rs1);
					}else{
						((NetMessage)retMsg).parse(m_rs1);
					}
				}
			}
			if (retMsg != null) {
				pool.remove(ENOPackage);
			}
		}
		return flag;
	}

	/**
	 * Drops the reader thread reference without interrupting the thread, then closes the socket
	 * and streams. The streams are nulled so they are rebuilt from the next socket, while the
	 * socket field stays set. An IOException skips the remaining closes.
	 */
	public void close() {
		if (readerThread != null) {
			readerThread = null;
		}
		try {
			if (socket != null){
				socket.close();
			}
			if (input != null) {
				input.close();
				input = null;
			}
			if (output != null) {
				output.close();
				output = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void cnacel_order() {
		pushPool.clear();
	}

	/**
	 * Runs its body only while httpConnection is null. It marks connected first and closes any
	 * previous socket; a failed connect flips connected back, and the reader thread is started
	 * either way. With a proxy the socket goes to CMCC_WAP_ADDR and CMCC_WAPA_PORT, otherwise to
	 * url and port, waiting at most netOutTime milliseconds.
	 */
	public synchronized boolean connect() {
		connected = true;
		close();
		String realAddr = null;
		int realPort = 0;
		setUrl(url);

		if (httpConnection == null) {
			ResetURL();
			if (proxyUrl != null) {
				realAddr = CMCC_WAP_ADDR;
				realPort = CMCC_WAPA_PORT;
			} else {
				realAddr = url;
				realPort = port;
			}
			try {
			    // Overwrites the host that ResetURL computed; sendRequest puts this url:port value
			    // in its Host or X-Online-Host header.
			    host=url + ":" + port;		 
			    Logger.v("网络连接类型 socket：" + realAddr+ "   " +realPort);
				InetSocketAddress endPoint = new InetSocketAddress(realAddr, realPort);
				socket = new Socket();
				socket.connect(endPoint, this.netOutTime);
				socket.setKeepAlive(true);
			} catch (UnknownHostException e) {
				e.printStackTrace();
				connected = false;
			} catch (IOException e) {
				e.printStackTrace();
				connected = false;
			}
			ReceiveLoop loop = new ReceiveLoop(this);
			readerThread = new Thread(loop);
			readerThread.setPriority(Thread.MAX_PRIORITY);
			readerThread.start();
		}
		return connected;
	}

	public int getCurrentServerAddrsIndex() {
		return currentServerAddrsIndex;
	}

	public String getFixedParameters() {
		return fixedParameters;
	}

	public long getLastActTime() {
		return lastActTime;
	}

	public String getLoginParameter() {
		return loginParameter;
	}

	public String getM_session() {
		return session;
	}
	
	/**
	 * Wraps the socket stream lazily, clears contentLength and reads the header. The body is read
	 * in pieces of at most 256 bytes until contentLength bytes arrive; an early end of stream
	 * marks the connection dropped and returns what was read. Returns null when the header failed,
	 * or when there is neither a length nor chunked encoding.
	 */
	public byte[] getResponse() throws IOException {
		byte[] res = null;
		if (input == null){
			input = new DataInputStream(socket.getInputStream());
		}
		contentLength = 0;
		readHttpHeader();
		if (!headerFailed) {
			if (contentLength > 0 ) {
				int nowReadSize = 0;
				int totalReadSize = 0;
				int eachPackageSize = 0;
				byte[] packageBuf = new byte[256];
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				while (totalReadSize < contentLength) {
					if (contentLength - totalReadSize > 256) {
						eachPackageSize = 256;
					}else{
						eachPackageSize = contentLength - totalReadSize;
					}
					nowReadSize = input.read(packageBuf, 0, eachPackageSize);
					if (nowReadSize == -1) {
						connected = false;
						break;
					}
					body.write(packageBuf, 0, nowReadSize);
					totalReadSize += nowReadSize;
				}
				res = body.toByteArray();
			} else {
				if (chunked)
					res =  getchunkedResponse();
			}
		}
		return res;
	}

	/**
	 * Reads and handles one reply. Returns true when a body arrived and ENOFlag is not -1,
	 * whatever handleResponse then decides. With ENOFlag -1 the body still goes to handleResponse
	 * after the error is reported. A null body routes nothing and returns false.
	 */
	public boolean getResponseData()throws IOException{
		AbstractMessage retMsg = null;
		byte[] resbuf = getResponse();
		boolean returnFlage = false;
		// Looked up only after getResponse, because ENOPackage comes from this reply's header.
		retMsg = (AbstractMessage) pool.get(ENOPackage);
		if (resbuf != null) {
			if (PushMessage_inner.class.isInstance(retMsg)) {
				((PushMessage_inner) retMsg).returnDataSize(resbuf.length);
			}
			if (ENOFlag == -1) {
				if (retMsg != null) {
					retMsg.Error(2, "数据非法，请稍后重试!");
				}
			} else {
				returnFlage = true;
			}
			handleResponse(resbuf);
		}
		return returnFlage;
	}

	public byte getResultType() {
		return ENOFlag;
	}

	public String[] getServerAddrs() {
		return serverAddrs;
	}

	public int getServerPort() {
		return serverPort;
	}

	public int[] getServerPorts() {
		return serverPorts;
	}

	public Socket getSocket() {
		return socket;
	}

	public String getTemporaryURL() {
        return temporaryURL;
    }

    public String getUserKey() {
		return userKey;
	}

	/**
	 * Reads chunks until a size line of zero. Each size line is hex, so 1a means 26 bytes, and
	 * each chunk is read into chunkBuffer in pieces of at most 256 bytes. Any read or parse error
	 * returns null, and a read failure on a size line also marks the connection dropped.
	 */
	public byte[] getchunkedResponse() {
		chunkBuffer.reset();
		boolean firstLine = true;
		int nowReadSize = 0;
		while (true) {
			StringBuffer sb = new StringBuffer();
			int count = 0;
			char chr;
			try {
				while (true) {
					int readData = input.read();
					if (readData == -1){
						break;
					}
					if (readData == carriageReturn || readData == lineFeet) {
						count++;
					}
					chr = (char) readData;
					sb.append(chr);
					// the first size line ends with one CRLF, later ones also carry the previous chunk's CRLF
					if ((firstLine && count == 2)
							|| (!firstLine && count == 4)) {
						break;
					}
				}

			} catch (IOException e) {
				this.connected = false;
				this.errMsg += "Read chunked Data Error!" + e.getMessage();
				return null;
			}
			int readSizeOnce = 0;
			try {
				readSizeOnce = Integer.parseInt(sb.toString().trim(), 16);
				if (readSizeOnce != 0) {
					byte tmpBuf[];
					int readSizeTotal = 0;
					while (true) {
						if (readSizeTotal >= readSizeOnce) {
							break;
						}
						if (readSizeOnce - readSizeTotal > 256) {
							nowReadSize = 256;
						}else{
							nowReadSize = readSizeOnce - readSizeTotal;
						}
						tmpBuf = new byte[nowReadSize];
						nowReadSize = input.read(tmpBuf);
						chunkBuffer.write(tmpBuf, 0, nowReadSize);
						readSizeTotal += nowReadSize;
					}
				}
			} catch (Exception ex) {
				this.errMsg += "Read chunked Data Error!" + ex.getMessage();
				return null;
			}
			if (readSizeOnce == 0){
				break;
			}
			firstLine = false;
		}
		return chunkBuffer.toByteArray();
	}

	/**
	 * True only while the socket has connected and has not been closed.
	 */
	public boolean isAlive() {
		return !socket.isClosed() && socket.isConnected();
	}
	
	@Override
	public boolean isConnect() {
		return isAlive();
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * Heartbeat messages are written raw, with no HTTP header, package id or pool entry. Any other
	 * message gets the next package id appended and is put in pool before writing, so the reply
	 * can find it. If message.send() gives a=1 and the counter was 4, the body is
	 * a=1&tc_packageid=5, stored under 5. On IOException the message gets error 1 and stays in
	 * pool.
	 */
	public boolean send(AbstractMessage message) {
		boolean result = false;
		String url = message.send();
		if (ActiveTestRequest.class.isInstance(message)) {
			Logger.v("心跳包发送");
			try {
				this.sendRequest(null, url.getBytes(), message, false);
			} catch (IOException e) {
				message.Error(1, "心跳包发送失败");
				e.printStackTrace();
				return result;
			}
			result = true;
		} else {
			packageCounter++;
			url = url + "&tc_packageid=" + packageCounter;
			Logger.v("url: " + url);
			pool.put(packageCounter, message);
			Logger.v("加入一个请求到队列："+ packageCounter);
			try {
				this.sendRequest(null, url.getBytes(), message, true);
			} catch (IOException e) {
				message.Error(1, "发送请求失败");
				e.printStackTrace();
				return result;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Connects first when no socket exists yet, and a non-empty UrlPara is appended to url
	 * permanently. lastActTime is stamped before writing. With createHeader it writes the request
	 * line, Host, or X-Online-Host when a proxy is set, Content-Length for a body and the closing
	 * blank line. The body follows and is flushed.
	 */
	public void sendRequest(String UrlPara, byte[] data,
			AbstractMessage message, boolean createHeader) throws IOException {
		if (socket == null) {
			connect();
		}
		if (UrlPara != null && !UrlPara.equals("")) {
			url += "/" + UrlPara;
		}

		if (output == null) {
			output = new DataOutputStream(socket.getOutputStream());
		}

		lastActTime = System.currentTimeMillis();
		if (createHeader) {
			StringBuffer header = new StringBuffer();
			if (data == null) {
				header.append("GET /");
			} else {
				header.append("POST /");
			}
			if (UrlPara != null) {
				header.append(UrlPara + " HTTP/1.1\r\n");
			} else {
				header.append(" HTTP/1.1\r\n");
			}
			if (this.proxyUrl != null) {
				header.append("X-Online-Host: " + host + "\r\n");
			} else {
				header.append("Host: " + host + "\r\n");
			}
			header.append("Content-Type: application/x-www-form-urlencoded\r\n");
			header.append("Accept: image/png, */*\r\n");
			header.append("Connection: Keep-Alive\r\n");
			header.append("User-Agent: ENO android Client\r\n");
			header.append("Content-Language: "
					+ System.getProperty("microedition.locale") + "\r\n");
			if (data != null) {
				header.append("Content-Length:" + data.length);
				header.append("\r\n");
			}
			header.append("\r\n");
			output.write(header.toString().getBytes());
			if(PushMessage_inner.class.isInstance(message)){
				((PushMessage_inner)message).requestDataSize(header.toString().length() + data.length);
			}
		}
		if (data != null) {
			output.write(data);
			output.flush();
		}
	}

	public void setCurrentServerAddrsIndex(int currentServerAddrsIndex) {
		this.currentServerAddrsIndex = currentServerAddrsIndex;
	}

	public void setFixedParameters(String FixedParameters) {
		this.fixedParameters = FixedParameters;
	}

	public void setLastActTime(long lastActTime) {
		this.lastActTime = lastActTime;
	}

	public void setLoginParameter(String loginParameter) {
		this.loginParameter = loginParameter;
	}

	public void setM_session(String m_session) {
		this.session = m_session;
	}

	public void setM_strServerAddr(String m_strServerAddr) {


	}

	/**
	 * Appends name=value&, so starting from the initial &, a call with k and v gives &k=v&.
	 */
	public void setParameter(String parameterName, String parameter) {
		this.fixedParameters += parameterName + "=" + parameter + "&";
	}

	public void setServerAddrs(String mstrServerAd[]) {
		serverAddrs = mstrServerAd;
	}

	public void setServerPort(int mServerPort) {
		this.serverPort = mServerPort;
	}

	/**
	 * Also makes the first entry the current serverPort; an empty array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setServerPorts(int[] serverPorts) {
		if (serverPorts != null)
			this.serverPort = serverPorts[0];
		this.serverPorts = serverPorts;
	}

	public void setTemporaryURL(String temporaryURL) {
        this.temporaryURL = temporaryURL;
    }

    public void setUserKey(String key) {
		userKey = key;
	}
}
