/*
 * Stand-in for the app's backend (the mobile web service) for local runs and tests; it is not the
 * real server. This file: order lists and details, cargo lines, milestone updates (with remarks
 * and dispatch), discrepancies, reject reasons, map points, recall, split by quantity, ratings,
 * handover at a hub and check-in.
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

import java.math.BigDecimal;
import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.galsatec.stub.server.StubServer.fail;
import static com.galsatec.stub.server.StubServer.ok;
import static com.galsatec.stub.server.StubState.arr;
import static com.galsatec.stub.server.StubState.bool;
import static com.galsatec.stub.server.StubState.msIndex;
import static com.galsatec.stub.server.StubState.obj;
import static com.galsatec.stub.server.StubState.str;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", "{tag}/v1/orders", OrderRoutes::list);
        s.route("GET", "{tag}/v1/orders/{token}", OrderRoutes::detail);
        s.route("GET", "{tag}/v1/order/{token}", OrderRoutes::detail);
        s.route("GET", "{tag}/v1/{orders}/{token}/orderLine", OrderRoutes::orderLines);
        s.route("GET", "{tag}/v1/orders/{token}/suborders", OrderRoutes::subOrders);
        s.route("POST", "hub/v1/orders/{token}/splitted", OrderRoutes::split);
        s.route("DELETE", "hub/v1/orders/{token}/splitted", OrderRoutes::undoSplit);
        s.route("POST", "{tag}/v1/milestone/{milestone}", OrderRoutes::updateMilestone);
        s.route("PUT", "{tag}/v1/order/{token}/milestone/{milestone}/exceptions", OrderRoutes::reportDiscrepancy);
        s.route("GET", "{tag}/v1/order/{token}/rejectReasons", OrderRoutes::rejectReasons);
        s.route("GET", "{tag}/v1/order/{token}/mapPoints", OrderRoutes::mapPoints);
        s.route("PUT", "hub/v1/order/{token}/recall", OrderRoutes::recall);
        s.route("GET", "hub/v1/tokens/recalled", OrderRoutes::recalledTokens);
        s.route("POST", "{tag}/v1/order/ratings", OrderRoutes::rate);
        s.route("GET", "{tag}/v1/order/{token}/ratingDriver", OrderRoutes::ratingDriver);
        s.route("POST", "{tag}/v1/orders/ratingDriver", OrderRoutes::batchRatingDriver);
        s.route("POST", "hub/v1/handover/query", OrderRoutes::queryHandover);
        s.route("POST", "hub/v1/confirmHandover", OrderRoutes::confirmHandover);
        s.route("POST", "{tag}/v1/orders/checkinevents/{role}", OrderRoutes::checkIn);
    }

    /** The {tag} path segment: "xtt" (shipper/consignee accounts) or "hub". */
    static String tag(Call c) {
        String tag = c.param("tag");
        if (tag != null && !"xtt".equals(tag) && !"hub".equals(tag)) {
            throw new StubServer.StubError(404, "404", "unknown api tag " + tag, null);
        }
        return tag;
    }

    // ------------------------------------------------------------------ lists and details

    /**
     * GET {tag}/v1/orders: one page of the tokens that relation roleId holds in role. The filter
     * is a comma list of key:value terms (milestoneSince, milestoneTo, lastUpdatedSince,
     * lastUpdatedTo, pickedTo, deliveredTo, containCustomField), and the search terms the app
     * writes: q (URL-encoded text in the order's numbers), isRecalled, milestoneIn (ranges
     * "A-B@C-D"), exceptionIn (exception codes "l@d"), createDate, pickupSLADate and
     * deliverySLADate (days as yyyyMMdd). Any other term is a keyword matched against order
     * numbers, companies and custom fields. A "...To" bound at the epoch (the app's "nothing
     * saved yet") is no bound.
     */
    private static Reply list(Call c) {
        tag(c);
        JsonObject user = c.caller();
        String roleId = c.query("roleId");
        String role = c.query("role");
        c.callerRelation(user, roleId);
        Map<String, String> filter = new LinkedHashMap<>();
        List<String> keywords = new ArrayList<>();
        String filterText = c.query("filter");
        if (filterText != null) {
            for (String term : filterText.split(",")) {
                term = term.trim();
                int colon = term.indexOf(':');
                String key = colon < 0 ? "" : term.substring(0, colon);
                if (key.matches("milestoneSince|milestoneTo|lastUpdatedSince|lastUpdatedTo|pickedTo"
                        + "|deliveredTo|containCustomField|q|isRecalled|milestoneIn|exceptionIn"
                        + "|createDate|pickupSLADate|deliverySLADate")) {
                    filter.put(key, term.substring(colon + 1).trim());
                } else if (key.matches("keyword|search|orderNumber")) {
                    keywords.add(term.substring(colon + 1).trim().toLowerCase(Locale.ROOT));
                } else if (!term.isEmpty()) {
                    keywords.add(term.toLowerCase(Locale.ROOT));
                }
            }
        }
        int msFrom = filter.containsKey("milestoneSince") ? msIndex(filter.get("milestoneSince")) : -1;
        int msTo = filter.containsKey("milestoneTo") ? msIndex(filter.get("milestoneTo")) : Integer.MAX_VALUE;
        if (filter.containsKey("milestoneTo") && msTo < 0) {
            msTo = Integer.MAX_VALUE;
        }
        Long updatedSince = StubState.parseDate(filter.get("lastUpdatedSince"));
        Long updatedTo = bound(filter.get("lastUpdatedTo"));
        Long pickedTo = bound(filter.get("pickedTo"));
        Long deliveredTo = bound(filter.get("deliveredTo"));
        boolean customFields = "true".equalsIgnoreCase(filter.get("containCustomField"));
        String handover = c.query("handOverSearchType");

        List<JsonObject> views = new ArrayList<>();
        for (TokenRef ref : c.state.tokensOf(roleId, role)) {
            JsonObject v = c.state.orderView(ref, true);
            int ms = msIndex(str(v, "currentMilestone"));
            long updated = StubState.dateOf(v, "lastUpdatedTime");
            if (ms < msFrom || ms > msTo) {
                continue;
            }
            if (updatedSince != null && updated <= updatedSince) {
                continue;
            }
            if (updatedTo != null && updated > updatedTo) {
                continue;
            }
            if (pickedTo != null && !(StubState.dateOf(v, "actualPickupDate") > 0
                    && StubState.dateOf(v, "actualPickupDate") < pickedTo)) {
                continue;
            }
            if (deliveredTo != null && !(StubState.dateOf(v, "actualDeliveryDate") > 0
                    && StubState.dateOf(v, "actualDeliveryDate") < deliveredTo)) {
                continue;
            }
            if (handover != null && !matchesHandover(str(v, "handOverType"), handover)) {
                continue;
            }
            if (!keywords.isEmpty() && !matchesKeywords(v, keywords)) {
                continue;
            }
            if (!matchesSearch(v, ref.order, filter)) {
                continue;
            }
            if (!customFields) {
                v.remove("customFields");
            }
            views.add(v);
        }
        String sort = c.query("sort");
        String sortField = "deliveried".equals(sort) ? "actualDeliveryDate"
                : "picked".equals(sort) ? "actualPickupDate" : "lastUpdatedTime";
        Comparator<JsonObject> byField = Comparator
                .comparingLong((JsonObject v) -> StubState.dateOf(v, sortField))
                .thenComparingLong(v -> StubState.dateOf(v, "lastUpdatedTime"))
                .thenComparing(v -> str(v, "id"));
        views.sort("asc".equalsIgnoreCase(c.query("order")) ? byField : byField.reversed());

        int pageSize = Math.max(1, c.queryInt("pageSize", 50));
        int pageNo = Math.max(1, c.queryInt("pageNo", 1));
        int from = Math.min(views.size(), (pageNo - 1) * pageSize);
        int to = Math.min(views.size(), from + pageSize);
        JsonArray page = new JsonArray();
        long latest = 0;
        for (JsonObject v : views.subList(from, to)) {
            page.add(v);
            latest = Math.max(latest, StubState.dateOf(v, "lastUpdatedTime"));
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("hasMore", to < views.size());
        extra.addProperty("newOrderCount", 0);
        extra.addProperty("lastUpdateDate", latest > 0 ? StubState.format(latest) : null);
        extra.addProperty("pageSize", pageSize);
        extra.addProperty("pageNo", pageNo);
        extra.addProperty("totalCount", views.size());
        extra.add("filter", JsonNull.INSTANCE);
        return ok(page, extra);
    }

    /** An upper date bound; null when absent, unparseable or at/before 2000 (not yet synced). */
    private static Long bound(String text) {
        Long t = StubState.parseDate(text);
        return t == null || t < 946_684_800_000L ? null : t;
    }

    private static boolean matchesHandover(String handOverType, String searchType) {
        switch (searchType) {
            case "IN":
                return "HAND_OVER_IN".equals(handOverType);
            case "OUT":
                return "HAND_OVER_OUT".equals(handOverType);
            case "NONE":
                return handOverType == null;
            default:
                return true;
        }
    }

    private static boolean matchesKeywords(JsonObject v, List<String> keywords) {
        StringBuilder text = new StringBuilder();
        for (String f : new String[]{"orderNumber", "erpNumber", "clientReferenceNumber",
                "mergedOrderNumber", "barcodeNumber", "shipperName"}) {
            text.append(' ').append(str(v, f, ""));
        }
        for (String side : new String[]{"pickupDetail", "deliveryDetail"}) {
            JsonObject site = obj(v, side);
            text.append(' ').append(str(site, "companyName", "")).append(' ').append(str(site, "address", ""));
        }
        for (JsonElement l : arr(v, "orderlines")) {
            text.append(' ').append(str(l.getAsJsonObject(), "productCode", ""))
                    .append(' ').append(str(l.getAsJsonObject(), "productName", ""));
        }
        for (JsonElement f : arr(v, "customFields")) {
            text.append(' ').append(str(f.getAsJsonObject(), "value", ""));
        }
        for (JsonElement d : arr(v, "drivers")) {
            text.append(' ').append(str(d.getAsJsonObject(), "truckPlate", ""))
                    .append(' ').append(str(d.getAsJsonObject(), "name", ""));
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String k : keywords) {
            if (!haystack.contains(k)) {
                return false;
            }
        }
        return true;
    }

    /** Whether the order view passes the search terms of the filter (all those present). */
    private static boolean matchesSearch(JsonObject v, JsonObject order, Map<String, String> filter) {
        String q = filter.get("q");
        if (q != null) {
            try {
                q = URLDecoder.decode(q, "UTF-8");
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                // a scanned or recognised code is sent as it is
            }
            StringBuilder numbers = new StringBuilder();
            for (String f : new String[]{"orderNumber", "erpNumber", "clientReferenceNumber", "barcodeNumber"}) {
                numbers.append(' ').append(str(v, f, ""));
            }
            if (!numbers.toString().toLowerCase(Locale.ROOT).contains(q.trim().toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        if (filter.containsKey("isRecalled") && bool(v, "isRecalled") != Boolean.parseBoolean(filter.get("isRecalled"))) {
            return false;
        }
        if (filter.containsKey("milestoneIn")) {
            int ms = msIndex(str(v, "currentMilestone"));
            boolean in = false;
            for (String range : filter.get("milestoneIn").split("@")) {
                String[] ends = range.split("-");
                in |= ms >= msIndex(ends[0]) && ms <= msIndex(ends[ends.length - 1]);
            }
            if (!in) {
                return false;
            }
        }
        if (filter.containsKey("exceptionIn")) {
            List<String> codes = new ArrayList<>();
            for (JsonElement d : arr(order, "discrepancies")) {
                codes.addAll(Arrays.asList(str(d.getAsJsonObject(), "type", "").split("&")));
            }
            for (JsonElement m : arr(order, "milestones")) {
                if (m.getAsJsonObject().has("exceptions")) {
                    for (JsonElement e : m.getAsJsonObject().getAsJsonArray("exceptions")) {
                        codes.addAll(Arrays.asList(str(e.getAsJsonObject(), "type", "").split("&")));
                    }
                }
            }
            boolean any = false;
            for (String code : filter.get("exceptionIn").split("@")) {
                any |= codes.contains(code.toUpperCase(Locale.ROOT));
            }
            if (!any) {
                return false;
            }
        }
        String[][] days = {{"createDate", null}, {"pickupSLADate", "pickupDetail"}, {"deliverySLADate", "deliveryDetail"}};
        for (String[] day : days) {
            if (filter.containsKey(day[0])) {
                String date = day[1] == null
                        ? new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(StubState.dateOf(v, "creationDate")))
                        : str(obj(v, day[1]), "date", "").replace("-", "");
                if (!date.equals(filter.get(day[0]))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** GET {tag}/v1/orders/{token} (version 1.4) and {tag}/v1/order/{token} (1.3): OrderDetail. */
    private static Reply detail(Call c) {
        tag(c);
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        if (!bool(ref.token, "isRead")) {
            ref.token.addProperty("isRead", true);
        }
        return ok(c.state.orderView(ref, true));
    }

    /** GET {tag}/v1/{order|orders}/{token}/orderLine?pageNo=: cargo lines, 20 a page. */
    private static Reply orderLines(Call c) {
        tag(c);
        String seg = c.param("orders");
        if (!"order".equals(seg) && !"orders".equals(seg)) {
            throw new StubServer.StubError(404, "404", "not found", null);
        }
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        JsonArray lines = arr(ref.order, "orderlines");
        int pageSize = 20;
        int pageNo = Math.max(1, c.queryInt("pageNo", 1));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(lines.size(), pageNo * pageSize); i++) {
            page.add(lines.get(i).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("orderLines", page);
        data.addProperty("pageNo", pageNo);
        data.addProperty("pageSize", pageSize);
        data.addProperty("totalCount", lines.size());
        data.addProperty("hasMore", pageNo * pageSize < lines.size());
        return ok(data);
    }

    // ------------------------------------------------------------------ milestones

    /**
     * Whether a token may move its order to target; null when it may, else a reply code. A
     * pickup or delivery at a site that requires a handshake is refused unless it comes through a
     * handshake (viaHandshake).
     */
    static String checkMove(TokenRef ref, String target, boolean viaHandshake) {
        JsonObject order = ref.order;
        int t = msIndex(target);
        int cur = msIndex(str(order, "currentMilestone"));
        if (t < 0) {
            return Codes.NOT_ALLOWED;
        }
        if (bool(order, "isCancelled") || bool(order, "isDelete") || bool(ref.token, "isRecalled")) {
            return Codes.ORDER_GONE;
        }
        if (bool(order, "hasSplitQuantityLeaf")) {
            return Codes.NOT_ALLOWED;
        }
        if (cur >= t) {
            return Codes.ALREADY_DONE;
        }
        String role = ref.role();
        boolean shipperSide = "Shipper".equals(role) || "HubShipper".equals(role);
        boolean consigneeSide = "Consignee".equals(role) || "HubConsignee".equals(role);
        switch (target) {
            case "MILESTONE_3":
            case "MILESTONE_3_1":
                return shipperSide && cur >= msIndex("MILESTONE_2") ? null : Codes.NOT_ALLOWED;
            case "MILESTONE_4":
            case "MILESTONE_4_1": {
                boolean needsDriver = !"WATER".equals(str(order, "transportType"))
                        && !"AIR".equals(str(order, "transportType"));
                if (!shipperSide || cur < msIndex("MILESTONE_3")
                        || (needsDriver && arr(order, "drivers").size() == 0)) {
                    return Codes.NOT_ALLOWED;
                }
                boolean handshake = bool(obj(order, "pickupDetail"), "requestHandshake");
                return handshake && !viaHandshake ? Codes.NOT_ALLOWED : null;
            }
            case "MILESTONE_5": {
                if (!consigneeSide || cur < msIndex("MILESTONE_4")) {
                    return Codes.NOT_ALLOWED;
                }
                boolean handshake = bool(obj(order, "deliveryDetail"), "requestHandshake");
                return handshake && !viaHandshake ? Codes.NOT_ALLOWED : null;
            }
            case "MILESTONE_6":
            case "MILESTONE_6_1":
                return consigneeSide && cur >= msIndex("MILESTONE_5") ? null : Codes.NOT_ALLOWED;
            default:
                return Codes.NOT_ALLOWED;
        }
    }

    /**
     * Moves the order to target: records the milestone (time, remark text and files), the driver
     * on dispatch, pickup and delivery times, and tells the other parties.
     */
    static void applyMove(StubState st, TokenRef ref, String target, JsonObject remark,
                          JsonObject driver, String source) {
        JsonObject order = ref.order;
        String now = st.nowText();
        order.addProperty("currentMilestone", target);
        JsonObject entry = milestoneEntry(order, target);
        entry.addProperty("actual", now);
        entry.addProperty("updateSource", source);
        entry.addProperty("updatedBy", ref.role());
        if (remark != null) {
            String comments = str(remark, "comments");
            if (comments != null && !comments.isEmpty()) {
                entry.addProperty("comments", comments);
            }
            for (JsonElement f : arr(remark, "files")) {
                JsonObject att = FileRoutes.attachmentFor(st, f, str(order, "key"), target, null);
                if (att != null) {
                    arr(entry, "attachments").add(att);
                }
            }
        }
        if (driver != null) {
            JsonArray drivers = new JsonArray();
            drivers.add(driverView(st, driver));
            order.add("drivers", drivers);
        }
        String messageType = null;
        if (target.startsWith("MILESTONE_3")) {
            messageType = "ORDER_DISPATCH";
        } else if (target.startsWith("MILESTONE_4")) {
            order.addProperty("actualPickupDate", now);
            if (obj(order, "pickupDetail") != null) {
                obj(order, "pickupDetail").addProperty("actualDate", now);
            }
            messageType = "ORDER_PICKUP";
        } else if (target.equals("MILESTONE_5")) {
            order.addProperty("actualDeliveryDate", now);
            if (obj(order, "deliveryDetail") != null) {
                obj(order, "deliveryDetail").addProperty("actualDate", now);
            }
            messageType = "ORDER_DELIVER";
        }
        st.touch(order);
        if (messageType != null) {
            JsonObject n = new JsonObject();
            n.addProperty("messageType", messageType);
            n.addProperty("notificationTypeName", "message");
            st.notifyOthers(order, ref.id(), "message", n);
        }
    }

    static JsonObject milestoneEntry(JsonObject order, String milestone) {
        for (JsonElement e : arr(order, "milestones")) {
            if (milestone.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", milestone);
        entry.addProperty("orderId", str(order, "orderId"));
        entry.add("exceptions", new JsonArray());
        entry.add("attachments", new JsonArray());
        arr(order, "milestones").add(entry);
        return entry;
    }

    /** The driver as orders carry it (comm.bean.DriverInfo: id, name, mobile, truckPlate). */
    static JsonObject driverView(StubState st, JsonObject driver) {
        JsonObject v = new JsonObject();
        v.addProperty("id", str(driver, "id"));
        v.addProperty("name", str(driver, "name"));
        v.addProperty("mobile", str(driver, "mobile"));
        JsonObject truck = st.truck(str(driver, "truckId"));
        v.addProperty("truckId", str(driver, "truckId"));
        v.addProperty("truckPlate", truck == null ? str(driver, "truckPlate") : str(truck, "truckPlate"));
        return v;
    }

    /** Token ids from a request body: orders[] (OrderToken or text) or one of the id lists. */
    static List<String> tokenIds(JsonObject body) {
        List<String> ids = new ArrayList<>();
        for (String key : new String[]{"orders", "orderTokens", "orderTokenIds", "tokenIds", "orderIds"}) {
            if (body.has(key) && body.get(key).isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray(key)) {
                    if (e.isJsonObject()) {
                        String id = str(e.getAsJsonObject(), "tokenId");
                        if (id == null) {
                            id = str(e.getAsJsonObject(), "orderTokenId");
                        }
                        if (id == null) {
                            id = str(e.getAsJsonObject(), "id");
                        }
                        if (id != null) {
                            ids.add(id);
                        }
                    } else if (!e.isJsonNull()) {
                        ids.add(e.getAsString());
                    }
                }
            }
        }
        return ids;
    }

    /**
     * The driver a dispatch (DispatchOrderRequest) names: driverId, driver{id}, truck{driverId},
     * dispatchData, or else the driver of truckId.
     */
    static JsonObject dispatchDriver(StubState st, JsonObject body) {
        List<String> candidates = new ArrayList<>();
        candidates.add(str(body, "driverId"));
        for (String holder : new String[]{"driver", "truck", "dispatchData"}) {
            JsonObject o = obj(body, holder);
            candidates.add(str(o, "driverId"));
            candidates.add(str(o, "id"));
            candidates.add(str(obj(o, "driver"), "id"));
        }
        candidates.add(str(body, "driverMobile"));
        for (String id : candidates) {
            JsonObject d = id == null ? null : st.driver(id);
            if (d != null) {
                return d;
            }
        }
        JsonObject truck = st.truck(str(body, "truckId") != null ? str(body, "truckId")
                : str(obj(body, "truck"), "truckId"));
        return truck == null ? null : st.driver(str(truck, "driverId"));
    }

    static JsonObject operationResult(String tokenId, String code) {
        JsonObject r = new JsonObject();
        r.addProperty("tokenId", tokenId);
        r.addProperty("id", tokenId);
        r.addProperty("errorCode", code == null ? Codes.OK : code);
        r.addProperty("success", code == null);
        return r;
    }

    /**
     * Moves each listed token to the milestone; the reply is UpdateMilestone (success and failed
     * token ids, counts, one result per order with errorCode "0" on success).
     */
    static JsonObject moveTokens(Call c, JsonObject user, String milestone, JsonObject body, boolean viaHandshake) {
        List<String> ids = tokenIds(body);
        if (ids.isEmpty()) {
            throw fail(Codes.INVALID_JSON, "no orders in the request");
        }
        JsonObject remark = obj(body, "remark");
        JsonObject driver = dispatchDriver(c.state, body);
        JsonArray success = new JsonArray();
        JsonArray failed = new JsonArray();
        JsonArray results = new JsonArray();
        for (String id : ids) {
            TokenRef ref = c.state.token(id);
            String code;
            if (ref == null || !c.state.userHasRelation(user, ref.ownerId())) {
                code = Codes.ORDER_NOT_FOUND;
            } else {
                code = checkMove(ref, milestone, viaHandshake || bool(body, "isQuickHandshake"));
                if (code == null && milestone.startsWith("MILESTONE_3") && driver == null
                        && !"WATER".equals(str(ref.order, "transportType"))
                        && !"AIR".equals(str(ref.order, "transportType"))) {
                    code = Codes.NOT_ALLOWED;
                }
            }
            if (code == null) {
                applyMove(c.state, ref, milestone, remark, milestone.startsWith("MILESTONE_3") ? driver : null,
                        viaHandshake ? "HANDSHAKE" : "MOBILE");
                success.add(id);
            } else {
                failed.add(id);
            }
            results.add(operationResult(id, code));
        }
        JsonObject data = new JsonObject();
        data.add("successTokenIds", success);
        data.add("failedTokenIds", failed);
        data.addProperty("totalCount", ids.size());
        data.addProperty("successCount", success.size());
        data.addProperty("failedCount", failed.size());
        data.add("orderBatchOperationResults", results);
        return data;
    }

    /** POST {xtt|hub}/v1/milestone/{milestone}: UpdateMilestoneRequest or a dispatch body. */
    private static Reply updateMilestone(Call c) {
        tag(c);
        JsonObject user = c.caller();
        return ok(moveTokens(c, user, c.param("milestone"), c.json(), false));
    }

    // ------------------------------------------------------------------ discrepancies

    /** Records a discrepancy (OrderDiscrepancy JSON) on an order at a milestone. */
    static JsonObject recordDiscrepancy(StubState st, TokenRef ref, String milestone, JsonObject report) {
        JsonObject order = ref.order;
        JsonObject d = report.deepCopy();
        String id = st.newNumericId();
        d.addProperty("id", id);
        d.addProperty("milestoneId", milestone);
        d.addProperty("createdAt", st.nowText());
        d.addProperty("reportedBy", ref.role());
        d.addProperty("status", "REPORTED");
        arr(order, "discrepancies").add(d);
        JsonObject exception = new JsonObject();
        exception.addProperty("id", id);
        exception.addProperty("type", str(report, "type"));
        exception.addProperty("isException", true);
        exception.addProperty("comments", str(report, "comments"));
        exception.addProperty("createdAt", st.nowText());
        arr(milestoneEntry(order, milestone), "exceptions").add(exception);
        st.touch(order);
        JsonObject n = new JsonObject();
        n.addProperty("type", str(report, "type"));
        // The app reads these as codes: the discrepancy state's ordinal and the rejection code ("0"
        // for reported both).
        n.addProperty("orderDiscrepancyState", "0");
        n.addProperty("orderRejectionState", bool(report, "isRejected") ? "0" : null);
        st.notifyOthers(order, ref.id(), "exception", n);
        return d;
    }

    /** PUT {tag}/v1/order/{token}/milestone/{milestone}/exceptions (OrderDiscrepancy). */
    private static Reply reportDiscrepancy(Call c) {
        tag(c);
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        String milestone = c.param("milestone");
        if (msIndex(milestone) < 0) {
            throw fail(Codes.NOT_ALLOWED, "unknown milestone " + milestone);
        }
        if (bool(ref.order, "isCancelled") || bool(ref.order, "isDelete")) {
            throw fail(Codes.ORDER_GONE, "order is cancelled");
        }
        recordDiscrepancy(c.state, ref, milestone, c.json());
        return ok(c.state.orderView(ref, true));
    }

    private static Reply rejectReasons(Call c) {
        tag(c);
        JsonObject user = c.caller();
        c.callerToken(user, c.param("token"));
        return ok(c.state.list("rejectReasons").deepCopy());
    }

    /**
     * GET {tag}/v1/order/{token}/mapPoints: the track the order's driver reported. hub gets
     * HubMapPointList (trackPoints: [TrackPoint]); xtt gets MapPointList (trackPoints: one list
     * per driver of TrackPointList with name, truck, track and the last point).
     */
    private static Reply mapPoints(Call c) {
        String tag = tag(c);
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        JsonArray points = arr(ref.order, "trackPoints");
        JsonObject data = new JsonObject();
        if ("hub".equals(tag)) {
            data.add("trackPoints", points.deepCopy());
            return ok(data);
        }
        JsonArray perDriver = new JsonArray();
        for (JsonElement d : arr(ref.order, "drivers")) {
            JsonObject line = new JsonObject();
            line.addProperty("name", str(d.getAsJsonObject(), "name"));
            line.addProperty("truck", str(d.getAsJsonObject(), "truckPlate"));
            line.add("track", points.deepCopy());
            if (points.size() > 0) {
                JsonObject last = points.get(points.size() - 1).getAsJsonObject();
                line.add("date", last.get("date"));
                line.add("lg", last.get("lg"));
                line.add("lt", last.get("lt"));
            }
            JsonArray group = new JsonArray();
            group.add(line);
            perDriver.add(group);
        }
        data.add("trackPoints", perDriver);
        return ok(data);
    }

    // ------------------------------------------------------------------ recall

    /**
     * PUT hub/v1/order/{token}/recall: the hub takes back a dispatch that was not picked up yet;
     * the order goes back to MILESTONE_2 without driver. Refused with code 200050 otherwise.
     */
    private static Reply recall(Call c) {
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        int cur = msIndex(str(ref.order, "currentMilestone"));
        if (!"HubShipper".equals(ref.role()) || cur < msIndex("MILESTONE_3") || cur >= msIndex("MILESTONE_4")
                || !bool(ref.token, "canDispatch")) {
            throw fail(Codes.RECALL_REFUSED, "only a dispatched, not yet picked order can be recalled");
        }
        JsonObject order = ref.order;
        JsonArray kept = new JsonArray();
        for (JsonElement e : arr(order, "milestones")) {
            JsonObject m = e.getAsJsonObject();
            if (msIndex(str(m, "id")) >= msIndex("MILESTONE_3") && msIndex(str(m, "id")) < msIndex("MILESTONE_4")) {
                m.add("actual", JsonNull.INSTANCE);
            }
            kept.add(m);
        }
        order.add("milestones", kept);
        order.addProperty("currentMilestone", "MILESTONE_2");
        order.add("drivers", new JsonArray());
        arr(order, "recalls").add(c.state.nowText());
        c.state.touch(order);
        JsonObject n = new JsonObject();
        n.addProperty("messageType", "ORDER_RECALL");
        n.addProperty("notificationTypeName", "message");
        c.state.notifyOthers(order, ref.id(), "message", n);
        return ok(c.state.orderView(ref, true));
    }

    /** GET hub/v1/tokens/recalled?roleId&role&since&pageSize: the relation's recalled tokens. */
    private static Reply recalledTokens(Call c) {
        JsonObject user = c.caller();
        String roleId = c.query("roleId");
        c.callerRelation(user, roleId);
        Long since = StubState.parseDate(c.query("since"));
        List<JsonObject> items = new ArrayList<>();
        for (TokenRef ref : c.state.tokensOf(roleId, c.query("role"))) {
            long at = StubState.dateOf(ref.token, "recalledAt");
            if (bool(ref.token, "isRecalled") && (since == null || at > since)) {
                JsonObject r = new JsonObject();
                r.addProperty("id", ref.id());
                r.addProperty("role", ref.role());
                r.addProperty("orderId", ref.order.get("orderId").getAsLong());
                r.addProperty("recalled", true);
                r.addProperty("expirationDate", StubState.format(at));
                items.add(r);
            }
        }
        items.sort(Comparator.comparingLong(r -> StubState.dateOf(r, "expirationDate")));
        int pageSize = Math.max(1, c.queryInt("pageSize", 300));
        int pageNo = Math.max(1, c.queryInt("pageNo", 1));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(items.size(), pageNo * pageSize); i++) {
            page.add(items.get(i));
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("totalCount", items.size());
        extra.addProperty("pageSize", pageSize);
        extra.addProperty("pageNo", pageNo);
        extra.addProperty("hasNextPage", pageNo * pageSize < items.size());
        extra.add("lastUpdateDate", page.size() == 0 ? JsonNull.INSTANCE
                : page.get(page.size() - 1).getAsJsonObject().get("expirationDate"));
        return ok(page, extra);
    }

    // ------------------------------------------------------------------ split by quantity

    /** GET {tag}/v1/orders/{token}/suborders: the split children as this relation sees them. */
    private static Reply subOrders(Call c) {
        tag(c);
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        JsonArray list = new JsonArray();
        for (String key : StubState.strings(ref.order, "children")) {
            TokenRef child = c.state.tokenFor(c.state.order(key), ref.ownerId(), ref.role());
            if (child != null) {
                list.add(c.state.orderView(child, true));
            }
        }
        return ok(list);
    }

    /**
     * POST hub/v1/orders/{token}/splitted (SplitOrderRequest): splits an order that is not yet
     * picked up into sub-orders; each cargo line's quantities over the sub-orders must add up to
     * the line's quantity. The reply is SplitOrderResponse.
     */
    private static Reply split(Call c) {
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        JsonObject order = ref.order;
        JsonObject relation = c.state.relation(ref.ownerId());
        if (!bool(relation, "canSplitByQuantity")) {
            throw fail(Codes.NOT_ALLOWED, "this relation cannot split orders");
        }
        if (bool(order, "hasSplitQuantityLeaf") || bool(order, "isSplitQuantityLeaf")
                || msIndex(str(order, "currentMilestone")) >= msIndex("MILESTONE_4")) {
            throw fail(Codes.NOT_ALLOWED, "order is already split or picked up");
        }
        JsonArray subs = arr(c.json(), "subOrders");
        if (subs.size() < 2) {
            throw fail(Codes.NOT_ALLOWED, "a split needs at least two sub-orders");
        }
        Map<String, JsonObject> lines = new LinkedHashMap<>();
        for (JsonElement l : arr(order, "orderlines")) {
            lines.put(str(l.getAsJsonObject(), "id"), l.getAsJsonObject());
        }
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (JsonElement s : subs) {
            for (JsonElement l : arr(s.getAsJsonObject(), "orderLines")) {
                String id = str(l.getAsJsonObject(), "id");
                int q = (int) StubState.num(l.getAsJsonObject(), "quantity", 0);
                if (!lines.containsKey(id) || q < 0) {
                    throw fail(Codes.NOT_ALLOWED, "unknown cargo line " + id);
                }
                sums.merge(id, q, Integer::sum);
            }
        }
        for (Map.Entry<String, JsonObject> l : lines.entrySet()) {
            int quantity = (int) StubState.num(l.getValue(), "quantity", 0);
            if (sums.getOrDefault(l.getKey(), 0) != quantity) {
                throw fail(Codes.NOT_ALLOWED, "line " + l.getKey() + " has " + quantity
                        + " units but the sub-orders carry " + sums.getOrDefault(l.getKey(), 0));
            }
        }
        JsonArray children = new JsonArray();
        JsonArray views = new JsonArray();
        int seq = 0;
        for (JsonElement s : subs) {
            seq++;
            JsonObject sub = s.getAsJsonObject();
            int sequence = (int) StubState.num(sub, "sequence", seq);
            JsonObject child = order.deepCopy();
            String key = str(order, "key") + "-" + sequence;
            child.addProperty("key", key);
            child.addProperty("parentKey", str(order, "key"));
            child.addProperty("orderId", Long.parseLong(c.state.newNumericId()));
            child.addProperty("orderNumber", str(sub, "orderNum", str(order, "orderNumber") + "-" + sequence));
            child.addProperty("erpNumber", str(sub, "erpNum", str(order, "erpNumber")));
            child.addProperty("isSplitQuantityLeaf", true);
            child.addProperty("hasSplitQuantityLeaf", false);
            child.addProperty("canUndoSplit", false);
            child.remove("children");
            JsonArray childLines = new JsonArray();
            for (JsonElement l : arr(sub, "orderLines")) {
                JsonObject original = lines.get(str(l.getAsJsonObject(), "id"));
                int q = (int) StubState.num(l.getAsJsonObject(), "quantity", 0);
                if (q == 0) {
                    continue;
                }
                JsonObject line = original.deepCopy();
                double share = q / StubState.num(original, "quantity", q);
                line.addProperty("quantity", q);
                line.addProperty("weight", round(StubState.num(original, "weight", 0) * share));
                line.addProperty("volume", round(StubState.num(original, "volume", 0) * share));
                childLines.add(line);
            }
            child.add("orderlines", childLines);
            totals(child);
            setWindow(child, "pickupDetail", sub, "pickupStart", "pickupEnd");
            setWindow(child, "deliveryDetail", sub, "deliveryStart", "deliveryEnd");
            JsonArray tokens = new JsonArray();
            for (JsonElement t : arr(order, "tokens")) {
                JsonObject token = t.getAsJsonObject().deepCopy();
                token.addProperty("id", str(token, "id") + "-" + sequence);
                token.addProperty("isRead", false);
                tokens.add(token);
            }
            child.add("tokens", tokens);
            c.state.touch(child);
            c.state.list("orders").add(child);
            children.add(key);
            TokenRef mine = c.state.tokenFor(child, ref.ownerId(), ref.role());
            views.add(c.state.orderView(mine, true));
            JsonObject n = new JsonObject();
            n.addProperty("messageType", "ORDER_SPLIT_QUANTITY");
            n.addProperty("notificationTypeName", "message");
            c.state.notifyOthers(child, mine.id(), "message", n);
        }
        order.add("children", children);
        order.addProperty("hasSplitQuantityLeaf", true);
        order.addProperty("canUndoSplit", true);
        c.state.touch(order);
        JsonObject data = new JsonObject();
        data.addProperty("tokenId", ref.id());
        data.add("splittedOrders", views);
        return ok(data);
    }

    /** DELETE hub/v1/orders/{token}/splitted: merges the sub-orders back while none has moved. */
    private static Reply undoSplit(Call c) {
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        JsonObject order = ref.order;
        List<String> children = StubState.strings(order, "children");
        if (children.isEmpty()) {
            throw fail(Codes.NOT_ALLOWED, "order is not split");
        }
        for (String key : children) {
            JsonObject child = c.state.order(key);
            if (child != null && !str(child, "currentMilestone").equals(str(order, "currentMilestone"))) {
                throw fail(Codes.NOT_ALLOWED, "sub-order " + str(child, "orderNumber") + " has moved on");
            }
        }
        JsonArray removedTokens = new JsonArray();
        JsonArray orders = c.state.list("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i).getAsJsonObject();
            if (children.contains(str(o, "key"))) {
                TokenRef mine = c.state.tokenFor(o, ref.ownerId(), ref.role());
                if (mine != null) {
                    removedTokens.add(mine.id());
                }
                orders.remove(i);
            }
        }
        order.remove("children");
        order.addProperty("hasSplitQuantityLeaf", false);
        order.addProperty("canUndoSplit", false);
        c.state.touch(order);
        JsonObject data = new JsonObject();
        data.add("subOrderTokenIds", removedTokens);
        data.add("order", c.state.orderView(ref, true));
        return ok(data);
    }

    private static void setWindow(JsonObject order, String side, JsonObject sub, String startKey, String endKey) {
        JsonObject site = obj(order, side);
        double start = StubState.num(sub, startKey, 0);
        double end = StubState.num(sub, endKey, 0);
        if (site == null || start <= 0 || end <= 0) {
            return;
        }
        site.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date((long) start)));
        site.addProperty("fromTime", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date((long) start)));
        site.addProperty("toTime", new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date((long) end)));
    }

    static void totals(JsonObject order) {
        int quantity = 0;
        double weight = 0;
        double volume = 0;
        for (JsonElement l : arr(order, "orderlines")) {
            quantity += (int) StubState.num(l.getAsJsonObject(), "quantity", 0);
            weight += StubState.num(l.getAsJsonObject(), "weight", 0);
            volume += StubState.num(l.getAsJsonObject(), "volume", 0);
        }
        order.addProperty("totalQuantity", quantity);
        order.addProperty("totalWeight", round(weight));
        order.addProperty("totalVolume", round(volume));
    }

    private static BigDecimal round(double v) {
        BigDecimal b = BigDecimal.valueOf(v).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
        return b.scale() < 0 ? b.setScale(0) : b;
    }

    // ------------------------------------------------------------------ ratings

    /**
     * POST {tag}/v1/order/ratings (BatchRatingRequest): rates the driver of each listed order
     * once per token; stars must be 1..5. The reply is BatchRatingResponse.
     */
    private static Reply rate(Call c) {
        tag(c);
        JsonObject user = c.caller();
        JsonObject body = c.json();
        int stars = (int) StubState.num(body, "stars", 0);
        if (stars < 1 || stars > 5) {
            throw fail(Codes.RATING_NUMBER, "stars must be 1 to 5");
        }
        JsonArray success = new JsonArray();
        JsonArray failed = new JsonArray();
        for (String id : tokenIds(body)) {
            TokenRef ref = c.state.token(id);
            if (ref == null || !c.state.userHasRelation(user, ref.ownerId()) || !canRate(ref)) {
                failed.add(id);
                continue;
            }
            JsonObject rating = new JsonObject();
            rating.addProperty("tokenId", id);
            rating.addProperty("createdAt", c.state.nowText());
            JsonObject relation = c.state.relation(ref.ownerId());
            rating.addProperty("createdBy", str(relation, "name", str(relation, "email", str(user, "userName"))));
            rating.addProperty("comments", str(body, "comments"));
            rating.addProperty("stars", stars);
            rating.add("ratingTagIds", arr(body, "ratingTagIds").deepCopy());
            arr(ref.order, "ratings").add(rating);
            for (JsonElement d : arr(ref.order, "drivers")) {
                JsonObject driver = c.state.driver(str(d.getAsJsonObject(), "id"));
                if (driver != null) {
                    int count = (int) StubState.num(driver, "ratingCount", 0);
                    double avg = StubState.num(driver, "ratingAverage", 0);
                    driver.addProperty("ratingAverage", round((avg * count + stars) / (count + 1)));
                    driver.addProperty("ratingCount", count + 1);
                }
            }
            c.state.touchToken(ref.token);
            success.add(id);
        }
        JsonObject data = new JsonObject();
        data.add("successIdList", success);
        data.add("failIdList", failed);
        return ok(data);
    }

    private static boolean canRate(TokenRef ref) {
        JsonObject order = ref.order;
        if (arr(order, "drivers").size() != 1) {
            return false;
        }
        for (JsonElement r : arr(order, "ratings")) {
            if (ref.id().equals(str(r.getAsJsonObject(), "tokenId"))) {
                return false;
            }
        }
        int cur = msIndex(str(order, "currentMilestone"));
        boolean shipperSide = "Shipper".equals(ref.role()) || "HubShipper".equals(ref.role());
        return cur >= msIndex(shipperSide ? "MILESTONE_4" : "MILESTONE_5");
    }

    /** RatingDriverInfo for an order's driver: id, name, mobile, plate and the rating tags. */
    private static JsonObject ratingDriverInfo(StubState st, JsonObject order) {
        JsonArray drivers = arr(order, "drivers");
        if (drivers.size() == 0) {
            return null;
        }
        JsonObject d = drivers.get(0).getAsJsonObject();
        JsonObject v = new JsonObject();
        v.addProperty("driverId", str(d, "id"));
        v.addProperty("driverName", str(d, "name"));
        v.addProperty("driverMobile", str(d, "mobile"));
        v.addProperty("truckPlate", str(d, "truckPlate"));
        v.add("tags", st.list("ratingTags").deepCopy());
        return v;
    }

    private static Reply ratingDriver(Call c) {
        tag(c);
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        return ok(ratingDriverInfo(c.state, ref.order));
    }

    /** POST {tag}/v1/orders/ratingDriver {orderTokenIds}: the one driver of all those orders. */
    private static Reply batchRatingDriver(Call c) {
        tag(c);
        JsonObject user = c.caller();
        String driverId = null;
        JsonObject info = null;
        for (String id : tokenIds(c.json())) {
            TokenRef ref = c.callerToken(user, id);
            JsonObject i = ratingDriverInfo(c.state, ref.order);
            String d = i == null ? null : str(i, "driverId");
            if (info != null && (d == null || !d.equals(driverId))) {
                throw fail(Codes.NOT_ALLOWED, "the orders do not share one driver");
            }
            info = i;
            driverId = d;
        }
        return ok(info);
    }

    // ------------------------------------------------------------------ handover at a hub

    private static TokenRef handoverOrder(Call c, String handoverId) {
        TokenRef ref = c.state.token(handoverId);
        if (ref != null) {
            return ref;
        }
        JsonObject order = c.state.orderByNumber(handoverId);
        if (order == null) {
            order = c.state.find("orders", "erpNumber", handoverId);
        }
        if (order == null || arr(order, "tokens").size() == 0) {
            throw fail(Codes.ORDER_NOT_FOUND, "no order " + handoverId);
        }
        return new TokenRef(order, arr(order, "tokens").get(0).getAsJsonObject());
    }

    /** POST hub/v1/handover/query (HandOverRequest): the order a driver hands over to this hub. */
    private static Reply queryHandover(Call c) {
        JsonObject user = c.caller();
        JsonObject body = c.json();
        String hubId = str(body, "hubId");
        c.callerRelation(user, hubId);
        TokenRef any = handoverOrder(c, str(body, "orderId"));
        TokenRef mine = c.state.tokenFor(any.order, hubId, "HubConsignee");
        if (mine != null) {
            return ok(c.state.orderView(mine, true));
        }
        JsonObject v = c.state.orderView(any, true);
        v.addProperty("role", "HubConsignee");
        v.addProperty("relationId", hubId);
        v.addProperty("tokenOwnerId", hubId);
        v.addProperty("handOverType", "HAND_OVER_IN");
        return ok(v);
    }

    /**
     * POST hub/v1/confirmHandover {orderId, hubId, hubCompanyId}: an order in transit is handed
     * over to the hub, which gets an inbound and an outbound token (handOverType HAND_OVER_IN)
     * and may dispatch it again.
     */
    private static Reply confirmHandover(Call c) {
        JsonObject user = c.caller();
        JsonObject body = c.json();
        String hubId = str(body, "hubId");
        JsonObject hub = c.callerRelation(user, hubId);
        TokenRef any = handoverOrder(c, str(body, "orderId"));
        JsonObject order = any.order;
        int cur = msIndex(str(order, "currentMilestone"));
        if (cur < msIndex("MILESTONE_4") || cur >= msIndex("MILESTONE_5")) {
            throw fail(Codes.NOT_ALLOWED, "only an order in transit can be handed over");
        }
        TokenRef inbound = c.state.tokenFor(order, hubId, "HubConsignee");
        if (inbound != null && "HAND_OVER_IN".equals(str(inbound.token, "handOverType"))) {
            throw fail(Codes.ALREADY_DONE, "already handed over to this hub");
        }
        for (String role : new String[]{"HubConsignee", "HubShipper"}) {
            if (c.state.tokenFor(order, hubId, role) == null) {
                JsonObject t = new JsonObject();
                t.addProperty("id", "tk-" + str(order, "key") + "-" + hubId + "-" + ("HubShipper".equals(role) ? "out" : "in"));
                t.addProperty("role", role);
                t.addProperty("ownerId", hubId);
                t.addProperty("canDispatch", "HubShipper".equals(role));
                arr(order, "tokens").add(t);
            }
            TokenRef ref = c.state.tokenFor(order, hubId, role);
            ref.token.addProperty("handOverType", "HAND_OVER_IN");
            ref.token.addProperty("assignedHubId", hubId);
        }
        JsonObject entry = milestoneEntry(order, "MILESTONE_4");
        entry.addProperty("comments", "Handed over to " + str(hub, "name"));
        entry.addProperty("updateSource", "HANDOVER");
        order.add("drivers", new JsonArray());
        c.state.touch(order);
        TokenRef mine = c.state.tokenFor(order, hubId, "HubConsignee");
        return ok(c.state.orderView(mine, true));
    }

    // ------------------------------------------------------------------ check-in

    /**
     * POST {tag}/v1/orders/checkinevents/{role} (CheckInRequest): a truck checks in for the
     * orders; each gets a CP event on its current milestone. The reply is CheckInCount.
     */
    private static Reply checkIn(Call c) {
        tag(c);
        JsonObject user = c.caller();
        JsonObject body = c.json();
        int success = 0;
        int failed = 0;
        for (JsonElement e : arr(body, "orders")) {
            String id = e.isJsonObject() ? str(e.getAsJsonObject(), "orderId",
                    str(e.getAsJsonObject(), "tokenId", str(e.getAsJsonObject(), "id"))) : e.getAsString();
            TokenRef ref = c.state.token(id);
            if (ref == null || !c.state.userHasRelation(user, ref.ownerId())
                    || bool(ref.order, "isCancelled") || ref.order.has("checkedInAt")) {
                failed++;
                continue;
            }
            JsonObject event = new JsonObject();
            event.addProperty("type", "CP");
            event.addProperty("isException", false);
            event.addProperty("createdAt", c.state.nowText());
            event.addProperty("driverName", str(body, "driverName"));
            event.addProperty("driverPhone", str(body, "driverPhone"));
            event.addProperty("truckPlate", str(body, "truckPlate"));
            arr(milestoneEntry(ref.order, str(ref.order, "currentMilestone")), "exceptions").add(event);
            ref.order.addProperty("checkedInAt", c.state.nowText());
            c.state.touch(ref.order);
            success++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("successCount", success);
        data.addProperty("failCount", failed);
        return ok(data);
    }
}
