/*
 * Stand-in for the app's backend (the mobile web service) for local runs and tests; it is not the
 * real server. This file: handshakes (the QR-code exchange between a site and the driver that
 * confirms a dispatch, pickup or delivery), single and batch, the quick handshake, and the
 * "exception and pickup" update.
 */
package com.galsatec.stub.server;

import com.galsatec.stub.server.StubServer.Call;
import com.galsatec.stub.server.StubServer.Codes;
import com.galsatec.stub.server.StubServer.Reply;
import com.galsatec.stub.server.StubState.TokenRef;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.galsatec.stub.server.StubServer.fail;
import static com.galsatec.stub.server.StubServer.ok;
import static com.galsatec.stub.server.StubState.arr;
import static com.galsatec.stub.server.StubState.obj;
import static com.galsatec.stub.server.StubState.str;
import static com.galsatec.stub.server.StubState.strings;

/**
 * A handshake record (state "handshakes"): handshakeId, barcodeNumber, milestone, lifeTime
 * (seconds), createdAt, createdBy ("app" or "driver"), the creator's userId/relationId/role or
 * driverId, orderKeys, tokens (the creator's tokens), failedOrderTokens, per-order extras
 * (exception, picked quantities, remark), status PENDING or CONFIRMED, confirmedAt and the
 * confirmed tokens.
 */
final class HandshakeRoutes {

    static final int LIFETIME_SECONDS = 600;

    private HandshakeRoutes() {
    }

    static void register(StubServer s) {
        s.route("PUT", "{tag}/v1/createHandshake/{milestone}", c -> create(c, false));
        s.route("POST", "{tag}/v1/batchHandshake/{milestone}", c -> create(c, true));
        s.route("GET", "{tag}/v1/checkHandshake/{id}", HandshakeRoutes::check);
        s.route("GET", "{tag}/v1/batchHandshake/{id}", HandshakeRoutes::check);
        s.route("PUT", "{tag}/v1/batchHandshake/{id}", HandshakeRoutes::confirmByApp);
        s.route("GET", "{tag}/v1/batchHandshake/{id}/orders", HandshakeRoutes::orders);
        s.route("PUT", "hub/v1/quickHandshake/{milestone}", HandshakeRoutes::quick);
        s.route("POST", "{tag}/v1/milestone/exception/{milestone}", HandshakeRoutes::exceptionAndMove);
    }

    private static JsonObject find(StubState st, String id) {
        String plain = id == null ? null : id.replace("hs://", "");
        JsonObject hs = st.find("handshakes", "handshakeId", plain);
        if (hs == null) {
            hs = st.find("handshakes", "barcodeNumber", plain);
        }
        if (hs == null) {
            throw fail(Codes.NOT_FOUND, "no handshake " + id);
        }
        return hs;
    }

    private static boolean expired(StubState st, JsonObject hs) {
        return "PENDING".equals(str(hs, "status")) && StubState.dateOf(hs, "createdAt")
                + 1000L * (long) StubState.num(hs, "lifeTime", LIFETIME_SECONDS) < st.now();
    }

    /** HsDataResponse JSON of a handshake. */
    private static JsonObject view(JsonObject hs) {
        JsonObject v = new JsonObject();
        v.addProperty("handshakeId", str(hs, "handshakeId"));
        v.addProperty("barcodeNumber", str(hs, "barcodeNumber"));
        v.addProperty("lifeTime", (long) StubState.num(hs, "lifeTime", LIFETIME_SECONDS));
        v.add("confirmedAt", hs.has("confirmedAt") ? hs.get("confirmedAt") : JsonNull.INSTANCE);
        v.add("orderTokens", arr(hs, "tokens").deepCopy());
        v.add("successOrderTokens", arr(hs, "successOrderTokens").deepCopy());
        v.add("failedOrderTokens", arr(hs, "failedOrderTokens").deepCopy());
        v.add("failedOrderIds", new JsonArray());
        v.addProperty("milestone", str(hs, "milestone"));
        v.addProperty("status", str(hs, "status"));
        return v;
    }

