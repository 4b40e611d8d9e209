/*
 * Generic row holder whose updateView does nothing until a subclass overrides it to bind an item.
 */
package com.elmetra.clubx.biz.clubble.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void updateView(T t){};
}
