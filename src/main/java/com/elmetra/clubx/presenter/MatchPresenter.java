/*
 * Supplies the match tab with the current club's match lists, its activity ads and the visibility
 * of the create-match guide. Both list loaders refuse to make a request without a positive club id
 * and show an alert instead. Both page ten at a time, and on failure still pass an empty list to
 * the view, so each request ends in a view update.
 */
package com.elmetra.clubx.presenter;

import android.view.View;

import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.AdRep;
import com.elmetra.clubx.base.rep.MatchRep;
import com.elmetra.clubx.presenter.iview.IMatchFragmentView;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchPresenter extends BasePresenter {

    IMatchFragmentView iView;

    MatchModel mModel;

    public MatchPresenter(IMatchFragmentView iView) {
        this.iView = iView;
        mModel = new MatchModel(iView.getLifeCycle());
    }

    /**
     * 获取活动Hot列表
     *
     * @param page
     */
    public void getClubActivtyList(final int page, final boolean isLoadMore) {
        int club_id = UserAction.getInstance().getCurrentClubId();
        // An id of 0 or below means no current club, so an alert is shown and no request is made.
        if (club_id <= 0) {
            iView.showAlertView();
        } else {
            // Page 3 gives offset 30; state 1 is sent as it stands.
            HashMap<String, Object> param = new HashMap<>();
            param.put("club_id", club_id);
            param.put("offset", page * 10);
            param.put("state", 1);
            param.put("limit", 10);

            mModel.getClubMatchList(param, new DataCallback<MatchRep>() {
                        @Override
                        public void onSuccess(MatchRep data) {
                            iView.updateClubMatch(data.getMatches(), isLoadMore);
                        }

                        @Override
                        public void onFailure(Error error) {
                            super.onFailure(error);
                            iView.updateClubMatch(new ArrayList<>(), isLoadMore);

                        }
                    }
            );
        }

    }


    /**
     * 拉去参与俱乐部的活动
     *
     * @param page
     * @param isloadMore
     */
    public void getMyMatchList(final int page, final boolean isloadMore) {
        int club_id = UserAction.getInstance().getCurrentClubId();
        // Same guard as getClubActivtyList: a club id of 0 or below shows the alert.
        if (club_id < 1) {
            iView.showAlertView();
        } else {
            HashMap<String, Object> param = new HashMap<>();
            param.put("club_id", club_id);
            // A relation_type and processing_state of 0 are sent as they stand, with the same
            // ten-row paging.
            param.put("relation_type", 0);
            param.put("processing_state", 0);
            param.put("offset", page * 10);
            param.put("limit", 10);

            mModel.getMyMatchList(param, new DataCallback<MatchRep>() {
                        @Override
                        public void onSuccess(MatchRep data) {
                            iView.updateMyMatch(data.getMatches(), isloadMore);
                        }

                        @Override
                        public void onFailure(Error error) {
                            // An empty list still reaches the view, with the original isloadMore
                            // flag.
                            iView.updateMyMatch(new ArrayList<>(), isloadMore);
                            super.onFailure(error);
                        }
                    }
            );
        }
    }


    /**
     * 获取活动广告
     */
    public void getAdList() {
        // There is no club check here, so the id is sent whatever its value. The ads are pushed to
        // the view only when the response holds a non-null list.
        int club_id = UserAction.getInstance().getCurrentClubId();
        CommonModel model = new CommonModel();
        model.getAds(club_id, "activity", new DataCallback<AdRep>() {
            @Override
            public void onSuccess(AdRep adRep) {
                super.onSuccess(adRep);
                if(adRep.getAdvertisements()!=null) {
                    iView.updateAdList(adRep.getAdvertisements());
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
            }
        });
    }


    /**
     * 显示创建活动引导
     */
    public void showCreateMatchGuideView() {
        // The guide is visible only when canOptionMatch() is true and is_open_create_match_act is
        // false or unset. This method only reads that flag and never sets it.
        if (!UserAction.getInstance().canOptionMatch()) {
            iView.getCreateMatchGuideView().setVisibility(View.GONE);
        } else {
            boolean isOpenCreateMatchAct = SPaction.getInstance().getBoolean("is_open_create_match_act", false);
            if (!isOpenCreateMatchAct) {
                iView.getCreateMatchGuideView().setVisibility(View.VISIBLE);
            } else {
                iView.getCreateMatchGuideView().setVisibility(View.GONE);
            }
        }
    }
}
