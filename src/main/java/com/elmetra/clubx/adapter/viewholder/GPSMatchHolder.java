/*
 * Binds one GPS activity record to its list row: a locus thumbnail, the valid distance, average
 * pace, total duration, valid/total distance, a start–end time label, and a hint shown only for
 * invalid records. The constructor looks up the views once and gives the numeric ones a custom
 * typeface. updateView rewrites every view on each bind.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.GPSMatchBean;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CImageView;

public class GPSMatchHolder extends BaseViewHolder<GPSMatchBean> {
    private CImageView thumIv;
    private TextView distanceTv;
    private TextView timeTv;
    private TextView durationTv;
    private TextView avgPaceTv;
    private TextView hintTv;
    private TextView invalidTotalTv;
    private int speed;

    public GPSMatchHolder(View itemView) {
        super(itemView);
        thumIv = (CImageView) itemView.findViewById(R.id.thum_iv);
        distanceTv = (TextView) itemView.findViewById(R.id.distance_tv);
        timeTv = (TextView) itemView.findViewById(R.id.time_tv);
        durationTv = (TextView) itemView.findViewById(R.id.duration_tv);
        avgPaceTv = (TextView) itemView.findViewById(R.id.avg_pace_tv);
        hintTv = (TextView) itemView.findViewById(R.id.hint_tv);
        invalidTotalTv = (TextView) itemView.findViewById(R.id.invalid_total_tv);

        GPSCommonUtil.setCustomTypeFace(distanceTv);
        GPSCommonUtil.setCustomTypeFace(avgPaceTv);
        GPSCommonUtil.setCustomTypeFace(durationTv);
        GPSCommonUtil.setCustomTypeFace(invalidTotalTv);
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public void updateView(GPSMatchBean bean) {
        // Without a locus the thumbnail is cleared, so a recycled row does not keep the image it
        // showed before.
        if (bean.getLocus() != null)
            ImageLoadUtil.loadGPSThumImg(thumIv, bean.getLocus().getSmallUrl());
        else
            thumIv.setImageDrawable(null);
        // Lengths are divided by 1000f before format2, so a total_length of 12345 is formatted
        // from 12.345.
        String total = GPSCommonUtil.format2(bean.getTotal_length() / 1000f);

        String valid = GPSCommonUtil.format2(bean.getValid_length() / 1000f);

        distanceTv.setText(valid);
        avgPaceTv.setText(GPSCommonUtil.getPaceTimeStr(bean.getAverage_pace()));
        durationTv.setText(GPSCommonUtil.getPeriodTime(bean.getTotal_time()));
        // The formatted valid length comes first and the total second, separated by "/".
        invalidTotalTv.setText(valid + "/" + total);
        // Any exception while parsing or slicing the time clears timeTv.
        try {
            String time = TimeUtil.getymdhmzhTimeFromRFC3339(bean.getStart_time()) + "-"
                    + TimeUtil.getdhmTimeFromRFC3339(bean.getEnd_time());
            // The combined start-end string loses its first five characters. A string shorter than
            // five characters makes substring throw, and the catch turns that into empty text.
            timeTv.setText(time.substring(5, time.length()));
        } catch (Exception e) {
            timeTv.setText("");
        }
        // Visibility is set in both branches, so a recycled row never keeps the hint from an
        // invalid record.
        if (bean.isInvalid())
            hintTv.setVisibility(View.VISIBLE);
        else
            hintTv.setVisibility(View.GONE);
    }
}
