package com.elmetra.clubx.biz.pk;

import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.network.model.PKModel;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * PK state the PK screens need first, made through the app's PK model.
 */
final class Pks {
    private Pks() {
    }

    /** The signed-in member challenges the other over days from start to end (offsets from today) for a lunch. */
    static PKBean challenge(int clubId, String kerUserId, int startDay, int endDay) throws Exception {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        long now = System.currentTimeMillis();
        HashMap<String, Object> params = new HashMap<>();
        params.put("club_id", clubId);
        params.put("start_date", day.format(now + startDay * 24 * 3600 * 1000L));
        params.put("end_date", day.format(now + endDay * 24 * 3600 * 1000L));
        params.put("ker_user_id", kerUserId);
        params.put("stake_id", 2);
        params.put("stake_title", "一顿午饭");
        params.put("stake_desc", "输的一方请赢的一方吃一顿午饭");
        AtomicReference<PKBean> pk = new AtomicReference<>();
        new PKModel().createPK(params, SignedIn.callback(pk));
        return SignedIn.await(pk);
    }

    /** The PK as the signed-in member sees it on the server. */
    static PKBean load(int pkId) throws Exception {
        AtomicReference<PKBean> pk = new AtomicReference<>();
        new PKModel().getPkById(pkId, SignedIn.callback(pk));
        return SignedIn.await(pk);
    }
}
