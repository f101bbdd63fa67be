/*
 * Stand-in for the app's web API server, which can't be had here. It serves the files of a
 * data folder by path (404 for what isn't there) and takes device registrations at
 * /api/pushNotification/registerAndroid.htm, printing each and answering 200. A "Range:
 * bytes=from-[to]" request gets that part (206), or 416 when from lies past the end.
 * Run: java stubs/server/stubserver/WapiStubServer.java [port] [dir]  (8080, stubs/server/www)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

public class WapiStubServer implements HttpHandler {
	/** Every request seen, as path?query, in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final File root;
	private final HttpServer server;

	public WapiStubServer(int port, File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(query == null ? path : path + "?" + query);
		File file = new File(root, path);
		byte[] body;
		int status = 200;
		if (path.equals("/api/pushNotification/registerAndroid.htm")) {
			System.out.println("registered device: " + query);
			body = "OK".getBytes();
		} else if (!path.contains("..") && file.isFile()) {
			body = Files.readAllBytes(file.toPath());
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=")) {
				String[] ends = range.substring(6).split("-", -1);
				int from = Integer.parseInt(ends[0]);
				int to = ends[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(ends[1]), body.length - 1);
				status = from < body.length ? 206 : 416;
				body = from < body.length ? Arrays.copyOfRange(body, from, to + 1) : new byte[0];
			}
		} else {
			status = 404;
			body = "Not Found".getBytes();
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File root = new File(args.length > 1 ? args[1] : "stubs/server/www");
		new WapiStubServer(port, root);
		System.out.println("web API stub serving " + root + " on http://localhost:" + port);
	}
}
