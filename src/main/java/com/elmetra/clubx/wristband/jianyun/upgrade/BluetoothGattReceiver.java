package com.elmetra.clubx.wristband.jianyun.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 升级过程广播 ("BluetoothGattUpdate" 带 step, "ConnectionState" 带 state) 的接收器基类;
 * 页面重写 onReceive 处理
 */
public class BluetoothGattReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
