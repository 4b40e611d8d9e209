/*
 * Response with provinces as a string-to-string map and cities grouped into lists under string
 * keys.
 */
package com.elmetra.clubx.model.response;

import com.elmetra.clubx.model.bean.CityBean;

import java.util.ArrayList;
import java.util.Map;

public class CityRep {
    public Map<String, String> provinces;
    public Map<String, ArrayList<CityBean>> cities;
}
