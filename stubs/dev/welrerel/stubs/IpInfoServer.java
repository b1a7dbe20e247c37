/*
 * Stand-in for the IP-info web service that ApiClient calls (system property "ipinfo.url"): a local
 * HTTP server on 127.0.0.1 that answers GET /json with the details of the caller's address, looked up
 * in the small table below; an address not in the table gets status "fail".
 */
package dev.welrerel.stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class IpInfoServer {

    /** address -> org, region, city, country, lat, lon */
    private static final Map<String, String[]> TABLE = new HashMap<>();

    static {
        TABLE.put("127.0.0.1", new String[]{"Loopback", "Local", "Localhost", "This machine", "52.5", "13.4"});
    }

    private static HttpServer server;

    private IpInfoServer() {
    }

    /** Starts the server on a free port and returns its base URL, e.g. "http://127.0.0.1:40123/". */
    public static synchronized String start() throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/json", IpInfoServer::answer);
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
        if (!"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        String[] row = TABLE.get(address);
        JsonObject json = new JsonObject();
        json.addProperty("status", row == null ? "fail" : "success");
        json.addProperty("query", address);
        if (row != null) {
            json.addProperty("org", row[0]);
            json.addProperty("region", row[1]);
            json.addProperty("city", row[2]);
            json.addProperty("country", row[3]);
            json.addProperty("lat", Double.parseDouble(row[4]));
            json.addProperty("lon", Double.parseDouble(row[5]));
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
