/*
 * Carries an Avatar image and a next_url string, each reached through a plain getter and setter
 * pair.
 */
package com.elmetra.clubx.model.bean;

public class Advertisement {

    private Avatar image;//广告来的图片

    private String next_url;

    public Avatar getImage() {
        return image;
    }

    public void setImage(Avatar image) {
        this.image = image;
    }

    public String getNext_url() {
        return next_url;
    }

    public void setNext_url(String next_url) {
        this.next_url = next_url;
    }

}
