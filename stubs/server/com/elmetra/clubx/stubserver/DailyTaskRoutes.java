package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Club API, daily tasks (IDailyTaskService): one task a day, sharing that day's sport data; its id
 * is the day as yyyyMMdd and its complete_time is kept per user and day (Person.tasksDone).
 */
final class DailyTaskRoutes {
    static final int BONUS = 10;
    static final int BAND_BONUS = 5;

    private final Store store;

    private DailyTaskRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        DailyTaskRoutes api = new DailyTaskRoutes(store);
        r.get("daily_tasks", api::tasks);
    }

    /** ?start_date&end_date (yyyy-MM-dd, inclusive, at most a year): that range's tasks, oldest first. */
    private Object tasks(Req req) {
        Person p = store.me(req);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setLenient(false);
        Calendar day = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        try {
            day.setTime(f.parse(req.need("start_date")));
            end.setTime(f.parse(req.need("end_date")));
        } catch (ParseException e) {
            throw ApiError.badRequest("bad_request", "日期格式应为 yyyy-MM-dd");
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("tasks");
        for (int i = 0; !day.after(end) && i < 366; i++) {
            list.add(task(p, f.format(day.getTime())));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return node;
    }

    static ObjectNode task(Person p, String day) {
        ObjectNode task = Store.MAPPER.createObjectNode();
        task.put("id", Integer.parseInt(day.replace("-", "")));
        task.put("title", "分享今日运动数据");
        task.put("bonus", BONUS);
        String done = p.tasksDone.get(day);
        task.put("complete_time", done == null ? "" : done);
        task.putObject("extra_bonus").put("band", BAND_BONUS);
        return task;
    }
}
