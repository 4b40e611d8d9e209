/*
 * Lets the user pick a date of birth on three linked wheels for year, month and day, and reports
 * the choice as zero-padded strings. newInstance stores an optional "year-month-day" default in
 * the arguments, onCreate parses it into the current fields, and onViewCreated binds the wheels
 * and calls init. init fills the lists, attaches the listeners and scrolls to the defaults.
 * Changing the year or the month rebuilds the day list through resetDays, because the number of
 * days depends on both. The next button reads all three wheels and passes the values to the
 * listener.
 */
package com.elmetra.clubx.biz.user.UserInfoPerject;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.DobWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 出生年月
 */

public class DobSelectorFragment extends BaseFragment {
    private DobWheelView yearWv ;
    /**
     * The date starts at 1985-01-01 unless a default is passed in; the wheel listeners then keep
     * these fields in step with the selection, and resetDays reads currentYear and currentDay.
     */
    private int currentYear = 1985;
    private int currentMonth = 1;
    private int currentDay = 1;
    private DobWheelView  monthWv ;
    private DobWheelView  dayWv ;
    /**
     * days is rebuilt in place by resetDays, so moveWvs must look up the day index only after the
     * last resetDays call.
     */
    private List<String> years;
    private List<String> month;
    private List<String> days;
    /**
     * Index 0 is padding, so a month number 1–12 indexes directly. February is 28 here;
     * resetDays uses 29 in leap years.
     */
    private int[] monthDays = new int[]{0 , 31 , 28 , 31 , 30, 31, 30, 31, 31, 30, 31,30,31};
    /**
     * dob must be "year-month-day" with three numeric parts, or onCreate's parse fails. Null
     * or empty leaves the defaults.
     */
    public static DobSelectorFragment newInstance(OnDobSelectListener  onDobSelectListener, String dob){
        DobSelectorFragment  dobSelectorFragment = new DobSelectorFragment();
        if(!StringUtil.isEmpty(dob)){
            Bundle bundle = new Bundle();
            bundle.putString("default", dob);
            dobSelectorFragment.setArguments(bundle);
        }
        dobSelectorFragment.setOnDobSelectListener(onDobSelectListener);

        return dobSelectorFragment;
    }

    public void setOnDobSelectListener(OnDobSelectListener onDobSelectListener) {
        this.onDobSelectListener = onDobSelectListener;
    }

    private OnDobSelectListener  onDobSelectListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments()!= null){
           // Arguments exist only when newInstance got a non-empty dob, so the "default" key is
           // present here.
           String[] ymd =  getArguments().getString("default").split("-");
            currentYear = Integer.parseInt(ymd[0]);
            currentMonth = Integer.parseInt(ymd[1]);
            currentDay = Integer.parseInt(ymd[2]);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dob_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        yearWv = (DobWheelView)view.findViewById(R.id.year_wv);
        monthWv = (DobWheelView)view.findViewById(R.id.month_wv);
        dayWv = (DobWheelView)view.findViewById(R.id.day_wv);
        view.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentYear = Integer.parseInt(yearWv.getSeletedItem());
                currentMonth = Integer.parseInt(monthWv.getSeletedItem());
                currentDay = Integer.parseInt(dayWv.getSeletedItem());
                // Values below 10 get a leading zero, e.g. month 3 becomes "03"; years from the
                // list have four digits and pass through unchanged.
                onDobSelectListener.onDobSelected(currentYear < 10 ? "0"+currentYear : ""+currentYear, currentMonth < 10 ? "0"+currentMonth : ""+currentMonth, currentDay < 10 ? "0"+currentDay : ""+currentDay);
            }
        });
        // init must run after the three wheels are bound, because resetDays writes to dayWv.
        init();

    }

    private void init() {
        initDatas();
        yearWv.setItems(years);
        monthWv.setItems(month);
        resetDays(currentMonth);
        yearWv.setOnWheelViewListener(new DobWheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // Only a real change of year rebuilds the days, which matters with February
                // selected when switching between a leap year and a common year.
                if(Integer.parseInt(item) != currentYear){
                    currentYear = Integer.parseInt(item);
                    resetDays(currentMonth);
                }
            }
        });
        monthWv.setOnWheelViewListener(new DobWheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                if(Integer.parseInt(item) != currentMonth){
                    currentMonth = Integer.parseInt(item);
                    resetDays(currentMonth);
                } ;

            }
        });
        dayWv.setOnWheelViewListener(new DobWheelView.OnWheelViewListener() {
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                    currentDay = Integer.parseInt(item);
            }
        });
        moveWvs();
    }

    private void moveWvs() {
        // If the default year is outside the list, none of the wheels is scrolled here.
        int index = years.indexOf(""+currentYear);
        if(index != -1){
            yearWv.setSeletion(index);
            index = month.indexOf(""+currentMonth);
            if(index == -1) index = 0;
            // The days are rebuilt for the final year and month before the lookup, so a day beyond
            // that month, e.g. 31 in April, is not found and falls back to index 0.
            resetDays(currentMonth);
            monthWv.setSeletion(index);
            index = days.indexOf(""+currentDay);
            if(index == -1) index = 0;
            dayWv.setSeletion(index);
        }
    }

    private void initDatas() {
        years = new ArrayList<String>();
        month = new ArrayList<String>();
        days = new ArrayList<String>();
        // Years run from 1919 to 2017 inclusive, 99 entries; month strings have no leading zero,
        // matching the indexOf lookups in moveWvs.
        for(int i = 1919; i <= 2017; i ++){
            years.add(""+i);
        }
        for(int i = 1; i <= 12; i ++){
            month.add(""+i);
        }
    }

    private void resetDays(int month) {
        days.clear();
        int max = monthDays[month];
        // Gregorian leap rule: 2016 gives 29 days and 2017 gives 28, and a century year counts
        // only if it is divisible by 400.
        if(month == 2 && ((currentYear % 4 == 0 && currentYear % 100 != 0) || currentYear % 400 == 0)) max = 29;
        for(int i = 1; i <= max; i ++){
            days.add(""+i);
        }
        dayWv.setItems(days);
        // The selection index is zero-based, so day 15 selects index 14; if currentDay exceeds the
        // new month length, e.g. 31 after switching to February, the wheel goes to day 1 while
        // currentDay itself is left unchanged.
        if(currentDay <= max){
            dayWv.setSeletion(currentDay - 1);
        }else{
            dayWv.setSeletion(0);
        }
    }

    public interface  OnDobSelectListener{
        void onDobSelected(String year , String month, String day);
    }

}
