package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend (TCommUtil.ServiceURL): a loopback HTTP server answering the app's paths from an
 * in-memory {@link Store} (see {@link Api}), serving img/&lt;key&gt; and small HTML pages.
 */
public class StubServer {

	/** All server data; lock it (synchronized) when reading from another thread. */
	public final Store store = new Store();
	private final Api api = new Api(store);
	private HttpServer http;

	/** Starts a server on 127.0.0.1:port (0 = a free port), with the seed data loaded. */
	public static StubServer start(int port) throws IOException {
		final StubServer server = new StubServer();
		server.store.load(StubServer.class.getResourceAsStream("seed.tsv"));
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.serve(exchange);
			}
		});
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Runs the server on args[0] (default 8080) until killed. */
	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("woniu stand-in server at http://127.0.0.1:" + server.port() + "/");
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			byte[] body = readAll(ex.getRequestBody());
			if (path.startsWith("img/")) {
				byte[] img;
				synchronized (store) {
					img = store.images.get(path.substring(4));
				}
				send(ex, img == null ? 404 : 200, "application/octet-stream", img == null ? new byte[0] : img);
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			decode(ex.getRequestURI().getRawQuery(), params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, files);
			} else {
				decode(new String(body, StandardCharsets.UTF_8), params);
			}
			Object reply;
			synchronized (store) {
				reply = api.handle(path, params, files, "http://127.0.0.1:" + port() + "/");
			}
			if (reply == null) {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (reply instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
			} else {
				StringBuilder sb = new StringBuilder();
				json(reply, sb);
				send(ex, 200, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	/** Adds the pairs of a URL-encoded (UTF-8) string "k=v&amp;k2=v2". */
	private static void decode(String s, Map<String, String> params) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	/** Splits a multipart/form-data body: parts with a filename go to files, the others to params. */
	private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> files) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int next = indexOf(body, sep, at + sep.length);
			int head = indexOf(body, gap, at);
			if (next < 0 || head < 0 || head > next) {
				return;
			}
			String headers = new String(body, at, head - at, StandardCharsets.UTF_8);
			Matcher m = NAME.matcher(headers);
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			if (m.find()) {
				if (headers.contains("filename=")) {
					files.put(m.group(1), data);
				} else {
					params.put(m.group(1), new String(data, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** Writes Map / List / Number / null / anything else (as a JSON string). */
	private static void json(Object o, StringBuilder sb) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			String comma = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(comma);
				json(String.valueOf(e.getKey()), sb);
				sb.append(':');
				json(e.getValue(), sb);
				comma = ",";
			}
			sb.append('}');
		} else if (o instanceof List) {
			sb.append('[');
			String comma = "";
			for (Object item : (List<?>) o) {
				sb.append(comma);
				json(item, sb);
				comma = ",";
			}
			sb.append(']');
		} else if (o instanceof Number) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
