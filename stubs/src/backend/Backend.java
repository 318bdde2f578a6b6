/*
 * Stand-in for the app's backend service (the server behind the *.example hosts, port 8080), which
 * cannot be reached here. This file is its HTTP side on the JDK's server: it listens on
 * 127.0.0.1:8080, takes the form and multipart POSTs the app sends under /jmcomicv2, /comicv2 or no
 * prefix, hands them to Store, and serves the stored files back by GET.
 *
 * Run by itself (from the project root): java -cp <classes>:<gson jar> backend.Backend
 * System properties: backend.files (files folder, default target/backend-files),
 * backend.seed (seed data, default stubs/backend/seed.json).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Backend {

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static boolean started;
	private static Store store;

	/** Starts the server once per JVM; while another server holds the port, each call tries again. */
	public static synchronized void ensureStarted() {
		if (started) return;
		HttpServer server;
		try {
			server = HttpServer.create();
			server.bind(new InetSocketAddress("127.0.0.1", 8080), 50);
		} catch (BindException e) {
			return;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		try {
			store = new Store(new File(System.getProperty("backend.files", "target/backend-files")),
					new File(System.getProperty("backend.seed", "stubs/backend/seed.json")));
		} catch (IOException e) {
			server.stop(0);
			throw new IllegalStateException("backend seed", e);
		}
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				Backend.handle(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "backend");
				t.setDaemon(true);
				return t;
			}
		}));
		// started from a daemon thread, the server's dispatcher thread is a daemon too: it does not keep a test JVM alive
		final HttpServer s = server;
		Thread t = new Thread(new Runnable() {
			public void run() {
				s.start();
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		started = true;
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("backend on http://127.0.0.1:8080/");
		Thread.currentThread().join();
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			for (String prefix : new String[] { "/jmcomicv2/", "/comicv2/" }) {
				if (path.startsWith(prefix)) {
					path = path.substring(prefix.length() - 1);
					break;
				}
			}
			path = path.substring(1);
			if (ex.getRequestMethod().equals("GET")) {
				File f = new File(store.files, path);
				if (path.length() == 0 || path.contains("..") || !f.isFile()) {
					send(ex, 404, "text/plain", "not found");
				} else {
					send(ex, 200, type(path), Files.readAllBytes(f.toPath()));
				}
				return;
			}
			byte[] body = readAll(ex);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> form = new LinkedHashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			if (ct != null && ct.startsWith("multipart/form-data")) {
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0], form, files);
			} else {
				form(body, form);
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			String reply = store.call(path, form, files, "http://" + (host != null ? host : "localhost:8080") + "/jmcomicv2/",
					ex.getRemoteAddress().getAddress().getHostAddress());
			if (reply == null) {
				send(ex, 404, "text/plain", "not found");
			} else {
				send(ex, 200, "application/json; charset=utf-8", reply);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	// ------------------------------------------------------------------ request bodies

	/**
	 * application/x-www-form-urlencoded. The app sends text either as UTF-8, or as UTF-8 bytes read back
	 * as ISO-8859-1 and then form-encoded (as ISO-8859-1 or once more as UTF-8); text() undoes each layer,
	 * so a field holds what the user typed.
	 */
	static void form(byte[] body, Map<String, String> form) {
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			if (pair.length() == 0) continue;
			int eq = pair.indexOf('=');
			form.put(text(unescape(eq < 0 ? pair : pair.substring(0, eq))), text(unescape(eq < 0 ? "" : pair.substring(eq + 1))));
		}
	}

	static byte[] unescape(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
					&& Character.digit(s.charAt(i + 2), 16) >= 0) {
				out.write(Character.digit(s.charAt(i + 1), 16) * 16 + Character.digit(s.charAt(i + 2), 16));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return out.toByteArray();
	}

	/** bytes as UTF-8 (ISO-8859-1 if they are not UTF-8), then while the text is UTF-8 bytes held as ISO-8859-1 chars, decode again */
	static String text(byte[] b) {
		String s = utf8(b);
		if (s == null) s = new String(b, StandardCharsets.ISO_8859_1);
		while (true) {
			boolean high = false, latin = true;
			for (int i = 0; i < s.length(); i++) {
				high |= s.charAt(i) >= 0x80;
				latin &= s.charAt(i) <= 0xff;
			}
			String again = high && latin ? utf8(s.getBytes(StandardCharsets.ISO_8859_1)) : null;
			if (again == null) return s;
			s = again;
		}
	}

	static String utf8(byte[] b) {
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b)).toString();
		} catch (CharacterCodingException e) {
			return null;
		}
	}

	/** multipart/form-data (httpmime): text parts go to form, parts with a filename to files */
	static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2); // CRLF before the delimiter
			String name = param(head, "name"), filename = param(head, "filename");
			if (name != null) {
				if (filename != null) {
					files.put(name, content);
				} else {
					form.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	static String param(String head, String key) {
		for (String line : head.split("\r\n")) {
			if (!line.toLowerCase().startsWith("content-disposition:")) continue;
			for (String p : line.split(";")) {
				p = p.trim();
				if (p.startsWith(key + "=")) return p.substring(key.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int r; (r = ex.getRequestBody().read(buf)) > 0;) out.write(buf, 0, r);
		return out.toByteArray();
	}

	// ------------------------------------------------------------------ replies

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static String type(String path) {
		return path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : path.endsWith(".mp3") ? "audio/mpeg"
				: path.endsWith(".zip") ? "application/zip" : path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
	}

	/** a w x h PNG of one RGB colour, for the seeded pictures */
	static byte[] png(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < h; y++) {
			z.write(0); // no filter
			for (int x = 0; x < w; x++) {
				z.write(rgb >> 16);
				z.write(rgb >> 8);
				z.write(rgb);
			}
		}
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
		chunk(out, "IHDR", ihdr.array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.ISO_8859_1));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
