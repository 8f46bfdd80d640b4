package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's ad-settings server and its logger, which can't be had here: a small HTTP
 * server on the loopback address. GET of a file name answers that file from the settings folder
 * (stubs/settings, holding com.obrimex.faceswap.json); a POST to /getevents (the logger) answers
 * {"message":200}. The app reaches it through the settings faceswap.settings.url and
 * faceswap.logger.url.
 */
public class SettingsServer {

    public static final int DEFAULT_PORT = 8765;

    /**
     * Starts the server on the given port (0 for any free one) and returns it; stop it with
     * {@code stop(0)}.
     */
    public static HttpServer start(int port, final File settingsFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if ("POST".equals(exchange.getRequestMethod()) && path.equals("/getevents")) {
                exchange.getRequestBody().readAllBytes();
                answer(exchange, 200, "{\"message\":200}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(settingsFolder, path.substring(1));
            if ("GET".equals(exchange.getRequestMethod()) && file.isFile()
                    && file.getParentFile().equals(settingsFolder)) {
                answer(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port, new File("stubs/settings").getAbsoluteFile());
        System.out.println("Settings server on http://localhost:" + port + "/");
    }
}
