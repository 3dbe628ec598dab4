/*
 * Stand-in for the app's backend (the mobile web service) for local runs and tests; it is not the
 * real server. This file: a hub's trucks and drivers, driver look-up, invitations between hubs
 * and drivers, and the pickup/delivery locations of an account.
 */
package com.galsatec.stub.server;

import com.galsatec.stub.server.StubServer.Call;
import com.galsatec.stub.server.StubServer.Codes;
import com.galsatec.stub.server.StubServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.galsatec.stub.server.StubServer.fail;
import static com.galsatec.stub.server.StubServer.ok;
import static com.galsatec.stub.server.StubState.arr;
import static com.galsatec.stub.server.StubState.str;
import static com.galsatec.stub.server.StubState.strings;

final class HubRoutes {

    private HubRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", "hub/v1/trucks/search", HubRoutes::searchTrucks);
        s.route("GET", "hub/v1/drivers", HubRoutes::drivers);
        s.route("GET", "{tag}/v1/{roleName}/drivers/{account}", HubRoutes::driverInfo);
        s.route("POST", "hub/v1/invitations", HubRoutes::createHubInvitation);
        s.route("PUT", "hub/v1/invitations", HubRoutes::confirmDriverInvitation);
        s.route("GET", "hub/v1/getInvitation/{invitationId}", HubRoutes::driverInvitation);
        s.route("GET", "xtt/v1/locations", HubRoutes::locations);
        s.route("PUT", "xtt/v1/location", HubRoutes::saveLocation);
        s.route("DELETE", "xtt/v1/locations/{locationId}", HubRoutes::deleteLocation);
    }

    private static <T> JsonArray page(List<T> items, int pageNo, int pageSize, JsonObject extra,
                                      java.util.function.Function<T, JsonElement> view) {
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(items.size(), pageNo * pageSize); i++) {
            page.add(view.apply(items.get(i)));
        }
        extra.addProperty("pageNo", pageNo);
        extra.addProperty("pageSize", pageSize);
        extra.addProperty("totalCount", items.size());
        extra.addProperty("hasMore", pageNo * pageSize < items.size());
        return page;
    }

    /** Truck JSON: truckId, truckPlate and its current driver. */
    private static JsonObject truckView(StubState st, JsonObject truck) {
        JsonObject v = new JsonObject();
        v.addProperty("truckId", str(truck, "truckId"));
        v.addProperty("truckPlate", str(truck, "truckPlate"));
        v.addProperty("truckType", str(truck, "truckType"));
        JsonObject driver = st.driver(str(truck, "driverId"));
        v.addProperty("driverId", str(driver, "id"));
        v.addProperty("driverName", str(driver, "name"));
        v.addProperty("driverMobile", str(driver, "mobile"));
        return v;
    }

    /** Driver JSON with both the order's (id, name, mobile) and the look-up names (driverId...). */
    private static JsonObject driverView(StubState st, JsonObject driver) {
        JsonObject v = OrderRoutes.driverView(st, driver);
        v.addProperty("driverId", str(driver, "id"));
        v.addProperty("driverName", str(driver, "name"));
        v.addProperty("driverMobile", str(driver, "mobile"));
        v.addProperty("ratingAverage", StubState.num(driver, "ratingAverage", 0));
        v.addProperty("ratingCount", (int) StubState.num(driver, "ratingCount", 0));
        return v;
    }

    /** GET hub/v1/trucks/search?hubId&filter&pageNo&pageSize: the hub's trucks, by plate. */
    private static Reply searchTrucks(Call c) {
        JsonObject user = c.caller();
        String hubId = c.query("hubId");
        c.callerRelation(user, hubId);
        String filter = c.query("filter") == null ? "" : c.query("filter").toLowerCase(Locale.ROOT);
        List<JsonObject> trucks = new ArrayList<>();
        for (JsonElement e : c.state.list("trucks")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject driver = c.state.driver(str(t, "driverId"));
            String text = (str(t, "truckPlate", "") + " " + str(driver, "name", "") + " "
                    + str(driver, "mobile", "")).toLowerCase(Locale.ROOT);
            if (strings(t, "hubIds").contains(hubId) && text.contains(filter)) {
                trucks.add(t);
            }
        }
        trucks.sort(Comparator.comparing(t -> str(t, "truckPlate", "")));
        JsonObject extra = new JsonObject();
        JsonArray page = page(trucks, Math.max(1, c.queryInt("pageNo", 1)),
                Math.max(1, c.queryInt("pageSize", 20)), extra, t -> truckView(c.state, t));
        return ok(page, extra);
    }

    /** GET hub/v1/drivers?hubId&truckId&pageNo&pageSize: the hub's drivers (of one truck). */
    private static Reply drivers(Call c) {
        JsonObject user = c.caller();
        String hubId = c.query("hubId");
        c.callerRelation(user, hubId);
        String truckId = c.query("truckId");
        List<JsonObject> drivers = new ArrayList<>();
        for (JsonElement e : c.state.list("drivers")) {
            JsonObject d = e.getAsJsonObject();
            if (strings(d, "hubIds").contains(hubId) && (truckId == null || truckId.equals(str(d, "truckId")))) {
                drivers.add(d);
            }
        }
        drivers.sort(Comparator.comparing(d -> str(d, "name", "")));
        JsonObject extra = new JsonObject();
        JsonArray page = page(drivers, Math.max(1, c.queryInt("pageNo", 1)),
                Math.max(1, c.queryInt("pageSize", 20)), extra, d -> driverView(c.state, d));
        return ok(page, extra);
    }

    /** GET {tag}/v1/{roleName}/drivers/{account}: a driver by mobile number or id. */
    private static Reply driverInfo(Call c) {
        OrderRoutes.tag(c);
        c.caller();
        JsonObject driver = c.state.driver(c.param("account"));
        if (driver == null) {
            throw fail(Codes.NOT_FOUND, "no driver " + c.param("account"));
        }
        return ok(driverView(c.state, driver));
    }

    // ------------------------------------------------------------------ invitations

    /** POST hub/v1/invitations {hubId, companyId}: a QR invitation for drivers to join the hub. */
    private static Reply createHubInvitation(Call c) {
        JsonObject user = c.caller();
        JsonObject body = c.json();
        String hubId = str(body, "hubId");
        c.callerRelation(user, hubId);
        JsonObject inv = new JsonObject();
        inv.addProperty("invitationId", c.state.newId("inv-"));
        inv.addProperty("hubId", hubId);
        inv.addProperty("companyId", str(body, "companyId"));
        inv.addProperty("lifeTime", HandshakeRoutes.LIFETIME_SECONDS);
        inv.addProperty("createdAt", c.state.nowText());
        inv.addProperty("status", "PENDING");
        c.state.list("hubInvitations").add(inv);
        JsonObject data = new JsonObject();
        data.addProperty("invitationId", str(inv, "invitationId"));
        data.addProperty("lifeTime", HandshakeRoutes.LIFETIME_SECONDS);
        return ok(data);
    }

    /** A driver (and the driver's truck) joins a hub; the hub gets an invitation notification. */
    private static void join(StubState st, JsonObject driver, String truckId, String hubId, String type) {
        if (!strings(driver, "hubIds").contains(hubId)) {
            arr(driver, "hubIds").add(hubId);
        }
        if (truckId != null) {
            driver.addProperty("truckId", truckId);
        }
        JsonObject truck = st.truck(str(driver, "truckId"));
        if (truck != null) {
            truck.addProperty("driverId", str(driver, "id"));
            if (!strings(truck, "hubIds").contains(hubId)) {
                arr(truck, "hubIds").add(hubId);
            }
        }
        for (String role : new String[]{"HubShipper", "HubConsignee"}) {
            JsonObject n = new JsonObject();
            n.addProperty("kind", "invitation");
            n.addProperty("id", st.newId("n-"));
            n.addProperty("roleId", hubId);
            n.addProperty("role", role);
            n.addProperty("driverId", str(driver, "id"));
            n.addProperty("driverName", str(driver, "name"));
            n.addProperty("truckId", str(truck, "truckId"));
            n.addProperty("truckPlate", str(truck, "truckPlate"));
            n.addProperty("type", type);
            n.addProperty("hubId", hubId);
            n.addProperty("userId", str(driver, "id"));
            n.addProperty("date", st.nowText());
            n.addProperty("read", false);
            st.list("notifications").add(n);
        }
    }

    /** The driver side of a hub invitation (test API). */
    static void acceptHubInvitation(StubState st, String invitationId, String driverId) {
        JsonObject inv = st.find("hubInvitations", "invitationId", invitationId);
        JsonObject driver = st.driver(driverId);
        if (inv == null || driver == null) {
            throw new IllegalArgumentException("no invitation " + invitationId + " or driver " + driverId);
        }
        if (!"PENDING".equals(str(inv, "status"))
                || StubState.dateOf(inv, "createdAt") + 1000L * HandshakeRoutes.LIFETIME_SECONDS < st.now()) {
            throw new IllegalStateException("invitation " + invitationId + " is not open");
        }
        inv.addProperty("status", "ACCEPTED");
        inv.addProperty("driverId", driverId);
        join(st, driver, null, str(inv, "hubId"), "ACCEPT");
    }

    /** GET hub/v1/getInvitation/{id}: a driver's invitation (from the driver's QR code). */
    private static Reply driverInvitation(Call c) {
        c.caller();
        JsonObject inv = c.state.find("driverInvitations", "invitationId", c.param("invitationId"));
        if (inv == null) {
            throw fail(Codes.NOT_FOUND, "no invitation " + c.param("invitationId"));
        }
        if (!"PENDING".equals(str(inv, "status"))) {
            throw fail(Codes.EXPIRED, "invitation already used");
        }
        JsonObject driver = c.state.driver(str(inv, "driverId"));
        JsonObject truck = c.state.truck(str(inv, "truckId", str(driver, "truckId")));
        JsonObject data = new JsonObject();
        data.addProperty("driverId", str(driver, "id"));
        data.addProperty("driverName", str(driver, "name"));
        data.addProperty("mobile", str(driver, "mobile"));
        data.addProperty("truckId", str(truck, "truckId"));
        data.addProperty("truckPlate", str(truck, "truckPlate"));
        return ok(data);
    }

    /** PUT hub/v1/invitations {hubId, driverId, truckId, companyId}: the hub takes the driver on. */
    private static Reply confirmDriverInvitation(Call c) {
        JsonObject user = c.caller();
        JsonObject body = c.json();
        String hubId = str(body, "hubId");
        c.callerRelation(user, hubId);
        JsonObject driver = c.state.driver(str(body, "driverId"));
        if (driver == null) {
            throw fail(Codes.NOT_FOUND, "no driver " + str(body, "driverId"));
        }
        String truckId = str(body, "truckId");
        if (truckId != null && c.state.truck(truckId) == null) {
            throw fail(Codes.NOT_FOUND, "no truck " + truckId);
        }
        for (JsonElement e : c.state.list("driverInvitations")) {
            JsonObject inv = e.getAsJsonObject();
            if (str(driver, "id").equals(str(inv, "driverId")) && "PENDING".equals(str(inv, "status"))) {
                inv.addProperty("status", "CONFIRMED");
                inv.addProperty("hubId", hubId);
            }
        }
        join(c.state, driver, truckId, hubId, "CONFIRM");
        return ok(null);
    }

    // ------------------------------------------------------------------ locations

    private static JsonObject locationView(JsonObject loc) {
        JsonObject v = loc.deepCopy();
        v.remove("xttId");
        return v;
    }

    /** GET xtt/v1/locations?xttId=: the account's pickup and delivery points. */
    private static Reply locations(Call c) {
        JsonObject user = c.caller();
        String xttId = c.query("xttId");
        c.callerRelation(user, xttId);
        JsonArray list = new JsonArray();
        for (JsonObject loc : c.state.findAll("locations", "xttId", xttId)) {
            list.add(locationView(loc));
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("totalCount", list.size());
        return ok(list, extra);
    }

    /**
     * PUT xtt/v1/location (LocationInfo): with an id, changes that location (coordinates,
     * address, radius); without one, adds a location to the body's xttId or the caller's first
     * account.
     */
    private static Reply saveLocation(Call c) {
        JsonObject user = c.caller();
        JsonObject body = c.json();
        String id = str(body, "id");
        JsonObject loc;
        if (id != null) {
            loc = c.state.find("locations", "id", id);
            if (loc == null || !c.state.userHasRelation(user, str(loc, "xttId"))) {
                throw fail(Codes.NOT_FOUND, "no location " + id);
            }
        } else {
            String xttId = str(body, "xttId");
            if (xttId == null) {
                for (JsonObject r : c.state.relationsOf(user)) {
                    if (xttId == null && "XTTEMAIL".equals(str(r, "type"))) {
                        xttId = str(r, "id");
                    }
                }
            }
            c.callerRelation(user, xttId);
            loc = new JsonObject();
            loc.addProperty("id", Long.parseLong(c.state.newNumericId()));
            loc.addProperty("xttId", xttId);
            c.state.list("locations").add(loc);
        }
        for (String f : new String[]{"latitude", "longitude", "address", "companyName", "companyId",
                "notifyRadius", "locationName", "type"}) {
            if (body.has(f) && !body.get(f).isJsonNull()) {
                loc.add(f, body.get(f).deepCopy());
            }
        }
        loc.addProperty("lastUpdated", c.state.nowText());
        return ok(locationView(loc));
    }

    /** DELETE xtt/v1/locations/{locationId}?companyId&roleId. */
    private static Reply deleteLocation(Call c) {
        JsonObject user = c.caller();
        String roleId = c.query("roleId");
        if (roleId != null) {
            c.callerRelation(user, roleId);
        }
        JsonArray list = c.state.list("locations");
        for (int i = 0; i < list.size(); i++) {
            JsonObject loc = list.get(i).getAsJsonObject();
            if (c.param("locationId").equals(str(loc, "id"))
                    && c.state.userHasRelation(user, str(loc, "xttId"))
                    && (roleId == null || roleId.equals(str(loc, "xttId")))) {
                list.remove(i);
                return ok(null);
            }
        }
        throw fail(Codes.NOT_FOUND, "no location " + c.param("locationId"));
    }
}
