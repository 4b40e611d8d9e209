package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;

/**
 * Praise ranking row. memberBean is not sent by the server: the presenter fills it locally from
 * the members info.
 */
public class MemberParaiseNum {
    private int rank;
    private int praise_num;
    private User user;
    private MemberBean memberBean;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(int praise_num) {
        this.praise_num = praise_num;
    }

    public User getUser() {
        return user;
    }

    public MemberBean getMemberBean() {
        return memberBean;
    }

    public void setMemberBean(MemberBean memberBean) {
        this.memberBean = memberBean;
    }
}
