/*
 * Binds one squad entry of a match being created, taken from a CreateMatchTeamReq, in one of two
 * modes fixed at construction. Type 1 shows a fixed random-headcount label, with the second area
 * disabled and no arrow. Any other type makes that area clickable and shows either the number of
 * departments assigned or a prompt to select them.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.req.CreateMatchTeamReq;
import com.elmetra.clubx.widget.CTextView;

public class SquadHolder extends RecyclerView.ViewHolder {

    /**
     * Starts at 1 but the constructor always overwrites it with the type it is given.
     */
    private int type = 1;

    public ImageView deleteImg;
    public LinearLayout layout1;
    public TextView nameTv;
    public LinearLayout layout2;
    public CTextView numTv;
    public View arrowImg;
    public View tempView;

    public SquadHolder(View itemView, int type) {
        super(itemView);
        this.type = type;

        deleteImg = (ImageView) itemView.findViewById(R.id.delete_img);
        layout1 = (LinearLayout) itemView.findViewById(R.id.layout1);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        layout2 = (LinearLayout) itemView.findViewById(R.id.layout2);
        numTv = (CTextView) itemView.findViewById(R.id.num_tv);
        arrowImg = itemView.findViewById(R.id.arrow_img);
        tempView = itemView.findViewById(R.id.temp);
    }

    public void update(CreateMatchTeamReq bean) {

        // Made visible on every bind, whichever mode applies.
        tempView.setVisibility(View.VISIBLE);
        nameTv.setText(bean.getName());
        if (type == 1) {
            arrowImg.setVisibility(View.GONE);
            numTv.setText("随机人数");
            // Type 1 rows turn off both clicks and the enabled state, so the area shows no press
            // state.
            layout2.setClickable(false);
            layout2.setEnabled(false);
        } else {
            layout2.setEnabled(true);
            layout2.setClickable(true);
            layout2.setVisibility(View.VISIBLE);
            // A null list and an empty list both show the select-department prompt.
            if (bean.getDepartments() == null || bean.getDepartments().size() == 0) {
                numTv.setText(R.string.select_department);
            } else {
                // The count comes before the localized word, so three departments show "3 "
                // followed by the department string.
                numTv.setText(bean.getDepartments().size() + " " + nameTv.getResources().getString(R.string.department));
            }
            arrowImg.setVisibility(View.VISIBLE);
        }
    }
}
