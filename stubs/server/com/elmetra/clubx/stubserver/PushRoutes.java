package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.elmetra.clubx.stubserver.Store.PushChannel;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Stand-in for the push hosts of the getui, Xiaomi and Huawei SDKs (their stand-ins under
 * stubs/java reach them at clubx.push.url = this server's /push/) and for the club server's
 * sending of a push message. The app's device registration itself is auth/register_device
 * (AuthRoutes), which keeps each device's push_platform and push_token.
 * <ul>
 * <li>push/register {platform, app}: a new push token for the phone's SDK.</li>
 * <li>push/messages?token=: the messages sent to that token and not yet fetched; waits up to 20 s
 * for one.</li>
 * <li>push/feedback {token, taskid, messageid, action}: what the app did with a message.</li>
 * <li>club API push/send {payload} (signed in): sends the payload to every push token the user's
 * registered devices hold; answers {"sent": count}.</li>
 * </ul>
 */
final class PushRoutes {
    private static final long WAIT_MS = 20000;

    private final Store store;

    private PushRoutes(Store store) {
        this.store = store;
    }

    static void register(Router api, Router hosts, Store store) {
        PushRoutes routes = new PushRoutes(store);
        hosts.post("push/register", routes::registerToken);
        hosts.get("push/messages", routes::messages);
        hosts.post("push/feedback", routes::feedback);
        api.post("push/send", routes::send);
    }

    private Object registerToken(Req req) {
        PushChannel channel = new PushChannel();
        channel.platform = req.need("platform");
        channel.app = req.need("app");
        String token = channel.platform + "-" + Long.toHexString(store.random.nextLong());
        store.pushChannels.put(token, channel);
        ObjectNode rep = Store.MAPPER.createObjectNode();
        rep.put("token", token);
        return rep;
    }

    /** Runs under the store's lock; waiting releases it until send adds a message. */
    private Object messages(Req req) {
        PushChannel channel = channel(req.need("token"));
        long end = System.currentTimeMillis() + WAIT_MS;
        long left;
        try {
            while (channel.pending.isEmpty() && (left = end - System.currentTimeMillis()) > 0) {
                store.wait(left);
            }
        } catch (InterruptedException e) {
            // the server stops
        }
        ObjectNode rep = Store.MAPPER.createObjectNode();
        rep.putArray("messages").addAll(channel.pending);
        channel.pending.clear();
        return rep;
    }

    private Object feedback(Req req) {
        ObjectNode fb = Store.MAPPER.createObjectNode();
        fb.put("taskid", req.need("taskid"));
        fb.put("messageid", req.need("messageid"));
        fb.put("action", req.intValue("action", 0));
        channel(req.need("token")).feedback.add(fb);
        return Store.ok();
    }

    private Object send(Req req) {
        Person p = store.me(req);
        String payload = req.need("payload");
        int sent = 0;
        for (ObjectNode device : p.devices) {
            PushChannel channel = store.pushChannels.get(device.path("push_token").asText(""));
            if (channel == null) {
                continue;
            }
            ObjectNode m = Store.MAPPER.createObjectNode();
            m.put("taskid", "task-" + store.newId());
            m.put("messageid", "msg-" + store.newId());
            m.put("payload", payload);
            channel.pending.add(m);
            sent++;
        }
        if (sent == 0) {
            throw ApiError.badRequest("no_push_device", "该用户没有登记推送设备");
        }
        store.notifyAll();
        ObjectNode rep = Store.MAPPER.createObjectNode();
        rep.put("sent", sent);
        return rep;
    }

    private PushChannel channel(String token) {
        PushChannel channel = store.pushChannels.get(token);
        if (channel == null) {
            throw ApiError.notFound("没有这个推送 token");
        }
        return channel;
    }
}
