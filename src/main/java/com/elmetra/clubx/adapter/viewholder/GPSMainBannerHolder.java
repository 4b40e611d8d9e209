/*
 * Builds and fills one page of a ConvenientBanner carousel from a GPSBannerBean. createView
 * inflates the page and keeps its child views in fields, and UpdateUI reads those fields, so it
 * must run after createView. Type 0 shows only an ad image. Any other type shows a match's icon,
 * title, a time-based status and a start–end time range.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.GPSBannerBean;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.CTextView;

public class GPSMainBannerHolder implements com.bigkoo.convenientbanner.holder.Holder<GPSBannerBean> {
    private CImageView img;
    private ViewGroup matchLy;
    private CTextView nameTv;
    private CTextView statusTv;
    private CTextView rankTv;
    private CTextView timeTv;

    @Override
    public View createView(Context context) {
        // With a null parent the view is not attached here, and the root's XML layout params are
        // not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_gps_activity, null);

        img = (CImageView) view.findViewById(R.id.img);
        matchLy = (ViewGroup) view.findViewById(R.id.match_ly);
        nameTv = (CTextView) view.findViewById(R.id.activity_name_tv);
        statusTv = (CTextView) view.findViewById(R.id.activity_status_tv);
        rankTv = (CTextView) view.findViewById(R.id.activity_rank_tv);
        timeTv = (CTextView) view.findViewById(R.id.activity_time_tv);

        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, GPSBannerBean data) {
        // INVISIBLE hides the match overlay but keeps its space in the layout, unlike GONE.
        if (data.getType() == 0) {
            matchLy.setVisibility(View.INVISIBLE);
            ImageLoadUtil.loadCommonImg(img, data.getAd().getImage().getSmallUrl());
        } else {
            matchLy.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadCommonImg(img, data.getMatch().getIconUrl());
            Match match = data.getMatch();
            nameTv.setText(match.getTitle());
            long endDate = TimeUtil.getlongTimeFromRFC3339(match.getEnd_time());
            long startDate = TimeUtil.getlongTimeFromRFC3339(match.getStart_time());
            long current = System.currentTimeMillis();
            // Now is compared to the parsed times. At or before the start the match is ready to
            // start, and strictly before the end it is underway; otherwise it has ended. For
            // example, start 1000, end 2000 and now 2000 gives ended.
            if (current <= startDate) {
                statusTv.setText(R.string.pk_state_readystart);
            } else if (current < endDate) {
                statusTv.setText(R.string.pk_state_underway);
            } else {
                statusTv.setText(R.string.pk_state_end);
            }
            String startTime = TimeUtil.getMDHM_zhTimeFromRFC3339(match.getStart_time());
            String endTime = TimeUtil.getMDHM_zhTimeFromRFC3339(match.getEnd_time());
            timeTv.setText(startTime + " - " + endTime);
        }
    }

}
