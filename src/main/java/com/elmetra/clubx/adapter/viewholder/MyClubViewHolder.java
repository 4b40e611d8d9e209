/*
 * Binds a ClubBean to a row. The name goes to nameTv, and the icon's small URL is loaded into
 * avatarIv through ImageLoadUtil with a radius argument of 5. rootView is itemView itself and is
 * public along with the two views.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;

public class MyClubViewHolder extends BaseViewHolder<ClubBean> {
    public View rootView;
    public CImageView avatarIv;
    public TextView nameTv;

    public MyClubViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatarIv = (CImageView)itemView.findViewById(R.id.avatar_iv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
    }

    @Override
    public void updateView(ClubBean bean) {
        super.updateView(bean);

        nameTv.setText(bean.getName());

        ImageLoadUtil.loadRadiuImg(avatarIv, bean.getIcon().getSmallUrl(), 5);
    }
}
