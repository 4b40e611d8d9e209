/*
 * Declares one callback, onCardRefreshed, which takes no arguments and returns nothing.
 */
package com.elmetra.clubx.fragment.home.rank;

public interface OnCardRefreshListener {
    void onCardRefreshed();
}
