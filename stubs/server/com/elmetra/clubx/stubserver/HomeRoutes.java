package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Club API behind the home page and the step trend: the user's best day of steps
 * (user_data/best_records/{user_id}, IUserService) and the user's PKs in a club (pk/my,
 * IPKService; Store.pks). register also publishes the operator's banners of the home page and of
 * the sports bar ("home", "board_top"; CommonRoutes serves them).
 */
final class HomeRoutes {
    private final Store store;

    private HomeRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        HomeRoutes api = new HomeRoutes(store);
        publishAd(store, "home", "运动赠险上线啦", "https://web.example/insurance/index.html");
        publishAd(store, "board_top", "本周运动吧精选", "https://club-h5.example/board/weekly");
        r.get("user_data/best_records/{user_id}", api::bestRecords);
        r.get("pk/my", api::myPks);
    }

    /** One banner of the operator for a place in the app, running from now on for a year. */
    private static void publishAd(Store store, String tag, String title, String nextUrl) {
        for (ObjectNode ad : store.advertisements) {
            for (JsonNode t : ad.path("tags")) {
                if (t.asText().equals(tag)) {
                    return;
                }
            }
        }
        long now = System.currentTimeMillis();
        ObjectNode ad = Store.MAPPER.createObjectNode();
        ad.put("id", store.newId());
        ad.put("title", title);
        ad.putObject("image").put("url", "");
        ad.put("next_url", nextUrl);
        ad.put("start_time", Store.rfc3339(now - 60 * 1000L));
        ad.put("end_time", Store.rfc3339(now + 365L * 24 * 3600 * 1000));
        ad.putArray("tags").add(tag);
        ad.put("device_type", "android");
        store.advertisements.add(ad);
    }

    /** The user's day with the most steps (from the uploaded data), or an empty list. */
    private Object bestRecords(Req req) {
        store.me(req);
        Person p = store.person(req.str("user_id"));
        ObjectNode best = null;
        for (ObjectNode day : UserDataRoutes.days(p, null, null)) {
            if (day.path("steps").asInt() > 0 && (best == null || day.path("steps").asInt() > best.path("steps").asInt())) {
                best = day;
            }
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("best_records");
        if (best != null) {
            ObjectNode record = list.addObject();
            record.put("steps", best.path("steps").asInt());
            record.put("day", best.path("day").asText());
        }
        return node;
    }

    /** ?club_id&limit&offset: the PKs of that club the user challenged or was challenged to, newest first. */
    private Object myPks(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        List<ObjectNode> mine = new ArrayList<>();
        for (ObjectNode pk : store.pks) {
            if (pk.path("club_id").asInt() == clubId
                    && (p.id().equals(pk.path("per_user").path("id").asText())
                    || p.id().equals(pk.path("ker_user").path("id").asText()))) {
                mine.add(0, pk);
            }
        }
        int from = Math.max(0, req.intValue("offset", 0));
        int to = Math.min(mine.size(), from + Math.max(0, req.intValue("limit", 10)));
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("pks");
        for (int i = from; i < to; i++) {
            list.add(mine.get(i));
        }
        return node;
    }
}
