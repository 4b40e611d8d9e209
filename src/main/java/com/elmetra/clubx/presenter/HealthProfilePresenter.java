/*
 * Fills a health profile screen from the current user and the health record fetched for that
 * user's id. updateUIData shows both the basic body data and an exercise summary. In that summary,
 * the number of days since the recorded start date gates the figures and divides total steps into
 * a daily average, while GPS distances come from preferences. updateUserData refreshes only the
 * basic data. calculateDay and calculateYear turn "yyyy-MM-dd" strings into a day count and an
 * age, and return the given default when the string cannot be parsed.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.entity.UserHealth;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserHealthModel;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.presenter.iview.IHealthProfileView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HealthProfilePresenter {

    private IHealthProfileView mView;
    /**
     * Set from UserAction at the start of each update and read inside the callbacks.
     */
    private User mUser;
    private UserHealthModel mHealthModel;
    private final String TAG = "HealthProfilePresenter";

    public HealthProfilePresenter(IHealthProfileView view) {
        mView = view;
        mHealthModel = new UserHealthModel();
    }

    public void updateUIData(){
        mView.showLoadingView();
        // The current user is read again on every update, so the request uses whoever is stored at
        // that moment.
        mUser = UserAction.getInstance().getCurrentUserInfo();
        mHealthModel.getUserHealthInfo(mUser.getId(), new DataCallback<UserHealth>() {
            @Override
            public void onSuccess(UserHealth userHealth) {
                super.onSuccess(userHealth);
                // The age falls back to 18 when the birth date cannot be parsed, and the weight is
                // cast to int, so 70.8 shows as "70kg".
                mView.hideLoadingView();
                //更新基础数据
                mView.updateUserDataUI(
                        mUser,
                        userHealth.getGender(),
                        mUser.getName(),
                        Integer.toString(calculateYear(userHealth.getDob(), 18)),
                        userHealth.getHeight() + "cm",
                        (int)userHealth.getWeight() + "kg",
                        userHealth.getBmi(),
                        userHealth.getBody_fat_rate());

                //更新健身数据
                PreferenceAction preferenceAction = PreferenceAction.getPreference();
                // A default of 0 sends an unparseable start date to the all-zero branch below.
                int days = calculateDay(userHealth.getStart_time(), 0);
                // Only day counts from 1 to 7300 are accepted, and the lower bound also keeps the
                // step average from dividing by zero; a future start date gives 0 or less and
                // shows zeros.
                if (days > 0 && days <= 20 * 365) {
                    // Stored distances are divided by 1000 before formatting, so 12500 becomes
                    // 12.5.
                    float runDistance = preferenceAction.getFloat("gps_distance", 0F) / 1000;
                    // The step average below uses long division, so 10000 steps over 3 days shows
                    // "3333".
                    float walk_distance = preferenceAction.getFloat("gps_walk_distance", 0F) / 1000;
                    //大于0小于20年(7300日)
                    mView.updatExerciseDataUI(
                            Long.toString(userHealth.getTotal_steps() / days),
                            Integer.toString(days),
                            GPSCommonUtil.format2(runDistance),
                            GPSCommonUtil.format2(walk_distance));
                } else {
                    mView.updatExerciseDataUI("0", "0", "0", "0");
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.hideLoadingView();
                ToastUtil.showToast("更新数据失败");
            }
        });
    }


    public void updateUserData() {
        mView.showLoadingView();
        mUser= UserAction.getInstance().getCurrentUserInfo();
        mHealthModel.getUserHealthInfo(mUser.getId(), new DataCallback<UserHealth>() {
            @Override
            public void onSuccess(UserHealth userHealth) {
                super.onSuccess(userHealth);
                //更新基础数据
                mView.updateUserDataUI(
                        mUser,
                        userHealth.getGender(),
                        mUser.getName(),
                        Integer.toString(calculateYear(userHealth.getDob(), 18)),
                        userHealth.getHeight() + "cm",
                        (int)userHealth.getWeight() + "kg",
                        userHealth.getBmi(),
                        userHealth.getBody_fat_rate());
                // Here the loading view is hidden after the UI update, while updateUIData hides it
                // before.
                mView.hideLoadingView();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.hideLoadingView();
                ToastUtil.showToast("更新数据失败,请检查你的网络设置");
            }
        });
    }


    /**
     * Counts calendar days from begin to today inclusive. The millisecond gap is divided by
     * 86,400,000 with truncation and then 1 is added, so a start date of today gives 1 and one
     * three days earlier gives 4.
     */
    public int calculateDay(String begin, int defaultValue) {
        try {
            Date beginDay = new SimpleDateFormat("yyyy-MM-dd").parse(begin);
            Date today = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(beginDay);
            long time1 = cal.getTimeInMillis();
            cal.setTime(today);
            long time2 = cal.getTimeInMillis();
            long between_days = (time2 - time1) / (1000 * 3600 * 24) + 1L;
            defaultValue = Integer.parseInt(String.valueOf(between_days));
        } catch (ParseException e) {
            // On a parse failure the default passed in is returned unchanged.
            LogUtil.d(TAG, e.toString());
        }
        return defaultValue;
    }

    /**
     * Gives age in whole years: the year difference, minus one when this year's birthday has not
     * yet come.
     */
    public int calculateYear(String begin, Integer defaultValue) {
        try {
            Calendar cal = Calendar.getInstance();
            Date birthDay = new SimpleDateFormat("yyyy-MM-dd").parse(begin);

            // Today's fields are read before cal is reset to the birth date, because
            // Calendar.getInstance starts at the current time.
            int yearNow = cal.get(Calendar.YEAR);
            int monthNow = cal.get(Calendar.MONTH);
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
            cal.setTime(birthDay);
            int yearBorth = cal.get(Calendar.YEAR);
            int monthBorth = cal.get(Calendar.MONTH);
            int dayOfMonthBorth = cal.get(Calendar.DAY_OF_MONTH);
            defaultValue = yearNow - yearBorth;

            //当前生日未到，先减一岁
            if (monthNow <= monthBorth) {
                // An earlier month, or the same month with an earlier day, means the birthday is
                // still ahead. For example, a year gap of 30 with today on the 10th of the birth
                // month and a birthday on the 20th gives 29.
                if (monthNow == monthBorth) {
                    if (dayOfMonthNow < dayOfMonthBorth) defaultValue--;
                } else {
                    defaultValue--;
                }
            }
        } catch (ParseException e) {
            // An unparseable date returns the default, such as the 18 passed by both update
            // methods.
            LogUtil.d(TAG, e.toString());
        }

        return defaultValue;
    }

}
