/*
 * Keeps a growing track of GPS points and, from time to time, passes windows of them through the
 * native GpsJniUtil.staticRectifyPoints call. The results are mirrored into a LitePal table keyed
 * by tag and start-time hash. addPoint appends each raw point to the source and draw lists, with
 * its position as nIndex, and calls rectifyOnce on every fifth point. Until 20 points exist, the
 * whole track is processed again and stored afresh. After that, only the last 20 are processed,
 * and ten results replace the tail of the corrected list and the stored rows. restoreFromDB and
 * savePausePoints carry points across a pause.
 */
package com.elmetra.clubx.gps;

import com.amap.api.maps.model.LatLng;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.zphuan.zphuanproject.jni.GpsJniUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class NewRectifyManager {
    /**
     * Raw points in arrival order; each point's nIndex equals its position in this list.
     */
    public List<GpsPoints> mRectifyPointSourec = new ArrayList<>();
    public List<GpsPoints> mRectifyPointRectify = new ArrayList<>();
    public List<GpsPoints> mBeforePausePoints = new ArrayList<>();

    /**
     * A scratch list that rectifyOnce reuses for slicing; its contents only matter inside one
     * call.
     */
    public List<GpsPoints> tempList = new ArrayList<>();
    private double[] arrToRectifyPoints;
    private double arrRectiied[];

    private String mStartTime;

    private List<GpsPoints> last20points = new ArrayList<>();
    private List<GpsPoints> last20RectifyPoints = new ArrayList<>();

    private List<GpsPoints> mRectiedPoints = new ArrayList<>();

    private GpsPoints sourcePoint;
    private GpsPoints rectifyPoint;

    public List<GpsPoints> pointsesfordraw = new ArrayList<>();

    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }

    public void addPoint(GpsPoints point) {
        pointsesfordraw.add(point);
        mStartTime = point.getStart_time();
        point.setnIndex(mRectifyPointSourec.size());
        mRectifyPointSourec.add(point);
        // Fires when the size reaches 5, 10, 15 and so on.
        if (mRectifyPointSourec.size() > 2 && mRectifyPointSourec.size() % 5 == 0) {
            rectifyOnce();
        }
    }


    private void rectifyOnce() {
        int onceProcessCount = 20;
        int onceReplaceCount = 10;
        int newPointCount = 5;

        // Short tracks are processed in full, and saveData then rewrites every stored row for this
        // run.
        if (mRectifyPointSourec.size() < onceProcessCount) {
            mRectifyPointRectify.clear();
            rectify(mRectifyPointSourec);
            setPointsAttribute(mRectifyPointSourec, mRectiedPoints);
            mRectifyPointRectify.addAll(mRectiedPoints);
            saveData();
        } else {

            tempList.clear();
            last20points.clear();
            for (int i = mRectifyPointSourec.size() - onceProcessCount, j = mRectifyPointSourec.size(); i < j; i++) {
                tempList.add(mRectifyPointSourec.get(i));
            }
            last20points.addAll(tempList);

            last20RectifyPoints.clear();
            // The result is copied because rectify returns its reused mRectiedPoints list, which
            // the next call clears.
            last20RectifyPoints.addAll(rectify(last20points));

            setPointsAttribute(last20points, last20RectifyPoints);

            tempList.clear();
            // Drops the last five corrected points. With the ten appended below, the list grows by
            // five, matching the five new source points. Example at 20 source points: 15
            // corrected, 10 kept, indices 10 to 19 appended, 20 in total.
            for (int i = mRectifyPointRectify.size() - newPointCount, j = mRectifyPointRectify.size(); i < j; i++) {
                tempList.add(mRectifyPointRectify.get(i));
            }
            //补偿
            mRectifyPointRectify.removeAll(tempList);


            //删除后面大于此index的点
            int count = DataSupport.deleteAll(GpsPoints.class, "nIndex > ? and tag = ? and start_time_hashcode = ?"
                    , "" + mRectifyPointRectify.get(mRectifyPointRectify.size() - 1).getnIndex()
                    , "" + mRectifyPointRectify.get(mRectifyPointRectify.size() - 1).getTag()
                    , "" + mRectifyPointRectify.get(mRectifyPointRectify.size() - 1).getStart_time().hashCode());

            // The delete above removes stored rows past the last kept point for the same tag and
            // run, so the rows saved below do not duplicate any nIndex.
            LogUtil.e("huan", "删除大于nIndex:" + mRectifyPointRectify.get(mRectifyPointRectify.size() - 1).getnIndex() + "的点:" + count + "条");

            tempList.clear();

            // The last ten of the 20 results cover the five points just removed plus the five new
            // ones.
            for (int i = last20RectifyPoints.size() - onceReplaceCount, j = last20RectifyPoints.size(); i < j; i++) {
                tempList.add(last20RectifyPoints.get(i));
            }

            //计算距离
            GpsPoints gpsPoints = tempList.get(0);
            // Only the first appended point needs its distance measured against the last kept
            // point; the other nine already got theirs in setPointsAttribute.
            GpsPoints lastPoint = mRectifyPointRectify.get(mRectifyPointRectify.size() - 1);
            float distance = (float) SphericalUtil.computeDistanceBetween(new LatLng(gpsPoints.getLatitude(), gpsPoints.getLongitude()), new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()));
            gpsPoints.setDistance(distance);

            mRectifyPointRectify.addAll(tempList);

            DataSupport.saveAll(tempList);

        }

    }


    //设置纠偏后points的属性
    private void setPointsAttribute(List<GpsPoints> sourcePoints, List<GpsPoints> rectifyPoints) {
        // Copies metadata pairwise by index, so sourcePoints must have at least as many entries as
        // rectifyPoints. Each point is marked as not uploaded. The first point gets distance 1;
        // each later one gets the SphericalUtil distance to the previous corrected point.
        for (int i = 0; i < rectifyPoints.size(); i++) {
            sourcePoint = sourcePoints.get(i);
            rectifyPoint = rectifyPoints.get(i);

            rectifyPoint.setDurationTime(sourcePoint.getDurationTime());
            rectifyPoint.setIsUpload(0);
            rectifyPoint.setTag(sourcePoint.getTag());
            rectifyPoint.setElevation(sourcePoint.getElevation());
            rectifyPoint.setStart_time(sourcePoint.getStart_time());
            rectifyPoint.setTime_stamp(sourcePoint.getTime_stamp());
            rectifyPoint.setPause(sourcePoint.isPause());
            rectifyPoint.total_use_time = sourcePoint.total_use_time;
            rectifyPoint.setnIndex(sourcePoint.getnIndex());
            rectifyPoint.setPace(sourcePoint.getPace());

            if (i == 0) {
                rectifyPoint.setDistance(1);
            } else {
                //计算距离
                GpsPoints gpsPoints = rectifyPoint;
                GpsPoints lastPoint = rectifyPoints.get(i - 1);

                float distance = (float) SphericalUtil.computeDistanceBetween(new LatLng(gpsPoints.getLatitude(), gpsPoints.getLongitude()), new LatLng(lastPoint.getLatitude(), lastPoint.getLongitude()));
                gpsPoints.setDistance(distance);
            }


        }

    }

    private GpsPoints Xpoint;

    /**
     * Packs each point into a flat array as three doubles: latitude, longitude, and utc_time
     * divided by 1000. It reads the result back in the same triples and keeps only latitude and
     * longitude, in new GpsPoints. On an emulator the packed array is used unchanged. The returned
     * list is the shared mRectiedPoints, which the next call overwrites.
     */
    public List<GpsPoints> rectify(List<GpsPoints> arrToRectify) {
        arrToRectifyPoints = new double[arrToRectify.size() * 3];
        for (int i = 0; i < arrToRectify.size(); i++) {
            Xpoint = arrToRectify.get(i);
            arrToRectifyPoints[i * 3] = Xpoint.getLatitude();
            arrToRectifyPoints[i * 3 + 1] = Xpoint.getLongitude();
            arrToRectifyPoints[i * 3 + 2] = Xpoint.utc_time / 1000.0d;
        }

        if (!GPSCommonUtil.isEmulator())
            arrRectiied = GpsJniUtil.staticRectifyPoints(arrToRectifyPoints);
        else
            arrRectiied = arrToRectifyPoints;

        mRectiedPoints.clear();

        for (int i = 0; i < arrRectiied.length / 3; i++) {
            GpsPoints Ypoints = new GpsPoints();
            Ypoints.setLatitude(arrRectiied[i * 3]);
            Ypoints.setLongitude(arrRectiied[i * 3 + 1]);
            mRectiedPoints.add(Ypoints);
        }

        return mRectiedPoints;
    }

    /**
     * Returns 0 when there is no start time. Otherwise sums the stored distance for this run over
     * rows whose pause column is 0.
     */
    public float getSum() {
        float distance = 0;
        if (mStartTime != null)
            distance = DataSupport.where("start_time_hashcode = ? and pause =0", "" + mStartTime.hashCode()).sum(GpsPoints.class, "distance", float.class);
        return distance;
    }

    /**
     * Replaces every stored row for the run and tag of the first corrected point with the current
     * corrected list.
     */
    public void saveData() {
        if (mRectifyPointRectify != null && mRectifyPointRectify.size() > 0) {
            DataSupport.deleteAll(GpsPoints.class, "start_time_hashcode = ? and tag = ?"
                    , "" + mRectifyPointRectify.get(0).getStart_time().hashCode()
                    , "" + mRectifyPointRectify.get(0).getTag());

            DataSupport.saveAll(mRectifyPointRectify);
        }
    }

    public void savePausePoints() {
        mBeforePausePoints.addAll(mRectifyPointRectify);
    }

    /**
     * Needs mStartTime to be set first. The loaded rows are appended to the source, corrected and
     * draw lists, so later points get nIndex values that continue after them.
     */
    public void restoreFromDB() {
        if (mStartTime != null) {
            mBeforePausePoints = DataSupport.where("start_time_hashcode = ?", "" + mStartTime.hashCode()).find(GpsPoints.class);
            mRectifyPointSourec.addAll(mBeforePausePoints);
            mRectifyPointRectify.addAll(mBeforePausePoints);
            pointsesfordraw.addAll(mBeforePausePoints);
        }
    }

}
