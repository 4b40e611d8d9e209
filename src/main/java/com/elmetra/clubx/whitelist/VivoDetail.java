/*
 * Provides the four-section guide for another brand in the same parallel-array layout, with every
 * section fully illustrated: each step has its own picture and no -1 entries appear.
 */
package com.elmetra.clubx.whitelist;

import com.elmetra.clubx.R;

public class VivoDetail implements IModelDetail {
    private String modelName = "vivo";


    /**
     * The first three sections are all done inside the same phone manager app, reached through
     * different menus. The last section is done in system settings.
     */
    private String[][] navigationMsgData = new String[][]{
            {
                    "将企业咕咚加入加速白名单",
                    "打开i管家,点击右上角设置按钮",
                    "选择加速白名单",
                    "找到企业咕咚,打开右侧开关"
            },
            {
                    "允许企业咕咚在后台运行",
                    "打开i管家,选择省电管理",
                    "接着选择后台高耗电",
                    "找到企业咕咚,打开右侧开关"
            },
            {
                    "允许企业咕咚开机自启动",
                    "打开i管家,选择软件管理",
                    "接着选择自启动管理",
                    "找到企业咕咚,打开右侧开关"
            },
            {
                    "允许企业咕咚在通知栏中显示步数",
                    "打开手机设置,选择状态栏与通知",
                    "找到企业咕咚,点击进入,并打开允许通知开关"
            }
    };

    /**
     * The first three rows name the same package and Activity, so each of those sections opens the
     * manager's main screen and the user then follows the menus named in the steps. The
     * notification section has no target.
     */
    private String[][] intentData = new String[][]{
            {"com.iqoo.secure", "com.iqoo.secure.MainActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.MainActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.MainActivity"},
            null
    };

    /**
     * Counts are 3, 3, 3 and 2, one per step in the matching text row.
     */
    private int[][] drawableData = new int[][]{
            {R.mipmap.whitelist_screenshot_vivo_1_1, R.mipmap.whitelist_screenshot_vivo_1_2, R.mipmap.whitelist_screenshot_vivo_1_3},
            {R.mipmap.whitelist_screenshot_vivo_2_1, R.mipmap.whitelist_screenshot_vivo_2_2, R.mipmap.whitelist_screenshot_vivo_2_3},
            {R.mipmap.whitelist_screenshot_vivo_3_1, R.mipmap.whitelist_screenshot_vivo_3_2, R.mipmap.whitelist_screenshot_vivo_3_3},
            {R.mipmap.whitelist_screenshot_vivo_4_1, R.mipmap.whitelist_screenshot_vivo_4_2}
    };

    @Override
    public String getModelName() {
        return modelName;
    }

    @Override
    public int getModelIcon() {
        return R.mipmap.whitelist_vivo;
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
