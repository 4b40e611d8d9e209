/*
 * Hosts a RuleView anchored bottom-centre with a pointer image centred over it, on a white
 * background. setNumber builds both views and must run before setDefault or any touch, since both
 * go through mRuleView. Every touch in the group is forwarded straight to the ruler.
 */
package com.elmetra.clubx.widget.ruleview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.util.CUtil;

public class RuleViewGroup extends RelativeLayout {

    public RuleViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void setNumber(int minNum, int maxNum, RuleCallback ruleCallback) {
        addRuleView(minNum, maxNum, ruleCallback);
        // The pointer is added after the ruler so that it is drawn above it.
        addPointer();
    }

    public void setDefault(int defaultVal){
        mRuleView.setDefault(defaultVal);
    }

    private RuleView mRuleView;
    private void addRuleView(int minNum, int maxNum, RuleCallback ruleCallback) {
        mRuleView = new RuleView(getContext(), minNum, maxNum, ruleCallback);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(mRuleView, lp);
    }

    private void addPointer() {
        ImageView view = new ImageView(getContext());
        view.setImageResource(R.drawable.ic_rule_point);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // Pointer height is 200 dp less 50 px, set against the ruler's fixed 200 dp height, with
        // 30 dp and 25 dp vertical margins.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, CUtil.dip2px(getContext(), 200) - 50);
        lp.setMargins(0, CUtil.dip2px(getContext(), 30), 0, CUtil.dip2px(getContext(), 25));
        lp.addRule(CENTER_HORIZONTAL);
        addView(view, lp);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This bypasses normal child dispatch, so the pointer never receives touches and drags
        // anywhere in the group move the ruler.
        return mRuleView.dispatchTouchEvent(ev);
    }

    /**
     * Receives each newly selected value as the ruler moves.
     */
    public interface RuleCallback {
        void currentValue(int selected);
    }
}
