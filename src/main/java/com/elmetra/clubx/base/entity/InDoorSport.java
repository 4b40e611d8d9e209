/*
 * Accumulates an indoor session through repeated add calls: running totals of steps, calories,
 * distance and elapsed time, plus derived speed and pace values. Each add call feeds calPacesPerM,
 * which closes a split whenever accumulated distance passes a threshold and keeps the splits as
 * comma-joined strings. It then calls generate, which refreshes average pace and the speeds.
 * calStep, called separately with the current time, appends per-minute step counts to the
 * candences string that getCandenceList parses. Call setStartTime before add, because elapsed time
 * is measured from it.
 */
package com.elmetra.clubx.base.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class InDoorSport extends DataSupport implements Serializable {

    private long startTime;//开始计步的时间
    private long totalStep;//总步数

    public long getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(long totalStep) {
        this.totalStep = totalStep;
    }

    /**
     * 卡路里
     */
    private float cal;
    /**
     * 里程
     */
    private float distance;
    /**
     * 耗时
     */
    private long consuming;

    /**
     * 配速
     */
    private float curpace = 0;
    private float maxpace = 0;
    private List<Long> paces = new ArrayList<>();
    private List<Long> paces_m = new ArrayList<>();

    /**
     * Set when the object is constructed, so the first calStep sample covers the time since
     * creation.
     */
    private long laststeprecordtime = System.currentTimeMillis();

    private long lastaddminutestep;
    public static final long MINUTE = 60 * 1000;//一分钟一计
    private String candences = "";//单位分钟的步频


    public float getCal() {
        return cal;
    }

    public void setCal(float cal) {
        this.cal = cal;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public long getConsuming() {
        return consuming;
    }

    public void setConsuming(long consuming) {
        this.consuming = consuming;
    }

    private float tempdis;
    /**
     * 一个表示1千米的耗时，也就是一公里的耗时来产生配速
     */
    private long tempconsuming;

    /**
     * 计算配速和记录配速
     */
    private void calPacesPerM(float pdistance, long pconsuming) {
        // Once tempdis exceeds 1.0e5, a split is closed with pace tempconsuming*100/tempdis. For
        // example, 300000 over 100001 gives 299 after truncation. The accumulators then reset to
        // zero, so any overshoot past the threshold is not carried into the next split.
        tempdis += pdistance;
        tempconsuming += pconsuming;
        if (tempdis > 1.0e5f) {
            long tpace = (long) ((tempconsuming * 100) / tempdis);
            paces.add(tpace);
            tempdis = 0;
            tempconsuming = 0;
        }
        int size = paces.size();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < size; index++) {
            sb.append(paces.get(index));
            if (index < size - 1) {
                sb.append(",");
            }
        }
        // The string is rebuilt from the whole list on every call. getPaces returns null until the
        // first add and afterwards reflects every closed split.
        spaces = sb.toString();
        tempdis_m += pdistance;
        tempconsuming_m += pconsuming;
        // The second series uses a larger threshold and records only the accumulated consuming
        // divided by 1000, not a value divided by distance.
        if (tempdis_m > 1.60934e5f) {
            long tpace = tempconsuming_m / 1000;
            paces_m.add(tpace);
            tempdis_m = 0;
            tempconsuming_m = 0;
        }
        int m_size = paces_m.size();
        StringBuilder m_sb = new StringBuilder();
        for (int index = 0; index < m_size; index++) {
            m_sb.append(paces_m.get(index));
            if (index < m_size - 1) {
                m_sb.append(",");
            }
        }
        spaces_m = m_sb.toString();
    }

    private float tempdis_m;

    private long tempconsuming_m;

    private String spaces;

    private String spaces_m;

    public String getPaces() {
        return spaces;
    }

    public String getMPaces() {
        return spaces_m;
    }

    /**
     * 增加各项参数
     *
     * @param step      步数
     * @param now       当前时间
     */

    public void add(long time, float pcal, float pdistance, long pconsuming, long step, long now) {
        // Steps, calories and distance are summed from the increments. consuming, however, is
        // reset each call to now minus startTime rather than summed from pconsuming.
        totalStep += step;
        cal += pcal;
        distance += pdistance;
        //        消耗时间 = 当前系统时间- 开始系统时间
        consuming = now - startTime;
        if (pconsuming != 0) {
            // Equals 60*pdistance/pconsuming and is skipped when pconsuming is zero. It is set
            // before generate runs, so maxspeed there sees the latest value.
            curspeed = (6 * pdistance / pconsuming) * 10;
        }

        calPacesPerM(pdistance, pconsuming);
        generate(time);

        if (pdistance != 0) {
            //            当前配速
            curpace = (long) (pconsuming * 100 / pdistance);
            // The first nonzero curpace seeds maxpace. After that, only a smaller value above 60
            // replaces it: 350 followed by 320 keeps 320, while 50 is ignored.
            if (maxpace == 0) {
                maxpace = curpace;
            } else {
                if (curpace < maxpace && curpace > 60) {
                    maxpace = curpace;
                }
            }
        }

    }


    /**
     * 每分钟取出两次记录之间的步数差值，存储到步频字符串中
     *
     * @param now 当前时间
     */
    public void calStep(long now) {
        // Fires on the first call more than MINUTE after the last sample. The difference from
        // lastaddminutestep counts every step since that sample, even if several minutes have
        // passed.
        if ((now - laststeprecordtime) > MINUTE) {
            addStepMinute(getTotalStep() - lastaddminutestep);
            lastaddminutestep = getTotalStep();
            laststeprecordtime = now;
        }
    }

    public void addStepMinute(long step) {
        // The first sample is prefixed with a 0, so samples of 120 and then 95 give "0,120,95".
        if ("".equals(candences)) {
            candences = candences + "0," + step;
        } else {
            candences = candences + "," + step;
        }
    }

    public void generate(long time) {

        if (distance != 0) {
            // A positive time argument takes priority over consuming, and that branch is also
            // scaled by 1000. Both avgpace and avgDisplaypace keep their last values while
            // distance is zero.
            if (time > 0) {
                avgpace = (long) ((time * 100 * 1000) / distance);
            } else {
                avgpace = (long) ((consuming * 100) / distance);
            }
            avgDisplaypace = avgpace;
        }

        if (curspeed > maxspeed) {
            maxspeed = curspeed;
        }
        if (consuming != 0) {
            // Applies the curspeed formula to the totals: 60*distance/consuming.
            avcSpeed = (6 * distance / consuming) * 10;
        }

    }

    private long avgDisplaypace;
    /**
     * 平均配速， 每公里耗时
     */
    private long avgpace;

    private float maxspeed;
    private float curspeed;
    private float avcSpeed;

    public long getDisplayAvgPace() {
        return avgDisplaypace;
    }

    public long getAvgPace() {
        return avgpace;
    }

    public float getCurSpeed() {
        return curspeed;
    }

    public float getCurPace() {
        return curpace;
    }

    public float getMaxSpeed() {
        return maxspeed;
    }

    public float getMaxPace() {
        return maxpace;
    }

    @Override
    public String toString() {
        return "InDoorSport{" +
                "startTime=" + startTime +
                ", avcSpeed=" + avcSpeed +
                ", cal=" + cal +
                ", distance=" + distance +
                ", consuming=" + consuming +
                ", curpace=" + curpace +
                ", maxpace=" + maxpace +
                ", paces=" + paces +
                ", tempdis=" + tempdis +
                ", tempconsuming=" + tempconsuming +
                ", spaces='" + spaces + '\'' +
                ", avgpace=" + avgpace +
                ", maxspeed=" + maxspeed +
                ", curspeed=" + curspeed +
                '}';
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public double getAvcSpeed() {
        return avcSpeed;

    }

    public String getCandences() {
        return candences;
    }

    public List<Integer> getCandenceList()
    {
        List<Integer> list=new ArrayList<>();
        // An empty candences splits into one empty piece, which is skipped, so the result is an
        // empty list. A non-numeric piece would throw NumberFormatException.
        String[] c=candences.split(",");
        if(c.length!=0)
        {
            for(String s:c)
            {
                if(TextUtils.isEmpty(s))
                    continue;
                list.add(Integer.parseInt(s));
            }
        }
        return list;
    }
}
