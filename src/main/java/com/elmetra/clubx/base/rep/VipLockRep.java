package com.elmetra.clubx.base.rep;

/**
 * VIP-lock notice shown when a feature needs a VIP club: title, text and a link to details.
 */
public class VipLockRep {
    private String title;
    private String content;
    private String detail_url;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDetail_url() {
        return detail_url;
    }
}
