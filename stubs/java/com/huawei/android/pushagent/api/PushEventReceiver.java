package com.huawei.android.pushagent.api;

import com.huawei.android.pushagent.PushReceiver;

/**
 * Stand-in for the Huawei push SDK's PushEventReceiver (com.huawei.android.pushagent.api, not
 * served): the base the app's receiver extends; the SDK's broadcasts are dispatched by
 * PushReceiver.
 */
public abstract class PushEventReceiver extends PushReceiver {
}
