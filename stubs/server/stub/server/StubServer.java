// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
// holds its own state, loaded from stubs/server/data.json, and answers each endpoint that an app
// Retrofit interface declares by computing from that state. Only the tests and the start use it.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class StubServer {

    /** The state: users, posts, featured stories, reports, ... as the data file gives them. */
    public final JsonObject state;
    /** Each request seen, as "path form", in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();
    private final HttpServer http;

    public StubServer() throws IOException {
        state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        CoreEndpoints.install(this);
        PushEndpoints.install(this);
        CheckinEndpoints.install(this);
        StoryEndpoints.install(this);
        MenuEndpoints.install(this);
        http.start();
    }

    /** Registers the handler of a path relative to the base URL. */
    void route(String path, Function<Map<String, String>, Object> handler) {
        routes.put(path, handler);
    }

    /** The base URL the app's setting "base_url" is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/app_api/";
    }

    /** The state as JSON text, read under the lock that requests take. */
    public synchronized String stateJson() {
        return state.toString();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/app_api/", "");
        Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        requests.add(path + " " + form);
        Function<Map<String, String>, Object> route = routes.get(path);
        byte[] body = new Gson().toJson(route == null ? reply(0, "unknown endpoint") : route.apply(form))
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(route == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    /** {success, message}. */
    static JsonObject reply(int success, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        return reply;
    }

    /** The user whose user_id and auth_key the form carries, or null when either is wrong. */
    JsonObject user(Map<String, String> form) {
        for (JsonElement element : state.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("user_id").getAsString().equals(form.get("user_id"))
                    && user.get("auth_key").getAsString().equals(form.get("auth_key"))) {
                return user;
            }
        }
        return null;
    }

    /** The named list of the state, made when missing. */
    JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }
}
