// Stand-in for the app's own app-link server, which can't be had here: a small HTTP server on this
// machine. GET /app_link/exit1_live_ok/<appId> answers {"data":[...]}, an entry for each line of
// its data file that names that app id; GET /icons/<file> answers that file from icons/ beside it.
package applink;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.StringJoiner;

public class AppLinkServer {
    private static final String APP_LINKS = "/app_link/exit1_live_ok/";
    private static final String[] KEYS = {"application_name", "application_link", "icon_link"};

    /** Arguments: the port and the data file. */
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    /**
     * A data file line holds, split by tabs, the app id and the values of KEYS, the icon as a file
     * name. An empty value leaves its key out.
     */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(APP_LINKS, exchange -> {
            String appId = exchange.getRequestURI().getPath().substring(APP_LINKS.length());
            String icons = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
            StringJoiner data = new StringJoiner(",", "{\"data\":[", "]}");
            for (String line : Files.readAllLines(dataFile)) {
                String[] values = line.split("\t", -1);
                if (values[0].equals(appId)) {
                    StringJoiner entry = new StringJoiner(",", "{", "}");
                    for (int i = 0; i < KEYS.length; i++) {
                        if (!values[i + 1].isEmpty()) {
                            String value = (i == 2 ? icons : "") + values[i + 1];
                            entry.add("\"" + KEYS[i] + "\":\"" + value.replace("\"", "\\\"") + "\"");
                        }
                    }
                    data.add(entry.toString());
                }
            }
            send(exchange, 200, data.toString().getBytes("UTF-8"));
        });
        server.createContext("/icons/", exchange -> {
            Path icon = dataFile.resolveSibling("icons")
                    .resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            boolean found = Files.isRegularFile(icon);
            send(exchange, found ? 200 : 404, found ? Files.readAllBytes(icon) : new byte[0]);
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
