/*
 * Holds drawing state for one AMap: the map, a milestone icon bitmap, an empty Marker list, a
 * LatLngBounds builder, the screen size and two colours. All of it is set up in the constructor
 * from application resources.
 */
package com.elmetra.clubx.gps.utils;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:  GPS地图帮助类
 */
public class GPSMapUtil {

	private static final String TAG = GPSMapUtil.class.getSimpleName();

	private AMap aMap;
	private Bitmap resIcon;
	private int screenHeight;
	private int screenWidth;
	private List<Marker> kmMarkers;
	private LatLngBounds.Builder mBuilder;

	private int pauseColor;
	private int lineColor;

	/**
	 * Screen size is read once here, so later changes in screen dimensions are not picked up;
	 * colours are resolved through ContextCompat with the application context.
	 */
	public GPSMapUtil(AMap aMap) {
		this.aMap = aMap;
		resIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_milestone).getBitmap();
		kmMarkers = new ArrayList<>();
		mBuilder = new LatLngBounds.Builder();

		screenWidth = GPSCommonUtil.getScreenWidth();
		screenHeight = GPSCommonUtil.getScreenHeight();
    pauseColor = ContextCompat.getColor(ElmetraApp.getContext(), R.color.elmetra_gray);
    lineColor = ContextCompat.getColor(ElmetraApp.getContext(), R.color.gps_line);

	}

}