    private static JsonObject newHandshake(StubState st, String milestone) {
        JsonObject hs = new JsonObject();
        hs.addProperty("handshakeId", st.newId("hs-"));
        hs.addProperty("barcodeNumber", String.format(Locale.US, "%08d",
                Long.parseLong(st.newNumericId())));
        hs.addProperty("milestone", milestone);
        hs.addProperty("lifeTime", LIFETIME_SECONDS);
        hs.addProperty("createdAt", st.nowText());
        hs.addProperty("status", "PENDING");
        hs.add("orderKeys", new JsonArray());
        hs.add("tokens", new JsonArray());
        hs.add("failedOrderTokens", new JsonArray());
        hs.add("successOrderTokens", new JsonArray());
        hs.add("extras", new JsonObject());
        st.list("handshakes").add(hs);
        return hs;
    }

    /**
     * PUT createHandshake/{milestone} and POST batchHandshake/{milestone} (body: HsData with
     * orders[].tokenId): the app shows the QR code of a new handshake for its orders; the driver
     * confirms it (see StubServer.driverConfirmsHandshake). Orders that cannot move to the
     * milestone are listed in failedOrderTokens; none that can: code 200024.
     */
    private static Reply create(Call c, boolean batch) {
        OrderRoutes.tag(c);
        JsonObject user = c.caller();
        String milestone = c.param("milestone");
        JsonObject body = c.json();
        List<TokenRef> accepted = new ArrayList<>();
        JsonArray failed = new JsonArray();
        JsonObject extras = new JsonObject();
        for (JsonElement e : arr(body, "orders")) {
            JsonObject item = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            String tokenId = e.isJsonObject() ? str(item, "tokenId") : e.getAsString();
            TokenRef ref = c.state.token(tokenId);
            if (ref == null || !c.state.userHasRelation(user, ref.ownerId())
                    || OrderRoutes.checkMove(ref, milestone, true) != null) {
                failed.add(tokenId);
                continue;
            }
            accepted.add(ref);
            extras.add(tokenId, item.deepCopy());
        }
        if (accepted.isEmpty() || (!batch && accepted.size() > 1)) {
            JsonObject data = new JsonObject();
            data.add("failedOrderTokens", failed);
            throw fail(Codes.NOT_ALLOWED, "no order can take this handshake", data);
        }
        JsonObject hs = newHandshake(c.state, milestone);
        hs.addProperty("createdBy", "app");
        hs.addProperty("userId", str(user, "userId"));
        hs.addProperty("relationId", accepted.get(0).ownerId());
        hs.addProperty("role", accepted.get(0).role());
        hs.addProperty("batch", batch);
        hs.add("latitude", body.has("latitude") ? body.get("latitude") : JsonNull.INSTANCE);
        hs.add("longitude", body.has("longitude") ? body.get("longitude") : JsonNull.INSTANCE);
        for (TokenRef ref : accepted) {
            arr(hs, "tokens").add(ref.id());
            arr(hs, "orderKeys").add(str(ref.order, "key"));
        }
        hs.add("failedOrderTokens", failed);
        hs.add("extras", extras);
        return ok(view(hs));
    }

    /** GET checkHandshake/{id} and batchHandshake/{id}: confirmedAt stays null until confirmed. */
    private static Reply check(Call c) {
        OrderRoutes.tag(c);
        c.caller();
        JsonObject hs = find(c.state, c.param("id"));
        if (expired(c.state, hs)) {
            throw fail(Codes.EXPIRED, "handshake expired", view(hs));
        }
        return ok(view(hs));
    }

    /** Moves one order of a confirmed handshake; returns null or the reason code. */
    private static String settle(StubState st, JsonObject hs, TokenRef ref, JsonObject driver) {
        String milestone = str(hs, "milestone");
        String code = OrderRoutes.checkMove(ref, milestone, true);
        if (code != null) {
            return code;
        }
        JsonObject extra = obj(obj(hs, "extras"), ref.id());
        if (extra != null) {
            JsonObject exception = obj(extra, "exceptionDetail");
            if (exception != null) {
                OrderRoutes.recordDiscrepancy(st, ref, milestone, exception);
            }
            JsonObject picked = obj(extra, "orderPickupQuantityDetail");
            if (picked != null) {
                ref.order.add("orderPickupQuantityDetail", picked.deepCopy());
            }
        }
        JsonObject remark = extra;
        boolean assign = milestone.startsWith("MILESTONE_3")
                || (milestone.startsWith("MILESTONE_4") && arr(ref.order, "drivers").size() == 0);
        OrderRoutes.applyMove(st, ref, milestone, remark, assign ? driver : null, "HANDSHAKE");
        markEpod(ref, milestone, remark);
        return null;
    }

