/*
 * Stand-in for a speed-test download host (system property "speedtest.url" of SpeedTestActivity): a
 * local HTTP server on 127.0.0.1 that answers any path with a query "bytes=N" by sending N bytes of
 * generated data.
 */
package dev.welrerel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class ByteServer {

    private static HttpServer server;

    private ByteServer() {
    }

    /** Starts the server on a free port and returns its base URL, e.g. "http://127.0.0.1:40123/". */
    public static synchronized String start() throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", ByteServer::answer);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        long size = -1;
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("bytes=")) {
                    try {
                        size = Long.parseLong(pair.substring(6));
                    } catch (NumberFormatException e) {
                        size = -1;
                    }
                }
            }
        }
        if (size < 0) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] chunk = new byte[8192];
        for (int i = 0; i < chunk.length; i++) {
            chunk[i] = (byte) (i * 31 + 7);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        // A length of 0 would mean "chunked" to HttpServer; -1 means no body.
        exchange.sendResponseHeaders(200, size == 0 ? -1 : size);
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = size; left > 0; left -= chunk.length) {
                out.write(chunk, 0, (int) Math.min(chunk.length, left));
            }
        }
    }
}
