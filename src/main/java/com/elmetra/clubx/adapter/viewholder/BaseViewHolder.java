/*
 * Generic RecyclerView holder whose updateView binds nothing until a subclass overrides it.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void updateView(T bean){

    }
}
