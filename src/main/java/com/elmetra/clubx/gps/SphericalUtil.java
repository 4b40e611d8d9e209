/*
 * Wraps the AMap SDK's straight-line distance between two coordinates, returned in metres.
 */
package com.elmetra.clubx.gps;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

/**
 * 球面距离计算
 */
public class SphericalUtil {

    /**
     * 两点之间的距离, 单位米
     */
    public static double computeDistanceBetween(LatLng from, LatLng to) {
        return AMapUtils.calculateLineDistance(from, to);
    }
}
