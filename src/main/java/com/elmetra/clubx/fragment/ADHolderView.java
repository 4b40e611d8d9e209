/*
 * Supplies the page view for a ConvenientBanner advertisement carousel. createView builds one
 * full-size, centre-cropped image view and keeps it in a field. UpdateUI loads the advertisement's
 * image URL into that same view, so createView must run first on a given holder.
 */
package com.elmetra.clubx.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.Holder;
import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;

public class ADHolderView implements Holder<Advertisement> {

    CImageView mCImageView;

    @Override
    public View createView(Context context) {
        mCImageView = new CImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mCImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCImageView.setLayoutParams(params);
        return mCImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Advertisement data) {

        ImageLoadUtil.loadCommonImg(mCImageView, data.getImage().getUrl());
    }
}
