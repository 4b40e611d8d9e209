/*
 * Shows the route tab of a workout history record: a summary card with distance, speed, duration,
 * calories, time span and user, three pace labels, and two check boxes that toggle the mile
 * markers and dark background of the map held by HistoryMapDetailActivityNew. The fragment draws
 * no map itself. It reads the record from the activity's static historyList and writes toggle
 * changes back into that record. It also forwards taps and the map holder's screen position to the
 * activity so the activity can pad its map. The pace labels show whatever mPerMinpace and
 * mPerMaxpace hold when initPace runs, and calmaxandminpace is what fills them.
 */
package com.elmetra.clubx.gps;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.AvatarView;

public class SportMapFragment extends Fragment implements AMap.OnMapLoadedListener {

    private CheckBox miCheck;
    private CheckBox visCheck;
    private MapUtil util;
    private HistoryList historyList;

    /**
     * Host activity, cast in onCreate; attaching this fragment to any other activity throws
     * ClassCastException there.
     */
    private HistoryMapDetailActivityNew mContext;
    public View rootview;
    /**
     * Smallest pace value found by calmaxandminpace, shown under the fast label.
     */
    public long mFastPaces;
    /**
     * Largest pace value found by calmaxandminpace, shown under the slow label.
     */
    public long mSlowPaces;
    private View view;
    private TextView mTvDistance;
    private TextView mTvDistanceUnit;
    private TextView mTvDuration;
    private TextView mTvSpeed;
    private TextView mTvSpeedUnit;
    private TextView mPaceLow;
    private TextView mPaceMid;
    private TextView mPaceHigh;
    private TextView mTvCals;
    private AvatarView mImAvatar;
    private TextView mTvNickName;
    private TextView mTvSporttime;
    RelativeLayout mapviewHodler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (HistoryMapDetailActivityNew) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from the activity's static field, so the record must already be set there when the
        // view is created.
        historyList = HistoryMapDetailActivityNew.historyList;
        // A view kept from an earlier onCreateView may still sit in its old parent; it is detached
        // before a new one replaces it.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        // If inflation throws InflateException, the catch swallows it and view keeps its earlier
        // value, which initView then uses.
        try {
            // Inflated without a parent, so the container's layout params are not applied here;
            // the fragment manager attaches the returned view.
            view = inflater.inflate(R.layout.fragment_historydetail_route, null);
            rootview = view.findViewById(R.id.map_layout);
        } catch (InflateException e) {
        }
        initView();
        setData();
        return view;
    }

    private void setData() {
        // Total length scaled down by 1000 before formatting with format2.
        float dis = historyList.getTotal_length() / 1000;
        mTvDistance.setText(GPSCommonUtil.format2(dis));
        mTvDistanceUnit.setText(mContext.unit);
        // Inverts the average pace against 3600 in double arithmetic: a pace of 300 gives 12.0,
        // and a pace of 0 gives Infinity rather than an exception.
        float avgspeed = (float) (3600.0 / historyList.getAverage_pace());
        mTvSpeed.setText(GPSCommonUtil.format1(avgspeed));
        mTvSpeedUnit.setText(SharePreUtil.getInstance(mContext).getSpeedUnit());
        mTvCals.setText(GPSCommonUtil.showCalories(historyList.getTotal_calories()) + "");
        mTvDuration.setText(GPSCommonUtil.getPeriodTime(historyList.getTotal_time()));
        try {
            // Start and end are RFC 3339 strings formatted separately and joined with a hyphen; if
            // either parse throws, the label keeps its previous text.
            String time = TimeUtil.getymdhmzhTimeFromRFC3339(historyList.getStart_time()
            ) + "-" + TimeUtil.getdhmTimeFromRFC3339(historyList.getEnd_time());
            mTvSporttime.setText(time);
        } catch (Exception e) {

        }

    }

    /**
     * Re-applies both stored map flags to mCompleteMap, passing true to setMilesVisible only when
     * hide_km_card is 1; nothing happens while the activity or its record is null.
     */
    public void updateKmAndDark() {
        if (mContext != null && mContext.historyList != null) {
            mContext.mCompleteMap.setMilesVisible(mContext.historyList.getHide_km_card() == 1);
            mContext.mCompleteMap.showDarkBg(mContext.historyList.getHide_map());
        }
    }

    @Override
    public void onMapLoaded() {

    }

    private void initView() {
        mapviewHodler = (RelativeLayout) view.findViewById(R.id.mapview_hodler);
        //公里牌和线路隐藏
        miCheck = (CheckBox) view.findViewById(R.id.map_mileswich);
        visCheck = (CheckBox) view.findViewById(R.id.map_visibleswich);
        // The boxes take their state from the record before the listeners are attached, so this
        // initial setChecked does not fire them.
        miCheck.setChecked(mContext.historyList.getHide_km_card() == 1);
        visCheck.setChecked(mContext.historyList.getHide_map());
        miCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the choice in the shared record as 1 or 0, then updates the map only if
                // the activity has already created it.
                mContext.historyList.setHide_km_card(isChecked ? 1 : 0);
                if (mContext.mCompleteMap != null) {
                    mContext.mCompleteMap.setMilesVisible(isChecked);
                }
            }
        });
        visCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same pattern for the dark background flag, which the record stores as a boolean.
                mContext.historyList.setHide_map(isChecked);
                if (mContext.mCompleteMap != null) {
                    mContext.mCompleteMap.showDarkBg(isChecked);
                }
            }
        });
        // Loaded from the app's assets on each view creation and applied to the five numeric
        // labels below.
        Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCondensed.ttf");
        mPaceLow = (TextView) view.findViewById(R.id.pacelow);
        mPaceMid = (TextView) view.findViewById(R.id.pacemid);
        mPaceHigh = (TextView) view.findViewById(R.id.pacehigh);

        mTvDistance = (TextView) view.findViewById(R.id.sport_totaldistance);
        mTvDistanceUnit = (TextView) view.findViewById(R.id.sport_totaldistance_unit);
        mTvDuration = (TextView) view.findViewById(R.id.sport_duration);
        mImAvatar = (AvatarView) view.findViewById(R.id.sport_avatar);
        mTvNickName = (TextView) view.findViewById(R.id.sport_nickname);
        mTvSporttime = (TextView) view.findViewById(R.id.sport_timestamp);
        util = new MapUtil(mContext, historyList);
        mTvSpeed = (TextView) view.findViewById(R.id.sport_speed);
        mTvSpeedUnit = (TextView) view.findViewById(R.id.sport_speedunit);
        mTvCals = (TextView) view.findViewById(R.id.sport_calory);
        mTvSporttime.setTypeface(fontFace);
        mTvDistance.setTypeface(fontFace);
        mTvSpeed.setTypeface(fontFace);
        mTvDuration.setTypeface(fontFace);
        mTvCals.setTypeface(fontFace);

        mapviewHodler = (RelativeLayout) view.findViewById(R.id.mapview_hodler);

        mapviewHodler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.performMapClick();
            }
        });

        // The holder's screen position is only known after layout, so the padding is computed in
        // the first global layout pass.
        mapviewHodler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16 on, and older devices use the
                // removeGlobalOnLayoutListener name; removing the listener first makes this run
                // once.
                if (Build.VERSION.SDK_INT >= 16) {
                    mapviewHodler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mapviewHodler.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                int topOffset[] = new int[2];
                mapviewHodler.getLocationOnScreen(topOffset);
                int screenH = GPSCommonUtil.getScreenHeight();
                // Gap between the holder's bottom and the screen bottom, e.g. screen 1920, top
                // 300, height 800 gives 820; top, gap and height go to setMapPadding.
                int bottomPadding = screenH - topOffset[1] - mapviewHodler.getHeight();
                mContext.setMapPadding(topOffset[1], bottomPadding, mapviewHodler.getMeasuredHeight());
            }
        });
        initUserInfo(UserAction.getInstance().getCurrentUserInfo());
        initPace();
    }

    public void initPace() {
        if (mContext != null) {
            mPaceLow.setText(getLowPace());
            mPaceMid.setText(getMidPace());
            mPaceHigh.setText(getHighPace());
        }
    }

    public String getLowPace() {
        // Zero means calmaxandminpace found no spread, so only the label text is shown; otherwise
        // the slow label is followed by the formatted pace.
        long min = (long) mContext.mPerMinpace;
        String pace = min == 0 ? getString(R.string.slow) : getString(R.string.slow) + " " + GPSCommonUtil.getStepSpeedTime_tread(min);
        return pace;
    }

    public String getMidPace() {
        long avg = mContext.historyList.getAverage_pace();
        long min = (long) mContext.mPerMinpace;
        long max = (long) mContext.mPerMaxpace;
        // Average pace from the record, followed by " /" and the distance unit from SharePreUtil.
        String pace = getString(R.string.avg_pace) + " " + GPSCommonUtil.getStepSpeedTime_tread(avg) + " /" + SharePreUtil.getInstance(mContext).getKmAndMiUnit();
        return pace;
    }

    public String getHighPace() {
        long max = (long) mContext.mPerMaxpace;
        // Zero gives the fast label alone; otherwise the smallest pace follows it.
        String pace = max == 0 ? getString(R.string.fast) : getString(R.string.fast) + " " + GPSCommonUtil.getStepSpeedTime_tread(max);
        return pace;
    }

    private void initUserInfo(User currentUserInfo) {
        // With no current user the avatar and name keep their layout defaults; when club member
        // info exists its name is shown instead of the nickname.
        if (currentUserInfo != null) {
            mImAvatar.setUser(currentUserInfo);
            MemberBean clubMemberInfo = UserAction.getInstance().getClubMemberInfo();
            mTvNickName.setText(clubMemberInfo == null ? currentUserInfo.getNick() : clubMemberInfo.getName());
        }
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void calmaxandminpace() {
        // Comma-separated pace values, e.g. "300,280.6,350".
        String perMinStr = historyList.getPace_per_mStr();
        String[] split = null;
        if (!TextUtils.isEmpty(perMinStr)) {
            split = perMinStr.split(",");
        }
        if (split != null && split.length > 0) {
            if (!TextUtils.isEmpty(split[0])) {
                // Entries with a decimal point go through float and are truncated, so "280.6"
                // counts as 280; an entry that is not a number throws NumberFormatException out of
                // this method.
                if (split[0].contains(".")) {
                    mFastPaces = (long) Float.valueOf(split[0]).floatValue();
                } else {
                    mFastPaces = Long.valueOf(split[0]);
                }
                // Both extremes start at the first entry, and the loop then visits that entry
                // again without changing them.
                mSlowPaces = mFastPaces;
                for (String aFloat : split) {
                    long pace = 0;
                    if (aFloat.contains(".")) {
                        pace = (long) Float.valueOf(aFloat).floatValue();
                    } else {
                        pace = Long.valueOf(aFloat);
                    }

                    if (pace < mFastPaces) {
                        mFastPaces = pace;
                    }
                    if (pace > mSlowPaces) {
                        mSlowPaces = pace;
                    }
                }
                // The largest pace goes into mPerMinpace and the smallest into mPerMaxpace, which
                // getLowPace and getHighPace read; the example above stores 350 and 280.
                mContext.mPerMinpace = mSlowPaces;
                mContext.mPerMaxpace = mFastPaces;

                // A single entry or all-equal entries leave no spread, so both are reset to 0 and
                // the pace labels then show their text alone.
                if (mContext.mPerMaxpace == mContext.mPerMinpace) {
                    mContext.mPerMinpace = 0.0d;
                    mContext.mPerMaxpace = 0.0d;
                }

            }
        }
    }
}
