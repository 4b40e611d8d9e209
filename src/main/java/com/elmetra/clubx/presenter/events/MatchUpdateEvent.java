/*
 * Wraps one Match passed to the constructor and hands the same reference back through getMatch. No
 * copy is made, so changes to that Match show through the event.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.entity.Match;

/**
 * title : 比赛信息更改 eventBus事件
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class MatchUpdateEvent {

    private Match mMatch;

    public MatchUpdateEvent(Match match) {
        this.mMatch = match;
    }

    public Match getMatch() {
        return mMatch;
    }
}
