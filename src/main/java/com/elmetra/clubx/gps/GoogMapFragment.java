/*
 * Map card over the sport page. onCreateView inflates the layout, wires the back button to
 * SportsMainActivity.flipCard and starts the AMap MapView; the fragment's lifecycle calls are
 * forwarded to the MapView. SportsMainActivity feeds the card track points, location, heading, GPS
 * signal and distance/time text, and track points are drawn as one polyline per tag. The countdown
 * and the reveal animation both clear switchEnable while they run, and isSwitchEnable exposes that
 * flag to the activity.
 */
package com.elmetra.clubx.gps;

import android.animation.Animator;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动中的地图卡片(SportsMainActivity 的 R.id.containermap)。
 * 地图加载完成后通知 SportsMainActivity.onMaploaded(); 新运动先在卡片上倒计时, 结束后调用 countDownDone()。
 * 卡片以圆形展开/收起的方式盖在运动数据页上, 显示实时轨迹、当前位置、距离、用时和 GPS 信号。
 */
public class GoogMapFragment extends Fragment implements AMap.OnMapLoadedListener {

    /**
     * setGpsStatus maps these to the gps_lost, gps_weak and gps_strong icons; NORMAL reaches the
     * default branch.
     */
    public enum Signal {
        NONE, WEAK, NORMAL
    }

    /**
     * The card shows 3, 2, 1 and then the go text, one step per second, so countDownDone runs
     * about 4 seconds after startCountDown.
     */
    private static final int COUNT_DOWN_FROM = 3;
    private static final long REVEAL_DURATION = 400;
    private static final float ZOOM_LEVEL = 17f;

    /**
     * Because this is static, once it is enabled it stays on for every instance in the process.
     */
    private static boolean canRotate = false;

    /**
     * 展开/收起动画的圆心(屏幕坐标), -1 表示还没设置, 由运动页的切换按钮位置决定
     */
    public int centerX = -1;
    public int centerY = -1;

    private View rootView;
    private MapView mapView;
    private AMap aMap;
    private TextView countDownTv;
    private TextView disTv;
    private TextView timeTv;
    private ImageView gpsIv;

    /**
     * Guards onMapLoaded so that onMaploaded reaches the activity at most once per fragment
     * instance.
     */
    private boolean mapLoaded = false;
    /**
     * Cleared by startCountDown and reveal, and set back when each of them ends.
     */
    private boolean switchEnable = true;

