package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Account;
import com.elmetra.clubx.stubserver.Store.Person;
import com.elmetra.clubx.stubserver.Store.Session;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Club API, auth/*: a club session (token + expiry) for a sign-in service token, token refresh,
 * logout and push-device registration (IAuthService, IUserService.registerDevice).
 */
final class AuthRoutes {
    private final Store store;

    private AuthRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        AuthRoutes api = new AuthRoutes(store);
        r.post("auth/login", api::login);
        r.get("auth/refresh_token", api::refresh);
        r.get("auth/logout", api::logout);
        r.post("auth/register_device", api::registerDevice);
    }

    /** {elmetra_token}: the first sign-in of an account creates its club user. */
    private Object login(Req req) {
        String token = req.need("elmetra_token");
        String accountId = store.accessTokens.get(token);
        if (accountId == null) {
            throw ApiError.badRequest("invalid_token", "账号登录凭证无效，请重新登录");
        }
        Person p = personOf(store.accounts.get(accountId));
        p.user.put("last_login", Store.rfc3339(System.currentTimeMillis()));
        return session(store.openSession(p));
    }

    private Object refresh(Req req) {
        Person p = store.me(req);
        store.sessions.remove(req.bearer());
        return session(store.openSession(p));
    }

    private Object logout(Req req) {
        store.me(req);
        store.sessions.remove(req.bearer());
        return Store.ok();
    }

    /** {push_platform, push_token}; one device per X-Unique-Id, a later call replaces it. */
    private Object registerDevice(Req req) {
        Person p = store.me(req);
        String uniqueId = req.header("X-Unique-Id");
        ObjectNode device = null;
        for (ObjectNode d : p.devices) {
            if (d.path("unique_id").asText("").equals(uniqueId == null ? "" : uniqueId)) {
                device = d;
            }
        }
        if (device == null) {
            device = Store.MAPPER.createObjectNode();
            device.put("id", store.newId());
            device.put("create_time", Store.rfc3339(System.currentTimeMillis()));
            device.put("unique_id", uniqueId == null ? "" : uniqueId);
            device.put("system", "android");
            device.put("type", "android");
            p.devices.add(device);
        }
        device.put("push_platform", req.str("push_platform"));
        device.put("push_token", req.str("push_token"));
        ObjectNode rep = device.deepCopy();
        rep.remove("push_token");
        return rep;
    }

    /** The club user of a sign-in account, created with the account's nick, phone and portrait. */
    private Person personOf(Account a) {
        for (Person p : store.people.values()) {
            if (a.id.equals(p.accountId)) {
                return p;
            }
        }
        Person p = new Person();
        p.accountId = a.id;
        ObjectNode u = Store.MAPPER.createObjectNode();
        long now = System.currentTimeMillis();
        u.put("id", store.newUserId());
        u.put("name", a.nick);
        u.put("nick", a.nick);
        u.put("mobile", a.mobile);
        u.put("email", a.email);
        u.put("gender", a.gender);
        u.put("height", 0);
        u.put("weight", 0);
        u.put("goal", 10000);
        ObjectNode avatar = u.putObject("avatar");
        avatar.put("url", a.portrait);
        avatar.putArray("sizes");
        u.put("current_club_id", 0);
        u.put("register_finished", false);
        u.put("dnd_enabled", false);
        u.put("dnd_start", 0);
        u.put("dnd_end", 0);
        u.put("state", true);
        u.put("app_installed", true);
        u.put("create_time", Store.rfc3339(now));
        u.put("update_time", Store.rfc3339(now));
        p.user = u;
        store.people.put(p.id(), p);
        return p;
    }

    private static ObjectNode session(Session s) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("token", s.token);
        node.put("expire", Store.utc(s.expires));
        return node;
    }
}
