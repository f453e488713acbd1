/*
 * Serves classpath resources under /site over HTTP on the loopback address, with one handler for
 * every path. The port is picked by the system at creation, and url builds addresses from it. The
 * handler rewrites the {site} placeholder in text resources and answers 404 for missing ones.
 */
package uk.co.mivotor.seospider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The small site of src/test/resources/site served on loopback: /old-page redirects to
 * /about.html, /slow answers the start page after five seconds, what is not there answers 404;
 * {site} in an .xml or .txt file is the site's own address.
 */
public final class TestSite implements AutoCloseable {

	private final HttpServer server;

	public TestSite() throws IOException {
		// Port 0 lets the system choose a free port, and backlog 0 takes the system default; url
		// reads the real port back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/old-page")) {
			exchange.getResponseHeaders().add("Location", "/about.html");
			// A length of -1 means the redirect is sent with no body.
			exchange.sendResponseHeaders(301, -1);
			exchange.close();
			return;
		}
		if (path.equals("/slow")) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// After the wait, the request is served as if it were for the start page.
			path = "/";
		}
		// For example / becomes /site/index.html and /about.html becomes /site/about.html.
		String resource = "/site" + (path.equals("/") ? "/index.html" : path);
		try (InputStream in = TestSite.class.getResourceAsStream(resource)) {
			// A missing resource leaves in null; the body becomes Not found, and further down the
			// status is 404 and the type text/plain.
			byte[] body = in == null ? "Not found".getBytes() : in.readAllBytes();
			if (resource.endsWith(".xml") || resource.endsWith(".txt")) {
				body = new String(body, StandardCharsets.UTF_8).replace("{site}", url("")).getBytes(StandardCharsets.UTF_8);
			}
			String type = resource.endsWith(".png") ? "image/png" : resource.endsWith(".xml") ? "application/xml"
					: resource.endsWith(".txt") || in == null ? "text/plain" : "text/html; charset=utf-8";
			exchange.getResponseHeaders().add("Content-Type", type);
			exchange.sendResponseHeaders(in == null ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	@Override
	public void close() {
		// Stops at once, without waiting for open exchanges.
		server.stop(0);
	}
}
