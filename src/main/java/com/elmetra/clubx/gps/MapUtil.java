/*
 * Draws a recorded workout route on an AMap map with colours that shift per kilometre, and deletes
 * or captures workouts. displayMap resets the shared drawing state, places start and end markers,
 * then calls loadColorRouteData. That method walks the GPS points and sends every segment through
 * drawLine, which groups runs of one colour into the PolylineOptions kept in mPolyLines.
 * displayMap then adds those lines, two hidden background polygons and, optionally, numbered
 * kilometre markers. Static helpers delete a workout on the server and in LitePal, or save a
 * square JPEG screenshot of the map.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.base.network.model.GPSModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.im.util.BitmapUtil;
import com.elmetra.clubx.presenter.events.OnGPSdelEvent;
import com.elmetra.clubx.util.ColorUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MapUtil
{
  /**
   * Filled by drawLine while loadColorRouteData runs. displayMap clears it at the start of each
   * draw and adds every entry to the map afterwards.
   */
  public List<PolylineOptions> mPolyLines = new ArrayList<>();
  /**
   * Kilometre markers added by displayMap. Nothing in this class clears the list, so each detailed
   * draw appends to it.
   */
  public List<Marker> markers = new ArrayList<>();

  private Context mContext;
  private List<GpsPoints> pointses;
  private List<GpsPoints> gpsPointses;
  private int cur_index = 0;
  /**
   * Colour of the polyline drawLine is currently extending. displayMap resets it to 0 so the next
   * segment with a real colour starts a new line.
   */
  private int lastPolyColor = 0;
  private HistoryList historyList;
  /**
   * Per-kilometre pace strings taken from the history's comma-separated pace text. Each entry
   * becomes one kilometre colour in loadColorRouteData.
   */
  private String[] paces;
  /**
   * Colour for segments that follow a paused point. drawLine also compares against it to pick the
   * line width and to decide whether neighbouring lines are joined.
   */
  private int pausecolor;
  private AMap mGoogleMap;

  /**
   * Polyline that drawLine is currently appending to. It stays null until the first drawLine call
   * after a reset.
   */
  PolylineOptions options = null;
  PolygonOptions plOptions = null;
  /**
   * Both layers cover a 40-degree square around the route, sit just below the route lines and are
   * created hidden for callers to toggle.
   */
  public Polygon darklayer;
  public Polygon graylayer;
  /**
   * Bounds of every point from the latest draw, paused points included.
   */
  public LatLngBounds bounds;

  public MapUtil(Context mContext, HistoryList historyList)
  {
    this.mContext = mContext;
    this.historyList = historyList;
    // When there is no history or no pace value, paces is left empty, so loadColorRouteData
    // colours the whole route from the average pace.
    if (this.historyList != null && this.historyList.getPace_per_m() != null)
    {
      this.paces = historyList.getPace_per_mStr().split(",");
    }
    else
    {
      paces = new String[] {};
    }
    pausecolor = mContext.getResources().getColor(R.color.gps_map_pause_line);
  }

  /**
   * 描绘轨迹
   *
   * @param notneedmovecamera
   * @param points
   */
  public void displayMap(boolean notneedmovecamera, List<GpsPoints> points, AMap map, boolean isdisplaydetail)
  {
    // Reset before the empty check so a later draw never reuses lines or a half-built polyline
    // from an earlier one. An empty list returns before the map is cleared.
    mPolyLines.clear();
    this.lastPolyColor = 0;
    this.options = null;
    gpsPointses = points;
    if (gpsPointses == null || gpsPointses.size() == 0){
      return;
    }
    mGoogleMap = map;
    // Removes every overlay on the map, including earlier markers and background layers.
    // References to them stay in markers, darklayer and graylayer.
    mGoogleMap.clear();
    mGoogleMap.getUiSettings().setCompassEnabled(false);

    if (gpsPointses != null && gpsPointses.size() > 0 && mGoogleMap != null)
    {
      LatLngBounds.Builder builder = new LatLngBounds.Builder();
      GpsPoints start_point = gpsPointses.get(0);
      GpsPoints end_point = gpsPointses.get(gpsPointses.size() - 1);
      //起点maker
      LatLng start_lng = new LatLng(start_point.getLatitude(), start_point.getLongitude());
      mGoogleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
              .position(start_lng)
              .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_start)));
      //终点maker
      LatLng end_lng = new LatLng(end_point.getLatitude(), end_point.getLongitude());
      mGoogleMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
              .position(end_lng)
              .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_end)));
      /**
       * 加载颜色路线
       */
      bounds = loadColorRouteData(builder, gpsPointses, historyList == null ? 0f : historyList.getTotal_length() / 1000f);
      // The camera moves only when at least one line was built and the caller did not suppress the
      // move. 220 dp is passed as the size arguments and 20 dp as the padding.
      if (mPolyLines.size() == 0){

      }else if (!notneedmovecamera){
        int dp220 = GPSCommonUtil.dip2px(220);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, dp220, dp220, GPSCommonUtil.dip2px(20)));
      }
      if (mPolyLines.size() > 0){
        for (PolylineOptions options : mPolyLines)
        {
          // Z-index 20 keeps the route above the background polygons at 19.
          mGoogleMap.addPolyline(options).setZIndex(20);
        }
      }
    }

    List<LatLng> backrec = null;
    // The list is known to be non-empty here, so the middle point is used as the centre. For 5
    // points that is index 2.
    if (gpsPointses != null)
      backrec = getBackGroundRetangle(gpsPointses.get(gpsPointses.size() / 2));

    if (backrec != null){
      darklayer = map.addPolygon(new PolygonOptions().addAll(backrec).zIndex(19).fillColor(0xFF2F2F39).strokeWidth(0));
      darklayer.setVisible(false);

      graylayer = map.addPolygon(new PolygonOptions().addAll(backrec).zIndex(19).fillColor(Color.argb(179, 0, 0, 0)).strokeWidth(0));
      graylayer.setVisible(false);
    }

    if (isdisplaydetail)
    {
      // Marker i carries the number i + 1, so the first kilometre point shows 1.
      List<LatLng> everyKmPoint = GoogleGpsManager.getEveryKmPoint(mContext, gpsPointses);
      Bitmap resIcon = BitmapUtil.getResIcon(mContext.getResources(), R.mipmap.ic_milestone);
      if (everyKmPoint != null && everyKmPoint.size() > 0)
      {
        for (int i = 0; i < everyKmPoint.size(); i++)
        {
          Bitmap bitmap = BitmapUtil.generatorCountIcon(resIcon, i + 1);
          Marker mark = map.addMarker(new MarkerOptions().position(everyKmPoint.get(i))
                  .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                  .anchor(0.5f, 0.5f));
          markers.add(mark);
        }

      }
    }

    // Reached only with a non-empty point list, so the loading dialog is closed on every full
    // draw. The cast requires mContext to be a BaseActivity. The early return for empty input
    // leaves the dialog open.
    if (mPolyLines != null && mPolyLines.size() > 0){
      ((BaseActivity)mContext).closeLoadingDialog();
    }else if (gpsPointses != null && gpsPointses.size() > 0){
      ((BaseActivity)mContext).closeLoadingDialog();
    }
  }

  /**
   * Builds a square of ±20 degrees around a point. A centre of (30, 120) gives corners (50, 140),
   * (50, 100), (10, 100) and (10, 140). With a null centre it uses the camera target of the map
   * that displayMap stored, so displayMap must have run first.
   */
  public List<LatLng> getBackGroundRetangle(GpsPoints center){
    List<LatLng> latLngs = null;
    if (center != null){
      int scale = 20;
      latLngs = Arrays.asList(new LatLng(center.getLatitude() + scale, center.getLongitude() + scale),
              new LatLng(center.getLatitude() + scale, center.getLongitude() - scale),
              new LatLng(center.getLatitude() - scale, center.getLongitude() - scale),
              new LatLng(center.getLatitude() - scale, center.getLongitude() + scale));
    }else {
      LatLng latLng = mGoogleMap.getCameraPosition().target;
      int scale = 20;
      latLngs = Arrays.asList(new LatLng(latLng.latitude + scale, latLng.longitude + scale),
              new LatLng(latLng.latitude + scale, latLng.longitude - scale),
              new LatLng(latLng.latitude - scale, latLng.longitude - scale),
              new LatLng(latLng.latitude - scale, latLng.longitude + scale));
    }

    return latLngs;
  }

  /**
   * Static, so every instance shares it. getMaxMinColor and drawColorLine overwrite it on each
   * call.
   */
  private static float hue = 0f;

  /**
   * 获取颜色的最值
   *
   * @param pace
   * @return
   */
  public int getMaxMinColor(int pace)
  {
    if (pace >= 720)
    {
      pace = 720;
      hue = 639;
    }
    if (pace <= 210)
    {
      pace = 210;
      hue = 0;
    }
    if (pace != 210 && pace != 720)
    {
      // The hue grows linearly with the pace: 300 gives 510 / 90 = 5.67 and hue 112, 465 gives 2
      // and hue 319. The divisor is never zero because 210 and 720 are excluded.
      float hs = 510f / (pace - 210);
      hue = 0 + 639 / hs;
    }
    return (int) hue;
  }

  /**
   * Returns the same value as getMaxMinColor. The result is a hue index that
   * ColorUtil.getSimpleColor turns into a drawable colour.
   */
  public int drawColorLine(int pace)
  {
    hue = getMaxMinColor(pace);
    return (int) hue;
  }

  /**
   * Pause lines and normal lines get the same 5 dp width. drawLine still chooses between them by
   * colour.
   */
  private static int PAUSE_LINE_WIDTH = GPSCommonUtil.dip2px(5);
  private static int LINE_WIDTH = GPSCommonUtil.dip2px(5);

  /**
   * 描绘渐变色的轨迹
   *
   * @param builder
   * @param points
   * @param mTotalDistance
   */
  public LatLngBounds loadColorRouteData(LatLngBounds.Builder builder, List<GpsPoints> points, float mTotalDistance)
  {
    this.pointses = points;
    //间隔公里数，赋值越小颜色过渡越平滑，反之亦然
    int ratio = 1;
    if (mTotalDistance <= 10.0f)
    {
    }
    else if (mTotalDistance <= 20.0f)
    {
    }
    else if (mTotalDistance <= 40.0f)
    {
    }
    else
    {
      //大于建议间隔单位公里
      int val = (int) (mTotalDistance / 10.0f);
    }

    //配速渐变阈值
    int kiloMeter_length = 1000;
    // With ratio 1 this is 1000 · 10 / 50 = 200. Each colour change is therefore spread over 400
    // distance units centred on the kilometre boundary.
    double gradualDistance = kiloMeter_length * 10 / (double) 50 * ratio;
    //分的速度渐变
    double colorDelta = 6d;
    long temp_pace = 0;

    LatLng preGeoPoint = null;
    GpsPoints preGps = null;
    int virtualCount = 0;
    double totalDistance = 0;
    double eachVirtualPointDistance;

    if (points != null)
    {
      //公里数对应的颜色
      List<Integer> kiloMeterColor = new ArrayList<>();
      //公里数对应的颜色
      List<Integer> tempColor = new ArrayList<>();
      //公里数对应的配速
      List<Long> mToStartPace = new ArrayList<Long>();
      // Skipped when there is no pace text. kiloMeterColor then stays empty and the average pace
      // sets the single route colour.
      if (paces != null && paces.length > 0 && !TextUtils.isEmpty(paces[0]))
      {
        for (String pace : paces)
        {
          LogUtil.e("huan", "pace:" + pace);
          // Fractions are cut off before parsing, so "312.7" counts as 312. An entry that is not a
          // number makes Long.valueOf throw.
          if (pace.contains("."))
            pace = pace.split("\\.")[0];
          temp_pace += Long.valueOf(pace);
          kiloMeterColor.add(drawColorLine(Integer.valueOf(pace)));
          // Cumulative sum of paces up to each kilometre, for example 300 and 310 give 300 and
          // 610.
          mToStartPace.add(temp_pace);
        }
        if (ratio != 1)
        {
          for (int i = 0; i < kiloMeterColor.size(); i++)
          {
            if (i % ratio == 0 && i + ratio <= kiloMeterColor.size())
            {
              if (i + 1 < kiloMeterColor.size())
              {
                int drawColorLine = kiloMeterColor.get(i);
                tempColor.add((kiloMeterColor.get(i + 1) + drawColorLine) / 2);
              }
              else
              {
                tempColor.add(kiloMeterColor.get(i));
              }
            }
          }
          kiloMeterColor = tempColor;
        }


        //最后一公里及剩余里程时间
        if (paces != null && paces.length > 0)
        {
          double mLastDistance = mTotalDistance - kiloMeterColor.size() * ratio;
          float mLastTime = historyList.getTotal_time() - mToStartPace.get(kiloMeterColor.size() * ratio - 1);
        }
        else
        {
          double mLastDistance = mTotalDistance;
          float mLastTime = historyList.getTotal_time();
        }
      }

      // Index of the kilometre whose colour is current. It is advanced only once the running
      // distance passes the end of a boundary window.
      int kiloMarkCount = 0;
      int curColor;
      //画位置点
      if (kiloMeterColor.size() > 0)
      {
        //均配决定颜色
        curColor = kiloMeterColor.get(kiloMarkCount);
      }
      else
      {
        //这里是平均配速
        long total_pace = historyList == null ? 0 : historyList.getAverage_pace();

        curColor = drawColorLine((int) total_pace);
      }
      // -1 means no following kilometre colour has been found yet. Once set, it keeps its last
      // value until a later kilometre replaces it.
      int nextColor = -1;
      // The actual colour passed to drawLine. curColor and nextColor hold hue indices, not
      // colours.
      int colorLine = ColorUtil.getSimpleColor(curColor);

      for (int i = 0; i < points.size(); i++)
      {
        GpsPoints gps = points.get(i);
        cur_index = i;
        LatLng curGeoPoint = getLatLonPoint(gps);
        builder.include(curGeoPoint);

        // The first point draws nothing. It only becomes preGeoPoint for the next segment.
        if (i != 0)
        {
          //暂停
          if (points.get(i - 1).isPause())
          {
            if (preGeoPoint != null)
            {
              if (preGeoPoint.latitude != curGeoPoint.latitude && preGeoPoint.longitude != curGeoPoint.longitude)
              {
                drawLine(preGeoPoint, curGeoPoint, pausecolor);
              }
            }
          }
          else
          {
            // A point of stone type 1 resets the running distance to an exact multiple of 1000.
            // For example, index 3 gives 3000. Other points add their own segment distance.
            if (gps.getStone_type() == 1)
            {
              int stoneIndex = gps.getStone_index();
              //石墩数量*1000m=总距离
              totalDistance = stoneIndex * 1000;
            }
            else
            {
              //距离叠加
              totalDistance += gps.getDistance();
            }

            if (kiloMeterColor.size() > kiloMarkCount + 1)
            {
              nextColor = kiloMeterColor.get(kiloMarkCount + 1);
            }

            // A gradient is built only when the next kilometre's colour differs from the current
            // one. Otherwise the else branch at the bottom draws the segment flat.
            if (nextColor != -1 && nextColor != curColor)
            {
              //颜色变化
              if (nextColor - curColor > 0)
              {
                colorDelta = Math.abs(colorDelta);
              }
              else
              {
                colorDelta = Math.abs(colorDelta) * -1;
              }
              //两个不同公里数的颜色差距
              double colorDiff = nextColor - curColor;
              //一共几段差距
              double stepCount = colorDiff / colorDelta;
              eachVirtualPointDistance = Math.abs(2 * gradualDistance / (stepCount));

              // Distance travelled since the window opened. With kiloMarkCount 0 and a total of
              // 900, this is 900 − 1000 + 200 = 100.
              double toStartGradualDistance = totalDistance - (kiloMarkCount + 1) * kiloMeter_length + gradualDistance;

              int tempCount = 0;
              // Number of virtual points reached by this point, capped at the whole window, minus
              // those already drawn. The +1 offsets the window-start point that virtualCount also
              // counts. For example, 100 / 40 with virtualCount 0 gives 2.
              if (toStartGradualDistance > 2 * gradualDistance)
              {
                if (virtualCount == 0)
                  tempCount = (int) (2 * gradualDistance / eachVirtualPointDistance) - virtualCount;
                else
                  tempCount = (int) (2 * gradualDistance / eachVirtualPointDistance) - virtualCount + 1;
              }
              else
              {
                if (virtualCount == 0)
                  tempCount = (int) (toStartGradualDistance / eachVirtualPointDistance) - virtualCount;
                else
                  tempCount = (int) (toStartGradualDistance / eachVirtualPointDistance) - virtualCount + 1;
              }
              // Offset, measured from the previous real point along this segment, at which the
              // next virtual point lies. With virtualCount 0 it is where the window begins. For
              // example, a 150-long segment with 100 already inside the window gives 50.
              double twoRealPointDistance = gps.getDistance();
              double ratioDistance;
              if (virtualCount == 0)
                ratioDistance = twoRealPointDistance - toStartGradualDistance;
              else
                ratioDistance = virtualCount * (eachVirtualPointDistance) - toStartGradualDistance + gps.getDistance();

              // The current point lies strictly inside the window. The segment is split into an
              // old-colour piece up to the window start, then pieces stepped by colorDelta (106,
              // 112… in the example above), then a last piece to the real point.
              if (totalDistance > ((kiloMarkCount + 1) * kiloMeter_length - gradualDistance) && totalDistance < ((kiloMarkCount + 1) * kiloMeter_length + gradualDistance))
              {
                if (virtualCount == 0)
                {
                  //与原公里点的距离
                  double[] virtualPointParameter = locate_exact_spot(preGps.getLatitude(), preGps.getLongitude(), gps.getLatitude(), gps.getLongitude(), twoRealPointDistance, ratioDistance);
                  LatLng virtualStartPoint = getLatLonPoint(virtualPointParameter[0], virtualPointParameter[1]);
                  drawLine(preGeoPoint, virtualStartPoint, colorLine);
                  preGeoPoint = virtualStartPoint;
                  virtualCount++;
                }
                for (int j = 0; j < tempCount; j++)
                {
                  double[] virtualPointParameter = locate_exact_spot(preGps.getLatitude(), preGps.getLongitude(), gps.getLatitude(), gps.getLongitude(), twoRealPointDistance, ratioDistance);

                  LatLng virtualPoint = getLatLonPoint(virtualPointParameter[0], virtualPointParameter[1]);
                  colorLine = ColorUtil.getSimpleColor((int) ((virtualCount + j) * colorDelta) + curColor);

                  //虚拟画点
                  drawLine(preGeoPoint, virtualPoint, colorLine);
                  preGeoPoint = virtualPoint;
                  ratioDistance += eachVirtualPointDistance;
                }
                virtualCount += tempCount;
                colorLine = ColorUtil.getSimpleColor((int) (virtualCount * colorDelta) + curColor);
                drawLine(preGeoPoint, curGeoPoint, colorLine);
              }
              else if (totalDistance >= (kiloMarkCount + 1) * kiloMeter_length + gradualDistance)
              {
                if (virtualCount == 0)
                {
                  double[] virtualPointParameter = locate_exact_spot(preGps.getLatitude(), preGps.getLongitude(), gps.getLatitude(), gps.getLongitude(), twoRealPointDistance, ratioDistance);
                  LatLng virtualStartPoint = getLatLonPoint(virtualPointParameter[0], virtualPointParameter[1]);
                  drawLine(preGeoPoint, virtualStartPoint, colorLine);
                  preGeoPoint = virtualStartPoint;
                  virtualCount++;
                }
                for (int j = 0; j < tempCount; j++)
                {
                  double[] virtualPointParameter = locate_exact_spot(preGps.getLatitude(), preGps.getLongitude(), gps.getLatitude(), gps.getLongitude(), twoRealPointDistance, ratioDistance);
                  LatLng virtualPoint = getLatLonPoint(virtualPointParameter[0], virtualPointParameter[1]);

                  colorLine = ColorUtil.getSimpleColor((int) ((virtualCount + j) * colorDelta) + curColor);
                  //虚拟画点
                  drawLine(preGeoPoint, virtualPoint, colorLine);
                  preGeoPoint = virtualPoint;
                  ratioDistance += eachVirtualPointDistance;
                }
                int addcount = (int) ((totalDistance - (kiloMarkCount + 1) * kiloMeter_length - gradualDistance) / kiloMeter_length);
                addcount += 1;
                kiloMarkCount += addcount;
                virtualCount = 0;
                if (kiloMarkCount < kiloMeterColor.size())
                {
                  curColor = kiloMeterColor.get(kiloMarkCount);
                  colorLine = ColorUtil.getSimpleColor(curColor);
                }
                drawLine(preGeoPoint, curGeoPoint, colorLine);
              }
              else
              {
                if (totalDistance <= (kiloMarkCount + 1) * kiloMeter_length - gradualDistance)
                  drawLine(preGeoPoint, curGeoPoint, colorLine);
              }
            }
            else
            {
              //最后一公里判断
              if (totalDistance >= (kiloMarkCount + 1) * kiloMeter_length + gradualDistance)
              {
                //跨越的公里数
                int addcount = (int) ((totalDistance - (kiloMarkCount + 1) * kiloMeter_length - gradualDistance) / kiloMeter_length);
                addcount += 1;
                kiloMarkCount += addcount;
                virtualCount = 0;
              }
              drawLine(preGeoPoint, curGeoPoint, colorLine);
            }
          }
        }
        // Updated for every point, paused ones included, so the next segment always starts from
        // the real previous point.
        preGeoPoint = curGeoPoint;
        preGps = gps;
      }
    }
    LatLngBounds bounds = builder.build();
    return bounds;
  }

  private LatLng getLatLonPoint(double lal, double lng)
  {
    return new LatLng(lal, lng);
  }

  private LatLng getLatLonPoint(GpsPoints point)
  {
    return new LatLng(point.getLatitude(), point.getLongitude());
  }

  /**
   * Runs of one colour share a single PolylineOptions, so colours A, A, B give two entries in
   * mPolyLines. When the colour changes to a non-pause colour, the old line is also extended to
   * curGeoPoint. The new line starts at preGeoPoint unless the run before was in the pause colour,
   * in which case it starts at curGeoPoint.
   */
  private void drawLine(LatLng preGeoPoint, LatLng curGeoPoint, int lineColor)
  {
    // Points whose coordinates are NaN are dropped, for example one that locate_exact_spot gets
    // from a 0 / 0 ratio.
    if (!Double.isNaN(curGeoPoint.latitude) && !Double.isNaN(curGeoPoint.longitude))
    {

      if (options == null)
      {
        options = new PolylineOptions();
      }

      if (lineColor == lastPolyColor)
      {
        options.add(curGeoPoint);
      }
      else
      {
        if (pausecolor != lineColor)
          options.add(curGeoPoint);

        options = new PolylineOptions();
        options.color(lineColor);

        if (pausecolor != lastPolyColor)
          options.add(preGeoPoint);

        lastPolyColor = lineColor;
        options.add(curGeoPoint);
        options.geodesic(true);

        if (pausecolor == lineColor)
          options.width(PAUSE_LINE_WIDTH);
        else
          options.width(LINE_WIDTH);

        mPolyLines.add(options);
      }
    }
  }

  /**
   * Linear interpolation in latitude and longitude. A ratio of 0.25 from (30, 120) to (30.004,
   * 120.008) gives (30.001, 120.002). A total distance of 0 makes the ratio NaN or infinite.
   */
  public double[] locate_exact_spot(double pre_lat, double pre_long, double next_lat, double next_long, double totalDistance, double ratioDistance)
  {
    double[] list = new double[2];
    double ratio = ratioDistance / totalDistance;
    list[0] = pre_lat + (next_lat - pre_lat) * ratio;
    list[1] = pre_long + (next_long - pre_long) * ratio;
    return list;
  }

  /**
   * Finds the workout row by start time on a new thread, then does the deletion on the main
   * thread. Because the source never calls onCompleted, only onNext or onError ends the flow. The
   * activity is finished at the end.
   */
  public static void deleteSportsLocalData(final HistoryMapDetailActivityNew activity, final HistoryList historyList, final boolean needReduce)
  {

    rx.Observable.create(new rx.Observable.OnSubscribe<HistoryList>()
    {
      @Override
      public void call(Subscriber<? super HistoryList> subscriber)
      {
        HistoryList temp = org.litepal.crud.DataSupport.where("start_time=?", historyList.getStart_time()).findFirst(HistoryList.class);
        subscriber.onNext(temp);
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<HistoryList>()
    {
      @Override
      public void onCompleted()
      {

      }

      @Override
      public void onError(Throwable e)
      {
        activity.closeLoadingDialog();
      }

      @Override
      public void onNext(HistoryList temp)
      {
        // Every statistic on the same day as the workout loses the workout's length, for example
        // 12000 − 5000 stores "7000". The workout's converted start time is multiplied by 1000
        // before the comparison.
        if (needReduce)
        {
          List<StatisticItem> items = org.litepal.crud.DataSupport.findAll(StatisticItem.class);
          for (StatisticItem item : items)
          {
            boolean sameDay = HistoryManager.isSameDay(item.getStart_time(), GPSCommonUtil.getTime(temp.getStart_time()) * 1000L);
            if (sameDay)
            {
              float lenght = item.getLength() - temp.getTotal_length();
              android.content.ContentValues values = new android.content.ContentValues();
              values.put("length", lenght + "");
              org.litepal.crud.DataSupport.updateAll(StatisticItem.class, values, "start_time = ?", item.getStart_time() + "");
            }
          }
        }
        // The current user's rows with this start time are deleted, then the looked-up row itself,
        // whose result is only logged. GPS points are matched by the hash code of the start-time
        // string.
        org.litepal.crud.DataSupport.deleteAll(HistoryList.class, "user_id = ? and start_time = ?", getUserid(), historyList.getStart_time());
        int result = temp.delete();
        LogUtil.i("util_delete", result + "");
        org.litepal.crud.DataSupport.deleteAll(GpsPoints.class, "start_time_hashcode = ?", temp.getStart_time().hashCode() + "");

        if (temp.getLocus() != null)
        {
          temp.getLocus().delete();
        }

        // The cached history list is updated only when the activity's flag is set. The first entry
        // whose start time matches, ignoring case, is removed, and the statistics are then
        // recomputed.
        if (activity.isSportsMainActLaunch)
        {
          if (HistoryManager.all != null && HistoryManager.all.size() > 0)
          {
            int size = HistoryManager.all.size();
            HistoryList deleteItem = null;
            for (int i = 0; i < size; i++)
            {
              if (HistoryManager.all.get(i).getStart_time().equalsIgnoreCase(historyList.getStart_time()))
              {
                deleteItem = HistoryManager.all.get(i);
                break;
              }
            }
            if (deleteItem != null)
            {
              HistoryManager.all.remove(deleteItem);
            }
            HistoryManager.statisticsData();
          }
        }
        // Listeners receive the deleted start time both by broadcast and through an EventBus
        // event.
        Intent intent = new Intent();
        intent.setAction("net.blast.app.delete.sport.action");
        intent.putExtra("startTime", temp.getStart_time());
        activity.sendBroadcast(intent);
        EventBus.getDefault().post(new OnGPSdelEvent(historyList));
        ToastUtil.showToast(R.string.delete_feed_success);
        activity.closeLoadingDialog();
        activity.finish();
      }
    });
  }

  /**
   * Synchronous variant that runs on the caller's thread. It adjusts statistics and deletes only
   * HistoryList rows, leaving GPS points, the track and the cached list untouched. No toast is
   * shown when the activity is a SportsMainActivity.
   */
  public static void deleteSportsLocalData(final BaseActivity activity, final HistoryList historyList, final boolean needReduce)
  {
    if (needReduce)
    {
      List<StatisticItem> items = org.litepal.crud.DataSupport.findAll(StatisticItem.class);
      for (StatisticItem item : items)
      {
        boolean sameDay = HistoryManager.isSameDay(item.getStart_time(), GPSCommonUtil.getTime(historyList.getStart_time()) * 1000L);
        if (sameDay)
        {
          float lenght = item.getLength() - historyList.getTotal_length();
          android.content.ContentValues values = new android.content.ContentValues();
          values.put("length", lenght + "");
          org.litepal.crud.DataSupport.updateAll(StatisticItem.class, values, "start_time = ?", item.getStart_time() + "");
        }
      }
    }
    org.litepal.crud.DataSupport.deleteAll(HistoryList.class, "user_id = ? and start_time = ?", getUserid(), historyList.getStart_time());

    Intent intent = new Intent();
    intent.setAction("net.blast.app.delete.sport.action");
    intent.putExtra("startTime", historyList.getStart_time());
    activity.sendBroadcast(intent);
    activity.closeLoadingDialog();
    if (!(activity instanceof SportsMainActivity))
      ToastUtil.showToast(R.string.delete_feed_success);
  }

  private static String getUserid()
  {
    return com.elmetra.clubx.base.database.action.UserAction.getInstance().getUserId();
  }


  /**
   * Local data is deleted whether the server call succeeds or fails. The argument's static type
   * selects the asynchronous overload, which finishes the activity.
   */
  public static void deleteSportsData(final HistoryMapDetailActivityNew activity, final HistoryList historyList)
  {
    activity.showLoadingDialog();
    new GPSModel().delete(historyList.getHistory_detail_id(), new com.elmetra.clubx.base.network.callback.DataCallback<OKRep>()
    {
      @Override
      public void onSuccess(OKRep okRep)
      {
        super.onSuccess(okRep);
        deleteSportsLocalData(activity, historyList, true);
      }

      @Override
      public void onFailure(com.elmetra.clubx.base.entity.Error error)
      {
        deleteSportsLocalData(activity, historyList, true);
      }
    });
  }

  /**
   * Only the single-argument callback does work. It crops the shot to 600×600, writes it at JPEG
   * quality 100 to a file named by the current time, and passes the path, or an empty string after
   * an I/O error, as both callback arguments. With a null map the callback is never invoked.
   */
  public static void captureScreen(final AMap mGoogleMap, final iCaptureCallBack callBack)
  {

    AMap.OnMapScreenShotListener callback = new AMap.OnMapScreenShotListener()
    {
      @Override
      public void onMapScreenShot(Bitmap bitmap)
      {
        Bitmap bitmap1 = centerSquareScaleBitmap(bitmap, 600); //裁剪大图
        String filePath = ElmetraApp.imgGPSCacheDir + "/" + System.currentTimeMillis() + ".jgp";
        FileOutputStream fos = null;
        try
        {
          fos = new FileOutputStream(filePath);
          if (null != fos)
          {
            if (null != bitmap1)
            {
              bitmap1.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            Log.e("bitmap", "存储成功");
            fos.flush();
            fos.close();
          }

          // If either side of the shot is under 600, bitmap1 is the same object as bitmap, so the
          // second check finds it already recycled.
          if (bitmap != null && !bitmap.isRecycled())
          {
            bitmap.recycle();
          }
          if (bitmap1 != null && !bitmap1.isRecycled())
          {
            bitmap1.recycle();
          }
        }

        catch (FileNotFoundException e)
        {
          filePath = "";
          e.printStackTrace();
        }
        catch (IOException e)
        {
          e.printStackTrace();
          filePath = "";
        }
        callBack.getCapturePath(filePath, filePath);
      }

      @Override
      public void onMapScreenShot(Bitmap bitmap, int i)
      {

      }
    };
    if (mGoogleMap != null)
      mGoogleMap.getMapScreenShot(callback);
  }

  public interface iCaptureCallBack
  {
    void getCapturePath(String savePath, String previewPath);
  }

  /**
   * Scales so the shorter side equals edgeLength, then crops the centred square. For 1080×1920 at
   * 600, the image is scaled to 600×1066 and cropped at y = 233. If either side is below
   * edgeLength, the input itself is returned unchanged. A failed scale returns null.
   */
  public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength)
  {
    if (null == bitmap || edgeLength <= 0)
    {
      return null;
    }

    Bitmap result = bitmap;
    int widthOrg = bitmap.getWidth();
    int heightOrg = bitmap.getHeight();

    if (widthOrg >= edgeLength && heightOrg >= edgeLength)
    {
      //压缩到一个最小长度是edgeLength的bitmap
      int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
      int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
      int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
      Bitmap scaledBitmap;

      result = null;
      try
      {
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
      }
      catch (Exception e)
      {
        return result;
      }

      //从图中截取正中间的正方形部分。
      int xTopLeft = (scaledWidth - edgeLength) / 2;
      int yTopLeft = (scaledHeight - edgeLength) / 2;

      try
      {
        result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
        // createBitmap may return its own input, so the scaled copy is recycled only when it is a
        // different object.
        if (scaledBitmap != result)
          scaledBitmap.recycle();
      }
      catch (Exception e)
      {
        result = null;
      }
    }

    return result;
  }

}
