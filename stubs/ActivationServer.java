/*
 * Stand-in for the activation server, which is outside this project and can't be had here.
 * Answers the app's GET /api?action=getToConnectStatus&servername=NAME from a data file of servers,
 * one per line: NAME,IPADDRESS,SERVERURL[,SENDERID].
 * Run: java stubs/ActivationServer.java PORT DATAFILE
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivationServer {
    private static final String[] COLUMNS = {"SERVERNAME", "IPADDRESS", "SERVERURL", "SENDERID"};

    public static void main(String[] args) throws IOException {
        List<String> rows = Files.readAllLines(Path.of(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/api", exchange -> {
            byte[] body = answer(rows, query(exchange.getRequestURI())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Activation server stand-in on http://localhost:" + args[0] + "/ with " + args[1]);
    }

    static Map<String, String> query(URI uri) {
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    static String answer(List<String> rows, Map<String, String> query) {
        String name = query.getOrDefault("servername", "");
        if (!"getToConnectStatus".equals(query.get("action")) || !name.matches("[A-Za-z0-9]+")) {
            return "{\"status\":\"error\",\"message\":\"invalid server name\"}";
        }
        for (String row : rows) {
            String[] cells = row.split(",");
            if (cells[0].trim().equalsIgnoreCase(name)) {
                StringBuilder data = new StringBuilder();
                for (int i = 0; i < cells.length && i < COLUMNS.length; i++) {
                    data.append(i == 0 ? "" : ",").append('"').append(COLUMNS[i]).append("\":\"")
                            .append(cells[i].trim().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                }
                return "{\"status\":\"success\",\"data\":[{" + data + "}]}";
            }
        }
        return "{\"status\":\"notfound\",\"message\":\"no server named " + name + "\"}";
    }
}
