package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Club API, the wristband (IBLEService, sleep part of IUserDataService): band/settings (GET, POST)
 * per user, band model and serial name; band/bind and band/unbind (the user's bound band);
 * band/firmwares/latest_version with the firmware file itself under /files/band/{model}/{version}
 * (plain bytes, what the app downloads); sleep_data (POST one day's points, GET the days of a
 * range), sleep_data/summary (the night ending on each day), heart_data (POST one day's rates,
 * GET the days of a range) and heart_data/summary (resting, highest, lowest per day). The
 * firmware published per band model is a Store.Firmware image: "JYFW", the version
 * as a little-endian 16-bit number (1.0.7 = 107), then the body. A jianyun band model 2 image
 * 1.0.7 and a bong band model 3s image 1.7 are published at start.
 */
final class BandRoutes {
    private final Store store;

    private BandRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, final Store store, HttpServer http) {
        BandRoutes api = new BandRoutes(store);
        r.get("band/settings", api::settings);
        r.post("band/settings", api::saveSettings);
        r.post("band/bind", api::bind);
        r.post("band/unbind", api::unbind);
        r.get("band/firmwares/latest_version", api::latestVersion);
        r.post("sleep_data", api::uploadSleep);
        r.get("sleep_data", api::sleep);
        r.get("sleep_data/summary", api::sleepSummary);
        r.post("heart_data", api::uploadHeart);
        r.get("heart_data", api::heart);
        r.get("heart_data/summary", api::heartSummary);
        synchronized (store) {
            if (!store.firmwares.containsKey("2")) {
                store.firmwares.put("2", Store.Firmware.image("1.0.7", 4000));
            }
            if (!store.firmwares.containsKey("3s")) {
                store.firmwares.put("3s", Store.Firmware.image("1.7", 4000));
            }
        }
        http.createContext("/files/band/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = null;
                String[] parts = exchange.getRequestURI().getPath().split("/");
                if (parts.length == 5) {
                    synchronized (store) {
                        Store.Firmware f = store.firmwares.get(parts[3]);
                        if (f != null && f.version.equals(parts[4])) {
                            body = f.bytes;
                        }
                    }
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    private static String key(Person p, String model, String sn) {
        return p.id() + "|" + model + "|" + sn;
    }

    /** ?model&sn: the settings last saved for this band, or {} when it has none. */
    private Object settings(Req req) {
        Person p = store.me(req);
        ObjectNode saved = store.bandSettings.get(key(p, req.need("model"), req.need("sn")));
        return saved == null ? Store.MAPPER.createObjectNode() : saved;
    }

    /** WristbandSetting {model, sn, settings}: keeps the settings of that band. */
    private Object saveSettings(Req req) {
        Person p = store.me(req);
        JsonNode settings = req.jsonObject().get("settings");
        if (settings == null || !settings.isObject()) {
            throw ApiError.badRequest("bad_request", "缺少参数 settings");
        }
        store.bandSettings.put(key(p, req.need("model"), req.need("sn")), ((ObjectNode) settings).deepCopy());
        return Store.ok();
    }

    /** {model, sn, mac, firm_version}: the band the user now wears. */
    private Object bind(Req req) {
        Person p = store.me(req);
        ObjectNode band = Store.MAPPER.createObjectNode();
        band.put("model", req.need("model"));
        band.put("sn", req.need("sn"));
        band.put("mac", req.need("mac"));
        band.put("firm_version", req.str("firm_version"));
        store.bands.put(p.id(), band);
        p.user.put("band_model", band.get("model").asText());
        return Store.ok();
    }

    /** {model, sn}: unbinds the user's band of that serial name (the model may be empty). */
    private Object unbind(Req req) {
        Person p = store.me(req);
        ObjectNode band = store.bands.get(p.id());
        if (band == null || !band.path("sn").asText().equals(req.need("sn"))) {
            throw ApiError.notFound("没有绑定这个手环");
        }
        store.bands.remove(p.id());
        p.user.put("band_model", "");
        return Store.ok();
    }

    /** ?model: {version, url} of the firmware published for that band model. */
    private Object latestVersion(Req req) {
        store.me(req);
        String model = req.need("model");
        Store.Firmware f = store.firmwares.get(model);
        if (f == null) {
            throw ApiError.notFound("该型号没有固件");
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("version", f.version);
        node.put("url", "http://" + req.header("Host") + "/files/band/" + model + "/" + f.version);
        return node;
    }

    /** SleepDataReq {curday, points[{grade, timestamp}], start_time, end_time}: merged by minute. */
    private Object uploadSleep(Req req) {
        Person p = store.me(req);
        ObjectNode body = req.jsonObject();
        String day = req.need("curday");
        TreeMap<String, ObjectNode> days = store.sleep.get(p.id());
        if (days == null) {
            days = new TreeMap<>();
            store.sleep.put(p.id(), days);
        }
        ObjectNode saved = days.get(day);
        TreeMap<Long, JsonNode> points = new TreeMap<>();
        if (saved != null) {
            for (JsonNode point : saved.path("points")) {
                points.put(point.path("timestamp").asLong(), point);
            }
        }
        for (JsonNode point : body.path("points")) {
            ObjectNode copy = Store.MAPPER.createObjectNode();
            copy.put("grade", point.path("grade").asInt());
            copy.put("timestamp", point.path("timestamp").asLong());
            points.put(copy.get("timestamp").asLong(), copy);
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("curday", day);
        node.put("user_id", p.id());
        node.put("start_time", body.path("start_time").asText(""));
        node.put("end_time", body.path("end_time").asText(""));
        ArrayNode list = node.putArray("points");
        for (JsonNode point : points.values()) {
            list.add(point);
        }
        days.put(day, node);
        return Store.ok();
    }

    /** ?user_id&start_date&end_date (yyyy-MM-dd, inclusive): {details: [SleepDataReq...]}. */
    private Object sleep(Req req) {
        store.me(req);
        String id = req.str("user_id");
        Person p = id == null || id.isEmpty() ? store.me(req) : store.person(id);
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode details = node.putArray("details");
        TreeMap<String, ObjectNode> days = store.sleep.get(p.id());
        if (days != null) {
            for (Map.Entry<String, ObjectNode> e : days.subMap(req.need("start_date"), true, req.need("end_date"), true).entrySet()) {
                details.add(e.getValue());
            }
        }
        return node;
    }

    /**
     * ?user_id&start_date&end_date: {datas: [{curday, light_sleep, deep_sleep, total (minutes),
     * grade (deep share in %), start_time, end_time ("yyyy-MM-dd HH:mm")}]}, one per day that has
     * sleep: the night that ends on that day, the points from 12:00 the day before to 12:00 (grade
     * 30 and up counts as deep sleep, below as light, 0 as awake).
     */
    private Object sleepSummary(Req req) {
        Person p = person(req);
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode datas = node.putArray("datas");
        TreeMap<Long, Integer> points = new TreeMap<>();
        TreeMap<String, ObjectNode> days = store.sleep.get(p.id());
        if (days != null) {
            for (ObjectNode day : days.values()) {
                for (JsonNode point : day.path("points")) {
                    points.put(point.path("timestamp").asLong(), point.path("grade").asInt());
                }
            }
        }
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        for (String day : dates(req)) {
            long noon = parseDay(day) / 1000 + 12 * 3600;
            int light = 0;
            int deep = 0;
            long first = 0;
            long last = 0;
            for (Map.Entry<Long, Integer> e : points.subMap(noon - 86400, noon).entrySet()) {
                if (e.getValue() <= 0) {
                    continue;
                }
                if (e.getValue() >= 30) {
                    deep++;
                } else {
                    light++;
                }
                first = first == 0 ? e.getKey() : first;
                last = e.getKey();
            }
            if (light + deep == 0) {
                continue;
            }
            ObjectNode d = datas.addObject();
            d.put("curday", day);
            d.put("light_sleep", light);
            d.put("deep_sleep", deep);
            d.put("total", light + deep);
            d.put("grade", deep * 100 / (light + deep));
            d.put("start_time", minute.format(new Date(first * 1000)));
            d.put("end_time", minute.format(new Date((last + 60) * 1000)));
        }
        return node;
    }

    /** UploadHeartDataPayload {curday, source, points[{heart, timestamp}]}: merged by timestamp. */
    private Object uploadHeart(Req req) {
        Person p = store.me(req);
        ObjectNode body = req.jsonObject();
        String day = req.need("curday");
        TreeMap<String, ObjectNode> days = store.heart.get(p.id());
        if (days == null) {
            days = new TreeMap<>();
            store.heart.put(p.id(), days);
        }
        TreeMap<Long, JsonNode> points = new TreeMap<>();
        ObjectNode saved = days.get(day);
        if (saved != null) {
            for (JsonNode point : saved.path("points")) {
                points.put(point.path("timestamp").asLong(), point);
            }
        }
        for (JsonNode point : body.path("points")) {
            ObjectNode copy = Store.MAPPER.createObjectNode();
            copy.put("heart", point.path("heart").asInt());
            copy.put("timestamp", point.path("timestamp").asLong());
            points.put(copy.get("timestamp").asLong(), copy);
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("curday", day);
        node.put("source", body.path("source").asText(""));
        ArrayNode list = node.putArray("points");
        for (JsonNode point : points.values()) {
            list.add(point);
        }
        days.put(day, node);
        return Store.ok();
    }

    /** ?user_id&start_date&end_date: {details: [UploadHeartDataPayload...]}, the days that have data. */
    private Object heart(Req req) {
        Person p = person(req);
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode details = node.putArray("details");
        TreeMap<String, ObjectNode> days = store.heart.get(p.id());
        if (days != null) {
            details.addAll(days.subMap(req.need("start_date"), true, req.need("end_date"), true).values());
        }
        return node;
    }

    /**
     * ?user_id&start_date&end_date: {datas: [{curday, basic, highest, lowest}]} for the days with
     * heart rates; basic (the resting rate) is the mean of the day's lowest quarter of readings.
     */
    private Object heartSummary(Req req) {
        Person p = person(req);
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode datas = node.putArray("datas");
        TreeMap<String, ObjectNode> days = store.heart.get(p.id());
        if (days == null) {
            return node;
        }
        for (ObjectNode day : days.subMap(req.need("start_date"), true, req.need("end_date"), true).values()) {
            List<Integer> rates = new ArrayList<>();
            for (JsonNode point : day.path("points")) {
                if (point.path("heart").asInt() > 0) {
                    rates.add(point.path("heart").asInt());
                }
            }
            if (rates.isEmpty()) {
                continue;
            }
            Collections.sort(rates);
            int quarter = Math.max(1, rates.size() / 4);
            long sum = 0;
            for (int i = 0; i < quarter; i++) {
                sum += rates.get(i);
            }
            ObjectNode d = datas.addObject();
            d.put("curday", day.path("curday").asText());
            d.put("basic", Math.round((double) sum / quarter));
            d.put("highest", rates.get(rates.size() - 1));
            d.put("lowest", rates.get(0));
        }
        return node;
    }

    /** The user named by ?user_id, or the signed-in one. */
    private Person person(Req req) {
        Person me = store.me(req);
        String id = req.str("user_id");
        return id == null || id.isEmpty() ? me : store.person(id);
    }

    /** The days from start_date to end_date (yyyy-MM-dd, inclusive). */
    private static List<String> dates(Req req) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<String> out = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(parseDay(req.need("start_date")));
        long end = parseDay(req.need("end_date"));
        while (c.getTimeInMillis() <= end) {
            out.add(f.format(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    private static long parseDay(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day).getTime();
        } catch (ParseException e) {
            throw ApiError.badRequest("bad_request", "日期格式错误 " + day);
        }
    }
}
