/*
 * Holds one club's ranking entry: the ClubBean, its person count, distance and step totals and
 * averages, and its rank, each behind a plain getter and setter.
 */
package com.elmetra.clubx.base.entity;

public class RankClub {

    private ClubBean club;
    private long person_count;
    /**
     * Both averages are longs, so they hold whole numbers only.
     */
    private long distance_avg;
    private long distance_total;
    private long step_avg;
    private long steps_total;
    /**
     * rank is an int while the counts are longs, and it defaults to 0 when never set.
     */
    private int rank;


    public long getDistance_avg() {
        return distance_avg;
    }

    public void setDistance_avg(long distance_avg) {
        this.distance_avg = distance_avg;
    }

    public long getDistance_total() {
        return distance_total;
    }

    public void setDistance_total(long distance_total) {
        this.distance_total = distance_total;
    }

    public long getPerson_count() {
        return person_count;
    }

    public void setPerson_count(long person_count) {
        this.person_count = person_count;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public long getStep_avg() {
        return step_avg;
    }

    public void setStep_avg(long step_avg) {
        this.step_avg = step_avg;
    }

    public long getSteps_total() {
        return steps_total;
    }

    public void setSteps_total(long steps_total) {
        this.steps_total = steps_total;
    }

    public ClubBean getClub() {
        return club;
    }

    public void setClub(ClubBean club) {
        this.club = club;
    }
}
