package quote;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chart quote server, which can't be had: the HTTP server that com.talvirex.net.ENOCommServ
 * posts ENO requests to. On loopback it answers tc_mfuncno=31000 (tc_sfuncno 10 code lookup, 1 intraday,
 * 2 candles, 4 quote fields) with TCRS bodies (the text format com.talvirex.utils.TCRS reads), header
 * "ETag: 0,tc_packageid,0,0" (a result, uncompressed, unencrypted). Anything it has no data for gets an
 * error record set.
 *
 * Data file (UTF-8): "[10]" then the lookup record set (first column the code; a request gets the rows whose
 * code starts with its pattern); "[sfuncno code]" then the record sets sent as they stand for that code.
 * Lines starting with "#" and blank lines are skipped.
 *
 * Run: java -cp target/classes quote.QuoteServer PORT DATAFILE  (the app reads loginConfig servletAddr/servletPort)
 */
public class QuoteServer {

	private final ServerSocket serverSocket;
	private final Map<String, List<String>> sections = new HashMap<String, List<String>>();

	private QuoteServer(int port, String dataFile) throws IOException {
		List<String> section = null;
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (line.startsWith("[") && line.endsWith("]")) {
				section = new ArrayList<String>();
				sections.put(line.substring(1, line.length() - 1).trim(), section);
			} else if (section != null && line.length() > 0 && !line.startsWith("#")) {
				section.add(line);
			}
		}
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** port 0 takes a free one */
	public static QuoteServer start(int port, String dataFile) throws IOException {
		final QuoteServer server = new QuoteServer(port, dataFile);
		daemon(new Runnable() {
			public void run() {
				server.accept();
			}
		});
		return server;
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		QuoteServer server = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("quote stand-in on 127.0.0.1:" + server.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "QuoteServer");
		t.setDaemon(true);
		t.start();
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket s = serverSocket.accept();
				daemon(new Runnable() {
					public void run() {
						serve(s);
					}
				});
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** HTTP requests on one connection until it closes */
	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			boolean keepAlive = true;
			while (keepAlive) {
				String requestLine = readLine(in);
				if (requestLine == null) {
					break;
				}
				int length = 0;
				keepAlive = false;
				for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in)) {
					String lower = h.toLowerCase();
					if (lower.startsWith("content-length:")) {
						length = Integer.parseInt(h.substring(15).trim());
					} else if (lower.startsWith("connection:")) {
						keepAlive = lower.contains("keep-alive");
					}
				}
				byte[] body = new byte[length];
				for (int n = 0; n < length;) {
					int r = in.read(body, n, length - n);
					if (r < 0) {
						throw new IOException("short body");
					}
					n += r;
				}
				String target = requestLine.split(" ")[1];
				Map<String, String> params = new HashMap<String, String>();
				parse(target.indexOf('?') >= 0 ? target.substring(target.indexOf('?') + 1) : "", params);
				parse(new String(body, StandardCharsets.UTF_8), params);
				byte[] answer = answer(params).getBytes(StandardCharsets.UTF_8);
				String pkg = params.containsKey("tc_packageid") ? params.get("tc_packageid") : "0";
				String head = "HTTP/1.1 200 OK\r\nETag: 0," + pkg + ",0,0\r\nContent-Type: text/plain; charset=UTF-8\r\n"
						+ "Content-Length: " + answer.length + "\r\nConnection: " + (keepAlive ? "keep-alive" : "close") + "\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.ISO_8859_1));
				out.write(answer);
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closing
			}
		}
	}

	private static void parse(String query, Map<String, String> params) {
		for (String p : query.split("&")) {
			int eq = p.indexOf('=');
			if (eq > 0) {
				params.put(p.substring(0, eq).toLowerCase(), p.substring(eq + 1));
			}
		}
	}

	private String answer(Map<String, String> params) {
		if (!"31000".equals(params.get("tc_mfuncno"))) {
			return error("不支持的功能号 " + params.get("tc_mfuncno"));
		}
		String sfuncno = params.get("tc_sfuncno");
		StringBuilder sb = new StringBuilder();
		if ("10".equals(sfuncno)) {
			List<String> lookup = sections.get("10");
			String pattern = String.valueOf(params.get("pattern")).toUpperCase();
			for (int i = 0; lookup != null && i < lookup.size(); i++) {
				if (i < 2 || lookup.get(i).toUpperCase().startsWith(pattern)) {
					sb.append(lookup.get(i)).append('\n');
				}
			}
		} else {
			List<String> sets = sections.get(sfuncno + " " + params.get("code"));
			for (int i = 0; sets != null && i < sets.size(); i++) {
				sb.append(sets.get(i)).append('\n');
			}
		}
		return sb.length() > 0 ? sb.toString() : error("无数据：tc_sfuncno=" + sfuncno + " code=" + params.get("code"));
	}

	private static String error(String msg) {
		return "@!\nerrmsg:S\n" + msg + "\n";
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b != '\n'; b = in.read()) {
			if (b < 0) {
				return line.size() > 0 ? line.toString("ISO-8859-1") : null;
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString("ISO-8859-1");
	}
}
