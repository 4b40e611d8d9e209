/*
 * View contract for one PK. The view supplies the PK id, a PKBean, a praise id and an accept flag.
 * The caller answers through update, vote-state, pkUpHot and loaded-bean callbacks.
 */
package com.elmetra.clubx.presenter.iview;

import com.elmetra.clubx.base.entity.PKBean;

public interface IPKView {

    /**
     * 更新页面
     */
    void updateView();

    /**
     * 更新当前的PK状态
     */
    void updateState(int state);

    int getPKId();

    PKBean getPKBean();

    /**
     * 显示加载对话框
     */
    void showLoadingDialog();

    /**
     * 关闭加载对话框
     */
    void closeLoadingDialog();

    String getPraiseId();

    boolean isAccept();

    /**
     * Receives a user id string identifying whose vote state to refresh.
     */
    void refreshVoteState(String userId);

    void pkUpHot();

    void onLoadedPkBean(PKBean pkBean);
}
