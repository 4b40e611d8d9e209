/*
 * Turns numeric sample series into CurviewDataBean points and hands them to CurveView for drawing.
 * Each setter resets the max and min trackers, builds a fresh point list, records the last x value
 * in maxTime, sets the dash flag and calls invalidate so the view redraws.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.util.AttributeSet;

import com.elmetra.clubx.base.entity.CurviewDataBean;

import java.util.ArrayList;
import java.util.List;

public class MileageCurveView extends CurveView {
    /**
     * realMin starts large, so the first sample becomes the minimum. Both trackers are truncated
     * to whole numbers on each update.
     */
    private float realMax = 0, realMin = 2.1474836E9f;
    private long maxTime;

    public MileageCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * timestamps must have at least as many entries as steps, since index i is read from both
     * lists.
     */
    public void setStepData(List<Double> steps, List<Float> timestamps, boolean isdrawt) {
        if (steps == null || timestamps == null) {
            return;
        }
        int len = steps.size();
        List<CurviewDataBean> mEdata = new ArrayList<CurviewDataBean>();
        realMax = 0;
        realMin = 2.1474836E9f;
        CurviewDataBean data;
        for (int i = 0; i < len; i++) {
            data = new CurviewDataBean();
            // Both axes are scaled by 100 and truncated to long, so 1.234 becomes 123 and anything
            // below a hundredth is lost.
            data.yPlotValue = (long)(steps.get(i)*100);
            if (i < len) {
                data.xPlotValue = (long)(timestamps.get(i)*100);
            }
            mEdata.add(data);
            realMax = (int) (realMax > steps.get(i) ? realMax : steps.get(i));
            realMin = (int) (realMin < steps.get(i) ? realMin : steps.get(i));
        }
        // The guard leaves maxTime unchanged for an empty list.
        if (len > 0)
            maxTime = mEdata.get(len - 1).xPlotValue;
        super.setData(mEdata);
        isdrawdash=isdrawt;
        invalidate();
    }

    /**
     * y is the raw bpm and x is the sample index, so points are evenly spaced. maxTime becomes len
     * - 1.
     */
    public void setHrData(int[] bpms, boolean isdrawt) {
    	isStepData=true;
        if (bpms == null)
            return;
        int len = bpms.length;
        List<CurviewDataBean> mEdata = new ArrayList<CurviewDataBean>();
        realMax = 0;
        realMin = 2.1474836E9f;
        CurviewDataBean data;
        for (int i = 0; i < len; i++) {
            data = new CurviewDataBean();
            data.yPlotValue = bpms[i];
            data.xPlotValue =  i;
            mEdata.add(data);
            realMax = (int) (realMax > bpms[i] ? realMax : bpms[i]);
            realMin = (int) (realMin < bpms[i] ? realMin : bpms[i]);
        }
        maxTime = mEdata.get(len - 1).xPlotValue;
        super.setData(mEdata);
        isdrawdash=isdrawt;
        invalidate();
    }

    /**
     * Same layout as setHrData: y is the raw step count and x is the sample index.
     */
    public void setStepData(long[] steps, boolean isdrawt) {
    	isStepData=true;
        if (steps == null)
            return;
        int len = steps.length;
        List<CurviewDataBean> mEdata = new ArrayList<CurviewDataBean>();
        realMax = 0;
        realMin = 2.1474836E9f;
        CurviewDataBean data;
        for (int i = 0; i < len; i++) {
            data = new CurviewDataBean();
            data.yPlotValue = steps[i];
            data.xPlotValue = i;
            mEdata.add(data);
            realMax = (int) (realMax > steps[i] ? realMax : steps[i]);
            realMin = (int) (realMin < steps[i] ? realMin : steps[i]);
        }
        maxTime = mEdata.get(len - 1).xPlotValue;
        super.setData(mEdata);
        isdrawdash=isdrawt;
        invalidate();
    }
}
