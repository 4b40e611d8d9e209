/*
 * Dialog for one route stop, filled by show(point). It shows the cover image when there is one,
 * the name, a line with the stop's total distance in steps and the number of people who reached
 * it, and a tip chosen by whether the user has joined. The close button only dismisses.
 */
package com.elmetra.clubx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.VrTemplatePointList;
import com.elmetra.clubx.util.ImageLoadUtil;

/**
 * 虚拟路线上尚未到达的站点: 封面、名称、累计距离和已到达人数。未参加的用户另有提示。
 */
public class VirtualRoutePointDialog extends Dialog {
    private boolean isJoined;
    private CImageView coverIv;
    private TextView nameTv;
    private TextView distanceTv;
    private TextView tipsTv;

    public VirtualRoutePointDialog(Context context, boolean isJoined) {
        super(context, R.style.Alert_Dialog);
        this.isJoined = isJoined;
        setContentView(R.layout.dialog_vr_point);
        coverIv = (CImageView) findViewById(R.id.cover_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        distanceTv = (TextView) findViewById(R.id.distance_tv);
        tipsTv = (TextView) findViewById(R.id.tips_tv);
        findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * point must be non-null; all views are filled before the dialog is shown.
     */
    public void show(VrTemplatePointList point) {
        if (point.getCover() != null) {
            ImageLoadUtil.loadCommonImg(coverIv, point.getCover().getUrl());
        }
        nameTv.setText(point.getName());
        distanceTv.setText("距起点 " + point.getTotal_distance() + " 步 · 已有 " + point.getPassed_num() + " 人到达");
        // Joined users get vr_point_locked, others get vr_point_join.
        tipsTv.setText(isJoined ? R.string.vr_point_locked : R.string.vr_point_join);
        show();
    }
}
