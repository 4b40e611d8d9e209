/*
 * Carries one sync result from the band, tagged with an int type and holding up to four payloads,
 * one per type slot. Only the constructor sets the type; the payload slots start as null and are
 * filled afterwards through setters.
 */
package com.elmetra.clubx.wristband.event;

import com.elmetra.clubx.base.entity.BLEDeviceInfoBean;
import com.elmetra.clubx.base.entity.BLEHeartDataBean;
import com.elmetra.clubx.base.entity.BLERunDataBean;
import com.elmetra.clubx.wristband.BleSummaryData;

import java.util.List;

/**
 * 蓝牙数据的 同步 回调
 */

public class BleSyncRepEvent {
    /**
     * No getter exposes this; it appears only in toString.
     */
    private int type;
    private List<BleSummaryData> type0Data;
    /**
     * Like type2Data, this can be set but has no getter here, so only toString shows it.
     */
    private List<BLERunDataBean> type1Data;
    private BLEHeartDataBean type2Data;
    private BLEDeviceInfoBean type3Data;

    public BleSyncRepEvent(int type) {
        this.type = type;
    }

    public List<BleSummaryData> getType0Data() {
        return type0Data;
    }

    public void setType0Data(List<BleSummaryData> type0Data) {
        this.type0Data = type0Data;
    }

    public void setType1Data(List<BLERunDataBean> type1Data) {
        this.type1Data = type1Data;
    }

    public void setType2Data(BLEHeartDataBean type2Data) {
        this.type2Data = type2Data;
    }

    public BLEDeviceInfoBean getType3Data() {
        return type3Data;
    }

    public void setType3Data(BLEDeviceInfoBean type3Data) {
        this.type3Data = type3Data;
    }

    @Override
    public String toString() {
        return "BleSyncRepEvent{" +
                "type=" + type +
                ", type0Data=" + type0Data +
                ", type1Data=" + type1Data +
                ", type2Data=" + type2Data +
                ", type3Data=" + type3Data +
                '}';
    }
}
