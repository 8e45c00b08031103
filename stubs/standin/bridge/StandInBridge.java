// Stand-in for the light bridge on the local network: a small HTTP server on 127.0.0.1 that keeps
// its lights and groups in memory and answers the bridge API calls the app makes (GET /api/config,
// GET /api/<user>, POST /api with the link button, PUT /api/<user>/lights/<id>[/state]). It also
// serves the portal's discovery list at /discovery, and its link button is pressed by
// pressLinkButton() or POST /linkbutton.
package standin.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInBridge {
    /** A pressed link button lets users be created for this long, as on a real bridge. */
    private static final long LINK_WINDOW_MS = 30_000L;

    /** Two colour lights, a white one and a group, used when no seed file is given. */
    private static final String DEFAULT_SEED = "{"
            + "\"config\":{\"name\":\"Stand-in bridge\",\"mac\":\"00:17:88:00:00:01\",\"bridgeid\":\"001788FFFE000001\","
            + "\"modelid\":\"BSB002\",\"swversion\":\"1935144040\",\"apiversion\":\"1.35.0\"},"
            + "\"lights\":{"
            + "\"1\":{\"type\":\"Extended color light\",\"name\":\"Ceiling\",\"modelid\":\"LCT007\",\"uniqueid\":\"00:17:88:01:00:00:00:01-0b\","
            + "\"manufacturername\":\"Philips\",\"swversion\":\"5.105.0.21169\",\"state\":{\"on\":true,\"bri\":254,\"hue\":8418,\"sat\":140,"
            + "\"xy\":[0.4573,0.41],\"ct\":366,\"alert\":\"none\",\"effect\":\"none\",\"colormode\":\"ct\",\"reachable\":true}},"
            + "\"2\":{\"type\":\"Extended color light\",\"name\":\"Desk\",\"modelid\":\"LCT007\",\"uniqueid\":\"00:17:88:01:00:00:00:02-0b\","
            + "\"manufacturername\":\"Philips\",\"swversion\":\"5.105.0.21169\",\"state\":{\"on\":false,\"bri\":100,\"hue\":46920,\"sat\":254,"
            + "\"xy\":[0.167,0.04],\"ct\":153,\"alert\":\"none\",\"effect\":\"none\",\"colormode\":\"hs\",\"reachable\":true}},"
            + "\"3\":{\"type\":\"Dimmable light\",\"name\":\"Hall\",\"modelid\":\"LWB010\",\"uniqueid\":\"00:17:88:01:00:00:00:03-0b\","
            + "\"manufacturername\":\"Philips\",\"swversion\":\"1.46.13_r26312\",\"state\":{\"on\":true,\"bri\":127,\"alert\":\"none\",\"reachable\":true}}},"
            + "\"groups\":{\"1\":{\"name\":\"Living room\",\"lights\":[\"1\",\"2\"],\"type\":\"Room\"}}}";

    private final JsonObject config;
    private final JsonObject lights;
    private final JsonObject groups;
    private final Set<String> users = new HashSet<>();
    private long linkButtonPressedAt;
    private HttpServer server;
    private ExecutorService executor;

    /** A bridge holding the seed's "config", "lights" and "groups" objects (copies). */
    public StandInBridge(JsonObject seed) {
        this.config = seed.getAsJsonObject("config").deepCopy();
        this.lights = seed.has("lights") ? seed.getAsJsonObject("lights").deepCopy() : new JsonObject();
        this.groups = seed.has("groups") ? seed.getAsJsonObject("groups").deepCopy() : new JsonObject();
    }

    /** A bridge holding the built-in lights and group. */
    public StandInBridge() {
        this(new JsonParser().parse(DEFAULT_SEED).getAsJsonObject());
    }

    /** The built-in bridge under another MAC address (and the bridge id made from it). */
    public StandInBridge(String mac) {
        this();
        String hex = mac.replace(":", "").toUpperCase();
        config.addProperty("mac", mac);
        config.addProperty("bridgeid", hex.substring(0, 6) + "FFFE" + hex.substring(6));
    }

    /** A bridge seeded from a JSON file with "config", "lights" and "groups". */
    public static StandInBridge fromFile(File seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed.toPath(), StandardCharsets.UTF_8)) {
            return new StandInBridge(new JsonParser().parse(reader).getAsJsonObject());
        }
    }

    /** Listens on 127.0.0.1 at the port, or at a free port when it is 0. */
    public synchronized StandInBridge start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-bridge");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        config.addProperty("ipaddress", getHost());
        return this;
    }

    /** Stops answering; later calls to the address fail as with an unplugged bridge. */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    /** The address the app is given for this bridge: "127.0.0.1:<port>". */
    public String getHost() {
        return "127.0.0.1:" + getPort();
    }

    /** The portal discovery list of this bridge, for PortalClient's URL setting. */
    public String getDiscoveryUrl() {
        return "http://" + getHost() + "/discovery";
    }

    /** The bridge id, as the portal list and the config give it. */
    public synchronized String getBridgeId() {
        return config.get("bridgeid").getAsString();
    }

    public synchronized String getMac() {
        return config.get("mac").getAsString();
    }

    /** Opens the link button's window: user creation succeeds for the next 30 seconds. */
    public synchronized void pressLinkButton() {
        linkButtonPressedAt = System.currentTimeMillis();
    }

    /** Forgets a user, as when it is removed from the bridge's whitelist. */
    public synchronized void removeUser(String username) {
        users.remove(username);
    }

    public synchronized Set<String> getUsers() {
        return new HashSet<>(users);
    }

    /** Deletes a light, as when it is removed from the bridge; its groups no longer list it. */
    public synchronized void removeLight(String id) {
        lights.remove(id);
        for (Map.Entry<String, JsonElement> group : groups.entrySet()) {
            JsonArray members = group.getValue().getAsJsonObject().getAsJsonArray("lights");
            if (members != null) {
                members.remove(new JsonPrimitive(id));
            }
        }
    }

    /** A copy of the light's state object, or null for an unknown light. */
    public synchronized JsonObject getLightState(String id) {
        JsonObject light = lights.getAsJsonObject(id);
        return light != null ? light.getAsJsonObject("state").deepCopy() : null;
    }

    public synchronized String getLightName(String id) {
        JsonObject light = lights.getAsJsonObject(id);
        return light != null ? light.get("name").getAsString() : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement reply;
        try {
            reply = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), readBody(exchange));
        } catch (RuntimeException e) {
            reply = error(2, exchange.getRequestURI().getPath(), "body contains invalid json");
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        StringBuilder body = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                body.append(buffer, 0, n);
            }
        }
        return body.toString();
    }

    private synchronized JsonElement answer(String method, String path, String body) {
        String[] parts = path.replaceAll("^/+|/+$", "").split("/+");
        if (parts.length == 1 && parts[0].equals("discovery") && method.equals("GET")) {
            JsonObject entry = new JsonObject();
            entry.addProperty("id", getBridgeId().toLowerCase());
            entry.addProperty("internalipaddress", getHost());
            entry.addProperty("macaddress", getMac());
            entry.addProperty("name", config.get("name").getAsString());
            JsonArray list = new JsonArray();
            list.add(entry);
            return list;
        }
        if (parts.length == 1 && parts[0].equals("linkbutton") && method.equals("POST")) {
            pressLinkButton();
            return success("/config/linkbutton", new JsonPrimitive(true));
        }
        if (!parts[0].equals("api")) {
            return error(4, path, "method, " + method + ", not available for resource, " + path);
        }
        if (parts.length == 1 && method.equals("POST")) {
            return createUser(body);
        }
        if (parts.length == 2 && parts[1].equals("config") && method.equals("GET")) {
            return config.deepCopy();
        }
        if (!users.contains(parts[1])) {
            return error(1, "/", "unauthorized user");
        }
        if (parts.length == 2 && method.equals("GET")) {
            JsonObject full = new JsonObject();
            full.add("config", config.deepCopy());
            full.add("lights", lights.deepCopy());
            full.add("groups", groups.deepCopy());
            return full;
        }
        if (parts.length >= 4 && parts[2].equals("lights") && method.equals("PUT")) {
            String resource = "/lights/" + parts[3];
            JsonObject light = lights.getAsJsonObject(parts[3]);
            if (light == null) {
                return error(3, resource, "resource, " + resource + ", not available");
            }
            JsonObject changes = new JsonParser().parse(body).getAsJsonObject();
            if (parts.length == 4) {
                return rename(light, resource, changes);
            }
            if (parts.length == 5 && parts[4].equals("state")) {
                return applyState(light.getAsJsonObject("state"), resource + "/state", changes);
            }
        }
        return error(4, path, "method, " + method + ", not available for resource, " + path);
    }

    private JsonElement createUser(String body) {
        JsonObject request = new JsonParser().parse(body).getAsJsonObject();
        if (!request.has("devicetype")) {
            return error(5, "/", "invalid/missing parameters in body");
        }
        if (System.currentTimeMillis() - linkButtonPressedAt > LINK_WINDOW_MS) {
            return error(101, "", "link button not pressed");
        }
        String username = UUID.randomUUID().toString().replace("-", "");
        users.add(username);
        JsonObject result = new JsonObject();
        result.addProperty("username", username);
        JsonObject entry = new JsonObject();
        entry.add("success", result);
        JsonArray reply = new JsonArray();
        reply.add(entry);
        return reply;
    }

    private static JsonElement rename(JsonObject light, String resource, JsonObject changes) {
        if (!changes.has("name")) {
            return error(5, resource, "invalid/missing parameters in body");
        }
        light.add("name", changes.get("name"));
        return success(resource + "/name", changes.get("name"));
    }

    /** Applies every key and answers one success entry per key, as a real bridge does. */
    private static JsonElement applyState(JsonObject state, String resource, JsonObject changes) {
        JsonArray reply = new JsonArray();
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            String key = change.getKey();
            if (!key.equals("transitiontime")) {
                state.add(key, change.getValue());
            }
            if (key.equals("xy") || key.equals("ct")) {
                state.addProperty("colormode", key);
            } else if (key.equals("hue") || key.equals("sat")) {
                state.addProperty("colormode", "hs");
            }
            reply.addAll(success(resource + "/" + key, change.getValue()));
        }
        return reply;
    }

    private static JsonArray success(String address, JsonElement value) {
        JsonObject result = new JsonObject();
        result.add(address, value);
        JsonObject entry = new JsonObject();
        entry.add("success", result);
        JsonArray reply = new JsonArray();
        reply.add(entry);
        return reply;
    }

    private static JsonArray error(int type, String address, String description) {
        JsonObject error = new JsonObject();
        error.addProperty("type", type);
        error.addProperty("address", address);
        error.addProperty("description", description);
        JsonObject entry = new JsonObject();
        entry.add("error", error);
        JsonArray reply = new JsonArray();
        reply.add(entry);
        return reply;
    }

    /**
     * Runs the bridge by hand: [--port N] [--seed file.json]. Each line typed on the console
     * presses the link button; so does POST http://127.0.0.1:N/linkbutton.
     */
    public static void main(String[] args) throws IOException {
        int port = 8080;
        StandInBridge bridge = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--seed")) {
                bridge = fromFile(new File(args[i + 1]));
            }
        }
        if (bridge == null) {
            bridge = new StandInBridge();
        }
        bridge.start(port);
        System.out.println("Stand-in bridge at " + bridge.getHost() + ", discovery list at " + bridge.getDiscoveryUrl());
        System.out.println("Press Enter to press the link button.");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (console.readLine() != null) {
            bridge.pressLinkButton();
            System.out.println("Link button pressed: users can be created for 30 seconds.");
        }
        // With no console (stdin closed) the bridge keeps running until the process is stopped.
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            bridge.stop();
        }
    }
}
