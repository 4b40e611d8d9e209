/*
 * Builds the display text for the saved sport goal and stores the metronome flag, reading and
 * writing both through the app-wide SharePreUtil preferences. Each getter reads the preferences
 * afresh on every call, so no value is cached in this class. getGoalText combines the goal type
 * label with the goal value string, and the value string is formatted according to the goal type.
 */
package com.elmetra.clubx.gps;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;

/**
 * 运动中设置管理器
 */

public class SportSettingsManager {

    private static volatile SportSettingsManager settingsManager;

    /**
     * Lazily creates the single instance; the method-level lock and the inner class lock both
     * guard the creation.
     */
    public static synchronized SportSettingsManager getInstance() {
        if (settingsManager == null) {
            synchronized (SportSettingsManager.class) {
                if (settingsManager == null) {
                    settingsManager = new SportSettingsManager();
                }
            }
        }
        return settingsManager;
    }

    private SportSettingsManager() {
    }

    public int getGoalType() {
        return SharePreUtil.getInstance(ElmetraApp.getContext()).getGoalType();
    }

    public int getGoalValue() {
        return SharePreUtil.getInstance(ElmetraApp.getContext()).getGoalValue();
    }

    /**
     * Type 0 means no goal, 1 means distance and 2 means duration; any other stored type returns
     * an empty string.
     */
    public String getGoalTypeStr() {
        String goalstr = "";
        switch (getGoalType()) {
            case 0:
                goalstr = ElmetraApp.getContext().getString(R.string.no_goal);
                break;
            case 1:
                goalstr = ElmetraApp.getContext().getString(R.string.ldistance);//"距离";
                break;
            case 2:
                goalstr = GPSCommonUtil.toUpperCaseFirstOne(ElmetraApp.getContext().getString(R.string.duration));//"时长";
                break;
        }
        return goalstr;
    }

    /**
     * Two exact values map to named race labels; any other value is divided by 1000 as a float, so
     * 5000 becomes "5.0" followed by the km text.
     */
    public String converDisGoal(int value) {

        String disStr = "";
        if (value == 21097) {
            disStr = GPSCommonUtil.toUpperCaseFirstOne(ElmetraApp.getContext().getResources().getString(R.string.halfma));//半程马拉松
        } else if (value == 42195) {
            disStr = GPSCommonUtil.toUpperCaseFirstOne(ElmetraApp.getContext().getResources().getString(R.string.fullma));//全程马拉松
        } else
            disStr = value / 1000f + ElmetraApp.getContext().getResources().getString(R.string.km);//千米

        return disStr;
    }

    /**
     * Integer division truncates, so 1800 gives 30 and 90 gives 1 before the minute text is
     * appended.
     */
    public String converTimeGoal(int value) {
        return value / 60 + ElmetraApp.getContext().getResources().getString(R.string.minute);//分
    }

    /**
     * The value is formatted only for types 1 and 2; every other type, including 0, shows the
     * no-goal-value text.
     */
    public String getGoalValueStr() {
        int type = getGoalType();
        int value = getGoalValue();
        if (type == 1)
            return converDisGoal(value);
        else if (type == 2) {
            return converTimeGoal(value);
        } else
            return ElmetraApp.getContext().getString(R.string.nogoalvalue);
    }

    public String getGoalText() {
        // For example, type 2 with value 1800 gives the duration label, a colon, then "30" and the
        // minute text.
        return getGoalTypeStr() + ":" + getGoalValueStr();
    }

    public void setMetroEnable(boolean flag) {
        SharePreUtil.getInstance(ElmetraApp.getContext()).saveMetroEnable(flag);
    }

    public boolean getMetroEnable() {
        return SharePreUtil.getInstance(ElmetraApp.getContext()).getMetroEnable();
    }

}
