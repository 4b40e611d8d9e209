/*
 * Shows one recorded GPS route on an AMap map, with a panel of time, distance, duration, speed,
 * pace and calories. onCreateView inflates and binds the views. The host then calls displayMap
 * with the points and a HistoryList, which builds a MapUtil and runs onMapLoaded directly. That
 * draws the route, shows or hides the detail panel according to isshowinfeed, and then applies the
 * km-marker and dark-map flags from the HistoryList. displayMapDetail and hideMapDetail switch the
 * panel views, MapUtil's gray layer and markers, and the camera framing; both do nothing until
 * mGoogleMap has been set.
 */
package com.elmetra.clubx.gps;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapFragment;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class HistoryMapFragment extends Fragment implements AMap.OnMapLoadedListener {
    private static final String TAG = HistoryMapFragment.class.getSimpleName();
    private static final int CUT_TRANSFORY = ElmetraApp.getContext().getScreenWidth();
    private static float H = 0.0F;
    private View view;
    public List<GpsPoints> gpsPointses;
    private BaseActivity mContext;
    public boolean isShowingDetai = false;
    private boolean isshowinfeed=false;
    MapFragment mCompleteMap;
    public AMap mGoogleMap;
    public List<PolylineOptions> mPolyLines = new ArrayList<>();
    private int lastPolyColor = 0;
    PolylineOptions options = null;
    PolygonOptions plOptions = null;
    public HistoryList historyList;
    private View stub;

    public interface MapCloseListener {

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a BaseActivity, or this cast throws ClassCastException;
        // mContext is later passed to MapUtil and used for preferences and assets.
        mContext = (BaseActivity) getActivity();
    }

    private TextView mTvTime;
    private TextView mTvTotalDistance,
            mTvDuration, mTvSpeed;
    private TextView mTvCalories, mTvPace;
    private TextView mTvDisUnit,mTvSpeedUnit,mTvPaceUnit;

    private int screenheight,screenwidth;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screenwidth = GPSCommonUtil.getScreenWidth();
        screenheight =  GPSCommonUtil.getScreenHeight();
        // A null parent is passed, so the root view does not take layout params from the
        // container.
        view = inflater.inflate(R.layout.fragment_history_map, null);
        if (historyList != null) {
            // paces is filled only when historyList was set before the view was created; otherwise
            // it stays null.
            paces = historyList.getPace_per_mStr().split(",");
            LogUtil.e("huan", "historyList:" + historyList.toString());
        }
        initView();
        return view;
    }

    LinearLayout mLlayout;
    View mLlayout2;
    int topp;
    int bottomp;
    int height;

    private void initView() {

        // The map is looked up in the activity's platform fragment manager, not a child manager,
        // so a fragment with id mMap must already be attached there before onMapLoaded runs.
        mCompleteMap = ((MapFragment) mContext.getFragmentManager().findFragmentById(R.id.mMap));
        mLlayout = (LinearLayout) view.findViewById(R.id.mLlayout);
        mLlayout2 = view.findViewById(R.id.mLlayout2);
        closeBtn = (ImageButton) view.findViewById(R.id.close_btn);
        closery = (RelativeLayout) view.findViewById(R.id.closery);
        darkbottom = view.findViewById(R.id.darkbottom);
        // Closing finishes the host only when it is a GpsLineActivity; in other hosts the button
        // has no effect.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭
                if (getActivity() instanceof GpsLineActivity) {
                    getActivity().finish();
                }
            }
        });
        mTvTime = (TextView) view.findViewById(R.id.mTvTime);
        mTvTotalDistance = (TextView) view.findViewById(R.id.mTvTotalDistance);
        mTvDuration = (TextView) view.findViewById(R.id.mTvDuration);
        mTvSpeed = (TextView) view.findViewById(R.id.mTvSpeed);
        mTvPace = (TextView) view.findViewById(R.id.mTvPace);
        mTvCalories = (TextView) view.findViewById(R.id.mTvCalories);
        mTvDisUnit = (TextView) view.findViewById(R.id.mTvDisUnit);
        mTvSpeedUnit = (TextView) view.findViewById(R.id.mTvSpeedUnit);
        mTvPaceUnit = (TextView) view.findViewById(R.id.mTvPaceUnit);
        darkbottom = view.findViewById(R.id.darkbottom);
        // Unit labels come from the stored preference, so they match whatever units the formatted
        // values use.
        mTvDisUnit.setText(SharePreUtil.getInstance(mContext).getKmAndMiUnit());
        mTvSpeedUnit.setText(SharePreUtil.getInstance(mContext).getSpeedUnit());
        Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/DINCondensed.ttf");
        mTvTotalDistance.setTypeface(fontFace);
        mTvDuration.setTypeface(fontFace);
        mTvSpeed.setTypeface(fontFace);
        mTvPace.setTypeface(fontFace);
        mTvCalories.setTypeface(fontFace);
    }
    /**
     * Fills the summary panel from historyList and returns early without touching the views when
     * no history is set.
     */
    private void initSpeedViews() {
        if (null == historyList)
            return;

        // Integer length divided by 1000f, so 5230 becomes 5.23 before formatting.
        float dis = historyList.getTotal_length()/1000f;
        long averagePace = historyList.getAverage_pace();
        String distance = GPSCommonUtil.format2(dis);

        mTvTime
                .setText(GPSCommonUtil.formatTimeMedalGetFormatWithoutYear(GPSCommonUtil.getTime(historyList.getStart_time())*1000L));
        mTvTotalDistance.setText(distance);
        mTvDuration.setText(GPSCommonUtil.getPeriodTime(historyList.getTotal_time()));
        double total_time = (historyList.getTotal_time()/3600.0);
        // Floating division of 3600 by the average pace: a pace of 360 gives 10.0, and a pace of 0
        // gives Infinity instead of throwing.
        float speed = (float) (3600.0/averagePace);
        LogUtil.d(TAG, "speed:" + speed + ",total_time:" +total_time);
        String avg_speed = GPSCommonUtil.format1(speed);
        mTvSpeed.setText(avg_speed);
        mTvPace.setText(GPSCommonUtil.getStepSpeedTime_tread(averagePace));
        int cal = GPSCommonUtil.showCalories(historyList.getTotal_calories());
        // Math.abs keeps a negative calorie value from being shown with a minus sign.
        mTvCalories.setText(""+Math.abs(cal));
    }


    @Override
    public void onStop() {
        super.onStop();

    }

    public void setpadding(int top, int bottom, int height) {
        topp = top;
        bottomp = bottom;
        this.height = height;
    }
    ImageButton closeBtn;
    RelativeLayout closery;
    View darkbottom;
    public void setIsshowinfeed(boolean isshowinfeed) {
        this.isshowinfeed = isshowinfeed;
    }
    private MapUtil util ;
    @Override
    public void onMapLoaded() {
        // Also reached directly from displayMap, so mCompleteMap must be non-null whichever way
        // this method is entered.
        mGoogleMap = mCompleteMap.getMap();

        mGoogleMap.getUiSettings().setCompassEnabled(false);
        // A click listener is registered only when one has been assigned to mapClicker.
        if(mapClicker != null){
            mGoogleMap.setOnMapClickListener(mapClicker);
        }
        // util is created only in displayMap; an AMap loaded callback that arrives before
        // displayMap would find it null.
        util.displayMap(true,gpsPointses,mGoogleMap,true);

        if (isshowinfeed) {
            mLlayout2.setVisibility(View.VISIBLE);
            displayMapDetail();
        } else {
            hideMapDetail();
            mLlayout2.setVisibility(View.GONE);
        }

        // Runs last so the history flags override the marker visibility and map type that
        // displayMapDetail or hideMapDetail just set.
        updateKmAndDark();
    }

    public void displayMap(List<GpsPoints> gpsPoints, HistoryList list) {
        this.gpsPointses = gpsPoints;
        this.historyList = list;
        // Each call replaces util with a MapUtil built for the new list, so later toggles act on
        // the latest route's layers and markers.
        util = new MapUtil(mContext,list);
        onMapLoaded();

    }


    public void displayMapDetail() {
        if (mGoogleMap != null) {
            // When stub exists it is raised above its siblings, and a layout pass is requested so
            // the new z-order is drawn.
            if (stub != null) {
                stub.bringToFront();
                stub.getParent().requestLayout();
                stub.invalidate();
            }
            initSpeedViews();
            mLlayout.setVisibility(View.VISIBLE);
            mLlayout2.setVisibility(View.VISIBLE);
            darkbottom.setVisibility(View.VISIBLE);
            closery.setVisibility(View.VISIBLE);
            if (null != util) {
                showDarkBg(false);
                // The gray layer and markers are shown, the camera is refitted and isShowingDetai
                // is set only when MapUtil created a gray layer.
                if (util != null && util.graylayer != null) {
                    util.graylayer.setVisible(true);
                    for (Marker mark : util.markers) {
                        mark.setVisible(true);
                    }
                    updateMapBounding(true);
                    isShowingDetai = true;
                }
            }
        }
    }

    /**
     * With isanim set and not in feed mode, the camera animates over 500 ms to the route bounds
     * with 20dp padding. Otherwise it moves at once, with padding of 20dp left and right, 95dp top
     * and 200dp bottom, leaving room for the overlaid panels.
     */
    private void updateMapBounding(boolean isanim){
        if (util.bounds != null) {
            if (isanim&&!isshowinfeed) {
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(util.bounds, GPSCommonUtil.dip2px(20)), 500, null);
            } else {
                CameraUpdateFactory.newLatLngBounds(
                        util.bounds, screenwidth, screenheight,
                        GPSCommonUtil.dip2px(60));
                mGoogleMap.moveCamera( CameraUpdateFactory.newLatLngBoundsRect(util.bounds, GPSCommonUtil.dip2px(20), GPSCommonUtil.dip2px(20), GPSCommonUtil.dip2px(95), GPSCommonUtil.dip2px(200)));
            }
        }
    }
    public void setMilesVisible(boolean isVisible) {
        if (util!=null) {
            for (Marker mark : util.markers) {
                mark.setVisible(isVisible);
            }
        }
    }
    /**
     * Dark mode uses the navigation map type together with MapUtil's dark layer; util must be
     * non-null whenever the map exists.
     */
    public void showDarkBg(boolean isvisible) {
        if (mGoogleMap != null) {
            if (isvisible) {
                mGoogleMap.setMapType(AMap.MAP_TYPE_NAVI);
            }else{
                mGoogleMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
            if (util.darklayer != null) {
                util.darklayer.setVisible(isvisible);
            }
        }
    }
    /**
     * Hides the panel, markers and gray layer and refits the camera without animation.
     */
    public void hideMapDetail() {
        if (mGoogleMap != null) {
            if (stub != null) {
                moveToBack(stub);
                stub.getParent().requestLayout();
                stub.invalidate();
            }
            initSpeedViews();
            if (darkbottom != null) {
                // historyList is read here without a null check, so it must be set whenever the
                // map and darkbottom exist.
                boolean ishide = historyList.getHide_map();
                // Dark mode is only turned on here when hide_map is true and is never turned off;
                // updateKmAndDark later sets the final state.
                if(ishide) {
                    showDarkBg(true);
                }
                // INVISIBLE keeps these views' layout space; onMapLoaded then sets mLlayout2 to
                // GONE after calling this.
                darkbottom.setVisibility(View.INVISIBLE);
                closery.setVisibility(View.INVISIBLE);
                mLlayout.setVisibility(View.INVISIBLE);
                mLlayout2.setVisibility(View.INVISIBLE);
                if (util != null && util.graylayer != null) {
                    for (Marker mark : util.markers) {
                        mark.setVisible(false);
                    }
                    util.graylayer.setVisible(false);
                    updateMapBounding(false);
                    isShowingDetai = false;
                }
            }
        }
    }

    private void moveToBack(View myCurrentView) {
        sendViewToBack(myCurrentView);
    }

    /**
     * Removing the child and re-adding it at index 0 makes the parent draw it first, beneath its
     * siblings; a view with no parent is left alone.
     */
    public static void sendViewToBack(final View child) {
        final ViewGroup parent = (ViewGroup)child.getParent();
        if (null != parent) {
            parent.removeView(child);
            parent.addView(child, 0);
        }
    }

    /**
     * 点击地图事件
     */
    private AMap.OnMapClickListener mapClicker;

    private String[] paces;

    public void updateKmAndDark() {
        if (historyList != null) {

            // km markers are visible only when hide_km_card equals exactly 1; any other value
            // hides them.
            setMilesVisible((historyList.getHide_km_card() == 1) ? true : false);
            // The map's dark state follows hide_map directly, which undoes the normal map type
            // that displayMapDetail set.
            showDarkBg(historyList.getHide_map());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
