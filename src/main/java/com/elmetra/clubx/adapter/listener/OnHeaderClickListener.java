/*
 * Callback that receives the group position of a clicked header.
 */
package com.elmetra.clubx.adapter.listener;

public interface OnHeaderClickListener {
    void onHeadClicked(int groupPosition);
}
