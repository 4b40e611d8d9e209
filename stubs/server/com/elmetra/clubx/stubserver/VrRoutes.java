package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Club API, virtual-route races (IVRService): route templates, games, their teams and members.
 * <p>
 * A game walks a template's points (its milestones, the first being the start) with the steps
 * its participants uploaded (user_data/upload_v2, UserDataRoutes): from the start day to the end
 * day, each day counts up to the game's daily_limit, spread over the day's hours as uploaded.
 * A member reaches a milestone when their counted steps pass its total_distance; a team when the
 * average of its members does. Everything is worked out from the uploads on each request.
 * <p>
 * team_type: 1 personal; 2 random teams (members of department_ids shared out among the named
 * teams as they come); 3 teams of departments; 4 one team per top department; 5 one team per
 * department without sub-departments. Participants are the club members of those departments who
 * were members at the start, or later too when allow_new_member_started. Each game has a match
 * (data_type 1002, url ending "=game id") kept in Store.vrGames beside it.
 */
final class VrRoutes {
    private static final double STEP_METRES = 0.7;

    private final Store store;

    private VrRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        VrRoutes api = new VrRoutes(store);
        if (store.vrTemplates.isEmpty()) {
            api.template(1, "西湖环湖线", "沿西湖一周, 途经断桥、苏堤和雷峰塔。", new Object[][]{
                    {"断桥残雪", 30.2590, 120.1520}, {"白堤", 30.2560, 120.1460}, {"苏堤春晓", 30.2460, 120.1420},
                    {"花港观鱼", 30.2330, 120.1430}, {"雷峰塔", 30.2310, 120.1490}, {"湖滨公园", 30.2530, 120.1620}});
            api.template(2, "长安古道", "从长安城出发, 沿古道西行。", new Object[][]{
                    {"大雁塔", 34.2190, 108.9640}, {"钟楼", 34.2610, 108.9420}, {"西门", 34.2600, 108.9290},
                    {"咸阳桥", 34.3290, 108.7050}});
        }
        r.get("virtual-route/templates", api::templates);
        r.get("virtual-route/templates/{template_id}", api::templateById);
        r.post("virtual-route/games", api::create);
        r.get("virtual-route/games/{game_id}", api::game);
        r.patch("virtual-route/games/{game_id}", api::update);
        r.delete("virtual-route/games/{game_id}", api::delete);
        r.get("virtual-route/games/{game_id}/teams", api::teams);
        r.get("virtual-route/games/{game_id}/teams/my_team", api::myTeam);
        r.get("virtual-route/games/{game_id}/teams/{team_id}", api::team);
        r.get("virtual-route/games/{game_id}/members", api::members);
        r.get("virtual-route/games/{game_id}/members/{user_id}", api::member);
    }

    // ---- templates ----

    private void template(int id, String name, String description, Object[][] points) {
        ObjectNode t = Store.MAPPER.createObjectNode();
        t.put("id", id);
        t.put("name", name);
        t.put("description", description);
        t.put("state", 1);
        t.put("games_count", 0);
        t.put("create_time", Store.rfc3339(System.currentTimeMillis()));
        t.set("cover", image("vr/" + id + "/cover.png"));
        t.set("preview", image("vr/" + id + "/preview.png"));
        t.set("ranking_cover", image("vr/" + id + "/ranking.png"));
        ArrayNode list = t.putArray("points");
        int total = 0;
        double metres = 0;
        for (int i = 0; i < points.length; i++) {
            ObjectNode p = list.addObject();
            p.put("id", id * 100 + i + 1);
            p.put("name", (String) points[i][0]);
            p.put("latitude", String.valueOf(points[i][1]));
            p.put("longitude", String.valueOf(points[i][2]));
            double leg = i == 0 ? 0 : metres(list.get(i - 1), p);
            int steps = (int) Math.round(leg / STEP_METRES / 100) * 100;
            metres += leg;
            total += steps;
            p.put("distance", steps);
            p.put("total_distance", total);
        }
        t.put("total_distance", total);
        t.put("total_meters", (int) Math.round(metres));
        t.put("point_count", points.length);
        store.vrTemplates.put(id, t);
    }

    private static ObjectNode image(String path) {
        ObjectNode a = Store.MAPPER.createObjectNode();
        a.put("url", "https://img.sportsclub.example/" + path);
        a.putArray("sizes");
        return a;
    }

    /** Great-circle distance in metres between two points with latitude/longitude text. */
    private static double metres(JsonNode a, JsonNode b) {
        double la1 = Math.toRadians(Double.parseDouble(a.path("latitude").asText()));
        double la2 = Math.toRadians(Double.parseDouble(b.path("latitude").asText()));
        double dLa = la2 - la1;
        double dLo = Math.toRadians(Double.parseDouble(b.path("longitude").asText())
                - Double.parseDouble(a.path("longitude").asText()));
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private Object templates(Req req) {
        member(req, req.intValue("club_id", 0));
        List<ObjectNode> all = new ArrayList<>(store.vrTemplates.values());
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.putArray("templates").addAll(page(all, req));
        return node;
    }

    private Object templateById(Req req) {
        store.me(req);
        return templateOf(req.intValue("template_id", 0));
    }

    private ObjectNode templateOf(int id) {
        ObjectNode t = store.vrTemplates.get(id);
        if (t == null) {
            throw ApiError.notFound("路线模板不存在");
        }
        return t;
    }

    // ---- games ----

    /** The body is a CreateVirtualRoutePayloadReq; the caller must manage the club. */
    private Object create(Req req) {
        ObjectNode body = req.jsonObject();
        int clubId = body.path("club_id").asInt();
        ObjectNode me = manager(req, clubId);
        ObjectNode template = templateOf(body.path("template_id").asInt());
        int teamType = body.path("team_type").asInt();
        if (teamType < 1 || teamType > 5) {
            throw ApiError.badRequest("bad_request", "请选择活动对象");
        }
        String title = body.path("title").asText("").trim();
        if (title.isEmpty()) {
            throw ApiError.badRequest("bad_request", "请输入一个标题");
        }
        long start = time(body.path("start_time").asText());
        long end = time(body.path("end_time").asText());
        if (start <= 0 || end < start) {
            throw ApiError.badRequest("bad_request", "活动时间不正确");
        }
        int id = Integer.parseInt(store.newId());
        String now = Store.rfc3339(System.currentTimeMillis());
        ObjectNode game = Store.MAPPER.createObjectNode();
        game.put("id", id);
        game.put("match_id", Integer.parseInt(store.newId()));
        game.put("club_id", clubId);
        game.put("template_id", template.path("id").asInt());
        game.put("title", title);
        game.put("description", body.path("description").asText(""));
        ObjectNode cover = game.putObject("cover");
        cover.put("url", body.path("cover").asText(template.path("cover").path("url").asText()));
        cover.putArray("sizes");
        game.put("start_time", Store.rfc3339(start));
        game.put("end_time", Store.rfc3339(end));
        game.put("data_type", body.path("data_type").asInt());
        game.put("team_type", teamType);
        game.put("daily_limit", body.path("daily_limit").asInt(30000));
        game.put("allow_new_member_started", body.path("allow_new_member_started").asBoolean());
        game.set("department_ids", body.has("department_ids") ? body.get("department_ids") : Store.MAPPER.createArrayNode().add(0));
        game.put("state", 1);
        game.put("create_time", now);
        game.put("update_time", now);
        game.set("creator", store.person(me.path("user_id").asText()).user);
        ArrayNode milestones = game.putArray("milestones");
        milestones.add(template.path("points").get(0).deepCopy());
        for (JsonNode m : body.path("milestones")) {
            ObjectNode point = null;
            for (JsonNode p : template.path("points")) {
                if (p.path("id").asInt() == m.path("milestone_id").asInt()) {
                    point = ((ObjectNode) p).deepCopy();
                }
            }
            if (point == null || m.path("distance").asInt() <= 0) {
                throw ApiError.badRequest("bad_request", "站点距离不正确");
            }
            point.put("distance", m.path("distance").asInt());
            milestones.add(point);
        }
        if (milestones.size() < 2) {
            throw ApiError.badRequest("bad_request", "路线至少需要两个站点");
        }
        game.set("teams", newTeams(clubId, teamType, body.path("teams")));
        game.putObject("team_of");
        sumDistances(game);
        template.put("games_count", template.path("games_count").asInt() + 1);
        store.vrGames.put(id, game);
        return gameOut(new Race(game));
    }

    private ArrayNode newTeams(int clubId, int teamType, JsonNode asked) {
        ArrayNode teams = Store.MAPPER.createArrayNode();
        if (teamType == 2 || teamType == 3) {
            for (JsonNode t : asked) {
                ObjectNode team = teams.addObject();
                team.put("id", Integer.parseInt(store.newId()));
                team.put("name", t.path("name").asText("").trim());
                team.set("departments", t.has("departments") && !t.get("departments").isNull()
                        ? t.get("departments") : Store.MAPPER.createArrayNode());
            }
            if (teams.size() < 2) {
                throw ApiError.badRequest("bad_request", "请设置参赛队伍");
            }
        } else if (teamType == 4 || teamType == 5) {
            for (ObjectNode d : store.departments.get(clubId).values()) {
                int deptId = d.path("id").asInt();
                boolean top = d.path("parent_id").asInt() == 0;
                boolean leaf = ClubRoutes.subtree(store, clubId, deptId).size() == 1;
                if (teamType == 4 ? top : leaf) {
                    ObjectNode team = teams.addObject();
                    team.put("id", Integer.parseInt(store.newId()));
                    team.put("name", d.path("name").asText());
                    team.putArray("departments").add(deptId);
                }
            }
        }
        return teams;
    }

    /** total_distance of each milestone from the legs, and the game's totals in steps and metres. */
    private static void sumDistances(ObjectNode game) {
        int total = 0;
        double metres = 0;
        JsonNode list = game.path("milestones");
        for (int i = 0; i < list.size(); i++) {
            ObjectNode m = (ObjectNode) list.get(i);
            if (i == 0) {
                m.put("distance", 0);
            } else {
                metres += metres(list.get(i - 1), m);
            }
            total += m.path("distance").asInt();
            m.put("total_distance", total);
        }
        game.put("total_distance", total);
        game.put("total_meters", (int) Math.round(metres));
    }

    private Object game(Req req) {
        return gameOut(new Race(visibleGame(req)));
    }

    /** Changed fields of the game; milestones as [{milestone_id, distance}] of its own points. */
    private Object update(Req req) {
        ObjectNode game = gameOf(req);
        manager(req, game.path("club_id").asInt());
        ObjectNode body = req.jsonObject();
        for (String key : new String[]{"title", "description", "start_time", "end_time"}) {
            if (body.hasNonNull(key)) {
                String value = key.endsWith("_time") ? Store.rfc3339(time(body.get(key).asText())) : body.get(key).asText();
                if (key.equals("title") && value.trim().isEmpty()) {
                    throw ApiError.badRequest("bad_request", "请输入一个标题");
                }
                game.put(key, value);
            }
        }
        if (body.hasNonNull("daily_limit")) {
            game.put("daily_limit", body.get("daily_limit").asInt());
        }
        if (body.hasNonNull("allow_new_member_started")) {
            game.put("allow_new_member_started", body.get("allow_new_member_started").asBoolean());
        }
        for (JsonNode m : body.path("milestones")) {
            for (JsonNode own : game.path("milestones")) {
                if (own.path("id").asInt() == m.path("milestone_id").asInt() && m.path("distance").asInt() > 0) {
                    ((ObjectNode) own).put("distance", m.path("distance").asInt());
                }
            }
        }
        sumDistances(game);
        game.put("update_time", Store.rfc3339(System.currentTimeMillis()));
        return gameOut(new Race(game));
    }

    /** Body {game_id, archive}: archived games stay readable, deleted ones are gone. */
    private Object delete(Req req) {
        ObjectNode game = gameOf(req);
        manager(req, game.path("club_id").asInt());
        if (req.json().path("archive").asBoolean()) {
            game.put("state", 2);
        } else {
            store.vrGames.remove(game.path("id").asInt());
        }
        return Store.ok();
    }

    private Object teams(Req req) {
        Race race = new Race(visibleGame(req));
        List<ObjectNode> list = new ArrayList<>();
        for (Runner t : race.ranked(race.teams, milestone(req, race))) {
            list.add(race.teamOut(t, milestone(req, race), false));
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.putArray("teams").addAll(page(list, req));
        return node;
    }

    private Object myTeam(Req req) {
        Race race = new Race(visibleGame(req));
        Runner me = race.members.get(store.me(req).id());
        Runner team = me == null ? null : race.teams.get(me.teamId);
        if (team == null) {
            throw ApiError.notFound("你没有参加这个活动的团队");
        }
        return race.teamOut(team, milestone(req, race), true);
    }

    private Object team(Req req) {
        Race race = new Race(visibleGame(req));
        Runner team = race.teams.get(String.valueOf(req.intValue("team_id", 0)));
        if (team == null) {
            throw ApiError.notFound("团队不存在");
        }
        return race.teamOut(team, milestone(req, race), true);
    }

    /** ?milestone_id (0: overall) &team_id (0: all teams) &limit&offset */
    private Object members(Req req) {
        Race race = new Race(visibleGame(req));
        int teamId = req.intValue("team_id", 0);
        int at = milestone(req, race);
        List<ObjectNode> list = new ArrayList<>();
        for (Runner m : race.ranked(race.members, at)) {
            if (teamId == 0 || String.valueOf(teamId).equals(m.teamId)) {
                list.add(race.memberOut(m, at, false));
            }
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.putArray("members").addAll(page(list, req));
        return node;
    }

    private Object member(Req req) {
        Race race = new Race(visibleGame(req));
        Runner m = race.members.get(req.need("user_id"));
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("joined", m != null);
        if (m != null) {
            node.set("member", race.memberOut(m, milestone(req, race), true));
        }
        return node;
    }

    /** The index of the ?milestone_id in the game (0, the start, when not given). */
    private static int milestone(Req req, Race race) {
        int id = req.intValue("milestone_id", 0);
        for (int i = 0; i < race.milestones.size(); i++) {
            if (race.milestones.get(i).path("id").asInt() == id) {
                return i;
            }
        }
        if (id != 0) {
            throw ApiError.notFound("站点不存在");
        }
        return -1;
    }

    // ---- access ----

    private ObjectNode gameOf(Req req) {
        ObjectNode game = store.vrGames.get(req.intValue("game_id", 0));
        if (game == null) {
            throw ApiError.notFound("活动不存在");
        }
        return game;
    }

    private ObjectNode visibleGame(Req req) {
        ObjectNode game = gameOf(req);
        member(req, game.path("club_id").asInt());
        return game;
    }

    /** The caller's member record in the club; 403 when not a member. */
    private ObjectNode member(Req req, int clubId) {
        Person p = store.me(req);
        Map<String, ObjectNode> members = store.members.get(clubId);
        ObjectNode m = members == null ? null : members.get(p.id());
        if (m == null) {
            throw new ApiError(403, "forbidden", "你不是该团队的成员");
        }
        return m;
    }

    private ObjectNode manager(Req req, int clubId) {
        ObjectNode m = member(req, clubId);
        if (m.path("role").asInt() < 1) {
            throw new ApiError(403, "forbidden", "只有管理员可以管理活动");
        }
        return m;
    }

    private static List<ObjectNode> page(List<ObjectNode> all, Req req) {
        int offset = Math.max(0, req.intValue("offset", 0));
        int limit = req.str("limit") == null ? all.size() : Math.max(0, req.intValue("limit", 0));
        return all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit));
    }

    static long time(String rfc3339) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(rfc3339).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    // ---- the race worked out from the uploads ----

    /** A member or a team on the route: steps counted over time and the milestones reached. */
    private static final class Runner {
        String id;
        String teamId;
        ObjectNode member;
        int count = 1;
        /** [time, steps, metres], in time order */
        final List<double[]> steps = new ArrayList<>();
        double total;
        double metres;
        double today;
        /** milestone index -> time reached */
        final long[] reached;

        Runner(int milestones) {
            reached = new long[milestones];
        }

        int passed() {
            int n = 0;
            while (n < reached.length && reached[n] > 0) {
                n++;
            }
            return n;
        }
    }

    private final class Race {
        final ObjectNode game;
        final List<JsonNode> milestones = new ArrayList<>();
        final Map<String, Runner> members = new LinkedHashMap<>();
        final Map<String, Runner> teams = new LinkedHashMap<>();
        final long start;
        final long end;
        final long now = System.currentTimeMillis();

        Race(ObjectNode game) {
            this.game = game;
            for (JsonNode m : game.path("milestones")) {
                milestones.add(m);
            }
            start = time(game.path("start_time").asText());
            end = time(game.path("end_time").asText());
            int clubId = game.path("club_id").asInt();
            int teamType = game.path("team_type").asInt();
            for (JsonNode t : game.path("teams")) {
                Runner team = new Runner(milestones.size());
                team.id = t.path("id").asText();
                team.count = 0;
                teams.put(team.id, team);
            }
            for (ObjectNode m : store.members.get(clubId).values()) {
                if (!game.path("allow_new_member_started").asBoolean() && time(m.path("create_time").asText()) > start) {
                    continue;
                }
                String teamId = teamOf(clubId, teamType, m);
                if (teamId == null) {
                    continue;
                }
                Runner r = new Runner(milestones.size());
                r.id = m.path("user_id").asText();
                r.teamId = teamId.isEmpty() ? null : teamId;
                r.member = m;
                walk(r, store.person(r.id));
                members.put(r.id, r);
                if (r.teamId != null) {
                    Runner team = teams.get(r.teamId);
                    team.count++;
                    team.steps.addAll(r.steps);
                }
            }
            for (Runner team : teams.values()) {
                Collections.sort(team.steps, new Comparator<double[]>() {
                    @Override
                    public int compare(double[] a, double[] b) {
                        return Double.compare(a[0], b[0]);
                    }
                });
                reach(team);
            }
        }

        /** "" for a personal game's participant, the team id, or null when not taking part. */
        private String teamOf(int clubId, int teamType, ObjectNode m) {
            int dept = m.path("department_id").asInt();
            if (teamType == 1 || teamType == 2) {
                boolean in = false;
                for (JsonNode d : game.path("department_ids")) {
                    in |= ClubRoutes.subtree(store, clubId, d.asInt()).contains(dept);
                }
                if (!in) {
                    return null;
                }
                if (teamType == 1) {
                    return "";
                }
                ObjectNode teamOf = (ObjectNode) game.get("team_of");
                String user = m.path("user_id").asText();
                if (!teamOf.has(user)) {
                    // 随机分组: 新来的人进人数最少的队
                    Map<String, Integer> sizes = new LinkedHashMap<>();
                    for (String t : teams.keySet()) {
                        sizes.put(t, 0);
                    }
                    for (JsonNode t : teamOf) {
                        sizes.put(t.asText(), sizes.get(t.asText()) + 1);
                    }
                    String smallest = null;
                    for (Map.Entry<String, Integer> e : sizes.entrySet()) {
                        if (smallest == null || e.getValue() < sizes.get(smallest)) {
                            smallest = e.getKey();
                        }
                    }
                    teamOf.put(user, smallest);
                }
                return teamOf.get(user).asText();
            }
            for (JsonNode t : game.path("teams")) {
                for (JsonNode d : t.path("departments")) {
                    Set<Integer> depts = ClubRoutes.subtree(store, clubId, d.asInt());
                    if (depts.contains(dept)) {
                        return t.path("id").asText();
                    }
                }
            }
            return null;
        }

        /**
         * The person's steps in the game window, each day up to daily_limit, placed at the end of
         * the uploaded hours (what a day's summary adds beyond them at the day's end).
         */
        private void walk(Runner r, Person p) {
            int limit = game.path("daily_limit").asInt();
            String today = Store.day(now);
            for (ObjectNode day : UserDataRoutes.days(p, Store.day(start), Store.day(Math.min(end, now)))) {
                double left = Math.min(day.path("steps").asInt(), limit);
                double perStep = day.path("steps").asInt() > 0 ? day.path("distance").asDouble() / day.path("steps").asInt() : 0;
                boolean isToday = day.path("day").asText().equals(today);
                for (JsonNode block : day.path("timeline")) {
                    double s = Math.min(block.path("steps").asDouble(), left);
                    left -= s;
                    add(r, Math.min(time(block.path("end_time").asText()), now), s, s * perStep, isToday);
                }
                if (left > 0) {
                    long dayEnd = time(day.path("day").asText() + "T23:59:59" + Store.rfc3339(now).substring(19));
                    add(r, Math.min(dayEnd, now), left, left * perStep, isToday);
                }
            }
            reach(r);
        }

        private void add(Runner r, long at, double steps, double metres, boolean today) {
            if (steps > 0) {
                r.steps.add(new double[]{at, steps, metres});
                if (today) {
                    r.today += steps;
                }
            }
        }

        /** When the runner (a team by its members' average) reached each milestone; the start once it has walked. */
        private void reach(Runner r) {
            if (now >= start && !r.steps.isEmpty()) {
                r.reached[0] = start;
            }
            double sum = 0;
            int next = 1;
            r.total = 0;
            r.metres = 0;
            for (double[] s : r.steps) {
                sum += s[1] / r.count;
                r.total += s[1];
                r.metres += s[2];
                while (next < milestones.size() && sum >= milestones.get(next).path("total_distance").asInt()) {
                    r.reached[next++] = (long) s[0];
                }
            }
        }

        /** Ranked overall (at < 0: finishers by finishing time, then by steps) or at a milestone. */
        List<Runner> ranked(Map<String, Runner> runners, final int at) {
            List<Runner> list = new ArrayList<>(runners.values());
            final int last = milestones.size() - 1;
            Collections.sort(list, new Comparator<Runner>() {
                @Override
                public int compare(Runner a, Runner b) {
                    int k = at < 0 ? last : at;
                    long ta = a.reached[k] == 0 ? Long.MAX_VALUE : a.reached[k];
                    long tb = b.reached[k] == 0 ? Long.MAX_VALUE : b.reached[k];
                    if (ta != tb) {
                        return Long.compare(ta, tb);
                    }
                    return Double.compare(b.total / b.count, a.total / a.count);
                }
            });
            return list;
        }

        private int rank(Map<String, Runner> runners, Runner r, int at) {
            return ranked(runners, at).indexOf(r) + 1;
        }

        /** {milestone_id, arrived_time, rank} of the runner at milestone k, or null if not reached. */
        private ObjectNode arrival(Map<String, Runner> runners, Runner r, int k) {
            if (k < 0 || r.reached[k] == 0) {
                return null;
            }
            ObjectNode a = Store.MAPPER.createObjectNode();
            a.put("milestone_id", milestones.get(k).path("id").asInt());
            a.put("arrived_time", Store.rfc3339(r.reached[k]));
            a.put("rank", rank(runners, r, k));
            return a;
        }

        /**
         * Rank and milestones of one runner. current_milestone: the arrival at the asked milestone;
         * without one, where a single runner asked for stands now, or a listed runner's finish.
         */
        private void progress(ObjectNode out, Map<String, Runner> runners, Runner r, int at, boolean single) {
            int passed = r.passed();
            ObjectNode latest = arrival(runners, r, passed - 1);
            out.put("rank", rank(runners, r, at));
            out.set("latest_milestone", latest);
            out.set("current_milestone", at >= 0 ? arrival(runners, r, at) : single ? latest : arrival(runners, r, milestones.size() - 1));
            out.put("passed_count", passed);
            out.put("passed_milestones_count", passed);
            if (single) {
                ArrayNode list = out.putArray("track");
                for (int k = 0; k < passed; k++) {
                    list.add(arrival(runners, r, k));
                }
            }
        }

        ObjectNode memberOut(Runner r, int at, boolean single) {
            ObjectNode out = Store.MAPPER.createObjectNode();
            out.set("user", store.person(r.id).user);
            out.put("name", r.member.path("name").asText());
            out.put("department_id", r.member.path("department_id").asInt());
            out.put("team_id", r.teamId == null ? 0 : Integer.parseInt(r.teamId));
            out.put("total_data", (int) r.total);
            out.put("distance", (int) Math.round(r.metres));
            out.put("today_data", (int) r.today);
            out.put("create_time", game.path("create_time").asText());
            out.put("update_time", Store.rfc3339(now));
            progress(out, members, r, at, single);
            return out;
        }

        ObjectNode teamOut(Runner t, int at, boolean single) {
            ObjectNode out = Store.MAPPER.createObjectNode();
            out.put("id", Integer.parseInt(t.id));
            out.put("game_id", game.path("id").asInt());
            for (JsonNode team : game.path("teams")) {
                if (team.path("id").asText().equals(t.id)) {
                    out.put("name", team.path("name").asText());
                }
            }
            out.put("member_count", t.count);
            out.put("total_data", (int) t.total);
            out.put("avg_data", t.count == 0 ? 0 : (int) (t.total / t.count));
            out.put("avg_distance", t.count == 0 ? 0 : (int) Math.round(t.metres / t.count));
            progress(out, teams, t, at, single);
            out.put("arrived_time", out.path("latest_milestone").path("arrived_time").asText(""));
            return out;
        }

        private ObjectNode milestoneOut(int k) {
            JsonNode m = milestones.get(k);
            ObjectNode out = Store.MAPPER.createObjectNode();
            out.put("milestone_id", m.path("id").asInt());
            out.put("sequence", k);
            out.put("is_milestone", true);
            for (String key : new String[]{"name", "latitude", "longitude", "distance", "total_distance"}) {
                out.set(key, m.get(key));
            }
            String base = "vr/" + game.path("template_id").asInt() + "/" + m.path("id").asInt();
            out.set("cover", image(base + ".png"));
            out.set("icon", image(base + "_icon.png"));
            out.set("icon_grey", image(base + "_grey.png"));
            boolean personal = teams.isEmpty();
            Map<String, Runner> runners = personal ? members : teams;
            Runner first = null;
            Runner latest = null;
            int passed = 0;
            for (Runner r : runners.values()) {
                if (r.reached[k] > 0) {
                    passed++;
                    first = first == null || r.reached[k] < first.reached[k] ? r : first;
                    latest = latest == null || r.reached[k] >= latest.reached[k] ? r : latest;
                }
            }
            out.put("passed_num", passed);
            if (personal) {
                int clubId = game.path("club_id").asInt();
                out.set("first_member", first == null ? null : ClubRoutes.memberOut(store, clubId, first.member));
                out.set("latest_member", latest == null ? null : ClubRoutes.memberOut(store, clubId, latest.member));
            } else {
                out.set("first_team", first == null ? null : teamOut(first, -1, false));
                out.set("latest_team", latest == null ? null : teamOut(latest, -1, false));
            }
            return out;
        }
    }

    private ObjectNode gameOut(Race race) {
        ObjectNode out = race.game.deepCopy();
        out.remove("teams");
        out.remove("team_of");
        out.put("member_count", race.members.size());
        out.put("team_count", race.teams.size());
        ObjectNode template = templateOf(race.game.path("template_id").asInt()).deepCopy();
        template.remove("points");
        out.set("template", template);
        ArrayNode list = out.putArray("milestones");
        for (int k = 0; k < race.milestones.size(); k++) {
            list.add(race.milestoneOut(k));
        }
        return out;
    }

    /** The match that stands for the game in the club's match lists. */
    static ObjectNode matchOf(Store store, ObjectNode game) {
        ObjectNode match = Store.MAPPER.createObjectNode();
        match.put("id", game.path("match_id").asInt());
        match.put("club_id", game.path("club_id").asInt());
        match.put("title", game.path("title").asText());
        match.put("content", game.path("description").asText());
        match.put("type", game.path("team_type").asInt() == 1 ? 11 : 12);
        match.put("data_type", 1002);
        match.put("data_use_type", 0);
        match.put("team_type", game.path("team_type").asInt());
        Race race = new VrRoutes(store).new Race(game);
        match.put("person_count", race.members.size());
        match.put("teams_count", race.teams.size());
        match.put("start_time", game.path("start_time").asText());
        match.put("end_time", game.path("end_time").asText());
        match.put("daily_limit", game.path("daily_limit").asInt());
        match.put("allow_new_member_started", game.path("allow_new_member_started").asBoolean());
        match.set("department_ids", game.path("department_ids"));
        match.set("icon", game.path("cover"));
        match.set("user", game.path("creator"));
        match.put("state", game.path("state").asInt());
        match.put("create_time", game.path("create_time").asText());
        match.put("url", "clubcodoon://club.fitclub.example/virtual-route?id=" + game.path("id").asInt());
        return match;
    }
}
