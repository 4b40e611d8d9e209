/*
 * Describes the four-section guide for one more brand. Its section order differs from the others,
 * with notification display second and auto-start last, so the arrays pair up by index, not by
 * topic.
 */
package com.elmetra.clubx.whitelist;

import com.elmetra.clubx.R;

public class SamsungDetail implements IModelDetail {


    private String modelName = "三星";


    /**
     * The first row has five steps, leading to the unmonitored-apps list under battery and adding
     * the app to it.
     */
    private String[][] navigationMsgData = new String[][]{
            {
                    "允许企业咕咚不休眠,保持后台运行",
                    "打开手机设置,找到设备维护",
                    "选择电池,点击进入",
                    "下拉找到未监视的应用程序,点击打开",
                    "点击右上角按钮,找到添加,点击进入",
                    "找到企业咕咚,勾选右侧多选框,点击完成"
            },

            {
                    "允许企业咕咚在通知栏中显示步数",
                    "打开手机系统设置,选择通知",
                    "找到企业咕咚,打开右侧开关",
            },

            {
                    "为企业咕咚开启一键清理锁定",
                    "在企业咕咚运行时,打开多任务切换页面",
                    "找到企业咕咚,将其设置为锁定状态",
            },

            {
                    "允许企业咕咚开机自动运行",
                    "打开手机的智能管理器,选择内存",
                    "在自启动应用程序中,找到动动,打开右侧开关"
            },

    };

    /**
     * Row 1 opens the general system settings screen, not a dedicated notification page. Rows 2
     * and 3 have no target.
     */
    private String[][] intentData = new String[][]{
            {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
            {"com.android.settings", "com.android.settings.Settings"},
            null,
            null
    };

    /**
     * Row 2 reuses the first notification picture for its first step and holds -1 for its second.
     * Row 3 is null, so a reader of this array meets a null row as well as -1 entries.
     */
    private int[][] drawableData = new int[][]{
            {R.mipmap.whitelist_screenshot_samsung_1_1, R.mipmap.whitelist_screenshot_samsung_1_2, R.mipmap.whitelist_screenshot_samsung_1_3, R.mipmap.whitelist_screenshot_samsung_1_4, R.mipmap.whitelist_screenshot_samsung_1_5},
            {R.mipmap.whitelist_screenshot_samsung_2_1, R.mipmap.whitelist_screenshot_samsung_2_2},
            {R.mipmap.whitelist_screenshot_samsung_2_1, -1},
            null

            };

    @Override
    public String getModelName() {
        return modelName;
    }

    @Override
    public int getModelIcon() {
        return R.mipmap.whitelist_samsung;
    }

    @Override
    public String[][] getNavigationMsgData() {
        return navigationMsgData;
    }

    @Override
    public String[][] getIntentData() {
        return intentData;
    }

    @Override
    public int[][] getDrawableData() {
        return drawableData;
    }
}
