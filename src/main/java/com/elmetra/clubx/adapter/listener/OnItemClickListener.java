/*
 * Callback that receives the index of a clicked list item.
 */
package com.elmetra.clubx.adapter.listener;

public interface OnItemClickListener {
    void onItemClicked(int index);
}
