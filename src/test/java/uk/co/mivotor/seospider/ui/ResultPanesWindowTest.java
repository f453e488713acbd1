package uk.co.mivotor.seospider.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.runDriver;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.tail;
import static uk.co.mivotor.seospider.ui.MainWindowStartTest.value;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import uk.co.mivotor.seospider.TestSite;

/**
 * The window's result panes (ResultPanesDriver): URL Details shows the HTTP version the server
 * answered with, the canonical of the start page and no pagination rows it doesn't have; the Internal
 * tab's tree view shows the crawl and its Filter Total, also after its filter changes; the depth
 * table of a crawl of the start page alone has its row for depth 0; Clear empties
 * the progress bar, the filter total and the Site Structure, which then holds the next crawl alone;
 * Image Details lists the start page's images; a context menu export of the hidden Inlinks tab has
 * its rows when the save dialog opens; Structured Data Details of a page whose JSON-LD does not
 * parse shows why in its Parse Error node (StructuredDataDetailsDriver). Needs a display (run under
 * xvfb-run); skipped without one.
 */
class ResultPanesWindowTest {

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void resultPanesShowTheCrawlAndClearWithIt() throws Exception {
		try (TestSite site = new TestSite(); ServerSocket oldServer = http10Server()) {
			String oldHost = "127.0.0.1:" + oldServer.getLocalPort();
			String output = runDriver(ResultPanesDriver.class, "http://" + oldHost + "/", site.url("/"));
			assertEquals("HTTP/1.0", value(output, "httpVersion"), tail(output));
			assertTrue(value(output, "tree").contains(oldHost + "/=1"), tail(output));
			assertEquals("1", value(output, "treeTotal"), tail(output));
			assertTrue(value(output, "treeFiltered").contains(oldHost + "/=1"), tail(output));
			assertEquals("0=1", value(output, "depthRows"), tail(output));
			assertEquals("0.0 0", value(output, "afterClear"), tail(output));
			String rows = value(output, "siteRows");
			String siteHost = site.url("/").substring("http://".length());
			assertTrue(value(output, "structure").startsWith("http/=" + rows + " " + siteHost + "=" + rows + " "), tail(output));
			assertFalse(value(output, "structure").contains(oldHost), tail(output));
			assertEquals(site.url("/"), value(output, "canonical"), tail(output));
			assertEquals("0", value(output, "relNext"), tail(output));
			assertTrue(value(output, "images").contains(site.url("/logo.png") + ", Logo"), tail(output));
			assertTrue(Integer.parseInt(value(output, "exportRows")) > 0, tail(output));
		}
	}

	@Test
	@Timeout(value = 300, unit = TimeUnit.SECONDS)
	void parseErrorNodeShowsWhyTheJsonLdDidNotParse() throws Exception {
		try (TestSite site = new TestSite()) {
			String output = runDriver(StructuredDataDetailsDriver.class, site.url("/structured-data-parse-error.html"));
			assertEquals("Failed to parse JSON-LD data", value(output, "parseError"), tail(output));
		}
	}

	/** A server that answers as HTTP/1.0 does: "/" with a page of its own, anything else with 404. */
	private static ServerSocket http10Server() throws IOException {
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
					String path = in.readLine().split(" ")[1];
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
						// the request's headers
					}
					String body = "/".equals(path) ? "<html><head><title>Old server</title></head><body><h1>Old server</h1></body></html>" : "";
					socket.getOutputStream().write(((body.isEmpty() ? "HTTP/1.0 404 Not Found" : "HTTP/1.0 200 OK")
							+ "\r\nContent-Type: text/html\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
				} catch (IOException | RuntimeException e) {
					// closed with the test, or a connection that sent no request
				}
			}
		}, "http10-server");
		thread.setDaemon(true);
		thread.start();
		return server;
	}
}
