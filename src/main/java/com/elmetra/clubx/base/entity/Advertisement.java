package com.elmetra.clubx.base.entity;

/**
 * Ad entry: an Avatar image, the click-through next_url and the validity window start_time /
 * end_time (RFC3339 strings); any of them may be null.
 */
public class Advertisement {

    private Avatar image;//广告来的图片

    private String next_url;

    private String start_time;

    private String end_time;

    public Avatar getImage() {
        return image;
    }

    public String getNext_url() {
        return next_url;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }
}
