/*
 * Shows one device name in a list row. The name is taken from whichever of three object kinds the
 * item is: a BleDevice from the BLE library, a BluetoothDevice, or a ScanResult. Any other object
 * leaves the name empty.
 */
package com.elmetra.clubx.biz.clubble.adapter.holder;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.util.StringUtil;
import com.dalrerel.ble.scan.BleDevice;

public class BLEDeviceHolder extends BaseViewHolder<Object> {
    private TextView deviceNameTv;

    public BLEDeviceHolder(View itemView) {
        super(itemView);
        deviceNameTv = (TextView) itemView.findViewById(R.id.device_name);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void updateView(Object t) {
        // Returning before setText leaves a recycled row showing its previous device's name.
        if (t ==null)
            return;
        // Stays empty when the object matches none of the branches below.
        String name = "";
        if (t instanceof BleDevice){
            BleDevice bleDevice = (BleDevice) t;
            if (StringUtil.isEmpty(bleDevice.name)){
                // Unnamed devices get the prefix plus the first four characters of the MAC, e.g.
                // "AB:CD:EF:…" gives "Elmetra-AB:C". The MAC must have at least 4 characters.
                name = "Elmetra-"+bleDevice.mac.substring(0, 4);
            } else {
                name = bleDevice.name;
            }
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N){
            if (t instanceof BluetoothDevice){
                BluetoothDevice device = (BluetoothDevice) t;
                // Falls back to the hardware address when the device has no name.
                if (StringUtil.isEmpty(device.getName()))
                    name  = device.getAddress();
                else
                    name = device.getName();
            }
        } else if (t instanceof ScanResult) {
            ScanResult result = (ScanResult) t;
            BluetoothDevice device = result.getDevice();
            if (StringUtil.isEmpty(device.getName()))
                name  = device.getAddress();
            else
                name = device.getName();
        }
        deviceNameTv.setText(name);
    }
}
