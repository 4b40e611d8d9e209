package com.elmetra.clubx.pedometer;

import org.litepal.crud.DataSupport;

/**
 * LitePal record; its public fields are stored as columns, and times are kept as strings.
 */
public class DataSyncRecord extends DataSupport {
    public  String lastrecordtime;
    /*record step when sync record time*/
    public  long lastrecordcountersteps;
    /*the first use app time*/
    public  String firstusagetime;
    /*last sync time*/
    public  String last_sync_min;

    /**
     * 最后一条十分钟数据
     */
    public  String lasttenmindata;

    public  String last_db_save_min;


    public float weight;
    public int height;
    public String userId;
}
