/*
 * Wraps one Match passed to its only constructor and keeps that reference, as given, in a private
 * field.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.entity.Match;

/**
 * title : 创建比赛事件，成功之后回调
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class CreateMatchEvent {

    private Match mMatch;

    public CreateMatchEvent(Match match){
        this.mMatch = match;
    }
}
