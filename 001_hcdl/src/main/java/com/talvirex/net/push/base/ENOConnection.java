/*
 * Abstract base for a push connection. It holds the target URL and port, an optional proxy, the
 * request and push registries, and the per-response fields ENOFlag, ENOPackage, Encrypt and
 * Compress. Subclasses supply connect, send, getResponse, isConnect and close. ResetURL derives
 * resolvedUrl and host from url and proxyUrl.
 */
package com.talvirex.net.push.base;

import com.talvirex.net.push.messages.AbstractMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;


public abstract class ENOConnection {
    /**
     * Fixed proxy endpoints. SocketConn dials CMCC_WAP_ADDR and CMCC_WAPA_PORT whenever proxyUrl
     * is set, and ResetURL starts resolvedUrl from CMCC_HTTPPROXY.
     */
    public static String CMCC_WAPADDR = "10.0.0.172:9201";
    public static String CMCC_HTTPPROXY = "10.0.0.172:80";
    public static String CMCC_WAPPROXY = "10.0.0.172:8080";
    public static String CMCC_CDMAPROXY = "10.0.0.200:80";
    public static String CMCC_WAP_ADDR = "10.0.0.172";
    public static int CMCC_WAPA_PORT = 80;

	protected String url;
	protected int port;
	protected String proxyUrl;
	protected String resolvedUrl;
	protected String host;
	protected long lastActTime = 0;
	/**
	 * In milliseconds; SocketConn uses it as the socket connect timeout.
	 */
	protected int netOutTime = 10 * 1000;

	/**
	 * Pending requests, keyed by the Integer package id that SocketConn appends to each request.
	 * pushPool maps subscription ids taken from server replies to their PushMessage.
	 */
	protected Map pool = Collections.synchronizedMap(new HashMap());
	protected Map pushPool = Collections.synchronizedMap(new HashMap());
	private ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
	protected String errMsg = "";
	protected int contentLength = 0;
	private byte[] readBuffer = new byte[2048];
	private int readCount = 0;
	
	protected HttpURLConnection httpConnection = null;
	protected DataInputStream input = null;
	protected boolean connected = false;
	protected DataOutputStream output = null;
	/**
	 * Filled from the ETag header of the latest response and read by SocketConn when it decodes
	 * and routes that response. An ENOFlag of -1 marks data that is rejected as invalid.
	 */
	public byte ENOFlag = 1;
    public int ENOPackage = -1;
    public byte Encrypt = 0;
    public byte Compress = 0;
    
    byte[] pending = null;
	
    public ENOConnection(String url, int port) {
        super();
		this.url = url;
		this.port = port;
		this.proxyUrl = null;

    }
    
    public ENOConnection(String url, int port,boolean res) {
        super();
		this.url = url;
		this.port = port;
		this.proxyUrl = null;

    }
    
    public void ResetURL() {
		int proIndex = url.indexOf("://");
		if (proIndex != -1) {
			proIndex += 3;
		} else {
			return;
		}
		int realIndex = url.indexOf('/', proIndex);
		// A slash directly after :// leaves no host part, so nothing is derived.
		if (((realIndex != -1) && (realIndex <= proIndex))) {
			return;
		}

		resolvedUrl = CMCC_HTTPPROXY;

		String protocol = url.substring(0, proIndex);
		if (realIndex == -1) {
			if (proxyUrl != null) {
				resolvedUrl = protocol + proxyUrl;
			} else {
				resolvedUrl = protocol + url.substring(proIndex);
			}
			if (protocol.equals("http://")) {
				resolvedUrl += "/";
			}
			host = url.substring(proIndex);
		} else {
			if (protocol.equals("http://")) {
				if (proxyUrl != null) {
					resolvedUrl = protocol + proxyUrl
							+ url.substring(realIndex);
				} else {
					resolvedUrl = url;
				}
				host = url.substring(proIndex, realIndex);
			} else if (protocol.equals("socket://")) {
				if (proxyUrl != null) {
					resolvedUrl = protocol + proxyUrl;
				} else {
					resolvedUrl = protocol
							+ url.substring(proIndex, realIndex);
				}
				host = url.substring(proIndex, realIndex);
			}
		}
	}
    
    public abstract void close();
    
    public abstract boolean connect();

    public String getErrMsg() {
		return errMsg;
	}

    public int getNetOutTime() {
        return netOutTime;
    }

    public Map getPool() {
        return pool;
    }

    public Map getPushPool() {
        return pushPool;
    }

    public abstract byte[] getResponse() throws IOException;
    
    public abstract boolean isConnect();

    public abstract boolean send(AbstractMessage message);

    public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

    public void setNetOutTime(int netOutTime) {
        this.netOutTime = netOutTime;
    }

    public void setProxyUrl(String proxyUrl) {
		this.proxyUrl = proxyUrl;
	}

    public void setPushPool(Map pushPool) {
        this.pushPool = pushPool;
    }

    public void setUrl(String url) {
		// In every case this.url ends up equal to the argument; an equal string keeps the existing
		// reference.
		if (this.url != null && url != null) {
			if (this.url.compareTo(url) == 0) {

			} else {
				this.url = url;
			}
		} else {
			this.url = url;
		}
    }
}
