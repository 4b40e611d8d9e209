package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Club API, outdoor runs and walks (IGPSService): the routes a user uploads (HistoryList JSON
 * with its points, kept in Store.gpsRoutes where rankings and matches count them), the user's
 * list of them, one route, its cover (locus_url), deleting it, and the best records computed from
 * the kept routes.
 */
final class GpsRoutes {
    /** Best records: name, record_type (1 distance in m, 2 time in s), the distance a time record is for. */
    private static final Object[][] RECORDS = {
            {"最远距离", 1, 0},
            {"最长时间", 2, 0},
            {"最快5公里", 2, 5000},
            {"最快10公里", 2, 10000},
            {"最快半程马拉松", 2, 21097},
            {"最快全程马拉松", 2, 42195},
    };

    private final Store store;

    private GpsRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        GpsRoutes api = new GpsRoutes(store);
        r.post("gps/routes", api::upload);
        r.get("gps/my_routes", api::mine);
        r.get("gps/routes/{route_id}", api::route);
        r.patch("gps/routes/{route_id}", api::update);
        r.delete("gps/routes/{route_id}", api::delete);
        r.get("matches/{match_id}/gps_routes/{route_id}", api::route);
        r.get("gps/best_records/{user_id}", api::bestRecords);
    }

    private List<ObjectNode> routes(Person p) {
        List<ObjectNode> list = store.gpsRoutes.get(p.id());
        if (list == null) {
            list = new ArrayList<>();
            store.gpsRoutes.put(p.id(), list);
        }
        return list;
    }

    /** Body HistoryList with points: kept with a new id; the same start_time again replaces it. */
    private Object upload(Req req) {
        Person p = store.me(req);
        ObjectNode route = req.jsonObject().deepCopy();
        if (route.path("start_time").asText("").isEmpty()) {
            throw ApiError.badRequest("bad_request", "缺少 start_time");
        }
        List<ObjectNode> list = routes(p);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).path("start_time").asText().equals(route.path("start_time").asText())) {
                list.remove(i);
                break;
            }
        }
        route.put("id", Integer.parseInt(store.newId()));
        route.put("user_id", p.id());
        if (!route.path("locus_url").asText("").isEmpty() && !route.path("locus").isObject()) {
            route.putObject("locus").put("url", route.path("locus_url").asText());
            ((ObjectNode) route.get("locus")).putArray("sizes");
        }
        list.add(route);
        ObjectNode rep = Store.MAPPER.createObjectNode();
        for (String key : new String[]{"id", "total_calories", "steps", "total_length", "locus", "total_time",
                "end_time", "start_time"}) {
            if (route.has(key)) {
                rep.set(key, route.get(key));
            }
        }
        return rep;
    }

    /** ?sports_type&offset&limit: the user's routes of that type, newest first, without points. */
    private Object mine(Req req) {
        Person p = store.me(req);
        int type = req.intValue("sports_type", 0);
        int offset = req.intValue("offset", 0);
        int limit = req.intValue("limit", 10);
        List<ObjectNode> ofType = new ArrayList<>();
        for (ObjectNode route : routes(p)) {
            if (route.path("sports_type").asInt() == type) {
                ofType.add(0, route);
            }
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("routes");
        for (int i = offset; i < ofType.size() && i < offset + limit; i++) {
            list.add(ofType.get(i).deepCopy().without("points"));
        }
        return node;
    }

    private ObjectNode find(Req req) {
        int id = req.intValue("route_id", 0);
        for (List<ObjectNode> list : store.gpsRoutes.values()) {
            for (ObjectNode route : list) {
                if (route.path("id").asInt() == id) {
                    return route;
                }
            }
        }
        throw ApiError.notFound("记录不存在");
    }

    /** One route with its points (also read inside a match). */
    private Object route(Req req) {
        store.me(req);
        return find(req);
    }

    /** {locus_url}: the route's cover; only its owner may change it. */
    private Object update(Req req) {
        Person p = store.me(req);
        ObjectNode route = find(req);
        if (!p.id().equals(route.path("user_id").asText())) {
            throw new ApiError(403, "forbidden", "只能修改自己的记录");
        }
        JsonNode url = req.jsonObject().get("locus_url");
        if (url != null && !url.isNull()) {
            route.put("locus_url", url.asText());
            ObjectNode locus = route.putObject("locus");
            locus.put("url", url.asText());
            locus.putArray("sizes");
        }
        return route;
    }

    private Object delete(Req req) {
        Person p = store.me(req);
        ObjectNode route = find(req);
        if (!routes(p).remove(route)) {
            throw new ApiError(403, "forbidden", "只能删除自己的记录");
        }
        return Store.ok();
    }

    /**
     * ?sports_type: the records of RECORDS from that user's routes of the type; a time record for
     * a distance takes each long enough route's time scaled to that distance.
     */
    private Object bestRecords(Req req) {
        store.me(req);
        Person p = store.person(req.str("user_id"));
        int type = req.intValue("sports_type", 0);
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("best_records");
        for (int i = 0; i < RECORDS.length; i++) {
            int recordType = (Integer) RECORDS[i][1];
            int distance = (Integer) RECORDS[i][2];
            ObjectNode best = null;
            long value = 0;
            for (ObjectNode route : routes(p)) {
                double length = route.path("total_length").asDouble();
                long time = route.path("total_time").asLong();
                if (route.path("sports_type").asInt() != type || length <= 0 || time <= 0) {
                    continue;
                }
                long v;
                if (recordType == 1) {
                    v = Math.round(length);
                } else if (distance == 0) {
                    v = time;
                } else if (length >= distance) {
                    v = Math.round(time * distance / length);
                } else {
                    continue;
                }
                boolean better = recordType == 1 || distance == 0 ? v > value : v < value;
                if (best == null || better) {
                    best = route;
                    value = v;
                }
            }
            ObjectNode record = list.addObject();
            record.put("id", i + 1);
            record.put("name", RECORDS[i][0].toString());
            record.put("record_type", recordType);
            record.put("vtype", type);
            record.put("user_id", p.id());
            record.put("got", best != null);
            record.put("record", value);
            record.put("route_id", best == null ? 0 : best.path("id").asInt());
            record.put("start_time", best == null ? "" : best.path("start_time").asText());
            record.put("create_time", best == null ? "" : best.path("end_time").asText());
            String icon = "http://" + req.header("Host") + "/api/images/best_record_" + (i + 1);
            record.putObject("icon").put("url", icon + ".png").putArray("sizes");
            record.putObject("icon_gray").put("url", icon + "_gray.png").putArray("sizes");
        }
        return node;
    }
}
