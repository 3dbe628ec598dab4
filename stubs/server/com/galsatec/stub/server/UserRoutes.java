/*
 * Stand-in for the app's backend (the mobile web service) for local runs and tests; it is not the
 * real server. This file: sign-up and activation by phone and by account e-mail, the user and its
 * relations, push registration, e-mail notification settings, binding a hub, authorized users,
 * e-signature data, app version, survey, log upload and rating tags.
 */
package com.galsatec.stub.server;

import com.galsatec.stub.server.StubServer.Call;
import com.galsatec.stub.server.StubServer.Codes;
import com.galsatec.stub.server.StubServer.Reply;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import static com.galsatec.stub.server.StubServer.fail;
import static com.galsatec.stub.server.StubServer.ok;
import static com.galsatec.stub.server.StubState.arr;
import static com.galsatec.stub.server.StubState.bool;
import static com.galsatec.stub.server.StubState.str;
import static com.galsatec.stub.server.StubState.strings;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(StubServer s) {
        s.route("PUT", "v1/user", UserRoutes::requestCode);
        s.route("POST", "v1/user/{code}", UserRoutes::activate);
        s.route("GET", "v1/user", UserRoutes::userDetails);
        s.route("POST", "v1/user/notification", UserRoutes::registerPush);
        s.route("DELETE", "v1/user/notification", UserRoutes::deregisterPush);
        s.route("PUT", "xtt/v1", UserRoutes::requestEmailCode);
        s.route("POST", "xtt/v1/{xttId}", UserRoutes::activateAccount);
        s.route("DELETE", "xtt/v1/{xttId}", UserRoutes::removeAccount);
        s.route("PUT", "xtt/v1/{xttId}/config/{setting}", c -> emailSetting(c, true));
        s.route("DELETE", "xtt/v1/{xttId}/config/{setting}", c -> emailSetting(c, false));
        s.route("POST", "hub/v1/hubs", UserRoutes::bindHub);
        s.route("GET", "xtt/v1/authorization/changed", UserRoutes::authorizationChanged);
        s.route("GET", "xtt/v1/authorization/{xttId}", UserRoutes::authorizedUsers);
        s.route("POST", "xtt/v1/authorization/{xttId}", UserRoutes::addAuthorizedUser);
        s.route("DELETE", "xtt/v1/authorization/{xttId}/{authorizationId}", UserRoutes::removeAuthorizedUser);
        s.route("GET", "xtt/v1/signature", UserRoutes::getSignature);
        s.route("POST", "xtt/v1/signature", UserRoutes::saveSignature);
        s.route("GET", "v1/appVersion", UserRoutes::appVersion);
        s.route("POST", "v1/userProfile", UserRoutes::survey);
        s.route("POST", "v1/logs", UserRoutes::logs);
        s.route("GET", "v1/ratingTags", c -> {
            c.caller();
            return ok(c.state.list("ratingTags").deepCopy());
        });
    }

    // ------------------------------------------------------------------ phone activation

    /** PUT v1/user {phone}: makes a code for the phone (a new phone signs up a new user). */
    private static Reply requestCode(Call c) {
        String phone = str(c.json(), "phone");
        if (phone == null || !phone.matches("\\d{11}")) {
            throw fail(Codes.NOT_FOUND, "an 11-digit phone number is required");
        }
        JsonObject user = c.state.userByPhone(phone);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", c.state.newNumericId());
            user.addProperty("phone", phone);
            user.addProperty("userName", "");
            user.addProperty("registeredAt", c.state.nowText());
            user.add("relations", new JsonArray());
            c.state.list("users").add(user);
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", str(user, "userId"));
        record.addProperty("phone", phone);
        c.state.issueCode(phone, record);
        c.server.log("SMS to " + phone + ": activation code " + str(record, "code"));
        JsonObject data = new JsonObject();
        data.addProperty("userId", str(user, "userId"));
        data.addProperty("phone", phone);
        return ok(data);
    }

    /** POST v1/user/{code} (body: Device): the code picks the phone; a new device token is made. */
    private static Reply activate(Call c) {
        String code = c.param("code");
        JsonObject device = c.json();
        String phone = null;
        JsonObject record = null;
        for (Map.Entry<String, JsonObject> e : c.state.pendingCodes.entrySet()) {
            if (!e.getKey().startsWith("email:") && code.equals(str(e.getValue(), "code"))) {
                phone = e.getKey();
                record = e.getValue();
            }
        }
        if (record == null || Long.parseLong(str(record, "expiresAt")) < c.state.now()) {
            throw fail(Codes.WRONG_CODE, "wrong or expired activation code");
        }
        c.state.pendingCodes.remove(phone);
        JsonObject user = c.state.user(str(record, "userId"));
        String old = str(user, "deviceId");
        if (old != null) {
            arr(user, "oldDevices").add(old);
        }
        String deviceId = c.state.newId("dev-");
        user.addProperty("deviceId", deviceId);
        if (str(device, "userName") != null && !str(device, "userName").isEmpty()) {
            user.addProperty("userName", str(device, "userName"));
        }
        user.add("device", device.deepCopy());
        JsonObject data = new JsonObject();
        data.addProperty("userId", str(user, "userId"));
        data.addProperty("phone", phone);
        data.addProperty("deviceId", deviceId);
        data.addProperty("isTestAccount", bool(user, "isTestAccount"));
        return ok(data);
    }

    /** GET v1/user: the user with every relation (RelationDetails JSON). */
    private static Reply userDetails(Call c) {
        JsonObject user = c.caller();
        JsonObject data = new JsonObject();
        data.addProperty("userId", str(user, "userId"));
        data.addProperty("phone", str(user, "phone"));
        data.addProperty("userName", str(user, "userName"));
        data.addProperty("deviceId", str(user, "deviceId"));
        long registered = StubState.dateOf(user, "registeredAt");
        data.addProperty("registerDays", registered == 0 ? 0
                : Math.max(0, (c.state.now() - registered) / 86_400_000L));
        JsonArray relations = new JsonArray();
        for (JsonObject r : c.state.relationsOf(user)) {
            relations.add(relationView(r, user));
        }
        data.add("relations", relations);
        return ok(data);
    }

    /**
     * RelationDetails JSON: a LOCATION relation (hub) carries id and name, an XTTEMAIL relation
     * (shipper/consignee account) carries xttId and email.
     */
    static JsonObject relationView(JsonObject relation, JsonObject user) {
        JsonObject v = new JsonObject();
        String type = str(relation, "type");
        v.addProperty("type", type);
        if ("LOCATION".equals(type)) {
            v.addProperty("id", str(relation, "id"));
            v.addProperty("name", str(relation, "name"));
        } else {
            v.addProperty("xttId", str(relation, "id"));
            v.addProperty("email", str(relation, "email"));
        }
        v.addProperty("status", str(relation, "status", "ONLINE"));
        v.addProperty("lastUpdated", str(relation, "lastUpdated"));
        v.addProperty("userId", str(user, "userId"));
        v.addProperty("deviceTokenId", str(user, "deviceId"));
        v.addProperty("ownerCompanyId", relation.has("ownerCompanyId")
                ? relation.get("ownerCompanyId").getAsLong() : null);
        for (String flag : new String[]{"notifyOnOrderDispatch", "notifyOnMilestoneUpdate",
                "notifyOnException", "canSplitByQuantity"}) {
            v.addProperty(flag, bool(relation, flag));
        }
        v.add("roles", relation.has("roles") ? relation.get("roles").deepCopy() : new JsonArray());
        return v;
    }

    private static Reply registerPush(Call c) {
        JsonObject user = c.caller();
        String id = str(c.json(), "registrationId");
        if (id == null || id.isEmpty()) {
            throw fail(Codes.INVALID_JSON, "registrationId is required");
        }
        user.addProperty("pushRegistrationId", id);
        return ok(null);
    }

    private static Reply deregisterPush(Call c) {
        JsonObject user = c.caller();
        user.remove("pushRegistrationId");
        return ok(null);
    }

    // ------------------------------------------------------------------ account (xtt) activation

    /** PUT xtt/v1 {email}: e-mails a code for the shipper/consignee account with that address. */
    private static Reply requestEmailCode(Call c) {
        JsonObject user = c.caller();
        String email = str(c.json(), "email");
        if (email == null || !email.contains("@")) {
            throw fail(Codes.NOT_FOUND, "an e-mail address is required");
        }
        JsonObject relation = c.state.find("relations", "email", email);
        if (relation == null) {
            relation = new JsonObject();
            relation.addProperty("id", c.state.newNumericId());
            relation.addProperty("type", "XTTEMAIL");
            relation.addProperty("email", email);
            relation.addProperty("status", "INVITED");
            relation.addProperty("ownerCompanyId", Long.parseLong(c.state.newNumericId()));
            relation.add("roles", StubServer.array(new JsonPrimitive("Shipper"),
                    new JsonPrimitive("Consignee")));
            c.state.list("relations").add(relation);
        }
        JsonObject record = new JsonObject();
        record.addProperty("userId", str(user, "userId"));
        record.addProperty("xttId", str(relation, "id"));
        record.addProperty("email", email);
        c.state.issueCode("email:" + email, record);
        c.server.log("e-mail to " + email + ": activation code " + str(record, "code"));
        JsonObject data = new JsonObject();
        data.addProperty("userId", str(user, "userId"));
        data.addProperty("email", email);
        data.addProperty("xttId", str(relation, "id"));
        return ok(data);
    }

    /** POST xtt/v1/{xttId} (body: Device with activationCode): links the account to the user. */
    private static Reply activateAccount(Call c) {
        JsonObject user = c.caller();
        String xttId = c.param("xttId");
        String code = str(c.json(), "activationCode");
        String key = null;
        JsonObject record = null;
        for (Map.Entry<String, JsonObject> e : c.state.pendingCodes.entrySet()) {
            JsonObject r = e.getValue();
            if (e.getKey().startsWith("email:") && xttId.equals(str(r, "xttId"))
                    && str(user, "userId").equals(str(r, "userId"))) {
                key = e.getKey();
                record = r;
            }
        }
        if (record == null || code == null || !code.trim().equals(str(record, "code"))
                || Long.parseLong(str(record, "expiresAt")) < c.state.now()) {
            throw fail(Codes.WRONG_CODE, "wrong or expired activation code");
        }
        c.state.pendingCodes.remove(key);
        JsonObject relation = c.state.relation(str(record, "xttId"));
        relation.addProperty("status", "ONLINE");
        relation.addProperty("lastUpdated", c.state.nowText());
        if (!c.state.userHasRelation(user, str(relation, "id"))) {
            arr(user, "relations").add(str(relation, "id"));
        }
        return ok(relationView(relation, user));
    }

    /** DELETE xtt/v1/{xttId}: unlinks the account from the user. */
    private static Reply removeAccount(Call c) {
        JsonObject user = c.caller();
        JsonObject relation = c.callerRelation(user, c.param("xttId"));
        JsonArray kept = new JsonArray();
        for (String id : strings(user, "relations")) {
            if (!id.equals(str(relation, "id"))) {
                kept.add(id);
            }
        }
        user.add("relations", kept);
        JsonObject view = relationView(relation, user);
        view.addProperty("status", "OFFLINE");
        return ok(view);
    }

    /** PUT (on) / DELETE (off) xtt/v1/{xttId}/config/{setting}: an e-mail notification switch. */
    private static Reply emailSetting(Call c, boolean on) {
        JsonObject user = c.caller();
        JsonObject relation = c.callerRelation(user, c.param("xttId"));
        String setting = c.param("setting");
        String field;
        switch (setting) {
            case "ORDER_DISPATCH": case "notifyOnOrderDispatch":
                field = "notifyOnOrderDispatch";
                break;
            case "MILESTONE_UPDATE": case "notifyOnMilestoneUpdate":
                field = "notifyOnMilestoneUpdate";
                break;
            case "EXCEPTION": case "notifyOnException":
                field = "notifyOnException";
                break;
            default:
                throw fail(Codes.NOT_FOUND, "unknown notification setting " + setting);
        }
        relation.addProperty(field, on);
        relation.addProperty("lastUpdated", c.state.nowText());
        return ok(relationView(relation, user));
    }

    /** POST hub/v1/hubs {hubId, hubCompanyId}: links a hub (LOCATION relation) to the user. */
    private static Reply bindHub(Call c) {
        JsonObject user = c.caller();
        JsonObject body = c.json();
        String hubId = str(body, "hubId");
        JsonObject hub = c.state.relation(hubId);
        if (hub == null || !"LOCATION".equals(str(hub, "type"))) {
            throw fail(Codes.NOT_FOUND, "no hub " + hubId);
        }
        String company = str(body, "hubCompanyId");
        if (company != null && !company.equals(str(hub, "ownerCompanyId"))) {
            throw fail(Codes.NOT_ALLOWED, "hub " + hubId + " is not in company " + company);
        }
        if (!c.state.userHasRelation(user, hubId)) {
            arr(user, "relations").add(hubId);
        }
        hub.addProperty("lastUpdated", c.state.nowText());
        return ok(relationView(hub, user));
    }

    // ------------------------------------------------------------------ authorized users

    /** GET xtt/v1/authorization/changed?since=: did any of the caller's authorizations change. */
    private static Reply authorizationChanged(Call c) {
        JsonObject user = c.caller();
        Long since = StubState.parseDate(c.query("since"));
        long latest = 0;
        for (JsonObject r : c.state.relationsOf(user)) {
            latest = Math.max(latest, StubState.dateOf(r, "authorizationUpdated"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("changed", latest > 0 && (since == null || latest > since));
        data.addProperty("lastUpdatedTime", latest > 0 ? StubState.format(latest) : null);
        return ok(data);
    }

    private static Reply authorizedUsers(Call c) {
        JsonObject user = c.caller();
        JsonObject relation = c.callerRelation(user, c.param("xttId"));
        JsonArray list = new JsonArray();
        for (JsonObject a : c.state.findAll("authorizedUsers", "xttId", str(relation, "id"))) {
            list.add(a.deepCopy());
        }
        return ok(list);
    }

    private static Reply addAuthorizedUser(Call c) {
        JsonObject user = c.caller();
        JsonObject relation = c.callerRelation(user, c.param("xttId"));
        JsonObject body = c.json();
        if (str(body, "licenseeName") == null || str(body, "licenseeName").isEmpty()) {
            throw fail(Codes.INVALID_JSON, "licenseeName is required");
        }
        JsonObject a = body.deepCopy();
        a.addProperty("id", c.state.newNumericId());
        a.addProperty("xttId", str(relation, "id"));
        c.state.list("authorizedUsers").add(a);
        relation.addProperty("authorizationUpdated", c.state.nowText());
        return ok(a.deepCopy());
    }

    private static Reply removeAuthorizedUser(Call c) {
        JsonObject user = c.caller();
        JsonObject relation = c.callerRelation(user, c.param("xttId"));
        JsonArray list = c.state.list("authorizedUsers");
        for (int i = 0; i < list.size(); i++) {
            JsonObject a = list.get(i).getAsJsonObject();
            if (c.param("authorizationId").equals(str(a, "id"))
                    && str(relation, "id").equals(str(a, "xttId"))) {
                list.remove(i);
                relation.addProperty("authorizationUpdated", c.state.nowText());
                return ok(null);
            }
        }
        throw fail(Codes.NOT_FOUND, "no authorized user " + c.param("authorizationId"));
    }

    // ------------------------------------------------------------------ e-signature

    private static Reply getSignature(Call c) {
        JsonObject user = c.caller();
        JsonObject info = StubState.obj(user, "identity");
        if (info == null) {
            info = new JsonObject();
            info.addProperty("status", "TO_SUBMIT");
            info.add("images", new JsonArray());
        }
        return ok(info.deepCopy());
    }

    /**
     * POST xtt/v1/signature (UserIdentityInfo): stores the identity data, which goes to AUDITING;
     * every image must be a photo this user uploaded (by fileName).
     */
    private static Reply saveSignature(Call c) {
        JsonObject user = c.caller();
        JsonObject info = c.json().deepCopy();
        for (JsonElement image : arr(info, "images")) {
            String name = image.isJsonObject() ? str(image.getAsJsonObject(), "fileName") : null;
            JsonObject file = c.state.find("files", "fileName", name);
            if (file == null || !str(user, "userId").equals(str(file, "userId"))) {
                throw fail(Codes.NOT_FOUND, "no uploaded identity photo " + name);
            }
        }
        if (str(info, "realName") == null || str(info, "idNumber") == null) {
            throw fail(Codes.INVALID_JSON, "realName and idNumber are required");
        }
        info.addProperty("status", "AUDITING");
        info.addProperty("submittedAt", c.state.nowText());
        user.add("identity", info);
        return ok(info.deepCopy());
    }

    // ------------------------------------------------------------------ misc

    /** GET v1/appVersion?systemType=ANDROID (header deviceTokenId only). */
    private static Reply appVersion(Call c) {
        JsonObject v = c.state.root.getAsJsonObject("appVersion");
        JsonObject data = v.has(c.query("systemType") == null ? "ANDROID" : c.query("systemType"))
                ? v.getAsJsonObject(c.query("systemType") == null ? "ANDROID" : c.query("systemType"))
                : v;
        return ok(data.deepCopy());
    }

    private static Reply survey(Call c) {
        JsonObject user = c.caller();
        JsonObject s = c.json().deepCopy();
        s.addProperty("userId", str(user, "userId"));
        s.addProperty("receivedAt", c.state.nowText());
        c.state.list("surveys").add(s);
        return ok(null);
    }

    /** POST v1/logs (LogInfoRequest): kept; only the size of the log content is stored. */
    private static Reply logs(Call c) {
        JsonObject body = c.json().deepCopy();
        String content = str(body, "logFileContent");
        body.remove("logFileContent");
        body.addProperty("logFileLength", content == null ? 0 : content.length());
        body.addProperty("receivedAt", c.state.nowText());
        c.state.list("logs").add(body);
        return ok(null);
    }
}
