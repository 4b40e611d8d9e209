/*
 * Wraps one MemberBean passed to the constructor. The field is public and not final, so receivers
 * read it directly and any holder can replace it.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.entity.MemberBean;

/**
 * title :  更改人员信息后，eventBus通知人员信息页面更新
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class GroupManagerMemberChanged {

    public MemberBean memberBean;

    public GroupManagerMemberChanged(MemberBean memberBean) {
        this.memberBean = memberBean;
    }
}
