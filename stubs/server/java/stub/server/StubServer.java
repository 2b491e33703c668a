package stub.server;

// Stand-in for the app's backend servers (none exists): serves Backend on port 8095, and on 80 (image and web hosts) when it can bind it
// (-Dstub.ports=8095,80 changes them; -Dstub.data the seed file).

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.util.regex.*;

import static java.nio.charset.StandardCharsets.*;

public class StubServer {
	static final String[] PORTS = System.getProperty("stub.ports", "8095,80").split(",");
	static boolean started;

	public static void main(String[] a) throws Exception {
		start();
		Thread.currentThread().join();
	}

	/** starts the stand-in once per JVM; a port already taken (e.g. by another Robolectric sandbox) counts as started */
	public static synchronized void start() throws Exception {
		if (started) return;
		Backend.load();
		Thread t = new Thread(() -> {
			for (String port : PORTS)
				try {
					HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(port)), 50);
					s.createContext("/", StubServer::handle);
					s.start();
				} catch (IOException e) {
					System.err.println("stub server: port " + port + ": " + e);
				}
		});
		t.setDaemon(true); // the servers' threads inherit it, so they never keep a test JVM alive
		t.start();
		t.join();
		started = true;
	}

	/** GET http://127.0.0.1:8095/path?kv as JSON; works from any class loader. Hooks: stub/state, stub/reset, stub/pay(orderNo), stub/set(table,key,id,field,value; an object such as version: table,field,value) */
	public static JsonObject get(String path, String... kv) throws IOException {
		StringBuilder u = new StringBuilder("http://127.0.0.1:" + PORTS[0] + "/" + path + "?");
		for (int i = 0; i < kv.length; i += 2) u.append(URLEncoder.encode(kv[i], UTF_8)).append('=').append(URLEncoder.encode(kv[i + 1], UTF_8)).append('&');
		try (InputStream in = new URL(u.toString()).openStream()) {
			return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
		}
	}

	public static JsonObject state() throws IOException { return get("stub/state"); }

	public static void reset() throws IOException { get("stub/reset"); }

	static Object hook(String name, Backend.Req q) throws Exception {
		synchronized (Backend.class) {
			switch (name) {
				case "state": return Backend.db;
				case "reset": Backend.load(); return new JsonObject();
				case "pay": return Backend.obj("paid", Backend.settle(q.p("orderNo"), true));
				case "set":
					JsonObject r = Backend.db.get(q.p("table")).isJsonObject() ? Backend.db.getAsJsonObject(q.p("table")) : Backend.find(q.p("table"), q.p("key"), q.p("id"));
					if (r != null) r.addProperty(q.p("field"), q.p("value"));
					return Backend.obj("row", r);
				default: return null;
			}
		}
	}

	static void handle(HttpExchange x) throws IOException {
		try {
			Backend.Req q = new Backend.Req();
			String raw = x.getRequestURI().getRawQuery(), path = x.getRequestURI().getPath().replaceFirst("^/+", ""), ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			q.raw = raw == null ? "" : raw;
			form(q, q.raw);
			byte[] body = x.getRequestBody().readAllBytes();
			if (ct.contains("multipart") || new String(body, ISO_8859_1).startsWith("--")) multipart(q, body, ct);
			else form(q, new String(body, UTF_8));
			Object r = path.startsWith("api/api/") ? Backend.api(path.substring(8), q) : path.startsWith("stub/") ? hook(path.substring(5), q) : Backend.file(path, q);
			if (r == null) {
				x.sendResponseHeaders(404, -1);
				return;
			}
			byte[] out = r instanceof byte[] ? (byte[]) r : r.toString().getBytes(UTF_8);
			String type = r instanceof String ? "text/html; charset=UTF-8" : r instanceof JsonElement ? "application/json; charset=UTF-8"
					: path.contains("Down/") ? "application/vnd.android.package-archive" : URLConnection.guessContentTypeFromName(path);
			x.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
			x.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			x.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
			x.sendResponseHeaders(500, -1);
		} finally {
			x.close();
		}
	}

	/** query string or urlencoded body; for a repeated key the last non-empty value wins */
	static void form(Backend.Req q, String s) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) put(q, URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	static void put(Backend.Req q, String k, String v) {
		if (!v.isEmpty() || !q.p.containsKey(k)) q.p.put(k, v);
	}

	/** multipart/form-data as HttpPostParamsUtil writes it: text parts into params, file parts (with filename) into q.f */
	static void multipart(Backend.Req q, byte[] body, String ct) {
		String s = new String(body, ISO_8859_1), b = ct.contains("boundary=") ? "--" + ct.replaceAll(".*boundary=\"?([^\";]+).*", "$1") : s.substring(0, Math.max(0, s.indexOf("\r\n")));
		for (String part : s.split(Pattern.quote(b))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher n = Pattern.compile("(?i);\\s*name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
			if (!n.find()) continue;
			String data = part.substring(h + 4, Math.max(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0)));
			if (part.substring(0, h).toLowerCase().contains("filename=")) q.f.put(n.group(1), data.getBytes(ISO_8859_1));
			else put(q, n.group(1), new String(data.getBytes(ISO_8859_1), UTF_8));
		}
	}
}