    /**
     * The files that come with an order of a handshake or an exception-and-move (its ePOD
     * pictures, uploaded beforehand to xtt/v1/file/upload) leave its ePOD uploaded, as PUT
     * .../epod does.
     */
    private static void markEpod(TokenRef ref, String milestone, JsonObject item) {
        if (item != null && arr(item, "files").size() > 0) {
            OrderRoutes.milestoneEntry(ref.order, milestone).addProperty("epodStatus", "UPLOADED");
            ref.order.addProperty("epodStatus", "UPLOADED");
        }
    }

    /**
     * The driver confirms a handshake that the app created: every order that still may moves to
     * the handshake's milestone; the driver named in the handshake (or the order's driver) is
     * kept on the order.
     */
    static List<String> confirmByDriver(StubState st, String handshakeId, String driverId) {
        JsonObject hs = find(st, handshakeId);
        if (!"PENDING".equals(str(hs, "status"))) {
            throw new IllegalStateException("handshake " + handshakeId + " is " + str(hs, "status"));
        }
        if (expired(st, hs)) {
            throw new IllegalStateException("handshake " + handshakeId + " expired");
        }
        if (driverId != null && st.driver(driverId) == null) {
            throw new IllegalArgumentException("no driver " + driverId);
        }
        List<String> moved = new ArrayList<>();
        for (String tokenId : strings(hs, "tokens")) {
            TokenRef ref = st.token(tokenId);
            JsonObject driver = st.driver(driverId != null ? driverId : str(hs, "driverId"));
            if (driver == null && ref != null && arr(ref.order, "drivers").size() > 0) {
                driver = st.driver(str(arr(ref.order, "drivers").get(0).getAsJsonObject(), "id"));
            }
            if (driver == null && st.list("drivers").size() > 0) {
                driver = st.list("drivers").get(0).getAsJsonObject();
            }
            if (ref != null && settle(st, hs, ref, driver) == null) {
                moved.add(tokenId);
            } else {
                arr(hs, "failedOrderTokens").add(tokenId);
            }
        }
        hs.addProperty("status", "CONFIRMED");
        hs.addProperty("confirmedAt", st.nowText());
        hs.add("successOrderTokens", StubState.stringArray(moved));
        return moved;
    }

    /** A driver's handshake for orders picked by order number, for the app to scan and confirm. */
    static String createByDriver(StubState st, String driverId, String milestone, String... orderNumbers) {
        JsonObject driver = st.driver(driverId);
        if (driver == null) {
            throw new IllegalArgumentException("no driver " + driverId);
        }
        JsonObject hs = newHandshake(st, milestone);
        hs.addProperty("createdBy", "driver");
        hs.addProperty("driverId", str(driver, "id"));
        hs.addProperty("batch", true);
        for (String number : orderNumbers) {
            JsonObject order = st.orderByNumber(number);
            if (order == null) {
                throw new IllegalArgumentException("no order " + number);
            }
            arr(hs, "orderKeys").add(str(order, "key"));
        }
        return str(hs, "handshakeId");
    }

