/*
 * Lets the user pick a birth date on three linked wheels and reports it to a UserInfoCallback when
 * the next button is pressed. onCreateView binds the wheels and calls init, which fills the year
 * and month lists, builds the day list for the current month, wires the listeners, then scrolls to
 * the starting year, month and day held in currentYear, currentMonth and currentDay. Changing the
 * month, or the year while February is selected, rebuilds the day list through resetDays, which
 * uses daysIn for month length and leap years. The values sent on next are read from the wheels'
 * selected items, not from the fields.
 */
package com.elmetra.clubx.biz.user.UserInfoPerject;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.widget.DobWheelView;

import java.util.ArrayList;
import java.util.List;

public class Step4Fragment extends BaseFragment implements View.OnClickListener {
    private DobWheelView yearWv;
    private DobWheelView monthWv;
    private DobWheelView dayWv;

    private UserInfoCallback mUserInfoCallback;
    private View view;

    /**
     * Starting selection. moveWvs scrolls the wheels to it, and currentYear also drives the
     * leap-year check in daysIn.
     */
    private int currentYear = 1985;
    private int currentMonth = 1;
    private int currentDay =  1;

    /**
     * Index 0 is padding so that a month number from 1 to 12 indexes directly. daysIn raises
     * February's 28 to 29 in leap years.
     */
    private int[] monthDays = new int[]{0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private  List<String> years;
    private  List<String> month;
    private  List<String> days;

    /**
     * The callback is kept only in a field, so a fragment rebuilt without this factory relies on
     * the fallback in onCreate.
     */
    public static Step4Fragment newInstance(UserInfoCallback callback) {

        Step4Fragment fragment = new Step4Fragment();
        fragment.setUserInfoCallback(callback);
        return fragment;
    }

    private void setUserInfoCallback(UserInfoCallback callback) {
        this.mUserInfoCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object host = getActivity();
        // Falls back to the host activity when no callback was set, such as when the system
        // recreates the fragment with its no-argument constructor.
        if (mUserInfoCallback == null && host instanceof UserInfoCallback) {
            mUserInfoCallback = (UserInfoCallback) host;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_step4, container, false);
        yearWv = (DobWheelView) view.findViewById(R.id.year_wv);
        monthWv = (DobWheelView) view.findViewById(R.id.month_wv);
        dayWv = (DobWheelView) view.findViewById(R.id.day_wv);
        // init fills and selects the three wheels, so they must be bound above first.
        init();

        return view;
    }

    private void init() {
        initDatas();
        yearWv.setItems(years);
        monthWv.setItems(month);

        // Runs after initDatas, since resetDays fills the days list created there.
        resetDays(currentMonth);

        yearWv.setOnWheelViewListener(new DobWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                currentYear = Integer.parseInt(item);
                // Only February's length depends on the year, so other months keep their day list.
                if (currentMonth == 2) {
                    resetDays(currentMonth);
                }
            }
        });

        monthWv.setOnWheelViewListener(new DobWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                // Rebuilds the days only when the month actually changes, so selecting the same
                // month again does not reset the day wheel.
                if (Integer.parseInt(item) != currentMonth) {
                    currentMonth = Integer.parseInt(item);
                    resetDays(currentMonth);
                }
            }
        });

        dayWv.setOnWheelViewListener(new DobWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                super.onSelected(selectedIndex, item);
                currentDay = Integer.parseInt(item);
            }
        });

        moveWvs();

        view.findViewById(R.id.pre_btn).setOnClickListener(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
    }


    private void moveWvs() {
        // The whole block is skipped when currentYear is not in the year list. A month or day that
        // is not found falls back to the first item.
        int index = years.indexOf("" + currentYear);
        if (index != -1) {
            yearWv.setSeletion(index);

            index = month.indexOf("" + currentMonth);
            if (index == -1) {
                index = 0;
            }
            // Rebuilds the days for the month before searching them, so days.indexOf looks in the
            // list for that month.
            resetDays(currentMonth);
            monthWv.setSeletion(index);

            index = days.indexOf("" + currentDay);
            if (index == -1) {
                index = 0;
            }

            dayWv.setSeletion(index);
        }
    }

    private void initDatas() {
        years = new ArrayList<>();
        month = new ArrayList<>();
        days = new ArrayList<>();

        // Year items are strings, which is why moveWvs matches them with indexOf on "" +
        // currentYear.
        for (int i = 1919; i <= 2017; i++) {
            years.add(i + "");
        }

        for (int i = 1; i <= 12; i++) {
            month.add(i + "");
        }

    }

    private int daysIn(int month) {
        // Gregorian rule. For example, 2000 is divisible by 400 and gives 29 for February, while
        // 1900 is divisible by 100 but not by 400 and gives 28.
        boolean leap = (currentYear % 4 == 0 && currentYear % 100 != 0) || currentYear % 400 == 0;
        return month == 2 && leap ? 29 : monthDays[month];
    }

    /**
     * Refills the shared days list in place and hands it to the day wheel. When currentDay exceeds
     * the new length, for example 31 after switching to a 30-day month, the wheel selects index 0,
     * which is day 1.
     */
    private void resetDays(int month) {
        days.clear();
        for (int i = 1; i <= daysIn(month); i++) {
            days.add(i + "");
        }
        dayWv.setItems(days);
        if (currentDay <= daysIn(month)) {
            dayWv.setSeletion(currentDay - 1);
        } else {
            dayWv.setSeletion(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_btn:
                mUserInfoCallback.pre();
                break;
            case R.id.next_btn:
                String currentYear = yearWv.getSeletedItem();
                // Month and day are zero-padded to two characters, so "3" becomes "03" while "12"
                // stays as is. The year is passed unchanged.
                String currentMonth = Integer.parseInt(monthWv.getSeletedItem()) < 10 ? "0" + monthWv.getSeletedItem() : monthWv.getSeletedItem();
                String currentDay = Integer.parseInt(dayWv.getSeletedItem()) < 10 ? "0" + dayWv.getSeletedItem() : dayWv.getSeletedItem();
                // newDob is called before next, so the callback already has the date when it
                // advances.
                mUserInfoCallback.newDob(currentYear, currentMonth, currentDay);
                mUserInfoCallback.next();
                break;
        }
    }
}
