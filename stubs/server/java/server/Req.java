// Replacement server standing in for the app's backend: one parsed request (query, form or multipart body, headers).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
	final Store store;
	final HttpExchange ex;
	/** Request parameters: the query string, or a form / multipart body (first value of each name). */
	final Map<String, String> params = new LinkedHashMap<>();
	/** Multipart file parts by name. */
	final Map<String, byte[]> files = new HashMap<>();

	Req(HttpExchange ex, Store store) throws IOException {
		this.ex = ex;
		this.store = store;
		parseForm(ex.getRequestURI().getRawQuery());
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim().replace("\"", ""));
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8));
			}
		}
	}

	/** The parameter, or null when it was not sent. */
	String p(String name) {
		return params.get(name);
	}

	/** The parameter, or "" when it was not sent. */
	String s(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	int i(String name, int def) {
		try {
			return (int) Double.parseDouble(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** "http://host:port" as the client addressed this server, for absolute URLs in answers. */
	String base() {
		String host = header("Host");
		return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
	}

	/** A copy of the parameters with the device headers, as kept for what clients send. */
	Map<String, String> record() {
		Map<String, String> m = new LinkedHashMap<>(params);
		if (header("IMEI") != null) m.put("IMEI", header("IMEI"));
		if (header("CID") != null) m.put("CID", header("CID"));
		return m;
	}

	private void parseForm(String raw) {
		if (raw == null) return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
			params.putIfAbsent(k, v);
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // the CRLF before the delimiter
			byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
			System.arraycopy(body, headEnd + 4, data, 0, data.length);
			String name = attr(head, "name");
			if (name != null) {
				if (attr(head, "filename") != null) files.put(name, data);
				else params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) i = head.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
