package com.dalrerel.sdk.command;

import com.dalrerel.sdk.ResultCallback;

public interface BatteryCallback extends ResultCallback {
    /**
     * @param battery percent, 0 when the band's answer was too short
     */
    void onReadBatter(int battery);
}
