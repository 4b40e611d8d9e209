/*
 * One club's ranking row: the club, its rank, distance and step totals and averages, and its
 * person count.
 */
package com.elmetra.clubx.model.response;

import com.elmetra.clubx.model.bean.ClubBean;

public class RankClubCurrentRep {

    public ClubBean club;
    public int rank;
    public int distance_total;
    public int person_count;
    public int steps_total;
    public int distance_avg;
    public int step_avg;

}
