/*
 * Gives the four-section guide for another brand, in the same layout as the other detail classes:
 * guide text, jump targets and step pictures line up by row index. Unlike some brands, it can open
 * a screen for the notification section, so cleanup protection is the only section without a
 * target.
 */
package com.elmetra.clubx.whitelist;

import com.elmetra.clubx.R;

public class OppoDetail implements IModelDetail {
    private String modelName = "OPPO";


    /**
     * Each row starts with a heading followed by its steps. The background-running and
     * notification rows have four steps each, the most in this class.
     */
    private String[][] navigationMsgData = new String[][]{
            {
                    "允许企业咕咚在后台运行",
                    "打开手机的系统设置,找到电池,点击进入",
                    "找到其他,点击进入",
                    "找到企业咕咚,点击进入设置页面",
                    "找到后台冻结,关闭右侧开关"
            },
            {
                    "允许企业咕咚开机自启动",
                    "打开手机管家,选择权限隐私",
                    "接着选择自启动管理",
                    "找到企业咕咚,打开右侧开关"
            },
            {
                    "为企业咕咚开启一键清理保护",
                    "在企业咕咚运行时,呼出多任务切换界面",
                    "在列表中找到企业咕咚,按住缩略图下拉后松开,看到缩略图上出现小锁图标"
            },
            {
                    "允许企业咕咚在通知栏中显示步数",
                    "打开手机的系统设置,找到通知与状态栏,点击进入",
                    "找到通知管理,点击进入",
                    "找到企业咕咚,点击进入",
                    "打开允许通知的右侧开关"
            }
    };

    /**
     * Row 2 is null; its steps are done in the task switcher, not on a settings page, so there is
     * no screen to launch.
     */
    private String[][] intentData = new String[][]{
            {"com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            null,
            {"com.coloros.notificationmanager", "com.coloros.notificationmanager.NotificationCenterActivity"}
    };

    /**
     * Lengths match the step counts of the text rows, 4, 3, 2 and 4. In row 2, the first step,
     * calling up the task switcher, holds -1 rather than a resource ID.
     */
    private int[][] drawableData = new int[][]{
            {R.mipmap.whitelist_screenshot_oppo_1_1, R.mipmap.whitelist_screenshot_oppo_1_2, R.mipmap.whitelist_screenshot_oppo_1_3, R.mipmap.whitelist_screenshot_oppo_1_4},
            {R.mipmap.whitelist_screenshot_oppo_2_1, R.mipmap.whitelist_screenshot_oppo_2_2, R.mipmap.whitelist_screenshot_oppo_2_3},
            {-1, R.mipmap.whitelist_screenshot_oppo_3_2},
            {R.mipmap.whitelist_screenshot_oppo_4_1, R.mipmap.whitelist_screenshot_oppo_4_2, R.mipmap.whitelist_screenshot_oppo_4_3, R.mipmap.whitelist_screenshot_oppo_4_4}
    };

    @Override
    public String getModelName() {
        return modelName;
    }

    @Override
    public int getModelIcon() {
        return R.mipmap.whitelist_oppo;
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
