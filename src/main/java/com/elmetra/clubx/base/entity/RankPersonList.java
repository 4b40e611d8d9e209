/*
 * Pairs a list of RankPerson entries with one RankCurrent named current.
 */
package com.elmetra.clubx.base.entity;

import java.util.List;

public class RankPersonList {
    public List<RankPerson> persons;
    public RankCurrent current;
}
