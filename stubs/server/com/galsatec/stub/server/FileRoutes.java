/*
 * Stand-in for the app's backend (the mobile web service) for local runs and tests; it is not the
 * real server. This file: uploads (ePOD pictures, discrepancy pictures, remark files, identity
 * photos) and their downloads.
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.galsatec.stub.server.StubServer.fail;
import static com.galsatec.stub.server.StubServer.ok;
import static com.galsatec.stub.server.StubState.arr;
import static com.galsatec.stub.server.StubState.bool;
import static com.galsatec.stub.server.StubState.msIndex;
import static com.galsatec.stub.server.StubState.str;

/**
 * A file record (state "files"): id, fileName, size, contentType, uploadedAt, kind (EPOD,
 * EXCEPTION, FILE, IDENTITY), userId, url/downloadUrl/thumbnailUrl; the bytes are kept apart.
 */
final class FileRoutes {

    private FileRoutes() {
    }

    static void register(StubServer s) {
        s.route("PUT", "{tag}/v1/order/{token}/epod", FileRoutes::epod);
        s.route("PUT", "{tag}/v1/order/{token}/milestone/{milestone}/exceptions/{type}/files",
                FileRoutes::exceptionFile);
        s.route("POST", "xtt/v1/orders/epod", FileRoutes::batchEpod);
        s.route("POST", "xtt/v1/file/upload", FileRoutes::uploadFile);
        s.route("PUT", "xtt/v1/signature/photo", FileRoutes::identityPhoto);
        s.route("GET", "xtt/v1/signature/photo/{id}", FileRoutes::download);
        s.route("GET", "files/{id}", FileRoutes::download);
    }

    // ------------------------------------------------------------------ storing

    private static JsonObject store(Call c, JsonObject user, byte[] data, String fileName,
                                    String contentType, String kind) {
        if (data.length == 0) {
            throw fail(Codes.UPLOAD_REFUSED, "empty upload");
        }
        String id = c.state.newId("f-");
        String host = c.header("Host");
        String base = host != null ? "http://" + host + "/" : c.server.baseUrl();
        String original = fileName != null && !fileName.isEmpty() ? fileName : "upload.jpg";
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("fileId", id);
        f.addProperty("fileName", id + "_" + original);
        f.addProperty("originalName", original);
        f.addProperty("size", data.length);
        f.addProperty("contentType", contentType == null ? "image/jpeg" : contentType);
        f.addProperty("uploadedAt", c.state.nowText());
        f.addProperty("kind", kind);
        f.addProperty("userId", str(user, "userId"));
        String url = base + "ws/mobile/files/" + id;
        f.addProperty("url", url);
        f.addProperty("downloadUrl", url);
        f.addProperty("thumbnailUrl", url);
        c.state.list("files").add(f);
        c.state.fileBytes.put(id, data);
        return f;
    }

