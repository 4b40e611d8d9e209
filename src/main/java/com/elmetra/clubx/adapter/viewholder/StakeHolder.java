/*
 * Holds the views of one stake option row: a name, a radio button for selection, a description and
 * an editable stake field. It binds no data itself, so all values and listeners are set from
 * outside through the public fields.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.widget.CTextView;

public class StakeHolder extends RecyclerView.ViewHolder {

    public ViewGroup rootView;
    public TextView nameTv;
    public RadioButton radioButton;
    public CTextView descTv;
    public EditText stakeEt;

    public StakeHolder(View itemView) {
        super(itemView);
        rootView = (ViewGroup) itemView.findViewById(R.id.root_view);
        nameTv = (TextView) itemView.findViewById(R.id.name_tv);
        radioButton = (RadioButton) itemView.findViewById(R.id.select_rb);
        descTv = (CTextView) itemView.findViewById(R.id.desc_tv);
        stakeEt = (EditText) itemView.findViewById(R.id.stake_et);
    }
}
