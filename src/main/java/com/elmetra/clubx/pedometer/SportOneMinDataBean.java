/*
 * One minute of pedometer activity for one user, stored as a LitePal DataSupport row and
 * Serializable so it can be passed between components. day_time, min_time and user_id identify the
 * minute, and the remaining fields hold that minute's totals.
 */
package com.elmetra.clubx.pedometer;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SportOneMinDataBean extends DataSupport implements Serializable {
    public String day_time; // 天时间戳
    public String user_id; // 用戶ID
    public String min_time; // 分钟时间戳

    /*
     *  步数
     */
    public int steps;
    public float calories; // 卡路里
    public int distances; // 距離
    public int sport_duration; // 运动时长
    public long timeSec; // 1970 00:00:00起，秒数

    @Override
    public String toString() {
        String str = " day_time: " + day_time
                + " min_time: " + min_time
                + " steps: " + steps;
        return str;
    }

    /**
     * Builds one comma-separated line in the order minute, steps, calories, distance, duration;
     * user_id, day_time and timeSec are left out.
     */
    public String toContentStr(){
        String str = min_time
                + ", " + steps
                + ", " + calories
                + ", " + distances
                + ", " + sport_duration;
        return str;
    }
}
