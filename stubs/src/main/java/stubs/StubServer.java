// Stand-in for the servers the app talks to, which can't be had here: the push service, the log
// upload target, the download host and the cloud config host. One small HTTP server on this machine, started in-process by tests or from
// the command line (README, "Start"); the app reaches it through settings.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private final HttpServer server;
    /** The push service's apps: app id to token. */
    private final Map<String, String> apps;
    /** App ids whose init the push service accepted, in order. */
    public final List<String> inits = Collections.synchronizedList(new ArrayList<>());
    /** Bodies received by the log upload target, by path. */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Files the download host serves, by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The cloud config host's config (a JSON object) and the ret_code it answers with. */
    public volatile String config = "{}";
    public volatile int retCode = 10000;
    /** Request payloads the cloud config host received (decoded), in order. */
    public final List<String> configRequests = Collections.synchronizedList(new ArrayList<>());

    public StubServer(int port, Map<String, String> apps) throws IOException {
        this.apps = apps;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/push/init", this::pushInit);
        server.createContext("/upload/", this::upload);
        server.createContext("/download/", this::download);
        server.createContext("/config", this::cloudConfig);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Push service: accepts an init whose app id and token match one of its apps. */
    private void pushInit(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String appId = form.get("app_id");
        boolean known = appId != null && apps.containsKey(appId) && apps.get(appId).equals(form.get("token"));
        if (known) {
            inits.add(appId);
            log("push init accepted for " + appId);
            answer(exchange, 200, "{\"status\":\"ok\",\"app_id\":\"" + appId + "\"}");
        } else {
            log("push init refused for " + appId);
            answer(exchange, 401, "{\"status\":\"error\",\"message\":\"unknown app or token\"}");
        }
    }

    /** Log upload target: keeps what a PUT sends. */
    private void upload(HttpExchange exchange) throws IOException {
        if (!"PUT".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "");
            return;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        uploads.put(exchange.getRequestURI().getPath(), body);
        log("upload " + exchange.getRequestURI().getPath() + ": " + body.length + " bytes");
        answer(exchange, 200, "");
    }

    /** Download host: serves its files. */
    private void download(HttpExchange exchange) throws IOException {
        byte[] file = files.get(exchange.getRequestURI().getPath());
        log("download " + exchange.getRequestURI().getPath() + (file == null ? ": not found" : ""));
        if (file == null) {
            answer(exchange, 404, "");
            return;
        }
        exchange.sendResponseHeaders(200, file.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file);
        }
    }

    /**
     * Cloud config host: takes the request payload (the {"s": Base64} form, or plain JSON in debug
     * mode) and answers with its config and ret_code.
     */
    private void cloudConfig(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher encoded = Pattern.compile("^\\{\"s\":\"([^\"]*)\"\\}$").matcher(body.trim());
        String payload = encoded.matches()
                ? new String(Base64.getDecoder().decode(encoded.group(1).replace("\\/", "/")), StandardCharsets.UTF_8) : body;
        configRequests.add(payload);
        log("config request " + payload);
        String rest = config.trim().substring(1).trim();
        answer(exchange, 200, "{\"ret_code\":" + retCode + (rest.equals("}") ? "}" : "," + rest));
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(String message) {
        System.out.println("[stub server] " + message);
    }

    /**
     * Usage: StubServer PORT [APP_ID:TOKEN ...] [--file=PATH ...] [--config=PATH] [--ret-code=N]
     * (a file is served at /download/NAME; the config file holds the cloud config's JSON object)
     */
    public static void main(String[] args) throws IOException {
        Map<String, String> apps = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String config = "{}";
        int retCode = 10000;
        for (int i = 1; i < args.length; i++) {
            if (args[i].startsWith("--config=")) {
                config = new String(Files.readAllBytes(Paths.get(args[i].substring(9))), StandardCharsets.UTF_8);
                continue;
            }
            if (args[i].startsWith("--ret-code=")) {
                retCode = Integer.parseInt(args[i].substring(11));
                continue;
            }
            if (args[i].startsWith("--file=")) {
                Path path = Paths.get(args[i].substring(7));
                files.put("/download/" + path.getFileName(), Files.readAllBytes(path));
                continue;
            }
            String[] app = args[i].split(":", 2);
            apps.put(app[0], app.length > 1 ? app[1] : "");
        }
        StubServer server = new StubServer(Integer.parseInt(args[0]), apps);
        server.files.putAll(files);
        server.config = config;
        server.retCode = retCode;
        log("listening at " + server.baseUrl());
    }
}
