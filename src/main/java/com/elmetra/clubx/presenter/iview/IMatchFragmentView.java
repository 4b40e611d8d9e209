/*
 * View contract receiving an ad list and two separate Match lists. Each Match callback carries an
 * isLoadMore flag alongside its list. The view also exposes an ImageView and an alert trigger.
 */
package com.elmetra.clubx.presenter.iview;

import android.widget.ImageView;

import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.base.entity.Match;

import java.util.List;

public interface IMatchFragmentView extends IBaseView{

    void updateAdList(List<Advertisement> list);

    void updateMyMatch(List<Match> matchList, boolean isLoadMore);

    void updateClubMatch(List<Match> matchList, boolean isLoadMore);

    ImageView getCreateMatchGuideView();

    void showAlertView();
}
