/*
 * View contract that supplies a user id string and receives a callback through
 * notAllowdPrivateChat.
 */
package com.elmetra.clubx.presenter.iview;

public interface IChatView extends IBaseView{

    String getChatUserId();

    void notAllowdPrivateChat();
}
