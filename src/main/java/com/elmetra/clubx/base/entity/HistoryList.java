/*
 * Describes one recorded sport session that LitePal persists as a table row through DataSupport
 * and that Jackson maps to and from JSON. Per-unit pace data exists in two forms: pace_per_m, a
 * list excluded from the table, and pace_per_m_str, the comma-joined string that is stored.
 * getPace_per_m and getPace_per_mStr convert one form into the other on demand. Several getters
 * substitute defaults instead of returning null or empty values, so callers can index into them
 * directly. Records sort by their parsed start_time through compareTo.
 */
package com.elmetra.clubx.base.entity;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class HistoryList extends DataSupport implements Serializable ,Comparable {

    /**
     * Jackson reads and writes this field under the JSON name id, while the Java field keeps the
     * longer name.
     */
    @JsonProperty("id")
    private int history_detail_id;  //该数据在服务器唯一标识
    private String product_id;      //产品id
    private String route_id;        //来源id
    private String source_type;     //数据来源
    public String localpic1;
    public String localpic2;
    private String heart_rate;
    private String locus_url;
    private String locus_url2;
    private boolean hide_map;
    private Avatar locus;
    private int hide_km_card;

    public int getHistory_detail_id() {
        return history_detail_id;
    }

    public void setHistory_detail_id(int history_detail_id) {
        this.history_detail_id = history_detail_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getRoute_id() {
        return route_id;
    }

    public void setRoute_id(String route_id) {
        this.route_id = route_id;
    }

    /**
     * Always returns the literal "android", so whatever setSource_type stored is never read back
     * through this getter.
     */
    public String getSource_type() {
        return "android";
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getLocalpic1() {
        return localpic1;
    }

    public void setLocalpic1(String localpic1) {
        this.localpic1 = localpic1;
    }

    public String getLocalpic2() {
        return localpic2;
    }

    public void setLocalpic2(String localpic2) {
        this.localpic2 = localpic2;
    }

    public Avatar getLocus() {
        return locus;
    }

    private int start_time_hashcode;

    public int getStart_time_hashcode() {
        return start_time_hashcode;
    }

    public void setStart_time_hashcode(int start_time_hashcode) {
        this.start_time_hashcode = start_time_hashcode;
    }

    public void setLocus(Avatar locus) {
        this.locus = locus;
    }

    public boolean getHide_map() {
        return hide_map;
    }

    public void setHide_map(boolean hide_map) {
        this.hide_map = hide_map;
    }

    public int getHide_km_card() {
        return hide_km_card;
    }

    public void setHide_km_card(int hide_km_card) {
        this.hide_km_card = hide_km_card;
    }

    public String getLocus_url() {
        // A null field is returned as an empty string, so callers can test its length or
        // concatenate without a null check. The field itself stays null.
        return null==locus_url?"":locus_url;
    }

    public void setLocus_url(String locus_url) {
        this.locus_url = locus_url;
    }

    public String getLocus_url2() {
        return locus_url2;
    }

    public void setLocus_url2(String locus_url2) {
        this.locus_url2 = locus_url2;
    }

    private float total_length;
    private long total_time;
    private float total_calories;

    private long steps = 0;

    private List<Integer> pace_per_mile;
    private List<Integer> cadences;

    private String location;
    private String start_time;
    private String end_time;
    private int sports_type;

    private int isAnonymous;
    private int isUpload;

    private long average_pace;
    private long highest_speed_per_km;

    private long highest_pace;

    /**
     * Not persisted by LitePal. pace_per_m_str is the stored form, and getPace_per_m rebuilds this
     * list from it.
     */
    @Column(ignore = true)
    private List<Integer> pace_per_m;

    private String pace_per_m_str;

    private String user_id;        //用户id

    /**
     * Values used for sports_type.
     */
    public static final int TYPE_OUTDOOR = 0;
    public static final int TYPE_GPS_WALK = 1;
    public static final int TYPE_INDOOR = 2;

    public boolean needShowMonth;

    private int goal_type;              //目标类型
    private double goal_value;        //目标值

    /**
     * Values used for goal_result. A new record starts as GOAL_NOTDONE until setGoal_result
     * changes it.
     */
    public static final int GOAL_NOTDONE = 1;
    public static final int GOAL_DONE = 2;

    private int goal_result = GOAL_NOTDONE;    //目标完成情况
    private boolean isHalfDone;

    public List<GpsPoints> getPoints() {
        return points;
    }

    public void setPoints(List<GpsPoints> points) {
        this.points = points;
    }

    /**
     * Excluded from the LitePal table, so a record loaded back from the database has null points.
     */
    @Column(ignore = true)
    private List<GpsPoints> points;

    public List<Integer> getPace_per_mile() {
        // A null or empty list is replaced by the one-element list [0] and kept in the field. The
        // result is therefore never empty, and later calls return that same list.
        if (pace_per_mile == null || pace_per_mile.size() == 0) {
            pace_per_mile = new ArrayList<Integer>();
            pace_per_mile.add(0);
        }
        return pace_per_mile;
    }

    public void setPace_per_mile(List<Integer> pace_per_mile) {
        this.pace_per_mile = pace_per_mile;
    }

    public List<Integer> getCadences() {

        // Works like getPace_per_mile but with two zeros: a missing cadence list becomes [0, 0]
        // and is stored, so indices 0 and 1 are always readable.
        if (cadences == null || cadences.size() == 0) {
            cadences = new ArrayList<Integer>();
            cadences.add(0);
            cadences.add(0);
        }
        return cadences;
    }

    public void setCadences(List<Integer> cadences) {
        this.cadences = cadences;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    /**
     * Has the same effect as setSteps; both write the steps field.
     */
    public void setStepCounts(long step) {
        steps = step;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public boolean isNeedShowMonth() {
        return needShowMonth;
    }

    public void setNeedShowMonth(boolean needShowMonth) {
        this.needShowMonth = needShowMonth;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        // An empty or null argument is replaced by a fixed default place name. getLocation can
        // therefore return null only if this setter was never called.
        this.location = TextUtils.isEmpty(location) ? "成都" : location;
    }

    public float getTotal_length() {
        return total_length;
    }

    public void setTotal_length(float total_length) {
        this.total_length = total_length;
    }

    public float getTotal_calories() {
        return total_calories;
    }

    public void setTotal_calories(float total_calories) {
        this.total_calories = total_calories;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getSports_type() {
        return sports_type;
    }

    public void setSports_type(int sports_type) {
        this.sports_type = sports_type;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public long getAverage_pace() {
        return average_pace;
    }

    public void setAverage_pace(long average_pace) {
        this.average_pace = average_pace;
    }

    public long getHighest_speed_per_km() {
        return highest_speed_per_km;
    }

    public void setHighest_speed_per_km(long highest_speed_per_km) {
        this.highest_speed_per_km = highest_speed_per_km;
    }

    /**
     * A non-empty stored string takes priority: each comma-separated piece is parsed and the new
     * list replaces pace_per_m, so "300,310" gives [300, 310]. Otherwise the existing list is
     * kept, or becomes [0] if it is null or empty.
     */
    public List<Integer> getPace_per_m() {

        if (pace_per_m_str != null && pace_per_m_str.length() > 0) {
            List<Integer> list = new ArrayList<Integer>();
            // String.split drops trailing empty pieces, so "300,310," parses as two values. A
            // string made only of commas, such as ",", splits to an empty array and falls through
            // to the default branch.
            String[] paces = this.pace_per_m_str.split(",");

            if (paces != null && paces.length > 0) {
                for (int index = 0; index < paces.length; index++) {
                    // An inner empty or non-numeric piece, as in "300,,310", makes parseInt throw
                    // NumberFormatException out of this getter.
                    list.add(Integer.parseInt(paces[index]));
                }
                setPace_per_m(list);
            } else {
                if (pace_per_m == null || pace_per_m.size() == 0) {
                    pace_per_m = new ArrayList<Integer>();
                    pace_per_m.add(0);
                }
            }
        } else {
            if (pace_per_m == null || pace_per_m.size() == 0) {
                pace_per_m = new ArrayList<Integer>();
                pace_per_m.add(0);
            }
        }
        return pace_per_m;
    }

    public String getPace_per_mStr() {
        // Returns the stored string unchanged when one is present. Otherwise it joins the list
        // with commas and no trailing comma, so [300, 310] becomes "300,310", and a null or empty
        // list gives "". Unlike getPace_per_m, this method never writes either field.
        if (pace_per_m_str != null && pace_per_m_str.length() > 0) {
            return pace_per_m_str;
        } else {
            StringBuffer strBuffer = new StringBuffer();
            if (pace_per_m == null || pace_per_m.size() == 0) {
                return strBuffer.toString();
            } else {
                int size = pace_per_m.size();
                for (int index = 0; index < size; index++) {
                    int pace = pace_per_m.get(index);
                    strBuffer.append(pace);
                    if (index < size - 1) {
                        strBuffer.append(",");
                    }
                }
                return strBuffer.toString();
            }
        }

    }

    public void setPace_per_mStr(String pace_per_mStr) {
        this.pace_per_m_str = pace_per_mStr;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPace_per_m(List<Integer> pace_per_mStr) {
        this.pace_per_m = pace_per_mStr;
    }

    public HistoryList() {

    }

    public long getHighest_pace() {
        return highest_pace;
    }

    public void setHighest_pace(long highest_pace) {
        this.highest_pace = highest_pace;
    }

    @Override
    public String toString() {
        return "HistoryList{" +
                "location='" + location + '\'' +
                ", total_length=" + total_length +
                ", total_time=" + total_time +
                ", total_calories=" + total_calories +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", sports_type=" + sports_type +
                ", isAnonymous=" + isAnonymous +
                ", isUpload=" + isUpload +
                ", average_pace=" + average_pace +
                ", highest_speed_per_km=" + highest_speed_per_km +
                ", pace_per_m='" + pace_per_m + '\'' +
                ", pace_per_mile='" + "" + '\'' +
                ", cadences='" + cadences + '\'' +
                ", steps=" + steps +
                ", needShowMonth=" + needShowMonth +
                '}';
    }

    /**
     * Orders by start_time, earliest first. Returns 1 when this record starts strictly later, 0 for
     * equal times, and -1 otherwise, including arguments that are not HistoryList. An
     * unparseable start time counts as -1 second, which sorts it ahead of records dated after the
     * epoch.
     */
    @Override
    public int compareTo(Object another) {
        int r = -1;
        if (another instanceof HistoryList) {
            // Both times are scaled by the same factor, so the ordering depends only on the second
            // values returned by getTime.
            long another_time = getTime(((HistoryList) another).getStart_time()) * 1000;
            long time = getTime(getStart_time()) * 1000;
            if (time > another_time) {
                r = 1;
            } else if (time == another_time) {
                r = 0;
            }
        }
        return r;

    }

    public int getGoal_type() {
        return goal_type;
    }

    public void setGoal_type(int goal_type) {
        this.goal_type = goal_type;
    }

    public double getGoal_value() {
        return goal_value;
    }

    public void setGoal_value(double goal_value) {
        this.goal_value = goal_value;
    }

    public int getGoal_result() {
        return goal_result;
    }

    public boolean isHalfDone() {
        return isHalfDone;
    }

    public void setHalfDone(boolean isHalfDone) {
        this.isHalfDone = isHalfDone;
    }

    public void setGoal_result(int goal_result) {
        this.goal_result = goal_result;
    }

    public String getHeart_rate() {
        return heart_rate;
    }

    public void setHeart_rate(String heart_rate) {
        this.heart_rate = heart_rate;
    }

    /**
     * Returns whole seconds since the epoch, dropping any millisecond remainder through integer
     * division. On a ParseException it prints the stack trace before falling through to its
     * fallback value.
     */
    private long getTime(String start) {
        // Expects a zone offset such as +08:00 after the seconds. A new SimpleDateFormat is
        // built per call because instances are not safe to share across threads.
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        try {
            Date date = sfd.parse(start);
            return date.getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

}
