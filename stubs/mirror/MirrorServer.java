/*
 * Stand-in for the app's two movie data mirrors, web servers that cannot be reached here: a small
 * HTTP file server on a free loopback port. A POST or GET gets the file at the request's path
 * under the data folder it is given, anything else a 404 with a plain text body. A request in
 * proxy form (an absolute URL) is answered by its path too, so the thumbnail URLs that the app
 * names reach it when the JVM's http.proxyHost and http.proxyPort point at it.
 */
package mirror;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MirrorServer {

	/** Starts serving dataDir; the port is server.getAddress().getPort(). */
	public static HttpServer start(final File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				exchange.getRequestBody().readAllBytes();
				String method = exchange.getRequestMethod();
				File file = new File(dataDir, exchange.getRequestURI().getPath());
				int status = 200;
				byte[] body;
				if ((method.equals("GET") || method.equals("POST")) && file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				} else {
					status = 404;
					body = "404 Not Found".getBytes(StandardCharsets.UTF_8);
				}
				exchange.sendResponseHeaders(status, body.length);
				OutputStream os = exchange.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		return server;
	}
}
