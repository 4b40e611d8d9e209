/*
 * Pairs a list of RankClub entries with one separate RankClub named current.
 */
package com.elmetra.clubx.base.entity;

import java.util.List;

/**
 * Description: 跑团排行返回用实体类
 */

public class RankClubList {
    public List<RankClub> clubs;
    public RankClub current;

}
