/*
 * Builds a centred vertical cell in code: a bottom-aligned row holding a large value and a small
 * unit, with a title below. Title and unit can come from the typeItemTitle and typeItemUnit layout
 * attributes. Value and unit can be changed later with setData and setUnit, while the title keeps
 * what the layout set.
 */
package com.elmetra.clubx.widget.HistorySports;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;

/**
 * 运动详情里的一格: 上面是数值和单位, 下面是名称 (布局属性 app:typeItemTitle)
 */
public class TypeItemView extends LinearLayout {

    private TextView dataTv;
    private TextView unitTv;
    private TextView titleTv;

    public TypeItemView(Context context) {
        // With null attributes, the title and unit start empty.
        this(context, null);
    }

    public TypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LinearLayout valueLayout = new LinearLayout(context);
        valueLayout.setOrientation(HORIZONTAL);
        // Bottom gravity lines up the 20 sp value and the 12 sp unit along their bottoms.
        valueLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dataTv = new TextView(context);
        dataTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        dataTv.setTextColor(getResources().getColor(R.color.club_base_text_color333));
        // "--" marks a value that has not been set yet.
        dataTv.setText("--");
        unitTv = new TextView(context);
        unitTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        unitTv.setTextColor(getResources().getColor(R.color.club_base_text_color666));
        valueLayout.addView(dataTv);
        valueLayout.addView(unitTv);
        addView(valueLayout);

        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titleTv.setTextColor(getResources().getColor(R.color.club_base_text_color999));
        addView(titleTv);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TypeItemView);
            titleTv.setText(a.getString(R.styleable.TypeItemView_typeItemTitle));
            unitTv.setText(a.getString(R.styleable.TypeItemView_typeItemUnit));
            // The TypedArray must not be read after recycle.
            a.recycle();
        }
    }

    public void setData(String data) {
        dataTv.setText(data);
    }

    public void setUnit(String unit) {
        unitTv.setText(unit);
    }
}
