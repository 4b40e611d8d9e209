/*
 * Supplies the fallback guide for handsets without a brand class of their own. It has five
 * sections of generic text: auto-start, a speed-up whitelist, running after the screen locks,
 * protection from one-tap cleanup, and showing steps in the notification bar. Unlike the brand
 * classes, it gives no screens to open and no pictures.
 */
package com.elmetra.clubx.whitelist;

import com.elmetra.clubx.R;

public class DefaultModelDetail implements IModelDetail {

    private String modelName = "其他";


    /**
     * Each row is one section: element 0 is its heading and the rest are its steps in order, so
     * the first row holds a heading and three steps.
     */
    private String[][] navigationMsgData = new String[][]{
            {
                    "允许企业咕咚开机自启动",
                    "打开手机设置或者系统自带的管理软件",
                    "选择自启动管理或者类似权限管理的选项",
                    "找到企业咕咚,打开允许自启动的开关",
            },

            {
                    "将企业咕咚,加入加速白名单(部分手机)",
                    "打开手机设置或者系统自带的管理软件",
                    "找到手机加速白名单或者受保护的后台应用,或者类似的选项",
                    "将企业咕咚添加到白名单中,或者打开对企业咕咚的后台保护",
            },

            {
                    "允许企业咕咚锁屏后继续运行(部分手机)",
                    "找到电池相关选项中的耗电管理,或者类似的电量管理选项",
                    "找到企业咕咚,允许企业咕咚在锁屏后继续运行,或者在后台耗电时继续运行",
            },

            {
                    "为企业咕咚开启一键清理保护(部分手机)",
                    "打开企业咕咚,点击手机的多任务切换键,打开正在运行任务列表",
                    "找到企业咕咚,按住下拉后松开,图标右上角会出现锁定图标",
            },

            {
                    "允许企业咕咚在通知栏显示步数",
                    "在手机的设置中选择通知和状态栏,或者类似通知管理选项",
                    "在通知管理中找到企业咕咚,并允许企业咕咚在通知栏中显示通知",
            }
    };

    /**
     * Both arrays are empty, so none of the five sections has a screen to jump to or a picture for
     * any step.
     */
    private String[][] intentData = new String[][]{};
    private int[][] drawableData = new int[][]{};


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

    @Override
    public String getModelName() {
        return modelName;
    }

    @Override
    public int getModelIcon() {
        return R.mipmap.whitelist_others;
    }
}
