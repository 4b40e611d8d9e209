/*
 * Draws one row of a daily activity timeline for a DailyData segment. setData records the segment
 * and its neighbours, derives type from which neighbour exists, and resizes the view. Active
 * segments (level above 0) take their height from their own duration; idle ones take it from the
 * gap to preData. onDraw then draws either a grey connector bar whose rounded ends follow type,
 * or, for active levels, a gradient bar with times, steps and distance beside it. onDraw returns
 * early until setData has supplied a segment.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.rep.DailyData;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.TimeUtil;

import java.math.BigDecimal;

/***
 * 运动步数背景框
 */
public class SportsLevelView extends View {

    /**
     * Bounds on the duration units from getDuration and getStaticTime. At or below the minimum the
     * height is fixed at its smallest, at or above the maximum at its largest.
     */
    int sportMinTime = 10;
    int sportMaxTime = 120;
    int staticMinTime = 10;
    int staticMaxTime = 120;
    private int staticLineWidth = 25; //静止状态下展示的线条样式宽度
    private int sportLineWidth = 40 ; //运动状态下展示的线条样式宽度
    private int timeMarginLeft = 105 ;  //运动时间段前
    private int sportsDataMarginLeft = 165;
    private int lineMarginLeft = 147; //线条距离左侧的哦距离
    private float timeTextSize = 14;
    private float sportDataTextSize = 16;

    private DailyData mSportsData;
    private Context mContext;
    private DailyData preData;
    private DailyData nextData;
    private float dataHeight;

    private int timeColor = Color.parseColor("#bfc8c8");

    private Paint timePaint;
    private Paint dataPaint;

    /**
     * 0--单独一个bg
     * 1: -view有下一个view
     * -1:view有上一个view
     */
    private int type = 0;

    public SportsLevelView(Context context) {
        super(context);
        init(context);
    }

    public SportsLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportsLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Only a next neighbour gives type 1, only a previous one gives -1, and both or neither give
     * 0; drawTime rounds the matching end.
     */
    public void setData(DailyData cData, DailyData preData, DailyData nextData){
        this.preData = preData;
        this.nextData = nextData;
        mSportsData = cData;
        if (preData == null && nextData != null){
            type = 1;
        }else if (nextData == null && preData != null){
            type =-1;
        }else{
            type = 0;
        }
        updateView();
    }

