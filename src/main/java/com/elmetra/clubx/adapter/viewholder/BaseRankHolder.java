/*
 * Rank row holder over BaseRep whose public type field the constructor always overwrites.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;

import com.elmetra.clubx.base.rep.BaseRep;

public class BaseRankHolder extends BaseViewHolder<BaseRep> {
    public int type = 1;
    public BaseRankHolder(View itemView,int type) {
        super(itemView);
        this.type = type;
    }
}
