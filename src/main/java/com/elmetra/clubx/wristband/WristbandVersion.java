/*
 * Maps the numeric band version to a constant. Each constant can return the matching device
 * utility and the model string that goes with it.
 */
package com.elmetra.clubx.wristband;

import android.annotation.TargetApi;
import android.app.Application;
import android.os.Build;

import com.elmetra.clubx.wristband.bong.BongUtil;
import com.elmetra.clubx.wristband.jianyun.JianyunUtil;

/**
 * 手环类型
 *
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public enum WristbandVersion {
    EMPTY(0),
    THIRD(3),
    FORTH(4);

    private int version;

    WristbandVersion(int version) {
        this.version = version;
    }

    public int value() {
        return version;
    }

    /**
     * Only 3 and 4 are recognised; any other number becomes EMPTY.
     */
    public static WristbandVersion valueOf(int version) {
        switch (version) {
            case 3:
                return THIRD;
            case 4:
                return FORTH;
            default:
                return EMPTY;
        }
    }

    /**
     * EMPTY falls to the default branch and gets the same Jianyun utility as THIRD.
     */
    public IWristbandUtil fetchUtil(Application application) {
        switch (this) {
            case THIRD:
                return JianyunUtil.getInstance(application);
            case FORTH:
                return BongUtil.getInstance(application);
            default:
                return JianyunUtil.getInstance(application);
        }
    }


    /**
     * Each of the three constants has its own case, so the default branch is not reached. EMPTY
     * gives an empty model.
     */
    public String getModel() {

        switch (this) {
            case THIRD:
                return "3";
            case FORTH:
                return "3s";
            case EMPTY:
                return "";
            default:
                return "3";
        }
    }
}
