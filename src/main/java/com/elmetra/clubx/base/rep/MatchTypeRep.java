package com.elmetra.clubx.base.rep;

import java.util.List;

/**
 * Match kinds a club can create; types stays null if the response omits it.
 */
public class MatchTypeRep {
    private List<MatchType> types;

    public List<MatchType> getTypes() {
        return types;
    }
}
