package com.elmetra.clubx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.elmetra.clubx.R;

/**
 * Warns in the department picker that the chosen departments have fewer members than the team
 * race asks for. "继续" closes the dialog and runs the caller's listener; "重新选择" only closes it.
 */
public class VRDeptSelectorDialog extends Dialog implements View.OnClickListener {
    private View.OnClickListener onConfirm;

    public VRDeptSelectorDialog(Context context, View.OnClickListener onConfirm) {
        super(context, R.style.Alert_Dialog);
        this.onConfirm = onConfirm;
        setContentView(R.layout.dialog_vr_dept_selector);
        findViewById(R.id.confirm_tv).setOnClickListener(this);
        findViewById(R.id.cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.confirm_tv && onConfirm != null) {
            onConfirm.onClick(v);
        }
    }
}
