/*
 * Shared HTTP/1.1 client logic for ENO requests over raw sockets. open connects directly or
 * through an HTTP proxy. exchange writes a POST head and body, parses the status and headers,
 * reads a chunked, sized or connection-delimited body, and stores the ETag fields in the public
 * ENO fields. Subclasses decide how long a socket lives and call open, then exchange. errMsg is
 * updated by every completed exchange but the ENO fields only by a 200 reply, and callers read
 * both after getData returns.
 */
package com.talvirex.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * ENO 请求的 HTTP 连接：把参数串 POST 给服务器，应答头 ETag 为 "标志,包号,压缩,加密"
 * （ENOFlag、ENOPackage、Compress、Encrypt）。标志 0 表示正文是结果集，大于 0 表示正文是后台消息，
 * 100 为 session 超时；要结果集（ENO_TCRS）而应答没有 ETag 时标志为 -1（数据格式非法）。
 */
public abstract class ENONetConnection {

	/**
	 * These hold the values from the last 200 reply; before any reply they keep these defaults.
	 */
	public byte ENOFlag = 1;
	public int ENOPackage = -1;
	public byte Encrypt = 0;
	public byte Compress = 0;

	protected String url;
	protected int port;
	protected String proxyUrl;
	/**
	 * Milliseconds, applied both to connecting and to each read.
	 */
	protected int timeOut = 30000;
	/**
	 * Decides ENOFlag when a reply has no usable ETag: -1 for ENO_TCRS, otherwise 0.
	 */
	protected int returnDataType = ENOCommServ.ENO_TCRS;
	protected String errMsg = "";
	protected int requestSize = 0;

	public ENONetConnection(String url, int port) {
		this.url = url;
		this.port = port;
	}

	/** 发出 postData，返回应答正文；非 200 应答为 null，原因见 getErrMsg */
	public abstract byte[] getData(String urlPara, byte[] postData) throws IOException;

	public abstract void close();

	public String getErrMsg() {
		return errMsg;
	}

	/** 上一次请求头的字节数 */
	public int getRequestSize() {
		return requestSize;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/** "主机:端口"，null 为直连 */
	public void setProxyUrl(String proxyUrl) {
		this.proxyUrl = proxyUrl;
	}

	public void setReturnDataType(int type) {
		this.returnDataType = type;
	}

	/** 连服务器，设了代理时连代理 */
	protected Socket open() throws IOException {
		String host = url;
		int p = port;
		if (proxyUrl != null) {
			// Splits at the last colon, so host:8080 gives the host and port 8080.
			int c = proxyUrl.lastIndexOf(':');
			host = proxyUrl.substring(0, c);
			p = Integer.parseInt(proxyUrl.substring(c + 1));
		}
		Socket s = new Socket();
		s.connect(new InetSocketAddress(host, p), timeOut);
		s.setSoTimeout(timeOut);
		return s;
	}

	/**
	 * 在 s 上发一个请求并读完应答。经代理时请求行带完整地址，X-Online-Host 指明服务器。
	 * 应答要求关闭连接时关掉 s。
	 */
	protected byte[] exchange(Socket s, String urlPara, byte[] postData, boolean keepAlive) throws IOException {
		String hostPort = url + ":" + port;
		// A null urlPara gives the path /.
		String path = "/" + (urlPara == null ? "" : urlPara);
		// Through a proxy, the request line carries the absolute URI and the server goes in
		// X-Online-Host instead of Host. postData must not be null, since its length becomes
		// Content-Length.
		String head = "POST " + (proxyUrl != null ? "http://" + hostPort + path : path) + " HTTP/1.1\r\n"
				+ (proxyUrl != null ? "X-Online-Host: " : "Host: ") + hostPort + "\r\n"
				+ "Content-Type: application/x-www-form-urlencoded\r\n"
				+ "User-Agent: ENO android Client\r\n"
				+ "Connection: " + (keepAlive ? "Keep-Alive" : "close") + "\r\n"
				+ "Content-Length: " + postData.length + "\r\n\r\n";
		// ISO-8859-1 maps each char below 256 to one byte, so requestSize counts the head in
		// bytes.
		byte[] headBytes = head.getBytes("ISO-8859-1");
		requestSize = headBytes.length;
		OutputStream out = s.getOutputStream();
		out.write(headBytes);
		out.write(postData);
		out.flush();

		DataInputStream in = new DataInputStream(s.getInputStream());
		String status = readLine(in);
		int length = -1;
		boolean chunked = false;
		boolean closing = !keepAlive;
		String etag = null;
		// Headers end at the first empty line. Names are lowercased before comparing, since HTTP
		// header names are case-insensitive.
		for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
			int c = line.indexOf(':');
			// Lines with no colon, or with a colon first, get an empty name and are ignored.
			String name = c > 0 ? line.substring(0, c).trim().toLowerCase() : "";
			String value = c > 0 ? line.substring(c + 1).trim() : "";
			if (name.equals("content-length")) {
				length = Integer.parseInt(value);
			} else if (name.equals("transfer-encoding")) {
				chunked = value.equalsIgnoreCase("chunked");
			} else if (name.equals("connection")) {
				// OR-ing keeps closing true once set, so a request without keep-alive always
				// closes.
				closing |= value.equalsIgnoreCase("close");
			} else if (name.equals("etag")) {
				// Quotes are removed, so a quoted tag 0,3,1,0 becomes 0,3,1,0.
				etag = value.replace("\"", "");
			}
		}
		byte[] body;
		if (chunked) {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			for (int n = Integer.parseInt(readLine(in).trim(), 16); n > 0; n = Integer.parseInt(readLine(in).trim(), 16)) {
				byte[] chunk = new byte[n];
				in.readFully(chunk);
				buf.write(chunk);
				readLine(in);
			}
			// Reads one line after the zero-size chunk, which is the blank line ending the message
			// when there are no trailers.
			readLine(in);
			body = buf.toByteArray();
		} else if (length >= 0) {
			body = new byte[length];
			in.readFully(body);
		} else {
			// With neither chunked encoding nor a length, the body runs to the end of the stream,
			// so this connection cannot be reused.
			body = readAll(in);
			closing = true;
		}
		// The socket is closed before the status is checked, so error replies also release it.
		if (closing) {
			s.close();
		}
		// A status line without " 200" is a failure. The body has already been read, so a
		// kept-alive socket stays in step with the server.
		if (status.indexOf(" 200") < 0) {
			errMsg = status;
			return null;
		}
		errMsg = "";
		// Parsed only when a comma follows at least one character. Example: 0,3,1,0 sets ENOFlag
		// 0, ENOPackage 3, Compress 1 and Encrypt 0.
		if (etag != null && etag.indexOf(',') > 0) {
			String[] f = etag.split(",");
			ENOFlag = Byte.parseByte(f[0].trim());
			ENOPackage = Integer.parseInt(f[1].trim());
			Compress = Byte.parseByte(f[2].trim());
			Encrypt = Byte.parseByte(f[3].trim());
		} else {
			// ENOPackage keeps its value from the previous reply on this branch.
			ENOFlag = (byte) (returnDataType == ENOCommServ.ENO_TCRS ? -1 : 0);
			Compress = 0;
			Encrypt = 0;
		}
		return body;
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Reads byte by byte up to LF and drops CR. A stream that ends mid-line throws, so a
		// dropped connection is not mistaken for a blank line.
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				throw new IOException("connection closed");
			}
			if (b != '\r') {
				sb.append((char) b);
			}
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// read returns -1 at the end of the stream, and the loop also stops on a 0 result.
		for (int n = in.read(b); n > 0; n = in.read(b)) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
