/*
 * Holds a card's title and image value, with img starting as "0", and a public border flag set by
 * the constructor.
 */
package com.elmetra.clubx.biz.rank;

import java.io.Serializable;

public class CardModel implements Serializable {
    private String title;
    private String img = "0";

    public boolean isBorder = false;

    public CardModel(boolean isBorder){
        this.isBorder = isBorder;
    };

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
