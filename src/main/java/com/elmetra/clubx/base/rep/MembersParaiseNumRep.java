/*
 * Member ranking response: the queried period and its value, the current user's entry and the
 * ranked member list. All fields are private behind getters and setters.
 */
package com.elmetra.clubx.base.rep;

import java.util.List;

public class MembersParaiseNumRep {

    private String period;  /*查询的周期*/

    /**
     * Kept as the raw string; this class applies no formatting or validation.
     */
    private String period_value; /*周期对应的值，格式请参考str_mktime*/

    private MemberParaiseNum current; /*current是当前用户信息*/

    /**
     * The setter stores the given list reference as is, and the getter returns that same
     * reference.
     */
    private List<MemberParaiseNum> ranked_members; /*ranked_members是排名列表信息*/

    public MemberParaiseNum getCurrent() {
        return current;
    }

    public void setCurrent(MemberParaiseNum current) {
        this.current = current;
    }

    public List<MemberParaiseNum> getRanked_members() {
        return ranked_members;
    }

    public void setRanked_members(List<MemberParaiseNum> ranked_members) {
        this.ranked_members = ranked_members;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getPeriod_value() {
        return period_value;
    }

    public void setPeriod_value(String period_value) {
        this.period_value = period_value;
    }
}
