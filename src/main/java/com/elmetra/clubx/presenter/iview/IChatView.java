package com.elmetra.clubx.presenter.iview;

public interface IChatView extends IBaseView{

    /**
     * The accessor name is used as it stands. It extends IBaseView for loading and lifecycle
     * support.
     */
    String getUserId_2();

    void notAllowdPrivateChat();
}
