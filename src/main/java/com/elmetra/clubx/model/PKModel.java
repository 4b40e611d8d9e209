/*
 * Client-side calls for PK challenges within a club: status, creation, listings, voting, boosting,
 * accepting or declining, cancelling and stake lookup. The IPKService proxy is built once in the
 * constructor. Each method wraps one call's Observable with the caller's DataCallback through
 * setSubscribe from BaseModel.
 */
package com.elmetra.clubx.model;

import com.elmetra.clubx.http.ServiceFactory;
import com.elmetra.clubx.model.bean.PKBean;
import com.elmetra.clubx.model.bean.PKs;
import com.elmetra.clubx.model.ioption.IPKService;
import com.elmetra.clubx.model.request.PkAckReq;
import com.elmetra.clubx.model.request.PkUpHotReq;
import com.elmetra.clubx.model.request.PkVoteReq;
import com.elmetra.clubx.model.response.OKRep;
import com.elmetra.clubx.model.response.PkMyStatsRep;
import com.elmetra.clubx.model.response.StakeRep;

import java.util.HashMap;

/**
 * PK相关
 */
public class PKModel extends BaseModel {

    protected IPKService iPKService;

    public PKModel() {
        iPKService = ServiceFactory.provideClientApi(IPKService.class);
    }

    /**
     * 获取pk状态
     *
     * @param club_id
     * @param dataCallback
     */
    public void getMyPkStatus(int club_id, DataCallback<PkMyStatsRep> dataCallback) {
        setSubscribe(iPKService.getMyPkStatus(club_id), dataCallback);
    }

    /**
     * 创建pk
     *
     * @param params
     * @param dataCallback
     */
    public void createPK(HashMap<String, Object> params, DataCallback<PKBean> dataCallback) {
        // The params map is forwarded unchanged, so its keys are whatever IPKService.createPK
        // accepts.
        setSubscribe(iPKService.createPK(params), dataCallback);
    }

    /**
     * 获取俱乐部的pk列表
     *
     * @param club_id
     * @param limit
     * @param offset
     * @param dataCallback
     */
    public void getClubPks(int club_id, int limit, int offset, DataCallback<PKs> dataCallback) {
        // Here and in getMyPKs, limit comes before offset, the reverse of MatchModel's paging
        // methods.
        setSubscribe(iPKService.getClubPks(club_id, limit, offset), dataCallback);
    }

    public void pkUpVote(int pk_id, String to_user_id, DataCallback<OKRep> dataCallback) {
        // The target user id is wrapped in a PkVoteReq body.
        setSubscribe(iPKService.pkVote(pk_id, new PkVoteReq(to_user_id)), dataCallback);
    }

    public void pkUpHot(int pk_id, DataCallback<OKRep> dataCallback) {
        // The caller cannot choose the value: PkUpHotReq is always built with 1.
        setSubscribe(iPKService.pkUpHot(pk_id, new PkUpHotReq(1)), dataCallback);
    }

    public void pkAck(int pk_id, boolean accept, DataCallback<OKRep> dataCallback) {
        // accept is wrapped in a PkAckReq, so one call covers both accepting and declining.
        setSubscribe(iPKService.pkAck(pk_id, new PkAckReq(accept)), dataCallback);
    }

    public void cancelPk(int pk_id, DataCallback<OKRep> dataCallback) {
        setSubscribe(iPKService.cancelPk(pk_id), dataCallback);
    }

    public void getMyPKs(int club_id, int limit, int offset, DataCallback<PKs> dataCallback) {
        setSubscribe(iPKService.getMyPKs(club_id, limit, offset), dataCallback);
    }

    public void getStakes(int club_id, DataCallback<StakeRep> dataCallback) {
        setSubscribe(iPKService.getStakes(club_id), dataCallback);
    }

    public void getPkById(int pk_id, DataCallback<PKBean> dataCallback) {
        setSubscribe(iPKService.getPkById(pk_id), dataCallback);
    }
}
