/*
 * Draws one day cell of the calendar as a TextView that shows the day number, with a ring or an
 * image reflecting that day's progress. getState derives a state from the device's current date,
 * the page's month, the current user's creation time and optional DayData. refreshView recomputes
 * the state from new data, and setAngle stores the progress sweep and repaints. onDraw chooses
 * rendering by state, then adds the today underline and the selection disc beneath the text.
 */
package com.elmetra.clubx.widget.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.util.CUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ElmetraCalendarView extends TextView {

    /**
     * Clickable in-month day, drawn with a base ring and a progress arc.
     */
    private final static int STATE_DEFLAUT = 0;  //当月

    private final static int STATE_COMPLETE = 1; //完成

    /**
     * Day outside the page's month; init hides the view with GONE when it starts in this state.
     */
    private final static int STATE_NO_ACTIVED = 3;

    /**
     * Future day, or day before the user's creation time; only the text colour changes, with no
     * ring.
     */
    private final static int STATE_NO_CLICKABLE = 4;

    private Paint mPaint, selectedPaint, todayPaint;

    private int mState = STATE_DEFLAUT;


    /**
     * Progress sweep in degrees, drawn clockwise from the top; getState treats 360 or more as
     * complete.
     */
    private float angle = 0f;

    /**
     * Inset subtracted from half the height when sizing the ring's bounding square in onDraw.
     */
    private int padding;

    private long duration = 1000;

    public CalendarDay day;

    private MaterialCalendarView mcv;

    private boolean isToday = false;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    private boolean isFirst = true;

    /**
     * Month this view's page displays; it separates in-month days from padding days of adjacent
     * months.
     */
    private CalendarDay mCurrentCalendar;

    public ElmetraCalendarView(MaterialCalendarView mcv, CalendarDay day, Calendar currCalendar) {
        super(mcv.getContext());
        this.mcv = mcv;
        this.day = day;
        this.mCurrentCalendar = CalendarDay.from(currCalendar);
        // init must run after day and mCurrentCalendar are assigned, because getState reads both.
        init();
    }

    public CalendarDay getDate() {
        return day;
    }

    public CalendarDay getRealCalendar() {
        return mCurrentCalendar;
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.calenar_text_size));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.club_base_text_color666));
        padding = getResources().getDimensionPixelSize(R.dimen.calenar_text_padding);
        setGravity(Gravity.CENTER);
        setTextSize(20);
        // No DayData is passed yet, so no cell starts complete; a later refreshView can promote
        // it.
        mState = getState(null);
        if (mState == STATE_NO_ACTIVED) {
            this.setVisibility(View.GONE);
        }
        this.setText(day.getDay() + "");
    }

    private int dip2px(Context context, float dpValue) {
        // Rounds by adding 0.5 before truncating: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * sportsData must be non-null, since getAngle is called on it directly; the state is updated
     * before setAngle invalidates, so the next onDraw sees both.
     */
    public void refreshView(DayData sportsData) {
        mState = getState(sportsData);
        setAngle(sportsData.getAngle());
    }

    private int getState(@Nullable DayData sportsData) {
        int tmpState = STATE_DEFLAUT;
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day2 = c.get(Calendar.DAY_OF_MONTH);

        // day.getMonth() is compared directly with the zero-based Calendar.MONTH value.
        if (day.getYear() == year && day.getMonth() == month && day.getDay() == day2) {
            isToday = true;
            //今日下划线的画笔
            todayPaint = new Paint();
            todayPaint.setColor(android.graphics.Color.RED);
            todayPaint.setStrokeWidth(3);
        }
        // Completion is checked first, so a day with an angle of 360 is COMPLETE even if it is in
        // the future or in another month.
        if (sportsData != null && sportsData.getAngle() >= 360) {
            tmpState = STATE_COMPLETE;
        } else {
            if (day.getYear() == mCurrentCalendar.getYear() && day.getMonth() == mCurrentCalendar.getMonth()) {
                if (day.getDate().after(c.getTime()))   //未来的日子
                    tmpState = STATE_NO_CLICKABLE;
                else if (isCreateBefore())       // 该用户的创建时间之前(这里不用用可点击)
                    tmpState = STATE_NO_CLICKABLE;
                else
                    tmpState = STATE_DEFLAUT;
            } else tmpState = STATE_NO_ACTIVED;
        }
        return tmpState;
    }

    /**
     * An empty create_time falls back to a fixed date; a parse failure is logged and returns
     * false, so the day stays clickable.
     */
    private boolean isCreateBefore() {
        User user = UserAction.getInstance().getCurrentUserInfo();
        String time = "";
        if (TextUtils.isEmpty(user.getCreate_time())) {
            time = "2016-11-01";
        } else {
            time = user.getCreate_time();
        }
        try {
            if (day.getDate().before(sdf.parse(time)))
                return true;
            else
                return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Only the angle changes here, so reaching 360 through setAngle alone keeps the arc drawing
     * until refreshView recomputes the state.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        float itemWidth = specWidthSize;
        int measureTileWidth = (int) (itemWidth);
        // Takes the offered sizes whatever the mode and trims 10dp from the height: 120px at
        // density 2 gives 100px.
        int measureTileHeight = specHeightSize - CUtil.dip2px(getContext(), 10);
        setMeasuredDimension(measureTileWidth, measureTileHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is half the height minus stroke width and padding: height 100, stroke 3 and
        // padding 10 give 37, in a square centred in the view.
        float width = getMeasuredHeight() / 2 - mPaint.getStrokeWidth() - padding;
        float starX = getMeasuredWidth() / 2 - width;
        float startY = getMeasuredHeight() / 2 - width;
        float endX = starX + width * 2;
        float endY = startY + width * 2;
        RectF drawRect = new RectF(starX, startY, endX, endY);
        // STATE_NO_ACTIVED matches no case, so it gets only the underline, the selection disc and
        // the text.
        switch (mState) {
            case STATE_DEFLAUT:
                setTextColor(ContextCompat.getColor(getContext(), R.color.club_base_text_color666));
                drawNormal(canvas, drawRect);
                break;
            case STATE_NO_CLICKABLE:
                setTextColor(ContextCompat.getColor(getContext(), R.color.club_base_default_line_color));
                break;
            case STATE_COMPLETE:
                drawComplete(canvas, drawRect);
                // Returning skips super.onDraw, so a completed day shows no number, underline or
                // selection.
                return;
        }
        if (isToday) {
            drawBottomLine(canvas, width);
        }
        if (isSelect()) {
            // The disc is 3dp smaller than the ring and is drawn before super.onDraw, so the text
            // lies on top.
            drawSelected(canvas, width - dip2px(getContext(), 3));
        }
        super.onDraw(canvas);
    }

    private void drawSelected(Canvas canvas, float width) {
        selectedPaint = new Paint();
        selectedPaint.setColor(Color.parseColor("#1900B9FF"));
        selectedPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, width, selectedPaint);
    }

    private void drawNormal(Canvas canvas, RectF rectF) {
        // This stroke width stays on mPaint, so later onDraw calls subtract it from the radius;
        // the first draw uses the Paint default.
        mPaint.setStrokeWidth(3.0f);
        mPaint.setColor(Color.parseColor("#D4D4D4"));
        canvas.drawArc(rectF, 0f, 360f, false, mPaint);
        if (angle != 0f) {
            mPaint.setColor(Color.parseColor("#00B9FF"));
            // Starts at -90 degrees (12 o'clock) and sweeps clockwise: an angle of 90 fills the
            // quarter up to 3 o'clock.
            canvas.drawArc(rectF, -90f, angle, false, mPaint);
        }
    }

    private void drawBottomLine(Canvas canvas, float width) {
        //画今日的下划线
        int startY = getMeasuredHeight() - 3;
        int starX = (int) (getMeasuredWidth() / 2 - width);
        int endX = (int) (getMeasuredWidth() / 2 + width);
        canvas.drawLine(starX, startY, endX, startY, todayPaint);
    }

    private void drawComplete(Canvas canvas, RectF rectF) {
        // The image is stretched into the ring's bounding rectangle.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_calendar_star);
        canvas.drawBitmap(bitmap, null, rectF, new Paint());
    }

    private boolean isSelect() {
        int[] temp = mcv.getSelectedDateInts();
        // The array holds year, one-based month and day; a zero year means nothing is selected.
        return temp[0] != 0 && temp[0] == day.getYear() && temp[1] == (day.getMonth() + 1) && temp[2] == day.getDay();
    }

}
