/*
 * View contract that hands raw Android widgets to the caller: two FrameLayouts, a View and a
 * TextView. The caller can then work with those widgets directly. It also supplies a ClubBean and
 * inherits the IBaseView hooks.
 */
package com.elmetra.clubx.presenter.iview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmetra.clubx.base.entity.ClubBean;

public interface IHomeView extends IBaseView{

    FrameLayout getGuideLayout();

    ClubBean getNewClub();

    View getIntergalView();

    TextView getBalanceTv();

    FrameLayout getManagerView();
}
