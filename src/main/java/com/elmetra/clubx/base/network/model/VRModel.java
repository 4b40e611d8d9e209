/*
 * Creates, changes and queries virtual-route games, their templates, teams and member rankings.
 * Each method obtains an IVRService from ServiceFactory with the caller's callback, makes one
 * service call, and passes its Observable and that callback to the inherited setSubscribe. No
 * state is kept between calls. Identifiers such as game_id, team_id and milestone_id are forwarded
 * unchanged, though getMemberInfo passes them to the service in a different order than its own
 * parameters.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.base.entity.VrTemplate;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IVRService;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.rep.VrGameMembers;
import com.elmetra.clubx.base.rep.VrGameMembersMyRank;
import com.elmetra.clubx.base.rep.VrGameTeams;
import com.elmetra.clubx.base.rep.VrTemplatesRep;
import com.elmetra.clubx.base.req.CreateVirtualRoutePayloadReq;
import com.elmetra.clubx.base.req.VRArchiveReq;

import java.util.Map;

import rx.Observable;

public class VRModel extends BaseModel {

    /**
     * Loads a single template by id, while getTemplates below pages through a club's templates
     * instead.
     */
    public void getTemplateById(final int template_id, final DataCallback<VrTemplate> callback) {
        IVRService iService = ServiceFactory.provideClientApi(IVRService.class, callback);
        Observable<VrTemplate> vrTemplateObservable = iService.getTemplateById(template_id);
        setSubscribe(vrTemplateObservable, callback);
    }

    /**
     * limit comes before offset both in this method's parameters and in the service call.
     */
    public void getTemplates(final int club_id, final int limit, final int offset, final DataCallback<VrTemplatesRep> callback) {
        IVRService iService = ServiceFactory.provideClientApi(IVRService.class, callback);
        Observable<VrTemplatesRep> templatesRepObservable = iService.getTemplates(club_id, limit, offset);
        setSubscribe(templatesRepObservable, callback);
    }

    /**
     * Creation sends a full CreateVirtualRoutePayloadReq and answers with a VRGame, the same type
     * that update and getVRMatchById return.
     */
    public void create(final CreateVirtualRoutePayloadReq req, final DataCallback<VRGame> callback) {
        IVRService iService = ServiceFactory.provideClientApi(IVRService.class, callback);
        Observable<VRGame> gameObservable = iService.create(req);
        setSubscribe(gameObservable, callback);
    }

    /**
     * The map is forwarded as given, with no key checks in this method, so its contents alone
     * decide what the service receives beside game_id.
     */
    public void update(final int game_id, final Map<String, Object> map, final DataCallback<VRGame> callback) {
        IVRService iService = ServiceFactory.provideClientApi(IVRService.class, callback);
        Observable<VRGame> observable = iService.update(game_id, map);
        setSubscribe(observable, callback);
    }

    public void getMemberInfo(final int game_id, String user_id, final int milestone_id, final DataCallback<VrGameMembersMyRank> callback) {
        IVRService iService = ServiceFactory.provideClientApi(IVRService.class, callback);
        // The service takes user_id first, then game_id and milestone_id, so the first two
        // arguments swap places relative to this method's signature.
        Observable<VrGameMembersMyRank> observable = iService.getMemberInfo(user_id, game_id, milestone_id);
        setSubscribe(observable, callback);

    }

    public void getVRMatchById(final int game_id, final DataCallback<VRGame> callback) {
        IVRService iService = ServiceFactory.provideClientApi(IVRService.class, callback);
        Observable<VRGame> observable = iService.getVRMatchById(game_id);
        setSubscribe(observable, callback);
    }

    /**
     * team_id and milestone_id follow the limit and offset paging pair, the same order the service
     * method declares.
     */
    public void getMembersRank(final int game_id, final int limit, final int offset, final int milestone_id, final int team_id, final DataCallback<VrGameMembers> callback) {
        IVRService iService = ServiceFactory.provideClientApi(IVRService.class, callback);
        Observable<VrGameMembers> observable = iService.getMembersRank(game_id, limit, offset, milestone_id, team_id);
        setSubscribe(observable, callback);
    }

    /**
     * getTeamInfo names a team explicitly, while getMyTeamInfo below sends only game_id and
     * milestone_id, with no team id.
     */
    public void getTeamInfo(final int game_id, final int team_id, final int milestone_id, final DataCallback<VrGameTeam> callback) {
        IVRService iService = ServiceFactory.provideClientApi(IVRService.class, callback);
        Observable<VrGameTeam> observable = iService.getTeamInfo(game_id, team_id, milestone_id);
        setSubscribe(observable, callback);
    }

    public void getMyTeamInfo(final int game_id, final int milestone_id, final DataCallback<VrGameTeam> callback) {
        IVRService iService = ServiceFactory.provideClientApi(IVRService.class, callback);
        Observable<VrGameTeam> observable = iService.getMyTeamInfo(game_id, milestone_id);
        setSubscribe(observable, callback);
    }

    /**
     * Team rankings page the same way as member rankings but carry no team_id.
     */
    public void getTeamsRank(final int game_id, final int limit, final int offset, final int milestone_id, final DataCallback<VrGameTeams> callback) {
        IVRService iService = ServiceFactory.provideClientApi(IVRService.class, callback);
        Observable<VrGameTeams> observable = iService.getTeamsRank(game_id, limit, offset, milestone_id);
        setSubscribe(observable, callback);
    }

    /**
     * Deletion still sends a VRArchiveReq body along with game_id and answers with a bare OKRep.
     */
    public void deleteGame(final int game_id, final VRArchiveReq req, final DataCallback<OKRep> callback) {
        IVRService ivrService = ServiceFactory.provideClientApi(IVRService.class, callback);
        Observable<OKRep> observable = ivrService.deleteGame(game_id, req);
        setSubscribe(observable, callback);
    }
}
