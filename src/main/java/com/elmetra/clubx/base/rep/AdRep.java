package com.elmetra.clubx.base.rep;

import com.elmetra.clubx.base.entity.Advertisement;

import java.util.List;

/**
 * Ad list response (GET advertisements); advertisements stays null if the response omits it.
 */
public class AdRep {
    private List<Advertisement> advertisements;

    public List<Advertisement> getAdvertisements() {
        return advertisements;
    }
}
