/*
 * Builds a bottom-sliding dialog holding a wheel of 24 hour labels, from "00:00" to "23:00", with
 * the default hour preselected. Confirm passes the chosen hour to the listener as an int and
 * closes the dialog; cancel just closes it. The caller must show the returned dialog.
 */
package com.elmetra.clubx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.uicore.widget.WheelView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小时选择的弹窗
 *
 */
public class HourDialog {

    /**
     * 创建小时选择的弹窗
     *
     * @param mContext      上下文环境
     * @return
     */
    public Dialog createDialog(Context mContext, int defaultVlue, final HourItemSelectedListener listener) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_goal_selector, null);
        final Dialog dialog = (new DialogUtil(mContext)).createBottonOutDialog(view);
        List<String> items = new ArrayList<>();


        // i runs from 1 to 24 while value runs from 0 to 23, so each label's index equals its
        // hour. Example: a default of 7 selects "07:00" at index 7. A default outside 0 to 23
        // leaves index 0.
        int value = 0;
        int targetIndex = 0;
        for(int i =1 ; i<25 ; i++){
            items.add(String.format("%02d",value)+":00");
            if(value==defaultVlue){
                targetIndex =i-1;
            }
            value++;
        }

        final WheelView wheelView = (WheelView) view.findViewById(R.id.goal_wheel);

        wheelView.setItems(items);
        wheelView.setSeletion(targetIndex);

        view.findViewById(R.id.goal_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hour is the part before the colon, so "07:00" gives 7. The listener is
                // called before the dismiss.
                String hms = wheelView.getSeletedItem();
                String[] s = hms.split(":");
                listener.onHourSelected(Integer.parseInt(s[0]));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.goal_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * Receives the chosen hour, from 0 to 23.
     */
    public interface HourItemSelectedListener {
        void onHourSelected(int hour);
    }


}
