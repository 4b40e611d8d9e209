/*
 * View contract that receives a list of Match objects and a list of Advertisement objects through
 * separate callbacks, and inherits the loading and lifecycle hooks from IBaseView.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.base.entity.Match;

import java.util.List;

public interface IGPSMainView extends IBaseView{

    void onMatchLoaded(List<Match> matchList);
    void onAdLoaded(List<Advertisement> list);
}
