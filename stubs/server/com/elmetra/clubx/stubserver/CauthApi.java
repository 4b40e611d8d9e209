package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Account;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The company sign-in/account service that com.elmetra.cauth talks to (rest/IAuthorization,
 * IRegist, IAccount, IForgetPassword; paths are the ones written there). Accounts sign up with a
 * phone number and an SMS code this service issues (the code is printed and kept for
 * ClubServer.lastSmsCode), sign in by password, by SMS code or by a social account, bind and unbind
 * social accounts and reset passwords. Answers are the SDK's envelopes: {status, description,
 * data} and the OAuth token JSON.
 */
final class CauthApi {
    private final Store store;

    private CauthApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        CauthApi api = new CauthApi(store);
        r.post("oauth/token", api::token);
        r.post("oauth/token/external", api::tokenExternal);
        r.get("regist/bind_check", api::bindCheck);
        r.post("regist/sms", api::registSms);
        r.post("regist/sms/verify", api::registSmsVerify);
        r.post("regist", api::regist);
        r.get("regist/nick_check", api::nickCheck);
        r.post("regist/mobile_login", api::mobileLogin);
        r.get("regist/external_bind", api::externalBind);
        r.post("account/bind", api::bind);
        r.get("account/bind", api::bindInfo);
        r.post("account/unbind", api::unbind);
        r.post("account/mobile/sms", api::mobileSms);
        r.post("account/mobile", api::updateMobile);
        r.post("account/mobile/check", api::bindCheck);
        r.get("geetest/preprocess", api::geetestPreprocess);
        r.post("geetest/validate", api::geetestValidate);
        r.post("password/forget/sms", api::forgetSms);
        r.post("password/forget/verify", api::forgetVerify);
        r.post("password/forget/reset", api::forgetReset);
        r.post("password/change", api::changePassword);
    }

    // ---- tokens ----

    /** Password grant (account = phone or e-mail) and refresh grant. Wrong password: HTTP 400. */
    private Object token(Req req) {
        String grant = req.str("grant_type");
        Account a;
        if ("refresh_token".equals(grant)) {
            String id = store.refreshTokens.remove(String.valueOf(req.str("refresh_token")));
            a = id == null ? null : store.accounts.get(id);
            if (a == null) {
                return tokenError(400, "refresh_token 无效");
            }
        } else if ("password".equals(grant)) {
            a = byLogin(req.str("email"));
            if (a == null || a.password == null || !a.password.equals(req.str("password"))) {
                return tokenError(400, "账号或密码错误");
            }
        } else {
            return tokenError(400, "不支持的 grant_type: " + grant);
        }
        return issue(a, false);
    }

    /** Sign-in with a social account; an unknown one gets a new account bound to it. */
    private Object tokenExternal(Req req) {
        String source = req.need("source");
        String externalId = req.need("external_user_id");
        String token = req.need("token");
        String owner = store.socialTokens.get(source + ":" + token);
        if (owner != null && !owner.equals(externalId)) {
            return tokenError(400, "第三方授权无效");
        }
        store.socialTokens.put(source + ":" + token, externalId);
        Account a = byExternal(source, externalId);
        boolean created = false;
        if (a == null) {
            a = newAccount(null, null, null, null, req.str("nick"));
            a.portrait = nullToEmpty(req.str("portrait"));
            a.gender = "2".equals(req.str("gender")) || "f".equals(req.str("gender")) ? "f" : "m";
            a.externals.put(source, externalId);
            created = true;
        }
        return issue(a, created);
    }

    private ObjectNode issue(Account a, boolean created) {
        String access = store.newToken();
        String refresh = store.newToken();
        store.accessTokens.put(access, a.id);
        store.refreshTokens.put(refresh, a.id);
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("access_token", access);
        node.put("refresh_token", refresh);
        node.put("user_id", a.id);
        node.put("status", "ok");
        node.put("error_code", 0);
        node.put("description", "");
        node.put("new_created", created);
        return node;
    }

    private Router.Reply tokenError(int status, String description) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("status", "error");
        node.put("error_code", 3003);
        node.put("description", description);
        return new Router.Reply(status, node);
    }

    // ---- sign-up ----

    /** Is this phone ("addressbook") or social account bound to an account? */
    private Object bindCheck(Req req) {
        String externalId = req.need("external_id");
        String source = req.str("source");
        Account a = source == null || "addressbook".equals(source)
                ? byMobile(externalId) : byExternal(source, externalId);
        ObjectNode data = Store.MAPPER.createObjectNode();
        data.put("has_bind", a != null);
        data.put("bind_user_id", a == null ? "" : a.id);
        return ok(data, "");
    }

    private Object registSms(Req req) {
        sendSms("regist", req.str("area_code"), req.need("mobile"));
        return ok(null, "验证码已发送");
    }

    private Object registSmsVerify(Req req) {
        if (!checkSms("regist", req.need("mobile"), req.str("code"), false)) {
            return fail("验证码错误，请重新获取");
        }
        return ok(null, "");
    }

    /** Phone sign-up: the phone number comes in "email", checked against its SMS code. */
    private Object regist(Req req) {
        String mobile = req.need("email");
        String password = req.str("password");
        String nick = req.str("nick");
        if (byMobile(mobile) != null) {
            return fail("该手机号已注册，请直接登录");
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            return fail("密码长度应为6到20位");
        }
        if (nick != null && !nick.isEmpty() && byNick(nick) != null) {
            return fail("昵称已被使用");
        }
        if (!checkSms("regist", mobile, req.str("verifyCode"), true)) {
            return fail("验证码错误，请重新获取");
        }
        Account a = newAccount(mobile, req.str("area_code"), null, password, nick);
        a.portrait = nullToEmpty(req.str("portrait"));
        ObjectNode data = Store.MAPPER.createObjectNode();
        data.put("user_id", a.id);
        return ok(data, "注册成功");
    }

    /** data 0: the nick is free; 1: taken. */
    private Object nickCheck(Req req) {
        return ok(byNick(req.need("keyword")) == null ? 0 : 1, "");
    }

    /** Sign-in by phone and SMS code; an unknown phone gets a new account. */
    private Object mobileLogin(Req req) {
        String mobile = req.need("mobile");
        if (!checkSms("regist", mobile, req.str("code"), true)) {
            return fail("验证码错误，请重新获取");
        }
        Account a = byMobile(mobile);
        if (a == null) {
            a = newAccount(mobile, req.str("area_code"), null, null, null);
        }
        ObjectNode data = Store.MAPPER.createObjectNode();
        data.put("access_token", issue(a, false).get("access_token").asText());
        return ok(data, "");
    }

    private Object externalBind(Req req) {
        ObjectNode data = Store.MAPPER.createObjectNode();
        data.put("has_bind", byExternal(req.need("source"), req.need("external_id")) != null);
        return ok(data, "");
    }

    // ---- the signed-in account ----

    /** data.code 10001 = bound; 10002 = that social account belongs to another account. */
    private Object bind(Req req) {
        Account me = me(req);
        String source = req.need("source");
        String externalId = req.need("external_user_id");
        Account other = byExternal(source, externalId);
        if (other != null && other != me) {
            return ok(code(10002), "该第三方账号已绑定其他账号");
        }
        String token = req.str("token");
        if (token != null && !token.isEmpty()) {
            store.socialTokens.put(source + ":" + token, externalId);
        }
        me.externals.put(source, externalId);
        return ok(code(10001), "绑定成功");
    }

    private Object bindInfo(Req req) {
        Account me = me(req);
        ObjectNode data = Store.MAPPER.createObjectNode();
        data.put("mobilenumber", me.mobile);
        data.put("email", me.email);
        ArrayNode list = data.putArray("external_accounts");
        for (String source : me.externals.keySet()) {
            list.addObject().put("source", source);
        }
        return ok(data, "");
    }

    /** data.code 10001 = unbound; 10003 = not bound; 10004 = it is the only way to sign in. */
    private Object unbind(Req req) {
        Account me = me(req);
        String source = req.need("source");
        if (!me.externals.containsKey(source)) {
            return ok(code(10003), "未绑定该账号");
        }
        if (me.mobile == null && me.externals.size() == 1) {
            return ok(code(10004), "这是唯一的登录方式，请先绑定手机号");
        }
        me.externals.remove(source);
        return ok(code(10001), "解绑成功");
    }

    private Object mobileSms(Req req) {
        Account me = me(req);
        String mobile = req.need("mobile");
        Account other = byMobile(mobile);
        if (other != null && other != me) {
            return fail("该手机号已绑定其他账号");
        }
        sendSms("bind", req.str("areaCode"), mobile);
        return ok(null, "验证码已发送");
    }

    /** Binds or changes the account's phone (code from account/mobile/sms); sets the password if given. */
    private Object updateMobile(Req req) {
        Account me = me(req);
        String mobile = req.need("mobile");
        Account other = byMobile(mobile);
        if (other != null && other != me) {
            return ok(code(10002), "该手机号已绑定其他账号");
        }
        if (!checkSms("bind", mobile, req.str("code"), true)) {
            return ok(code(10005), "验证码错误，请重新获取");
        }
        me.mobile = mobile;
        me.areaCode = req.str("area_code") == null ? me.areaCode : req.str("area_code");
        String password = req.str("password");
        if (password != null && !password.isEmpty()) {
            me.password = password;
        }
        return ok(code(10001), "绑定成功");
    }

    // ---- Geetest (the captcha service, as the app calls it) ----

    private Object geetestPreprocess(Req req) {
        String challenge = store.newToken();
        store.challenges.put(challenge, nullToEmpty(req.str("user_id")));
        ObjectNode data = Store.MAPPER.createObjectNode();
        data.put("challenge", challenge);
        data.put("gt", "clubx-standin-gt");
        data.put("new_captcha", 1L);
        data.put("success", 1L);
        return ok(data, "");
    }

    /** Success when the challenge was handed out here and not used yet, and a validate string came back. */
    private Object geetestValidate(Req req) {
        String challenge = req.str("geetest_challenge");
        String validate = req.str("geetest_validate");
        // In this stub, any non-empty validate string counts as a pass for a challenge handed out
        // here and not yet used; the real Geetest check verifies the validate value itself, not
        // only that one came back.
        boolean success = challenge != null && store.challenges.remove(challenge) != null
                && validate != null && !validate.isEmpty();
        ObjectNode data = Store.MAPPER.createObjectNode();
        data.put("success", success);
        return ok(data, "");
    }

    // ---- passwords ----

    private Object forgetSms(Req req) {
        String mobile = req.need("mobile");
        Account a = byMobile(mobile);
        if (a == null) {
            return fail("该手机号尚未注册");
        }
        sendSms("forget", a.areaCode, mobile);
        return ok(null, "验证码已发送");
    }

    private Object forgetVerify(Req req) {
        if (!checkSms("forget", req.need("mobile"), req.str("code"), false)) {
            return fail("验证码错误，请重新获取");
        }
        return ok(null, "");
    }

    private Object forgetReset(Req req) {
        String mobile = req.need("mobile");
        String password = req.str("password");
        Account a = byMobile(mobile);
        if (a == null) {
            return fail("该手机号尚未注册");
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            return fail("密码长度应为6到20位");
        }
        if (!checkSms("forget", mobile, req.str("code"), true)) {
            return fail("验证码错误，请重新获取");
        }
        a.password = password;
        return ok(null, "密码已重置");
    }

    private Object changePassword(Req req) {
        Account a = byLogin(req.str("username"));
        String password = req.str("new_password");
        if (a == null || a.password == null || !a.password.equals(req.str("old_password"))) {
            return fail("原密码错误");
        }
        if (password == null || password.length() < 6 || password.length() > 20) {
            return fail("密码长度应为6到20位");
        }
        a.password = password;
        return ok(null, "密码已修改");
    }

    // ---- helpers ----

    /** The account of the request's cauth access token, or 401. */
    private Account me(Req req) {
        String token = req.bearer();
        String id = token == null ? null : store.accessTokens.get(token);
        if (id == null) {
            throw new ApiError(401, "unauthorized", "登录凭证无效");
        }
        return store.accounts.get(id);
    }

    private Account newAccount(String mobile, String areaCode, String email, String password, String nick) {
        Account a = new Account();
        a.id = store.newId();
        a.mobile = mobile;
        if (areaCode != null && !areaCode.isEmpty()) {
            a.areaCode = areaCode;
        }
        a.email = email;
        a.password = password;
        String base = nick == null || nick.trim().isEmpty() ? "用户" + a.id : nick.trim();
        String name = base;
        for (int i = 2; byNick(name) != null; i++) {
            name = base + i;
        }
        a.nick = name;
        store.accounts.put(a.id, a);
        return a;
    }

    private void sendSms(String purpose, String areaCode, String mobile) {
        Store.Sms s = new Store.Sms();
        s.code = store.newSmsCode();
        s.expires = System.currentTimeMillis() + Store.SMS_MS;
        store.sms.put(purpose + ":" + mobile, s);
        store.lastSms.put(mobile, s.code);
        // In this stub the code is only printed to standard output and saved for lookup, and no
        // text message is sent, unlike a real SMS sign-up service, which delivers the code to the
        // phone.
        System.out.println("[stub-server] SMS to +" + (areaCode == null ? "86" : areaCode) + " " + mobile
                + ": " + s.code);
    }

    private boolean checkSms(String purpose, String mobile, String code, boolean consume) {
        Store.Sms s = store.sms.get(purpose + ":" + mobile);
        boolean good = s != null && code != null && s.code.equals(code.trim())
                && s.expires >= System.currentTimeMillis();
        if (good && consume) {
            store.sms.remove(purpose + ":" + mobile);
        }
        return good;
    }

    private Account byLogin(String name) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        for (Account a : store.accounts.values()) {
            if (name.trim().equals(a.mobile) || name.trim().equalsIgnoreCase(String.valueOf(a.email))) {
                return a;
            }
        }
        return null;
    }

    private Account byMobile(String mobile) {
        for (Account a : store.accounts.values()) {
            if (mobile != null && mobile.trim().equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    private Account byNick(String nick) {
        for (Account a : store.accounts.values()) {
            if (nick.equals(a.nick)) {
                return a;
            }
        }
        return null;
    }

    private Account byExternal(String source, String externalId) {
        for (Account a : store.accounts.values()) {
            if (externalId.equals(a.externals.get(source))) {
                return a;
            }
        }
        return null;
    }

    private static ObjectNode ok(Object data, String description) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("status", "ok");
        node.put("description", description);
        node.set("data", data == null ? null : Store.MAPPER.valueToTree(data));
        return node;
    }

    private static ObjectNode fail(String description) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("status", "error");
        node.put("description", description);
        return node;
    }

    private static JsonNode code(int code) {
        return Store.MAPPER.createObjectNode().put("code", code);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
