/*
 * Callback that receives the position of an item being removed.
 */
package com.elmetra.clubx.adapter.listener;

public interface OnItemRemoveListener {
    void onItemRemoved(int position);
}
