package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Club API, profiles and what the profile screens send: another user's profile (users/{user_id}),
 * the user's avatar upload (user/{user_id}/avatar), picture uploads (common/upload_image),
 * feedback, and the report of a completed share (common/events/user_share), which completes the
 * day's task when a task card was shared (IUserService, ICommonService). Uploaded pictures are
 * kept in Store.uploads under the file name their url ends with.
 */
final class ProfileRoutes {
    private final Store store;

    private ProfileRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        ProfileRoutes api = new ProfileRoutes(store);
        r.get("users/{user_id}", api::user);
        r.post("user/{user_id}/avatar", api::avatar);
        r.post("common/upload_image", api::uploadImage);
        r.post("feedback", api::feedback);
        r.post("common/events/user_share", api::userShare);
    }

    private Object user(Req req) {
        store.me(req);
        return store.person(req.str("user_id")).user;
    }

    /** Multipart part "avatar": becomes the user's avatar; only the user may change it. */
    private Object avatar(Req req) throws UnsupportedEncodingException {
        Person p = store.me(req);
        if (!p.id().equals(req.str("user_id"))) {
            throw new ApiError(403, "forbidden", "只能修改自己的头像");
        }
        ObjectNode avatar = save(req, "avatar");
        p.user.set("avatar", avatar);
        p.user.put("update_time", Store.rfc3339(System.currentTimeMillis()));
        return avatar;
    }

    /** Multipart part "image" (plus "expires"): an Avatar with the picture's url. */
    private Object uploadImage(Req req) throws UnsupportedEncodingException {
        store.me(req);
        return save(req, "image");
    }

    private Object feedback(Req req) {
        Person p = store.me(req);
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("user_id", p.id());
        node.put("content", req.need("content"));
        node.put("create_time", Store.rfc3339(System.currentTimeMillis()));
        store.feedbacks.add(node);
        return Store.ok();
    }

    /**
     * {type, content, target}; a shared task card ("task_card") completes today's task once and
     * adds its bonus to the balance.
     */
    private Object userShare(Req req) {
        Person p = store.me(req);
        long now = System.currentTimeMillis();
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("user_id", p.id());
        node.put("type", req.need("type"));
        node.put("content", req.str("content"));
        node.put("target", req.need("target"));
        node.put("create_time", Store.rfc3339(now));
        store.shares.add(node);
        String today = Store.day(now);
        if ("task_card".equals(node.get("type").asText()) && !p.tasksDone.containsKey(today)) {
            p.tasksDone.put(today, Store.rfc3339(now));
            p.balance += DailyTaskRoutes.BONUS;
        }
        return Store.ok();
    }

    /** Keeps the named file part of a multipart body; its Avatar JSON {url, sizes}. */
    private ObjectNode save(Req req, String part) throws UnsupportedEncodingException {
        Map<String, byte[]> files = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        parts(req, files, names);
        byte[] data = files.get(part);
        if (data == null || data.length == 0) {
            throw ApiError.badRequest("bad_request", "缺少文件 " + part);
        }
        String original = names.get(part);
        String ext = original != null && original.lastIndexOf('.') > 0
                ? original.substring(original.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = store.newId() + ext;
        store.uploads.put(name, data);
        ObjectNode avatar = Store.MAPPER.createObjectNode();
        avatar.put("url", "http://" + req.header("Host") + "/api/images/" + name);
        avatar.putArray("sizes");
        return avatar;
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body into its parts' bytes and file names, by part name. */
    private static void parts(Req req, Map<String, byte[]> files, Map<String, String> names)
            throws UnsupportedEncodingException {
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw ApiError.badRequest("bad_request", "请求体应为 multipart/form-data");
        }
        String boundary = type.substring(at + 9).replace("\"", "").trim();
        byte[] body = req.body;
        byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headStart);
            if (next < 0 || headStart > body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headStart);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, "UTF-8");
            Matcher name = NAME.matcher(head);
            if (name.find()) {
                int dataStart = headEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2);
                byte[] data = new byte[dataEnd - dataStart];
                System.arraycopy(body, dataStart, data, 0, data.length);
                files.put(name.group(1), data);
                Matcher file = FILENAME.matcher(head);
                if (file.find()) {
                    names.put(name.group(1), file.group(1));
                }
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
