package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.User;

/**
 * 我的界面-健康档案
 */

public interface IHealthProfileView extends IBaseView {

    /**
     * Most values arrive as ready-made Strings. Only fat and bmr are raw floats that the view
     * still has to format.
     */
    void updateUserDataUI(User user, String birthday, String gender,
                             String age, String height, String weight,
                             float fat, float bmr);

    /**
     * Every exercise figure arrives as a String, so all formatting and unit choices happen before
     * this call.
     */
    void updatExerciseDataUI(String trainTimes, String brunCalorie,
                             String totalLength, String trainDuration);
}
