package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.ClubBean;

/**
 * The averages are int fields, so they carry no fractional part.
 */
public class RankClubCurrentRep {
    //周期内步数总和
    public int  steps_total;
    //周期内 (步数总和/人数)
    public int step_avg;
    //周期内距离总和
    public int  distance_total;
    //周期内 (距离总和/人数)
    public int distance_avg;
    //社团人数
    public int person_count;
    //自己所在的社团
    public ClubBean club;
    //当前用户社团排名
    public int rank;
}
