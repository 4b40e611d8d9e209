package com.elmetra.clubx.base.rep;

/**
 * Latest band firmware: version as "x.y.z" and the url to fetch it from.
 */
public class DeviceLastVersion {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
