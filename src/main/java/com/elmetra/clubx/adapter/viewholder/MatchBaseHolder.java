/*
 * Narrows BaseViewHolder to Match items and adds no views or behavior of its own.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;

import com.elmetra.clubx.base.entity.Match;

public class MatchBaseHolder extends BaseViewHolder<Match> {

    public MatchBaseHolder(View itemView) {
        super(itemView);
    }
}
