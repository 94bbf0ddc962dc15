// Stand-in for the promoted-apps server http://apps.example, an ad service that cannot be had
// here. On 127.0.0.1:80 it answers the POST to /api/main.php (form field "pid") with the app list
// held in a data file, and serves the icon files in the folder "icons" beside this file.
// The JVM finds it through a hosts file (-Djdk.net.hosts.file=stubs/example/apps/hosts).
package example.apps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppListServer {
    public static final File APP_LIST = new File("stubs/example/apps/app_list.json");
    private static HttpServer server;
    private static int listRequests;

    /** Serves the given app list and the icons until stop, in place of any server before. */
    public static synchronized void start(File appList) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/api/main.php", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            listRequests++;
            if ("POST".equals(exchange.getRequestMethod()) && form.matches("(.*&)?pid=[^&]+.*")) {
                respond(exchange, 200, Files.readAllBytes(appList.toPath()));
            } else {
                respond(exchange, 400, "pid is required".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/icons/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File icon = new File(new File(APP_LIST.getParentFile(), "icons"), name);
            if (icon.isFile()) {
                respond(exchange, 200, Files.readAllBytes(icon.toPath()));
            } else {
                respond(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** How many app-list requests reached the server since it was loaded. */
    public static synchronized int listRequests() {
        return listRequests;
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
