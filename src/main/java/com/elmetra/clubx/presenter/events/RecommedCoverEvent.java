/*
 * Wraps one Avatar passed to the constructor and returns that same reference from
 * getRecommendCover. The field is private and has no setter, so it cannot be replaced after
 * construction.
 */
package com.elmetra.clubx.presenter.events;

import com.elmetra.clubx.base.entity.Avatar;

/**
 * title : 推荐封面eventBus
 * package : com.elmetra.clubx.presenter.events
 * description :
 */

public class RecommedCoverEvent {

    private Avatar recommendCover;

    public RecommedCoverEvent(Avatar recommendCover){
        this.recommendCover = recommendCover;
    }

    public Avatar getRecommendCover() {
        return recommendCover;
    }
}
