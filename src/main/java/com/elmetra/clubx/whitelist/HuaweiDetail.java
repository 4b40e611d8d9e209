/*
 * Holds the guide for one handset brand in four sections, each with a heading, its steps, a
 * settings screen to open and a picture per step. Rows with the same index in the three arrays
 * describe the same section. The getters hand out the arrays themselves, so a change made by a
 * caller is seen on later calls.
 */
package com.elmetra.clubx.whitelist;

import com.elmetra.clubx.R;

public class HuaweiDetail implements IModelDetail {

    private String modelName = "华为";


    private String[][] navigationMsgData = new String[][]{
            {
                    "允许企业咕咚在锁屏后保持运行",
                    "打开手机管家,点击右上角设置按钮",
                    "接着选择受保护应用",
                    "打开右侧开关"
            },
            {
                    "允许企业咕咚开机自启动",
                    "打开手机管家,选择自启动管理",
                    "找到企业咕咚,打开右侧开关"
            },
            {
                    "为企业咕咚开启一键清理保护",
                    "打开手机的多任务切换页面",
                    "在任务列表中找到企业咕咚,按住并下拉之道锁定图标出现"
            },
            {
                    "允许企业咕咚在通知栏中显示步数",
                    "打开手机管家,选择通知中心",
                    "找到企业咕咚,点击进入",
                    "打开允许通知的开关"
            }
    };

    /**
     * Each entry is a package name and Activity class name for the section of the same index. Null
     * means the section has nothing to jump to, as for cleanup protection and notifications here.
     */
    private String[][] intentData = new String[][]{
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            null,
            null
    };

    /**
     * One resource ID per step, heading excluded: the first section has three steps and three
     * pictures. The cleanup section's first step holds -1 rather than a resource ID.
     */
    private int[][] drawableData = new int[][]{
            {R.mipmap.whitelist_screenshot_huawei_1_1, R.mipmap.whitelist_screenshot_huawei_1_2, R.mipmap.whitelist_screenshot_huawei_1_3},
            {R.mipmap.whitelist_screenshot_huawei_2_1, R.mipmap.whitelist_screenshot_huawei_2_2},
            {-1, R.mipmap.whitelist_screenshot_huawei_3_2},
            {R.mipmap.whitelist_screenshot_huawei_4_1, R.mipmap.whitelist_screenshot_huawei_4_2, R.mipmap.whitelist_screenshot_huawei_4_3}
    };

    @Override
    public String getModelName() {
        return modelName;
    }

    @Override
    public int getModelIcon() {
        return R.mipmap.whitelist_huawei;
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
