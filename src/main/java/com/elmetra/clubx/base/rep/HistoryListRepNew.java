/*
 * Response wrapper for a list of history entries in the public routes field.
 */
package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.HistoryList;

import java.util.List;

public class HistoryListRepNew {
    public List<HistoryList> routes;
}
