/*
 * Stand-in for the app's shop server (the real one can't be had). It answers every request of the
 * app by its path, whatever the host. It listens as an HTTP proxy: plain requests arrive in
 * absolute form (http://host/path) and are passed to the HTTP listener; CONNECT (the app's https
 * request) is tunnelled to the HTTPS listener, whose self-signed key for the *.example hosts is in
 * stubs/server/shop.p12. The shop itself (state and answers) is server.Shop.
 * Run alone: java -cp target/classes server.ShopServer [port]   (from the project root)
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class ShopServer {
	public static final String KEYSTORE = "stubs/server/shop.p12";
	public static final String KEYSTORE_PASSWORD = "shopstub";
	private static final String[] PROPS = { "http.proxyHost", "http.proxyPort", "https.proxyHost",
			"https.proxyPort", "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword" };

	private static ShopServer running;
	private static SSLSocketFactory previousFactory;

	final Shop shop;
	private final ServerSocket front;
	private final HttpServer http;
	private final HttpsServer https;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "shop-server");
		t.setDaemon(true);
		return t;
	});

	private ShopServer(int port) throws Exception {
		shop = new Shop(new File(Shop.DATA_FILE));
		InetAddress lo = InetAddress.getLoopbackAddress();
		SSLContext ssl = sslContext();
		http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
		https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", this::serve);
			s.setExecutor(pool);
			s.start();
		}
		front = new ServerSocket(port, 50, lo);
		pool.execute(this::acceptLoop);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
	}

	/** Starts the stand-in on a free port (or returns the running one's port) and points the JVM at it. */
	public static int start() {
		return start(0);
	}

	public static synchronized int start(int port) {
		try {
			if (running == null) {
				previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
				running = new ShopServer(port);
			}
		} catch (Exception e) {
			throw new IllegalStateException("shop server stand-in did not start", e);
		}
		String p = String.valueOf(running.front.getLocalPort());
		String[] values = { "127.0.0.1", p, "127.0.0.1", p, new File(KEYSTORE).getAbsolutePath(), KEYSTORE_PASSWORD };
		for (int i = 0; i < PROPS.length; i++) {
			System.setProperty(PROPS[i], values[i]);
		}
		return running.front.getLocalPort();
	}

	/**
	 * Stops it. The proxy setting stays, so the app's requests now find no server, as when the shop is
	 * down; the next start reads the data file afresh and points the setting at its new port.
	 */
	public static synchronized void stop() {
		if (running == null) {
			return;
		}
		running.http.stop(0);
		running.https.stop(0);
		try {
			running.front.close();
		} catch (IOException ignored) {
		}
		running.pool.shutdownNow();
		running = null;
		HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
	}

	/** The shop staff's part, for tests: ships a paid goods order (by id) so its receipt can be confirmed. */
	public static synchronized boolean shipOrder(String orderId) {
		synchronized (running.shop) {
			return running.shop.ship(orderId);
		}
	}

	/** The user's part, for tests: the last code the shop sent to a phone number or email address (the SMS or e-mail received). */
	public static synchronized String sentCode(String address) {
		synchronized (running.shop) {
			return running.shop.sentCode(address);
		}
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Shop server stand-in: proxy at 127.0.0.1:" + port
				+ " (try: curl -x http://127.0.0.1:" + port + " http://www.shop.example/Public/json/index_json.txt)");
		Thread.currentThread().join();
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(KEYSTORE)) {
			ks.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(ks);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	// ---- proxy front: CONNECT goes to the HTTPS listener, anything else to the HTTP listener ----

	private void acceptLoop() {
		while (!front.isClosed()) {
			try {
				Socket s = front.accept();
				pool.execute(() -> relay(s));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void relay(Socket client) {
		try {
			InputStream in = client.getInputStream();
			String first = readLine(in);
			Socket inner;
			if (first.startsWith("CONNECT ")) {
				while (!readLine(in).isEmpty()) {
				}
				inner = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			} else {
				inner = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
				inner.getOutputStream().write((first + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			}
			pool.execute(() -> pipe(inner, client));
			pipe(client, inner);
		} catch (IOException e) {
			close(client);
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) {
				throw new IOException("closed");
			}
			if (c != '\r') {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			close(to);
			close(from);
		}
	}

	private static void close(Socket s) {
		try {
			s.close();
		} catch (IOException ignored) {
		}
	}

	// ---- one request: parameters from path segments, query and body; the answer from Shop ----

	private void serve(HttpExchange ex) throws IOException {
		Shop.Reply r;
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> params = new LinkedHashMap<>();
			String[] seg = path.split("/");
			// ThinkPHP style: /index.php/App/<Module>/<action>/key/value/...
			for (int i = 5; i + 1 < seg.length; i += 2) {
				params.put(decode(seg[i]), decode(seg[i + 1]));
			}
			if (seg.length > 5 && seg.length % 2 == 0) {
				params.put(decode(seg[seg.length - 1]), "");
			}
			form(params, ex.getRequestURI().getRawQuery());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			byte[] file = null;
			if (type.startsWith("multipart/")) {
				file = multipartFile(body);
			} else {
				form(params, new String(body, StandardCharsets.UTF_8));
			}
			synchronized (shop) {
				r = shop.handle(ex.getRequestMethod(), path, params, file, body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			r = new Shop.Reply(500, "text/plain", new byte[0]);
		}
		try (ex) {
			ex.getResponseHeaders().set("Content-Type", r.type());
			ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
			ex.getResponseBody().write(r.body());
		}
	}

	/** k=v&k=v; a value that is not valid URL encoding (the app sends some values raw) is kept as sent. */
	private static void form(Map<String, String> params, String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				String v = decode(kv.substring(eq + 1));
				String k = decode(kv.substring(0, eq));
				if (!v.isEmpty() || !params.containsKey(k)) {
					params.put(k, v);
				}
			}
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** The bytes of the file part of a multipart/form-data body (the app sends one part). */
	private static byte[] multipartFile(byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int name = text.indexOf("filename="), head = text.indexOf("\r\n\r\n", Math.max(name, 0)), end = text.lastIndexOf("\r\n--");
		return name < 0 || head < 0 || end < head + 4 ? null : Arrays.copyOfRange(body, head + 4, end);
	}
}
