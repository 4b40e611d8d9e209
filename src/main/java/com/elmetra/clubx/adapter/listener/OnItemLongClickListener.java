/*
 * Callback that receives the position of a long-pressed list item.
 */
package com.elmetra.clubx.adapter.listener;

public interface OnItemLongClickListener {
    void onItemLongClicked(int position);
}
