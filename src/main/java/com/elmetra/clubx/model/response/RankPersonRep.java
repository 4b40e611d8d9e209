/*
 * Person leaderboard response: a current entry, the page of persons, and the period and
 * period_value it covers.
 */
package com.elmetra.clubx.model.response;

import com.elmetra.clubx.model.bean.RankPerson;

import java.util.List;

public class RankPersonRep {

    public RankPerson current;
    public List<RankPerson> persons;
    public String period;
    public String period_value;
}
