/*
 * A banner item that carries either an advertisement or a match. Its type is fixed at construction
 * and has no setter, and it tells a reader which of ad or match to use.
 */
package com.elmetra.clubx.base.entity;

public class GPSBannerBean {
    public GPSBannerBean(int type) {
        this.type = type;
    }

    /**
     * 0 赛事
     * 1 广告
     */
    private int type;
    /**
     * Both ad and match start null until a setter fills one of them.
     */
    private Advertisement ad;
    private Match match;

    public int getType() {
        return type;
    }

    public void setAd(Advertisement ad) {
        this.ad = ad;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public Advertisement getAd() {
        return ad;
    }

    public Match getMatch() {
        return match;
    }
}
