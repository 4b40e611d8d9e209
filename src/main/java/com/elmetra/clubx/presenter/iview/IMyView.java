package com.elmetra.clubx.presenter.iview;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.elmetra.clubx.base.entity.DailyTask;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.widget.CTextView;

/**
 * 我的界面view
 */

public interface IMyView extends IBaseView{

    /**
     * Returns the view's own widgets, so the caller drives refresh state and banner contents
     * directly.
     */
    SwipeRefreshLayout getRefreshLayout();

    void refreshMyPK(PKBean pkBean);

    ConvenientBanner getAdBanner();
    View getAdLayout();
    CTextView getActivityStatusTv();

    CTextView getGPSstatusTv();

    /**
     * Exposes the hosting Activity to the caller.
     */
    Activity getActivity();

    /**
     * The searched day arrives as a String, separate from the DailyTask. emptyDailyTask and
     * dailyTaskError cover the other outcomes.
     */
    void updateDailyTask(DailyTask dailyTask, String searchDay);
    void emptyDailyTask();
    void dailyTaskError();
}
