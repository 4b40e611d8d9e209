package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Club API, rankings (IRankService), computed on each request from what the users uploaded:
 * steps and distance per day (user_data/upload_v2, UserDataRoutes), GPS routes (Store.gpsRoutes:
 * sports_type 0 running, 1 brisk walking) and the praises given here (Store.praises).
 * <ul>
 * <li>ranking/person: the members of a club (or of a department and its sub-departments) with
 * data in the period, best first; type 0 steps, 1 running distance, 2 brisk-walking distance;
 * start/stop are 1-based positions, both included.</li>
 * <li>ranking/my, ranking/users/{user_id}: one member's step rank among all members, with the
 * members just before and after and the change against the previous period.</li>
 * <li>ranking/member_praise_num: members by praises received in the current period.</li>
 * <li>ranking/dimensions_praise: praise a member on a ranking (again: take it back).</li>
 * <li>ranking/departments: level 1 the top departments (with their sub-departments), level -1
 * the departments without sub-departments, by steps per member.</li>
 * <li>ranking/club: all clubs by steps per member in the week.</li>
 * </ul>
 * Periods: daily (period_value yyyyMMdd), weekly (the Monday-to-Sunday week of the given day,
 * answered as yyyyWW), monthly (yyyyMM), yearly (yyyy), ever; no value means today.
 * Also club/{club_id}/vip: the stand-in for buying a VIP term on the web, which unlocks the
 * rankings (common/vip_lock).
 */
final class RankRoutes {
    /** The rankings a club can open (ClubBean.open_rankings); members_step is always on. */
    static final String[] RANKINGS = {"members_step", "departments_step", "members_praise", "members_running",
            "member_brisk_walking"};

    private final Store store;

