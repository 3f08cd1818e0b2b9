/*
 * Stand-in plumbing for the REST servers the plug-ins call (Bitbucket Server, Bitbucket Cloud,
 * Jira): an HTTP server on 127.0.0.1 that answers GET requests with JSON computed by a subclass
 * from its data; a path the subclass does not know is answered with 404.
 */
package standin.http;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public abstract class JsonStandin implements Closeable {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;

    /** Starts the server; port 0 takes a free port. */
    protected JsonStandin(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The answer to a GET of the path (without the query), or null when the path names nothing.
     */
    protected abstract Object answer(String path, Map<String, String> query) throws IOException;

    /** The body that goes with a 404 answer. */
    protected abstract Object notFound(String path);

    /** Lets the handler answer the requests below the path (other than JSON ones). */
    protected void createContext(String path, HttpHandler handler) {
        server.createContext(path, handler);
    }

    /** The root URL, e.g. http://127.0.0.1:4711/ */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        Object body;
        try {
            // Any method but GET is answered as an unknown path would be, with 404; the real
            // servers also take other methods, such as POST or PUT, on many of their paths.
            body = "GET".equals(exchange.getRequestMethod()) ? answer(path, query(exchange.getRequestURI().getRawQuery())) : null;
            if (body == null) {
                status = 404;
                body = notFound(path);
            }
        } catch (IOException | RuntimeException e) {
            status = 500;
            body = Map.of("message", String.valueOf(e));
        }
        byte[] bytes = MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** A query parameter as a number, or the default when it is absent. */
    protected static int number(Map<String, String> query, String name, int defaultValue) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
    }
}
