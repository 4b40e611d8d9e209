/*
 * Dialog previewing a route template. show(template, matchType) stores both values, fills the
 * preview image, title, description and site list, then shows the dialog. onClick dismisses for
 * either button and, for the create button, starts CreateVirtualPathActivity with the stored
 * template and match type. show must run before create is tapped, since that is where template and
 * matchType are set.
 */
package com.elmetra.clubx.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.CreateVirtualStep2Adapter;
import com.elmetra.clubx.base.entity.VrTemplate;
import com.elmetra.clubx.base.entity.VrTemplatePoint;
import com.elmetra.clubx.base.entity.VrTemplatePointList;
import com.elmetra.clubx.biz.match.virtualroute.CreateVirtualPathActivity;
import com.elmetra.clubx.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线模板预览: 预览图、介绍和各站点距离; "创建" 用这个模板进入创建活动。
 */
public class VirtualRoutePreviewDialog extends Dialog implements View.OnClickListener {
    private CImageView previewIv;
    private TextView nameTv;
    private TextView descTv;
    private RecyclerView siteList;
    private VrTemplate template;
    private int matchType;

    public VirtualRoutePreviewDialog(Context context) {
        super(context, R.style.Alert_Dialog);
        setContentView(R.layout.dialog_vr_preview);
        previewIv = (CImageView) findViewById(R.id.preview_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        descTv = (TextView) findViewById(R.id.desc_tv);
        siteList = (RecyclerView) findViewById(R.id.site_list);
        // A vertical list whose adapter is replaced on each show call.
        siteList.setLayoutManager(new LinearLayoutManager(context));
        findViewById(R.id.close_tv).setOnClickListener(this);
        findViewById(R.id.create_tv).setOnClickListener(this);
    }

    public void show(VrTemplate template, int matchType) {
        this.template = template;
        this.matchType = matchType;
        if (template.getPreview() != null) {
            ImageLoadUtil.loadCommonImg(previewIv, template.getPreview().getUrl());
        }
        // The title reads, for example, "Route - 12站", built from the name and point count.
        nameTv.setText(template.getName() + " - " + template.getPoint_count() + "站");
        descTv.setText(template.getDescription());
        // CreateVirtualStep2Adapter takes VrTemplatePointList items, so each VrTemplatePoint is
        // copied into one with only name, distance and total distance set.
        List<VrTemplatePointList> sites = new ArrayList<>();
        // A null point list leaves the site list empty.
        if (template.getPoints() != null) {
            for (VrTemplatePoint point : template.getPoints()) {
                VrTemplatePointList site = new VrTemplatePointList();
                site.setName(point.getName());
                site.setDistance(point.getDistance());
                site.setTotal_distance(point.getTotal_distance());
                sites.add(site);
            }
        }
        siteList.setAdapter(new CreateVirtualStep2Adapter(getContext(), sites));
        show();
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog; only create does anything more.
        dismiss();
        if (v.getId() == R.id.create_tv) {
            CreateVirtualPathActivity.start(getContext(), template, matchType);
        }
    }
}
