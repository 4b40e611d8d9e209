package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Person;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

/**
 * Club API, clubs (IClubService): clubs/my lists the clubs the user is a member of (Store.clubs,
 * Store.members).
 */
final class ClubRoutes {
    private final Store store;

    private ClubRoutes(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        ClubRoutes api = new ClubRoutes(store);
        r.get("clubs/my", api::myClubs);
    }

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
}
