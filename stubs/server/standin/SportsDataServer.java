// Stand-in for the app's sports data server: HTTP, routing, query parsing and JSON.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the calls of the app's WebService and services/* interfaces under the service paths
 * ApiConfig names, and the web pages the app opens. The path is the method name; query names
 * match without regard to case, as on the real (WCF) server.
 */
public final class SportsDataServer {

	static final String MAIN = "/sportsdata/SportsDataService.svc/", IP = "/sportsdata/IPLocation.svc/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	interface Handler { Object handle(Req q) throws Exception; }

	private record Route(String verbs, Handler handler) {}

	/** An answer with another status; the message is the plain-text body. */
	static final class Http extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int code;
		Http(int code, String message) { super(message); this.code = code; }
	}

	record Page(String html) {}

	static Http notFound(String what) { return new Http(404, what + " not found"); }

	/** The value, or a 404 naming what was asked for. */
	static <T> T must(T value, String what) {
		if (value == null) throw notFound(what);
		return value;
	}

	private final Map<String, Route> routes = new HashMap<>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(8);
	final Data data = new Data();

	private SportsDataServer(HttpServer http) {
		this.http = http;
		Games.register(this, data);
		GameDetails.register(this, data);
		Leagues.register(this, data);
		Users.register(this, data);
		Picks.register(this, data);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
	}

	public static SportsDataServer start(int port) throws IOException {
		SportsDataServer server = new SportsDataServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		server.http.start();
		return server;
	}

	public String hostAndPort() { return "127.0.0.1:" + http.getAddress().getPort(); }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		SportsDataServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Sports data stand-in listening on http://" + server.hostAndPort() + MAIN);
		System.out.println("Run the app with -Dsportsdata.host=" + server.hostAndPort());
	}

	void get(Handler h, String... names) { on("GET", h, names); }
	void post(Handler h, String... names) { on("POST", h, names); }
	void delete(Handler h, String... names) { on("DELETE", h, names); }

	void on(String verbs, Handler h, String... names) {
		for (String name : names) routes.put(name.toLowerCase(Locale.ROOT), new Route(verbs, h));
	}

	private void serve(HttpExchange ex) throws IOException {
		Req q = null;
		int status;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			q = new Req(ex);
			String path = ex.getRequestURI().getRawPath();
			String name = path.substring(path.lastIndexOf('/') + 1), base = path.substring(0, path.lastIndexOf('/') + 1);
			Object result;
			synchronized (data) {
				if (path.endsWith(".aspx") || path.endsWith(".htm") || path.startsWith("/news/")) {
					result = Picks.page(data, path, q);
				} else {
					// The IP location service only answers the region call, which only it serves.
					boolean ip = name.equalsIgnoreCase("getRegionAdSegment");
					boolean known = ip ? base.equals(IP) : base.equals(MAIN);
					Route route = known ? routes.get(name.toLowerCase(Locale.ROOT)) : null;
					if (route == null) throw new Http(404, "Endpoint not found: " + path);
					if (!route.verbs.contains(q.method)) throw new Http(405, "Method not allowed");
					q.name = name;
					result = route.handler.handle(q);
				}
			}
			status = q.status;
			if (result instanceof Page page) {
				type = "text/html; charset=utf-8";
				out = page.html.getBytes(StandardCharsets.UTF_8);
			} else {
				out = result == null ? new byte[0] : GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = e instanceof Http h ? h.code : e instanceof NumberFormatException || e instanceof java.time.DateTimeException ? 400 : 500;
			type = "text/plain; charset=utf-8";
			out = String.valueOf(e instanceof Http ? e.getMessage() : e).getBytes(StandardCharsets.UTF_8);
		}
		if (q != null) q.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		ex.getResponseHeaders().set("Content-Type", type);
		boolean empty = status == 204 || out.length == 0;
		ex.sendResponseHeaders(status, empty ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			if (!empty) os.write(out);
		}
		ex.close();
	}

	/** One request: its query (keys in lower case), body, caller, and the status and headers to answer with. */
	static final class Req {
		final String method, host, body;
		final InetAddress remote;
		final Map<String, String> query = new HashMap<>(), headers = new LinkedHashMap<>();
		String name;
		int status = 200;

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			remote = ex.getRemoteAddress().getAddress();
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			parse(ex.getRequestURI().getRawQuery());
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) parse(body);
		}

		private void parse(String raw) {
			if (raw == null || raw.isEmpty()) return;
			for (String part : raw.split("&")) {
				int eq = part.indexOf('=');
				query.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
						eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}

		/** An optional text parameter; null when absent or empty. */
		String so(String key) {
			String v = query.get(key.toLowerCase(Locale.ROOT));
			return v == null || v.isEmpty() ? null : v;
		}

		String s(String key) {
			String v = so(key);
			if (v == null) throw new Http(400, "Missing parameter " + key);
			return v;
		}

		Integer io(String key) {
			String v = so(key);
			return v == null || v.equals("null") ? null : Integer.valueOf(v.trim());
		}

		int i(String key) {
			Integer v = io(key);
			if (v == null) throw new Http(400, "Missing parameter " + key);
			return v;
		}

		int i(String key, int dflt) {
			Integer v = io(key);
			return v == null ? dflt : v;
		}

		/** 1 or true. */
		boolean flag(String key) {
			String v = so(key);
			return v != null && (v.equals("1") || v.equalsIgnoreCase("true"));
		}

		List<Integer> ids(String key) { return idList(so(key)); }

		void header(String k, String v) { headers.put(k, v); }
	}

	/** Ids joined by commas; empty for none. */
	static List<Integer> idList(String text) {
		List<Integer> ids = new ArrayList<>();
		if (text != null) for (String p : text.split(",")) if (!p.isBlank()) ids.add(Integer.valueOf(p.trim()));
		return ids;
	}

	/** A JSON object: field names to values, in order; null values are left out when written. */
	static final class J extends LinkedHashMap<String, Object> {
		private static final long serialVersionUID = 1L;
	}

	/** A JSON object from key/value pairs. */
	static J o(Object... kv) {
		J m = new J();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static double r3(double v) { return Math.round(v * 1000) / 1000.0; }
}
