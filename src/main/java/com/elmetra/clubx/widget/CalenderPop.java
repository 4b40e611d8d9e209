/*
 * Full-screen dropdown popup holding a month calendar, limited to the range from the current
 * user's creation date to today. Each time the calendar prepares a page, that month's per-day
 * sport records are read on a worker thread and posted as an OnLoadSportDataEvent. Picking an
 * allowed day marks it, posts an OnCalendarViewClicked event with that year, month and day, and
 * closes the popup. Tapping the backdrop or the up arrow also closes it, and showPopupWindow opens
 * or closes it depending on whether it is showing.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.db.action.UserAction;
import com.elmetra.clubx.db.dao.impl.DaySportsImpl;
import com.elmetra.clubx.model.bean.User;
import com.elmetra.clubx.model.response.DayData;
import com.elmetra.clubx.presenter.events.OnCalendarViewClicked;
import com.elmetra.clubx.presenter.events.OnLoadSportDataEvent;
import com.elmetra.clubx.widget.calendar.CalendarDay;
import com.elmetra.clubx.widget.calendar.MaterialCalendarView;
import com.elmetra.clubx.widget.calendar.OnPreparePageListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CalenderPop extends PopupWindow {

    private Context mContext;
    private View contentView;

    private MaterialCalendarView calendarView;
    /**
     * Day-precision format used by clickPass; setCalendarDate builds its own month-precision
     * format instead.
     */
    private SimpleDateFormat sdf;
    private DaySportsImpl mDaySportsImpl;
    private UserAction userAction;

    public CalenderPop(Context context) {
        super(context);
        mContext = context;
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        contentView = View.inflate(context, R.layout.home_calender_layout, null);
        mDaySportsImpl = new DaySportsImpl();
        userAction = UserAction.getInstance();

        calendarView = (MaterialCalendarView) contentView.findViewById(R.id.calendar_view);
        setCalendarView();

        // The window covers the full screen size reported by the application object, so the
        // content view's own area acts as a tap-to-close backdrop.
        int w = ElmetraApp.getContext().getScreenWidth();
        int h = ElmetraApp.getContext().getScreenHeight();

        // 设置弹出窗体的宽
        this.setWidth(w);

        // 设置弹出窗体的高
        this.setHeight(h);

        // 设置弹出窗体可获得焦点
        this.setFocusable(true);

        this.setOutsideTouchable(true);

        this.setContentView(contentView);
        this.update();
        // Color value 0 is fully transparent, so the popup gets a background drawable without
        // painting anything behind the layout.
        ColorDrawable dw = new ColorDrawable(0);

        this.setBackgroundDrawable(dw);

        // Taps that reach the content view itself close the popup.
        contentView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.arrow_up).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // The x offset is half the anchor's layout width, so MATCH_PARENT (-1) gives 0 and
            // WRAP_CONTENT (-2) gives -1; the vertical drop is a fixed 18 pixels.
            this.showAsDropDown(parent, parent.getLayoutParams().width/2, 18);
        } else {
             dismiss();
        }
    }

    private void setCalendarView() {
        calendarView.setLeftArrowMask(ContextCompat.getDrawable(mContext, R.mipmap.ic_calendar_last));
        calendarView.setRightArrowMask(ContextCompat.getDrawable(mContext, R.mipmap.ic_calendar_next));
        setCalendarDate();
        calendarView.setLoadListener(new OnPreparePageListener() {
            @Override
            public void onLoadListener(Calendar calendar) {
                getSportsData(calendar);
            }
        });
        calendarView.setOnCalendarViewClicked(new MaterialCalendarView.OnCalendarViewClicked() {
            @Override
            public void onCalendarViewClicked(int year, int month, int day) {
                // A disallowed day leaves the popup open and posts nothing.
                if(clickPass( year,  month,  day)) {
                    setSelected(year, month, day);
                    EventBus.getDefault().post(new OnCalendarViewClicked(year, month, day));
                    dismiss();
                }
            }
        });
    }

    /**
     * Returns false for a day after the current moment or before the user's create time; today
     * passes because its midnight precedes now. The month is 1-based here, so 2017, 3, 5 parses as
     * 5 March 2017. A parse failure falls through to true. Current user info must be present.
     */
    private boolean clickPass(int year, int month, int day){
        try {
            Date clickDate = sdf.parse(year + "-" + month + "-" + day);

            if(clickDate.after(new Date())) return false;

            if(clickDate == null) return true;

            String createTime = "";
            // An empty create time falls back to the same fixed start date that setCalendarDate
            // uses.
            if(TextUtils.isEmpty(userAction.getCurrentUserInfo().getCreate_time())){
                createTime = "2016-11-01";
            }else {
                createTime = userAction.getCurrentUserInfo().getCreate_time();
            }

            if(clickDate.before(sdf.parse(createTime))) return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Calendar.MONTH is zero-based, so the query receives 2 for March. Because the query runs on a
     * new thread, the list is delivered to subscribers through EventBus rather than returned.
     */
    private void getSportsData(final Calendar calendar) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<DayData> datas = mDaySportsImpl.getMonthDataList(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                        , userAction.getUserId());

                OnLoadSportDataEvent onLoadSportDataEvent = new OnLoadSportDataEvent();
                onLoadSportDataEvent.datas = datas;
                EventBus.getDefault().post(onLoadSportDataEvent);
            }
        }).start();
    }

    /**
     * Takes a 1-based month. The view's setSelected receives it unchanged, while the CalendarDay
     * for the displayed page gets month - 1, so 3 becomes 2.
     */
    public void setSelected(int year, int month, int day){
        calendarView.setSelected(year, month, day);
        calendarView.setCurrentDate(new CalendarDay(year, month - 1, day));
    }

    /**
     * Parses the create time with a month-only pattern, so only its year and month count. A create
     * time of 2017-03-15 makes March 2017 the first reachable page, and clickPass then rejects the
     * 1st to the 14th. If parsing fails, no minimum is set; the maximum is the current date.
     */
    private void setCalendarDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        User user = userAction.getCurrentUserInfo();
        String minDate = "";
        if(TextUtils.isEmpty(user.getCreate_time())){
            minDate = "2016-11-01";
        }else {
            minDate = user.getCreate_time();
        }
        MaterialCalendarView.StateBuilder sb = null;
        try {
            sb = calendarView.state().edit()
                    .setMinimumDate(sdf.parse(minDate));
        } catch (ParseException e) {
            e.printStackTrace();
            sb = calendarView.state().edit();
        }
        sb.setMaximumDate(new Date())
                .commit();
    }
}
