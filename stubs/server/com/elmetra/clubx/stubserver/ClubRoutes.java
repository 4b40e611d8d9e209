package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Club API, clubs (IClubService, the club part of ICommonService, IMatchService
 * clubs/request_new_match): clubs, their members, departments and admins, joining and leaving,
 * club search, the city and industry tables and the club SMS code (Store.clubs, Store.members,
 * Store.departments).
 * <p>
 * A club's JSON holds "user", the creator's User node (role 2, super manager), and "person_count",
 * kept in step with the members. A member's stored JSON holds the MemberBean fields plus
 * "admin_dept_id" (-1 no admin, 0 team admin, &gt;0 admin of that department); on the way out it
 * gets "user", "department" (with count and parents) and "admin_department". Department 0 is the
 * club itself (the root); a department's count is the members of it and its sub-departments;
 * parents run from the root down to the direct parent. Roles: 0 member, 1 admin, 2 super manager.
 * Changes to the club, its departments and other members need role 1 or 2.
 */
final class ClubRoutes {
    private final Store store;

    private ClubRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        ClubRoutes api = new ClubRoutes(store);
        r.get("clubs/my", api::myClubs);
        r.post("clubs", api::create);
        r.get("clubs/search", api::search);
        r.post("clubs/request_new_match", api::requestNewMatch);
        r.get("club/{club_id}", api::club);
        r.post("club/{club_id}", api::update);
        r.post("club/{club_id}/icon", api::icon);
        r.post("club/{club_id}/join", api::join);
        r.post("club/{club_id}/leave", api::leave);
        r.get("club/{club_id}/members", api::members);
        r.post("club/{club_id}/members", api::addMember);
        r.patch("club/{club_id}/members", api::updateMember);
        r.delete("club/{club_id}/members", api::removeMember);
        r.post("club/{club_id}/members/role", api::role);
        r.get("club/{club_id}/members/{user_id}", api::member);
        r.post("club/{club_id}/batch_get_members", api::batchMembers);
        r.get("club/{club_id}/search_members", api::searchMembers);
        r.get("club/{club_id}/admins", api::admins);
        r.get("club/{club_id}/departments", api::departments);
        r.post("club/{club_id}/departments", api::createDepartment);
        r.get("club/{club_id}/departments/{department_id}", api::department);
        r.patch("club/{club_id}/departments/{department_id}", api::renameDepartment);
        r.delete("club/{club_id}/departments/{department_id}", api::deleteDepartment);
        r.get("common/cities", api::cities);
        r.get("common/industries", api::industries);
        r.post("common/request_sms_code", api::requestSms);
        r.post("common/verify_sms_code", api::verifySms);
    }

    // ---- clubs ----

    private Object myClubs(Req req) {
        Person p = store.me(req);
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("clubs");
        for (Map.Entry<Integer, ObjectNode> club : store.clubs.entrySet()) {
            Map<String, ObjectNode> members = store.members.get(club.getKey());
            if (members != null && members.containsKey(p.id())) {
                list.add(club.getValue());
            }
        }
        return node;
    }

    /** The body is a ClubBean; the caller becomes its super manager and its first member. */
    private Object create(Req req) {
        Person p = store.me(req);
        ObjectNode body = req.jsonObject();
        String name = body.path("name").asText("").trim();
        if (name.isEmpty()) {
            throw ApiError.badRequest("bad_request", "请填写团队名称");
        }
        int id = Integer.parseInt(store.newId());
        String now = Store.rfc3339(System.currentTimeMillis());
        ObjectNode club = Store.MAPPER.createObjectNode();
        club.put("id", id);
        club.put("public_id", 100000 + id);
        club.put("create_time", now);
        club.put("authorized", false);
        club.put("state", true);
        club.put("common_byte", 0);
        club.put("sort_num", 0);
        club.put("short_url", "");
        club.put("vip_level", "FREE");
        club.put("vip_start", "");
        club.put("vip_end", "");
        club.set("open_rankings", RankRoutes.openRankings());
        ObjectNode icon = club.putObject("icon");
        icon.put("url", "");
        icon.putArray("sizes");
        club.put("display_member_mobile", false);
        club.put("display_member_email", true);
        takeClubFields(club, body);
        club.put("name", name);
        club.set("user", p.user);
        store.clubs.put(id, club);
        store.departments.put(id, new LinkedHashMap<Integer, ObjectNode>());
        store.members.put(id, new LinkedHashMap<String, ObjectNode>());
        ObjectNode m = newMember(id, p, p.user.path("name").asText(""), body.path("mobile").asText(""),
                body.path("email").asText(""), 0);
        m.put("role", 2);
        m.put("admin_dept_id", 0);
        countMembers(id);
        return club;
    }

    private static final String[] CLUB_FIELDS = {"name", "organization_name", "description", "industry_id",
            "city_code", "scale", "verify_code", "open_type", "mobile", "email", "position",
            "display_member_mobile", "display_member_email", "new_member_alert", "invite_qrcode_type",
            "open_rankings"};

    private static void takeClubFields(ObjectNode club, JsonNode body) {
        for (String f : CLUB_FIELDS) {
            if (body.has(f) && !body.get(f).isNull()) {
                club.set(f, body.get(f));
            }
        }
    }

    /** ?id= a public id, or ?keyword=&amp;limit=&amp;offset= (the public id first, then by name or organisation). */
    private Object search(Req req) {
        store.me(req);
        String id = req.str("id");
        String keyword = req.str("keyword");
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode club : store.clubs.values()) {
            String publicId = club.path("public_id").asText();
            if (id != null) {
                if (publicId.equals(id.trim())) {
                    found.add(club);
                }
            } else if (keyword != null && !keyword.trim().isEmpty()) {
                String k = keyword.trim();
                if (publicId.equals(k)) {
                    found.add(0, club);
                } else if (club.path("name").asText("").contains(k)
                        || club.path("organization_name").asText("").contains(k)) {
                    found.add(club);
                }
            }
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.putArray("clubs").addAll(page(found, req));
        return node;
    }

    /** ?club_id: a member asks the club's admins for a new match. */
    private Object requestNewMatch(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        memberOf(clubId, p);
        List<ObjectNode> list = store.matchRequests.get(clubId);
        if (list == null) {
            list = new ArrayList<>();
            store.matchRequests.put(clubId, list);
        }
        ObjectNode r = Store.MAPPER.createObjectNode();
        r.put("user_id", p.id());
        r.put("time", Store.rfc3339(System.currentTimeMillis()));
        list.add(r);
        return Store.ok();
    }

    private Object club(Req req) {
        store.me(req);
        return club(req.intValue("club_id", 0));
    }

    private Object update(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        ObjectNode club = club(clubId);
        admin(clubId, p);
        ObjectNode body = req.jsonObject();
        if (body.has("name") && body.path("name").asText("").trim().isEmpty()) {
            throw ApiError.badRequest("bad_request", "请填写团队名称");
        }
        takeClubFields(club, body);
        return club;
    }

    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Multipart "icon": the new club icon (the file is kept by name and size only). */
    private Object icon(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        ObjectNode club = club(clubId);
        admin(clubId, p);
        Matcher m = FILE_NAME.matcher(new String(req.body, StandardCharsets.ISO_8859_1));
        if (!m.find() || req.body.length == 0) {
            throw ApiError.badRequest("bad_request", "缺少图片");
        }
        String path = "/club/icon/" + clubId + "_" + store.newId() + "_" + m.group(1);
        ObjectNode icon = Store.MAPPER.createObjectNode();
        icon.put("url", "file://stub-server");
        ArrayNode sizes = icon.putArray("sizes");
        sizes.add(path);
        sizes.add(path + "_48");
        sizes.add(path + "_100");
        club.set("icon", icon);
        return icon;
    }

    // ---- joining and leaving ----

    /** Body {department_id, email, mobile, name, verify_code}. */
    private Object join(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        ObjectNode club = club(clubId);
        if (store.members.get(clubId).containsKey(p.id())) {
            throw ApiError.badRequest("already_member", "您已经是该团队成员");
        }
        if (club.path("open_type").asInt(0) == 3) {
            throw new ApiError(403, "club_closed", "该团队暂不接受新成员加入");
        }
        String code = club.path("verify_code").asText("");
        if (!code.isEmpty() && !code.equals(req.str("verify_code"))) {
            throw new ApiError(403, "wrong_verify_code", "团队口令错误");
        }
        String name = req.str("name");
        if (name == null || name.trim().isEmpty()) {
            throw ApiError.badRequest("bad_request", "请填写真实姓名");
        }
        int dept = Math.max(0, req.intValue("department_id", 0));
        department(clubId, dept);
        newMember(clubId, p, name.trim(), nullToEmpty(req.str("mobile")), nullToEmpty(req.str("email")), dept);
        countMembers(clubId);
        return Store.ok();
    }

    private Object leave(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        ObjectNode m = memberOf(clubId, p);
        if (m.path("role").asInt() == 2) {
            throw ApiError.badRequest("super_manager", "超级管理员不能退出团队");
        }
        dropMember(clubId, p.id());
        return Store.ok();
    }

    // ---- members ----

    /** ?department_id&amp;include_subdept&amp;limit&amp;offset: the sub-departments and the members. */
    private Object members(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        memberOf(clubId, p);
        int dept = Math.max(0, req.intValue("department_id", 0));
        department(clubId, dept);
        boolean sub = "true".equals(req.str("include_subdept"));
        Set<Integer> depts = sub ? subtree(clubId, dept) : Collections.singleton(dept);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode m : store.members.get(clubId).values()) {
            if (depts.contains(m.path("department_id").asInt())) {
                found.add(m);
            }
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode ds = node.putArray("departments");
        for (ObjectNode d : store.departments.get(clubId).values()) {
            if (d.path("parent_id").asInt() == dept) {
                ds.add(deptOut(store, clubId, d.path("id").asInt()));
            }
        }
        ArrayNode ms = node.putArray("members");
        for (ObjectNode m : page(found, req)) {
            ms.add(memberOut(store, clubId, m));
        }
        return node;
    }

    /** Body {department_id, user_id}: puts a member into a department. */
    private Object addMember(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        admin(clubId, p);
        ObjectNode m = memberOf(clubId, store.person(req.need("user_id")));
        int dept = Math.max(0, req.intValue("department_id", 0));
        department(clubId, dept);
        m.put("department_id", dept);
        touch(m);
        return Store.ok();
    }

    /**
     * Body: a MemberBean with user_id. Anyone may change their own name, mobile, email and the
     * chat/PK flags; an admin may also change another member's and the department and role (0 or
     * 1; a member made admin here administers their department).
     */
    private Object updateMember(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        ObjectNode me = memberOf(clubId, p);
        ObjectNode body = req.jsonObject();
        String userId = body.path("user_id").asText(p.id());
        ObjectNode m = memberOf(clubId, store.person(userId));
        boolean isAdmin = me.path("role").asInt() >= 1;
        if (!userId.equals(p.id()) && !isAdmin) {
            throw new ApiError(403, "permission_denied", "只有管理员可以修改其他成员");
        }
        if (body.has("name")) {
            if (body.path("name").asText("").trim().isEmpty()) {
                throw ApiError.badRequest("bad_request", "请填写姓名");
            }
            m.put("name", body.path("name").asText().trim());
        }
        for (String f : new String[]{"mobile", "email"}) {
            if (body.has(f)) {
                m.put(f, body.get(f).isNull() ? "" : body.get(f).asText());
            }
        }
        for (String f : new String[]{"accept_pk", "accept_private_msg"}) {
            if (body.has(f)) {
                m.put(f, body.get(f).asBoolean());
            }
        }
        if (isAdmin && body.has("department_id")) {
            int dept = Math.max(0, body.path("department_id").asInt());
            department(clubId, dept);
            m.put("department_id", dept);
        }
        int oldRole = m.path("role").asInt();
        if (isAdmin && body.has("role") && m.path("role").asInt() != 2) {
            int role = body.path("role").asInt();
            if (role == 1 && m.path("role").asInt() != 1) {
                m.put("role", 1);
                m.put("admin_dept_id", m.path("department_id").asInt());
            } else if (role == 0) {
                m.put("role", 0);
                m.put("admin_dept_id", -1);
            }
        }
        touch(m);
        if (m.path("role").asInt() != oldRole) {
            tell("role_change", clubId, m);
        }
        return memberOut(store, clubId, m);
    }

    /** Body {user_id}: an admin removes a member (never the super manager); their app hears of it. */
    private Object removeMember(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        admin(clubId, p);
        String userId = req.need("user_id");
        ObjectNode m = memberOf(clubId, store.person(userId));
        if (m.path("role").asInt() == 2) {
            throw new ApiError(403, "permission_denied", "不能移除超级管理员");
        }
        dropMember(clubId, userId);
        tell("kickout", clubId, m);
        return Store.ok();
    }

    /** Body RoleBean {action add|remove, role admin, user_id or user_ids, department_id (-1: the team)}. */
    private Object role(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        admin(clubId, p);
        ObjectNode body = req.jsonObject();
        String action = body.path("action").asText("");
        if (!"add".equals(action) && !"remove".equals(action)) {
            throw ApiError.badRequest("bad_request", "action 应为 add 或 remove");
        }
        int dept = body.path("department_id").asInt(-1);
        if (dept > 0) {
            department(clubId, dept);
        }
        List<String> ids = new ArrayList<>();
        if (body.hasNonNull("user_id")) {
            ids.add(body.get("user_id").asText());
        }
        for (JsonNode id : body.path("user_ids")) {
            ids.add(id.asText());
        }
        if (ids.isEmpty()) {
            throw ApiError.badRequest("bad_request", "缺少参数 user_id");
        }
        for (String id : ids) {
            ObjectNode m = memberOf(clubId, store.person(id));
            if (m.path("role").asInt() == 2) {
                continue;
            }
            m.put("role", "add".equals(action) ? 1 : 0);
            m.put("admin_dept_id", "add".equals(action) ? Math.max(0, dept) : -1);
            touch(m);
            tell("role_change", clubId, m);
        }
        return Store.ok();
    }

    private Object member(Req req) {
        store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        return memberOut(store, clubId, memberOf(clubId, store.person(req.str("user_id"))));
    }

    /** Body {user_ids}: those of them who are members. */
    private Object batchMembers(Req req) {
        store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode ms = node.putArray("members");
        for (JsonNode id : req.json().path("user_ids")) {
            ObjectNode m = store.members.get(clubId).get(id.asText());
            if (m != null) {
                ms.add(memberOut(store, clubId, m));
            }
        }
        return node;
    }

    /** ?keyword[&amp;limit&amp;offset]: members by name, mobile, email or nick; departments by name. */
    private Object searchMembers(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        memberOf(clubId, p);
        String k = nullToEmpty(req.str("keyword")).trim();
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode m : store.members.get(clubId).values()) {
            JsonNode u = store.person(m.path("user_id").asText()).user;
            if (!k.isEmpty() && (m.path("name").asText("").contains(k) || m.path("mobile").asText("").contains(k)
                    || m.path("email").asText("").contains(k) || u.path("nick").asText("").contains(k))) {
                found.add(m);
            }
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode ds = node.putArray("departments");
        for (ObjectNode d : store.departments.get(clubId).values()) {
            if (!k.isEmpty() && d.path("name").asText("").contains(k)) {
                ds.add(deptOut(store, clubId, d.path("id").asInt()));
            }
        }
        ArrayNode ms = node.putArray("members");
        for (ObjectNode m : page(found, req)) {
            ms.add(memberOut(store, clubId, m));
        }
        return node;
    }

    /** ?limit&amp;offset: the super manager, the team admins, then the department admins. */
    private Object admins(Req req) {
        store.me(req);
        final int clubId = req.intValue("club_id", 0);
        club(clubId);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode m : store.members.get(clubId).values()) {
            if (m.path("role").asInt() >= 1) {
                found.add(m);
            }
        }
        Collections.sort(found, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return rank(a) - rank(b);
            }

            private int rank(ObjectNode m) {
                return m.path("role").asInt() == 2 ? 0 : m.path("admin_dept_id").asInt() > 0 ? 2 : 1;
            }
        });
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("admins");
        for (ObjectNode m : page(found, req)) {
            list.add(memberOut(store, clubId, m));
        }
        return node;
    }

    // ---- departments ----

    /** ?department_id&amp;include_subdept=true|false: the children, or every department below. */
    private Object departments(Req req) {
        store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        int dept = Math.max(0, req.intValue("department_id", 0));
        department(clubId, dept);
        boolean sub = "true".equals(req.str("include_subdept"));
        Set<Integer> below = subtree(clubId, dept);
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode ds = node.putArray("departments");
        for (ObjectNode d : store.departments.get(clubId).values()) {
            int id = d.path("id").asInt();
            if (sub ? below.contains(id) && id != dept : d.path("parent_id").asInt() == dept) {
                ds.add(deptOut(store, clubId, id));
            }
        }
        return node;
    }

    /** Body {name, parent_id}. */
    private Object createDepartment(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        admin(clubId, p);
        String name = nullToEmpty(req.str("name")).trim();
        if (name.isEmpty()) {
            throw ApiError.badRequest("bad_request", "请填写部门名称");
        }
        int parent = Math.max(0, req.intValue("parent_id", 0));
        department(clubId, parent);
        for (ObjectNode d : store.departments.get(clubId).values()) {
            if (d.path("parent_id").asInt() == parent && d.path("name").asText().equals(name)) {
                throw ApiError.badRequest("department_exists", "该部门已存在");
            }
        }
        int id = Integer.parseInt(store.newId());
        ObjectNode d = Store.MAPPER.createObjectNode();
        d.put("id", id);
        d.put("club_id", clubId);
        d.put("name", name);
        d.put("parent_id", parent);
        d.put("create_time", Store.rfc3339(System.currentTimeMillis()));
        store.departments.get(clubId).put(id, d);
        return deptOut(store, clubId, id);
    }

    private Object department(Req req) {
        store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        int dept = req.intValue("department_id", 0);
        department(clubId, dept);
        return deptOut(store, clubId, dept);
    }

    /** Body {name}. */
    private Object renameDepartment(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        admin(clubId, p);
        int dept = req.intValue("department_id", 0);
        String name = nullToEmpty(req.str("name")).trim();
        if (dept == 0) {
            throw ApiError.badRequest("bad_request", "不能修改根部门");
        }
        if (name.isEmpty()) {
            throw ApiError.badRequest("bad_request", "请填写部门名称");
        }
        department(clubId, dept).put("name", name);
        return deptOut(store, clubId, dept);
    }

    /** Only an empty department (no members, no sub-departments) can go. */
    private Object deleteDepartment(Req req) {
        Person p = store.me(req);
        int clubId = req.intValue("club_id", 0);
        club(clubId);
        admin(clubId, p);
        int dept = req.intValue("department_id", 0);
        if (dept == 0) {
            throw ApiError.badRequest("bad_request", "不能删除根部门");
        }
        department(clubId, dept);
        if (subtree(clubId, dept).size() > 1 || count(store, clubId, dept) > 0) {
            throw ApiError.badRequest("department_not_empty", "部门下还有成员或子部门，不能删除");
        }
        store.departments.get(clubId).remove(dept);
        return Store.ok();
    }

    // ---- common: cities, industries, SMS ----

    private static final String[][] PROVINCES = {
            {"110000", "北京市"}, {"310000", "上海市"}, {"440000", "广东省"}, {"330000", "浙江省"}};
    private static final String[][][] CITIES = {
            {{"110100", "北京市"}},
            {{"310100", "上海市"}},
            {{"440100", "广州市"}, {"440300", "深圳市"}, {"440600", "佛山市"}},
            {{"330100", "杭州市"}, {"330200", "宁波市"}}};

    private Object cities(Req req) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        ObjectNode provinces = node.putObject("provinces");
        ObjectNode cities = node.putObject("cities");
        for (int i = 0; i < PROVINCES.length; i++) {
            provinces.put(PROVINCES[i][0], PROVINCES[i][1]);
            ArrayNode list = cities.putArray(PROVINCES[i][0]);
            for (String[] c : CITIES[i]) {
                ObjectNode city = list.addObject();
                city.put("id", c[0]);
                city.put("name", c[1]);
            }
        }
        return node;
    }

    /** {id, name, children}: two levels. */
    private static final Object[][] INDUSTRIES = {
            {1, "互联网/IT", new Object[][]{{11, "软件"}, {12, "电子商务"}}},
            {2, "金融", new Object[][]{{21, "银行"}, {22, "保险"}}},
            {3, "教育", new Object[][]{{31, "学校"}, {32, "培训"}}},
            {4, "政府/事业单位", new Object[][]{}}};

    private Object industries(Req req) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        ArrayNode list = node.putArray("industries");
        for (Object[] top : INDUSTRIES) {
            ObjectNode t = list.addObject();
            t.put("id", (Integer) top[0]);
            t.put("name", (String) top[1]);
            t.put("parent_id", 0);
            ArrayNode children = t.putArray("children");
            for (Object[] c : (Object[][]) top[2]) {
                ObjectNode child = children.addObject();
                child.put("id", (Integer) c[0]);
                child.put("name", (String) c[1]);
                child.put("parent_id", (Integer) top[0]);
            }
        }
        return node;
    }

    /** Body {mobile}: sends a code ("[stub-server] SMS to ..."), as the sign-in service does. */
    private Object requestSms(Req req) {
        store.me(req);
        String mobile = req.need("mobile");
        Store.Sms s = new Store.Sms();
        s.code = store.newSmsCode();
        s.expires = System.currentTimeMillis() + Store.SMS_MS;
        store.sms.put("club:" + mobile, s);
        store.lastSms.put(mobile, s.code);
        System.out.println("[stub-server] SMS to +86 " + mobile + ": " + s.code);
        return Store.ok();
    }

    /** Body {mobile, code}: {"ok": true} once for the code last sent, else {"ok": false}. */
    private Object verifySms(Req req) {
        store.me(req);
        String mobile = req.need("mobile");
        Store.Sms s = store.sms.get("club:" + mobile);
        String code = req.str("code");
        boolean good = s != null && code != null && s.code.equals(code.trim())
                && s.expires >= System.currentTimeMillis();
        if (good) {
            store.sms.remove("club:" + mobile);
        }
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("ok", good);
        return node;
    }

    // ---- state ----

    private ObjectNode club(int clubId) {
        ObjectNode club = store.clubs.get(clubId);
        if (club == null) {
            throw ApiError.notFound("团队不存在");
        }
        return club;
    }

    private ObjectNode memberOf(int clubId, Person p) {
        Map<String, ObjectNode> members = store.members.get(clubId);
        ObjectNode m = members == null ? null : members.get(p.id());
        if (m == null) {
            throw new ApiError(403, "not_member", "不是该团队成员");
        }
        return m;
    }

    private void admin(int clubId, Person p) {
        if (memberOf(clubId, p).path("role").asInt() < 1) {
            throw new ApiError(403, "permission_denied", "只有管理员可以进行此操作");
        }
    }

    /** Department 0 is the root: a node with the club's name. */
    private ObjectNode department(int clubId, int dept) {
        if (dept == 0) {
            ObjectNode root = Store.MAPPER.createObjectNode();
            root.put("id", 0);
            root.put("club_id", clubId);
            root.put("name", club(clubId).path("name").asText(""));
            root.put("parent_id", 0);
            root.put("create_time", club(clubId).path("create_time").asText(""));
            return root;
        }
        Map<Integer, ObjectNode> depts = store.departments.get(clubId);
        ObjectNode d = depts == null ? null : depts.get(dept);
        if (d == null) {
            throw ApiError.notFound("部门不存在");
        }
        return d;
    }

    private ObjectNode newMember(int clubId, Person p, String name, String mobile, String email, int dept) {
        String now = Store.rfc3339(System.currentTimeMillis());
        ObjectNode m = Store.MAPPER.createObjectNode();
        m.put("club_id", clubId);
        m.put("user_id", p.id());
        m.put("name", name);
        m.put("mobile", mobile);
        m.put("email", email);
        m.put("department_id", dept);
        m.put("role", 0);
        m.put("admin_dept_id", -1);
        m.put("state", true);
        m.put("accept_pk", true);
        m.put("accept_private_msg", true);
        m.put("create_time", now);
        m.put("update_time", now);
        store.members.get(clubId).put(p.id(), m);
        return m;
    }

    /** Takes the member out; their current club falls back to none if it was this one. */
    private void dropMember(int clubId, String userId) {
        store.members.get(clubId).remove(userId);
        countMembers(clubId);
        Person p = store.person(userId);
        if (p.user.path("current_club_id").asInt() == clubId) {
            p.user.put("current_club_id", 0);
        }
    }

    /** Tells the member's app (IM pass-through, type 7) of a kick-out or a role change in this club. */
    private void tell(String event, int clubId, ObjectNode m) {
        ObjectNode data = Store.MAPPER.createObjectNode();
        data.put("event_name", event);
        data.put("club_id", clubId);
        data.put("club_name", club(clubId).path("name").asText());
        data.put("user_id", m.path("user_id").asText());
        data.put("new_role", m.path("role").asInt());
        data.put("department_id", m.path("department_id").asInt());
        store.im.transport(m.path("user_id").asText(), data);
    }

    private void countMembers(int clubId) {
        club(clubId).put("person_count", store.members.get(clubId).size());
    }

    private static void touch(ObjectNode m) {
        m.put("update_time", Store.rfc3339(System.currentTimeMillis()));
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    private static List<ObjectNode> page(List<ObjectNode> all, Req req) {
        int offset = Math.max(0, req.intValue("offset", 0));
        int limit = req.str("limit") == null ? all.size() : Math.max(0, req.intValue("limit", 0));
        return all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit));
    }

    // ---- what other routes may use ----

    /** The department and every department below it. */
    static Set<Integer> subtree(Store store, int clubId, int dept) {
        Set<Integer> ids = new HashSet<>();
        ids.add(dept);
        boolean grew = true;
        while (grew) {
            grew = false;
            for (ObjectNode d : store.departments.get(clubId).values()) {
                if (ids.contains(d.path("parent_id").asInt()) && ids.add(d.path("id").asInt())) {
                    grew = true;
                }
            }
        }
        return ids;
    }

    private Set<Integer> subtree(int clubId, int dept) {
        return subtree(store, clubId, dept);
    }

    /** Members of the department and its sub-departments. */
    static int count(Store store, int clubId, int dept) {
        Set<Integer> ids = subtree(store, clubId, dept);
        int n = 0;
        for (ObjectNode m : store.members.get(clubId).values()) {
            if (ids.contains(m.path("department_id").asInt())) {
                n++;
            }
        }
        return n;
    }

    /** DepartmentBean JSON: the stored fields, count and parents (root first). */
    static ObjectNode deptOut(Store store, int clubId, int dept) {
        ObjectNode d = new ClubRoutes(store).department(clubId, dept).deepCopy();
        d.put("count", count(store, clubId, dept));
        List<ObjectNode> parents = new ArrayList<>();
        int at = dept;
        while (at != 0) {
            at = store.departments.get(clubId).get(at).path("parent_id").asInt();
            ObjectNode parent = new ClubRoutes(store).department(clubId, at).deepCopy();
            parent.put("count", count(store, clubId, at));
            parents.add(0, parent);
        }
        d.putArray("parents").addAll(parents);
        return d;
    }

    /** MemberBean JSON: the stored member with user, department and admin_department. */
    static ObjectNode memberOut(Store store, int clubId, ObjectNode m) {
        ObjectNode out = m.deepCopy();
        int adminDept = out.path("admin_dept_id").asInt(-1);
        out.remove("admin_dept_id");
        out.set("user", store.person(m.path("user_id").asText()).user);
        out.set("department", deptOut(store, clubId, m.path("department_id").asInt()));
        ObjectNode admin = out.putObject("admin_department");
        if (m.path("role").asInt() == 1 && adminDept > 0 && store.departments.get(clubId).containsKey(adminDept)) {
            ObjectNode d = store.departments.get(clubId).get(adminDept);
            admin.put("name", d.path("name").asText());
            admin.put("parent_name", new ClubRoutes(store).department(clubId, d.path("parent_id").asInt())
                    .path("name").asText());
            admin.put("club_id", clubId);
        } else {
            admin.put("name", "");
            admin.put("parent_name", "");
            admin.put("club_id", 0);
        }
        return out;
    }
}
