/*
 * View contract for a single match page. The view supplies the match id and the comment text. The
 * caller pushes back the match, its members, teams, comments and a RouteRep.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.Comment;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.MatchMember;
import com.elmetra.clubx.base.entity.MatchTeam;
import com.elmetra.clubx.base.rep.RouteRep;

import java.util.List;

public interface IMatchInfoView extends IBaseView{

    int getMatchId();

    void updateMemberList(List<MatchMember> memberList);

    void updateTeamList(List<MatchTeam> teamList);

    void hideNodataView();

    /**
     * updateCommentList is overloaded. One form takes the whole list, the other a single Comment,
     * so implementers must handle both.
     */
    void updateCommentList(List<Comment> commentList);

    void updateMatchUI(Match match);

    void updateCommentList(Comment comment);

    String getCommentStr();

    void updateGPSList(RouteRep routeRep);
}
