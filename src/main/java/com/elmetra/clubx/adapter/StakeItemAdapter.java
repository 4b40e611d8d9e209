/*
 * Lists stake options, each shown with a selection state, and reports row clicks by position to a
 * listener. An option with state 0 takes free text: its EditText appears only while it is
 * selected, and other options show their description only while selected. One freeText string is
 * shared by every state-0 row. The adapter is itself the TextWatcher that keeps that string in
 * step with typing, and callers read it through getFreeText.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.StakeHolder;
import com.elmetra.clubx.base.entity.StakeBean;

import java.util.List;

public class StakeItemAdapter extends RecyclerView.Adapter<StakeHolder>
        implements TextWatcher {

    private List<StakeBean> datas;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;

    /**
     * Shared by every state-0 row and replaced on each keystroke; setFreeText only shows up in
     * rows bound after it is set.
     */
    private String freeText = "";


    public StakeItemAdapter(Context context, List<StakeBean> datas) {
        layoutInflater = LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public StakeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StakeHolder(layoutInflater.inflate(R.layout.item_stake, parent, false));
    }

    @Override
    public void onBindViewHolder(StakeHolder holder, final int position) {
        StakeBean stakeBean = datas.get(position);

        holder.nameTv.setText(stakeBean.getTitle());

        holder.radioButton.setChecked(stakeBean.isSelected());

        // Rows bound before setOnItemClickListener was called get no click handler until they are
        // bound again.
        if (this.onItemClickListener != null)
            holder.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time.
                    onItemClickListener.onItemClicked(position);
                }
            });

        if (stakeBean.getState() == 0) {
            holder.descTv.setVisibility(View.GONE);
            holder.stakeEt.setText(freeText);
            holder.stakeEt.setVisibility(stakeBean.isSelected() ? View.VISIBLE : View.GONE);

            // Removing before adding stops a recycled EditText from registering this watcher more
            // than once.
            holder.stakeEt.removeTextChangedListener(this);
            holder.stakeEt.addTextChangedListener(this);

        } else {
            holder.descTv.setText(stakeBean.getDescription());
            holder.descTv.setVisibility(stakeBean.isSelected() ? View.VISIBLE : View.GONE);
            holder.stakeEt.setVisibility(View.GONE);
        }
    }

    public void setFreeText(String freeText) {
        this.freeText = freeText;
    }

    public String getFreeText() {
        return freeText;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Takes the full current text, not the changed range, so getFreeText returns exactly what
        // the field shows.
        freeText = charSequence.toString();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
