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
                case "/v1/game/sdk/sdkReplacePlan":
                    log(path, json(body));
                    answer(exchange, 200, replacePlan(exchange));
                    break;
                case "/v1/game/sdk/replacePlanRecall":
                    answer(exchange, 200, ok(recall(path, json(body))));
                    break;
                case "/v2/third_oauth/bindActivityMpUser":
                    answer(exchange, 200, bind(path, json(body)));
                    break;
                case "/v1/zgx/sdkVersionUpdateInfo":
                    log(path, json(body));
                    answer(exchange, 200, updateInfo(exchange).toString());
                    break;
                default:
                    if ("GET".equals(exchange.getRequestMethod())) {
                        serveFile(exchange, path);
                        break;
                    }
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
     * The app package held in update/, named <version_code>_<version_name>.apk, with the level in
     * update/level (NEW_VERSION, 1, without it) and the update text in update/notes.txt; level OFF
     * (0) when the folder holds no package.
     */
    private static JsonObject updateInfo(HttpExchange exchange) throws Exception {
        JsonObject answer = new JsonObject();
        Path folder = dir.resolve("update");
        Path apk = null;
        if (Files.isDirectory(folder)) {
            try (java.util.stream.Stream<Path> files = Files.list(folder)) {
                apk = files.filter(f -> f.toString().endsWith(".apk")).findFirst().orElse(null);
            }
        }
        if (apk == null) {
            answer.addProperty("update_level", 0);
            return answer;
        }
        String[] version = apk.getFileName().toString().replace(".apk", "").split("_", 2);
        Path level = folder.resolve("level");
        Path notes = folder.resolve("notes.txt");
        answer.addProperty("update_level", Files.exists(level) ? Integer.parseInt(Files.readString(level).trim()) : 1);
        answer.addProperty("version_code", version[0]);
        answer.addProperty("version_name", version[1]);
        answer.addProperty("update_content", Files.exists(notes) ? Files.readString(notes) : "");
        answer.addProperty("pkg_url", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/update/" + apk.getFileName());
        answer.addProperty("file_md5", md5(apk));
        return answer;
    }

    /**
     * The newest plugin in plugins/, named <sdk_version>.apk: its md5, its URL and its version;
     * ret 0 when the folder holds none.
     */
    private static String replacePlan(HttpExchange exchange) throws Exception {
        Path newest = null;
        Path folder = dir.resolve("plugins");
        if (Files.isDirectory(folder)) {
            try (java.util.stream.Stream<Path> files = Files.list(folder)) {
                newest = files.filter(f -> f.toString().endsWith(".apk"))
                        .max((a, b) -> compareVersions(version(a), version(b))).orElse(null);
            }
        }
        if (newest == null) {
            return "{\"ret\":0,\"msg\":\"no plugin\"}";
        }
        JsonObject content = new JsonObject();
        content.addProperty("file_md5", md5(newest));
        content.addProperty("sdk_version", version(newest));
        content.addProperty("url", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/plugins/" + newest.getFileName());
        return ok(content);
    }

    private static String version(Path apk) {
        return apk.getFileName().toString().replace(".apk", "");
    }

    private static int compareVersions(String a, String b) {
        String[] left = a.split("\\.");
        String[] right = b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int l = i < left.length ? Integer.parseInt(left[i]) : 0;
            int r = i < right.length ? Integer.parseInt(right[i]) : 0;
            if (l != r) {
                return Integer.compare(l, r);
            }
        }
        return 0;
    }

    /**
     * Whether the plugin that replaced old_sdk_version is recalled: status true when that version
     * is a line of plugins/recall.
     */
    private static JsonObject recall(String path, JsonObject body) throws IOException {
        log(path, body);
        Path list = dir.resolve("plugins").resolve("recall");
        String old = body.has("old_sdk_version") ? body.get("old_sdk_version").getAsString() : "";
        JsonObject content = new JsonObject();
        content.addProperty("status", Files.exists(list) && Files.readAllLines(list).stream().anyMatch(old::equals));
        return content;
    }

    /**
     * Binds the WeChat code to game_user_id, kept as bindings/<game_user_id>: ret 1, or 110001
     * when that user is bound already; ret 0 without a user or a code.
     */
    private static synchronized String bind(String path, JsonObject body) throws IOException {
        log(path, body);
        String user = body.has("game_user_id") ? body.get("game_user_id").getAsString() : "";
        String code = body.has("code") ? body.get("code").getAsString() : "";
        if (user.isEmpty() || code.isEmpty() || !user.matches("[\\w.-]+")) {
            return "{\"ret\":0,\"msg\":\"game_user_id and code are needed\"}";
        }
        Path binding = dir.resolve("bindings").resolve(user);
        if (Files.exists(binding)) {
            return "{\"ret\":110001,\"msg\":\"already bound\"}";
        }
        Files.createDirectories(binding.getParent());
        Files.writeString(binding, code);
        return ok(new JsonObject());
    }

    private static String md5(Path file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * A GET of a file in the data folder, honouring a Range of "bytes=<first>-[<last>]" with 206;
     * each is logged with its range.
     */
    private static void serveFile(HttpExchange exchange, String path) throws IOException {
        Path file = dir.resolve(path.substring(1)).normalize();
        String range = exchange.getRequestHeaders().getFirst("Range");
        JsonObject event = new JsonObject();
        event.addProperty("range", range);
        log(path, event);
        if (!file.startsWith(dir) || !Files.isRegularFile(file)) {
            answer(exchange, 404, "{\"ret\":0,\"msg\":\"no such file\"}");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        int first = 0;
        int last = bytes.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            first = Integer.parseInt(bounds[0]);
            if (!bounds[1].isEmpty()) {
                last = Math.min(last, Integer.parseInt(bounds[1]));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + bytes.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(range == null ? 200 : 206, last - first + 1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes, first, last - first + 1);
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
