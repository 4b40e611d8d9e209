/*
 * Detail of one history record: id, calories, steps, length, time, start and end strings, and a
 * locus image held as an Avatar.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.Avatar;

public class HistoryDetailRep {
    public  int  id ;
    public double total_calories ;
    public int steps ;

    public int total_length ;

    public Avatar locus;
    public int total_time;

    public String end_time ;
    public String start_time ;

}
