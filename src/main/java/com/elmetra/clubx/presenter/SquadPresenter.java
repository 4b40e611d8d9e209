/*
 * Builds two team request beans named from consecutive letters and passes them to the view's list;
 * the server is not contacted.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.req.CreateMatchTeamReq;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.iview.ISquadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 球队管理
 */
public class SquadPresenter extends BasePresenter {
    private ISquadView mView;

    /**
     * 构造方法
     *
     * @param view 需要实现的接口回调
     */
    public SquadPresenter(ISquadView view) {
        mView = view;
    }

    /**
     * 生成球队
     */
    public void generateTeams() {
        ClubCache.init().getCurrentClub().getPerson_count();
        int groupSize = 2;
        List<CreateMatchTeamReq> beans = new ArrayList<>();
        // Code 65 is 'A' in Java's char encoding, so the loop yields 'A' then 'B', giving the
        // names "A队" and "B队".
        int indexName = 65;
        for (int i = 0; i < groupSize; i++) {
            char groupName = (char) (indexName + i);
            CreateMatchTeamReq bean = new CreateMatchTeamReq();
            bean.setName(groupName + "队");
            beans.add(bean);
        }
        mView.updateList(beans);
    }
}
