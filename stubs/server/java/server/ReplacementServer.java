// Replacement server standing in for the app's backend (which cannot be had): answers the app's
// requests on /search.c, /biz.c, /user.c, /platform.c, ... and serves images, APKs and notice pages.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class ReplacementServer {
	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;

	private ReplacementServer(HttpServer http, Store store) {
		this.http = http;
		this.store = store;
		this.pool = Executors.newFixedThreadPool(4);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with the data in stubs/server/data. */
	public static ReplacementServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		Store store = new Store(Paths.get("stubs/server/data"));
		return new ReplacementServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), store);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public Store getStore() {
		return store;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		ReplacementServer s = start(18080);
		System.out.println("replacement server on http://127.0.0.1:" + s.getPort());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req r = new Req(ex, store);
			String xml;
			synchronized (store) {
				if (path.startsWith("/img/")) {
					image(ex, r, path.substring(4));
					return;
				} else if (path.startsWith("/apk/")) {
					send(ex, 200, "application/vnd.android.package-archive", apk(path));
					return;
				} else if (path.startsWith("/notice/") || path.startsWith("/tuan/") || path.startsWith("/youhui/")) {
					String html = path.startsWith("/tuan/") ? TuanPath.page(r, path)
							: path.startsWith("/youhui/") ? YouhuiPath.page(r, path) : Platform.noticePage(r, path);
					send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
					return;
				} else if (path.equals("/about.html") || path.equals("/download") || path.equals("/appstore")) {
					send(ex, 200, "text/html; charset=utf-8", Platform.appPage(r, path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				switch (path) {
					case "/platform.c": xml = Platform.handle(r); break;
					case "/search.c": xml = Search.handle(r); break;
					case "/biz.c": xml = BizPath.handle(r); break;
					case "/user.c": xml = UserPath.handle(r); break;
					case "/tuanju.c": xml = TuanPath.handle(r); break;
					case "/youhui.c": xml = YouhuiPath.handle(r); break;
					case "/traffic.c": xml = TrafficPath.handle(r); break;
					case "/coop.c": xml = CoopPath.handle(r); break;
					default: xml = null;
				}
			}
			if (xml == null) send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			else send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static String unknown(Req r) {
		return Xml.error(400, "未知请求:" + r.s("m"));
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** /img/pic, /img/actpic (?picid=&type=) and the other image paths: an uploaded picture, or a solid PNG. */
	private void image(HttpExchange ex, Req r, String path) throws IOException {
		String id = r.p("picid") != null ? r.p("picid") : path;
		Store.Pic up = store.pic(id);
		if (up != null && up.data != null) {
			boolean png = up.data.length > 3 && up.data[1] == 'P' && up.data[2] == 'N' && up.data[3] == 'G';
			send(ex, 200, png ? "image/png" : "image/jpeg", up.data);
			return;
		}
		int type = r.i("type", 8);
		int w = type == 0 ? 320 : type == 2 ? 240 : 80, h = type == 0 ? 240 : type == 2 ? 180 : 80;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((id.hashCode() & 0xffff) / 65535f, 0.5f, 0.85f);
		for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		send(ex, 200, "image/png", out.toByteArray());
	}

	/** A small stand-in package for /apk/NAME.apk. */
	private static byte[] apk(String path) {
		byte[] name = path.getBytes(StandardCharsets.UTF_8);
		byte[] b = new byte[2048];
		b[0] = 'P';
		b[1] = 'K';
		b[2] = 3;
		b[3] = 4;
		System.arraycopy(name, 0, b, 4, Math.min(name.length, b.length - 4));
		return b;
	}
}
