/*
 * Shows a per-kilometre pace table for one finished workout inside HistoryMapDetailActivityNew. It
 * takes the workout record from that activity in onCreate and builds the list when the view is
 * created. The split list comes from the record's comma-separated pace string, and kilometre
 * splits are rebuilt from GPS points when their count doesn't match the distance. Cumulative times
 * at race checkpoints go to the adapter. The fastest and slowest paces are written back to the
 * activity before its map fragment is told to load paces. The header offers a pace analysis screen
 * for outdoor runs.
 */
package com.elmetra.clubx.gps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.biz.gps.PaceAnalizlActivity;
import com.elmetra.clubx.gps.utils.PaceManager;
import com.elmetra.clubx.gps.utils.ParentCallback;

import java.util.ArrayList;
import java.util.List;

public class SportSplitFragment extends Fragment implements ParentCallback{
    private HistoryList historyList;
    private ListView mlvPace;
    private View rootView;

    /**
     * Pace boundaries in seconds per unit paired with the labels below, e.g. 240 s per km matches
     * the "<4'" bucket.
     */
    private static final long[] PACETABLE_KM = {240,300,360,420,480,540,600};

    private static final long[] PACETABLE_MI = {390,480,570,660,750,840,930};
    public static final int[] COLORS = {0,0,0,0,0 ,0,0 };

    private static final String[] NAME_KM = {"<4\'","4\'-5\'","5\'-6\'","6\'-7\'","7\'-8\'","8\'-9\'",">9\'"};
    private static final String[]  NAME_MI = {"<6\'30\"","6\'30\"-8\"","8\'-9\'30\"","9\'30\"-11\'","11\'-12\'30\"","12\'30\"-14\'",">14\'"};

    private HistoryMapDetailActivityNew mContext;
    private LinearLayout mSplitContentLLayout;
    private TextView mSplitNoDataTv;

    private TextView mSplit_Unit;

    private EveryKmPaceListAdapterNew mAdapter;
    private long averagePace ;

