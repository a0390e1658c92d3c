/*
 * Stand-in for the support site's web service, which can't be had here: a small HTTP server on
 * the JDK alone. Run from the project's root: java stubs/SupportServer.java PORT
 *
 * GET /webservices/<section>.php answers {"success":"true","data":[...]} with the items in
 * stubs/data/<section>.json, read anew on each request, and "data":null for a section with no
 * such file. In the items, {base} stands for this server's /webservices address. Other paths
 * under /webservices are served as files from stubs/data (the items' images); anything else is 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

public class SupportServer {

    private static final String BASE = "/webservices";
    private static final List<String> SECTIONS = Arrays.asList("getRom", "getKernel", "getRecovery",
            "getAppsMods", "getToolsUtilities", "getTrending", "getForums", "getHelp", "getAboutUs");
    private static final Path DATA = Paths.get("stubs", "data").toAbsolutePath().normalize();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", SupportServer::handle);
        server.start();
        System.out.println("Serving " + DATA + " at http://localhost:" + port + BASE);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!exchange.getRequestMethod().equals("GET") || !path.startsWith(BASE + "/")) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = path.substring(BASE.length() + 1);
        String section = name.endsWith(".php") ? name.substring(0, name.length() - ".php".length()) : null;
        if (SECTIONS.contains(section)) {
            Path items = DATA.resolve(section + ".json");
            String data = Files.exists(items) ? new String(Files.readAllBytes(items), StandardCharsets.UTF_8) : "null";
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE;
            String body = "{\"success\":\"true\",\"data\":" + data.replace("{base}", base) + "}";
            send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = DATA.resolve(name).normalize();
        if (file.startsWith(DATA) && Files.isRegularFile(file)) {
            String type = Files.probeContentType(file);
            send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
