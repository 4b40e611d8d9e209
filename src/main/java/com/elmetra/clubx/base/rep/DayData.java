/*
 * Holds one day's step totals and loads its timeline from the database on first access once
 * attached to a DaoSession. The static helpers turn steps into metres and metres into kilocalories
 * from the current user's height and weight. JSON goes through the shared BaseModel.mMapper in
 * both directions.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.database.DaoSession;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.BaseModel;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.IOException;
import java.util.List;

/**
 * 一天的步数汇总: 服务端 user_data/daily 的 days 元素, 也是 greenDAO 表 DAY_DATA 的一行
 * (day + user_id 唯一). timeline 是当天的 DailyData(按 dayDataId = day + user_id 关联).
 */
public class DayData {

    /**
     * Boxed Long so a row not yet stored can have no id; it is left out of JSON.
     */
    private Long id;
    private String day;
    private String user_id;
    private int steps;
    private int distance;
    private int calories;
    private int goal;
    private int sport_mode;
    /**
     * 日历上目标完成度圆环的角度
     */
    private float angle;

    private List<DailyData> timeline;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    public DayData(Long id, String day, String user_id, int steps, int distance, int calories, int goal,
                   int sport_mode, float angle) {
        this.id = id;
        this.day = day;
        this.user_id = user_id;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.goal = goal;
        this.sport_mode = sport_mode;
        this.angle = angle;
    }

    public DayData() {
    }

    /**
     * 按当前用户身高估算步数对应的距离(米), 步长 = 身高 / 2.6 (与计步器默认步幅系数一致);
     * 没有用户资料时按 170cm
     */
    public static float calDistance(int steps) {
        // Height is in centimetres; the default is used when there is no user or the height is 0
        // or below.
        int height = 170;
        User user = UserAction.getInstance().getCurrentUserInfo();
        if (user != null && user.getHeight() > 0) {
            height = user.getHeight();
        }
        // Example: 1000 steps at 170 cm give 1000 * 1.7 / 2.6, about 653.8 m.
        return steps * (height / 100f) / 2.6f;
    }

    /**
     * 按当前用户体重估算走过 distance 米消耗的千卡: 1.1 * 距离 * 体重 / 1000 (与计步器一致);
     * 没有用户资料时按 65kg
     */
    public static float calCal(int distance) {
        float weight = 65;
        User user = UserAction.getInstance().getCurrentUserInfo();
        if (user != null && user.getWeight() > 0) {
            weight = user.getWeight();
        }
        // Example: 1000 m at 65 kg give 1.1 * 1000 * 65 / 1000 = 71.5 kcal; distance is an int, so
        // fractional metres are dropped before the call.
        return 1.1f * distance * weight / 1000;
    }

    public String toJsonString() {
        try {
            // Serializing calls getTimeline, so on an attached object with no timeline yet this
            // can run a database query.
            return BaseModel.mMapper.writeValueAsString(this);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses nothing from this instance and returns a new DayData, or null on a parse error; the
     * result is not attached to any DaoSession.
     */
    public DayData json2DayData(String json) {
        try {
            return BaseModel.mMapper.readValue(json, DayData.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 本地行号, 不进 JSON
     */
    @JsonIgnore
    public Long getId() {
        return id;
    }

    @JsonIgnore
    public void setId(Long id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public int getSport_mode() {
        return sport_mode;
    }

    public void setSport_mode(int sport_mode) {
        this.sport_mode = sport_mode;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * 已有(服务端 JSON 或 setTimeline 给的)列表直接返回; 没有且已挂到 DaoSession 时从 DAILY_DATA 读出;
     * 未挂到 DaoSession 时返回 null (JSON 序列化时也会调到这里).
     */
    public List<DailyData> getTimeline() {
        if (timeline == null && daoSession != null) {
            // The query runs outside the lock, so two threads may both query; only the first
            // result is kept.
            List<DailyData> timelineNew = daoSession.getDailyDataDao()._queryDayData_Timeline(day + user_id);
            synchronized (this) {
                if (timeline == null) {
                    timeline = timelineNew;
                }
            }
        }
        return timeline;
    }

    /**
     * Setting null on an attached object makes the next getTimeline reload from the database.
     */
    public void setTimeline(List<DailyData> timeline) {
        this.timeline = timeline;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
