package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's server (app-server.example), which cannot be had here. It listens on
 * this machine only; the JVM settings http.proxyHost/http.proxyPort point the app's fixed host
 * at it. Every request is recorded as "METHOD path body" (body URL-encoded as sent);
 * GET /recorded gives the records back, one a line.
 * Run alone: java stubs/appserver/AppServer.java [port]
 */
public class AppServer {

	private final HttpServer server;
	private final List<String> records = new ArrayList<String>();

	public AppServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public AppServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<String> getRecords() {
		return new ArrayList<String>(records);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		String response;
		if ("GET".equals(exchange.getRequestMethod()) && "/recorded".equals(path)) {
			response = String.join("\n", getRecords()) + "\n";
		} else {
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			synchronized (this) {
				records.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " " + body);
				notifyAll();
			}
			response = "ok\n";
		}
		byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * Waits up to timeoutMillis for a record containing text.
	 * @return that record, null if none came
	 */
	public synchronized String await(String text, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			for (String record : records) {
				if (record.contains(text))
					return record;
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return null;
			wait(left);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
		new AppServer(port).start();
		System.out.println("app server stand-in on 127.0.0.1:" + port);
	}
}
