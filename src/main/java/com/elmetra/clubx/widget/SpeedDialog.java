/*
 * Bottom-anchored dialog for picking a pace from two wheels: minutes 1–30 and seconds 0–59.
 * Confirm builds a display string and a total in seconds from the selected items, posts both as a
 * SpeedTimeEvent on CEventBus, then dismisses. The static helpers convert between that "m'ss''"
 * string form and seconds.
 */
package com.elmetra.clubx.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elmetra.clubx.R;
import com.elmetra.clubx.im.util.CommonUtil;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.SpeedTimeEvent;
import com.elmetra.clubx.uicore.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SpeedDialog extends Dialog  implements  View.OnClickListener{

    private WheelView minutewv;
    private WheelView secondwv;
    private List<String> minuteList;
    private List<String> secondList;

    public SpeedDialog(Context context) {
        super(context, R.style.club_base_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.speed_layout, null);

        view.findViewById(R.id.cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.confirm_tv).setOnClickListener(this);
        minutewv = (WheelView)view.findViewById(R.id.minute_wheelview);
        secondwv = (WheelView)view.findViewById(R.id.second_wheelview);

        minuteList = new ArrayList<>();
        secondList = new ArrayList<>();
        // Minute items start at 1, so wheel index i means i + 1 minutes; setSelection and onClick
        // both depend on this offset.
        for (int i = 1;i < 31; i++){
            minuteList.add(i+ "'");
        }
        for (int i = 0;i < 60; i++){
            secondList.add(i + "''");
        }
        minutewv.setItems(minuteList);
        secondwv.setItems(secondList);

        setContentView(view);
        Window window = getWindow();
        // Full screen width, wrapped height, bottom-left with zero offsets, so the dialog spans
        // the bottom edge.
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        window.setWindowAnimations(R.style.slide_dialog);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CommonUtil.getScreenWidth(context);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);

    }

    public void setSelection(String speedTime){
        // Splitting "5'30''" on the apostrophe gives ["5", "30"] because trailing empty strings
        // are dropped, and minute 5 selects index 4. Input must have this shape with a minute from
        // 1 to 30.
        String[] temps = speedTime.split("'");
        int  minute = Integer.parseInt(temps[0]);
        int  second = Integer.parseInt(temps[1]);
        minutewv.setSeletion(minute-1);
        secondwv.setSeletion(second);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_tv){
            dismiss();

        }else if (v.getId() == R.id.confirm_tv){
            int index1 = minutewv.getSeletedIndex();
            int index2 = secondwv.getSeletedIndex();

            // For index1 = 4 and index2 = 30 this gives "5'" + "30''" = "5'30''" and (4 + 1) * 60
            // + 30 = 330 seconds.
            String speedStr = minutewv.getSeletedItem() + secondwv.getSeletedItem();
            int second = (index1 + 1) * 60 + index2;
            SpeedTimeEvent event = new SpeedTimeEvent();
            event.setString(speedStr);
            event.setSecond(second);

            CEventBus.getDefault().post(event);
            dismiss();

        }

    }



    /**
     * Null or empty input yields 0; "5'30''" yields 330.
     */
    public static int getSecond(String speedTimestr){
       int second = 0;
        if (!TextUtils.isEmpty(speedTimestr)) {
            String[] temps = speedTimestr.split("'");
            int  minute = Integer.parseInt(temps[0]);
            int  second2 = Integer.parseInt(temps[1]);
            second = (minute)*60 +second2;
        }
        return second;
    }

    /**
     * Seconds are not zero-padded and minutes are not capped: 65 gives "1'5''" and 1830 gives
     * "30'30''".
     */
    public static String getSpeedTimeStr(int second){
        int minute = second/60;
        int second2 = second - minute * 60;
        String str = minute + "'" + second2 +"''";
        return  str;
    }


}