    private View footer,hitoView;
    private View mSplitTitleRLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         // The cast throws if the fragment is hosted by any other activity type.
         mContext = (HistoryMapDetailActivityNew) getActivity();
        historyList = mContext.historyList;

    }

    /**
     * Match pace bounds are passed to the adapter in setData, so the setters must be called before
     * onCreateView; both zero hides the pace alert.
     */
    long matchMaxPace;
    long matchMinPace;
    public void setMatchMaxPace(long matchMaxPace) {
        this.matchMaxPace = matchMaxPace;
    }

    public void setMatchMinPace(long matchMinPace) {
        this.matchMinPace = matchMinPace;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sport_split,null);
        initView(rootView,inflater);
        setData();
        return rootView;
    }


    private void initView(View view, LayoutInflater inflater) {
        mlvPace = view.findViewById(R.id.mlvPace);
        // The header is inflated without attaching so that addHeaderView can own it; the unit
        // text, title row and analysis link all live in it.
        hitoView = inflater.inflate(R.layout.fragment_history_header,mlvPace ,false);

        mlvPace.addHeaderView(hitoView);

        mSplitContentLLayout = view.findViewById(R.id.mSplitContentLLayout);
        mSplitNoDataTv = view.findViewById(R.id.mSplitNoDataTv);
        mSplit_Unit = hitoView.findViewById(R.id.split_unit);
        mSplitTitleRLayout =hitoView.findViewById(R.id.mSplitTitleRLayout);

        TextView morean = hitoView.findViewById(R.id.tv_anlize);
        // The analysis link is hidden for every indoor workout and for outdoor workouts shorter
        // than 1000 m.
        if(this.mContext.isOutDoor()){
            if (historyList != null && (historyList.getTotal_length() < 1000)) {
                morean.setVisibility(View.GONE);
            }
        }else{
            morean.setVisibility(View.GONE);
        }
        morean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Scores come from the activity's paces_forscore; gender maps "f" to female and
                // everything else to male, while age stays at 20.
                double stabscore = PaceManager.getInstance().getPaceStabilityScore(mContext.paces_forscore,mContext.paceunit);

                User user = UserAction.getInstance().getCurrentUserInfo();
                String gender = "male";
                int age = 20; //这里默认成20岁
                if (user != null) {
                    gender = "f".equals(user.getGender()) ? "female" : "m".equals(user.getGender()) ? "male" : "male";
                }

                double fastscore = PaceManager.getInstance().getPaceFastScore(mContext.paces_forscore,gender,age );

                // The paces field is set in setData, so it reflects the stored pace string by the
                // time a click happens.
                float dis = historyList.getTotal_length() / 1000;
                PaceAnalizlActivity.startActivity(mContext, paces, stabscore, fastscore, (int) dis);
            }
        });


        if (this.mContext.historyList != null) {
            averagePace = this.mContext.historyList.getAverage_pace();
        }
    }

    public void setData(){
        // With no record, only the no-data view is shown and no adapter is created.
        if (historyList == null ) {
            showNoDataView(true);

        }
        else{
            // Both arrays start empty so a missing pace string leaves them at length 0 rather than
            // null.
            paces = new String[0];
            kmpaces = new String[0];
            if (!TextUtils.isEmpty(historyList.getPace_per_mStr())) {
                kmpaces = historyList.getPace_per_mStr().split(",");
            }

            // Splits are recomputed from GPS when their count differs from the whole kilometres,
            // e.g. 5300 m gives 5, so a four-entry string triggers recomputation.
            if ( mContext.gpsPointses != null
                    && kmpaces.length != (int) historyList.getTotal_length() / 1000) {

                String everyKmPace = GoogleGpsManager.getEveryKmPaceFromGps(mContext, mContext.gpsPointses);

                if (!TextUtils.isEmpty(everyKmPace)) {
                    kmpaces = everyKmPace.split(",");
                }
            }

            // cumulative time at 5, 10, 21 and 42 km
            List<Float> matchPaces = new ArrayList<>();
            float temp = 0.0f ;

            // Each entry must parse as a float; index 4 is the end of the 5th km, so five
            // 300-second splits record 1500.
            for ( int i = 0; i < kmpaces.length ; i ++){

                float kmcost = Float.parseFloat(kmpaces[i]);
                temp = temp + kmcost;

                if ( i == 4 ){
                    matchPaces.add(Float.valueOf(temp));
                }
                else if ( i == 9 ){
                    matchPaces.add(Float.valueOf(temp));
                }
                else if( i == 20 ){
                    matchPaces.add(Float.valueOf(temp));
                }
                else if ( i == 41){
                    matchPaces.add(Float.valueOf(temp));
                }

            }

            mSplit_Unit.setText(R.string.km);

            // The adapter shows the stored pace string, not the GPS-rebuilt kmpaces, which only
            // feed the checkpoint times.
            if(!TextUtils.isEmpty(historyList.getPace_per_mStr())) {
                paces = historyList.getPace_per_mStr().split(",");
            }

            mSplit_Unit.setText(R.string.km);
            // A single "0" entry counts as no data; that lone entry must parse as an integer.
            if (isEmpty(paces)||
                    ( paces.length == 1 && (Integer.parseInt(paces[0]) == 0))
                    ) {
                showNoDataView(true);
            }else{
                showNoDataView(false);
            }
            mAdapter = new EveryKmPaceListAdapterNew(mContext,   paces,  historyList.getHighest_speed_per_km(),matchMaxPace,matchMinPace);

            mAdapter.setMatchPaces(matchPaces);

            // Equal slow and fast paces, as with uniform splits, are reset to 0 in the activity.
            mContext.mPerMinpace= mAdapter.mSlowPaces;
            mContext.mPerMaxpace= mAdapter.mFastPaces;
            if(mContext.mPerMaxpace==mContext.mPerMinpace){
                mContext.mPerMinpace=0d;
                mContext.mPerMaxpace=0d;
            }

                  if(matchMaxPace==0&&matchMinPace==0){
                      hitoView.findViewById(R.id.pace_alert_layout).setVisibility(View.GONE);

                  }else{
                      hitoView.findViewById(R.id.pace_alert_layout).setVisibility(View.VISIBLE);
                  }
                mlvPace.setAdapter(mAdapter);
                // A blank footer is appended after the pace rows.
                footer = new View(mContext);
                mlvPace.addFooterView(footer);

            // This runs only after the activity's pace bounds have been updated above.
            if (mContext.mSportMapFragment != null)
                mContext.mSportMapFragment.initPace();

                        HistoryMapDetailActivityNew activity = (HistoryMapDetailActivityNew) getActivity();
                        if(activity!=null&&activity.mScrollView!=null) {
                            activity.mScrollView.scrollTo(0,0);
                        }
                    }

    }
    String[] kmpaces;

    String[] paces;
    /**
     * Treats null, zero-length and a lone empty entry as empty.
     */
    private boolean isEmpty(String[] paces) {
        return paces == null ||paces.length==0|| (paces.length == 1 && TextUtils.isEmpty(paces[0]));
    }


/**
 * The title row, no-data text and list are toggled together, so exactly one of the two states
 * shows.
 */
private void showNoDataView(boolean isShowNoView) {
    if (isShowNoView) {
            mSplitTitleRLayout.setVisibility(View.GONE);
            mSplitNoDataTv.setVisibility(View.VISIBLE);
            mlvPace.setVisibility(View.GONE);
    }else{
        mSplitTitleRLayout.setVisibility(View.VISIBLE);
        mSplitNoDataTv.setVisibility(View.GONE);
        mlvPace.setVisibility(View.VISIBLE);

    }
}

    @Override
    public ViewGroup getViewGroup() {
        // Relies on rootView, so it may only be called after onCreateView.
        return (ViewGroup) rootView.findViewById(R.id.mSplitContentLLayout);
    }
}
