/*
 * Drives a horizontal wheel of date cells. Each cell is measuredWidth/itemNum wide, so itemNum
 * cells fill the measured width. In day mode (showType 0), itemNum/2 blank cells pad each end, so
 * the first and last dates can reach the middle slot. A tap on a cell posts a Message to the
 * supplied Handler, and the message's what field is the cell's adapter position. Callers feed
 * horizontal scroll deltas through onScrollX or setScorllDx. getScrollPosition then returns the
 * first or last visible item, depending on the net direction. Week mode (showType 1) and month
 * mode (any other value) label cells straight from data at the adapter position.
 */
package com.elmetra.clubx.adapter;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.util.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimelineWheelAdapter extends RecyclerView.Adapter<TimelineWheelAdapter.MyHolder> {
    /**
     * The number of cells spread across measuredWidth. The constructor always replaces the
     * default.
     */
    private int itemNum = 7;
    private int measuredWidth;
    private List<Date> data = new ArrayList<>();
    private int showType = 0;
    private LinearLayoutManager manager;
    private Handler onClickHandler;
    /**
     * A running sum of horizontal scroll deltas. Only its sign is used, by getScrollPosition.
     */
    private int scorllDx;


    public TimelineWheelAdapter(int itemNum, int measuredWidth, LinearLayoutManager manager, int showType, Handler h) {
        this.itemNum = itemNum;
        this.measuredWidth = measuredWidth;
        this.manager = manager;
        this.showType = showType;
        this.onClickHandler = h;
    }

    /**
     * Deltas add up until setScorllDx replaces the sum, for example with 0.
     */
    public void onScrollX(int dx){
        scorllDx+=dx;
    }

    public void setScorllDx(int scorllDx) {
        this.scorllDx = scorllDx;
    }

    public int getItemNum() {
        return itemNum;
    }

    public LinearLayoutManager getManager() {
        return manager;
    }

    /**
     * A sum of zero or less (leftward or no net scroll) gives the first visible item. A positive
     * sum gives the last visible item.
     */
    public int getScrollPosition(RecyclerView recyclerView)
    {
        if (scorllDx <= 0) {
            return manager.findFirstVisibleItemPosition();
        }
        else
        {
            return manager.findLastVisibleItemPosition();
        }
    }

    /**
     * Only the reference is stored and the view is not notified, so the caller must trigger a
     * refresh itself.
     */
    public void setData(List<Date> data) {
        this.data = data;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_line_ly, parent, false);
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        // Each inflated cell has its layout width overridden to the standard width, so that
        // exactly itemNum cells span the measured width.
        lp.width = getItemStdWidth();
        item.setLayoutParams(lp);
        return new MyHolder(item);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.scrollToPositionWithOffset(position,(itemNum/2)*getItemStdWidth());
            }
        });
        holder.updateUI(position);
    }

    @Override
    public int getItemCount() {
        // itemNum - itemNum%2 equals 2*(itemNum/2), which is one pad block at each end. For
        // example, 10 dates with itemNum 7 give 10+6 = 16 cells, with 3 blank cells on each side.
        return data.size()+itemNum-itemNum%2;
    }

    public List<Date> getData() {
        return data;
    }

    public int getItemStdWidth() {
        // Integer division drops the remainder. For example, 1080/7 gives 154 px per cell, and 2
        // px stay unused.
        return measuredWidth / itemNum;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView day;
        private TextView month;
        private TextView centerTv;
        private View root;

        public MyHolder(View itemView) {
            super(itemView);
            // The ViewStub is inflated once, in the holder constructor. A recycled holder
            // therefore keeps the layout that showType selected when the holder was created.
            if (showType == 0) {
                try {
                    View viewStub = itemView.findViewById(R.id.day_ly);
                    if(viewStub!=null)
                        ((ViewStub) viewStub).inflate();
                } catch (Exception e) {
                }
                // day and month are only looked up in day mode, and the other modes use only
                // centerTv.
                day = (TextView) itemView.findViewById(R.id.day);
                month = (TextView) itemView.findViewById(R.id.month);
                centerTv = (TextView) itemView.findViewById(R.id.center_tv);
                root = itemView;
            } else {
                try {
                    View viewStub =  itemView.findViewById(R.id.week_ly);
                    if(viewStub!=null)
                        ((ViewStub) viewStub).inflate();
                } catch (Exception e) {
                    Log.e("wlk","",e);
                }
                centerTv = (TextView) itemView.findViewById(R.id.text);
                root = itemView;

            }
        }

        public void  updateUI(final int position)
        {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickHandler!=null) {
                        onClickHandler.sendMessage(onClickHandler.obtainMessage(position));
                    }
                }
            });

            if (showType == 0) {
                // Only positions between the pad blocks hold a date. With itemNum 7 and 10 dates,
                // positions 3 to 12 map to data indices 0 to 9.
                if (position>=itemNum/2 &&position<=itemNum/2+data.size()-1)
                {
                    Date date = data.get(position-itemNum/2);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    Calendar today = Calendar.getInstance();
                    today.setTime(new Date());
                    // If the date falls on today's year, month and day, centerTv is shown instead
                    // of the numbers. Its text is not set here.
                    if(today.get(Calendar.YEAR) == c.get(Calendar.YEAR) &&
                            today.get(Calendar.MONTH) == c.get(Calendar.MONTH) &&
                            today.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH)){
                        centerTv.setVisibility(View.VISIBLE);
                        day.setVisibility(View.GONE);
                        month.setVisibility(View.GONE);
                    }else{
                        day.setText(c.get(Calendar.DAY_OF_MONTH) + "");
                        // 1 is added because Calendar.MONTH is zero-based, so January shows as 1月.
                        month.setText((c.get(Calendar.MONTH) + 1)+"月");
                        centerTv.setVisibility(View.GONE);
                        day.setVisibility(View.VISIBLE);
                        month.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Padding cells hide all three views, so they render blank.
                    month.setVisibility(View.GONE);
                    centerTv.setVisibility(View.GONE);
                    day.setVisibility(View.GONE);
                }
            } else if(showType ==1){
                Date date = data.get(position);
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Moves c to the Monday of the same Calendar week. c2 is six days later, so the
                // label spans Monday to Sunday.
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                Calendar c2 = Calendar.getInstance();
                c2.setTime(c.getTime());
                c2.add(Calendar.DAY_OF_YEAR, 6);
                String dateStr = TimeUtil.mdformat.format(c.getTime()) + " — " + TimeUtil.mdformat.format(c2.getTime());
                centerTv.setText(dateStr);
            }else
            {
                Date date = data.get(position);
                // Any showType other than 0 and 1 labels the cell with TimeUtil.ym.
                centerTv.setText(TimeUtil.ym.format(date));
            }
        }
    }
}
