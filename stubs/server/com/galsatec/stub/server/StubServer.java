/*
 * Stand-in for the app's backend (the mobile web service under <host>/ws/mobile/, which HubApi,
 * HttpClient and ApiService call) for local runs and tests; it is not the real server. This file
 * is the HTTP server: route table, request parsing, reply envelope, caller identification, the
 * main method and the API that tests use.
 */
package com.galsatec.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working stand-in for the mobile web service, on a loopback port.
 *
 * <p>Start it with {@code StubServer.start(0)} (0 = any free port) or from the command line with
 * {@code java ... com.galsatec.stub.server.StubServer [port] [seed.json]}; it prints the base URL
 * to put into the app's server-host setting (AppPreferences "server_host"), e.g.
 * {@code http://127.0.0.1:PORT/}. Every endpoint lives under {@code <base>ws/mobile/}; the web
 * pages the app opens under {@code <base>help/} are the files under help/ beside the seed.
 *
 * <p>Replies use the app's envelope (BaseResponse): {@code code} ("0" = success), {@code msg},
 * {@code timestamp} and {@code data}, with dates in "yyyy-MM-dd'T'HH:mm:ss.SSSZ". A failed
 * business rule is HTTP 200 with a non-zero code (see {@link Codes}); a caller the server cannot
 * identify gets HTTP 403, an unknown path 404, a server fault 500.
 */
public final class StubServer {

    /**
     * Reply codes. "0", 100001, 100003, 100004, 200001, 200011, 200013, 200026, 200050 and
     * 200058 follow what the app's code does with them (StatusCodeType and its callers); the
     * app's message texts for the other 2000xx codes are not in the repository, so the ones below
     * marked "chosen" are this server's own choice.
     */
    public static final class Codes {
        public static final String OK = "0";
        public static final String SERVER_ERROR = "100001";
        public static final String INVALID_JSON = "100003";
        /** Stars outside 1..5 (StatusCodeType.RATING_ERR_NUM). */
        public static final String RATING_NUMBER = "100004";
        /** The device was replaced by a later activation: the app logs out on this code. */
        public static final String SESSION_ENDED = "200001";
        /** Chosen: wrong or expired activation code. */
        public static final String WRONG_CODE = "200002";
        /** Chosen: unknown phone, e-mail, relation, driver, handshake, invitation, location. */
        public static final String NOT_FOUND = "200003";
        /** Chosen: a handshake or invitation whose lifetime is over. */
        public static final String EXPIRED = "200020";
        /** Chosen: the operation is not allowed for this role or in the order's state. */
        public static final String NOT_ALLOWED = "200024";
        /** The order is recalled/cancelled/deleted. */
        public static final String ORDER_GONE = "200011";
        /** The token is unknown or not the caller's (data still carries id and isDelete). */
        public static final String ORDER_NOT_FOUND = "200013";
        /** The order is already at or past that milestone; the app counts it as success. */
        public static final String ALREADY_DONE = "200026";
        /** Recall refused (has its own message in the app). */
        public static final String RECALL_REFUSED = "200050";
        /** An upload the app should not retry (unknown order or milestone). */
        public static final String UPLOAD_REFUSED = "200058";

        private Codes() {
        }
    }

    /** A business or HTTP failure raised by a handler. */
    static final class StubError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int httpStatus;
        final String code;
        final JsonElement data;

        StubError(int httpStatus, String code, String message, JsonElement data) {
            super(message);
            this.httpStatus = httpStatus;
            this.code = code;
            this.data = data;
        }
    }

    static StubError fail(String code, String message) {
        return new StubError(200, code, message, null);
    }

    static StubError fail(String code, String message, JsonElement data) {
        return new StubError(200, code, message, data);
    }

    static StubError forbidden(String message) {
        return new StubError(403, "403", message, null);
    }

    /** What a handler returns: an HTTP status, a content type and the body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.handler = handler;
            int n = 0;
            for (String p : parts) {
                if (!p.startsWith("{")) {
                    n++;
                }
            }
            this.literals = n;
        }

        Map<String, String> match(List<String> segments) {
            if (segments.size() != parts.length) {
                return null;
            }
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String p = parts[i];
                if (p.startsWith("{")) {
                    params.put(p.substring(1, p.length() - 1), segments.get(i));
                } else if (!p.equals(segments.get(i))) {
                    return null;
                }
            }
            return params;
        }
    }

    /** One request as the handlers see it. */
    static final class Call {
        final StubServer server;
        final StubState state;
        final String method;
        final String path;
        final Map<String, String> params;
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;
        private JsonElement json;

        Call(StubServer server, String method, String path, Map<String, String> params,
             Map<String, String> query, Headers headers, byte[] body) {
            this.server = server;
            this.state = server.state;
            this.method = method;
            this.path = path;
            this.params = params;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        String param(String name) {
            return params.get(name);
        }

        String query(String name) {
            String v = query.get(name);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        int queryInt(String name, int fallback) {
            try {
                String v = query(name);
                return v == null ? fallback : Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null || v.isEmpty() ? null : v;
        }

        String contentType() {
            return headers.getFirst("Content-Type");
        }

        /** The body as JSON; an empty body is an empty object, bad JSON is INVALID_JSON. */
        JsonElement jsonElement() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.isEmpty()) {
                    json = new JsonObject();
                } else {
                    try {
                        json = JsonParser.parseString(text);
                    } catch (JsonParseException e) {
                        throw fail(Codes.INVALID_JSON, "request body is not JSON");
                    }
                }
            }
            return json;
        }

        JsonObject json() {
            JsonElement e = jsonElement();
            if (!e.isJsonObject()) {
                throw fail(Codes.INVALID_JSON, "request body must be a JSON object");
            }
            return e.getAsJsonObject();
        }

        /**
         * The calling user, from the deviceId header (the device token handed out on activation)
         * and the userId header, which is the user id or, in a few calls, one of the user's
         * relation ids. No or unknown device: HTTP 403. A device that a later activation of the
         * same user replaced: code 200001, on which the app logs out.
         */
        JsonObject caller() {
            String deviceId = header("deviceId");
            String userId = header("userId");
            if (deviceId == null) {
                throw forbidden("no deviceId header");
            }
            JsonObject user = state.userByDevice(deviceId);
            if (user == null) {
                JsonObject byId = state.user(userId);
                if (byId != null && StubState.strings(byId, "oldDevices").contains(deviceId)) {
                    throw fail(Codes.SESSION_ENDED, "this device was replaced by a newer activation");
                }
                throw forbidden("unknown device");
            }
            if (userId != null && !userId.equals(StubState.str(user, "userId"))
                    && !state.userHasRelation(user, userId)) {
                throw forbidden("userId does not belong to this device");
            }
            return user;
        }

        /** The caller's relation with that id, or HTTP 403 when it is not one of the caller's. */
        JsonObject callerRelation(JsonObject user, String relationId) {
            JsonObject relation = state.relation(relationId);
            if (relation == null || !state.userHasRelation(user, relationId)) {
                throw forbidden("relation " + relationId + " is not the caller's");
            }
            return relation;
        }

        /** A token of one of the caller's relations, or code 200013 (data: id, isDelete). */
        StubState.TokenRef callerToken(JsonObject user, String tokenId) {
            StubState.TokenRef ref = state.token(tokenId);
            if (ref == null || !state.userHasRelation(user, ref.ownerId())) {
                JsonObject data = new JsonObject();
                data.addProperty("id", tokenId);
                data.addProperty("isDelete", true);
                data.addProperty("isRecalled", false);
                throw fail(Codes.ORDER_NOT_FOUND, "no such order for this caller", data);
            }
            return ref;
        }
    }

    // ------------------------------------------------------------------ replies

    static Reply ok(JsonElement data) {
        return ok(data, null);
    }

    /** Success envelope; extra holds top-level fields of responses that extend BaseResponse. */
    static Reply ok(JsonElement data, JsonObject extra) {
        return envelope(200, Codes.OK, "success", data, extra);
    }

    static Reply envelope(int status, String code, String msg, JsonElement data, JsonObject extra) {
        return envelope(status, code, msg, data, extra, null);
    }

    /** The envelope with a given timestamp text (null = now). */
    static Reply envelope(int status, String code, String msg, JsonElement data, JsonObject extra,
                          String timestamp) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("timestamp", timestamp != null ? timestamp
                : StubState.format(System.currentTimeMillis()));
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        if (extra != null) {
            for (Map.Entry<String, JsonElement> e : extra.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
        }
        return new Reply(status, "application/json;charset=UTF-8",
                StubState.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    // ------------------------------------------------------------------ server

    private final StubState state;
    /** The folder of the seed (stubs/server); the web pages under help/ are served from it. */
    private final Path home;
    private final List<Route> routes = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;
    private boolean verbose = Boolean.getBoolean("stub.verbose");

    private StubServer(StubState state, Path home) {
        this.state = state;
        this.home = home;
        UserRoutes.register(this);
        OrderRoutes.register(this);
        HandshakeRoutes.register(this);
        HubRoutes.register(this);
        MessageRoutes.register(this);
        FileRoutes.register(this);
    }

    /** Adds a route; the pattern is relative to ws/mobile/, with {name} for a path segment. */
    void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** Starts on 127.0.0.1 with the default seed (stubs/server/seed.json). Port 0 = free port. */
    public static StubServer start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    public static StubServer start(int port, Path seed) throws IOException {
        StubServer server = new StubServer(StubState.load(seed), seed.toAbsolutePath().getParent());
        server.listen(port);
        return server;
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** The URL to store as the app's server host, ending in "/". */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Prints a line on stderr when verbose (the command line is); used for the "SMS" text. */
    void log(String line) {
        if (verbose) {
            System.err.println("[stub] " + line);
        }
    }

    /**
     * Finds seed.json: the system property stub.seed, then stubs/server/seed.json under the
     * working directory or one of its parents, then next to this class's code source.
     */
    public static Path defaultSeed() throws IOException {
        String property = System.getProperty("stub.seed");
        if (property != null) {
            return Paths.get(property);
        }
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path candidate = dir.resolve("stubs/server/seed.json");
            if (Files.isRegularFile(candidate)) {
                return candidate;
            }
            dir = dir.getParent();
        }
        try {
            Path code = Paths.get(StubServer.class.getProtectionDomain().getCodeSource()
                    .getLocation().toURI());
            for (Path p = code; p != null; p = p.getParent()) {
                Path candidate = p.resolve("stubs/server/seed.json");
                if (Files.isRegularFile(candidate)) {
                    return candidate;
                }
            }
        } catch (URISyntaxException | RuntimeException ignored) {
            // fall through
        }
        throw new IOException("seed.json not found; pass its path or set -Dstub.seed=...");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        String method = exchange.getRequestMethod().toUpperCase();
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = readAll(exchange.getRequestBody());
            reply = dispatch(method, path, exchange.getRequestURI().getRawQuery(),
                    exchange.getRequestHeaders(), body);
        } catch (Throwable t) {
            t.printStackTrace();
            reply = envelope(500, Codes.SERVER_ERROR, String.valueOf(t), null, null);
        }
        if (verbose) {
            String text = reply.contentType.startsWith("application/json")
                    ? new String(reply.body, StandardCharsets.UTF_8) : reply.body.length + " bytes";
            System.err.println("[stub] " + method + " " + exchange.getRequestURI() + " -> "
                    + reply.status + " " + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        boolean noBody = "HEAD".equals(method);
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(String method, String rawPath, String rawQuery, Headers headers, byte[] body)
            throws Exception {
        List<String> segments = new ArrayList<>();
        for (String s : rawPath.split("/")) {
            if (!s.isEmpty()) {
                segments.add(s);
            }
        }
        if (segments.size() < 2 || !"ws".equals(segments.get(0)) || !"mobile".equals(segments.get(1))) {
            if (segments.isEmpty()) {
                return bytes("text/plain;charset=UTF-8", ("Stand-in for the mobile web service; "
                        + "endpoints are under /ws/mobile/\n").getBytes(StandardCharsets.UTF_8));
            }
            Path page = home.resolve(String.join("/", segments)).normalize();
            if ("help".equals(segments.get(0)) && page.startsWith(home.resolve("help"))
                    && Files.isRegularFile(page)) {
                return bytes("text/html;charset=UTF-8", Files.readAllBytes(page));
            }
            return envelope(404, "404", "not found: " + rawPath, null, null);
        }
        segments = segments.subList(2, segments.size());
        Route best = null;
        Map<String, String> bestParams = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> params = r.match(segments);
            if (params == null) {
                continue;
            }
            pathKnown = true;
            if (r.method.equals(method) && (best == null || r.literals > best.literals)) {
                best = r;
                bestParams = params;
            }
        }
        if (best == null) {
            return pathKnown ? envelope(405, "405", "method not allowed", null, null)
                    : envelope(404, "404", "not found: " + rawPath, null, null);
        }
        Call call = new Call(this, method, String.join("/", segments), bestParams,
                parseQuery(rawQuery), headers, body);
        synchronized (state) {
            try {
                return best.handler.handle(call);
            } catch (StubError e) {
                return envelope(e.httpStatus, e.code, e.getMessage(), e.data, null);
            }
        }
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ API for tests

    /** The state, for tests that want to look deeper; lock on it while reading. */
    public StubState state() {
        return state;
    }

    /** The last activation code "texted" to this phone (PUT ws/mobile/v1/user), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            List<String> codes = state.sentCodes.get(phone);
            return codes == null || codes.isEmpty() ? null : codes.get(codes.size() - 1);
        }
    }

    /** The last activation code "e-mailed" for an account (PUT ws/mobile/xtt/v1), or null. */
    public String lastEmailCode(String email) {
        return lastSmsCode("email:" + email);
    }

    /** The device token of the user with this phone, once activated; null before. */
    public String deviceIdOf(String phone) {
        synchronized (state) {
            return StubState.str(state.userByPhone(phone), "deviceId");
        }
    }

    public String userIdOf(String phone) {
        synchronized (state) {
            return StubState.str(state.userByPhone(phone), "userId");
        }
    }

    /** The order as one token's holder sees it (OrderDetail JSON), or null. */
    public JsonObject orderAsSeenBy(String tokenId) {
        synchronized (state) {
            StubState.TokenRef ref = state.token(tokenId);
            return ref == null ? null : state.orderView(ref, true);
        }
    }

    /**
     * Plays the driver's side of a handshake the app created (createHandshake/batchHandshake):
     * confirms it, which moves its orders to the handshake's milestone. Returns the tokens that
     * moved.
     */
    public List<String> driverConfirmsHandshake(String handshakeId) {
        return driverConfirmsHandshake(handshakeId, null);
    }

    /**
     * As above, by a given driver (id or mobile); that driver is assigned on a dispatch
     * (MILESTONE_3) handshake, the one the app shows as "hs://{id}/dispatch".
     */
    public List<String> driverConfirmsHandshake(String handshakeId, String driverId) {
        synchronized (state) {
            return HandshakeRoutes.confirmByDriver(state, handshakeId, driverId);
        }
    }

    /**
     * Plays a driver showing a handshake QR code for the given orders (by order number), for the
     * app to scan and confirm (PUT batchHandshake/{id}). Returns the handshake id ("hs://" + id is
     * what the QR code holds).
     */
    public String driverCreatesHandshake(String driverId, String milestone, String... orderNumbers) {
        synchronized (state) {
            return HandshakeRoutes.createByDriver(state, driverId, milestone, orderNumbers);
        }
    }

    /** Plays the driver writing in an order's chat; the app reads it with GET .../chats. */
    public void driverSendsChat(String orderNumber, String text) {
        synchronized (state) {
            MessageRoutes.driverSays(state, orderNumber, text);
        }
    }

    /** Plays the driver's phone reporting where the truck of an order is (see .../mapPoints). */
    public void driverReportsLocation(String orderNumber, double latitude, double longitude) {
        synchronized (state) {
            JsonObject order = state.orderByNumber(orderNumber);
            if (order == null) {
                throw new IllegalArgumentException("no order " + orderNumber);
            }
            JsonObject point = new JsonObject();
            point.addProperty("lt", latitude);
            point.addProperty("lg", longitude);
            point.addProperty("date", state.nowText());
            StubState.arr(order, "trackPoints").add(point);
            state.touch(order);
        }
    }

    /** Plays a driver accepting a hub's invitation (POST hub/v1/invitations made it). */
    public void driverAcceptsHubInvitation(String invitationId, String driverId) {
        synchronized (state) {
            HubRoutes.acceptHubInvitation(state, invitationId, driverId);
        }
    }

    /** Every route, as "METHOD ws/mobile/pattern", for listings. */
    public List<String> routeList() {
        List<String> list = new ArrayList<>();
        for (Route r : routes) {
            list.add(r.method + " ws/mobile/" + String.join("/", r.parts));
        }
        return Collections.unmodifiableList(list);
    }

    // ------------------------------------------------------------------ command line

    /**
     * Starts the server and prints its base URL. Arguments: [port] [seed.json]; port 0 or none
     * picks a free port. Add -Dstub.verbose=true to log every call.
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path seed = args.length > 1 ? Paths.get(args[1]) : defaultSeed();
        StubServer server = start(port, seed);
        if (System.getProperty("stub.verbose") == null) {
            server.setVerbose(true);
        }
        System.out.println(server.baseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }

    static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
