/*
 * Read-only screen for a club handed over by the caller. start puts the ClubBean into the Intent
 * as a Parcelable under "bean", init reads it back, and refreshUI fills the views once. City and
 * industry names are looked up in CommonCache from the club's codes.
 */
package com.elmetra.clubx.biz.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.CTextView;

/**
 * 团队查看页
 */
public class ClubViewActivity extends BaseActivity {
    private ClubBean mClubBean;
    private CImageView avatarIv;
    private CTextView nameTv;
    private CTextView orgnameTv;
    private CTextView cityTv;
    private CTextView descTv;
    private CommonCache mCommonCache;
    private ImageView cerIv;

    public static void start(Context context, ClubBean bean) {
        Intent intent = new Intent(context, ClubViewActivity.class);
        // The key must match the one read in init.
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_view);
        setToolbarTitle(R.string.club_info);
        init();
        refreshUI();
    }

    private void init() {
        // This is null when the screen is started without the extra, and refreshUI then leaves
        // every view unfilled.
        mClubBean = getIntent().getParcelableExtra("bean");
        mCommonCache = CommonCache.getInstance();
        avatarIv = (CImageView) findViewById(R.id.club_avatar_iv);
        nameTv = (CTextView) findViewById(R.id.club_name_tv);
        orgnameTv = (CTextView) findViewById(R.id.club_orgname_tv);
        cityTv = (CTextView) findViewById(R.id.club_city_tv);
        descTv = (CTextView) findViewById(R.id.club_desc_tv);
        cerIv=(ImageView)findViewById(R.id.club_cer_iv);
    }

    private void refreshUI() {

        if (mClubBean != null) {
            ImageLoadUtil.loadClubCoverImg(avatarIv, mClubBean.getThumUrl());
            nameTv.setText(mClubBean.getName());
            orgnameTv.setText(mClubBean.getOrganization_name());
            // The lookup results are dereferenced directly, so the club's city code and industry
            // id must exist in CommonCache.
            String city = mCommonCache.getCityByCode(mClubBean.getCity_code()).getName();
            String industry = mCommonCache.getIndustryById(mClubBean.getIndustry_id()).getName();

            // Joins city, industry and head count with four spaces. For example, 12 members gives
            // "city    industry    12 " followed by the unit string.
            cityTv.setText(city + "    " + industry + "    " + mClubBean.getPerson_count() + " " + getString(R.string.unit_person));
            String desc = mClubBean.getDescription();
            // An empty or null description shows the "none" string instead of a blank line.
            if (TextUtils.isEmpty(desc)) {
                desc = getString(R.string.none);
            }
            descTv.setText(desc);
            cerIv.setVisibility(mClubBean.isAuthorized() ? View.VISIBLE : View.GONE);
        }
    }
}
