/*
 * Client-side calls for the match feature: listing, creating, updating and deleting matches,
 * uploading a match icon, and paging through members and teams. Unlike the other models, every
 * method asks ServiceFactory for a fresh IMatchService proxy. Each builds one Observable from it
 * and passes it, with the caller's DataCallback, to setSubscribe inherited from BaseModel; no
 * state is kept between calls.
 */
package com.elmetra.clubx.model;

import com.elmetra.clubx.http.ServiceFactory;
import com.elmetra.clubx.model.bean.Avatar;
import com.elmetra.clubx.model.bean.Match;
import com.elmetra.clubx.model.bean.MatchMember;
import com.elmetra.clubx.model.bean.MatchTeam;
import com.elmetra.clubx.model.ioption.IMatchService;
import com.elmetra.clubx.model.request.CreateMatchReq;
import com.elmetra.clubx.model.response.MatchMembersRep;
import com.elmetra.clubx.model.response.MatchRep;
import com.elmetra.clubx.model.response.MatchTeamsRep;
import com.elmetra.clubx.model.response.OKRep;
import com.elmetra.clubx.model.response.RecommendCoverRep;

import java.io.File;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class MatchModel extends BaseModel {

    /**
     * The map is forwarded unchanged, so its keys and values are whatever
     * IMatchService.getMyMatchList accepts.
     */
    public void getMyMatchList(HashMap<String, Object> map, final DataCallback<MatchRep> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<MatchRep> rep = IMatchService.getMyMatchList(map);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Same shape as getMyMatchList but calls the club list endpoint; the map is forwarded as is.
     */
    public void getClubMatchList(HashMap<String, Object> map, final DataCallback<MatchRep> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<MatchRep> rep = IMatchService.getClubMatchList(map);
        setSubscribe(rep, dataCallback);
    }

    /**
     * The same CreateMatchReq type is reused by updateMatch, which adds the target match id.
     */
    public void createMatch(CreateMatchReq createMatchReq, final DataCallback<Match> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<Match> rep = IMatchService.createMatch(createMatchReq);
        setSubscribe(rep, dataCallback);
    }
    /**
     * Sends the image at path as a multipart part named icon, with the file's own name and a
     * multipart/form-data content type; e.g. /sdcard/a.jpg is sent as icon with filename a.jpg.
     */
    public void updateIcon(int match_id ,String path ,final DataCallback<Avatar> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        File avatarFile = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), avatarFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("icon", avatarFile.getName(), requestFile);
        Observable<Avatar> rep = IMatchService.updateMatchIcon(match_id ,body);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Deletion answers with an OKRep rather than the removed Match.
     */
    public void deleteMatch(int match_id,final DataCallback<OKRep> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<OKRep> rep = IMatchService.deleteMatch(match_id);
        setSubscribe(rep, dataCallback);
    }

    public void getMatchInfo(int match_id,final DataCallback<Match> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<Match> rep = IMatchService.getMatchInfo(match_id);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Paging uses offset and limit; e.g. offset 20 with limit 10 asks for the third page of ten
     * members.
     */
    public void getMatchMemberList(int match_id,int offset ,int limit,final DataCallback<MatchMembersRep> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<MatchMembersRep> rep = IMatchService.getMatchMemberList(match_id ,offset ,limit);
        setSubscribe(rep, dataCallback);
    }

    public void getMatchTeamMemberList(int match_id ,int team_id ,int offset ,int limit,final DataCallback<MatchMembersRep> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        // The argument order follows IMatchService.getMatchTeamMemberList, which takes team_id
        // after offset and limit, not this method's own parameter order.
        Observable<MatchMembersRep> rep = IMatchService.getMatchTeamMemberList(match_id ,offset ,limit ,team_id);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Teams page the same way as members, by offset then limit.
     */
    public void getMatchTeamList(int match_id,int offset ,int limit,final DataCallback<MatchTeamsRep> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<MatchTeamsRep> rep = IMatchService.getMatchTeamList(match_id ,offset ,limit);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Takes only the match id; unlike getMatchMyMember, no user id is passed.
     */
    public void getMatchMyTeam(int match_id,final DataCallback<MatchTeam> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<MatchTeam> rep = IMatchService.getMatchMyTeam(match_id);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Passes the given uid alongside the match id to fetch that member's entry.
     */
    public void getMatchMyMember(int match_id,String uid,final DataCallback<MatchMember> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<MatchMember> rep = IMatchService.getMatchMyMember(match_id ,uid);
        setSubscribe(rep, dataCallback);
    }

    public void updateMatch(int matchId ,CreateMatchReq createMatchReq,final DataCallback<Match> dataCallback) {
        IMatchService IMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<Match> rep = IMatchService.updateMatch(matchId ,createMatchReq);
        setSubscribe(rep, dataCallback);
    }

    /**
     * Only the club id is sent, and the reply is a plain OKRep.
     */
    public void requestNewMatch(int club_id, DataCallback<OKRep> dataCallback) {
        IMatchService iMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<OKRep> rep = iMatchService.requestNewMatch(club_id);
        setSubscribe(rep, dataCallback);
    }

    /**
     * 获取俱乐部的比赛头图
     * @param club_id
     * @param dataCallback
     */
    public void getRecommendCover(int club_id, DataCallback<RecommendCoverRep> dataCallback) {
        IMatchService iMatchService = ServiceFactory.provideClientApi(IMatchService.class);
        Observable<RecommendCoverRep> rep = iMatchService.getRecommendCover(club_id);
        setSubscribe(rep, dataCallback);
    }

}
