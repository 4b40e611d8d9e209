/*
 * Builds, in code, one choice card for creating a match: a background image loaded from a URL, a
 * title and a hint. The MatchType is kept as the view's tag so a caller can tell the cards apart.
 * The card spans the parent's width with a 15 dp top margin.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.rep.MatchType;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ImageLoadUtil;

public class CreateMatchItemView extends LinearLayout {
    private CImageView bgIv;
    private TextView titleTv;
    private TextView hintTv;
    private ImageView selectIv;
    private int textColor;

    public CreateMatchItemView(Context context, String imgurl, String title, String hint, MatchType tag) {
        super(context);
        // The tag is the only place the MatchType is kept, so callers read it back with getTag.
        setTag(tag);
        inflate(context,R.layout.activity_create_item,this);
        textColor = ContextCompat.getColor(context,R.color.club_base_text_color333);
        bgIv = (CImageView) findViewById(R.id.bg_iv);
        titleTv = (TextView)findViewById(R.id.title_tv);
        hintTv = (TextView)findViewById(R.id.hint_tv);
        selectIv = (ImageView)findViewById(R.id.selected_img);
        ImageLoadUtil.loadCommonImg(bgIv,imgurl);
        titleTv.setText(title);
        hintTv.setText(hint);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // dip2px turns 15 dp into pixels for this context's screen density.
        layout.setMargins(0,CUtil.dip2px(context,15),0,0);
        setLayoutParams(layout);
    }

}
