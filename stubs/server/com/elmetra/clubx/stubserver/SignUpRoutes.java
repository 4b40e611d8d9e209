package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;

/**
 * Club API, the first sign-in of a user on the app (IUserService.userBack): user/{user_id}/im_back
 * takes the user on in the IM service; a later call keeps the first time.
 */
final class SignUpRoutes {
    private final Store store;

    private SignUpRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        SignUpRoutes api = new SignUpRoutes(store);
        r.post("user/{user_id}/im_back", api::imBack);
    }

    /** Only for the signed-in user. */
    private Object imBack(Req req) {
        Person p = store.me(req);
        if (!p.id().equals(req.str("user_id"))) {
            throw new ApiError(403, "forbidden", "只能开通自己的帐号");
        }
        if (!store.imAccounts.containsKey(p.id())) {
            store.imAccounts.put(p.id(), Store.rfc3339(System.currentTimeMillis()));
        }
        return Store.ok();
    }
}
