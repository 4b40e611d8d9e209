/*
 * Response carrying string-keyed province entries and, for each string key, a list of cities.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.CityBean;

import java.util.ArrayList;
import java.util.Map;

/**
 * 城市省编码
 */

public class CityRep {
    public Map<String, String> provinces;
    public Map<String, ArrayList<CityBean>> cities;

}
