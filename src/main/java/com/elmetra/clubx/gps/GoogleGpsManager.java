/*
 * Static helpers that turn an ordered list of GpsPoints into per-kilometre split times, kilometre
 * marker coordinates and best or worst pace values. Points are walked in order while distance and
 * duration are summed, and 1000 distance units count as one kilometre step. Each time the running
 * distance passes the next multiple of 1000, a split or a position is produced, either by
 * interpolating inside the crossing point or by taking that whole point. getEveryKmPace2 also tags
 * crossing points with a stone index and type, which getEveryKmPoint and isStonePoint read back.
 * The comma-separated split strings are parsed again by getHigestPace and getLowPace.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.location.Address;
import android.os.Environment;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.elmetra.clubx.base.entity.GpsPoints;
import com.elmetra.clubx.base.util.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleGpsManager {
    private static GoogleGpsManager mIntance = null;

    private final static String GPS_DIR_PATH = Environment
            .getExternalStorageDirectory() + "/blast_gps";
    private static final String GPS_PATH = GPS_DIR_PATH + "/gps.txt";
    private static List<Address> addresses = new ArrayList<Address>();
    private static final String TAG = GoogleGpsManager.class.getSimpleName();


    /**
     * Skips paused points and adds up distance and duration; for each boundary it records the
     * whole seconds elapsed since the previous boundary, so the output is comma-separated splits,
     * not running totals.
     */
    public static String getEveryKmPace2(Context context, List<GpsPoints> gpsPoints) {
        LogUtil.e(TAG, "计算每公里配速");

        float totalDistance = 0;
        long total_time = 0;
        int km = 1;
        StringBuilder stringBuilder = new StringBuilder();
        long lastpacetime = 0;

        for (int i = 0, size = gpsPoints.size(); i < size; ++i) {
            GpsPoints point = gpsPoints.get(i);
            if (point.isPause()) {
                continue;
            }

            float dis = point.getDistance();

            totalDistance += dis;
            total_time += point.getDurationTime();
            if (totalDistance >= (km*1000)) {//如果跑的总距离大于公里数
                LogUtil.i(TAG, "大于" + km + "公里 totalDistance:" + totalDistance + ", point.getAvg_distance():" + dis+",point.getDurationTime:"+(point.getDurationTime()/1000f));
                // When one point jumps past several boundaries, e.g. km 2 and a total of 3200,
                // ext_km is 3, the loop emits the splits for 2 and 3, and km moves on to 4.
                int ext_km = (int) (totalDistance / 1000);
                if (ext_km > km) {
                    LogUtil.e(TAG, "超过1公里");
                    for (int j = km; j <= ext_km; ++j) {
                        //这里不用额外判断一次是否加上pause的时间。因为如果距离超过1公里的话，该点就不可能是停留的时间
                        float per_dis = (totalDistance - (j * 1000));//根据公里数反推回去距离
                        // disper is the share of this point's distance that lies past boundary j,
                        // so getPace can remove that share of the point's duration.
                        float disper = per_dis / dis;
                        long pacetime = getPace(point,disper,total_time);

                        if (stringBuilder.length() == 0) {
                            stringBuilder.append("" + (pacetime - lastpacetime));
                        } else {
                            stringBuilder.append("," + (pacetime - lastpacetime));//取每公里办配速的时差
                        }
                        // lastpacetime keeps the cumulative seconds at the last boundary so that
                        // the next entry is a difference.
                        lastpacetime = pacetime;
                    }
                    km = ext_km + 1;
                } else {//如果跑的总距离大于公里数
                    //计算每公里的配速
                    float per_dis = (totalDistance - (km * 1000));//根据公里数反推回去距离
                    float disper = per_dis / dis;
                    long pacetime = getPace(point,disper,total_time);

                    if(stringBuilder.length() == 0){
                        stringBuilder.append("" + (pacetime-lastpacetime));
                    }else{
                        stringBuilder.append("," +(pacetime-lastpacetime));//取每公里办配速的时差
                    }
                    lastpacetime = pacetime;

                    // Only points that cross exactly one boundary are tagged; getEveryKmPoint then
                    // returns these tagged points in place of interpolated ones.
                    point.setStone_index(km);//设置石碑index
                    point.setStone_type(1);//设置上石碑的类型
                    km++;
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the smallest pace among points whose pace is at least 35, starting from a ceiling of
     * 1800, so an empty list or one with no qualifying point gives 1800.
     */
    public static long getHighestPace(List<GpsPoints> gpsPoints) {
        double pace = 1800;
        for (GpsPoints point : gpsPoints) {
            if (point.getPace() < 35)//低于35秒的配速没有意义;
                continue;
            pace = Math.min(pace, point.getPace());
        }
        return (long) pace;
    }

    /**
     * Unlike getEveryKmPace2 this does not interpolate: the whole crossing point counts toward the
     * split, the distance test is strict, and a point adds at most one entry even if it passes
     * several boundaries, which leaves the rest to the points after it.
     */
    public static String getEveryKmPaceFromGps(Context context, List<GpsPoints> gpsPoints) {
        if(gpsPoints == null)
            return "";
        int every_space = 1000;
        int every = 1000;

        LogUtil.e(TAG, "计算每公里配速");

        float totalDistance = 0;
        long total_time = 0;
        int km = 1;
        long lastpacetime = 0;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < gpsPoints.size(); ++i) {
            GpsPoints point = gpsPoints.get(i);

            GpsPoints lastpoint = null;
            if(i > 0){
                lastpoint = gpsPoints.get(i-1);
            }
            //这句话是用来增加容错，有些点的时间是有毫秒的时间，有些点的时间是没有的。
            if((point.getDurationTime()%1000) !=0 ){
                every_space = 1;
            }

            boolean islastpause = false;
            if(lastpoint != null && lastpoint.isPause()){
                islastpause = true;
            }
            //当前点的前一个点是暂停的
            if(!isStonePoint(point) && !islastpause) {
                total_time += point.getDurationTime();
                float dis = point.getDistance();
                totalDistance += dis;
            }
            if (totalDistance > (km*every)) {//如果跑的总距离大于公里数
                    if(stringBuilder.length() == 0){
                        // The int cast applies to the time difference before the division, so the
                        // division is integer division and truncates.
                        stringBuilder.append("" + (int)(total_time - lastpacetime)/every_space);
                    }else{
                        stringBuilder.append("," +(int)(total_time-lastpacetime)/every_space);//取每公里办配速的时差
                    }
                lastpacetime = total_time;
                km++;

            }
        }
        return stringBuilder.toString();
    }

    /**
     * A point counts as a stone if its stone type is positive or its kmStone string equals "true",
     * which matches the tags set by getEveryKmPace2.
     */
    private static boolean isStonePoint(GpsPoints gpsPoint){
        return gpsPoint.getStone_type() > 0 || "true".equals(gpsPoint.getKmStone());
    }


    /**
     * spacetime is the truncated number of seconds of the point's own duration that falls past the
     * boundary. The result is the cumulative seconds at the boundary, truncated toward zero.
     */
    public static long getPace(GpsPoints point,float disper,long total_time){
        long spacetime =(long)((point.getDurationTime()/1000f) * disper);
        long pace_km = (long)((total_time/1000f) -spacetime)/1;
        LogUtil.e(TAG,"total_time : "+total_time/1000 + "  ,timeScale: "+spacetime);
        return pace_km;
    }


    /**
     * Produces one interpolated coordinate per kilometre boundary, placed between the crossing
     * point and the point before it. A point's distance is left out when the previous point was
     * paused.
     */
    public static List<LatLng> getEveryKmPoint(Context context,List<GpsPoints> gpsPoints){
        LogUtil.e(TAG, "计算每公里配速gps点");
        float totalDistance = 0;
        int km = 1;
        boolean islastPause =false;
        List<LatLng> points = new ArrayList<LatLng>();
        List<LatLng> stonePoints = new ArrayList<LatLng>();

        for (int i = 0; i < gpsPoints.size(); ++i) {
            GpsPoints point = gpsPoints.get(i);
            float dis = point.getDistance();

            if(point.getStone_type() ==1){
                //存在石碑点，优先返回石碑点
                stonePoints.add(new LatLng(point.getLatitude(),point.getLongitude()));
            }

            if(!islastPause){
                totalDistance += dis;
            }

            // This is updated after the distance is added, so a pause on point i removes point
            // i+1's distance and not its own.
            islastPause = point.isPause();
            LogUtil.e("mira", "totalDistance:" + totalDistance);
            if (totalDistance > (km*1000)) {//如果跑的总距离大于公里数
                GpsPoints lastpoint ;
                // For the first point, lastpoint is the point itself, so the interpolation returns
                // that point's own position.
                if(i-1 >= 0){
                    lastpoint = gpsPoints.get(i-1);
                }else{
                    lastpoint = gpsPoints.get(0);
                }

                float lastDis = totalDistance - point.getDistance();
                float disDodis = point.getDistance();

                int ext_km = (int) (totalDistance / 1000);
                if (ext_km > km) {

                    for (int j = km; j <= ext_km; ++j) {
                        //这里不用额外判断一次是否加上pause的时间。因为如果距离超过1公里的话，该点就不可能是停留的时间
                        float per_dis = ((j*1000) -lastDis);//根据公里数反推回去距离
                        // Example: lastDis 1900, total 2300 and j = 2 give (2000 - 1900) / 400 =
                        // 0.25, a quarter of the way from the previous point to this one.
                        float disper = per_dis / (totalDistance - lastDis);
                        LatLng patlng = getLatlng(point,lastpoint,disper);
                        points.add(patlng);
                    }
                    km = ext_km + 1;
                } else {//如果跑的总距离大于公里数
                    LogUtil.e(TAG, "大于" + km + "公里 totalDistance:" + totalDistance + ", point.getAvg_distance():" + point.getDistance());
                    float lastPointToatalDis = totalDistance - disDodis;
                    float per_dis = ((km*1000) -lastPointToatalDis);//根据公里数反推回去距离
                    float disper = per_dis / disDodis;

                    LatLng patlng = getLatlng(point,lastpoint,disper);
                    points.add(patlng);
                    km++;
                }
            }
        }
        // If any point carries stone type 1, the interpolated list is thrown away and the stone
        // coordinates are returned in its place.
        if(stonePoints.size()>0)
            points = stonePoints;
        return points;
    }

    /**
     * Linear interpolation in latitude and longitude degrees: disper 0 gives lastpoint and 1 gives
     * point; values outside 0 to 1 extrapolate.
     */
    public static LatLng getLatlng(GpsPoints point,GpsPoints lastpoint,float disper){
        double lat = lastpoint.getLatitude() + (point.getLatitude() -lastpoint.getLatitude())*disper;
        double lon = lastpoint.getLongitude() + (point.getLongitude() -lastpoint.getLongitude())*disper;

        LatLng mLatlng= new LatLng(lat,lon);
        return mLatlng;
    }

    /**
     * Returns the smallest entry of a comma-separated split string, and 0 for a null or empty
     * string. Entries that contain a dot are parsed as floats and truncated. An empty or
     * non-numeric entry makes the parse throw NumberFormatException.
     */
    public static long getHigestPace(String pace){
        long highestpace = 0;
        if(!TextUtils.isEmpty(pace)){
            String[] paces= pace.split(",");
            if(paces != null && paces.length >0){

                for(int i=0;i<paces.length;i++ ){
                    long p;
                    if(paces[i].contains(".")){
                        p = (long)Float.valueOf(paces[i]).floatValue();
                    }else{
                        p = Long.valueOf(paces[i]);
                    }

                    if(i ==0){
                        highestpace = p;
                    }else{
                        if(p < highestpace){
                            highestpace = p;
                        }
                    }
                }
            }
        }

        return highestpace;
    }

    /**
     * Returns the largest non-empty entry, narrowed to int. It starts from 0, so the i == 0 seed
     * is only used when the first entry is non-empty.
     */
    public static int getLowPace(String[] paces){
        long lowpace =0;
        if(paces != null && paces.length >0){

            for(int i=0;i<paces.length;i++ ){
                if(TextUtils.isEmpty(paces[i]))
                    continue;
                long p;
                if(paces[i].contains(".")){
                    p = (long)Float.valueOf(paces[i]).floatValue();
                }else{
                    p = Long.valueOf(paces[i]);
                }

                if(i ==0){
                    lowpace = p;
                }else{
                    if(p > lowpace){
                        lowpace = p;
                    }
                }
            }
        }

        return (int)lowpace;
    }



}
