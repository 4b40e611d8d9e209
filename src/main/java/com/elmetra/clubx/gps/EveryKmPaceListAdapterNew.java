/*
 * Feeds a ListView of per-kilometre pace rows, with milestone rows for 5 km, 10 km, half and full
 * marathon placed among them. The constructor parses the pace strings and records the fastest and
 * slowest values. setMatchPaces maps milestone row positions to their times and inserts empty
 * placeholder strings into paces, so every list position has an entry. getView draws the milestone
 * layout when matchPosMap holds the position, and otherwise a pace bar numbered through
 * getPosWithout5Kmpace. Bar sizing waits for one global layout pass to learn the bar width, then
 * redraws every row.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 每公里配速数据列表适配器
 */
public class EveryKmPaceListAdapterNew extends BaseAdapter {

    private Context mContext;

    /**
     * Largest and smallest pace in the constructor's input. Decimal strings are truncated toward
     * zero before comparing, so "305.9" counts as 305.
     */
    public long mSlowPaces;
    public long mFastPaces;
    /**
     * Bounds of the normal pace band: a row gets normal styling when matchMaxPace <= pace <=
     * matchMinPace. A zero in either field turns the check off and styles every row as normal.
     */
    public long matchMaxPace;
    public long matchMinPace;
    private List<Float> matchPaces;
    public static int[] MILE_R_Position = new int[4];
    static {
        MILE_R_Position[0] = 3;
        MILE_R_Position[1] = 7;
        MILE_R_Position[2] = 15;
        MILE_R_Position[3] = 29;
    }

    /**
     * List positions of the 5 km, 10 km, half and full marathon rows once placeholders are
     * inserted: 5 after five km rows, 11 = 10 + 1 earlier milestone, 23 = 21 + 2, 45 = 42 + 3.
     */
    public static int[] KM_R_Position = new int[4];
    static {
        KM_R_Position[0] = 5;
        KM_R_Position[1] = 11;
        KM_R_Position[2] = 23;
        KM_R_Position[3] = 45;
    }
    /**
     * Maps a list position to the milestone time passed to setMatchPaces; any position present
     * here is drawn as a milestone row instead of a pace row.
     */
    private HashMap<Integer, Float> matchPosMap = new HashMap<Integer, Float>();
    /**
     * Assigned only in setMatchPaces, so getView needs that call to have run first.
     */
    int[] curPacePosition;

    /**
     * An empty pace array or an empty first string leaves both extremes at 0 and handtransXoff
     * unchanged. Long.valueOf throws NumberFormatException on a non-numeric string.
     */
    public EveryKmPaceListAdapterNew(Context context, String[] pace, long paces, long matchMaxPace, long matchMinPace) {
        this.mContext = context;
        this.matchMaxPace = matchMaxPace;
        this.matchMinPace = matchMinPace;
        this.paces = pace;
        if (pace != null && pace.length > 0 && !TextUtils.isEmpty(pace[0])) {

            if (pace[0].contains(".")) {
                mFastPaces = (long) Float.valueOf(pace[0]).floatValue();
            } else {
                mFastPaces = Long.valueOf(pace[0]);
            }
            this.mSlowPaces = mFastPaces;
            for (String value : pace) {
                long pacse;
                if (value.contains(".")) {
                    pacse = (long) Float.valueOf(value).floatValue();
                } else {
                    pacse = Long.valueOf(value);
                }
                if (pacse < mFastPaces) {
                    mFastPaces = pacse;
                }
                if (pacse > mSlowPaces) {
                    mSlowPaces = pacse;
                }
            }

            handtransXoff = GPSCommonUtil.dip2px(6.0f);
        }
    }

    /**
     * Static offset in pixels for the fastest-pace marker, set from 6 dp by each constructor that
     * receives data, so it is shared by all instances.
     */
    public static int handtransXoff = 0;

