/*
 * Holds an archive flag and a game id behind plain accessors; they default to false and 0, and
 * nothing here checks the game id.
 */
package com.elmetra.clubx.base.req;

public class VRArchiveReq {

    /**
     * game_id : 1
     * archive : false
     */

    private boolean archive;
    private int game_id;

    public boolean isArchive() {
        return this.archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public int getGame_id() {
        return this.game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }
}
