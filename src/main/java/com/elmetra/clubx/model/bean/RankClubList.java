/*
 * Pairs a list of ranked clubs with one separate RankClub held in current.
 */
package com.elmetra.clubx.model.bean;

import java.util.List;

public class RankClubList {
    public List<RankClub> clubs;
    public RankClub current;
}
