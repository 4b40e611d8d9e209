/*
 * Draws a two-part toggle between steps (type 0) and meters (type 1) and reports the user's pick.
 * A tap stores the new type, restyles both halves through update with clicks enabled, and then
 * passes the type to the callback if one is set. Callers can also call update directly to show a
 * type and to lock or unlock the toggle.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;

public class DataUserTypeView extends LinearLayout implements View.OnClickListener {

    private ClickCallback callback;
    private TextView stepTv;
    private TextView meterTv;

    private int dataUseType;

    public DataUserTypeView(Context context) {
        super(context);
        init(context);
    }

    public DataUserTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.data_use_type_layout, this);
        stepTv = (TextView) findViewById(R.id.step_tv);
        meterTv = (TextView) findViewById(R.id.meter_tv);
        stepTv.setOnClickListener(this);
        meterTv.setOnClickListener(this);
    }

    public interface ClickCallback {
        void callback(int type);
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
        if (v == stepTv) {
            dataUseType = 0;
        } else if (v == meterTv) {
            dataUseType = 1;
        }

        // true is passed because a tap only reaches this point while the halves are clickable.
        update(dataUseType, true);
        if (callback != null) {
            callback.callback(dataUseType);
        }
    }


    /**
     * Clickability is set on the container and both halves, so update(type, false) blocks taps.
     * The type is stored even when it is neither 0 nor 1, but then no style changes.
     */
    public void update(int type, boolean isEnabled) {
        setClickable(isEnabled);
        stepTv.setClickable(isEnabled);
        meterTv.setClickable(isEnabled);

        this.dataUseType = type;

        if (type == 0) {
            // The selected half always has white text. With isEnabled false, both halves use the
            // _enable drawables and the other half's text takes the line color; for example,
            // update(0, false) gives a white steps label on the left select enable shape and a
            // line-colored meters label.
            stepTv.setBackgroundResource(isEnabled ? R.drawable.left_data_use_type_select_shape : R.drawable.left_data_use_type_select_enable_shape);
            stepTv.setTextColor(Color.WHITE);
            meterTv.setBackgroundResource(isEnabled ? R.drawable.right_data_use_type_unselect_shape : R.drawable.right_data_use_type_unselect_enable_shape);
            meterTv.setTextColor(isEnabled ? getResources().getColor(R.color.club_base_app_blue_color) : getResources().getColor(R.color.club_base_default_line_color));
        } else if (type == 1) {
            meterTv.setBackgroundResource(isEnabled ? R.drawable.right_data_use_type_select_shape : R.drawable.right_data_use_type_select_enable_shape);
            meterTv.setTextColor(Color.WHITE);

            stepTv.setBackgroundResource(isEnabled ? R.drawable.left_data_use_type_unselect_shape : R.drawable.left_data_use_type_unselect_enable_shape);
            stepTv.setTextColor(isEnabled ? getResources().getColor(R.color.club_base_app_blue_color) : getResources().getColor(R.color.club_base_default_line_color));
        }
    }
}
