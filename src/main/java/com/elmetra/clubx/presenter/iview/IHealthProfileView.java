package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.User;

/**
 * 我的界面-健康档案
 */

public interface IHealthProfileView extends IBaseView {

    /**
     * Most values arrive as ready-made Strings. Only bmi and fate_rate are raw floats that the view
     * still has to format.
     */
    void updateUserDataUI(User user, String gender, String username,
                             String age, String height, String weight,
                             float bmi, float fate_rate);

    /**
     * Every exercise figure arrives as a String, so all formatting and unit choices happen before
     * this call.
     */
    void updatExerciseDataUI(String averageStep, String totalDays,
                             String runMiles, String walkMiles);
}
