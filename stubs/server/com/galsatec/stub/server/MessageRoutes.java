/*
 * Stand-in for the app's backend (the mobile web service) for local runs and tests; it is not the
 * real server. This file: an order's chat with its driver, location requests, and the message
 * centre (order, exception and chat notifications and hub invitations per role).
 */
package com.galsatec.stub.server;

import com.galsatec.stub.server.StubServer.Call;
import com.galsatec.stub.server.StubServer.Codes;
import com.galsatec.stub.server.StubServer.Reply;
import com.galsatec.stub.server.StubState.TokenRef;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.galsatec.stub.server.StubServer.fail;
import static com.galsatec.stub.server.StubServer.ok;
import static com.galsatec.stub.server.StubState.arr;
import static com.galsatec.stub.server.StubState.bool;
import static com.galsatec.stub.server.StubState.str;

/**
 * A chat line (state "chats"): orderKey, createdAt, message, source and receive (TokenOwnerRole
 * names; the other side of every chat is the Driver), requestLocation.
 */
final class MessageRoutes {

    /** TokenOwnerRole in declaration order; the app sends the receiver as its ordinal ("2"). */
    static final String[] ROLES = {"Consignee", "Shipper", "Driver", "HubConsignee", "HubShipper"};

    private MessageRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", "{tag}/v1/order/{token}/chats", MessageRoutes::chats);
        s.route("POST", "{tag}/v1/order/{token}/chats/requestLocation", MessageRoutes::requestLocation);
        s.route("POST", "{tag}/v1/order/{token}/chats/{receiver}", MessageRoutes::send);
        s.route("GET", "v1/roleNotificationsV2", MessageRoutes::notifications);
    }

    private static JsonObject chatView(JsonObject chat, String tokenId) {
        JsonObject v = new JsonObject();
        v.addProperty("tokenId", tokenId);
        v.addProperty("createdAt", str(chat, "createdAt"));
        v.addProperty("message", str(chat, "message"));
        v.addProperty("source", str(chat, "source"));
        v.addProperty("receive", str(chat, "receive"));
        v.addProperty("requestLocation", bool(chat, "requestLocation"));
        return v;
    }

    /** GET {tag}/v1/order/{token}/chats[?since=]: this role's chat lines, oldest first. */
    private static Reply chats(Call c) {
        OrderRoutes.tag(c);
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        Long since = StubState.parseDate(c.query("since"));
        List<JsonObject> lines = new ArrayList<>();
        for (JsonObject chat : c.state.findAll("chats", "orderKey", str(ref.order, "key"))) {
            boolean mine = ref.role().equals(str(chat, "source")) || ref.role().equals(str(chat, "receive"));
            if (mine && (since == null || StubState.dateOf(chat, "createdAt") > since)) {
                lines.add(chat);
            }
        }
        lines.sort(Comparator.comparingLong(ch -> StubState.dateOf(ch, "createdAt")));
        JsonArray data = new JsonArray();
        for (JsonObject chat : lines) {
            data.add(chatView(chat, ref.id()));
        }
        return ok(data);
    }

    private static JsonObject addChat(StubState st, JsonObject order, String source, String receive,
                                      String text, boolean requestLocation) {
        JsonObject chat = new JsonObject();
        chat.addProperty("orderKey", str(order, "key"));
        chat.addProperty("createdAt", st.nowText());
        chat.addProperty("message", text);
        chat.addProperty("source", source);
        chat.addProperty("receive", receive);
        chat.addProperty("requestLocation", requestLocation);
        st.list("chats").add(chat);
        return chat;
    }

    /**
     * POST {tag}/v1/order/{token}/chats/{receiver} {message}: a chat line to the driver. The
     * reply's timestamp is the line's createdAt, which the app stores as the line's key.
     */
    private static Reply send(Call c) {
        OrderRoutes.tag(c);
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        JsonObject body = c.json();
        String text = str(body, "message", str(body, "content", str(body, "text")));
        if (text == null || text.trim().isEmpty()) {
            throw fail(Codes.INVALID_JSON, "message is empty");
        }
        if (StubState.arr(ref.order, "drivers").size() == 0) {
            throw fail(Codes.NOT_ALLOWED, "the order has no driver to talk to");
        }
        String receiver = c.param("receiver");
        if (receiver.matches("\\d") && Integer.parseInt(receiver) < ROLES.length) {
            receiver = ROLES[Integer.parseInt(receiver)];
        }
        JsonObject chat = addChat(c.state, ref.order, ref.role(), receiver, text, false);
        return StubServer.envelope(200, Codes.OK, "success", chatView(chat, ref.id()), null,
                str(chat, "createdAt"));
    }

    /** POST .../chats/requestLocation (empty body): asks the driver for the truck's location. */
    private static Reply requestLocation(Call c) {
        OrderRoutes.tag(c);
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        if (arr(ref.order, "drivers").size() == 0) {
            throw fail(Codes.NOT_ALLOWED, "the order has no driver");
        }
        JsonObject chat = addChat(c.state, ref.order, ref.role(), "Driver", "", true);
        return StubServer.envelope(200, Codes.OK, "success", chatView(chat, ref.id()), null,
                str(chat, "createdAt"));
    }

    /** The driver writes to every party of the order (test API); each gets a chat notification. */
    static void driverSays(StubState st, String orderNumber, String text) {
        JsonObject order = st.orderByNumber(orderNumber);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNumber);
        }
        for (JsonElement t : arr(order, "tokens")) {
            JsonObject token = t.getAsJsonObject();
            JsonObject chat = addChat(st, order, "Driver", str(token, "role"), text, false);
            JsonObject n = new JsonObject();
            n.addProperty("chatId", st.newId("chat-"));
            n.addProperty("message", text);
            n.addProperty("notificationTypeName", "chat");
            n.addProperty("chatCreatedAt", str(chat, "createdAt"));
            st.notify(token, order, "chat", n);
        }
    }

    /**
     * GET v1/roleNotificationsV2?pageNum&role&roleId&since&roleCompanyId: the message centre of
     * one relation in one role, newer than since, 50 a page.
     */
    private static Reply notifications(Call c) {
        JsonObject user = c.caller();
        String roleId = c.query("roleId");
        String role = c.query("role");
        c.callerRelation(user, roleId);
        Long since = StubState.parseDate(c.query("since"));
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : c.state.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (roleId.equals(str(n, "roleId")) && (role == null || role.equals(str(n, "role")))
                    && (since == null || StubState.dateOf(n, "date") > since)) {
                items.add(n);
            }
        }
        items.sort(Comparator.comparingLong(n -> StubState.dateOf(n, "date")));
        int pageSize = 50;
        int pageNum = Math.max(1, c.queryInt("pageNum", 1));
        JsonArray chat = new JsonArray();
        JsonArray exception = new JsonArray();
        JsonArray message = new JsonArray();
        JsonArray invitations = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(items.size(), pageNum * pageSize); i++) {
            JsonObject n = items.get(i).deepCopy();
            String kind = str(n, "kind");
            n.remove("kind");
            n.remove("roleId");
            n.addProperty("relationId", roleId);
            switch (kind == null ? "" : kind) {
                case "chat":
                    chat.add(n);
                    break;
                case "exception":
                    exception.add(n);
                    break;
                case "invitation":
                    invitations.add(n);
                    break;
                default:
                    message.add(n);
            }
        }
        JsonObject orderNotifications = new JsonObject();
        orderNotifications.add("chat", chat);
        orderNotifications.add("exception", exception);
        orderNotifications.add("message", message);
        JsonObject data = new JsonObject();
        data.addProperty("type", role);
        data.addProperty("hasMore", String.valueOf(pageNum * pageSize < items.size()));
        data.add("orderNotifications", orderNotifications);
        data.add("hubInvitations", invitations);
        return ok(data);
    }
}
