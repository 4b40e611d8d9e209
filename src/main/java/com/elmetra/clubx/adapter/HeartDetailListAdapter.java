/*
 * Shows heart rate summaries with one shared item layout, turning its parts on and off by
 * position: row 0 is a title, rows 1 to N are the summaries, and row N+1 is a page tail. Every
 * branch in updateUI sets visibility explicitly because recycled holders may have shown another
 * kind of row.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.HeartDataSummary;

import java.util.ArrayList;
import java.util.List;

public class HeartDetailListAdapter extends RecyclerView.Adapter<HeartDetailListAdapter.MyHolder> {
    private Context context;
    private List<HeartDataSummary> summaries = new ArrayList<>();

    public HeartDetailListAdapter(Context context){
        this.context = context;
    }

    public void setSummaries(List<HeartDataSummary> summaries) {
        // Replaces the list without notifying; the adapter shows it after the next refresh.
        this.summaries = summaries;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_heart_list_layout, parent, false);
        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.updateUI(position);
    }

    /**
     * With 3 summaries the count is 5: the title, three data rows and the tail; with none it is 2.
     */
    @Override
    public int getItemCount() {
        // 首行标题与末行页尾
        return summaries.size() + 2;
    }

    class MyHolder extends RecyclerView.ViewHolder{
        private TextView date;
        private TextView value;
        private View bottomLine, unitV, detail;
        private TextView type;
        private View root;

        public MyHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date_tv);
            value = (TextView) itemView.findViewById(R.id.heart_value_tv);
            root = itemView;
            bottomLine = root.findViewById(R.id.bottom_line);
            type = (TextView) itemView.findViewById(R.id.type_tv);
            detail = itemView.findViewById(R.id.detail_ly);
            unitV = itemView.findViewById(R.id.unit_tv);
        }

        public void updateUI(int position){
            if (position == 0){
                // More than 7 summaries labels the title with the month text; otherwise it uses
                // the week text.
                if (summaries.size() > 7) {
                    type.setText("本月");
                }else{
                    type.setText("本周");
                }
                type.setVisibility(View.VISIBLE);
                detail.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                root.findViewById(R.id.page_tail_layout).setVisibility(View.GONE);
            }else if (position == summaries.size() + 1){
                type.setVisibility(View.GONE);
                detail.setVisibility(View.GONE);
                bottomLine.setVisibility(View.GONE);
                root.findViewById(R.id.page_tail_layout).setVisibility(View.VISIBLE);
            }else {
                type.setVisibility(View.GONE);
                root.findViewById(R.id.page_tail_layout).setVisibility(View.GONE);
                detail.setVisibility(View.VISIBLE);
                // The last summary row, at position N, has no bottom line before the tail.
                if (!summaries.isEmpty() && position == summaries.size()) {
                    bottomLine.setVisibility(View.GONE);
                }else {
                    bottomLine.setVisibility(View.VISIBLE);
                }
                // Position 1 maps to the first summary because row 0 is the title.
                HeartDataSummary summary = summaries.get(position - 1);
                // A range is shown only when both lowest and highest are above zero; otherwise a
                // dash placeholder appears with no unit.
                if (summary.getLowest() > 0 && summary.getHighest() > 0){
                    value.setText(summary.getLowest() + "--" + summary.getHighest());
                    unitV.setVisibility(View.VISIBLE);
                }else {
                    value.setText("--");
                    unitV.setVisibility(View.GONE);
                }
                date.setText(summary.getCurday());
            }
        }
    }
}
