/*
 * View contract for a PK list. Offset and page size are the paging inputs, and refreshView and
 * updateLoadMoreEnable report results. Voting inputs come from getVotePKId and getVoteUserId, and
 * voteComplete reports a PKBean with the voted user id.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.PKBean;

import java.util.List;

/**
 * title :  pk列表界面View
 * package : com.elmetra.clubx.presenter.iview
 * description :
 */

public interface IPKListView {

    void refreshView(List<PKBean> pkList);

    void updateLoadMoreEnable(boolean canLoadMore);

    int getOffset();

    int getPageSize();

    PKBean getPKBean();

    int getVotePKId();

    String getVoteUserId();

    void voteComplete(PKBean pkBean, String votedUser);

}
