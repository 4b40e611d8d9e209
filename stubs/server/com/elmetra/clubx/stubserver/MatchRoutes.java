package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Club API, club activities (IMatchService; clubs/request_new_match is ClubRoutes') and their
 * comments (ICommentService). Matches are kept in Store.matches; the virtual-route games of
 * VrRoutes show in the lists as their matches (VrRoutes.matchOf).
 * <p>
 * Who takes part is worked out from the club on each request: type 11 (whole club) the members
 * of department_ids and their sub-departments ([0] = the whole club); type 12 (teams) with
 * team_type 1 the same members shared out among the named teams as they come (each newcomer to
 * the smallest team, kept in "team_of"), otherwise each team the members of its departments. A
 * member who joined the club after the start takes part only when allow_new_member_started; one
 * who left the club is out. There is no separate joining: being in the club (department) is
 * taking part.
 * <p>
 * Scores come from what the participants uploaded: data_type 0 the days' steps (data_use_type 0)
 * or metres (1) from user_data/upload_v2 (UserDataRoutes), each day up to daily_limit, only the
 * designated hours when designated; data_type 2/3 the runs/brisk walks of at least 1 km in
 * Store.gpsRoutes, up to 50 km a day. With a target (data_total_limit &gt; 0) who reaches it
 * first ranks first (success, elapsed_time in seconds from the start); the others, and all
 * without a target, rank by their total; teams by their average without a target, by their total
 * with one.
 * <p>
 * Matches: state 1 open, 2 archived (kept, out of the club list); a deleted match is gone. Only
 * managers (role 1 or 2) of the club create, edit, pin, archive, delete and export.
 */
final class MatchRoutes {
    /** running/walking metres counted per day at most */
    private static final int GPS_DAILY_METRES = 50000;

    private final Store store;

    private MatchRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        MatchRoutes api = new MatchRoutes(store);
        api.publish();
        r.get("match/my", api::my);
        r.get("match/types", api::types);
        r.get("match/recommend_covers", api::covers);
        r.get("matches", api::clubMatches);
        r.post("matches", api::create);
        r.get("matches/{match_id}", api::match);
        r.patch("matches/{match_id}", api::update);
        r.delete("matches/{match_id}", api::delete);
        r.post("matches/{match_id}/icon", api::icon);
        r.post("matches/{match_id}/change-top", api::changeTop);
        r.post("matches/{match_id}/request_export", api::export);
        r.get("matches/{match_id}/members", api::members);
        r.get("matches/{match_id}/members/{user_id}", api::member);
        r.get("matches/{match_id}/teams", api::teams);
        r.get("matches/{match_id}/my_team", api::myTeam);
        r.get("matches/{match_id}/comments", api::comments);
        r.post("comments", api::addComment);
        r.delete("matches/{match_id}/comments/{comment_id}", api::deleteComment);
    }

    /** The operator's match types and recommended covers. */
    private void publish() {
        if (store.matchTypes.isEmpty()) {
            type(0, "计步赛", "成员上传日常计步数据，按步数或里程排名", false, false, "",
                    "1. 活动期间成员的日常计步数据自动计入活动成绩；\r2. 可设置每日个人上限，超出部分不计入；\r3. 标准赛按累计成绩排名，目标赛按达到目标的先后排名。");
            type(0, "手环时段赛", "只计每天指定时段内的手环计步数据", true, true, "",
                    "1. 仅对绑定手环的成员开放；\r2. 每天只计入活动设定时段内的计步数据；\r3. 按有效成绩多少排名。");
            type(2, "跑步赛", "成员使用跑步模式完成运动", false, false, "",
                    "1. 活动期间提交的跑步数据计入成绩，单次不足1公里不计；\r2. 每天累计不超过50公里；\r3. 每公里配速须在活动设定范围内。");
            type(3, "健走赛", "成员使用健走模式完成运动", false, false, "",
                    "1. 活动期间提交的健走数据计入成绩，单次不足1公里不计；\r2. 每天累计不超过50公里；\r3. 每公里配速须在活动设定范围内。");
            type(1002, "虚拟路线赛", "计步数据换算成地图上的虚拟路线距离", false, false, "",
                    "1. 成员的计步数据换算为虚拟路线上的距离；\r2. 按到达各站点和终点的先后顺序排名。");
            type(100, "每日达标赛", "按活动期间成员每日达标情况排名", false, false,
                    "https://club-h5.example/match/create?type=100",
                    "1. 每日完成目标步数即为达标；\r2. 按达标天数排名。");
        }
        if (store.matchCovers.isEmpty()) {
            for (int i = 1; i <= 4; i++) {
                ObjectNode cover = Store.MAPPER.createObjectNode();
                cover.put("url", "https://img.sportsclub.example/match/cover" + i + ".png");
                cover.putArray("sizes");
                store.matchCovers.add(cover);
            }
        }
    }

    private void type(int type, String name, String subtitle, boolean designated, boolean vip, String createUrl,
                      String rule) {
        ObjectNode t = Store.MAPPER.createObjectNode();
        t.put("type", type);
        t.put("name", name);
        t.put("subtitle", subtitle);
        t.put("cover_url", "https://img.sportsclub.example/match/type" + type + ".png");
        t.put("create_url", createUrl);
        t.put("rule", rule);
        t.put("designated", designated);
        t.put("vip", vip);
        store.matchTypes.add(t);
    }

    private Object types(Req req) {
        store.me(req);
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.putArray("types").addAll(store.matchTypes);
        return node;
    }

    private Object covers(Req req) {
        member(req, req.intValue("club_id", 0));
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.putArray("covers").addAll(store.matchCovers);
        return node;
    }

    // ---- lists ----

    /** ?club_id&offset&limit&state: the club's matches of that state, pinned first, newest first. */
    private Object clubMatches(Req req) {
        int clubId = req.intValue("club_id", 0);
        member(req, clubId);
        int state = req.intValue("state", 1);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode m : all(clubId)) {
            if (m.path("state").asInt() == state) {
                list.add(m);
            }
        }
        return rep(page(list, req));
    }

    /**
     * ?club_id&relation_type&processing_state&offset&limit[&data_type...]: the club's matches of
     * the user. relation_type 0 taking part or created by the user, 1 created, 2 taking part;
     * processing_state 0 all, 1 not started, 2 under way, 3 ended.
     */
    private Object my(Req req) {
        int clubId = req.intValue("club_id", 0);
        ObjectNode me = member(req, clubId);
        String userId = me.path("user_id").asText();
        int relation = req.intValue("relation_type", 0);
        int processing = req.intValue("processing_state", 0);
        // Req keeps one value per query name, so of a repeated data_type the last one is seen.
        String dataType = req.str("data_type");
        long now = System.currentTimeMillis();
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode m : all(clubId)) {
            boolean created = userId.equals(m.path("user").path("id").asText());
            boolean taking = takesPart(m, me);
            boolean related = relation == 1 ? created : relation == 2 ? taking : created || taking;
            long start = time(m.path("start_time").asText());
            long end = time(m.path("end_time").asText());
            int phase = now < start ? 1 : now < end ? 2 : 3;
            if (related && (processing == 0 || processing == phase)
                    && (dataType == null || dataType.equals(m.path("data_type").asText()))) {
                list.add(m);
            }
        }
        return rep(page(list, req));
    }

    /** The club's matches and virtual-route games as shown, pinned first, newest first. */
    private List<ObjectNode> all(int clubId) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode m : store.matches.values()) {
            if (m.path("club_id").asInt() == clubId) {
                list.add(out(m));
            }
        }
        for (ObjectNode game : store.vrGames.values()) {
            if (game.path("club_id").asInt() == clubId) {
                ObjectNode m = VrRoutes.matchOf(store, game);
                m.set("vr_game", game);
                list.add(m);
            }
        }
        Collections.sort(list, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                if (a.path("top").asBoolean() != b.path("top").asBoolean()) {
                    return a.path("top").asBoolean() ? -1 : 1;
                }
                return Long.compare(time(b.path("create_time").asText()), time(a.path("create_time").asText()));
            }
        });
        return list;
    }

    /** Whether the club member takes part in the listed match (a virtual-route game carries "vr_game"). */
    private boolean takesPart(ObjectNode listed, ObjectNode member) {
        JsonNode game = listed.remove("vr_game");
        if (game == null) {
            return new Race(store.matches.get(listed.path("id").asInt())).scores.containsKey(member.path("user_id").asText());
        }
        int clubId = game.path("club_id").asInt();
        int dept = member.path("department_id").asInt();
        boolean in = false;
        for (JsonNode d : game.path("department_ids")) {
            in |= ClubRoutes.subtree(store, clubId, d.asInt()).contains(dept);
        }
        for (JsonNode t : game.path("teams")) {
            for (JsonNode d : t.path("departments")) {
                in |= ClubRoutes.subtree(store, clubId, d.asInt()).contains(dept);
            }
        }
        return in;
    }

    private static ObjectNode rep(List<ObjectNode> matches) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("matches");
        for (ObjectNode m : matches) {
            m.remove("vr_game");
            list.add(m);
        }
        return node;
    }

    // ---- one match ----

    private Object match(Req req) {
        int id = req.intValue("match_id", 0);
        ObjectNode m = store.matches.get(id);
        if (m == null) {
            for (ObjectNode game : store.vrGames.values()) {
                if (game.path("match_id").asInt() == id) {
                    member(req, game.path("club_id").asInt());
                    return VrRoutes.matchOf(store, game);
                }
            }
            throw ApiError.notFound("活动不存在");
        }
        member(req, m.path("club_id").asInt());
        return out(m);
    }

    /** Body EditMatchReq; the caller must manage the club. */
    private Object create(Req req) {
        ObjectNode body = req.jsonObject();
        int clubId = body.path("club_id").asInt();
        ObjectNode me = manager(req, clubId);
        String title = body.path("title").asText("").trim();
        if (title.isEmpty()) {
            throw ApiError.badRequest("bad_request", "请填写活动名称");
        }
        int type = body.path("type").asInt();
        if (type != 11 && type != 12) {
            throw ApiError.badRequest("bad_request", "请选择参赛对象");
        }
        int dataType = body.path("data_type").asInt();
        if (dataType != 0 && dataType != 2 && dataType != 3) {
            throw ApiError.badRequest("bad_request", "不支持的活动类型");
        }
        long start = time(body.path("start_time").asText());
        long end = time(body.path("end_time").asText());
        if (start <= 0 || end <= start) {
            throw ApiError.badRequest("bad_request", "活动时间不正确");
        }
        boolean designated = body.path("designated").asBoolean();
        int dailyLimit = body.path("daily_limit").asInt();
        if (dataType == 0 && !designated && (dailyLimit < 1 || dailyLimit > 100000)) {
            throw ApiError.badRequest("bad_request", "每日个人极限值为1-100000");
        }
        String now = Store.rfc3339(System.currentTimeMillis());
        ObjectNode m = Store.MAPPER.createObjectNode();
        m.put("id", Integer.parseInt(store.newId()));
        m.put("club_id", clubId);
        m.put("title", title);
        m.put("content", body.path("content").asText(""));
        m.put("type", type);
        m.put("data_type", dataType);
        m.put("data_use_type", dataType == 0 ? body.path("data_use_type").asInt() : 1);
        m.put("data_total_limit", Math.max(0, body.path("data_total_limit").asLong()));
        m.put("daily_limit", dataType == 0 && !designated ? dailyLimit : 0);
        m.put("max_pace", body.path("max_pace").asInt());
        m.put("min_pace", body.path("min_pace").asInt());
        m.put("designated", designated);
        m.put("designated_start", designated ? body.path("designated_start").asInt() : 0);
        m.put("designated_end", designated ? body.path("designated_end").asInt() : 0);
        m.put("start_time", Store.rfc3339(start));
        m.put("end_time", Store.rfc3339(end));
        m.put("allow_new_member_started", body.path("allow_new_member_started").asBoolean());
        m.put("team_type", type == 12 ? body.path("team_type").asInt() : -1);
        ArrayNode depts = m.putArray("department_ids");
        for (JsonNode d : body.path("department_ids")) {
            depts.add(d.asInt());
        }
        if (depts.size() == 0) {
            depts.add(0);
        }
        ArrayNode teams = m.putArray("teams");
        if (type == 12) {
            for (JsonNode t : body.path("teams")) {
                String name = t.path("name").asText("").trim();
                if (name.isEmpty()) {
                    throw ApiError.badRequest("bad_request", "请填写团队名称");
                }
                ObjectNode team = teams.addObject();
                team.put("id", Integer.parseInt(store.newId()));
                team.put("name", name);
                ArrayNode teamDepts = team.putArray("departments");
                for (JsonNode d : t.path("departments")) {
                    teamDepts.add(d.asInt());
                }
                if (m.path("team_type").asInt() != 1 && teamDepts.size() == 0) {
                    throw ApiError.badRequest("bad_request", "请为" + name + "选择部门");
                }
            }
            if (teams.size() < 2) {
                throw ApiError.badRequest("bad_request", "团队活动至少选择两个分组");
            }
        }
        m.putObject("team_of");
        String iconUrl = body.path("icon_url").asText("");
        if (!iconUrl.isEmpty()) {
            ObjectNode icon = m.putObject("icon");
            icon.put("url", iconUrl);
            icon.putArray("sizes");
        }
        m.set("user", store.person(me.path("user_id").asText()).user);
        m.put("top", false);
        m.put("state", 1);
        m.putNull("url");
        m.put("create_time", now);
        m.put("update_time", now);
        store.matches.put(m.path("id").asInt(), m);
        store.matchComments.put(m.path("id").asInt(), new ArrayList<ObjectNode>());
        return out(m);
    }

    /** The changed fields: title, content, icon_url, start_time, end_time, daily_limit, allow_new_member_started. */
    private Object update(Req req) {
        ObjectNode m = managed(req);
        ObjectNode body = req.jsonObject();
        if (body.has("title")) {
            String title = body.path("title").asText("").trim();
            if (title.isEmpty()) {
                throw ApiError.badRequest("bad_request", "请填写活动名称");
            }
            m.put("title", title);
        }
        if (body.has("content")) {
            m.put("content", body.path("content").asText(""));
        }
        if (body.hasNonNull("icon_url")) {
            ObjectNode icon = m.putObject("icon");
            icon.put("url", body.path("icon_url").asText());
            icon.putArray("sizes");
        }
        long start = body.has("start_time") ? time(body.path("start_time").asText()) : time(m.path("start_time").asText());
        long end = body.has("end_time") ? time(body.path("end_time").asText()) : time(m.path("end_time").asText());
        if (start <= 0 || end <= start) {
            throw ApiError.badRequest("bad_request", "活动时间不正确");
        }
        m.put("start_time", Store.rfc3339(start));
        m.put("end_time", Store.rfc3339(end));
        if (body.has("daily_limit") && m.path("daily_limit").asInt() > 0) {
            m.put("daily_limit", body.path("daily_limit").asInt());
        }
        if (body.has("allow_new_member_started")) {
            m.put("allow_new_member_started", body.path("allow_new_member_started").asBoolean());
        }
        m.put("update_time", Store.rfc3339(System.currentTimeMillis()));
        return out(m);
    }

    /** ?archive=true keeps the match (state 2, out of the club list); false removes it. */
    private Object delete(Req req) {
        ObjectNode m = managed(req);
        int id = m.path("id").asInt();
        if ("true".equals(req.str("archive"))) {
            m.put("state", 2);
        } else {
            store.matches.remove(id);
            store.matchComments.remove(id);
        }
        return Store.ok();
    }

    /** Body {"top": bool}. */
    private Object changeTop(Req req) {
        ObjectNode m = managed(req);
        m.put("top", req.json().path("top").asBoolean());
        return Store.ok();
    }

    private Object export(Req req) {
        ObjectNode m = managed(req);
        ObjectNode e = Store.MAPPER.createObjectNode();
        e.put("match_id", m.path("id").asInt());
        e.put("user_id", store.me(req).id());
        e.put("time", Store.rfc3339(System.currentTimeMillis()));
        store.matchExports.add(e);
        return Store.ok();
    }

    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    /** Multipart part "icon": the new cover, kept in Store.uploads like the other pictures. */
    private Object icon(Req req) throws UnsupportedEncodingException {
        ObjectNode m = managed(req);
        byte[] data = part(req, "icon");
        if (data == null || data.length == 0) {
            throw ApiError.badRequest("bad_request", "缺少文件 icon");
        }
        String name = store.newId() + ".jpg";
        store.uploads.put(name, data);
        ObjectNode icon = m.putObject("icon");
        icon.put("url", "http://" + req.header("Host") + "/api/images/" + name);
        icon.putArray("sizes");
        return icon;
    }

    /** The bytes of the named part of a multipart/form-data body, or null. */
    private static byte[] part(Req req, String wanted) throws UnsupportedEncodingException {
        String type = req.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            throw ApiError.badRequest("bad_request", "请求体应为 multipart/form-data");
        }
        String body = new String(req.body, "ISO-8859-1");
        String delimiter = "--" + type.substring(at + 9).replace("\"", "").trim();
        int start = body.indexOf(delimiter);
        while (start >= 0) {
            int next = body.indexOf(delimiter, start + delimiter.length());
            int headEnd = body.indexOf("\r\n\r\n", start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                break;
            }
            Matcher name = PART_NAME.matcher(body.substring(start, headEnd));
            if (name.find() && name.group(1).equals(wanted)) {
                return body.substring(headEnd + 4, Math.max(headEnd + 4, next - 2)).getBytes("ISO-8859-1");
            }
            start = next;
        }
        return null;
    }

    // ---- participants ----

    /** ?offset&limit[&team_id]: members by rank; with team_id those of the team, ranked within it. */
    private Object members(Req req) {
        ObjectNode m = visible(req);
        Race race = new Race(m);
        String teamId = req.str("team_id");
        List<Score> list = teamId == null ? race.ranked : race.inTeam(teamId);
        List<ObjectNode> out = new ArrayList<>();
        for (Score s : list) {
            out.add(race.memberOut(s, list.indexOf(s) + 1));
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.putArray("members").addAll(page(out, req));
        return node;
    }

    /** One participant; in a team match ranked within the team. */
    private Object member(Req req) {
        ObjectNode m = visible(req);
        Race race = new Race(m);
        Score s = race.scores.get(req.str("user_id"));
        if (s == null) {
            throw new ApiError(404, "not_joined", "没有参加该活动");
        }
        List<Score> list = s.teamId == null ? race.ranked : race.inTeam(s.teamId);
        return race.memberOut(s, list.indexOf(s) + 1);
    }

    private Object teams(Req req) {
        ObjectNode m = visible(req);
        Race race = new Race(m);
        List<ObjectNode> out = new ArrayList<>();
        for (Team t : race.rankedTeams) {
            out.add(race.teamOut(t));
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.putArray("teams").addAll(page(out, req));
        return node;
    }

    /** The caller's team; 404 "not_joined" when the caller is in none. */
    private Object myTeam(Req req) {
        ObjectNode m = visible(req);
        Race race = new Race(m);
        Score s = race.scores.get(store.me(req).id());
        if (s == null || s.teamId == null) {
            throw new ApiError(404, "not_joined", "没有参加该活动的团队");
        }
        return race.teamOut(race.teams.get(s.teamId));
    }

    // ---- comments ----

    /** ?offset&limit: newest first. */
    private Object comments(Req req) {
        ObjectNode m = visible(req);
        List<ObjectNode> list = new ArrayList<>(comments(m.path("id").asInt()));
        Collections.reverse(list);
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode out = node.putArray("comments");
        for (ObjectNode c : page(list, req)) {
            ObjectNode copy = c.deepCopy();
            copy.set("user", store.person(c.path("user_id").asText()).user);
            copy.remove("user_id");
            out.add(copy);
        }
        return node;
    }

    /** Body CommentReq {content, tags}; the match is named by the tag "activity:&lt;id&gt;". */
    private Object addComment(Req req) {
        ObjectNode body = req.jsonObject();
        int matchId = 0;
        for (JsonNode tag : body.path("tags")) {
            if (tag.asText().startsWith("activity:")) {
                try {
                    matchId = Integer.parseInt(tag.asText().substring("activity:".length()));
                } catch (NumberFormatException e) {
                    throw ApiError.badRequest("bad_request", "活动不正确");
                }
            }
        }
        ObjectNode m = store.matches.get(matchId);
        if (m == null) {
            throw ApiError.notFound("活动不存在");
        }
        ObjectNode me = member(req, m.path("club_id").asInt());
        String content = body.path("content").asText("").trim();
        if (content.isEmpty()) {
            throw ApiError.badRequest("bad_request", "请输入留言");
        }
        if (content.length() > 200) {
            throw ApiError.badRequest("bad_request", "留言最多200字");
        }
        ObjectNode c = Store.MAPPER.createObjectNode();
        c.put("id", store.newId());
        c.put("content", content);
        c.put("create_time", Store.rfc3339(System.currentTimeMillis()));
        c.put("user_id", me.path("user_id").asText());
        comments(matchId).add(c);
        ObjectNode out = c.deepCopy();
        out.remove("user_id");
        out.set("user", store.person(me.path("user_id").asText()).user);
        return out;
    }

    /** The author or a manager. */
    private Object deleteComment(Req req) {
        ObjectNode m = visible(req);
        ObjectNode me = member(req, m.path("club_id").asInt());
        List<ObjectNode> list = comments(m.path("id").asInt());
        for (ObjectNode c : list) {
            if (c.path("id").asText().equals(req.str("comment_id"))) {
                if (!c.path("user_id").asText().equals(me.path("user_id").asText()) && me.path("role").asInt() < 1) {
                    throw new ApiError(403, "forbidden", "只能删除自己的留言");
                }
                list.remove(c);
                return Store.ok();
            }
        }
        throw ApiError.notFound("留言不存在");
    }

    private List<ObjectNode> comments(int matchId) {
        List<ObjectNode> list = store.matchComments.get(matchId);
        if (list == null) {
            list = new ArrayList<>();
            store.matchComments.put(matchId, list);
        }
        return list;
    }

    // ---- access ----

    private ObjectNode matchOf(Req req) {
        ObjectNode m = store.matches.get(req.intValue("match_id", 0));
        if (m == null) {
            throw ApiError.notFound("活动不存在");
        }
        return m;
    }

    private ObjectNode visible(Req req) {
        ObjectNode m = matchOf(req);
        member(req, m.path("club_id").asInt());
        return m;
    }

    private ObjectNode managed(Req req) {
        ObjectNode m = matchOf(req);
        manager(req, m.path("club_id").asInt());
        return m;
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

    /** The Match JSON: the stored fields and the counts and leaders worked out now. */
    private ObjectNode out(ObjectNode m) {
        Race race = new Race(m);
        ObjectNode out = m.deepCopy();
        out.remove("teams");
        out.remove("team_of");
        out.put("person_count", race.scores.size());
        out.put("teams_count", race.teams.size());
        out.put("comment_count", comments(m.path("id").asInt()).size());
        ArrayNode topMembers = out.putArray("top_members");
        for (int i = 0; i < Math.min(3, race.ranked.size()); i++) {
            topMembers.add(race.memberOut(race.ranked.get(i), i + 1));
        }
        ArrayNode topTeams = out.putArray("top_teams");
        for (int i = 0; i < Math.min(3, race.rankedTeams.size()); i++) {
            topTeams.add(race.teamOut(race.rankedTeams.get(i)));
        }
        return out;
    }

    // ---- the scores worked out from the uploads ----

    /** One participant: the amounts counted, in time order, and the total. */
    private static final class Score {
        String userId;
        String teamId;
        /** [time, amount] */
        final List<long[]> done = new ArrayList<>();
        long total;
        /** when the target was reached; 0 not (yet) */
        long reached;
    }

    private static final class Team {
        String id;
        String name;
        final List<Score> members = new ArrayList<>();
        long total;
        long reached;

        long average() {
            return members.isEmpty() ? 0 : total / members.size();
        }
    }

    private final class Race {
        final ObjectNode match;
        final long start;
        final long end;
        final long limit;
        final long now = System.currentTimeMillis();
        final Map<String, Score> scores = new LinkedHashMap<>();
        final Map<String, Team> teams = new LinkedHashMap<>();
        final List<Score> ranked = new ArrayList<>();
        final List<Team> rankedTeams = new ArrayList<>();

        Race(ObjectNode match) {
            this.match = match;
            start = time(match.path("start_time").asText());
            end = time(match.path("end_time").asText());
            limit = match.path("data_total_limit").asLong();
            int clubId = match.path("club_id").asInt();
            for (JsonNode t : match.path("teams")) {
                Team team = new Team();
                team.id = t.path("id").asText();
                team.name = t.path("name").asText();
                teams.put(team.id, team);
            }
            Map<String, ObjectNode> members = store.members.get(clubId);
            if (members != null) {
                for (ObjectNode m : members.values()) {
                    if (!match.path("allow_new_member_started").asBoolean() && time(m.path("create_time").asText()) > start) {
                        continue;
                    }
                    String teamId = teamOf(clubId, m);
                    if (teamId == null) {
                        continue;
                    }
                    Score s = new Score();
                    s.userId = m.path("user_id").asText();
                    s.teamId = teamId.isEmpty() ? null : teamId;
                    count(s, store.person(s.userId));
                    s.reached = reach(s.done, s.total);
                    scores.put(s.userId, s);
                    if (s.teamId != null) {
                        teams.get(s.teamId).members.add(s);
                    }
                }
            }
            ranked.addAll(scores.values());
            Collections.sort(ranked, new Comparator<Score>() {
                @Override
                public int compare(Score a, Score b) {
                    return order(a.reached, a.total, b.reached, b.total);
                }
            });
            for (Team t : teams.values()) {
                List<long[]> done = new ArrayList<>();
                for (Score s : t.members) {
                    t.total += s.total;
                    done.addAll(s.done);
                }
                Collections.sort(done, new Comparator<long[]>() {
                    @Override
                    public int compare(long[] a, long[] b) {
                        return Long.compare(a[0], b[0]);
                    }
                });
                t.reached = reach(done, t.total);
                rankedTeams.add(t);
            }
            Collections.sort(rankedTeams, new Comparator<Team>() {
                @Override
                public int compare(Team a, Team b) {
                    if (limit > 0) {
                        return order(a.reached, a.total, b.reached, b.total);
                    }
                    return Long.compare(b.average(), a.average());
                }
            });
        }

        /** Who reached the target first, then who did more. */
        private int order(long reachedA, long totalA, long reachedB, long totalB) {
            if ((reachedA > 0) != (reachedB > 0)) {
                return reachedA > 0 ? -1 : 1;
            }
            if (reachedA > 0 && reachedA != reachedB) {
                return Long.compare(reachedA, reachedB);
            }
            return Long.compare(totalB, totalA);
        }

        /** "" for a whole-club participant, the team id, or null when not taking part. */
        private String teamOf(int clubId, ObjectNode m) {
            int dept = m.path("department_id").asInt();
            int type = match.path("type").asInt();
            int teamType = match.path("team_type").asInt();
            if (type == 11 || teamType == 1) {
                boolean in = false;
                for (JsonNode d : match.path("department_ids")) {
                    in |= ClubRoutes.subtree(store, clubId, d.asInt()).contains(dept);
                }
                if (!in) {
                    return null;
                }
                if (type == 11) {
                    return "";
                }
                ObjectNode teamOf = (ObjectNode) match.get("team_of");
                String user = m.path("user_id").asText();
                if (!teamOf.has(user)) {
                    // 随机分队: 新来的人进人数最少的队
                    Map<String, Integer> sizes = new LinkedHashMap<>();
                    for (String t : teams.keySet()) {
                        sizes.put(t, 0);
                    }
                    for (JsonNode t : teamOf) {
                        if (sizes.containsKey(t.asText())) {
                            sizes.put(t.asText(), sizes.get(t.asText()) + 1);
                        }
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
            for (JsonNode t : match.path("teams")) {
                for (JsonNode d : t.path("departments")) {
                    Set<Integer> depts = ClubRoutes.subtree(store, clubId, d.asInt());
                    if (depts.contains(dept)) {
                        return t.path("id").asText();
                    }
                }
            }
            return null;
        }

        /** What the person did in the match window, in time order. */
        private void count(Score s, Person p) {
            if (now < start) {
                return;
            }
            int dataType = match.path("data_type").asInt();
            if (dataType == 2 || dataType == 3) {
                countRoutes(s, p, dataType == 2 ? 0 : 1);
                return;
            }
            boolean metres = match.path("data_use_type").asInt() == 1;
            int dailyLimit = match.path("daily_limit").asInt();
            boolean designated = match.path("designated").asBoolean();
            int from = match.path("designated_start").asInt();
            int to = match.path("designated_end").asInt();
            for (ObjectNode day : UserDataRoutes.days(p, Store.day(start), Store.day(Math.min(end, now)))) {
                long left = dailyLimit > 0 ? dailyLimit : Long.MAX_VALUE;
                long dayTotal = metres ? day.path("distance").asLong() : day.path("steps").asLong();
                long inBlocks = 0;
                for (JsonNode block : day.path("timeline")) {
                    long blockStart = time(block.path("start_time").asText());
                    long amount = metres ? block.path("distance").asLong() : block.path("steps").asLong();
                    inBlocks += amount;
                    if (designated && !inHours(blockStart, from, to)) {
                        continue;
                    }
                    long counted = Math.min(amount, left);
                    left -= counted;
                    add(s, Math.min(time(block.path("end_time").asText()), now), counted);
                }
                if (!designated && dayTotal > inBlocks) {
                    // a day summary beyond the hours uploaded counts at the day's end
                    long dayEnd = time(day.path("day").asText() + "T23:59:59" + Store.rfc3339(now).substring(19));
                    add(s, Math.min(dayEnd, now), Math.min(dayTotal - inBlocks, left));
                }
            }
        }

        private boolean inHours(long at, int from, int to) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(at);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            return from <= to ? hour >= from && hour < to : hour >= from || hour < to;
        }

        /** Runs (sports_type 0) or brisk walks (1) of at least 1 km, up to 50 km a day. */
        private void countRoutes(Score s, Person p, int sportsType) {
            List<ObjectNode> routes = store.gpsRoutes.get(p.id());
            if (routes == null) {
                return;
            }
            List<ObjectNode> sorted = new ArrayList<>(routes);
            Collections.sort(sorted, new Comparator<ObjectNode>() {
                @Override
                public int compare(ObjectNode a, ObjectNode b) {
                    return Long.compare(gpsTime(a), gpsTime(b));
                }
            });
            Map<String, Long> perDay = new LinkedHashMap<>();
            for (ObjectNode route : sorted) {
                long at = gpsTime(route);
                long length = Math.round(route.path("total_length").asDouble());
                if (route.path("sports_type").asInt() != sportsType || at < start || at > end || length < 1000) {
                    continue;
                }
                String day = Store.day(at);
                long used = perDay.containsKey(day) ? perDay.get(day) : 0;
                long counted = Math.min(length, GPS_DAILY_METRES - used);
                perDay.put(day, used + counted);
                add(s, at, counted);
            }
        }

        private long gpsTime(ObjectNode route) {
            String text = route.path("start_time").asText("");
            long t = time(text);
            if (t > 0) {
                return t;
            }
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
            } catch (ParseException e) {
                return 0;
            }
        }

        private void add(Score s, long at, long amount) {
            if (amount > 0) {
                s.done.add(new long[]{at, amount});
                s.total += amount;
            }
        }

        /** When the running sum of done passed the target; 0 without a target or not reached. */
        private long reach(List<long[]> done, long total) {
            if (limit <= 0 || total < limit) {
                return 0;
            }
            long sum = 0;
            for (long[] d : done) {
                sum += d[1];
                if (sum >= limit) {
                    return d[0];
                }
            }
            return 0;
        }

        List<Score> inTeam(String teamId) {
            List<Score> list = new ArrayList<>();
            for (Score s : ranked) {
                if (teamId.equals(s.teamId)) {
                    list.add(s);
                }
            }
            return list;
        }

        /** MatchMember JSON. */
        ObjectNode memberOut(Score s, int rank) {
            ObjectNode out = Store.MAPPER.createObjectNode();
            out.put("match_id", match.path("id").asInt());
            out.set("user", store.person(s.userId).user);
            out.put("team_id", s.teamId == null ? 0 : Integer.parseInt(s.teamId));
            out.put("data_total", (int) s.total);
            out.put("rank", rank);
            out.put("position", rank);
            out.put("success", s.reached > 0);
            int elapsed = s.reached > 0 ? (int) ((s.reached - start) / 1000) : 0;
            out.put("elapsed_time", elapsed);
            out.put("duration", elapsed);
            out.put("captain", false);
            out.put("data_modify", 0);
            out.put("calcoin_distributed", 0);
            out.put("create_time", match.path("create_time").asText());
            out.put("update_time", Store.rfc3339(now));
            return out;
        }

        /** MatchTeam JSON. */
        ObjectNode teamOut(Team t) {
            ObjectNode out = Store.MAPPER.createObjectNode();
            out.put("id", Integer.parseInt(t.id));
            out.put("match_id", match.path("id").asInt());
            out.put("name", t.name);
            out.put("members_count", t.members.size());
            out.put("data_total", (int) t.total);
            out.put("data_average", t.average());
            out.put("rank", rankedTeams.indexOf(t) + 1);
            out.put("success", t.reached > 0);
            int elapsed = t.reached > 0 ? (int) ((t.reached - start) / 1000) : 0;
            out.put("elapsed_time", elapsed);
            out.put("duration", elapsed);
            out.put("create_time", match.path("create_time").asText());
            out.put("update_time", Store.rfc3339(now));
            return out;
        }
    }
}
