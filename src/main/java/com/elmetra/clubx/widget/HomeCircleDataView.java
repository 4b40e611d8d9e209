/*
 * A round progress badge for the day's activity. It shows either the step count or the distance in
 * kilometres on a filled circle whose size and colour grow with progress toward the daily goal.
 * setData picks which DayData to keep, and getLevel turns it into a level, a side length, a
 * background colour and layout params. onDraw paints the circle, and drawData then places the
 * number, with the unit above it and the goal below it. A tap plays a short scale bounce and
 * switches between steps and distance. All of this shares currentSportData, sportLevel,
 * currentSide and bgPaint.
 */
package com.elmetra.clubx.widget;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.rep.DayData;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.font.FontsUtil;
import com.elmetra.clubx.wristband.BleAction;
import com.elmetra.clubx.wristband.WristbandVersion;
import com.flurry.android.FlurryAgent;

import java.math.BigDecimal;

public class HomeCircleDataView extends View implements View.OnClickListener{
    //用于指定是要显示步数还是运动数据(公里)
    private int sportsDataType = -1;

    /**
     * May return null until setData has received a non-null DayData.
     */
    public DayData getData() {
        return currentSportData;
    }

    //目前运动状态等级
    private int sportLevel;

    /**
     * Pixel text size of the central number, read from styleable index 0 with a default of 70 px.
     */
    private float dataSize;

    private float unitSize;

    /**
     * Read from styleable index 1; drawTarget sizes its text with unitSize.
     */
    private float targetSize;

    private Context mContext;

    public HomeCircleDataView(Context context) {
        super(context);
        init(context,null);
    }

