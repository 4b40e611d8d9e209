/*
 * Caches the root view and the name text of a group-management settings row, so an adapter can
 * bind the name and attach listeners to the row without looking the views up again.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.widget.CTextView;

public class SettingGroupManagerViewHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public CTextView nameTv;

    public SettingGroupManagerViewHolder(View itemView) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root_view);
        nameTv = (CTextView) itemView.findViewById(R.id.name_tv);
    }
}
