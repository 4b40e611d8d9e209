package com.elmetra.clubx.stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * The WeChat, QQ and Weibo hosts the app asks for a token and a user's profile (IExInfo through
 * BaseExClient): sns/oauth2/access_token and sns/userinfo (api.weixin.qq.com),
 * user/get_user_info (graph.qq.com), 2/users/show.json (api.weibo.com). A stand-in social account
 * is named by its openid/uid; its profile is made on first sight. A WeChat code names the WeChat
 * user (openid "wx_" + code). An access token belongs to the one openid it was first seen or
 * issued with; using it for another is refused as the real hosts do.
 */
final class SocialApi {
    private final Store store;

    private SocialApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        SocialApi api = new SocialApi(store);
        r.get("sns/oauth2/access_token", api::wxToken);
        r.get("sns/userinfo", api::wxUser);
        r.get("user/get_user_info", api::qqUser);
        r.get("2/users/show.json", api::weiboUser);
    }

    private Object wxToken(Req req) {
        String code = req.str("code");
        if (code == null || code.isEmpty() || !"authorization_code".equals(req.str("grant_type"))) {
            return wxError(40029, "invalid code");
        }
        String openid = "wx_" + code;
        String token = store.newToken();
        store.socialTokens.put("wx:" + token, openid);
        profile("wx", openid, "微信用户");
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("access_token", token);
        node.put("expires_in", 7200);
        node.put("refresh_token", store.newToken());
        node.put("openid", openid);
        node.put("scope", "snsapi_userinfo");
        return node;
    }

    private Object wxUser(Req req) {
        String openid = req.str("openid");
        if (openid == null || !openid.equals(store.socialTokens.get("wx:" + req.str("access_token")))) {
            return wxError(40001, "invalid credential, access_token is invalid or not latest");
        }
        ObjectNode p = profile("wx", openid, "微信用户");
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("openid", openid);
        node.put("nickname", p.get("nickname").asText());
        node.put("sex", "f".equals(p.get("gender").asText()) ? "2" : "1");
        node.put("headimgurl", p.get("avatar").asText());
        return node;
    }

    private Object qqUser(Req req) {
        String openid = req.str("openid");
        if (openid == null || openid.isEmpty() || !owns("qq2", req.str("access_token"), openid)) {
            ObjectNode node = Store.MAPPER.createObjectNode();
            node.put("ret", 100016);
            node.put("msg", "access token check failed");
            return node;
        }
        ObjectNode p = profile("qq2", openid, "QQ用户");
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("ret", 0);
        node.put("msg", "");
        node.put("nickname", p.get("nickname").asText());
        node.put("gender", "f".equals(p.get("gender").asText()) ? "女" : "男");
        node.put("figureurl_qq_1", p.get("avatar").asText());
        return node;
    }

    private Object weiboUser(Req req) {
        String uid = req.str("uid");
        if (uid == null || uid.isEmpty() || !owns("sina", req.str("access_token"), uid)) {
            throw new ApiError(401, "invalid_access_token", "invalid_access_token");
        }
        ObjectNode p = profile("sina", uid, "微博用户");
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("id", uid);
        node.put("screen_name", p.get("nickname").asText());
        node.put("gender", p.get("gender").asText());
        node.put("profile_image_url", p.get("avatar").asText());
        return node;
    }

    /** A token seen for the first time is taken as this openid's; afterwards it must match. */
    private boolean owns(String source, String token, String openid) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        String owner = store.socialTokens.get(source + ":" + token);
        if (owner == null) {
            store.socialTokens.put(source + ":" + token, openid);
            return true;
        }
        return owner.equals(openid);
    }

    private ObjectNode profile(String source, String openid, String prefix) {
        ObjectNode p = store.socialProfiles.get(source + ":" + openid);
        if (p == null) {
            p = Store.MAPPER.createObjectNode();
            String tail = openid.length() > 4 ? openid.substring(openid.length() - 4) : openid;
            p.put("nickname", prefix + tail);
            p.put("gender", "m");
            p.put("avatar", "");
            store.socialProfiles.put(source + ":" + openid, p);
        }
        return p;
    }

    private static ObjectNode wxError(int code, String msg) {
        ObjectNode node = Store.MAPPER.createObjectNode();
        node.put("errcode", code);
        node.put("errmsg", msg);
        return node;
    }
}
