package com.elmetra.clubx.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Club API, common (ICommonService): the published client version (common/client/upgrade), the
 * client version a user reports after an install or update (common/client/request_upgrade_notify), the
 * VIP notice of a club (common/vip_lock) and the advertisements for a place in the app. Beside them,
 * the maker's publishing of a newer Android release (common/client/release, used by the start
 * command's {@code release}) and the apk files of the releases under /files/client/android/.
 */
final class CommonRoutes {
    private final Store store;

    private CommonRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, final Store store, HttpServer http) {
        CommonRoutes api = new CommonRoutes(store);
        r.get("common/client/upgrade", api::upgrade);
        r.post("common/client/release", api::publish);
        r.post("common/client/request_upgrade_notify", api::upgradeNotify);
        r.get("common/vip_lock", api::vipLock);
        r.get("advertisements", api::advertisements);
        http.createContext("/files/client/android/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = null;
                String name = exchange.getRequestURI().getPath().substring("/files/client/android/".length());
                if (name.matches("\\d+\\.apk")) {
                    synchronized (store) {
                        body = store.apks.get(Integer.parseInt(name.substring(0, name.length() - 4)));
                    }
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    /** ?type=Android: the release on record for that client (version_code 115, the app's own, until one is published). */
    private Object upgrade(Req req) {
        store.me(req);
        ObjectNode release = store.releases.get(req.need("type"));
        if (release == null) {
            throw ApiError.notFound("没有该客户端的版本信息");
        }
        return release;
    }

    /**
     * {version_code, changelog, force_update}: the maker publishes a newer Android release; its
     * version code must be above the one on record. Its apk is served at the release's url.
     */
    private Object publish(Req req) throws IOException {
        ObjectNode body = req.jsonObject();
        int code = body.path("version_code").asInt(0);
        int current = store.releases.get("Android").path("version_code").asInt();
        if (code <= current) {
            throw ApiError.badRequest("bad_request", "版本号须大于 " + current);
        }
        ObjectNode release = Store.MAPPER.createObjectNode();
        release.put("version_code", code);
        release.put("changelog", body.path("changelog").asText(""));
        release.put("url", "http://" + req.header("Host") + "/files/client/android/" + code + ".apk");
        release.put("force_update", body.path("force_update").asBoolean(false));
        store.apks.put(code, apk(code, release.get("changelog").asText()));
        store.releases.put("Android", release);
        return release;
    }

    /** The apk of a release: a zip archive, as every apk is, naming the package and the release. */
    private static byte[] apk(int code, String changelog) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("release.properties"));
            zip.write(("package=com.elmetra.clubx\nversionCode=" + code + "\nchangelog=" + changelog + "\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /** {platform, version}: the client version the user now runs, kept per user. */
    private Object upgradeNotify(Req req) {
        Store.Person me = store.me(req);
        ObjectNode body = req.jsonObject();
        ObjectNode client = Store.MAPPER.createObjectNode();
        client.put("platform", body.path("platform").asText());
        client.put("version", body.path("version").asText());
        client.put("time", Store.rfc3339(System.currentTimeMillis()));
        store.clientVersions.put(me.id(), client);
        return Store.ok();
    }

    /** ?club_id: what a club without a running VIP term shows; empty texts while the term runs. */
    private Object vipLock(Req req) {
        store.me(req);
        int clubId = req.intValue("club_id", 0);
        ObjectNode club = store.clubs.get(clubId);
        if (club == null) {
            throw ApiError.notFound("俱乐部不存在");
        }
        String level = club.path("vip_level").asText("FREE");
        String end = club.path("vip_end").asText("");
        boolean running = !"FREE".equals(level) && end.compareTo(Store.rfc3339(System.currentTimeMillis())) > 0;
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("title", running ? "" : "该功能仅对VIP俱乐部开放");
        node.put("content", running ? "" : "俱乐部开通VIP后，全体成员均可使用排行榜和活动功能。\\n请联系俱乐部管理员开通。");
        node.put("detail_url", "");
        return node;
    }

    /** ?device_type&tags&club_id: the ads of that place whose time window holds now. */
    private Object advertisements(Req req) {
        store.me(req);
        String deviceType = req.str("device_type");
        String tag = req.str("tags");
        int clubId = req.intValue("club_id", 0);
        String now = Store.rfc3339(System.currentTimeMillis());
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("advertisements");
        for (ObjectNode ad : store.advertisements) {
            boolean tagged = tag == null;
            for (JsonNode t : ad.path("tags")) {
                tagged |= t.asText().equals(tag);
            }
            int adClub = ad.path("club_id").asInt(0);
            if (tagged
                    && (deviceType == null || deviceType.equals(ad.path("device_type").asText(deviceType)))
                    && (adClub == 0 || adClub == clubId)
                    && ad.path("start_time").asText("").compareTo(now) <= 0
                    && ad.path("end_time").asText("9999").compareTo(now) > 0) {
                list.add(ad);
            }
        }
        return node;
    }
}
