/*
 * Mutable holder for one int match id, 0 until setMatchId is called.
 */
package com.elmetra.clubx.presenter.events;

public class MatchDeleteEvent {

    int matchId;

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }
}