    public HomeCircleDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }




    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        setOnClickListener(this);

        // The indices 0, 1 and 2 passed to getDimensionPixelSize are positions within
        // R.styleable.HomeCircleDataView, not attribute ids.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeCircleDataView);

        dataSize = a.getDimensionPixelSize(0,70);
        unitSize = a.getDimensionPixelSize(2,40);
        targetSize = a.getDimensionPixelSize(1,40);
        // A TypedArray must be recycled once its values are read.
        a.recycle();

        dataPaint = new Paint();
        dataPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        dataPaint.setColor(Color.WHITE);
        dataPaint.setTextSize(dataSize);
        dataPaint.setTypeface(FontsUtil.getInstance().getNumTypeface());

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        unitPaint.setColor(Color.WHITE);
        unitPaint.setTextSize(unitSize);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);


        // SOLID keeps the circle's interior opaque and adds a 10 px blurred rim outside its edge.
        BlurMaskFilter blur = new BlurMaskFilter(10,BlurMaskFilter.Blur.SOLID);
        bgPaint.setMaskFilter(blur);


    }

    //当前需要显示的运动数据
    private DayData currentSportData;
    //当前图形绘制的宽和高
    private int currentSide;


    private PropertyValuesHolder scaleX;
    private PropertyValuesHolder scaleY;
    /**
     * 设置数据,当设置的数据为null时则显示默认的badge
     * @param sportDataType
     * @param dayData
     */
    public void setData(int sportDataType , DayData dayData) {
        // The display type is stored even when the incoming data is rejected below.
        this.sportsDataType = sportDataType;
        // Data is only ever replaced by a record with more steps. With 5000 steps shown, a
        // 4000-step record is ignored. Once data exists, a null argument never clears it.
        if(currentSportData==null){
            this.currentSportData = dayData;
        }else if(dayData!=null && currentSportData.getSteps()<dayData.getSteps()){//如果新数据的步数比当前的高就取新数据
            this.currentSportData = dayData;
        }

        // A goal of 0 would put any step count into level 4 in getLevel, so the current user's
        // goal is written into the kept DayData object itself.
        if (currentSportData != null && currentSportData.getGoal() == 0) {
            currentSportData.setGoal(UserAction.getInstance().getCurrentUserInfo().getGoal());
        }

        if(currentSportData!=null){
            sportLevel = getLevel();
        }else{
            // With no data the view reserves an 80 dp square with the same margins, but onDraw
            // returns early while currentSportData is null.
            sportLevel = -1;
            currentSide = CUtil.dip2px(mContext,80);
            bgPaint.setColor(Color.parseColor("#00b9ff"));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(currentSide,currentSide);
            layoutParams.setMargins(0,CUtil.dip2px(mContext,30),0,CUtil.dip2px(mContext,20));
            setLayoutParams(layoutParams);
        }

        invalidate();

    }

    /**
     * Picks a level from steps relative to the goal: at least 100% gives 4, 70% gives 3, 30% gives
     * 2, anything lower gives 1. Each level has a side of 0.46, 0.41, 0.37 or 0.33 of the screen
     * width and its own colour. Example: goal 10000 and steps 7500 give level 3, and on a 1080 px
     * screen the side is (int) 442.8 = 442. The level, side and colour are applied as side
     * effects, not only returned.
     */
    private int getLevel(){
        int resLevel;
        float target = currentSportData.getGoal();
        if (currentSportData.getSteps() >= target) {
            resLevel = 4;
            currentSide = (int)(0.46* ElmetraApp.getContext().getScreenWidth());
            bgPaint.setColor(Color.parseColor("#ec4c29"));
        } else if (currentSportData.getSteps() >= target * 0.7 && currentSportData.getSteps() < target) {
            resLevel = 3;
            currentSide = (int)(0.41 * ElmetraApp.getContext().getScreenWidth());
            bgPaint.setColor(Color.parseColor("#ffd11a"));
        } else if (currentSportData.getSteps() >= target * 0.3 && currentSportData.getSteps() < target * 0.7) {
            resLevel = 2;
            currentSide = (int)(0.37* ElmetraApp.getContext().getScreenWidth());
            bgPaint.setColor(Color.parseColor("#42d14c"));
        } else {
            resLevel = 1;
            currentSide = (int)(0.33* ElmetraApp.getContext().getScreenWidth());
            bgPaint.setColor(Color.parseColor("#4690ff"));
        }

        // The view is resized to a square of the chosen side, with 30 dp top and 20 dp bottom
        // margins, so the circle drawn in onDraw fills it exactly.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(currentSide,currentSide);
        layoutParams.setMargins(0,CUtil.dip2px(mContext,30),0,CUtil.dip2px(mContext,20));
        setLayoutParams(layoutParams);


        return resLevel;
    }

    /**
     * Created once in init; setData and getLevel change only bgPaint's colour.
     */
    Paint dataPaint;
    Paint unitPaint;
    Paint bgPaint;

    //绘制中心处的圆中的数字
    public void drawData(Canvas canvas){
        int w = this.getWidth();
        int h = this.getHeight();
        // Level -1 means no data has been set, so no text is drawn.
        if(sportLevel==-1){//当目前没有数据时
        }else{
            // The baseline is chosen so the font's top-to-bottom box is centred vertically.
            // Example: h 400, top -60, bottom 15 gives a height of 75 and a baseline of 400 -
            // 162.5 - 15 = 222.5, so the box spans 162.5 to 237.5.
            Paint.FontMetrics dataFontMetrics = dataPaint.getFontMetrics();
            float dataFontHeight = dataFontMetrics.bottom - dataFontMetrics.top;

            //由于在textview中默认的是以TEXT_ALIGN_BASELINE作为基准线
            float dataTextY = (float)h - (((float)h - dataFontHeight) / 2) - dataFontMetrics.bottom;

            String text;
            // Type 1 shows steps; any other value, including the initial -1, shows distance.
            if(sportsDataType ==1){
                text = currentSportData.getSteps()+"";
            }else{
                float distance;
                // Bands of the FORTH version report distance directly; for others it is estimated
                // from steps. The value is divided by 1000 and labelled in kilometres, so it is
                // treated as metres.
                if (BleAction.getBandVersion() == WristbandVersion.FORTH) {
                    distance = currentSportData.getDistance();
                } else {
                    distance = DayData.calDistance(currentSportData.getSteps());
                }
                // Rounded half-up to two decimals before formatting. Example: 1234.5 m becomes
                // 1.2345 km, then "1.23".
                BigDecimal accum = new BigDecimal(distance / 1000).setScale(2, BigDecimal.ROUND_HALF_UP);
                text = String.format("%.2f", accum.floatValue());
            }

            float dataTextWidth = dataPaint.measureText(text);
            // Horizontally centred by subtracting the measured text width.
            float dataTextX = ((float)w - dataTextWidth) / 2;
            canvas.drawText(text, dataTextX, dataTextY, dataPaint);

            // drawUnit subtracts another 20, so the unit baseline ends up exactly one number-font
            // height above the number's baseline, e.g. 222.5 - 75 = 147.5.
            drawUnit(canvas,dataTextY-dataFontHeight+20);

            // drawTarget adds the target font height plus 40, so its baseline lands 20 px plus one
            // line below the number's baseline. These offsets are raw pixels and do not scale with
            // density.
            drawTarget(canvas,dataTextY-20);

        }
    }

    /**
     * 绘制单位
     * @param canvas
     * @param circleCenterTop
     */
    private void drawUnit(Canvas canvas,float circleCenterTop){
        int w = this.getWidth();
        String unitText;
        if(sportsDataType ==1){
            unitText = getResources().getString(R.string.sports_unit_step);
        }else{
            unitText = getResources().getString(R.string.sports_unit_kilometre);
        }
        Paint.FontMetrics unitFontMetrics = unitPaint.getFontMetrics();
        float unitFontHeight = unitFontMetrics.bottom - unitFontMetrics.top;

        //由于在textview中默认的是以TEXT_ALIGN_BASELINE作为基准线
        float unitTextY = circleCenterTop - 20;

        float unitTextWidth = unitPaint.measureText(unitText);
        float unitTextX = ((float)w - unitTextWidth) / 2;
        canvas.drawText(unitText, unitTextX, unitTextY, unitPaint);
    }

    /**
     * Builds a new Paint on every draw, sized like the unit text, and centres the goal string
     * below the number.
     */
    private void drawTarget(Canvas canvas,float circleCenterTop){
        int w = this.getWidth();
        int h = this.getHeight();
        String targetText;
        // The goal is inserted as a string into the sports_target format resource.
        targetText = getResources().getString(R.string.sports_target,currentSportData.getGoal()+"");

        Paint targetPaint = new Paint();
        targetPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        targetPaint.setColor(Color.WHITE);
        targetPaint.setTextSize(unitSize);
        Paint.FontMetrics unitFontMetrics = targetPaint.getFontMetrics();
        float unitFontHeight = unitFontMetrics.bottom - unitFontMetrics.top;

        //由于在textview中默认的是以TEXT_ALIGN_BASELINE作为基准线
        float target = circleCenterTop + unitFontHeight +40;

        float unitTextWidth = targetPaint.measureText(targetText);
        float unitTextX = ((float)w - unitTextWidth) / 2;
        canvas.drawText(targetText, unitTextX, target, targetPaint);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(currentSide==-1){
            return;
        }

        if(bgPaint==null){
            return;
        }

        // Nothing is drawn until setData has supplied data.
        if(this.currentSportData==null){
            return;
        }

        // The shadow radius tracks the current side; a 442 px side gives 191 px. The circle below
        // is centred at half the side with a radius of half the side, filling the square set in
        // getLevel.
        bgPaint.setShadowLayer(currentSide/2-30,100,100,Color.GREEN);


        //绘制背景圆
        canvas.drawCircle(currentSide / 2, currentSide / 2, currentSide / 2, bgPaint);



        //绘制中心处的圆中的数字
        drawData(canvas);

    }

    /**
     * Logs an analytics event, then runs a 500 ms bounce through scales 1, 1.05, 0.9, 1.05 and 1.
     * Both holders are built on the first tap and reused after that.
     */
    @Override
    public void onClick(View v) {
        FlurryAgent.logEvent("个人计步数据-大饼");
        if(scaleX==null) {
            scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.05f, 0.9f, 1.05f, 1f);
        }
        if(scaleY==null) {
            scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.05f, 0.9f, 1.05f, 1f);
        }
        ObjectAnimator.ofPropertyValuesHolder(this,scaleX,scaleY).setDuration(500).start();


        // Toggles between 1 (steps) and 2 (distance), and any other value becomes 1. The data
        // itself is left as it is, and the redraw only swaps the text.
        if(this.sportsDataType==1){
            this.sportsDataType = 2;
        }else{
            this.sportsDataType= 1;
        }
        invalidate();
    }

    /**
     * Returns the live Paint used for the background, so changes made through it show up in the
     * next draw.
     */
    public Paint getBgPaint() {
        return bgPaint;
    }

    public int getCurrentSide() {
        return currentSide;
    }

}
