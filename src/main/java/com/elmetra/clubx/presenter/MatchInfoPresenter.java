/*
 * Loads a match's details, its member or team list, its comments and its GPS routes for the match
 * page, all keyed by the match id the view supplies. Lists are paged ten at a time. Page 0 of
 * members or teams is chained through a second request that puts the current user's own entry at
 * the front. New comments carry two tags tying them to the match. A not_found error on the detail,
 * member or team loads finishes the current activity through AppManager.
 */
package com.elmetra.clubx.presenter;

import android.text.TextUtils;
import android.view.View;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Comment;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.MatchMember;
import com.elmetra.clubx.base.entity.MatchTeam;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommentModel;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.CommentRep;
import com.elmetra.clubx.base.rep.MatchMembersRep;
import com.elmetra.clubx.base.rep.MatchTeamsRep;
import com.elmetra.clubx.base.rep.RouteRep;
import com.elmetra.clubx.base.req.CommentReq;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.presenter.iview.IMatchInfoView;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class MatchInfoPresenter extends BasePresenter {

    private IMatchInfoView mView;

    private MatchModel mModel;

    private CommentModel mCommentModel;

    public MatchInfoPresenter(IMatchInfoView view) {
        mView = view;
        mModel = new MatchModel(view.getLifeCycle());
        mModel.setLifecycleTransformer(view.getLifeCycle());
        mCommentModel = new CommentModel();
    }

    /**
     * 根据id获取比赛悉知
     *
     * @param matchId
     */
    public void getMatchInfoById(int matchId) {
        mModel.getMatchInfo(matchId, new DataCallback<Match>() {
            @Override
            public void onSuccess(Match match) {
                super.onSuccess(match);

                mView.updateMatchUI(match);
                mView.hideLoadingView();

            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.hideLoadingView();
                // A not_found code finishes the activity that AppManager reports as current; other
                // errors leave it open.
                if (error!=null&& error.getCode().equals("not_found")){
                    AppManager.getInstance().getCurrentAct().finish();
                }
            }
        });

    }


    public void getOutsList(int page, int type) {
        // Type 11 selects the member list; every other value loads teams.
        if (type == 11) {
            getMembersList(page);
        } else {
            getTeamList(page);
        }
    }

    /**
     * 选手列表
     */
    public void getMembersList(final int page) {

        mView.hideNodataView();

        // Page 2 gives offset 20, so rows 20 to 29 are fetched with limit 10.
        int offset = page * 10;
        int limit = 10;
        mModel.getMatchMemberList(mView.getMatchId(), offset, limit,
                new DataCallback<MatchMembersRep>() {
                    @Override
                    public void onSuccess(MatchMembersRep data) {
                        super.onSuccess(data);
                        // Only page 0 fetches the user's own member and prepends it. Later pages
                        // go straight to the view without hiding the loading view.
                        if (page == 0) {
                            getMatchPersonMember(data.getMembers());
                        } else {
                            mView.updateMemberList(data.getMembers());
                        }

                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        mView.hideLoadingView();
                        if (error!=null&& error.getCode().equals("not_found")){
                            AppManager.getInstance().getCurrentAct().finish();
                        }
                    }
                });
    }

    /**
     * 获取和俺所在队伍
     */
    public void getMyTeam(final List<MatchTeam> list) {
        // Runs only for page 0 of teams. If it fails, that page is shown without the user's team.
        mModel.getMatchMyTeam(mView.getMatchId(), new DataCallback<MatchTeam>() {
            @Override
            public void onSuccess(MatchTeam data) {
                super.onSuccess(data);
                getMatchTeamMember(list, data);
            }

            @Override
            public void onFailure(Error error) {
                mView.hideLoadingView();
                mView.updateTeamList(list);
                if (error!=null&& error.getCode().equals("not_found")){
                    AppManager.getInstance().getCurrentAct().finish();
                }
            }
        });

    }


    /**
     * 获取比赛我所在队伍成员
     *
     * @param list
     * @param matchTeams
     */
    private void getMatchTeamMember(final List<MatchTeam> list, final MatchTeam matchTeams) {
        mModel.getMatchMyMember(mView.getMatchId(), UserAction.getInstance().getUserId(),
                new DataCallback<MatchMember>() {
                    @Override
                    public void onSuccess(MatchMember data) {
                        super.onSuccess(data);
                        mView.hideLoadingView();
                        // The user's member record is attached to the team, and the team goes to
                        // index 0 of the same list object, which is then passed to the view.
                        matchTeams.setMember(data);
                        list.add(0, matchTeams);
                        mView.updateTeamList(list);
                    }

                    @Override
                    public void onFailure(Error error) {
                        mView.hideLoadingView();
                        mView.updateTeamList(list);
                    }
                });
    }


    /**
     * 获取比赛我的成员
     *
     * @param list
     */
    private void getMatchPersonMember(final List<MatchMember> list) {
        mModel.getMatchMyMember(mView.getMatchId(), UserAction.getInstance().getUserId(),
                new DataCallback<MatchMember>() {
                    @Override
                    public void onSuccess(MatchMember data) {
                        super.onSuccess(data);
                        mView.hideLoadingView();
                        // Prepended in place, so the user's own entry comes before the fetched
                        // members; a full first page then holds 11 entries.
                        list.add(0, data);
                        mView.updateMemberList(list);
                    }

                    @Override
                    public void onFailure(Error error) {
                        mView.hideLoadingView();
                        // If the lookup fails, the fetched page is still shown, just without the
                        // user's entry.
                        mView.updateMemberList(list);
                    }
                });
    }


    /**
     * 队伍加载
     */
    public void getTeamList(final int page) {
        mView.hideNodataView();
        int offset = page * 10;
        int limit = 10;
        mModel.getMatchTeamList(mView.getMatchId(), offset, limit,
                new DataCallback<MatchTeamsRep>() {
                    @Override
                    public void onSuccess(MatchTeamsRep data) {
                        super.onSuccess(data);
                        if (page == 0) {
                            getMyTeam(data.getTeams());
                        } else {
                            mView.updateTeamList(data.getTeams());
                        }
                    }

                    // As with the other failures, the loading view is hidden here.
                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        mView.hideLoadingView();
                        if (error!=null&& error.getCode().equals("not_found")){
                            AppManager.getInstance().getCurrentAct().finish();
                        }
                    }
                });
    }


    /**
     * 留言板列表
     *
     * @param page
     */
    public synchronized void getCommentList(final int page) {
        // Same paging as the other lists: page 1 starts at offset 10.
        int offset = page * 10;
        int limit = 10;
        mCommentModel.getMatchCommentList(mView.getMatchId(), offset, limit,
                new DataCallback<CommentRep>() {
                    @Override
                    public void onSuccess(CommentRep data) {
                        super.onSuccess(data);

                        // The method's own lock covers only issuing the request. The callback runs
                        // later and takes the same monitor only around updateCommentList, so the
                        // update cannot interleave with another getCommentList call issuing its
                        // request.
                        synchronized (MatchInfoPresenter.this) {

                            mView.updateCommentList(data.getComments());
                        }
                        mView.hideLoadingView();

                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        mView.hideLoadingView();
                    }
                });

    }


    /**
     * 增加评论
     *
     * @param sendView
     */
    public void addComment(final View sendView) {
        String commentStr = mView.getCommentStr();
        if (TextUtils.isEmpty(commentStr)) {
            ToastUtil.showToast("请输入留言");
        } else if (commentStr.length() > 200) {
            ToastUtil.showToast("留言最多200字");
        } else {
            // Disabled while the request is in flight to block repeat taps. Each callback
            // re-enables it.
            sendView.setClickable(false);

            CommentReq req = new CommentReq();
            req.setContent(commentStr);
            // The generic activity tag plus activity:<matchId> link the comment to this match.
            req.getTags().add("activity");
            req.getTags().add("activity:" + mView.getMatchId());
            mCommentModel.addComment(req,
                    new DataCallback<Comment>() {
                        @Override
                        public void onSuccess(Comment data) {
                            super.onSuccess(data);
                            FlurryAgent.logEvent("活动-留言板信息发送成功");
                            // The returned comment gets the current stored user before the
                            // single-comment updateCommentList overload shows it.
                            data.setUser(UserAction.getInstance().getCurrentUserInfo());
                            mView.updateCommentList(data);
                            sendView.setClickable(true);


                        }

                        @Override
                        public void onFailure(Error error) {
                            sendView.setClickable(true);
                            super.onFailure(error);
                        }
                    });
        }

    }

    /**
     * 查询选手是否绑定轨迹 不绑定
     */
    public void getGPSList(int page) {
        int offset = page * 10;
        int limit = 10;
        String userId = UserAction.getInstance().getUserId();
        mModel.getMatchGpsList(userId, mView.getMatchId(), offset, limit,
                new DataCallback<RouteRep>() {
                    @Override
                    public void onSuccess(RouteRep data) {
                        super.onSuccess(data);
                        mView.updateGPSList(data);
                    }

                    @Override
                    public void onFailure(Error error) {
                        // A failure hands null to the view, which has to treat it as no routes.
                        mView.updateGPSList(null);
                    }
                });
    }
}
