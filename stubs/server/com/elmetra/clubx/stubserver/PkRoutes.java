package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Club API, PK challenges between two members of a club (IPKService), kept in Store.pks (PKBean
 * JSON as created, with "votes": user id -&gt; side voted for) with the stakes of Store.stakes.
 * <p>
 * A PK runs over whole days, start_date (today at the earliest; the app offers tomorrow on) to
 * end_date (yyyy-MM-dd). state: 0 sent and not answered (it can be answered up to its start day;
 * the app shows it as lapsed from then), 1 accepted, 2 refused, -1 cancelled by the challenger. Once accepted, each side's data total is the steps that side uploaded
 * (user_data/upload_v2, UserDataRoutes) from the start day to the end day, worked out on each
 * request; the higher total wins when the PK has ended. Every member of the club sees the club's
 * PKs, heats them and votes once per PK for one side; "voted" is the side the asking user voted
 * for ("" when none).
 */
final class PkRoutes {
    private final Store store;

    private PkRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        PkRoutes api = new PkRoutes(store);
        api.publish();
        r.get("pks", api::clubPks);
        r.post("pks", api::create);
        r.get("pk/my", api::myPks);
        r.get("pk/stakes", api::stakes);
        r.get("pk/my_stats", api::myStats);
        r.get("pks/{pk_id}", api::pk);
        r.delete("pks/{pk_id}", api::cancel);
        r.post("pks/{pk_id}/ack", api::ack);
        r.post("pks/{pk_id}/up_hot_point", api::hot);
        r.post("pks/{pk_id}/upvote", api::vote);
    }

    /** The stakes offered to every club; the last one is written by the challenger. */
    private void publish() {
        if (store.stakes.isEmpty()) {
            stake(1, "一杯奶茶", "输的一方请赢的一方喝一杯奶茶", 1);
            stake(2, "一顿午饭", "输的一方请赢的一方吃一顿午饭", 1);
            stake(3, "朋友圈点赞", "输的一方给赢的一方的朋友圈连赞一周", 1);
            stake(4, "自定义", "", 0);
        }
    }

    private void stake(int id, String title, String description, int state) {
        ObjectNode s = Store.MAPPER.createObjectNode();
        s.put("id", id);
        s.put("title", title);
        s.put("description", description);
        s.put("state", state);
        store.stakes.add(s);
    }

    private Object stakes(Req req) {
        member(req, req.intValue("club_id", 0));
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.putArray("stakes").addAll(store.stakes);
        return node;
    }

    /** ?club_id&limit&offset: the club's PKs, newest first. */
    private Object clubPks(Req req) {
        int clubId = req.intValue("club_id", 0);
        member(req, clubId);
        Person me = store.me(req);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode pk : store.pks) {
            if (pk.path("club_id").asInt() == clubId) {
                list.add(0, out(pk, me));
            }
        }
        return rep(page(list, req));
    }

    /** ?club_id&limit&offset: the user's PKs in the club (either side), newest first. */
    private Object myPks(Req req) {
        int clubId = req.intValue("club_id", 0);
        member(req, clubId);
        Person me = store.me(req);
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode pk : store.pks) {
            if (pk.path("club_id").asInt() == clubId && side(pk, me) != null) {
                list.add(0, out(pk, me));
            }
        }
        return rep(page(list, req));
    }

    /** ?club_id: {inprogress}, the user's accepted PKs under way today. */
    private Object myStats(Req req) {
        int clubId = req.intValue("club_id", 0);
        member(req, clubId);
        Person me = store.me(req);
        String today = Store.day(System.currentTimeMillis());
        int n = 0;
        for (ObjectNode pk : store.pks) {
            if (pk.path("club_id").asInt() == clubId && side(pk, me) != null && pk.path("state").asInt() == 1
                    && pk.path("start_date").asText().compareTo(today) <= 0
                    && pk.path("end_date").asText().compareTo(today) >= 0) {
                n++;
            }
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("inprogress", n);
        return node;
    }

    /** Body {club_id, start_date, end_date, ker_user_id, stake_id, stake_title, stake_desc}. */
    private Object create(Req req) {
        ObjectNode body = req.jsonObject();
        int clubId = body.path("club_id").asInt();
        ObjectNode me = member(req, clubId);
        Map<String, ObjectNode> members = store.members.get(clubId);
        String kerId = body.path("ker_user_id").asText("");
        ObjectNode ker = members.get(kerId);
        if (ker == null) {
            throw ApiError.badRequest("bad_request", "对方不是该团队的成员");
        }
        if (kerId.equals(me.path("user_id").asText())) {
            throw ApiError.badRequest("bad_request", "不能和自己PK");
        }
        if (!ker.path("accept_pk").asBoolean(true)) {
            throw ApiError.badRequest("pk_refused", "对方设置了不接受PK");
        }
        String startDate = body.path("start_date").asText("");
        String endDate = body.path("end_date").asText("");
        String today = Store.day(System.currentTimeMillis());
        if (!startDate.matches("\\d{4}-\\d{2}-\\d{2}") || !endDate.matches("\\d{4}-\\d{2}-\\d{2}")
                || startDate.compareTo(today) < 0 || endDate.compareTo(startDate) < 0) {
            throw ApiError.badRequest("bad_request", "PK日期不正确");
        }
        ObjectNode stake = null;
        for (ObjectNode s : store.stakes) {
            if (s.path("id").asInt() == body.path("stake_id").asInt()) {
                stake = s.deepCopy();
            }
        }
        if (stake == null) {
            throw ApiError.badRequest("bad_request", "请选择赌注");
        }
        if (stake.path("state").asInt() == 0) {
            String desc = body.path("stake_desc").asText("").trim();
            if (desc.isEmpty()) {
                throw ApiError.badRequest("bad_request", "请输入赌注内容");
            }
            stake.put("description", desc);
        }
        ObjectNode pk = Store.MAPPER.createObjectNode();
        pk.put("id", Integer.parseInt(store.newId()));
        pk.put("club_id", clubId);
        pk.set("per_user", store.person(me.path("user_id").asText()).user);
        pk.set("ker_user", store.person(kerId).user);
        pk.put("per_praise_num", 0);
        pk.put("ker_praise_num", 0);
        pk.put("hot_point", 0);
        pk.put("reject_count", 0);
        pk.put("state", 0);
        pk.put("start_date", startDate);
        pk.put("end_date", endDate);
        pk.set("stake", stake);
        pk.put("create_time", Store.rfc3339(System.currentTimeMillis()));
        pk.putObject("votes");
        store.pks.add(pk);
        return out(pk, store.me(req));
    }

    private Object pk(Req req) {
        ObjectNode pk = visible(req);
        return out(pk, store.me(req));
    }

    /** The challenger takes back a PK not yet answered. */
    private Object cancel(Req req) {
        ObjectNode pk = visible(req);
        if (!"per".equals(side(pk, store.me(req)))) {
            throw new ApiError(403, "forbidden", "只有发起人可以取消PK");
        }
        if (pk.path("state").asInt() != 0) {
            throw ApiError.badRequest("bad_request", "PK已应答，不能取消");
        }
        pk.put("state", -1);
        return Store.ok();
    }

    /** Body {"accept": bool}: the challenged member answers, up to the start day. */
    private Object ack(Req req) {
        ObjectNode pk = visible(req);
        if (!"ker".equals(side(pk, store.me(req)))) {
            throw new ApiError(403, "forbidden", "只有被挑战的人可以应答");
        }
        if (pk.path("state").asInt() != 0) {
            throw ApiError.badRequest("bad_request", "该PK已不能应答");
        }
        if (pk.path("start_date").asText().compareTo(Store.day(System.currentTimeMillis())) < 0) {
            throw ApiError.badRequest("pk_expired", "PK已过期");
        }
        if (req.json().path("accept").asBoolean()) {
            pk.put("state", 1);
        } else {
            pk.put("state", 2);
            pk.put("reject_count", pk.path("reject_count").asInt() + 1);
        }
        return Store.ok();
    }

    /** Body {"point": n}: heat from a member opening the PK. */
    private Object hot(Req req) {
        ObjectNode pk = visible(req);
        int state = pk.path("state").asInt();
        if (state == 2 || state == -1) {
            throw ApiError.badRequest("bad_request", "PK已结束");
        }
        pk.put("hot_point", pk.path("hot_point").asInt() + Math.max(0, req.json().path("point").asInt(1)));
        return Store.ok();
    }

    /** Body {"to_user_id"}: one vote per member and PK, for one of the two sides. */
    private Object vote(Req req) {
        ObjectNode pk = visible(req);
        Person me = store.me(req);
        int state = pk.path("state").asInt();
        if (state == 2 || state == -1 || ended(pk)) {
            throw ApiError.badRequest("bad_request", "PK已结束，不能投票");
        }
        String to = req.json().path("to_user_id").asText("");
        String field;
        if (to.equals(pk.path("per_user").path("id").asText())) {
            field = "per_praise_num";
        } else if (to.equals(pk.path("ker_user").path("id").asText())) {
            field = "ker_praise_num";
        } else {
            throw ApiError.badRequest("bad_request", "只能为PK双方投票");
        }
        ObjectNode votes = (ObjectNode) pk.get("votes");
        if (votes.has(me.id())) {
            throw ApiError.badRequest("already_voted", "你已经投过票了");
        }
        votes.put(me.id(), to);
        pk.put(field, pk.path(field).asInt() + 1);
        return Store.ok();
    }

    // ---- helpers ----

    private boolean ended(ObjectNode pk) {
        return pk.path("end_date").asText().compareTo(Store.day(System.currentTimeMillis())) < 0;
    }

    /** "per", "ker" or null: the user's side of the PK. */
    private static String side(ObjectNode pk, Person p) {
        if (p.id().equals(pk.path("per_user").path("id").asText())) {
            return "per";
        }
        if (p.id().equals(pk.path("ker_user").path("id").asText())) {
            return "ker";
        }
        return null;
    }

    /** PKBean JSON for the asking user: both users, the totals of an accepted PK, the vote. */
    private ObjectNode out(ObjectNode pk, Person me) {
        ObjectNode out = pk.deepCopy();
        out.remove("votes");
        Person per = store.person(pk.path("per_user").path("id").asText());
        Person ker = store.person(pk.path("ker_user").path("id").asText());
        out.set("per_user", per.user);
        out.set("ker_user", ker.user);
        boolean accepted = pk.path("state").asInt() == 1;
        out.put("per_data_total", accepted ? steps(per, pk) : 0);
        out.put("ker_data_total", accepted ? steps(ker, pk) : 0);
        JsonNode voted = pk.path("votes").get(me.id());
        out.put("voted", voted == null ? "" : voted.asText());
        return out;
    }

    /** The steps the person uploaded from the start day to the end day (today at most). */
    private static int steps(Person p, ObjectNode pk) {
        String today = Store.day(System.currentTimeMillis());
        String last = pk.path("end_date").asText();
        if (last.compareTo(today) > 0) {
            last = today;
        }
        int total = 0;
        for (ObjectNode day : UserDataRoutes.days(p, pk.path("start_date").asText(), last)) {
            total += day.path("steps").asInt();
        }
        return total;
    }

    private ObjectNode visible(Req req) {
        int id = req.intValue("pk_id", 0);
        for (ObjectNode pk : store.pks) {
            if (pk.path("id").asInt() == id) {
                member(req, pk.path("club_id").asInt());
                return pk;
            }
        }
        throw ApiError.notFound("PK不存在");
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

    private static ObjectNode rep(List<ObjectNode> pks) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("pks");
        list.addAll(pks);
        return node;
    }

    private static List<ObjectNode> page(List<ObjectNode> all, Req req) {
        int offset = Math.max(0, req.intValue("offset", 0));
        int limit = req.str("limit") == null ? all.size() : Math.max(0, req.intValue("limit", 0));
        return all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit));
    }
}