    /** The file name in a Content-Disposition value (attachment;filename=...), URL-decoded. */
    static String fileName(String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        Matcher m = Pattern.compile("filename\\*?=\"?([^\";]+)\"?").matcher(contentDisposition);
        if (!m.find()) {
            return null;
        }
        try {
            return URLDecoder.decode(m.group(1).replace("UTF-8''", ""), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return m.group(1);
        }
    }

    /**
     * AttachmentDetails JSON for a stored file, found by the FileInfo the app sends back (id,
     * fileId, url or fileName); null when the file is unknown.
     */
    static JsonObject attachmentFor(StubState st, JsonElement ref, String orderKey, String milestone,
                                    String exceptionType) {
        JsonObject file = null;
        if (ref.isJsonObject()) {
            JsonObject o = ref.getAsJsonObject();
            for (String key : new String[]{"id", "fileId"}) {
                if (file == null && str(o, key) != null) {
                    file = st.find("files", "id", str(o, key));
                }
            }
            for (String key : new String[]{"url", "downloadUrl"}) {
                if (file == null && str(o, key) != null) {
                    file = st.find("files", "url", str(o, key));
                }
            }
            if (file == null && str(o, "fileName") != null) {
                file = st.find("files", "fileName", str(o, "fileName"));
            }
        } else if (ref.isJsonPrimitive()) {
            file = st.find("files", "id", ref.getAsString());
        }
        if (file == null) {
            return null;
        }
        JsonObject a = new JsonObject();
        a.addProperty("orderId", orderKey);
        a.addProperty("milestoneId", milestone);
        a.addProperty("fileName", str(file, "fileName"));
        a.addProperty("uploadedAt", str(file, "uploadedAt"));
        a.addProperty("size", file.get("size").getAsLong());
        a.addProperty("exceptionType", exceptionType == null ? null
                : exceptionType.replace("C_D_R", "C&D&R").replace("C_D", "C&D"));
        a.addProperty("fileType", str(file, "contentType", "").contains("pdf") ? "PDF" : "IMAGE");
        a.addProperty("downloadUrl", str(file, "downloadUrl"));
        a.addProperty("thumbnailUrl", str(file, "thumbnailUrl"));
        a.addProperty("claimedBy", str(file, "userId"));
        a.addProperty("fileId", str(file, "id"));
        return a;
    }

    // ------------------------------------------------------------------ order pictures

    /**
     * Why an ePOD picture may not be added now, or null: only the receiving side adds one, from
     * pickup on, unless the order forbids ePOD.
     */
    private static String epodRefusal(TokenRef ref) {
        JsonObject order = ref.order;
        if (bool(order, "isCancelled") || bool(order, "isDelete") || bool(ref.token, "isRecalled")) {
            return Codes.UPLOAD_REFUSED;
        }
        if (!"Consignee".equals(ref.role()) && !"HubConsignee".equals(ref.role())) {
            return Codes.UPLOAD_REFUSED;
        }
        if ("FORBIDDEN".equals(str(order, "epodUploadIndicator"))
                || msIndex(str(order, "currentMilestone")) < msIndex("MILESTONE_4")) {
            return Codes.UPLOAD_REFUSED;
        }
        return null;
    }

    private static void attachEpod(StubState st, TokenRef ref, JsonObject file, Call c) {
        JsonObject order = ref.order;
        String milestone = msIndex(str(order, "currentMilestone")) >= msIndex("MILESTONE_5")
                ? "MILESTONE_5" : str(order, "currentMilestone");
        JsonObject att = attachmentFor(st, file, str(order, "key"), milestone, null);
        att.addProperty("latitude", c.header("latitude"));
        att.addProperty("longitude", c.header("longitude"));
        att.addProperty("uploadByHandshake", "true".equals(c.header("uploadByHandshake")));
        att.addProperty("subOrderId", c.header("subOrderId"));
        JsonObject entry = OrderRoutes.milestoneEntry(order, milestone);
        arr(entry, "attachments").add(att);
        entry.addProperty("epodStatus", "UPLOADED");
        order.addProperty("epodStatus", "UPLOADED");
        st.touch(order);
    }

    /** PUT {tag}/v1/order/{token}/epod (image body): a proof-of-delivery picture. */
    private static Reply epod(Call c) {
        OrderRoutes.tag(c);
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        String refusal = epodRefusal(ref);
        if (refusal != null) {
            throw fail(refusal, "no ePOD can be added to this order now");
        }
        JsonObject file = store(c, user, c.body, fileName(c.header("Content-Disposition")),
                c.contentType(), "EPOD");
        attachEpod(c.state, ref, file, c);
        return ok(c.state.orderView(ref, true));
    }

    /**
     * PUT .../milestone/{milestone}/exceptions/{type}/files (image body): a picture for the
     * discrepancy reported at that milestone; the reply is the order (OrderDetail).
     */
    private static Reply exceptionFile(Call c) {
        OrderRoutes.tag(c);
        JsonObject user = c.caller();
        TokenRef ref = c.callerToken(user, c.param("token"));
        String milestone = c.param("milestone");
        if (msIndex(milestone) < 0 || bool(ref.order, "isCancelled")) {
            throw fail(Codes.UPLOAD_REFUSED, "unknown milestone or cancelled order");
        }
        JsonObject file = store(c, user, c.body, fileName(c.header("Content-Disposition")),
                c.contentType(), "EXCEPTION");
        JsonObject att = attachmentFor(c.state, file, str(ref.order, "key"), milestone, c.param("type"));
        att.addProperty("relationId", c.header("relationId"));
        att.addProperty("subOrderId", c.header("subOrderId"));
        arr(OrderRoutes.milestoneEntry(ref.order, milestone), "attachments").add(att);
        JsonArray discrepancies = arr(ref.order, "discrepancies");
        for (int i = discrepancies.size() - 1; i >= 0; i--) {
            JsonObject d = discrepancies.get(i).getAsJsonObject();
            if (milestone.equals(str(d, "milestoneId"))) {
                arr(d, "attachments").add(att.deepCopy());
                break;
            }
        }
        c.state.touch(ref.order);
        return ok(c.state.orderView(ref, true));
    }

    /**
     * POST xtt/v1/orders/epod (image body, header orderTokenIds "A@B@"): one ePOD picture for
     * several orders. The reply is BatchEpodResponse (orders as OrderRating).
     */
    private static Reply batchEpod(Call c) {
        JsonObject user = c.caller();
        String ids = c.header("orderTokenIds");
        if (ids == null) {
            throw fail(Codes.UPLOAD_REFUSED, "no orderTokenIds header");
        }
        JsonObject file = null;
        JsonArray success = new JsonArray();
        JsonArray failed = new JsonArray();
        for (String id : ids.split("@")) {
            if (id.isEmpty()) {
                continue;
            }
            TokenRef ref = c.state.token(id);
            JsonObject item = new JsonObject();
            item.addProperty("orderTokenId", id);
            if (ref == null || !c.state.userHasRelation(user, ref.ownerId()) || epodRefusal(ref) != null) {
                failed.add(item);
                continue;
            }
            if (file == null) {
                file = store(c, user, c.body, fileName(c.header("Content-Disposition")), c.contentType(), "EPOD");
            }
            attachEpod(c.state, ref, file, c);
            JsonArray drivers = arr(ref.order, "drivers");
            if (drivers.size() > 0) {
                JsonObject d = drivers.get(0).getAsJsonObject();
                for (String f : new String[]{"id", "name", "mobile", "truckPlate"}) {
                    item.addProperty(f, str(d, f));
                }
            }
            item.addProperty("stars", 0);
            success.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("successOrderList", success);
        data.add("failOrderList", failed);
        return ok(data);
    }

    // ------------------------------------------------------------------ multipart uploads

    /** One part of a multipart/form-data body. */
    static final class Part {
        final Map<String, String> headers = new HashMap<>();
        byte[] data;

        String name() {
            return param(headers.get("content-disposition"), "name");
        }

        String filename() {
            return param(headers.get("content-disposition"), "filename");
        }

        private static String param(String header, String key) {
            if (header == null) {
                return null;
            }
            Matcher m = Pattern.compile("(?:^|;)\\s*" + key + "=\"?([^\";]*)\"?").matcher(header);
            return m.find() ? m.group(1) : null;
        }
    }

    static List<Part> multipart(Call c) {
        String type = c.contentType();
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) {
            throw fail(Codes.UPLOAD_REFUSED, "not a multipart upload");
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = c.body;
        List<Part> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length;
            if (headerStart + 2 <= body.length && body[headerStart] == '-' && body[headerStart + 1] == '-') {
                break;
            }
            headerStart += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            Part part = new Part();
            String headerText = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            for (String line : headerText.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    part.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            line.substring(colon + 1).trim());
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            part.data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Part imagePart(Call c) {
        Part chosen = null;
        for (Part p : multipart(c)) {
            if (chosen == null || "image".equals(p.name())) {
                chosen = p;
            }
        }
        if (chosen == null) {
            throw fail(Codes.UPLOAD_REFUSED, "no file part");
        }
        return chosen;
    }

    /** POST xtt/v1/file/upload (multipart part "image"): a file for a later remark; FileInfo. */
    private static Reply uploadFile(Call c) {
        JsonObject user = c.caller();
        Part part = imagePart(c);
        String name = fileName(c.header("Content-Disposition"));
        JsonObject file = store(c, user, part.data, name != null ? name : part.filename(),
                part.headers.get("content-type"), "FILE");
        return ok(file.deepCopy());
    }

    /**
     * PUT xtt/v1/signature/photo (multipart part "image"): an identity photo. The reply is
     * IdentityFile (fileName; the app sets type); the photo is then served at
     * xtt/v1/signature/photo/{fileName}.
     */
    private static Reply identityPhoto(Call c) {
        JsonObject user = c.caller();
        Part part = imagePart(c);
        JsonObject file = store(c, user, part.data, part.filename(), part.headers.get("content-type"), "IDENTITY");
        JsonObject v = new JsonObject();
        v.addProperty("fileName", str(file, "fileName"));
        v.add("type", JsonNull.INSTANCE);
        v.addProperty("path", "/signature/photo/" + str(file, "fileName"));
        return ok(v);
    }

    /**
     * GET files/{id} and xtt/v1/signature/photo/{id or fileName}: the bytes; identity photos go
     * to their owner only.
     */
    private static Reply download(Call c) {
        JsonObject file = c.state.find("files", "id", c.param("id"));
        if (file == null) {
            file = c.state.find("files", "fileName", c.param("id"));
        }
        byte[] data = file == null ? null : c.state.fileBytes.get(str(file, "id"));
        if (data == null) {
            throw new StubServer.StubError(404, "404", "no file " + c.param("id"), null);
        }
        if ("IDENTITY".equals(str(file, "kind"))
                && !str(c.caller(), "userId").equals(str(file, "userId"))) {
            throw StubServer.forbidden("not your file");
        }
        return StubServer.bytes(str(file, "contentType", "application/octet-stream"), data);
    }
}
