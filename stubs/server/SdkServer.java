/*
 * Stand-in for the SDK's servers (game/data/member/m.sdkhost.example, api.example, data.example),
 * which can't be had here. It runs as its own process, never inside the app:
 *
 *   java -classpath <gson> stubs/server/SdkServer.java <data folder> <PKCS12 keystore> <password>
 *
 * and serves HTTPS on 127.0.0.1:443; stubs/hosts points the hosts at it. Each answer is computed
 * from the request and from the data folder. Every event it takes is appended to events.log in
 * that folder as one JSON object per line, with the request's path under "path", so that a run
 * can read it back. It writes "ready" into the folder once it listens, and ends with the process
 * that started it.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SdkServer {
    private static Path dir;
    private static final Map<String, Integer> ATTEMPTS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        dir = Paths.get(args[0]);
        Files.createDirectories(dir);
        char[] password = args[2].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[1])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", SdkServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        ProcessHandle.current().parent().ifPresent(parent -> parent.onExit().thenRun(() -> System.exit(0)));
        Files.writeString(dir.resolve("ready"), "");
        System.out.println("SdkServer listening on 127.0.0.1:443, data folder " + dir);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            switch (path) {
                case "/v1/data/getClickData":
                case "/v2/appDevice/getClickData":
                    answer(exchange, 200, ok(logClicks(path, json(body))));
                    break;
                default:
                    if (path.startsWith("/retry/")) {
                        retry(exchange, path);
                        break;
                    }
                    answer(exchange, 404, "{\"ret\":0,\"msg\":\"no such path\"}");
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(exchange, 500, "{\"ret\":0,\"msg\":\"" + e + "\"}");
        } finally {
            exchange.close();
        }
    }

    /**
     * /retry/<key>: refuses the first N requests of the key (N read from retry/<key> in the data
     * folder, 0 without it) with 500, then takes them; each request is logged with its attempt.
     */
    private static void retry(HttpExchange exchange, String path) throws IOException {
        String key = path.substring("/retry/".length());
        Path refusals = dir.resolve("retry").resolve(key);
        int refuse = Files.exists(refusals) ? Integer.parseInt(Files.readString(refusals).trim()) : 0;
        int attempt;
        synchronized (ATTEMPTS) {
            attempt = ATTEMPTS.merge(key, 1, Integer::sum);
        }
        boolean taken = attempt > refuse;
        JsonObject event = new JsonObject();
        event.addProperty("key", key);
        event.addProperty("attempt", attempt);
        event.addProperty("taken", taken);
        log(path, event);
        answer(exchange, taken ? 200 : 500, taken ? ok(new JsonObject()) : "{\"ret\":0,\"msg\":\"refused\"}");
    }

    /**
     * Logs each entry of the body's "click" list with the body's other top-level values; answers
     * how many it took.
     */
    private static JsonObject logClicks(String path, JsonObject body) throws IOException {
        JsonArray clicks = body.has("click") ? body.getAsJsonArray("click") : new JsonArray();
        for (JsonElement click : clicks) {
            JsonObject event = click.getAsJsonObject().deepCopy();
            for (String key : body.keySet()) {
                if (!key.equals("click")) {
                    event.add(key, body.get(key));
                }
            }
            log(path, event);
        }
        JsonObject content = new JsonObject();
        content.addProperty("count", clicks.size());
        return content;
    }

    private static synchronized void log(String path, JsonObject event) throws IOException {
        event.addProperty("path", path);
        Files.writeString(dir.resolve("events.log"), event + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static JsonObject json(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static String ok(JsonObject content) {
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", 1);
        answer.addProperty("msg", "ok");
        answer.add("content", content);
        return answer.toString();
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
