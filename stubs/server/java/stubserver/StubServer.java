// Stand-in for the app's own back end (HttpUrlConfig.BASEURL, "index.php?r=default/...") and for
// the Ping++ charge server (YOUR_URL in PingPayUtil and OrderActivity): a small HTTP/1.1 server on
// 127.0.0.1, JDK only. This file is the transport and the API tests use; Backend.java answers.
package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
	private static StubServer shared;
	private final ServerSocket socket;
	private final String dataFile;
	private volatile Backend backend;
	private volatile boolean dropping;
	private final List<String> targets = new CopyOnWriteArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});

	/** Starts on 127.0.0.1 (port 0 = any free port) with the data file start(int, String) picks. */
	public static StubServer start(int port) throws IOException {
		return start(port, null);
	}

	/** dataFile null: system property stubserver.data, else stubs/server/data.json (from the working directory). */
	public static StubServer start(int port, String dataFile) throws IOException {
		return new StubServer(port, dataFile != null ? dataFile : System.getProperty("stubserver.data", "stubs/server/data.json"));
	}

	/**
	 * One server per JVM, on a free port, with community.baseurl and community.payurl set to it.
	 * Robolectric keeps app classes, and so HttpUrlConfig's URLs, from one test class to the next:
	 * call this before any app class loads, and reset() for fresh content.
	 */
	public static synchronized StubServer shared() throws IOException {
		if (shared == null) {
			shared = start(0);
			System.setProperty("community.baseurl", shared.baseUrl());
			System.setProperty("community.payurl", shared.payUrl());
		}
		return shared;
	}

	private StubServer(int port, String dataFile) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.dataFile = dataFile;
		reset();
		Thread acceptor = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "stub-server-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** Back to the starting content of the data file (accounts, tokens, codes, orders, bills...). */
	@SuppressWarnings("unchecked")
	public void reset() throws IOException {
		dropping = false;
		targets.clear();
		String text = new String(Files.readAllBytes(new File(dataFile).toPath()), StandardCharsets.UTF_8);
		backend = new Backend((Map<String, Object>) Json.parse(text), "http://127.0.0.1:" + socket.getLocalPort());
	}

	/** While on, each connection is closed unanswered, as a lost network would (reset() turns it off). */
	public void drop(boolean on) {
		dropping = on;
	}

	/** The request lines' targets (path and query) since the last reset, oldest first. */
	public List<String> targets() {
		return targets;
	}

	/** The app's BASEURL form: set it as system property community.baseurl. */
	public String baseUrl() {
		return backend.base + "/index.php?";
	}

	/** The charge endpoint: set it as system property community.payurl. */
	public String payUrl() {
		return backend.base + "/pay.php";
	}

	/** The SMS code last "sent" to this phone (null if none is pending). */
	public String lastSmsCode(String phone) {
		Backend b = backend;
		synchronized (b) {
			return b.codes.get(phone);
		}
	}

	/** The JSON of the last charge the pay route created (null if none). */
	public String lastCharge() {
		Backend b = backend;
		synchronized (b) {
			return b.lastCharge;
		}
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
		System.out.println("Stand-in back end: " + s.baseUrl());
		System.out.println("Stand-in pay URL:  " + s.payUrl());
		Thread.sleep(Long.MAX_VALUE);
	}

	private void serve(Socket s) {
		try (Socket sock = s) {
			if (dropping) return;
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			String line = readLine(in);
			int a = line.indexOf(' '), b = line.lastIndexOf(' ');
			if (a < 0) return;
			// The app sends ASCII raw (spaces too), so the target runs up to the last space.
			String method = line.substring(0, a);
			String target = b > a && line.startsWith("HTTP/", b + 1) ? line.substring(a + 1, b) : line.substring(a + 1);
			targets.add(target);
			Map<String, String> headers = new HashMap<>();
			for (String h; !(h = readLine(in)).isEmpty(); ) {
				int c = h.indexOf(':');
				if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				out.flush();
			}
			byte[] body = readBody(in, headers);
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Object[] reply = dispatch(method, path, q < 0 ? "" : target.substring(q + 1),
					headers.getOrDefault("content-type", ""), body);
			byte[] bytes = reply[2] instanceof byte[] ? (byte[]) reply[2] : reply[2].toString().getBytes(StandardCharsets.UTF_8);
			// Every status other than 200 goes out with the reason phrase Error, so a 404 is sent
			// as "404 Error" where HTTP's usual phrase is "Not Found". HTTP clients go by the
			// number, so the phrase does not change how they handle the reply.
			String head = "HTTP/1.1 " + reply[0] + (reply[0].equals(200) ? " OK" : " Error") + "\r\nContent-Type: " + reply[1]
					+ "\r\nContent-Length: " + bytes.length + "\r\nCache-Control: no-cache\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Returns {status, content type, String or byte[] body}. */
	private Object[] dispatch(String method, String path, String query, String type, byte[] body) {
		String json = "application/json; charset=utf-8";
		if (path.endsWith("/pay.php") && method.equals("POST")) {
			Object[] r = backend.pay(new String(body, StandardCharsets.UTF_8));
			return new Object[] {r[0], json, Json.write(r[1])};
		}
		if (path.endsWith("/index.php")) {
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(query, false, p);
			if (type.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.ISO_8859_1), true, p);
			} else if (type.startsWith("multipart/form-data")) {
				multipart(body, type, p, files);
			}
			Object r = backend.api(p, files);
			return r instanceof String ? new Object[] {200, "text/html; charset=utf-8", r} : new Object[] {200, json, Json.write(r)};
		}
		byte[] f = backend.file(path);
		if (f != null) return new Object[] {200, path.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", f};
		return new Object[] {404, "text/plain", "not found"};
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) break;
			if (c != '\r') b.write(c);
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
			while (!readLine(in).isEmpty()) ;
			return b.toByteArray();
		}
		String len = headers.get("content-length");
		return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len));
	}

	/** Query strings and form bodies. Percent escapes are decoded as UTF-8; any other char is kept as is. */
	private static void form(String s, boolean plusIsSpace, Map<String, String> p) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int e = pair.indexOf('=');
			p.put(decode(e < 0 ? pair : pair.substring(0, e), plusIsSpace), e < 0 ? "" : decode(pair.substring(e + 1), plusIsSpace));
		}
	}

	private static String decode(String s, boolean plusIsSpace) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+' && plusIsSpace) {
				b.write(' ');
			} else {
				b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	private static boolean isHex(String s, int i) {
		return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
	}

	/** multipart/form-data: text parts into p, file parts (those with a filename) into files. */
	private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> files) {
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // past the boundary and its CRLF
			int next = indexOf(body, delim, start);
			if (next < 0 || start > body.length) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (name != null) {
				if (filename != null) files.put(name, content);
				else p.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}
}