    private Marker locMarker;
    private Polyline currentLine;
    private final List<LatLng> currentLinePoints = new ArrayList<>();
    /**
     * Tag of the segment being extended; MIN_VALUE makes the first point start a new polyline.
     */
    private int currentTag = Integer.MIN_VALUE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_goog_map, container, false);
        mapView = (MapView) rootView.findViewById(R.id.goog_map_view);
        countDownTv = (TextView) rootView.findViewById(R.id.countdown_tv);
        disTv = (TextView) rootView.findViewById(R.id.map_dis_tv);
        timeTv = (TextView) rootView.findViewById(R.id.map_time_tv);
        gpsIv = (ImageView) rootView.findViewById(R.id.map_gps_iv);
        rootView.findViewById(R.id.map_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SportsMainActivity) getActivity()).flipCard();
            }
        });
        // The MapView must get onCreate with the saved state before getMap is called.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMapLoadedListener(this);
        return rootView;
    }

    @Override
    public void onMapLoaded() {
        // A null activity means the fragment is detached; the call is skipped and mapLoaded stays
        // false, so a later load can still notify.
        if (!mapLoaded && getActivity() != null) {
            mapLoaded = true;
            ((SportsMainActivity) getActivity()).onMaploaded();
        }
    }

    public AMap getMap() {
        return aMap;
    }

    /**
     * 镜头移到定位点, 并把当前位置标记放到那里
     */
    public void animToLoc(AMapLocation location) {
        // Returns quietly if called before onCreateView has set up the map.
        if (aMap == null) {
            return;
        }
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The camera animates for 1000 ms to zoom 17, and the marker moves at once without waiting
        // for the animation.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL), 1000, null);
        moveLocMarker(latLng);
    }

    /**
     * 把新到的轨迹点接到轨迹线上; 暂停后的点(tag 变化)另起一段线
     */
    public void updatePoliyLineSimple(List<GpsPoints> points) {
        if (aMap == null || points == null || points.size() == 0) {
            return;
        }
        for (GpsPoints point : points) {
            LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
            // A change of tag starts a new polyline, so a pause leaves a gap instead of a straight
            // line between the two segments. Example: tags 1, 1, 2 give one line of two points and
            // a new line starting at the third.
            if (point.getTag() != currentTag || currentLine == null) {
                currentTag = point.getTag();
                // Only the current segment's points are held here; the list is cleared whenever a
                // segment starts.
                currentLinePoints.clear();
                currentLinePoints.add(latLng);
                currentLine = aMap.addPolyline(new PolylineOptions()
                        .addAll(currentLinePoints)
                        .color(ContextCompat.getColor(getActivity(), R.color.gps_line))
                        .width(GPSCommonUtil.dip2px(5)));
            } else {
                currentLinePoints.add(latLng);
                currentLine.setPoints(currentLinePoints);
            }
        }
        // The position marker ends on the last point of the batch.
        GpsPoints last = points.get(points.size() - 1);
        moveLocMarker(new LatLng(last.getLatitude(), last.getLongitude()));
    }

    private void moveLocMarker(LatLng latLng) {
        if (locMarker == null) {
            locMarker = aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.gps_cur_arrow)));
        } else {
            locMarker.setPosition(latLng);
        }
    }

    /**
     * 按手机朝向(度, 顺时针)旋转当前位置箭头
     */
    public void rotateCurPostion(float degree) {
        // Ignored until setCanRotate has been called and a location has placed the marker.
        // Example: a heading of 90 degrees gives a marker angle of 270.
        if (canRotate && locMarker != null) {
            // 地图标记的旋转角为逆时针
            locMarker.setRotateAngle(360 - degree);
        }
    }

    /**
     * 设备有方向传感器时由运动页打开
     */
    public static void setCanRotate() {
        canRotate = true;
    }

    /**
     * 地图卡片上 3 秒倒计时, 结束后开始运动
     */
    public void startCountDown() {
        // Switching stays blocked for the whole countdown.
        switchEnable = false;
        countDownTv.setVisibility(View.VISIBLE);
        countDown(COUNT_DOWN_FROM);
    }

    private void countDown(final int second) {
        // At 0 the go text is shown instead of a number.
        if (second > 0) {
            countDownTv.setText(String.valueOf(second));
        } else {
            countDownTv.setText(R.string.gps_count_down_go);
        }
        countDownTv.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Ends the chain if the fragment was detached before the tick ran.
                if (getActivity() == null) {
                    return;
                }
                if (second > 0) {
                    countDown(second - 1);
                } else {
                    countDownTv.setVisibility(View.GONE);
                    switchEnable = true;
                    ((SportsMainActivity) getActivity()).countDownDone();
                }
            }
        }, 1000);
    }

    /**
     * 倒计时和展开/收起动画进行中不能切换
     */
    public boolean isSwitchEnable() {
        return switchEnable;
    }

    /**
     * 以切换按钮为圆心展开(show)或收起地图卡片
     */
    public void reveal(final boolean show) {
        if (rootView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 圆形展开动画需要 5.0, 更早的系统直接显示/隐藏
            rootView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        int[] loc = new int[2];
        rootView.getLocationOnScreen(loc);
        // The centre is converted from screen to view-local coordinates by subtracting the view's
        // screen position; without setCenter, the view's own centre is used. Example: centerX 540
        // with the view at screen x 0 gives cx 540.
        int cx = centerX == -1 ? rootView.getWidth() / 2 : centerX - loc[0];
        int cy = centerY == -1 ? rootView.getHeight() / 2 : centerY - loc[1];
        // The radius is the view's diagonal, which reaches every corner from any centre inside the
        // view.
        float radius = (float) Math.hypot(rootView.getWidth(), rootView.getHeight());
        Animator animator = ViewAnimationUtils.createCircularReveal(rootView, cx, cy,
                show ? 0 : radius, show ? radius : 0);
        animator.setDuration(REVEAL_DURATION);
        switchEnable = false;
        // The view is made visible before starting, so a hide has something to shrink and a show
        // starts from a visible view.
        rootView.setVisibility(View.VISIBLE);
        animator.start();
        // 结束状态按动画时长设置: 卡片没有绘制时(如在后台)圆形动画不会回调 onAnimationEnd
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only a hide ends as INVISIBLE; a show stays VISIBLE from before the animation.
                if (!show) {
                    rootView.setVisibility(View.INVISIBLE);
                }
                switchEnable = true;
            }
        }, REVEAL_DURATION);
    }

    public void setGpsStatus(Signal signal) {
        if (gpsIv == null) {
            return;
        }
        switch (signal) {
            case NONE:
                gpsIv.setImageResource(R.mipmap.gps_lost);
                break;
            case WEAK:
                gpsIv.setImageResource(R.mipmap.gps_weak);
                break;
            default:
                gpsIv.setImageResource(R.mipmap.gps_strong);
                break;
        }
    }

    /**
     * 记下切换按钮的中心(屏幕坐标)作为展开动画的圆心
     */
    public void setCenter(int[] location, int width, int height) {
        // Example: a button at screen (100, 800) sized 60x60 gives the centre (130, 830).
        centerX = location[0] + width / 2;
        centerY = location[1] + height / 2;
    }

    /**
     * 卡片上的距离(公里)和用时
     */
    public void updateDis(String dist, String period) {
        // A null disTv means the view is not created yet; timeTv is found in the same
        // onCreateView, so one check covers both.
        if (disTv != null) {
            disTv.setText(dist);
            timeTv.setText(period);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed together with the fragment's view, since onCreateView creates a
        // new one each time.
        mapView.onDestroy();
        super.onDestroyView();
    }
}