    private RankRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        RankRoutes api = new RankRoutes(store);
        r.get("ranking/person", api::person);
        r.get("ranking/my", api::my);
        r.get("ranking/users/{user_id}", api::user);
        r.get("ranking/member_praise_num", api::praiseNum);
        r.post("ranking/dimensions_praise", api::praise);
        r.get("ranking/departments", api::departments);
        r.get("ranking/club", api::clubs);
        r.post("club/{club_id}/vip", api::vip);
    }

    /** open_rankings of a new club: every ranking listed, only members_step on. */
    static ArrayNode openRankings() {
        ArrayNode list = Store.MAPPER.createArrayNode();
        for (String name : RANKINGS) {
            ObjectNode r = list.addObject();
            r.put("name", name);
            r.put("enable", "members_step".equals(name));
        }
        return list;
    }

    // ---- periods ----

    /** A period: its kind, its value as answered, and its first and last day. */
    static final class Span {
        String period;
        String value;
        Calendar first;
        Calendar last;

        String firstDay() {
            return first == null ? null : day(first);
        }

        String lastDay() {
            return last == null ? null : day(last);
        }

        boolean contains(long ms) {
            if (first == null) {
                return true;
            }
            Calendar end = (Calendar) last.clone();
            end.add(Calendar.DAY_OF_MONTH, 1);
            return ms >= first.getTimeInMillis() && ms < end.getTimeInMillis();
        }

        /** The period just before this one. */
        Span previous() {
            if (first == null) {
                return this;
            }
            Calendar c = (Calendar) first.clone();
            c.add(Calendar.DAY_OF_MONTH, -1);
            return span(period, c);
        }
    }

    static Span span(String period, String value) {
        Calendar c = Calendar.getInstance();
        if (value != null && value.matches("\\d{4,8}")) {
            int year = Integer.parseInt(value.substring(0, 4));
            int month = value.length() >= 6 ? Integer.parseInt(value.substring(4, 6)) : 1;
            int day = value.length() >= 8 ? Integer.parseInt(value.substring(6, 8)) : 1;
            if ("weekly".equals(period) && value.length() == 6) {
                c = week(year, month);
            } else {
                c.clear();
                c.set(year, month - 1, day);
            }
        }
        return span(period, c);
    }

    private static Span span(String period, Calendar at) {
        Span s = new Span();
        s.period = period == null || period.isEmpty() ? "daily" : period;
        Calendar c = (Calendar) at.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        Calendar first = (Calendar) c.clone();
        Calendar last = (Calendar) c.clone();
        if ("weekly".equals(s.period)) {
            Calendar w = week(c);
            first = (Calendar) w.clone();
            last = (Calendar) w.clone();
            last.add(Calendar.DAY_OF_MONTH, 6);
            s.value = String.format(Locale.US, "%04d%02d", w.getWeekYear(), w.get(Calendar.WEEK_OF_YEAR));
        } else if ("monthly".equals(s.period)) {
            first.set(Calendar.DAY_OF_MONTH, 1);
            last.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            s.value = new SimpleDateFormat("yyyyMM", Locale.US).format(c.getTime());
        } else if ("yearly".equals(s.period)) {
            first.set(Calendar.DAY_OF_YEAR, 1);
            last.set(Calendar.DAY_OF_YEAR, c.getActualMaximum(Calendar.DAY_OF_YEAR));
            s.value = new SimpleDateFormat("yyyy", Locale.US).format(c.getTime());
        } else if ("ever".equals(s.period)) {
            first = null;
            last = null;
            s.value = "";
        } else {
            s.value = new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
        }
        s.first = first;
        s.last = last;
        return s;
    }

    /** The Monday of the (ISO) week holding the day. */
    private static Calendar week(Calendar day) {
        Calendar w = (Calendar) day.clone();
        w.setFirstDayOfWeek(Calendar.MONDAY);
        w.setMinimalDaysInFirstWeek(4);
        int back = (w.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        w.add(Calendar.DAY_OF_MONTH, -back);
        return w;
    }

    /** The Monday of week number weekNo of the (ISO) week-year. */
    private static Calendar week(int year, int weekNo) {
        Calendar w = Calendar.getInstance();
        w.clear();
        w.setFirstDayOfWeek(Calendar.MONDAY);
        w.setMinimalDaysInFirstWeek(4);
        w.setWeekDate(year, weekNo, Calendar.MONDAY);
        return w;
    }

    private static String day(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    // ---- what a member did in a period ----

    /** Steps and metres of a person in a period: type 0 the uploaded days, 1 runs, 2 brisk walks. */
    private long[] done(Person p, int type, Span span) {
        long steps = 0;
        long metres = 0;
        if (type == 0) {
            for (ObjectNode d : UserDataRoutes.days(p, span.firstDay(), span.lastDay())) {
                steps += d.path("steps").asLong();
                metres += d.path("distance").asLong();
            }
        } else {
            List<ObjectNode> routes = store.gpsRoutes.get(p.id());
            if (routes != null) {
                for (ObjectNode route : routes) {
                    long start = time(route.path("start_time").asText(""));
                    if (route.path("sports_type").asInt() == type - 1 && start > 0 && span.contains(start)) {
                        steps += route.path("steps").asLong();
                        metres += Math.round(route.path("total_length").asDouble());
                    }
                }
            }
        }
        return new long[]{steps, metres};
    }

    private static long time(String text) {
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm:ss"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
            } catch (ParseException | IllegalArgumentException e) {
                // next pattern
            }
        }
        return -1;
    }

    /** One member's line: the user, steps, metres and the value ranked on. */
    private static final class Line {
        Person person;
        long steps;
        long metres;
        long value;
        int rank;
    }

    /** Members of the club (department > 0: of it and its sub-departments), best first. */
    private List<Line> lines(int clubId, int dept, int type, Span span) {
        Set<Integer> depts = dept > 0 ? subtree(clubId, dept) : null;
        List<Line> lines = new ArrayList<>();
        for (ObjectNode m : members(clubId).values()) {
            if (depts != null && !depts.contains(m.path("department_id").asInt())) {
                continue;
            }
            Line l = new Line();
            l.person = store.person(m.path("user_id").asText());
            long[] d = done(l.person, type, span);
            l.steps = d[0];
            l.metres = d[1];
            l.value = type == 0 ? d[0] : d[1];
            lines.add(l);
        }
        Collections.sort(lines, new Comparator<Line>() {
            @Override
            public int compare(Line a, Line b) {
                return Long.compare(b.value, a.value);
            }
        });
        for (int i = 0; i < lines.size(); i++) {
            lines.get(i).rank = i + 1;
        }
        return lines;
    }

    private ObjectNode out(Line l, int clubId, int type, Span span, Person me) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("rank", l.rank);
        node.put("steps", l.steps);
        node.put("distance", l.metres);
        int praised = 0;
        boolean mine = false;
        for (ObjectNode praise : store.praises) {
            if (samePraise(praise, clubId, type, span) && praise.path("to").asText().equals(l.person.id())) {
                praised++;
                mine |= praise.path("from").asText().equals(me.id());
            }
        }
        node.put("praise_num", praised);
        node.put("is_praised", mine);
        node.set("user", l.person.user);
        return node;
    }

    private static boolean samePraise(ObjectNode praise, int clubId, int type, Span span) {
        return praise.path("club_id").asInt() == clubId && praise.path("type").asInt() == type
                && praise.path("period").asText().equals(span.period)
                && praise.path("period_value").asText().equals(span.value);
    }

    // ---- member rankings ----

    /** ?club_id&department_id&period&period_value&start&stop&type: RankPersonRep. */
    private Object person(Req req) {
        Person me = store.me(req);
        int clubId = req.intValue("club_id", 0);
        memberOf(clubId, me);
        int type = req.intValue("type", 0);
        Span span = span(req.str("period"), req.str("period_value"));
        List<Line> ranked = new ArrayList<>();
        for (Line l : lines(clubId, req.intValue("department_id", 0), type, span)) {
            if (l.value > 0) {
                ranked.add(l);
            }
        }
        int start = Math.max(1, req.intValue("start", 1));
        int stop = Math.min(ranked.size(), req.intValue("stop", ranked.size()));
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("period", span.period);
        node.put("period_value", span.value);
        node.putNull("current");
        ArrayNode persons = node.putArray("persons");
        for (Line l : ranked) {
            if (l.rank >= start && l.rank <= stop) {
                persons.add(out(l, clubId, type, span, me));
            }
            if (l.person == me) {
                node.set("current", out(l, clubId, type, span, me));
            }
        }
        return node;
    }

    /** ?club_id&period&period_value: RankMyRep of the caller. */
    private Object my(Req req) {
        Person me = store.me(req);
        return rankOf(me, req, me);
    }

    /** ?club_id&period&period_value: RankMyRep of that member. */
    private Object user(Req req) {
        Person me = store.me(req);
        return rankOf(store.person(req.str("user_id")), req, me);
    }

    private ObjectNode rankOf(Person who, Req req, Person me) {
        int clubId = req.intValue("club_id", 0);
        memberOf(clubId, me);
        memberOf(clubId, who);
        Span span = span(req.str("period"), req.str("period_value"));
        List<Line> lines = lines(clubId, 0, 0, span);
        int at = 0;
        while (lines.get(at).person != who) {
            at++;
        }
        ObjectNode node = out(lines.get(at), clubId, 0, span, me);
        node.put("club_id", clubId);
        node.put("person_count", lines.size());
        int before = 0;
        for (Line l : lines(clubId, 0, 0, span.previous())) {
            if (l.person == who) {
                before = l.rank;
            }
        }
        node.put("rank_change", before - lines.get(at).rank);
        if (at > 0) {
            node.set("before", out(lines.get(at - 1), clubId, 0, span, me));
        }
        if (at + 1 < lines.size()) {
            node.set("after", out(lines.get(at + 1), clubId, 0, span, me));
        }
        return node;
    }

    // ---- praise ----

    /** Body {club_id, period, to_user_id, type}: praise for the current period; again takes it back. */
    private Object praise(Req req) {
        Person me = store.me(req);
        int clubId = req.intValue("club_id", 0);
        memberOf(clubId, me);
        String to = req.need("to_user_id");
        if (!members(clubId).containsKey(to)) {
            throw ApiError.notFound("该成员不在团队中");
        }
        int type = req.intValue("type", 0);
        Span span = span(req.str("period"), (String) null);
        for (Iterator<ObjectNode> it = store.praises.iterator(); it.hasNext(); ) {
            ObjectNode praise = it.next();
            if (samePraise(praise, clubId, type, span) && praise.path("from").asText().equals(me.id())
                    && praise.path("to").asText().equals(to)) {
                it.remove();
                return Store.ok();
            }
        }
        ObjectNode praise = Store.MAPPER.createObjectNode();
        praise.put("club_id", clubId);
        praise.put("type", type);
        praise.put("period", span.period);
        praise.put("period_value", span.value);
        praise.put("from", me.id());
        praise.put("to", to);
        praise.put("time", System.currentTimeMillis());
        store.praises.add(praise);
        return Store.ok();
    }

    /** ?club_id&department_id&period&limit&offset: MembersParaiseNumRep for the current period. */
    private Object praiseNum(Req req) {
        Person me = store.me(req);
        int clubId = req.intValue("club_id", 0);
        memberOf(clubId, me);
        int dept = req.intValue("department_id", 0);
        Set<Integer> depts = dept > 0 ? subtree(clubId, dept) : null;
        Span span = span(req.str("period"), (String) null);
        final List<long[]> counts = new ArrayList<>();
        final List<Person> people = new ArrayList<>();
        for (ObjectNode m : members(clubId).values()) {
            if (depts != null && !depts.contains(m.path("department_id").asInt())) {
                continue;
            }
            Person p = store.person(m.path("user_id").asText());
            long n = 0;
            for (ObjectNode praise : store.praises) {
                if (praise.path("club_id").asInt() == clubId && praise.path("to").asText().equals(p.id())
                        && span.contains(praise.path("time").asLong())) {
                    n++;
                }
            }
            if (n > 0) {
                counts.add(new long[]{n, people.size()});
                people.add(p);
            }
        }
        Collections.sort(counts, new Comparator<long[]>() {
            @Override
            public int compare(long[] a, long[] b) {
                return a[0] != b[0] ? Long.compare(b[0], a[0]) : Long.compare(a[1], b[1]);
            }
        });
        int offset = Math.max(0, req.intValue("offset", 0));
        int limit = req.intValue("limit", counts.size());
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("period", span.period);
        node.put("period_value", span.value);
        node.putNull("current");
        ArrayNode list = node.putArray("ranked_members");
        for (int i = 0; i < counts.size(); i++) {
            Person p = people.get((int) counts.get(i)[1]);
            ObjectNode line = Store.MAPPER.createObjectNode();
            line.put("rank", i + 1);
            line.put("praise_num", counts.get(i)[0]);
            line.set("user", p.user);
            if (i >= offset && i < offset + limit) {
                list.add(line);
            }
            if (p == me) {
                node.set("current", line);
            }
        }
        return node;
    }

    // ---- departments ----

    /** ?club_id&level&period&limit&offset&type: DepartmentsRank for the current period. */
    private Object departments(Req req) {
        Person me = store.me(req);
        int clubId = req.intValue("club_id", 0);
        ObjectNode myMember = memberOf(clubId, me);
        int level = req.intValue("level", 1);
        Span span = span(req.str("period"), (String) null);
        Map<Integer, ObjectNode> all = store.departments.get(clubId);
        List<ObjectNode> ranked = new ArrayList<>();
        int myDept = myMember.path("department_id").asInt();
        ObjectNode current = null;
        for (ObjectNode d : all == null ? new ArrayList<ObjectNode>() : all.values()) {
            int id = d.path("id").asInt();
            boolean top = d.path("parent_id").asInt() == 0;
            boolean leaf = true;
            for (ObjectNode other : all.values()) {
                leaf &= other.path("parent_id").asInt() != id;
            }
            if (level == 1 ? !top : !leaf) {
                continue;
            }
            Set<Integer> scope = level == 1 ? subtree(clubId, id) : Collections.singleton(id);
            int count = 0;
            long steps = 0;
            for (ObjectNode m : members(clubId).values()) {
                if (scope.contains(m.path("department_id").asInt())) {
                    count++;
                    steps += done(store.person(m.path("user_id").asText()), 0, span)[0];
                }
            }
            ObjectNode line = Store.MAPPER.createObjectNode();
            line.put("name", d.path("name").asText(""));
            line.put("members_count", count);
            line.put("data_total", count == 0 ? 0 : Math.round(steps / (double) count));
            ranked.add(line);
            if (scope.contains(myDept)) {
                current = line;
            }
        }
        Collections.sort(ranked, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Long.compare(b.path("data_total").asLong(), a.path("data_total").asLong());
            }
        });
        int offset = Math.max(0, req.intValue("offset", 0));
        int limit = req.intValue("limit", ranked.size());
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("period", span.period);
        node.put("period_value", span.value);
        node.put("update_time", Store.rfc3339(System.currentTimeMillis()));
        node.set("current", current);
        ArrayNode list = node.putArray("departments");
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).put("rank", i + 1);
            if (i >= offset && i < offset + limit) {
                list.add(ranked.get(i));
            }
        }
        return node;
    }

    // ---- clubs ----

    /** ?club_id&period&period_value&limit&offset: RankClubRep, the clubs with steps, best first. */
    private Object clubs(Req req) {
        store.me(req);
        int clubId = req.intValue("club_id", 0);
        Span span = span(req.str("period") == null ? "weekly" : req.str("period"), req.str("period_value"));
        List<ObjectNode> ranked = new ArrayList<>();
        ObjectNode current = null;
        for (Map.Entry<Integer, ObjectNode> club : store.clubs.entrySet()) {
            Map<String, ObjectNode> members = members(club.getKey());
            long steps = 0;
            long metres = 0;
            for (ObjectNode m : members.values()) {
                long[] d = done(store.person(m.path("user_id").asText()), 0, span);
                steps += d[0];
                metres += d[1];
            }
            int count = members.size();
            ObjectNode line = Store.MAPPER.createObjectNode();
            line.set("club", club.getValue());
            line.put("person_count", count);
            line.put("steps_total", steps);
            line.put("step_avg", count == 0 ? 0 : steps / count);
            line.put("distance_total", metres);
            line.put("distance_avg", count == 0 ? 0 : metres / count);
            line.put("rank", 0);
            if (steps > 0) {
                ranked.add(line);
            }
            if (club.getKey() == clubId) {
                current = line;
            }
        }
        Collections.sort(ranked, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Long.compare(b.path("step_avg").asLong(), a.path("step_avg").asLong());
            }
        });
        int offset = Math.max(0, req.intValue("offset", 0));
        int limit = req.intValue("limit", ranked.size());
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("period_value", span.value);
        node.set("current", current);
        ArrayNode list = node.putArray("clubs");
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).put("rank", i + 1);
            if (i >= offset && i < offset + limit) {
                list.add(ranked.get(i));
            }
        }
        return node;
    }

    // ---- VIP ----

    /**
     * Body {vip_level, days}: the club's super manager buys a VIP term from now on (on the web
     * in the real service); a running term is extended. A purchase: every club starts FREE, and
     * only a test's own call buys a term (the app and the start command never call this).
     */
    private Object vip(Req req) {
        Person me = store.me(req);
        int clubId = req.intValue("club_id", 0);
        ObjectNode club = club(clubId);
        if (memberOf(clubId, me).path("role").asInt() != 2) {
            throw new ApiError(403, "permission_denied", "只有超级管理员可以开通VIP");
        }
        int days = req.intValue("days", 0);
        if (days <= 0) {
            throw ApiError.badRequest("bad_request", "请填写开通天数");
        }
        String level = req.str("vip_level") == null ? "VIP" : req.str("vip_level");
        long now = System.currentTimeMillis();
        long from = now;
        String end = club.path("vip_end").asText("");
        if (!"FREE".equals(club.path("vip_level").asText("FREE")) && time(end) > now) {
            from = time(end);
        } else {
            club.put("vip_start", Store.rfc3339(now));
        }
        club.put("vip_level", level);
        club.put("vip_end", Store.rfc3339(from + days * 24L * 3600 * 1000));
        return club;
    }

    // ---- clubs and members ----

    private ObjectNode club(int clubId) {
        ObjectNode club = store.clubs.get(clubId);
        if (club == null) {
            throw ApiError.notFound("团队不存在");
        }
        return club;
    }

    private Map<String, ObjectNode> members(int clubId) {
        club(clubId);
        Map<String, ObjectNode> members = store.members.get(clubId);
        return members == null ? Collections.<String, ObjectNode>emptyMap() : members;
    }

    private ObjectNode memberOf(int clubId, Person p) {
        ObjectNode m = members(clubId).get(p.id());
        if (m == null) {
            throw new ApiError(403, "not_member", "不是该团队成员");
        }
        return m;
    }

    /** The department and all departments below it. */
    private Set<Integer> subtree(int clubId, int dept) {
        Set<Integer> ids = new HashSet<>();
        ids.add(dept);
        Map<Integer, ObjectNode> all = store.departments.get(clubId);
        boolean grew = all != null;
        while (grew) {
            grew = false;
            for (ObjectNode d : all.values()) {
                if (ids.contains(d.path("parent_id").asInt()) && ids.add(d.path("id").asInt())) {
                    grew = true;
                }
            }
        }
        return ids;
    }
}
