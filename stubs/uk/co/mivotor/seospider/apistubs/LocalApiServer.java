/*
 * Stands in for the outside metrics services (PageSpeed Insights, Majestic, Moz, Ahrefs), which
 * cannot be reached from here: the common part of their local replacement servers. Each server
 * listens on 127.0.0.1 on a free port, answers one path, and computes its answers from the
 * request it receives. install() points the program's client at it through the client's system
 * property (seospider.api.*.url).
 */
package uk.co.mivotor.seospider.apistubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public abstract class LocalApiServer implements AutoCloseable {

    /** What a handler sends back: an HTTP status and a JSON body. */
    protected static final class Reply {
        final int status;
        final String json;

        Reply(int status, String json) {
            this.status = status;
            this.json = json;
        }
    }

    private final HttpServer server;
    private final String path;
    private final String property;

    protected LocalApiServer(String path, String property) throws IOException {
        this.path = path;
        this.property = property;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, this::dispatch);
        server.start();
    }

    /** The base address the client is to use. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The system property the program's client reads its base address from. */
    public String property() {
        return property;
    }

    /** Points the program's client at this server. */
    public void install() {
        System.setProperty(property, url());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    protected abstract Reply handle(Map<String, String> query, String body) throws IOException;

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reply = handle(parseQuery(exchange.getRequestURI().getRawQuery()), body);
        } catch (RuntimeException e) {
            reply = new Reply(500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        byte[] bytes = reply.json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * A figure in [0, bound) that depends only on the target and the metric's name, so the same
     * question always gets the same answer and different targets get different ones.
     */
    static long figure(String target, String metric, long bound) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((metric + "\n" + target).getBytes(StandardCharsets.UTF_8));
            long value = 0;
            for (int i = 0; i < 8; i++) {
                value = (value << 8) | (digest[i] & 0xff);
            }
            return bound <= 0 ? 0 : Math.floorMod(value, bound);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The host of a URL given with or without its scheme, lower case, without port. */
    static String host(String url) {
        String rest = url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        int end = rest.length();
        for (char c : new char[] {'/', '?', '#', ':'}) {
            int at = rest.indexOf(c);
            if (at >= 0 && at < end) {
                end = at;
            }
        }
        return rest.substring(0, end).toLowerCase();
    }

    /** The registrable part of a host, taken as its last two labels. */
    static String rootDomain(String url) {
        String host = host(url);
        String[] labels = host.split("\\.");
        return labels.length <= 2 ? host : labels[labels.length - 2] + "." + labels[labels.length - 1];
    }

    /** Number of path segments of a URL: 0 for a home page. */
    static int depth(String url) {
        String rest = url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return 0;
        }
        int depth = 0;
        for (String segment : rest.substring(slash).replaceFirst("[?#].*$", "").split("/")) {
            if (!segment.isEmpty()) {
                depth++;
            }
        }
        return depth;
    }
}
