/*
 * Callback that receives the index of a newly selected item.
 */
package com.elmetra.clubx.adapter.listener;

public interface OnItemSelectListener {
    void onItemSelected(int index);
}
