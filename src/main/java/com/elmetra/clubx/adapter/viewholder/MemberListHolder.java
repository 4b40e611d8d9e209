/*
 * Binds a MemberBean to a selectable member row. The checkbox mirrors the bean's selected flag,
 * and the avatar and name come from the bean. Views are looked up once in the constructor, and
 * rootView and selectLy are public, so code outside the holder can reach them.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;

public class MemberListHolder extends BaseViewHolder<MemberBean> {
    public View rootView;
    public LinearLayout selectLy;
    private CheckBox selectCB;
    private AvatarView avatarIv;
    private CTextView nameTv;

    public MemberListHolder(View itemView) {
        super(itemView);
        // rootView is itemView itself.
        rootView = itemView;
        selectLy = (LinearLayout)itemView.findViewById(R.id.select_ly);
        selectCB = (CheckBox)itemView.findViewById(R.id.select_cb);
        avatarIv = (AvatarView)itemView.findViewById(R.id.avatar_iv);
        nameTv = (CTextView)itemView.findViewById(R.id.name_tv);
    }

    @Override
    public void updateView(MemberBean bean) {
        super.updateView(bean);
        selectCB.setChecked(bean.isSelected());
        avatarIv.setUser(bean.getUser());
        nameTv.setText(bean.getName());
    }
}
