/*
 * Shows a horizontal timeline of dates, with each item one seventh of the list's width so that
 * seven fit across. loadData fills the day list with today and the 19 days before it, newest
 * first. init then hands that list to the adapter and attaches the layout manager and a scroll
 * listener. When scrolling stops, the index at the left edge is derived from the scroll offset,
 * the item three places to its right is highlighted, and the list scrolls to that left index.
 * Tapping an item scrolls it to three item widths from the left, the same slot that gets
 * highlighted.
 */
package com.elmetra.clubx.biz.wristband.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 睡眠详情：横向时间轴，每屏显示 7 项，停止滚动后高亮中间项
 */
@SuppressLint("SimpleDateFormat")
public class SleepDetailFragment extends BaseFragment {
    private RecyclerView timeLine;
    private LinearLayoutManager manager;
    private WeelTimeAdapter adapter;
    /**
     * Chooses which list loadData assigns to data: 1 picks weeks, 2 picks months, and anything
     * else falls to days.
     */
    private short pageType;
    private int showType;

    private SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat weekFormatter = new SimpleDateFormat("yyyyMMddEEEE");
    private SimpleDateFormat monthFormatter = new SimpleDateFormat("yyyyMM");
    private SimpleDateFormat yearFormatter = new SimpleDateFormat("yyyy");

    /**
     * loadData builds these lists, and data is the list passed to the adapter. setData keeps the
     * same list reference rather than copying it.
     */
    private List<Date> days, weeks, months, data;

    private final int SHOW_DAY_DATA = 1;
    private final int SHOW_WEEK_DATA = 1;
    private final int SHOW_MONTH_DATA = 1;

    private void init() {
        // The arguments 0 and 10 are only stored in the adapter as mFrom and mTo.
        adapter = new WeelTimeAdapter(0, 10);
        adapter.setData(data);
        timeLine.setAdapter(adapter);

        // Horizontal and not reversed, so index 0, today, sits at the left and older days follow
        // to the right.
        manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        timeLine.setLayoutManager(manager);
        adapter.notifyDataSetChanged();
        timeLine.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                super.onScrollStateChanged(recyclerView, newState);
                // Acting only on IDLE recomputes the highlight once per gesture, not on every
                // frame of a fling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.highlightItem(getMiddlePosition());
                    timeLine.scrollToPosition(getScrollPosition());
                }
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means layout params declared on the XML root are not
        // applied.
        return inflater.inflate(R.layout.fragment_wristband_detail_ly, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeLine = (RecyclerView) view.findViewById(R.id.time_line);
        FrameLayout layout = (FrameLayout) view.findViewById(R.id.content_layout);

        // Every showType value takes the default branch. loadData must run before init, because
        // init passes the current data reference to the adapter, and loadData closes the loading
        // dialog itself.
        switch (showType) {
            default: {
                showLoadingDialog();
                loadData();
                init();
            }
        }

    }

    private void loadData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        days = new ArrayList<>();
        weeks = new ArrayList<>();
        months = new ArrayList<>();
        calendar.setTime(new Date());

        //load test Data
        for (int i=0; i<20; i++) {
            Date d = new Date(calendar.getTimeInMillis());
            days.add(d);
            calendar.add(Calendar.DATE, -1);
        }

        //重新赋值到 data
        switch (pageType) {
            case 1: {
                data = weeks;
            }
            break;
            case 2: {
                data = months;
            }
            break;
            case 3: {
            }
            break;
            default:
                data = days;
                break;

        }

        //TODO this is test;
        data = days;

        closeLoadingDialog();
    }

    /**
     * Example: with a scroll offset of 430 px and a list 1080 px wide, the item width is 154, the
     * left index is 2 (430/154 = 2.79, truncated), and the middle index is 5.
     */
    private int getMiddlePosition() {
        int scrollPosition = getScrollPosition();
        // 可见的 7 项中，中间项相对首个可见项偏移 3
        return scrollPosition + 3;
    }

    private int getScrollPosition() {
        // Divides as doubles, then truncates to the index of the item partly or fully under the
        // left edge.
        return (int) ((double) timeLine.computeHorizontalScrollOffset() / adapter.getItemStdWidth());
    }

    public class WeelTimeAdapter extends RecyclerView.Adapter<MyHolder> {
        private List<Date> data = new ArrayList<>();
        // 高亮项的位置
        private int mHighlight = -1;
        private int mFrom, mTo;

        public WeelTimeAdapter(int from, int to) {
            this.mFrom = from;
            this.mTo = to;
        }

        public void setData(List<Date> data) {
            this.data = data;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_line_ly, parent, false);
            ViewGroup.LayoutParams lp = item.getLayoutParams();
            //item 项的宽度为控件宽度的 1/7
            lp.width = getItemStdWidth();
            return new MyHolder(item);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            if (isSelected(position)) {
            }

            // A new listener is set on each bind and captures the position current at that bind.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting delays the scroll until the current input and layout pass is done.
                    // With an item width of 154, tapping position 10 places it 462 px from the
                    // left, in the fourth slot.
                    timeLine.post(new Runnable() {
                        @Override
                        public void run() {
                            // 定中间的项
                            manager.scrollToPositionWithOffset(position, adapter.getItemStdWidth() * 3);
                        }
                    });
                }
            });
            holder.updateUI(data.get(position), isSelected(position));
        }

        /**
         * 设置选中项
         * @param position [行项数]
         */
        public void highlightItem(int position) {
            // Refreshes the seven positions centred on the new highlight; for example, position 5
            // refreshes 2 through 8.
            mHighlight = position;
            int offset = 3;
            //置为选中状态，刷新状态
            for (int i = position - offset; i <= (position + offset); i++) {
                notifyItemChanged(i);
            }

        }

        public boolean isSelected(int position) {
            return mHighlight == position;
        }

        @Override
        public int getItemCount() {
            // The count follows the shared list, so changes to that list only show after a notify
            // call.
            return data.size();
        }

        public int getItemStdWidth() {
            return timeLine.getMeasuredWidth() / 7;
        }
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private View root;
        private TextView day, month, centerTv;

        public MyHolder(View itemView) {
            super(itemView);
            day = (TextView) itemView.findViewById(R.id.day);
            month = (TextView) itemView.findViewById(R.id.month);
            centerTv = (TextView) itemView.findViewById(R.id.center_tv);
            root = itemView;
        }

        public void updateUI(Date date, boolean isSelected) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // For example, 5 March gives "5" here and "3月" below.
            day.setText(calendar.get(Calendar.DAY_OF_MONTH)+"");
            // Calendar.MONTH 从 0 开始
            month.setText((calendar.get(Calendar.MONTH) + 1)+"月");
        }
    }


}
