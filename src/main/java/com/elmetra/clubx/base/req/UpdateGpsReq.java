/*
 * Holds one String, locus_url, behind a getter and setter; it is null until set.
 */
package com.elmetra.clubx.base.req;

public class UpdateGpsReq {
    private String locus_url;

    public String getLocus_url() {
        return locus_url;
    }

    public void setLocus_url(String locus_url) {
        this.locus_url = locus_url;
    }
}
