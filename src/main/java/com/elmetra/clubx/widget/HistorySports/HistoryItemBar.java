/*
 * Shows one row of activity history: the date range, distance, duration, pace, a device label and
 * a route thumbnail, all inflated from a layout into this LinearLayout. The constructor fills the
 * text from XML attributes, so a layout can show fixed values. setData then overwrites those
 * values from a history record. setData also clears the device label, so setDevice must run after
 * it for the label to stay.
 */
package com.elmetra.clubx.widget.HistorySports;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.gps.SharePreUtil;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.font.FontsUtil;

public class HistoryItemBar extends LinearLayout {
    private Context context;
    private TextView mTvTime;
    private TextView mTvDistance;
    private TextView mTvSpeedPace;
    private TextView mTvSportTime;
    private TextView mDeviceTv;
    private TextView unit;
   public  CImageView mSportImv;

    public HistoryItemBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The styled attributes are read by index in init and recycled there, so the TypedArray
        // must not be used after init returns.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.HistoryItemBar, 0, 0);
        init(a, context);
    }

    private void init(TypedArray a, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the row layout as children of this view.
        View view = inflater.inflate(R.layout.view_history_item, this);
        mDeviceTv=(TextView)view.findViewById(R.id.device_tv);
        mTvTime=(TextView) view.findViewById(R.id.mTvTime);
        mTvDistance=(TextView) view.findViewById(R.id.mTvDistance);
        mTvSportTime=(TextView) view.findViewById(R.id.mTvSportTime);
        mTvSpeedPace=(TextView) view.findViewById(R.id.mTvSpeedPace);
        unit=(TextView) view.findViewById(R.id.unit);
        mSportImv=(CImageView) view.findViewById(R.id.sportImv);
        mTvDistance.setTypeface(FontsUtil.getInstance().getNum2Typeface());
        mTvSportTime.setTypeface(FontsUtil.getInstance().getNum2Typeface());
        mTvSpeedPace.setTypeface(FontsUtil.getInstance().getNum2Typeface());
        try {
            // Attributes are read by their position in the styleable array: 0 is the time, 1 the
            // distance (0 when unset), 3 the duration and 2 the pace.
            String postTime = a.getString(0);
            float distance = a.getFloat(1,0);
            String sportTime = a.getString(3);
            String speedSpace = a.getString(2);
            mTvTime.setText(postTime);
            mTvDistance.setText(distance+"");
            mTvSportTime.setText(sportTime);
            mTvSpeedPace.setText(speedSpace);
            // The unit label comes from the stored kilometre or mile preference, not from an
            // attribute.
            unit.setText(SharePreUtil.getInstance(context).getKmAndMiUnit());
        } finally {
            a.recycle();
        }
    }

    public void setDevice(String type){
        // A null or empty type clears the label; any other value gets the localized prefix string
        // in front of it.
        if(TextUtils.isEmpty(type))
            mDeviceTv.setText("");
        else
            mDeviceTv.setText(context.getString(R.string.devicefrom)+type);
    }

    public void setData(HistoryList historyList){
        if(historyList!=null){
            mDeviceTv.setText("");
            // Total length is in metres, so 5230 becomes 5.23 km before it is formatted.
            float dis=historyList.getTotal_length() / 1000.0f;
            long average_pace=historyList.getAverage_pace();
            mTvDistance.setText(GPSCommonUtil.format2(dis));
            mTvSportTime.setText(GPSCommonUtil.getPeriodTime(historyList.getTotal_time()));
            mTvSpeedPace.setText(GPSCommonUtil.getStepSpeedTime_tread(average_pace));
            String time=null;
            try {
                // If either timestamp fails to parse, the whole time label is blanked rather than
                // showing half a range.
                time=TimeUtil.getymdhmzhTimeFromRFC3339(historyList.getStart_time())+"-"+ TimeUtil.getdhmTimeFromRFC3339(historyList.getEnd_time());
                mTvTime.setText(time);
            }catch (Exception e){
                mTvTime.setText("");
            }
            String picuri;
            int defaultpic= R.drawable.hot_default_pic;
            // A locally stored image is preferred; the remote track image URL is used only when no
            // local one exists.
            if(!TextUtils.isEmpty(historyList.getLocalpic2())){
                picuri=historyList.getLocalpic2();
            }else{
                picuri=historyList.getLocus_url();
            }
            if(TextUtils.isEmpty(picuri)){
                defaultpic= R.drawable.icon_indoor_item;
            }
            glideLoadPic(picuri,mSportImv,defaultpic);
        }
    }

    private void glideLoadPic(String pic_small,CImageView imageView,int holderresourceid){
        ImageLoadUtil.loadGPSThumImg(imageView,pic_small);
    }
}
