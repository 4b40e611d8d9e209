/*
 * Callback contract that reports a clicked item by its integer position.
 */
package com.elmetra.clubx.biz.clubble.adapter.listener;

public interface OnItemClickListener {
    void onItemClicked(int position);
}