    @Override
    public int getCount() {
        // After setMatchPaces this count includes the placeholder strings, one per milestone row.
        return paces != null && paces.length > 0 && !TextUtils.isEmpty(paces[0]) ? paces.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView mTvNum;
        TextView mTvKmPace;
        TextView mIvFastPace;
        ProgressBar mSeekBar;
        TextView mTvDistance5km;
        TextView mTvDuration5km;
        RelativeLayout mRootView;
        ViewGroup layout5km;
        ViewGroup layoutpkm;
    }
    /**
     * Counts milestone positions lying strictly before position by finding the first one >=
     * position. For position 7 it passes 5, stops at 11 and returns 1. For milestone position 11
     * itself it also returns 1.
     */
    private int getPosWithout5Kmpace(int position) {
        for (int i = 0; i < curPacePosition.length; i++) {
            if (position <= curPacePosition[i]) {
                return i;
            }
        }
        return curPacePosition.length;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup viewGroup) {
        final ViewHolder holder;
        final int paceoffpos = getPosWithout5Kmpace(position); 
        if (convertview == null) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.adapter_every_km_pace_new, null);
            holder = new ViewHolder();
            holder.mRootView = (RelativeLayout) convertview.findViewById(R.id.mRootView);
            holder.mTvNum = (TextView) convertview.findViewById(R.id.mTvNum);
            holder.mTvKmPace = (TextView) convertview.findViewById(R.id.mTvKmPace);
            holder.mIvFastPace = (TextView) convertview.findViewById(R.id.mIvFastPace);
            holder.mSeekBar = (ProgressBar) convertview.findViewById(R.id.mSeekBar);
            holder.layout5km = (ViewGroup)convertview.findViewById(R.id.layoutper5km);
            holder.layoutpkm = (ViewGroup)convertview.findViewById(R.id.layoutperkm);
            holder.mTvDistance5km =  (TextView)convertview.findViewById(R.id.distance5km);
            holder.mTvDuration5km =  (TextView)convertview.findViewById(R.id.duration5km);

            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        if(matchPosMap.containsKey(position)) { 
            float pace = matchPosMap.get(position);
            // Subtracting earlier milestones gives kilometres covered: 5 -> 5, 11 -> 10, 23 -> 21,
            // 45 -> 42. Any other value falls back to matchpos * 1000 followed by the meter
            // string.
            int matchpos = (position - paceoffpos); 
            String machstr = matchpos * 1000  + mContext.getString(R.string.meter);
            if(matchpos == 5) {
                machstr = mContext.getString(R.string.km5);
            }else if(matchpos == 10){
                machstr = mContext.getString(R.string.km10);
            }
            if(matchpos == 21) {
                machstr = mContext.getString(R.string.halfma);
            }else if(matchpos == 42) {
                machstr = mContext.getString(R.string.fullma);
            }

            holder.mTvDistance5km.setText( machstr);
            holder.mTvDuration5km.setText(GPSCommonUtil.getPeriodTime((long)pace));
            holder.layout5km.setVisibility(View.VISIBLE);
            holder.layoutpkm.setVisibility(View.GONE);
        }else if (paces != null && paces.length > 0 && !TextUtils.isEmpty(paces[0])) {
            holder.layout5km.setVisibility(View.GONE);
            holder.layoutpkm.setVisibility(View.VISIBLE);
            final int maxPace = GoogleGpsManager.getLowPace(paces);
            final long pace;
            // Truncated the same way as in the constructor, so the equality test against
            // mFastPaces in the delayed task can match.
            if (paces[position].contains(".")) {
                pace = (long) Float.valueOf(paces[position]).floatValue();
            } else {
                pace = Long.valueOf(paces[position]);
            }
            holder.mTvKmPace.setText(GPSCommonUtil.getStepSpeedTime_tread(pace));
            holder.mSeekBar.setEnabled(false);
            holder.mSeekBar.setMax(maxPace);
            if (matchMaxPace != 0 && matchMinPace != 0) {
                if (pace >= matchMaxPace && pace <= matchMinPace) {
                    holder.mSeekBar.setProgressDrawable(mContext.getResources().getDrawable(
                            R.drawable.seekbar_progress));
                    holder.mTvKmPace.setBackgroundResource(R.drawable.round_fucking_pace);
                } else {
                    // The background is cleared explicitly because a recycled row may still carry
                    // the rounded one from an in-band pace.
                    holder.mTvKmPace.setBackground(new ColorDrawable(Color.TRANSPARENT));
                    holder.mSeekBar.setProgressDrawable(mContext.getResources().getDrawable(
                            R.drawable.seekbar_alert_progress));
                }
            } else {
                holder.mSeekBar.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.seekbar_progress));
                holder.mTvKmPace.setBackgroundResource(R.drawable.round_fucking_pace);
            }

            convertview.postDelayed(new Runnable() {

                @Override
                public void run() {
                }
            }, 1000);
            // The first pace row moves progress_perpx from 0 to -1, so only that row registers a
            // layout listener. The listener stores the bar width in pixels and calls
            // notifyDataSetChanged so all rows are drawn again with the real width.
            if (progress_perpx == 0) {
                progress_perpx = -1;
                final ViewTreeObserver viewTreeObserver = holder.mSeekBar.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {

                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            holder.mSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            progress_perpx = holder.mSeekBar.getWidth();
                            notifyDataSetChanged();
                        }

                    });
                }
            }
            // Pixels per progress unit, using float division: a 480 px bar with max 600 gives 0.8.
            // While progress_perpx is -1 this is negative, and the marker translation below is
            // then skipped.
            final float sacle = progress_perpx / holder.mSeekBar.getMax();
            convertview.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Converts the pace label's width into progress units so the bar extends past
                    // the label: max 600, label 120 px and bar 480 px give 150, so pace 300 sets
                    // progress 450.
                    int tempProgress = (int) (holder.mSeekBar.getMax() * holder.mTvKmPace.getWidth() / progress_perpx);
                    // Every row whose pace equals mFastPaces shows the marker at scale * progress
                    // + handtransXoff, e.g. 0.8 * 450 = 360 px plus 6 dp. Other rows use
                    // INVISIBLE, which keeps the marker's space.
                    if (pace == mFastPaces) {
                        holder.mSeekBar.setProgress((int) mFastPaces + tempProgress);
                        holder.mIvFastPace.setVisibility(View.VISIBLE);
                        if (progress_perpx > 0) {
                            float tranx = sacle * (float) holder.mSeekBar.getProgress() + handtransXoff;
                            holder.mIvFastPace.setTranslationX(tranx);
                        }

                    } else {
                        holder.mSeekBar.setProgress((int) pace + tempProgress);
                        holder.mIvFastPace.setVisibility(View.INVISIBLE);

                    }
                }
            }, 50);
            // Numbers pace rows only: position 12 has milestones 5 and 11 before it, so it shows
            // 12 - 2 + 1 = 11.
            holder.mTvNum.setText("" +( (position - paceoffpos) + 1));
        }

        return convertview;
    }

    /**
     * Pace bar width in pixels once measured. It is 0 before any pace row renders and -1 while the
     * layout listener is pending.
     */
    private float progress_perpx = 0f;
    private String[] paces;
    /**
     * infoList holds milestone times in the order 5 km, 10 km, half, full, with at most four
     * entries because index i reads KM_R_Position[i]. The rebuild inserts an empty string each
     * time the new list reaches a milestone position. With six paces and a 5 km time, km 1–5 fill
     * indexes 0–4, the placeholder takes 5 and km 6 goes to 6.
     */
    public void setMatchPaces(List<Float> infoList) {
        this.matchPaces = infoList; 
        curPacePosition = KM_R_Position;
        for(int i = 0; i < infoList.size(); i++) {
            matchPosMap.put(curPacePosition[i], infoList.get(i));
        }
        List<String> listpaces = new ArrayList<String>();
        if (paces != null) {
            for (int i = 0; i < paces.length; i++) {
                if(matchPosMap.containsKey(listpaces.size())) {
                    listpaces.add("");
                }
                listpaces.add(paces[i]);
            }
        }

        // Handles a milestone directly after the last kilometre: exactly five paces with a 5 km
        // time put the placeholder at index 5.
        if(matchPosMap.containsKey(listpaces.size())) {
            listpaces.add("");
        }

        paces =  listpaces.toArray(new String[0]);
    }

}
