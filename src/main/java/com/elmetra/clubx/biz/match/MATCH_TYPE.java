package com.elmetra.clubx.biz.match;

/**
 * Match data types (Match.data_type) that the app opens natively; any other data type is a web
 * match opened by its url.
 */
public enum MATCH_TYPE {
    STEP_MATCH_TYPE(0),//计步
    GPS_MATCH_TYPE(2),//跑步
    WALK_MATCH_TYPE(3),//健走
    VR_DATA_TYPE(1002);//虚拟线路

    private final int data_type;

    MATCH_TYPE(int data_type) {
        this.data_type = data_type;
    }

    public int getData_type() {
        return data_type;
    }
}
