/*
 * Lists, creates, edits, deletes and exports matches, and reads their members, teams, GPS routes,
 * types and recommended covers through IMatchService. A MatchModel can only be built with an
 * RxLifecycle LifecycleTransformer, which is stored in the inherited field before any call. Each
 * request method gets a service proxy from ServiceFactory with the caller's callback and passes
 * the Observable to BaseModel's setSubscribe. Some methods reorder their arguments or wrap a value
 * in a small map before the call.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.MatchMember;
import com.elmetra.clubx.base.entity.MatchTeam;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IMatchService;
import com.elmetra.clubx.base.rep.MatchMembersRep;
import com.elmetra.clubx.base.rep.MatchRep;
import com.elmetra.clubx.base.rep.MatchTeamsRep;
import com.elmetra.clubx.base.rep.MatchTypeRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.RecommendCoverRep;
import com.elmetra.clubx.base.rep.RouteRep;
import com.elmetra.clubx.base.req.EditMatchReq;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class MatchModel extends BaseModel {
    /**
     * The private no-argument constructor means outside code must supply a LifecycleTransformer.
     */
    private MatchModel(){}

    public  MatchModel(LifecycleTransformer lifecycleTransformer){
        // The transformer is kept in the field inherited from BaseModel; the other models in these
        // files never set it.
        this.lifecycleTransformer = lifecycleTransformer;
    }

    public void getMyMatchList(HashMap<String,Object> param,DataCallback<MatchRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class, callback);
        Observable<MatchRep> observable = service.getMyMatchList(param);
        setSubscribe(observable,callback);
    }
    /**
     * This overload also passes a list of integer data types along with the same parameter map.
     */
    public void getMyMatchList(HashMap<String,Object> param,List<Integer> dataTypes,DataCallback<MatchRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class, callback);
        Observable<MatchRep> observable = service.getMyMatchList(param,dataTypes);
        setSubscribe(observable,callback);
    }

    public void getClubMatchList(HashMap<String,Object> param,DataCallback<MatchRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class, callback);
        Observable<MatchRep> observable = service.getClubMatchList(param);
        setSubscribe(observable,callback);
    }

    /**
     * The full EditMatchReq is sent as the creation body, and the created Match comes back through
     * the callback.
     */
    public void createMatch(EditMatchReq req,DataCallback<Match> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class, callback);
        Observable<Match> observable = service.createMatch(req);
        setSubscribe(observable,callback);
    }

    public void updateIcon(int match_id,String path,DataCallback<Avatar> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class, callback);
        File file = new File(path);
        // The file is read only when the body is written, so a missing path fails during the
        // request rather than here.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("icon", file.getName(), requestFile);
        Observable<Avatar> observable = service.updateMatchIcon(match_id,body);
        setSubscribe(observable,callback);
    }

    public void deleteMatch(int match_id,boolean archive,DataCallback<OKRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class, callback);
        // The archive flag is passed through as given alongside the match id.
        Observable<OKRep> observable = service.deleteMatch(match_id,archive);
        setSubscribe(observable,callback);
    }
    public void getMatchGpsList(String user_id, int match_id,int offset, int limit, DataCallback<RouteRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        // The match id moves first and the user id second, ahead of offset and limit, in the
        // service call.
        Observable<RouteRep> observable = service.getMatchGpsList(match_id,user_id,offset,limit);
        setSubscribe(observable,callback);
    }
    public void getMatchInfo(int match_id,DataCallback<Match> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        Observable<Match> observable = service.getMatchInfo(match_id);
        setSubscribe(observable,callback);
    }
    public void getMatchMemberList(int match_id,int offset,int limit,DataCallback<MatchMembersRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        Observable<MatchMembersRep> observable = service.getMatchMemberList(match_id,offset,limit);
        setSubscribe(observable,callback);
    }
    public void getMatchTeamMemberList(int match_id,int team_id,int offset,int limit,DataCallback<MatchMembersRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        // The team id goes last, after offset and limit, although this method takes it before
        // them.
        Observable<MatchMembersRep> observable = service.getMatchTeamMemberList(match_id,offset,limit,team_id);
        setSubscribe(observable,callback);
    }
    public void getMatchTeamList(int match_id,int offset,int limit,DataCallback<MatchTeamsRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        Observable<MatchTeamsRep> observable = service.getMatchTeamList(match_id,offset,limit);
        setSubscribe(observable,callback);
    }
    public void getMatchMyTeam(int match_id,DataCallback<MatchTeam> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        Observable<MatchTeam> observable = service.getMatchMyTeam(match_id);
        setSubscribe(observable,callback);
    }
    public void getMatchMyMember(int match_id,String user_id,DataCallback<MatchMember> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        Observable<MatchMember> observable = service.getMatchMyMember(match_id,user_id);
        setSubscribe(observable,callback);
    }
    public void updateMatch(int match_id,HashMap<String,Object> req,DataCallback<Match> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        // The map is sent as the update body as given, so only the keys the caller puts in it are
        // sent.
        Observable<Match> observable = service.updateMatch(match_id,req);
        setSubscribe(observable,callback);
    }
    public void requestNewMatch(int club_id,DataCallback<OKRep> dataCallback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,dataCallback);
        Observable<OKRep> observable = service.requestNewMatch(club_id);
        setSubscribe(observable,dataCallback);
    }
    public void getRecommendCover(int club_id,DataCallback<RecommendCoverRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        Observable<RecommendCoverRep> observable = service.getRecommendCover(club_id);
        setSubscribe(observable,callback);
    }
    public void getMatchTypeList(DataCallback<MatchTypeRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        Observable<MatchTypeRep> observable = service.getMatchTypeList();
        setSubscribe(observable,callback);
    }
    public void changeTop(int match_id,boolean top,DataCallback<OKRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        HashMap<String,Boolean> hashMap = new HashMap<>();
        // The flag is wrapped in a one-entry map, so changeTop(5, true) sends {"top": true} for
        // match 5.
        hashMap.put("top",top);
        Observable<OKRep> observable = service.changeTop(match_id, hashMap);
        setSubscribe(observable,callback);
    }
    public void requestExportData(int match_id,DataCallback<OKRep> callback){
        IMatchService service = ServiceFactory.provideClientApi(IMatchService.class,callback);
        // Only the match id is sent; the result is an OKRep through the callback.
        Observable<OKRep> observable = service.requestExportData(match_id);
        setSubscribe(observable,callback);
    }
}