    /**
     * PUT batchHandshake/{id} (ConfirmBatchHs: latitude, longitude, roleId, role): the app scanned
     * a driver's handshake and confirms it for its own tokens of those orders. The reply is
     * ConfirmBatchResult.
     */
    private static Reply confirmByApp(Call c) {
        OrderRoutes.tag(c);
        JsonObject user = c.caller();
        JsonObject body = c.json();
        JsonObject hs = find(c.state, c.param("id"));
        if (!"driver".equals(str(hs, "createdBy"))) {
            throw fail(Codes.NOT_ALLOWED, "a handshake is confirmed by the other party");
        }
        if (!"PENDING".equals(str(hs, "status"))) {
            throw fail(Codes.ALREADY_DONE, "handshake already confirmed", view(hs));
        }
        if (expired(c.state, hs)) {
            throw fail(Codes.EXPIRED, "handshake expired");
        }
        String roleId = str(body, "roleId");
        String role = str(body, "role");
        c.callerRelation(user, roleId);
        JsonObject driver = c.state.driver(str(hs, "driverId"));
        JsonArray success = new JsonArray();
        JsonArray failed = new JsonArray();
        JsonArray results = new JsonArray();
        for (String key : strings(hs, "orderKeys")) {
            JsonObject order = c.state.order(key);
            TokenRef ref = order == null ? null : c.state.tokenFor(order, roleId, role);
            String tokenId = ref == null ? key : ref.id();
            String code = ref == null ? Codes.ORDER_NOT_FOUND : settle(c.state, hs, ref, driver);
            if (code == null) {
                success.add(tokenId);
                arr(hs, "tokens").add(tokenId);
            } else {
                failed.add(tokenId);
            }
            results.add(OrderRoutes.operationResult(tokenId, code));
        }
        hs.addProperty("status", "CONFIRMED");
        hs.addProperty("confirmedAt", c.state.nowText());
        hs.addProperty("confirmedByRelation", roleId);
        hs.add("successOrderTokens", success.deepCopy());
        hs.add("failedOrderTokens", failed.deepCopy());
        JsonObject data = new JsonObject();
        data.add("successOrderTokens", success);
        data.add("failedOrderTokens", failed);
        data.add("orderBatchOperationResults", results);
        data.addProperty("confirmedAt", str(hs, "confirmedAt"));
        return ok(data);
    }

    /** GET batchHandshake/{id}/orders?roleId&role: the handshake's orders as this relation sees them. */
    private static Reply orders(Call c) {
        OrderRoutes.tag(c);
        JsonObject user = c.caller();
        String roleId = c.query("roleId");
        c.callerRelation(user, roleId);
        JsonObject hs = find(c.state, c.param("id"));
        if (expired(c.state, hs)) {
            throw fail(Codes.EXPIRED, "handshake expired");
        }
        JsonArray list = new JsonArray();
        for (String key : strings(hs, "orderKeys")) {
            JsonObject order = c.state.order(key);
            TokenRef ref = order == null ? null : c.state.tokenFor(order, roleId, c.query("role"));
            if (ref != null) {
                list.add(c.state.orderView(ref, true));
            }
        }
        return ok(list);
    }

    /** PUT hub/v1/quickHandshake/{milestone}: the hub moves its orders without a QR exchange. */
    private static Reply quick(Call c) {
        JsonObject user = c.caller();
        return ok(OrderRoutes.moveTokens(c, user, c.param("milestone"), c.json(), true));
    }

    /**
     * POST {tag}/v1/milestone/exception/{milestone} (HsData): reports each order's discrepancy
     * and picked quantities and moves it to the milestone in one step.
     */
    private static Reply exceptionAndMove(Call c) {
        OrderRoutes.tag(c);
        JsonObject user = c.caller();
        String milestone = c.param("milestone");
        JsonObject body = c.json();
        JsonArray success = new JsonArray();
        JsonArray failed = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonElement e : arr(body, "orders")) {
            JsonObject item = e.getAsJsonObject();
            String tokenId = str(item, "tokenId");
            all.add(tokenId);
            TokenRef ref = c.state.token(tokenId);
            String code = ref == null || !c.state.userHasRelation(user, ref.ownerId())
                    ? Codes.ORDER_NOT_FOUND : OrderRoutes.checkMove(ref, milestone, true);
            if (code != null) {
                failed.add(tokenId);
                continue;
            }
            JsonObject exception = obj(item, "exceptionDetail");
            if (exception != null) {
                OrderRoutes.recordDiscrepancy(c.state, ref, milestone, exception);
            }
            if (obj(item, "orderPickupQuantityDetail") != null) {
                ref.order.add("orderPickupQuantityDetail", obj(item, "orderPickupQuantityDetail").deepCopy());
            }
            OrderRoutes.applyMove(c.state, ref, milestone, item, null, "MOBILE");
            markEpod(ref, milestone, item);
            success.add(tokenId);
        }
        if (all.size() == 0) {
            throw fail(Codes.INVALID_JSON, "no orders in the request");
        }
        JsonObject data = new JsonObject();
        data.add("orderTokens", all);
        data.add("successOrderTokens", success);
        data.add("failedOrderTokens", failed);
        data.addProperty("confirmedAt", c.state.nowText());
        return ok(data);
    }
}
