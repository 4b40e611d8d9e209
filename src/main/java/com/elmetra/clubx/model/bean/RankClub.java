/*
 * Holds one club's entry in a step ranking: the club itself, its rank and participant count, and
 * its step and distance totals and averages, all as longs. RankItemBean.fromRankClub and
 * RankHeaderBean.fromRankClub read it to build the list rows and the header of a club ranking.
 */
package com.elmetra.clubx.model.bean;

public class RankClub {
    private ClubBean club;
    private long distance_avg;
    private long distance_total;
    private long person_count;// 参与人数
    private long rank;//排名
    private long step_avg;// 人均
    /**
     * fromRankClub copies this into the row's steps and the step_avg field into steps_per, so the
     * two must stay distinct.
     */
    private long steps_total;// 俱乐部总步数

    public ClubBean getClub() {
        return club;
    }

    public void setClub(ClubBean club) {
        this.club = club;
    }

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

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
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
}
