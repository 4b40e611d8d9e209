/*
 * Uploads, deletes, lists and edits recorded GPS routes through IGPSService. Each method gets a
 * proxy from ServiceFactory with the caller's callback and passes the Observable to BaseModel's
 * setSubscribe, so responses reach the caller only through its DataCallback. Several methods put
 * their arguments in a different order for the service call than in their own signatures.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IGPSService;
import com.elmetra.clubx.base.rep.BestRecordRep;
import com.elmetra.clubx.base.rep.HistoryDetailRep;
import com.elmetra.clubx.base.rep.HistoryListRepNew;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.UpdateGpsReq;

public class GPSModel extends BaseModel {


    /**
     * The whole HistoryList is sent as the upload body, and the server's answer comes back as a
     * HistoryDetailRep.
     */
    public void upload(HistoryList historyDetail, DataCallback<HistoryDetailRep> dataCallback) {
        IGPSService iGPSService = ServiceFactory.provideClientApi(IGPSService.class,dataCallback);
        setSubscribe(iGPSService.uploadGPS(historyDetail),dataCallback);
    }

    public void delete(int route_id, DataCallback<OKRep> dataCallback) {
        IGPSService iGPSService = ServiceFactory.provideClientApi(IGPSService.class,dataCallback);
        setSubscribe(iGPSService.deleteGPS(route_id),dataCallback);
    }
    /**
     * Paging uses offset then limit, so offset 20 with limit 10 requests the third page of ten.
     */
    public void getGPSDataListNew(int type,int offset,int limit,DataCallback<HistoryListRepNew> dataCallback){
        IGPSService iGPSService = ServiceFactory.provideClientApi(IGPSService.class,dataCallback);
        setSubscribe(iGPSService.getMyGPSListNew(type, offset, limit),dataCallback);
    }

    public void getBestRecord(int type,String user_id, DataCallback<BestRecordRep> dataCallback){
        IGPSService iGPSService = ServiceFactory.provideClientApi(IGPSService.class,dataCallback);
        // The user id goes first here, although this method takes the type first.
        setSubscribe(iGPSService.getBestRecord(user_id,type),dataCallback);
    }
    public void updateGpsById(UpdateGpsReq req,int route_id,DataCallback<HistoryList> dataCallback){
        IGPSService iGPSService = ServiceFactory.provideClientApi(IGPSService.class,dataCallback);
        // The route id moves ahead of the update body for the service call.
        setSubscribe(iGPSService.updateGpsById(route_id,req),dataCallback);
    }
    public void getRouteByMatchIdNew(int match_id, int route_id,DataCallback<HistoryList> dataCallback){
        IGPSService iGPSService = ServiceFactory.provideClientApi(IGPSService.class,dataCallback);
        // Both the match id and the route id go to the service, which selects a route within that
        // match.
        setSubscribe(iGPSService.getRoutByIdNew(match_id, route_id),dataCallback);
    }
    public void getRouteByRouteIdNew(int route_id, DataCallback<HistoryList> dataCallback){
        IGPSService iGPSService = ServiceFactory.provideClientApi(IGPSService.class, dataCallback);
        setSubscribe(iGPSService.getRoutByRouteIdNew(route_id), dataCallback);
    }


}
