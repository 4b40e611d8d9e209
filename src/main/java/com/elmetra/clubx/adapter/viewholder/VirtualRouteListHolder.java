/*
 * Binds one route template row: a cover image, a name followed by the station count, and preview
 * and create buttons. The two-argument updateView binds the data through the one-argument one,
 * then wires both buttons to the given listener.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.VirtualRouteListAdapter;
import com.elmetra.clubx.base.entity.VrTemplate;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;

/**
 * 虚拟路径列表
 */
public class VirtualRouteListHolder extends BaseViewHolder<VrTemplate> {

    private View previewBtn;
    private View createBtn;
    private CImageView avatarIv;
    private TextView nameTv;

    public VirtualRouteListHolder(View itemView) {
        super(itemView);
        previewBtn = itemView.findViewById(R.id.preview_btn);
        createBtn = itemView.findViewById(R.id.create_btn);
        avatarIv = (CImageView) itemView.findViewById(R.id.avatar_iv);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
    }

    @Override
    public void updateView(VrTemplate bean) {
        super.updateView(bean);
        ImageLoadUtil.loadCommonImg(avatarIv,bean.getCover().getSmallUrl());
        // For a template named Lakeside with 8 points, the text reads "Lakeside - 8站".
        nameTv.setText(bean.getName() + " - " + bean.getPoint_count() + "站");
    }

    public void updateView(final VrTemplate bean,final VirtualRouteListAdapter.OnOptionClickListener listener){
        updateView(bean);
        // Listeners are set on every bind, replacing the previous ones, so each callback receives
        // the bean the row is currently bound to.
        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPreviewClicked(bean);
            }
        });
        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCreateClicked(bean);
            }
        });
    }
}
