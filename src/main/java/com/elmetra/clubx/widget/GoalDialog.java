/*
 * Builds a dialog that slides in from the bottom, with a wheel offering goals from 1000 to 100000
 * in steps of 1000 and the caller's default preselected. Confirm parses the chosen entry back to
 * an int, hands it to the listener and closes the dialog; cancel only closes it.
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

public class GoalDialog {

    public Dialog createGoalSelectorDialog(Context mContext, final int defaultVlue,
                                           final DialogUtil.GoalItemSelectedListener goalItemSelectedListener) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_goal_selector, null);
        final Dialog dialog = new DialogUtil(mContext).createBottonOutDialog(view);
        List<String> items = new ArrayList<>();
        int dis = 1000;
        int default_position = 0;
        // i runs from 1 to 100, so position i - 1 holds i * 1000: a default of 5000 selects
        // position 4, while a default off this grid, such as 5500, leaves position 0 (1000).
        for (int i = 1; i < 101; i++) {
            int value = i * dis;
            items.add(value + "");
            if (value == defaultVlue) {
                default_position = i - 1;
            }
        }
        final WheelView wheelView = (WheelView) view.findViewById(R.id.goal_wheel);
        wheelView.setItems(items);
        wheelView.setSeletion(default_position);
        view.findViewById(R.id.goal_confirm)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every entry was built from a plain int, so parsing the selected text
                        // gives back exactly the number shown.
                        goalItemSelectedListener.onGoalSelected(Integer.parseInt(wheelView.getSeletedItem()));

                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.goal_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        return dialog;
    }

}
