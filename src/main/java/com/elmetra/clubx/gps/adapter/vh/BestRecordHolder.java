/*
 * Binds one best-record entry to a list row. The name is always shown. An achieved record gets the
 * colour icon, the formatted record value, its start date and a visible arrow. An unachieved one
 * gets the gray icon, a placeholder value, the unfinished label and a hidden arrow. The context is
 * kept only for string lookups.
 */
package com.elmetra.clubx.gps.adapter.vh;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.BaseViewHolder;
import com.elmetra.clubx.base.entity.BestRecordBean;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CImageView;

public class BestRecordHolder extends BaseViewHolder<BestRecordBean> {

    private CImageView logoIv;
    private TextView nameTv;
    private TextView timeTv;
    private ImageView nextIv;
    private TextView recordTv;
    private Context context;

    public BestRecordHolder(Context context, View view) {
        super(view);
        this.context = context;
        logoIv = (CImageView) view.findViewById(R.id.logo_iv);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        timeTv = (TextView) view.findViewById(R.id.time_tv);
        nextIv = (ImageView) view.findViewById(R.id.next_iv);
        recordTv = (TextView) view.findViewById(R.id.record_tv);
    }

    @Override
    public void updateView(BestRecordBean t) {
        super.updateView(t);
        nameTv.setText(t.getName());
        if(t.isGot()){
            ImageLoadUtil.loadCommonImg(logoIv,t.getIcon().getSmallUrl());
            // Type 1 treats the record as metres: 5230 is divided to 5.23, formatted by `format2`
            // and followed by the kilometres label. Type 2 is formatted as a time period. Any
            // other type leaves the text as it was for the entry this row last showed.
            if(t.getRecord_type() == 1){
                recordTv.setText(GPSCommonUtil.format2(t.getRecord()/1000.0)+" "+context.getString(R.string.kilometers));
            }else if(t.getRecord_type() == 2){
                recordTv.setText(GPSCommonUtil.getPeriodTime(t.getRecord()));
            }
            String time = TimeUtil.getBestGPSTime(t.getStart_time());
            timeTv.setText(time);
            nextIv.setVisibility(View.VISIBLE);
        }else{
            ImageLoadUtil.loadCommonImg(logoIv,t.getIcon_gray().getSmallUrl());
            recordTv.setText("--:--");
            timeTv.setText(R.string.best_record_unfinish);
            // `INVISIBLE` keeps the arrow's space, so achieved and unachieved rows stay aligned.
            nextIv.setVisibility(View.INVISIBLE);
        }
    }
}
