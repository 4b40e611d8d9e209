/*
 * Holds one DayData with its step count and two prebuilt labels for a chart column: a weekday and
 * an unpadded month-day string.
 */
package com.elmetra.clubx.widget.sportswheel.newtrend;

import com.elmetra.clubx.base.rep.DayData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TrendViewItem {
    private DayData dayData;
    private int value;
    private String line1;
    private String line2;

    public int getValue() {
        return value;
    }

    public String getLine1() {
        return line1;
    }

    public String getLine2() {
        return line2;
    }

    public DayData getDayData() {
        return dayData;
    }

    public TrendViewItem(DayData dayData) {
        super();
        this.dayData = dayData;
        this.value= dayData.getSteps();
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try {
            Calendar calendar=Calendar.getInstance();
            calendar.setTime(simpleDateFormat.parse(dayData.getDay()));
            // DAY_OF_WEEK runs 1 to 7 starting with Sunday, so subtracting one indexes the table
            // from its first entry.
            int week=calendar.get(Calendar.DAY_OF_WEEK)-1;
            char weekStr[]={'日','一','二','三','四','五','六'};
            line1="周"+weekStr[week];
            // Calendar.MONTH is zero-based, hence the + 1.
            line2=(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE);
        } catch (ParseException e) {
            // If the day string fails to parse, both labels stay null.
            e.printStackTrace();
        }
    }
}
