/*
 * Stand-in for the app's backend (the mobile web service under <host>/ws/mobile/) for local runs
 * and tests; it is not the real server. This file holds the server's whole state: loaded from
 * stubs/server/seed.json, kept in memory, changed by every call, lost on stop.
 */
package com.galsatec.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory state of the stand-in server. Everything is kept as Gson trees with the JSON field
 * names the app reads, so a reply is built by copying parts of the state. All access happens under
 * the server's lock (see {@link StubServer}); this class does no locking of its own.
 *
 * <p>Top-level collections (all JSON arrays, see seed.json): users, relations, drivers, trucks,
 * orders (each with its per-role tokens), handshakes, chats, notifications, locations,
 * authorizedUsers, driverInvitations, hubInvitations, rejectReasons, ratingTags, files, plus the
 * objects appVersion and orderDefaults (fields every order gets unless it sets them itself).
 */
public final class StubState {

    /** The app's JSON date pattern (HubApi, GsonBuilder.setDateFormat). */
    public static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

    /** Milestones in progress order; comparisons use the index in this list. */
    public static final List<String> MILESTONES = Arrays.asList(
            "MILESTONE_1", "MILESTONE_1_1", "MILESTONE_2", "MILESTONE_2_1", "MILESTONE_3",
            "MILESTONE_3_1", "MILESTONE_4", "MILESTONE_4_1", "MILESTONE_5", "MILESTONE_6",
            "MILESTONE_6_1");

    /** Gson for replies: nulls are written so that absent optional fields read as null. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** An activation code is valid this long after it was made. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

    final JsonObject root;
    /** Uploaded file contents by file id; their descriptions are in root.files. */
    final Map<String, byte[]> fileBytes = new HashMap<>();
    /** Pending activation codes: phone (or "email:" + address) to code record. */
    final Map<String, JsonObject> pendingCodes = new LinkedHashMap<>();
    /** Every code ever sent, by phone or email, newest last (what the SMS/e-mail would carry). */
    final Map<String, List<String>> sentCodes = new LinkedHashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long lastNow;
    private int idCounter = 1000;

    private StubState(JsonObject root) {
        this.root = root;
        for (String key : new String[]{"users", "relations", "drivers", "trucks", "orders",
                "handshakes", "chats", "notifications", "locations", "authorizedUsers",
                "driverInvitations", "hubInvitations", "rejectReasons", "ratingTags", "files",
                "logs", "surveys"}) {
            if (!root.has(key) || !root.get(key).isJsonArray()) {
                root.add(key, new JsonArray());
            }
        }
        if (!root.has("appVersion")) {
            root.add("appVersion", new JsonObject());
        }
    }

    // ---------------------------------------------------------------- loading

