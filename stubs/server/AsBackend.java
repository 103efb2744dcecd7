package server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be had: the AS server that com.eltalor.client.SocketPoster
 * talks to, and the HTTP host of the files its answers name (update file, pictures), of uploads
 * (tools.HttpTool.post, part "file") and of the merchant's order service that billingUtils.UnionPayUtil
 * POSTs to (/Upmp/JsonMultiServlet: the order number answered is the query's own orderNumber). It answers
 * from a data file, not from any real logic.
 *
 * One loopback port serves both: a connection that starts with the AS magic "CJ" speaks the AS protocol
 * (53-byte request head, 45-byte response head, little-endian, GBK body of fields and values split by
 * 0x01 and 0x02, no encryption or deflate); any other speaks HTTP. A connection that sends nothing (the
 * one ClientServer keeps open) is left alone.
 *
 * Data file (UTF-8): "[function number]", then a line of field names split by "|", then one line per row;
 * blank lines and lines starting with "#" are skipped; "${base}" becomes this server's http address.
 * A request's params (less their "i_" prefix) are echoed into the same-named fields of every row; a field
 * written "=name" is sent as "name" and keeps the row's value (e.g. 570055's version_id: the latest, not the app's).
 * A request with order_column (a 1-based field number) and order_type gets its rows sorted by that field's
 * number times order_type, lowest first (as the app's RsSortUtil sorts: -1 puts the highest first).
 *
 * Run: java -cp target/classes server.AsBackend PORT DATAFILE   (then start the app with -Das.local.port=PORT)
 */
public class AsBackend {

	private static final String SOH = "\001";
	private static final String STX = "\002";
	private static final String GBK = "GBK";
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mO4YKVHEmIY1TCqYfhqAACBEjgQYx/TkQAAAABJRU5ErkJggg==");

	private final ServerSocket serverSocket;
	private final String base;
	/** function number -> field names, then rows */
	private final Map<Integer, List<String[]>> sections = new HashMap<Integer, List<String[]>>();
	/** http path -> content */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();
	private int uploads;
	/** function number -> params (less "i_") of the last request */
	private final Map<Integer, Map<String, String>> lastRequests = new ConcurrentHashMap<Integer, Map<String, String>>();
	private volatile Map<String, String> lastOrder;

	private AsBackend(int port, String dataFile) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		base = "http://127.0.0.1:" + serverSocket.getLocalPort();
		load(dataFile);
	}

	/** Starts serving on 127.0.0.1:port (0 picks a free port) from the given data file. */
	public static AsBackend start(int port, String dataFile) throws IOException {
		final AsBackend backend = new AsBackend(port, dataFile);
		daemon(new Runnable() {
			public void run() {
				backend.acceptLoop();
			}
		});
		return backend;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** The http address that "${base}" stands for, e.g. http://127.0.0.1:9100 */
	public String getBase() {
		return base;
	}

	/** The params (less their "i_" prefix) of the last request for funcNo, or null. */
	public Map<String, String> lastRequest(int funcNo) {
		return lastRequests.get(funcNo);
	}

	/** The query of the last UnionPay order-number request, or null. */
	public Map<String, String> lastOrder() {
		return lastOrder;
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		for (Socket s : open) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: java -cp target/classes server.AsBackend PORT DATAFILE");
			System.exit(2);
		}
		AsBackend backend = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("AS stand-in on 127.0.0.1:" + backend.getPort() + " (AS and " + backend.getBase()
				+ "), " + backend.sections.size() + " functions from " + args[1]);
		Thread.currentThread().join();
	}

	private void load(String dataFile) throws IOException {
		Pattern fileRef = Pattern.compile(Pattern.quote(base) + "(/[^|\\s]+)");
		List<String[]> section = null;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				section = new ArrayList<String[]>();
				sections.put(Integer.valueOf(line.substring(1, line.length() - 1).trim()), section);
				continue;
			}
			if (section == null) {
				throw new IOException(dataFile + ": a row before the first [function number]");
			}
			line = line.replace("${base}", base);
			Matcher m = fileRef.matcher(line);
			while (m.find()) {
				String path = m.group(1);
				files.put(path, path.matches("(?i).*\\.(png|jpe?g|gif)$") ? PNG
						: ("stand-in file " + path + "\n").getBytes(StandardCharsets.UTF_8));
			}
			section.add(line.split("\\|", -1));
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket s = serverSocket.accept();
				open.add(s);
				daemon(new Runnable() {
					public void run() {
						serve(s);
					}
				});
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			in.mark(2);
			int a = in.read();
			int b = in.read();
			in.reset();
			if (a == 'C' && b == 'J') {
				while (answerAs(new DataInputStream(in), out)) {
				}
			} else if (a >= 0) {
				answerHttp(in, out);
			}
		} catch (IOException e) {
			// peer went away
		} finally {
			open.remove(s);
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Reads one AS packet and answers it; false at the end of the stream. */
	private boolean answerAs(DataInputStream in, OutputStream out) throws IOException {
		byte[] head = new byte[53];
		try {
			in.readFully(head);
		} catch (EOFException e) {
			return false;
		}
		ByteBuffer h = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
		int seq = h.getInt(6);
		int packetType = h.get(12);
		int funcNo = h.getInt(13);
		int branch = h.getInt(17);
		byte[] body = new byte[h.getInt(21)];
		in.readFully(body);
		if (packetType != 2) {
			return true; // heartbeats get no answer
		}
		String[] parts = new String(body, GBK).split(STX, -1);
		Map<String, String> params = new HashMap<String, String>();
		if (parts.length >= 2) {
			String[] names = parts[0].split(SOH, -1);
			String[] values = parts[1].split(SOH, -1);
			for (int i = 0; i < names.length && i < values.length; i++) {
				if (!names[i].isEmpty()) {
					params.put(names[i].startsWith("i_") ? names[i].substring(2) : names[i], values[i]);
				}
			}
		}
		lastRequests.put(funcNo, params);
		byte[] data = reply(funcNo, params).getBytes(GBK);
		ByteBuffer r = ByteBuffer.allocate(45 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		r.put((byte) 'C').put((byte) 'J').putInt(0).putInt(seq).put((byte) 0).put((byte) 0).put((byte) 2);
		r.putInt(data.length).putInt(funcNo).putInt(branch).putInt(0).putInt(0);
		r.position(45);
		r.put(data);
		out.write(r.array());
		out.flush();
		return true;
	}

	/** Body: "errorNo SOH errorMsg", then the fields, then one line per row, lines ended by STX. */
	private String reply(int funcNo, Map<String, String> params) {
		if (funcNo == 0) {
			return "0" + SOH + "连接成功" + SOH + STX; // iniConnection's empty packet
		}
		List<String[]> section = sections.get(funcNo);
		if (section == null) {
			return "-1" + SOH + "功能号" + funcNo + "不存在" + SOH + STX;
		}
		StringBuilder sb = new StringBuilder("0" + SOH + "调用成功" + SOH + STX);
		if (section.isEmpty()) {
			return sb.toString();
		}
		String[] fields = section.get(0);
		for (String f : fields) {
			sb.append(f.startsWith("=") ? f.substring(1) : f).append(SOH);
		}
		sb.append(STX);
		List<String[]> rows = new ArrayList<String[]>(section.subList(1, section.size()));
		if (params.containsKey("order_column") && params.containsKey("order_type")) {
			final int col = Integer.parseInt(params.get("order_column")) - 1;
			final int sign = Integer.parseInt(params.get("order_type"));
			rows.sort((x, y) -> Double.compare(sign * Double.parseDouble(x[col]), sign * Double.parseDouble(y[col])));
		}
		for (String[] row : rows) {
			for (int i = 0; i < fields.length; i++) {
				String echoed = fields[i].startsWith("=") ? null : params.get(fields[i]);
				sb.append(echoed != null ? echoed : i < row.length ? row[i] : "").append(SOH);
			}
			sb.append(STX);
		}
		return sb.toString();
	}

	private void answerHttp(InputStream in, OutputStream out) throws IOException {
		String[] requestLine = readLine(in).split(" ");
		Map<String, String> headers = new HashMap<String, String>();
		for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
			}
		}
		String path = requestLine.length > 1 ? requestLine[1].replaceFirst("\\?.*", "") : "/";
		if (!"POST".equals(requestLine[0])) {
			byte[] content = files.get(path);
			if (content == null) {
				respond(out, "404 Not Found", "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				respond(out, "200 OK", contentType(path), content);
			}
			return;
		}
		if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		String contentLength = headers.get("content-length");
		byte[] body = new byte[contentLength == null ? 0 : Integer.parseInt(contentLength)];
		new DataInputStream(in).readFully(body);
		if ("/Upmp/JsonMultiServlet".equals(path)) { // UnionPayUtil's order: its number is the query's orderNumber
			Map<String, String> query = new HashMap<String, String>();
			for (String pair : requestLine[1].replaceFirst("^[^?]*\\??", "").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			lastOrder = query;
			respond(out, "200 OK", "text/plain", query.getOrDefault("orderNumber", "").getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = headers.get("content-type");
		String boundary = type == null ? null : type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
		for (String part : boundary == null ? new String[0] : text.split(Pattern.quote("--" + boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0 || !part.substring(0, end).contains("name=\"file\"")) {
				continue;
			}
			Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
			String fileName = name.find() ? name.group(1).replaceAll("[^A-Za-z0-9._-]", "_") : "file";
			String stored;
			synchronized (this) {
				stored = "/upload/" + (++uploads) + "-" + fileName;
			}
			files.put(stored, part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
			respond(out, "200 OK", "text/plain; charset=UTF-8", (base + stored).getBytes(StandardCharsets.UTF_8));
			return;
		}
		respond(out, "400 Bad Request", "text/plain", "no part named file".getBytes(StandardCharsets.UTF_8));
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
		if (p.endsWith(".gif")) return "image/gif";
		if (p.endsWith(".apk")) return "application/vnd.android.package-archive";
		return "application/octet-stream";
	}

	private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
