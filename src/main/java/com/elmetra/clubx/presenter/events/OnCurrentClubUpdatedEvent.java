/*
 * Wraps a ClubBean in a public field. The no-argument constructor is private, so outside callers
 * must go through the constructor that takes the bean.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.entity.ClubBean;

/**
 * 当前俱乐部信息被更新时发出
 */

public class OnCurrentClubUpdatedEvent {
    public ClubBean mClubBean;
    public OnCurrentClubUpdatedEvent(ClubBean clubBean){
        this.mClubBean = clubBean;
    }

    private OnCurrentClubUpdatedEvent(){

    }
}
