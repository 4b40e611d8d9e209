/*
 * Shows the screen for a Bluetooth search that found nothing, with a retry button and two tappable
 * hints that open system settings. The retry button checks the device's Bluetooth adapter first.
 * With no adapter, or with the adapter turned off, it shows an alert instead. Only with Bluetooth
 * on does it call the owner's AgainCallBackListener. The owner must register that listener through
 * the setter, and while it is null the retry button does nothing. Each hint text is a spannable
 * string whose bracketed part is a clickable span that launches the Bluetooth or location settings
 * screen.
 */
package com.elmetra.clubx.biz.clubble.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;

public class BLESearchingNoDataFragment extends Fragment{

    /**
     * Retry target supplied by the hosting code; it is read when the button is clicked, not when
     * the view is built, so it can be set after onViewCreated.
     */
    private AgainCallBackListener mAgainCallBackListenerl;

    /**
     * Empty public constructor, which the framework needs to recreate the fragment; the listener
     * is not carried across recreation and must be set again.
     */
    public BLESearchingNoDataFragment(){}

    public void setAgainCallBackListenerl(AgainCallBackListener againCallBackListenerl) {
        this.mAgainCallBackListenerl = againCallBackListenerl;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_searching_no_data, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.search_again_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A null listener makes the whole click a no-op, including the Bluetooth checks.
                if(mAgainCallBackListenerl != null){
                    BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
                    // getDefaultAdapter returns null on hardware without Bluetooth, so that case
                    // gets its own alert and no retry.
                    if(blueAdapter == null){
                        new DialogUtil(getContext()).createAlertDialog(getString(R.string.ble_none_dialog)).show();
                    }else if(!blueAdapter.isEnabled()){
                        // Bluetooth is present but off: the listener passed to this alert opens
                        // the system Bluetooth settings, and no retry is started.
                        new DialogUtil(getContext()).createAlertDialog(getString(R.string.ble_connect_dialog), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivity(intent); // 打开系统设置中蓝牙设置界面
                            }
                        });
                    }else {
                        // Only reached with Bluetooth enabled, so the owner's search can assume
                        // the radio is on.
                        mAgainCallBackListenerl.onSearchAgain();
                    }
                }
            }
        });

        TextView bleTv =(TextView)view.findViewById(R.id.ble_btn);
        TextView gpsTv =(TextView)view.findViewById(R.id.gps_btn);

        //字符串设置
        SpannableString spannableStringBle = new SpannableString("请确认手机蓝牙已开启(去设置)");
        SpannableString spannableStringGps = new SpannableString("请确认手机GPS功能已开启(去设置)");
        // Opens the Bluetooth settings screen when the bracketed part of the first hint is tapped.
        ClickableSpan clickableSpanBle = new ClickableSpan(){
            @Override
            public void onClick(View textView) {
                Intent intentOpenBluetoothSettings = new Intent();
                intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                startActivity(intentOpenBluetoothSettings);
            }
        };
        // Opens the location source settings, where GPS is switched on.
        ClickableSpan clickableSpanGPS = new ClickableSpan(){
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        };
        // Offsets are character indices into the fixed strings: 11 to 14 in the Bluetooth hint and
        // 14 to 17 in the GPS hint each cover the three characters inside the parentheses, so
        // editing either text means recounting them.
        spannableStringBle.setSpan(clickableSpanBle,11,14,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringGps.setSpan(clickableSpanGPS,14,17,SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

        bleTv.setText(spannableStringBle);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        bleTv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colored background a tapped span otherwise gets.
        bleTv.setHighlightColor(Color.TRANSPARENT);

        gpsTv.setText(spannableStringGps);
        gpsTv.setMovementMethod(LinkMovementMethod.getInstance());
        gpsTv.setHighlightColor(Color.TRANSPARENT);
    }

    public interface AgainCallBackListener {
        void onSearchAgain();
    }
}
