/*
 * Binds one entry of a club ranking to its row: rank number, club avatar, industry and city,
 * average steps and display name. The industry and city names come from code lookups in the shared
 * CommonCache, and the step figure uses the numeric typeface from FontsUtil.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.CityBean;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.RankClub;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.font.FontsUtil;

public class ClubRankHolder extends BaseViewHolder<RankClub> {
    private Context mContext;
    private CTextView rankTv;
    private CImageView avatarIv;
    private CTextView industryTv;
    private CTextView stepTv;
    private CTextView nameTv;

    public ClubRankHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        rankTv = itemView.findViewById(R.id.club_rank_tv);
        avatarIv = itemView.findViewById(R.id.club_avatar_iv);
        industryTv = itemView.findViewById(R.id.club_industry_tv);
        stepTv = itemView.findViewById(R.id.club_step_tv);
        nameTv = itemView.findViewById(R.id.club_name_tv);
    }

    @Override
    public void updateView(RankClub bean) {
        // Appending "" turns the number into text; setText(int) would look the number up as a
        // string resource instead.
        rankTv.setText(bean.getRank() + "");
        ClubBean clubBean = bean.getClub();
        // The rank_photo_dept drawable is passed with the thumbnail URL as the fallback image.
        ImageLoadUtil.loadImg(avatarIv,clubBean.getThumUrl(),R.mipmap.rank_photo_dept);
        CommonCache commonCache = CommonCache.getInstance();
        // Both cache lookups are used without null checks, so the cache must already hold the
        // club's city code and industry id.
        CityBean cityBean = commonCache.getCityByCode(clubBean.getCity_code());
        // Joins industry and city with a space, for example industry Finance and city Shanghai
        // give "Finance Shanghai".
        industryTv.setText(commonCache.getIndustryById(clubBean.getIndustry_id()).getName() + " " + cityBean.getName());
        // The cast drops the fraction, so an average of 8432.9 shows as 8432.
        stepTv.setText((int) bean.getStep_avg()+"");
        String name = bean.getClub().getOrganization_name();
        //组织名字为空时显示部门名字
        if (TextUtils.isEmpty(name)){
            name = bean.getClub().getName();
        }
        nameTv.setText(name);
        stepTv.setTypeface(FontsUtil.getInstance().getNumTypeface());
    }
}
