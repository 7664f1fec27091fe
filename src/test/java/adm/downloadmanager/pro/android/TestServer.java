/*
 * Serves in-memory byte arrays over HTTP on a free loopback port for download tests. serve stores
 * seeded random bytes under a path, url builds the address from the bound port, and handle answers
 * each request from that map on a daemon thread pool. Three public volatile switches are read on
 * every request: one turns off Range, one slows the body per 16 KiB block, and one adds a
 * Content-Disposition header. They are volatile because tests set them on one thread while handler
 * threads read them.
 */
package adm.downloadmanager.pro.android;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/** A small HTTP server on 127.0.0.1 that serves byte arrays and honours Range unless told not to. */
public class TestServer implements HttpHandler {

    private final HttpServer server;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile boolean honourRange = true;
    public volatile int millisPerBlock;
    public volatile String disposition;

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port, which url reads back; a backlog of 0 takes
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Daemon threads, so a handler that is still sleeping cannot keep the JVM running after
        // the tests end.
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this);
        server.start();
    }

    /** Serves size random bytes at path and returns them. */
    public byte[] serve(String path, int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes the content repeatable: the same size always gives the same
        // bytes.
        new Random(size).nextBytes(data);
        files.put(path, data);
        return data;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = files.get(exchange.getRequestURI().getPath());
        String range = exchange.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (disposition != null) {
            exchange.getResponseHeaders().add("Content-Disposition", disposition);
        }
        if (range != null && honourRange) {
            // Parses only the form bytes=start-end. For example, with a 100000-byte body,
            // "bytes=90000-199999" gives start 90000 and an end clipped to 99999. The reply then
            // has Content-Range bytes 90000-99999/100000 and a 10000-byte body with status 206.
            String[] bounds = range.substring("bytes=".length()).split("-");
            int start = Integer.parseInt(bounds[0]);
            int end = Math.min(Integer.parseInt(bounds[1]), body.length - 1);
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
            body = Arrays.copyOfRange(body, start, end + 1);
            status = 206;
        }
        // A positive length sets a fixed Content-Length. An empty body passes 0, which this API
        // treats as chunked with no length given.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // Writes in 16384-byte blocks and sleeps millisPerBlock after each. A 100000-byte body
            // at 50 ms per block takes 7 blocks, about 350 ms, which keeps a transfer in progress
            // long enough to act on it.
            for (int offset = 0; offset < body.length; offset += 16384) {
                out.write(body, offset, Math.min(16384, body.length - offset));
                if (millisPerBlock > 0) {
                    Thread.sleep(millisPerBlock);
                }
            }
        } catch (InterruptedException | IOException e) {
            // the client went away
        }
    }
}
