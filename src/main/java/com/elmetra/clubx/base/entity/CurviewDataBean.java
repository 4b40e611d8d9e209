/*
 * Mutable pair of long plot values; the two-argument constructor sets both, while the no-arg one
 * leaves both at zero.
 */
package com.elmetra.clubx.base.entity;

public class CurviewDataBean {
    public CurviewDataBean(long xPlotValue, long yPlotValue) {
        this.xPlotValue = xPlotValue;
        this.yPlotValue = yPlotValue;
    }

    public CurviewDataBean() {
    }

    public long xPlotValue;
    public long yPlotValue;
}
