/*
 * LitePal-stored row pairing a step value with a time, both strings.
 */
package com.elmetra.clubx.pedometer;

import org.litepal.crud.DataSupport;

public class LogBean extends DataSupport {
    public String step;
    public String time;
}
