package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

/**
 * Club API, the user: user/self (GET, PATCH), bean/balance, health/reports/{user_id}
 * (IUserService, IUserHealthService).
 */
final class UserRoutes {
    private final Store store;

    private UserRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        UserRoutes api = new UserRoutes(store);
        r.get("user/self", api::self);
        r.patch("user/self", api::update);
        r.get("bean/balance", api::balance);
        r.get("health/reports/{user_id}", api::health);
    }

    private Object self(Req req) {
        return store.me(req).user;
    }

    /** Takes over every field of the body except the id and the creation time. */
    private Object update(Req req) {
        Person p = store.me(req);
        ObjectNode body = req.jsonObject();
        Iterator<Map.Entry<String, com.fasterxml.jackson.databind.JsonNode>> it = body.fields();
        while (it.hasNext()) {
            Map.Entry<String, com.fasterxml.jackson.databind.JsonNode> e = it.next();
            if (!e.getKey().equals("id") && !e.getKey().equals("create_time")) {
                p.user.set(e.getKey(), e.getValue());
            }
        }
        p.user.put("update_time", Store.rfc3339(System.currentTimeMillis()));
        return p.user;
    }

    private Object balance(Req req) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("balance", store.me(req).balance);
        return node;
    }

    /** BMI and body fat (Deurenberg) from height, weight, age and gender; steps from uploads. */
    private Object health(Req req) {
        store.me(req);
        Person p = store.person(req.str("user_id"));
        ObjectNode u = p.user;
        int height = u.path("height").asInt();
        double weight = u.path("weight").asDouble();
        String dob = u.path("dob").asText("");
        String gender = u.path("gender").asText("m");
        double bmi = height > 0 && weight > 0 ? weight / (height / 100.0 * height / 100.0) : 0;
        bmi = Math.round(bmi * 10) / 10.0;
        int age = age(dob);
        double fat = bmi > 0 && age > 0 ? 1.2 * bmi + 0.23 * age - 10.8 * ("f".equals(gender) ? 0 : 1) - 5.4 : 0;
        fat = Math.max(0, Math.round(fat * 10) / 10.0);
        String summary;
        if (bmi == 0) {
            summary = "请完善身高和体重";
        } else if (bmi < 18.5) {
            summary = "偏瘦";
        } else if (bmi < 24) {
            summary = "正常";
        } else if (bmi < 28) {
            summary = "偏胖";
        } else {
            summary = "肥胖";
        }
        int steps = 0;
        for (ObjectNode day : UserDataRoutes.days(p, null, null)) {
            steps += day.path("steps").asInt();
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("user_id", p.id());
        node.put("bmi", bmi);
        node.put("body_fat_rate", fat);
        node.put("dob", dob);
        node.put("gender", gender);
        node.put("height", height);
        node.put("weight", weight);
        node.put("start_time", u.path("create_time").asText());
        node.put("summary", summary);
        node.put("total_steps", steps);
        node.put("data_source", p.dataSource);
        return node;
    }

    private static int age(String dob) {
        if (dob.length() < 4) {
            return 0;
        }
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(dob.substring(0, 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
