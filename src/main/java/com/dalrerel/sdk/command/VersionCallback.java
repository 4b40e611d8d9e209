package com.dalrerel.sdk.command;

import com.dalrerel.sdk.ResultCallback;

public interface VersionCallback extends ResultCallback {
    /**
     * @param version "major.minor", or null when the band's answer was too short
     */
    void onReadVersion(String version);
}
