/*
 * Builds one banner page as a rounded-corner image view and fills it with an advertisement's
 * image. The radius passed to the constructor is used twice: for the view hierarchy's corner
 * rounding when the view is created, and again when the image is loaded. UpdateUI writes into the
 * view stored by createView, so createView must run first on the same instance.
 */
package com.elmetra.clubx.widget.swipy;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.Holder;
import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;
import com.facebook.drawee.generic.RoundingParams;

public class ADHolderRundedView implements Holder<Advertisement> {

    /**
     * Holds the view from the most recent createView call; UpdateUI loads into it whatever
     * position it is given.
     */
    CImageView mCImageView;
    private int radius;
    @Override
    public View createView(Context context){
        mCImageView = new CImageView(context);
        mCImageView.getHierarchy().setRoundingParams(new RoundingParams().setCornersRadius(radius));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mCImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
       mCImageView.setLayoutParams(params);
        return mCImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Advertisement data) {
        // The advertisement's image object must be non-null, since its URL is read directly.
        ImageLoadUtil.loadRadiuImg(mCImageView, data.getImage().getUrl(), radius);
    }

    public ADHolderRundedView(int round){
        this.radius = round;
    }

}
