/*
 * Lists twelve wristband operations, each carrying a fixed integer code from 2 to 13. toString
 * switches on that code to return the constant's own uppercase name.
 */
package com.elmetra.clubx.wristband.bong;

import android.annotation.TargetApi;

@TargetApi(18)
public enum BongOperation
{
    SIT_ALERT(2), ALARM_CLOCK(3), DO_NOT_DISTURB(4), SET_PLATE(5), SYNC(6), CLEAR_DATABASE(7), CLEAR_DEVICE(8), SCREEN_CONTENT(9), MESSAGE_NOTIFY(10), SYNC_SUMMARY(11), READ_BATTERY(12), SYNC_BONG_TIME(13);

    /**
     * Set only by the constructor. The codes are distinct across constants, so the switch in
     * toString can tell every constant apart.
     */
    private int code;

    private BongOperation(int code)
    {
        this.code = code;
    }

    public String toString()
    {
        switch (this.code)
        {
            case 2:
                return "SIT_ALERT";
            case 3:
                return "ALARM_CLOCK";
            case 4:
                return "DO_NOT_DISTURB";
            case 5:
                return "SET_PLATE";
            case 6:
                return "SYNC";
            case 7:
                return "CLEAR_DATABASE";
            case 8:
                return "CLEAR_DEVICE";
            case 9:
                return "SCREEN_CONTENT";
            case 10:
                return "MESSAGE_NOTIFY";
            case 11:
                return "SYNC_SUMMARY";
            case 12:
                return "READ_BATTERY";
            case 13:
                return "SYNC_BONG_TIME";
        }
        // No declared constant reaches this line, since codes 2 to 13 all have a case. A constant
        // added without a matching case would print as an empty string.
        return "";
    }
}
