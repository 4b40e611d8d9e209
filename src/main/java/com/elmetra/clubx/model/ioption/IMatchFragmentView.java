/*
 * Callbacks a presenter uses to hand my-match lists, club-match lists and ads to the match screen,
 * and to ask it to show an alert.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.bean.Advertisement;
import com.elmetra.clubx.model.bean.Match;
import com.elmetra.clubx.presenter.iview.IBaseView;

import java.util.List;

/**
 * 赛事页面所需要的view接口
 */
public interface IMatchFragmentView extends IBaseView {
    void showAlertView();

    void updateMyMatch(List<Match> data, boolean isClear);

    void updateClubMatch(List<Match> data, boolean isClear);

    void updateAdList(List<Advertisement> ads);

}