    /***
     * 更新视图高度
     */
    private void updateView(){
        // Level picks which measure sets the height. The fresh RelativeLayout params replace any
        // existing ones, so margins or rules set elsewhere are dropped.
        if (mSportsData.getLevel() > 0){
            dataHeight = getSportViewHeight();
        }else{
            dataHeight = getStaticViewHeight();
        }
        //根据运动时长设置数据view的高度
        RelativeLayout.LayoutParams levelViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) dataHeight);
        setLayoutParams(levelViewParams);
    }

    /***
     * 获取当前view的最佳高度
     * @return
     */
    private int getSportViewHeight(){
        float sportUnitMin = 2.5f;
        float sportUnitMax = 5f;
        int unitPixel = 20;
        int duration = getDuration();
        int sportsViewH = 0;
        // Heights are in dp before conversion. Up to 10 units gives 50 dp and 120 or more gives
        // 100 dp. In between, the formula uses the full duration: 55 units gives 20 * (2.5 + 55 *
        // 2.5 / 110) = 75 dp, and 11 units already gives 55 dp.
        if(duration <= sportMinTime){
            sportsViewH = (int) (unitPixel * sportUnitMin);
        }else if(duration >= sportMaxTime){
            sportsViewH = (int) (unitPixel * sportUnitMax);
        }else{
            sportsViewH = (int) (unitPixel * (sportUnitMin + duration * sportUnitMin/ (sportMaxTime-sportMinTime)));
        }
        return CUtil.dip2px(getContext(), sportsViewH);
    }

    /***
     * 获取当前view的最佳高度
     * @return
     */
    private int getStaticViewHeight(){
        float sportUnitMin = 1f;
        float sportUnitMax = 3f;
        int unitPixel = 20;
        int duration = getStaticTime();
        int sportsViewH = 0;
        if(duration <= staticMinTime){
            sportsViewH = (int) (unitPixel * sportUnitMin);
        }else if(duration >= staticMaxTime){
            sportsViewH = (int) (unitPixel * sportUnitMax);
        }else{
            // Up to 10 units gives 20 dp and 120 or more gives 60 dp. In between, for example, 55
            // units gives 20 * (1 + 45 * 2 / 110) = 36 dp.
            sportsViewH = (int) (unitPixel * (sportUnitMin + (duration - staticMinTime) * (sportUnitMax - sportUnitMin)/ (staticMaxTime-staticMinTime)));
        }
        return CUtil.dip2px(getContext(), sportsViewH);
    }

    /***
     * 静止时长
     * @return
     */
    private int getStaticTime(){
        // Gap from this segment's end to preData's start, in the same units as getDuration. With
        // preData null, the exception is caught and the gap counts as 0, giving the minimum
        // height.
        int duration = 0;
        try{
            long startTime = TimeUtil.getTimeFromRFC3339(mSportsData.getEnd_time());
            long endTime = TimeUtil.getTimeFromRFC3339(preData.getStart_time());
            // The difference is cast to int before the division by 300000, and the result
            // truncates toward zero.
            duration = (int) (endTime - startTime)/300000;
        }catch (Exception e){
            e.printStackTrace();
        }
        return duration;
    }

    /***
     * 运动时长
     * @return
     */
    private int getDuration(){
        int duration = 0;
        try{
            long startTime = TimeUtil.getTimeFromRFC3339(mSportsData.getStart_time());
            long endTime = TimeUtil.getTimeFromRFC3339(mSportsData.getEnd_time());
            // A parse failure is caught and leaves the duration at 0, which maps to the minimum
            // height.
            duration = (int) (endTime - startTime)/300000;
        }catch (Exception e){
            e.printStackTrace();
        }
        return duration;
    }

    public static int[] runningColor = {Color.parseColor("#f46b45"), Color.parseColor("#eea849")};//橙色透明度渐变
    public static int[] joggingColor = {Color.parseColor("#43cea2"), Color.parseColor("#42d14c")};//绿色透明度渐变
    public static int[] walkColor = {Color.parseColor("#4690ff"), Color.parseColor("#00b9ff")};//蓝色透明度渐变

    private void init(Context context){
        mContext = context;
        //设置一些默认值
        lineMarginLeft = CUtil.dip2px(context, 147);
        // Pixel defaults are replaced by dp-scaled values. sportLineWidth is not converted, so the
        // active bar stays 40 px wide at every density.
        staticLineWidth = CUtil.dip2px(context, 5);
        timeMarginLeft = CUtil.dip2px(context, 95);
        timeTextSize = CUtil.dip2px(context, 12);
        sportDataTextSize = CUtil.dip2px(context, 14);
        sportsDataMarginLeft = CUtil.dip2px(context, 175);
        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(timeColor);

        dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSportsData == null){
            return;
        }
        int lineWidth = sportLineWidth;
        if (mSportsData.getLevel() == 0) {
            drawTime(canvas);
        }else{
            // Shifts the wider active bar left by half the width difference so both bars share one
            // center line. At density 2 the idle bar is 10 px and the shift is 15, so the active
            // bar spans lineMarginLeft - 15 to + 25, centered at + 5 like the idle bar.
            int compensationDis = (sportLineWidth - staticLineWidth) / 2;//运动状态保持起点不变
            drawSportsData(canvas); //画每种运动状态的数据
            //绘制view中间数据背景线条
            RectF lineRect = new RectF();
            lineRect.left = lineMarginLeft - compensationDis;
            lineRect.top = 0 ;
            lineRect.right = lineMarginLeft + lineWidth - compensationDis;
            lineRect.bottom = getHeight();
            // Any level other than 2 or 3 falls back to the walk colors.
            int[] mShaderColor = walkColor;
            if(mSportsData.getLevel() == 1) {
                mShaderColor = walkColor;
            }else if(mSportsData.getLevel() == 2) {
                mShaderColor = joggingColor;
            }else if(mSportsData.getLevel() == 3) {
                mShaderColor = runningColor;
            }
            // Vertical gradient from the first color at the top to the second at the bottom; a
            // corner radius of half the bar width rounds both ends fully.
            Shader mShader = new LinearGradient(lineRect.width() / 2, 0, lineRect.width() / 2, lineRect.height(), mShaderColor, null, Shader.TileMode.CLAMP);
            dataPaint.setShader(mShader);
            canvas.drawRoundRect(lineRect, sportLineWidth / 2, sportLineWidth / 2,dataPaint);



        }
    }

    /***
     * 画每种状态下的数据
     * @param canvas
     */
    private void drawSportsData(Canvas canvas){
        int height = getHeight();
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.club_base_text_color999));
        textPaint.setTextSize(timeTextSize);
        String startTime = TimeUtil.gethmTimeFromRFC3339(mSportsData.getStart_time());
        String endTime = TimeUtil.gethmTimeFromRFC3339(mSportsData.getEnd_time());
        //画开始时间和结束时间
        canvas.drawText(startTime, timeMarginLeft, height/2 - timeTextSize, textPaint);
        canvas.drawText(endTime, timeMarginLeft, (float) (height / 2 + timeTextSize * 1.5), textPaint);
        // This local paint shadows the field, so the gradient shader set in onDraw never reaches
        // the text.
        Paint dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        dataPaint.setTextSize(sportDataTextSize);
        dataPaint.setColor(getResources().getColor(R.color.club_base_text_color666));
        dataPaint.getFontMetrics();
        // Offset that roughly centers the two text lines in dataHeight. The steps line sits 20 px
        // above offset plus its text size; the distance line sits one time-text size below that.
        int dataOffet = (int) ((dataHeight - sportDataTextSize - timeTextSize)/2);
        //画数据部分文本
        if (mSportsData.getLevel() == 1){
            canvas.drawText(getResources().getString(R.string.walk) + " " +  mSportsData.getSteps() + "步", sportsDataMarginLeft, dataOffet + sportDataTextSize - 20, dataPaint);
        }else  if (mSportsData.getLevel() == 2){
            canvas.drawText(getResources().getString(R.string.jogging) + " " +  mSportsData.getSteps() + "步", sportsDataMarginLeft, dataOffet + sportDataTextSize - 20, dataPaint);
        }else  if (mSportsData.getLevel() == 3){
            canvas.drawText(getResources().getString(R.string.running) + " " +  mSportsData.getSteps() + "步", sportsDataMarginLeft, dataOffet + sportDataTextSize - 20, dataPaint);
        }
        float distance = mSportsData.getDistance() / 1000f;
        // Rounds half up to two decimals via the float's decimal string, so 1234 becomes 1.234 and
        // then 1.23, without binary float error moving the rounding.
        distance = new BigDecimal(Float.toString(distance)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        canvas.drawText(distance + " " + getResources().getString(R.string.sports_unit_kilometre), sportsDataMarginLeft, dataOffet + sportDataTextSize + timeTextSize, textPaint);
    }

    /**
     * 绘制静止状态下的bg
     * @param canvas
     */
    private void drawTime(Canvas canvas){
        int width = staticLineWidth;
        int height = getHeight();


        // An arc starting at 180 with sweep 180 fills the upper half-disc of a width-sized square.
        // The bar below starts at width/2, meeting the arc's flat edge.
        if (type == 1){
            //有下方连接线时画顶部的圆角
            RectF bottomRect = new RectF(lineMarginLeft, 0 , lineMarginLeft + width,width);
            canvas.drawArc(bottomRect, 180, 180, true,  timePaint);
        }
        RectF topRect = null;
        // For type -1 the bar stops width/2 above the bottom and a lower half-disc closes it; type
        // 0 is a full-height bar with square ends.
        if (type == 1){
            topRect = new RectF(lineMarginLeft + 0 , width / 2, lineMarginLeft + width, height);
        }else if (type == 0){
            topRect = new RectF(lineMarginLeft + 0 , 0 , lineMarginLeft + width, height);
        }else if (type == -1){
            //有上方连接来的时候
            topRect = new RectF(lineMarginLeft + 0 , 0 , lineMarginLeft + width, height - width/2);
        }
        canvas.drawRect(topRect, timePaint);
        if (type == -1){
            timePaint.setColor(timeColor);
            RectF bottomRect = new RectF(lineMarginLeft + 0 , height - width , lineMarginLeft + width, height);
            canvas.drawArc(bottomRect, 0, 180, true,  timePaint);
        }
    }


}
