package com.elmetra.clubx.base.rep;

/**
 * App update offer: the update dialog shows when version_code is above the app's own version.
 */
public class Upgrade {
    private int version_code;
    private String changelog;
    private String url;
    private boolean force_update;

    public int getVersion_code() {
        return version_code;
    }

    public String getChangelog() {
        return changelog;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce_update() {
        return force_update;
    }
}
