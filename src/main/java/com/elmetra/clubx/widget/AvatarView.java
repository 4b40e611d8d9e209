/*
 * Builds an avatar in code from a full-size round image child and a band badge pinned
 * bottom-right, both added lazily. setUser loads the avatar picture and shows the badge only when
 * the user has a band model. setHeadText can put text on the image before or after a user is set.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.StringUtil;

/**
 * 1 图片
 * 2 名称
 * 3 手环类型
 */

public class AvatarView extends RelativeLayout {

    /**
     * Created on demand by initAvatarImageView, not in the constructor, so it is null until
     * setUser or setHeadText runs.
     */
    private CImageView avarImageView;

    private ImageView bandImageView;

    private boolean isInited;


    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUser(User user) {
        if(user != null){
            // The ring image is created on the first non-null user, unless setHeadText created it
            // already. A null user changes nothing.
            if(!isInited){
                if(avarImageView == null){
                    initAvatarImageView();
                }
                isInited = true;
            }
            ImageLoadUtil.loadUserAvatarImg(avarImageView, user.getAvatar());
            showBandIcon(user);
        }
    }

    /**
     * By the time setUser calls this, isInited is already true, so the badge is created once,
     * while bandImageView is still null. It is added after the avatar image, so it draws on top of
     * it.
     */
    private void showBandIcon(User user) {
        if(!isInited || bandImageView == null){
            bandImageView = new ImageView(getContext());
            LayoutParams ivLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            ivLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ivLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bandImageView.setImageResource(R.mipmap.ic_band);
            bandImageView.setLayoutParams(ivLp);
            addView(bandImageView);
        }
        if(bandImageView != null){
            // INVISIBLE rather than GONE keeps the badge's slot; an empty band model hides it.
            bandImageView.setVisibility(StringUtil.isEmpty(user.getBand_model()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Creates the image child if needed, so this works on a fresh view.
     */
    public void setHeadText(String headText,int bgColor){
        if(avarImageView == null){
            initAvatarImageView();
        }
        avarImageView.setHeadText(headText, bgColor);
    }

    private void initAvatarImageView() {
        avarImageView = new CImageView(getContext());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        avarImageView.setLayoutParams(lp);
        addView(avarImageView);
    }
}
