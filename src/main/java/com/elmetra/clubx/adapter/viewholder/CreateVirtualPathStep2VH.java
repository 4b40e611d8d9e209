/*
 * Binds one route point row with its name, segment distance and total distance. The distance field
 * is an EditText disabled at construction, so it only displays values. Header and footer holders
 * skip every lookup, and islast hides the more icon on the final row.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.VViewHolder;
import com.elmetra.clubx.base.entity.VrTemplatePointList;

public class CreateVirtualPathStep2VH extends VViewHolder<VrTemplatePointList> {
    private TextView nameTv;
    private EditText distanceTv;
    private TextView totalTv;
    private ImageView moreIv;

    public CreateVirtualPathStep2VH(View itemView) {
        super(itemView);
        // Header and footer holders keep every row field null, because the lookups below are
        // skipped.
        if(isHeader || isFooter){
            return;
        }
        nameTv = itemView.findViewById(R.id.name_tv);
        distanceTv = itemView.findViewById(R.id.distance_tv);
        // Disabled so the segment distance cannot be edited from this row.
        distanceTv.setEnabled(false);
        totalTv = itemView.findViewById(R.id.total_distance_tv);
        moreIv = itemView.findViewById(R.id.more_iv);
    }


    @Override
    public void update(VrTemplatePointList model) {
        super.update(model);
        nameTv.setText(model.getName());
        distanceTv.setText(model.getDistance()+"");
        totalTv.setText(model.getTotal_distance()+"");
    }

    /**
     * true makes the more icon INVISIBLE, keeping its space, and false shows it; header and footer
     * holders return early because moreIv is null there.
     */
    public void islast(boolean b){
        if(isHeader || isFooter){
            return;
        }
        moreIv.setVisibility(b?View.INVISIBLE:View.VISIBLE);
    }
}
