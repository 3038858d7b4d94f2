/*
 * Loads the JSON data once when constructed, then starts an HTTP server on the given host and port
 * whose single root handler routes every request: paths under /files/ are read from the files
 * folder beside the data file, paths listed in the data's "pages" object return that HTML, and
 * every other path goes to answer(), whose result ok() or fail() wraps as a code and message
 * object.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back end (it can't be had): answers every AppService call from a JSON
 * data file, with real filtering and paging, and serves the files and web pages that the data
 * names. "{base}" in the data stands for this server's own address.
 * Run: java backend.BackendServer [address [data file]], by default the app's address setting
 * (service_address in src/main/res/values/strings.xml) and stubs/data.json, whose files lie in
 * stubs/files.
 */
public class BackendServer {

    public static final String DEFAULT_DATA = "stubs/data.json";
    private static final Pattern SETTING = Pattern.compile("name=\"service_address\"[^>]*>([^<]+)<");

    public final JsonObject data;
    private final File files;
    private final HttpServer server;

    public BackendServer(String address, String dataFile) throws IOException {
        URI uri = URI.create(address);
        File file = new File(dataFile);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        data = new Gson().fromJson(text.replace("{base}", address), JsonObject.class);
        files = new File(file.getParentFile(), "files");
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new BackendServer(args.length > 0 ? args[0] : appAddress(), args.length > 1 ? args[1] : DEFAULT_DATA);
    }

    /**
     * The app's address setting, read from its string resources.
     */
    public static String appAddress() throws IOException {
        Matcher matcher = SETTING.matcher(new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8));
        if (!matcher.find()) {
            throw new IOException("no service_address in the app's strings");
        }
        return matcher.group(1);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject pages = data.getAsJsonObject("pages");
        if (path.startsWith("/files/")) {
            File file = new File(files, path.substring("/files/".length()));
            if (file.isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } else if (pages.has(path)) {
            send(exchange, 200, "text/html; charset=utf-8", pages.get(path).getAsString().getBytes(StandardCharsets.UTF_8));
        } else {
            JsonObject answer = answer(path, query);
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> query) {
        switch (path) {
            case "/api/config":
                return ok(data.get("config"));
            case "/api/index":
                return ok(data.get("index"));
            case "/api/music/list":
                return ok(page(filter(data.getAsJsonArray("music"), query.get("keyword")), query));
            case "/api/music/play_url":
                for (JsonElement song : data.getAsJsonArray("music")) {
                    if (song.getAsJsonObject().get("songNo").getAsString().equals(query.get("song_no"))) {
                        return ok(song.getAsJsonObject().get("audiourl"));
                    }
                }
                return fail(404, "no song " + query.get("song_no"));
            case "/api/categories":
                return ok(page(member("categories", query.get("class_id")), query));
            case "/api/wallpapers":
                return ok(page(member("wallpapers", query.get("class_id")), query));
            case "/api/math/add":
                return ok(new Gson().toJsonTree(Integer.parseInt(query.get("num1")) + Integer.parseInt(query.get("num2"))));
            default:
                return fail(404, "no such call " + path);
        }
    }

    private JsonArray member(String name, String classId) {
        JsonObject group = data.getAsJsonObject(name);
        return classId != null && group.has(classId) ? group.getAsJsonArray(classId) : new JsonArray();
    }

    /**
     * The songs whose name or tags hold the keyword; all of them for an empty keyword.
     */
    private static JsonArray filter(JsonArray songs, String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement song : songs) {
            JsonObject object = song.getAsJsonObject();
            if (keyword == null || object.get("name").getAsString().contains(keyword)
                    || object.get("tags").getAsString().contains(keyword)) {
                found.add(song);
            }
        }
        return found;
    }

    private static JsonArray page(JsonArray all, Map<String, String> query) {
        int pageNo = Integer.parseInt(query.getOrDefault("page_no", "1"));
        int size = Integer.parseInt(query.getOrDefault("page_size", "20"));
        JsonArray page = new JsonArray();
        // Page numbers start at 1: page_no 2 with page_size 20 copies indices 20 to 39, and a
        // page_no of 0 or below starts at a negative index, which the i >= 0 test turns into an
        // empty page.
        for (int i = (pageNo - 1) * size; i >= 0 && i < all.size() && i < pageNo * size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static JsonObject ok(JsonElement value) {
        JsonObject answer = fail(200, "success");
        answer.add("data", value);
        return answer;
    }

    private static JsonObject fail(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
