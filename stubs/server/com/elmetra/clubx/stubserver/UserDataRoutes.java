package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.base.req.StepsDataRequestProto.StepsDataRequest;
import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.protobuf.InvalidProtocolBufferException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Club API, steps: user_data/upload_v2 (protobuf StepsDataRequest, read with the app's own
 * generated class), user_data/daily, user_data/days_detail, user_data/data_source
 * (IUserDataService). A minute uploaded without a distance gets one from its steps, as the app's
 * DayData.calDistance does (step = height / 2.6, 170cm without a height). Uploaded minutes and
 * day summaries are kept per data source; the days shown are those of the user's current data
 * source: per day the minutes summed, or the band's day summary when it counts more.
 */
final class UserDataRoutes {
    private final Store store;

    private UserDataRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        UserDataRoutes api = new UserDataRoutes(store);
        r.post("user_data/upload_v2", api::upload);
        r.get("user_data/daily", api::daily);
        r.get("user_data/days_detail", api::daysDetail);
        r.post("user_data/data_source", api::dataSource);
    }

    private Object upload(Req req) {
        Person p = store.me(req);
        StepsDataRequest data;
        try {
            data = StepsDataRequest.parseFrom(req.body);
        } catch (InvalidProtocolBufferException e) {
            throw ApiError.badRequest("bad_request", "步数数据格式错误");
        }
        if (!data.getUserID().isEmpty() && !data.getUserID().equals(p.id())) {
            throw ApiError.badRequest("user_mismatch", "步数数据不属于当前用户");
        }
        TreeMap<Long, StepsDataRequest.StepItem> items = p.items.get(data.getDataSource());
        if (items == null) {
            items = new TreeMap<>();
            p.items.put(data.getDataSource(), items);
        }
        int height = p.user.path("height").asInt() > 0 ? p.user.path("height").asInt() : 170;
        for (StepsDataRequest.StepItem item : data.getItemsList()) {
            if (dayOf(item.getMinute()) != null) {
                items.put(item.getMinute(), item.getDistance() > 0 ? item
                        : StepsDataRequest.StepItem.newBuilder(item).setDistance(item.getSteps() * (height / 100f) / 2.6f).build());
            }
        }
        Map<String, StepsDataRequest.SummaryItem> summaries = p.summaries.get(data.getDataSource());
        if (summaries == null) {
            summaries = new HashMap<>();
            p.summaries.put(data.getDataSource(), summaries);
        }
        for (StepsDataRequest.SummaryItem item : data.getSummaryDataList()) {
            summaries.put(item.getDay(), item);
        }
        return Store.ok();
    }

    /** ?user_id&first_day&last_day (yyyy-MM-dd): the days with data in that range. */
    private Object daily(Req req) {
        store.me(req);
        Person p = who(req);
        return rep(days(p, req.need("first_day"), req.need("last_day")));
    }

    /** ?user_id&days: the listed days (comma separated) that have data. */
    private Object daysDetail(Req req) {
        store.me(req);
        Person p = who(req);
        List<ObjectNode> list = new ArrayList<>();
        for (String d : req.need("days").split(",")) {
            List<ObjectNode> one = days(p, d.trim(), d.trim());
            list.addAll(one);
        }
        return rep(list);
    }

    private Object dataSource(Req req) {
        Person p = store.me(req);
        p.dataSource = req.intValue("data_source", p.dataSource);
        return Store.ok();
    }

    private Person who(Req req) {
        String id = req.str("user_id");
        return id == null || id.isEmpty() ? store.me(req) : store.person(id);
    }

    private static ObjectNode rep(List<ObjectNode> days) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.putArray("days").addAll(days);
        return node;
    }

    /**
     * The person's days with data from the current data source, oldest first; first/last
     * (yyyy-MM-dd, inclusive) may be null for no bound.
     */
    static List<ObjectNode> days(Person p, String first, String last) {
        TreeMap<Long, StepsDataRequest.StepItem> items = p.items.get(p.dataSource);
        Map<String, StepsDataRequest.SummaryItem> summaries = p.summaries.get(p.dataSource);
        TreeSet<String> keys = new TreeSet<>();
        if (items != null) {
            for (Long minute : items.keySet()) {
                keys.add(dayOf(minute));
            }
        }
        if (summaries != null) {
            keys.addAll(summaries.keySet());
        }
        List<ObjectNode> list = new ArrayList<>();
        for (String day : keys) {
            if ((first == null || day.compareTo(first) >= 0) && (last == null || day.compareTo(last) <= 0)) {
                list.add(day(p, day,
                        items == null ? new TreeMap<Long, StepsDataRequest.StepItem>() : items,
                        summaries == null ? null : summaries.get(day)));
            }
        }
        return list;
    }

    /** One DayData: totals, goal, goal-ring angle and an hourly timeline. */
    private static ObjectNode day(Person p, String day, TreeMap<Long, StepsDataRequest.StepItem> items,
                                  StepsDataRequest.SummaryItem summary) {
        long base = Long.parseLong(day.replace("-", "")) * 10000;
        SortedMap<Long, StepsDataRequest.StepItem> minutes = items.subMap(base, base + 2400);
        int steps = 0;
        double distance = 0;
        double calories = 0;
        TreeMap<Long, double[]> hours = new TreeMap<>();
        for (StepsDataRequest.StepItem item : minutes.values()) {
            steps += item.getSteps();
            distance += item.getDistance();
            calories += item.getCalories();
            double[] h = hours.get(item.getMinute() / 100);
            if (h == null) {
                h = new double[3];
                hours.put(item.getMinute() / 100, h);
            }
            h[0] += item.getSteps();
            h[1] += item.getDistance();
            h[2] += item.getCalories();
        }
        if (summary != null && summary.getSteps() > steps) {
            steps = summary.getSteps();
            distance = summary.getDistance();
            calories = summary.getCalories();
        }
        int goal = p.user.path("goal").asInt();
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("day", day);
        node.put("user_id", p.id());
        node.put("steps", steps);
        node.put("distance", (int) Math.round(distance));
        node.put("calories", (int) Math.round(calories));
        node.put("goal", goal);
        node.put("angle", goal > 0 ? (float) Math.min(1.0, steps / (double) goal) * 360f : 0f);
        ArrayNode timeline = node.putArray("timeline");
        SimpleDateFormat hour = new SimpleDateFormat("yyyyMMddHH", Locale.US);
        for (Map.Entry<Long, double[]> e : hours.entrySet()) {
            int s = (int) e.getValue()[0];
            if (s <= 0) {
                continue;
            }
            long start;
            try {
                start = hour.parse(String.valueOf(e.getKey())).getTime();
            } catch (ParseException ex) {
                continue;
            }
            ObjectNode block = timeline.addObject();
            block.put("start_time", Store.rfc3339(start));
            block.put("end_time", Store.rfc3339(start + 3600 * 1000L));
            block.put("steps", s);
            block.put("distance", (int) Math.round(e.getValue()[1]));
            block.put("calories", (int) Math.round(e.getValue()[2]));
            block.put("level", s < 1000 ? 1 : s < 3000 ? 2 : 3);
        }
        return node;
    }

    /** yyyyMMddHHmm -> yyyy-MM-dd; null when the minute is not of that form. */
    static String dayOf(long minute) {
        String s = String.valueOf(minute);
        if (s.length() != 12) {
            return null;
        }
        return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
    }
}
