// Stand-in for the promoted-apps servers (publisher.example, alerts.example, apps.example), an ad
// service that can't be had here. It answers a POST with "pid" with the JSON the app parses, built
// from the apps in stubs/promoted/apps.txt, leaving out the app that asks; GET /icon.png serves
// the one placeholder icon. The JVM setting -Djdk.net.hosts.file=stubs/hosts points the host
// names at this machine.
package promoted;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

public class PromotedAppsServer {
    static final Path DIR = Paths.get("stubs", "promoted");
    private final HttpServer server;

    private PromotedAppsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts serving on 127.0.0.1 at the given port (80 for the app's URLs). */
    public static PromotedAppsServer start(int port) throws IOException {
        return new PromotedAppsServer(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json";
        int status = 200;
        if (exchange.getRequestURI().getPath().endsWith(".png")) {
            body = Files.readAllBytes(DIR.resolve("icon.png"));
            type = "image/png";
        } else if ("POST".equals(exchange.getRequestMethod())) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            body = appList(param(form, "pid"), host(exchange)).getBytes(StandardCharsets.UTF_8);
        } else {
            status = 405;
            body = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null ? "apps.example" : host;
    }

    private static String param(String form, String name) {
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /**
     * Both shapes the app reads: "app_list" (app_name, package_name, infinity_icon) and
     * "data1.app_list_icon" (app_name, package_name, photo_ad_icon_url).
     */
    static String appList(String pid, String host) throws IOException {
        List<String> lines = Files.readAllLines(DIR.resolve("apps.txt"), StandardCharsets.UTF_8);
        try {
            JSONArray appList = new JSONArray();
            JSONArray iconList = new JSONArray();
            for (String line : lines) {
                String[] app = line.split("\t");
                if (app.length < 2 || app[1].equals(pid)) {
                    continue;
                }
                String icon = "http://" + host + "/icon.png?id=" + app[1];
                appList.put(new JSONObject().put("app_name", app[0]).put("package_name", app[1])
                        .put("infinity_icon", icon));
                iconList.put(new JSONObject().put("app_name", app[0]).put("package_name", app[1])
                        .put("photo_ad_icon_url", icon));
            }
            return new JSONObject().put("app_list", appList)
                    .put("data1", new JSONObject().put("app_list_icon", iconList)).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Runs the server on port 80 (or the first argument) until the process ends. */
    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }
}
