/*
 * Person ranking response: the period, its value, the current user's entry and the ranked list.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.RankPerson;

import java.util.List;

public class RankPersonRep {
    public String period;
    public String period_value;
    public RankPerson current ;
    public List<RankPerson> persons;

}
