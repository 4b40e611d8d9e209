/*
 * Creates, lists, votes on, boosts, answers and cancels PKs within a club, and reads stakes and
 * the user's PK stats, through IPKService. Each method gets a proxy from ServiceFactory with the
 * caller's callback and passes the Observable to BaseModel's setSubscribe. The vote, boost and
 * answer calls wrap their single value in a small request object before sending.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.PKs;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IPKService;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.PkMyStatsRep;
import com.elmetra.clubx.base.rep.StakeRep;
import com.elmetra.clubx.base.req.PkAckReq;
import com.elmetra.clubx.base.req.PkUpHotReq;
import com.elmetra.clubx.base.req.PkVoteReq;

import java.util.HashMap;

public class PKModel extends BaseModel {

      /**
       * The creation parameters go to the service as the caller's map, unchanged.
       */
      public void createPK(HashMap<String,Object> params,DataCallback<PKBean> dataCallback){
           IPKService iPKService = ServiceFactory.provideClientApi(IPKService.class,dataCallback);
           setSubscribe(iPKService.createPK(params),dataCallback);
      }

      public void getClubPks(int club_id,int limit,int offset,DataCallback<PKs> dataCallback){
            IPKService iPKService = ServiceFactory.provideClientApi(IPKService.class,dataCallback);
            // Limit comes before offset here, the reverse of the paging order in GPSModel.
            setSubscribe(iPKService.getClubPks(club_id, limit, offset),dataCallback);
      }

      public void pkUpVote(int pk_id,String to_user_id,DataCallback<OKRep> dataCallback){
            IPKService iPKService = ServiceFactory.provideClientApi(IPKService.class,dataCallback);
            // The target user id is wrapped in a PkVoteReq body.
            setSubscribe(iPKService.pkVote(pk_id,new PkVoteReq(to_user_id)),dataCallback);
      }

      public void pkUpHot(int pk_id,DataCallback<OKRep> dataCallback){
            IPKService iPKService = ServiceFactory.provideClientApi(IPKService.class,dataCallback);
            // Each boost sends a PkUpHotReq with the fixed value 1; the caller cannot choose
            // another amount.
            setSubscribe(iPKService.pkUpHot(pk_id,new PkUpHotReq(1)),dataCallback);
      }

      public void pkAck(int pk_id,boolean accept,DataCallback<OKRep> dataCallback){
            IPKService iPKService = ServiceFactory.provideClientApi(IPKService.class,dataCallback);
            // The accept flag is wrapped in a PkAckReq, so the same call both accepts and
            // declines.
            setSubscribe(iPKService.pkAck(pk_id,new PkAckReq(accept)),dataCallback);
      }
      public void cancelPk(int pk_id,DataCallback<OKRep> dataCallback){
            IPKService iPKService = ServiceFactory.provideClientApi(IPKService.class,dataCallback);
            setSubscribe(iPKService.cancelPk(pk_id),dataCallback);
      }

      public void getMyPKs(int club_id,int limit,int offset,DataCallback<PKs> dataCallback){
            IPKService iPKService = ServiceFactory.provideClientApi(IPKService.class,dataCallback);
            // Uses the same limit-then-offset order as getClubPks, scoped to the club id.
            setSubscribe(iPKService.getMyPKs(club_id, limit, offset),dataCallback);
      }

      public void getStakes(int club_id,DataCallback<StakeRep> dataCallback){
            IPKService iPKService = ServiceFactory.provideClientApi(IPKService.class,dataCallback);
            setSubscribe(iPKService.getStakes(club_id),dataCallback);
      }

      public void getMyPkStatus(int club_id,DataCallback<PkMyStatsRep> dataCallback){
            IPKService iPKService = ServiceFactory.provideClientApi(IPKService.class,dataCallback);
            setSubscribe(iPKService.getMyPkStatus(club_id),dataCallback);
      }

      public void getPkById(int pk_id,DataCallback<PKBean> dataCallback){
            IPKService iPKService = ServiceFactory.provideClientApi(IPKService.class, dataCallback);
            setSubscribe(iPKService.getPkById(pk_id),dataCallback);
      }

}