    /**
     * Loads a seed file; relative dates ("@-2d", "@+3h", "@now", "@+1d|yyyy-MM-dd") become
     * absolute dates, in the app's JSON pattern unless a pattern follows "|".
     */
    public static StubState load(Path seed) throws IOException {
        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            return fromJson(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    public static StubState load(InputStream seed) throws IOException {
        try (Reader reader = new InputStreamReader(seed, StandardCharsets.UTF_8)) {
            return fromJson(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    static StubState fromJson(JsonObject seed) {
        StubState state = new StubState(seed.deepCopy());
        JsonObject defaults = obj(state.root, "orderDefaults");
        if (defaults != null) {
            for (JsonElement e : state.list("orders")) {
                JsonObject order = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> d : defaults.entrySet()) {
                    if (!order.has(d.getKey())) {
                        order.add(d.getKey(), d.getValue().deepCopy());
                    }
                }
            }
        }
        state.resolveRelativeDates(state.root, state.now());
        return state;
    }

    /** "@now", "@-2d", "@+3h", "@-30m", optionally "|pattern" (e.g. "@+1d|yyyy-MM-dd"). */
    private static final Pattern RELATIVE =
            Pattern.compile("^@(now|([+-]\\d+)([dhm]))(?:\\|(.+))?$");

    private void resolveRelativeDates(JsonElement element, long base) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    String resolved = resolveRelative(v.getAsString(), base);
                    if (resolved != null) {
                        e.setValue(new JsonPrimitive(resolved));
                    }
                } else {
                    resolveRelativeDates(v, base);
                }
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonElement v = array.get(i);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    String resolved = resolveRelative(v.getAsString(), base);
                    if (resolved != null) {
                        array.set(i, new JsonPrimitive(resolved));
                    }
                } else {
                    resolveRelativeDates(v, base);
                }
            }
        }
    }

    private static String resolveRelative(String value, long base) {
        Matcher m = RELATIVE.matcher(value);
        if (!m.matches()) {
            return null;
        }
        long at = base;
        if (!"now".equals(m.group(1))) {
            long amount = Long.parseLong(m.group(2));
            long unit = "d".equals(m.group(3)) ? 86_400_000L : "h".equals(m.group(3)) ? 3_600_000L : 60_000L;
            at = base + amount * unit;
        }
        return m.group(4) == null ? format(at)
                : new SimpleDateFormat(m.group(4), Locale.US).format(new Date(at));
    }

    // ---------------------------------------------------------------- time, ids, codes

    /** Current time in ms; strictly increasing, so "since" queries never miss an update. */
    public long now() {
        long t = System.currentTimeMillis();
        lastNow = Math.max(t, lastNow + 1);
        return lastNow;
    }

    public String nowText() {
        return format(now());
    }

    public static String format(long millis) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        return f.format(new Date(millis));
    }

    /**
     * Reads a date the way the app writes one: the JSON pattern, the same without milliseconds,
     * epoch milliseconds, or Date.toString(). A "+" that a query string turned into a space is put
     * back. Returns null for null, empty, "null" or unparseable text.
     */
    public static Long parseDate(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.isEmpty() || "null".equals(s)) {
            return null;
        }
        if (s.matches("-?\\d{9,}")) {
            return Long.parseLong(s);
        }
        s = s.replaceAll(" (\\d{4})$", "+$1").replaceAll(" (\\d{2}:\\d{2})$", "+$1");
        String[] patterns = {DATE_PATTERN, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssZ",
                "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
                "EEE MMM dd HH:mm:ss zzz yyyy", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                return f.parse(s).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    public synchronized String newId(String prefix) {
        idCounter++;
        return prefix + idCounter;
    }

    /** A numeric id, for the ids the app parses as Long (hubs, drivers, trucks, locations). */
    public synchronized String newNumericId() {
        idCounter++;
        return String.valueOf(90000 + idCounter);
    }

    /** Six random digits, unique among the codes now pending. */
    String newCode() {
        while (true) {
            String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
            boolean taken = false;
            for (JsonObject pending : pendingCodes.values()) {
                if (code.equals(str(pending, "code"))) {
                    taken = true;
                }
            }
            if (!taken) {
                return code;
            }
        }
    }

    /** Records a code as sent to a phone or an e-mail address and makes it the pending one. */
    JsonObject issueCode(String channelKey, JsonObject record) {
        String code = newCode();
        record.addProperty("code", code);
        record.addProperty("expiresAt", now() + CODE_LIFETIME_MS);
        pendingCodes.put(channelKey, record);
        sentCodes.computeIfAbsent(channelKey, k -> new ArrayList<>()).add(code);
        return record;
    }

    // ---------------------------------------------------------------- collections

    public JsonArray list(String name) {
        return root.getAsJsonArray(name);
    }

    JsonObject find(String listName, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equals(str(o, field))) {
                return o;
            }
        }
        return null;
    }

    List<JsonObject> findAll(String listName, String field, String value) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : list(listName)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(str(o, field))) {
                result.add(o);
            }
        }
        return result;
    }

    JsonObject user(String userId) {
        return find("users", "userId", userId);
    }

    JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    JsonObject userByDevice(String deviceId) {
        return find("users", "deviceId", deviceId);
    }

    /** A relation by its id: the hub id of a LOCATION relation, the xtt id of an XTTEMAIL one. */
    JsonObject relation(String relationId) {
        return find("relations", "id", relationId);
    }

    List<JsonObject> relationsOf(JsonObject user) {
        List<JsonObject> result = new ArrayList<>();
        for (String id : strings(user, "relations")) {
            JsonObject r = relation(id);
            if (r != null) {
                result.add(r);
            }
        }
        return result;
    }

    boolean userHasRelation(JsonObject user, String relationId) {
        return relationId != null && strings(user, "relations").contains(relationId);
    }

    JsonObject driver(String driverIdOrMobile) {
        JsonObject d = find("drivers", "id", driverIdOrMobile);
        return d != null ? d : find("drivers", "mobile", driverIdOrMobile);
    }

    JsonObject truck(String truckId) {
        return find("trucks", "truckId", truckId);
    }

    JsonObject order(String orderKey) {
        return find("orders", "key", orderKey);
    }

    JsonObject orderByNumber(String orderNumber) {
        return find("orders", "orderNumber", orderNumber);
    }

    /** An order token (the per-role copy of an order that the app sees) with its order. */
    public static final class TokenRef {
        public final JsonObject order;
        public final JsonObject token;

        TokenRef(JsonObject order, JsonObject token) {
            this.order = order;
            this.token = token;
        }

        public String id() {
            return str(token, "id");
        }

        public String role() {
            return str(token, "role");
        }

        public String ownerId() {
            return str(token, "ownerId");
        }
    }

    TokenRef token(String tokenId) {
        if (tokenId == null) {
            return null;
        }
        for (JsonElement e : list("orders")) {
            JsonObject order = e.getAsJsonObject();
            for (JsonElement t : arr(order, "tokens")) {
                if (tokenId.equals(str(t.getAsJsonObject(), "id"))) {
                    return new TokenRef(order, t.getAsJsonObject());
                }
            }
        }
        return null;
    }

    List<TokenRef> tokensOf(String relationId, String role) {
        List<TokenRef> result = new ArrayList<>();
        for (JsonElement e : list("orders")) {
            JsonObject order = e.getAsJsonObject();
            for (JsonElement t : arr(order, "tokens")) {
                JsonObject token = t.getAsJsonObject();
                if (relationId != null && relationId.equals(str(token, "ownerId"))
                        && (role == null || role.equals(str(token, "role")))) {
                    result.add(new TokenRef(order, token));
                }
            }
        }
        return result;
    }

    /** The token a relation holds in the given role on an order, or null. */
    TokenRef tokenFor(JsonObject order, String relationId, String role) {
        for (JsonElement t : arr(order, "tokens")) {
            JsonObject token = t.getAsJsonObject();
            if (relationId != null && relationId.equals(str(token, "ownerId"))
                    && (role == null || role.equals(str(token, "role")))) {
                return new TokenRef(order, token);
            }
        }
        return null;
    }

    static int msIndex(String milestone) {
        return MILESTONES.indexOf(milestone);
    }

    // ---------------------------------------------------------------- the app's view of an order

    /**
     * The OrderDetail JSON of one token: the order's shared fields plus the token's own (id, role,
     * owner, read/recalled/rated flags). Every Boolean that the app unboxes is written non-null.
     */
    JsonObject orderView(TokenRef ref, boolean withCustomFields) {
        JsonObject order = ref.order;
        JsonObject token = ref.token;
        JsonObject v = new JsonObject();
        for (Map.Entry<String, JsonElement> e : order.entrySet()) {
            switch (e.getKey()) {
                case "key": case "tokens": case "trackPoints": case "parentKey":
                case "ownerCompanyId": case "children":
                    break;
                default:
                    v.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        if (!withCustomFields) {
            v.remove("customFields");
        }
        v.addProperty("id", str(token, "id"));
        v.addProperty("sourceId", str(order, "key"));
        v.addProperty("role", str(token, "role"));
        v.addProperty("tokenOwnerId", str(token, "ownerId"));
        v.addProperty("relationId", str(token, "ownerId"));
        v.addProperty("ownerId", str(order, "ownerCompanyId"));
        v.add("handOverType", token.has("handOverType") ? token.get("handOverType") : JsonNull.INSTANCE);
        v.addProperty("assignedHubId", str(token, "assignedHubId"));
        v.addProperty("isRead", bool(token, "isRead"));
        v.addProperty("isRecalled", bool(token, "isRecalled"));
        v.addProperty("isCancelled", bool(order, "isCancelled"));
        v.addProperty("isDelete", bool(order, "isDelete"));
        v.addProperty("canDispatch", bool(token, "canDispatch"));
        JsonArray drivers = arr(order, "drivers");
        v.add("drivers", drivers.deepCopy());
        v.addProperty("isMultipleTrucksAssigned", drivers.size() > 1);
        v.addProperty("isDriverOnline", drivers.size() > 0);
        v.addProperty("isShipFromOnline", true);
        v.addProperty("isShipToOnline", true);
        JsonArray ratings = new JsonArray();
        boolean rated = false;
        for (JsonElement r : arr(order, "ratings")) {
            JsonObject rating = r.getAsJsonObject().deepCopy();
            if (str(token, "id").equals(str(rating, "tokenId"))) {
                rated = true;
            }
            rating.remove("tokenId");
            ratings.add(rating);
        }
        v.add("ratings", ratings);
        v.addProperty("isRated", rated);
        boolean exceptioned = arr(order, "discrepancies").size() > 0;
        v.addProperty("isExceptioned", exceptioned);
        v.addProperty("isExceptionOrDelayed", exceptioned);
        for (String flag : new String[]{"hasSplitQuantityLeaf", "isSplitQuantityLeaf", "canUndoSplit",
                "isPickupLeg", "canPartialUpdate", "allowReportDiscrepancyDetail",
                "allowReportDiscrepancy", "moibleAppCanSeperateUpdate", "hasRejection",
                "loadingByDriver", "unloadingByDriver"}) {
            v.addProperty(flag, bool(order, flag));
        }
        for (String side : new String[]{"pickupDetail", "deliveryDetail"}) {
            JsonObject site = obj(v, side);
            if (site != null && !site.has("requestHandshake")) {
                site.addProperty("requestHandshake", false);
            }
        }
        long orderUpdated = dateOf(order, "lastUpdatedTime");
        long tokenUpdated = dateOf(token, "lastUpdatedTime");
        v.addProperty("lastUpdatedTime", format(Math.max(orderUpdated, tokenUpdated)));
        return v;
    }

    /** Marks an order (and so all its tokens) as changed now. */
    void touch(JsonObject order) {
        order.addProperty("lastUpdatedTime", nowText());
    }

    void touchToken(JsonObject token) {
        token.addProperty("lastUpdatedTime", nowText());
    }

    // ---------------------------------------------------------------- notifications

    /**
     * Adds a notification for every token owner of the order except the one that caused it.
     * kind is "message" (OrderMsg), "exception" (ExMsg) or "chat" (ChatMsg).
     */
    void notifyOthers(JsonObject order, String exceptTokenId, String kind, JsonObject fields) {
        for (JsonElement t : arr(order, "tokens")) {
            JsonObject token = t.getAsJsonObject();
            if (str(token, "id").equals(exceptTokenId)) {
                continue;
            }
            notify(token, order, kind, fields);
        }
    }

    void notify(JsonObject token, JsonObject order, String kind, JsonObject fields) {
        JsonObject n = fields.deepCopy();
        n.addProperty("kind", kind);
        n.addProperty("id", newId("n-"));
        n.addProperty("tokenId", str(token, "id"));
        n.addProperty("orderNumber", str(order, "orderNumber"));
        n.addProperty("erpNumber", str(order, "erpNumber"));
        n.addProperty("date", nowText());
        n.addProperty("roleId", str(token, "ownerId"));
        n.addProperty("role", str(token, "role"));
        n.addProperty("readState", false);
        n.addProperty("availableState", true);
        list("notifications").add(n);
    }

    // ---------------------------------------------------------------- JSON helpers

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String str(JsonObject o, String key, String fallback) {
        String s = str(o, key);
        return s == null ? fallback : s;
    }

    static boolean bool(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return false;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean()
                ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    static double num(JsonObject o, String key, double fallback) {
        try {
            String s = str(o, key);
            return s == null ? fallback : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static JsonArray arr(JsonObject o, String key) {
        if (o == null) {
            return new JsonArray();
        }
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    static JsonObject obj(JsonObject o, String key) {
        if (o == null || !o.has(key) || !o.get(key).isJsonObject()) {
            return null;
        }
        return o.getAsJsonObject(key);
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> result = new ArrayList<>();
        if (o != null && o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                if (!e.isJsonNull()) {
                    result.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
                }
            }
        }
        return result;
    }

    static long dateOf(JsonObject o, String key) {
        Long t = parseDate(str(o, key));
        return t == null ? 0L : t;
    }

    static JsonArray stringArray(List<String> items) {
        JsonArray a = new JsonArray();
        for (String s : items) {
            a.add(s);
        }
        return a;
    }
}
