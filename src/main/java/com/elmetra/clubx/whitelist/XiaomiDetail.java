/*
 * Supplies the fixed guide data for one phone model: its display name, icon, and four groups of
 * steps as parallel arrays indexed by group. Each navigation row starts with the group title, each
 * drawable row holds one image per step, and each intent row names the settings page behind that
 * group's button. The getters hand these arrays to WhitelistListAdapter as they are.
 */
package com.elmetra.clubx.whitelist;

import com.elmetra.clubx.R;

public class XiaomiDetail implements IModelDetail {
	
	/*
	 * The model name
	 */
	protected  String modelName = "小米";
	
	/*
	 * The message of navigation under the title
	 */
	protected  String[][] navigationMsgData = {
			{"为企业咕咚关闭神隐模式" , "在手机的设置中选择电量和性能" , "接着选择神隐模式" ,"选择应用和配置" ,"找到企业咕咚，点击进入>选择无限制"},
			{"允许企业咕咚开机自启动" , "在手机设置中选择授权管理" , "接着选择自启动管理" , "找到企业咕咚，打开右侧开关"},
			{"为企业咕咚开启一键清理保护","打开企业咕咚，点击手机的多任务切换键，打开正在运行的多任务列表" ,"找到企业咕咚，按住并下拉" ,"选择锁定任务"},
			{"允许企业咕咚在通知栏中显示步数","在手机的设置中选择通知和状态栏","接着选择通知管理","找到企业咕咚，点击进入，打开\"允许通知\"的右侧开关"}
	};
	
	/*
	 * The source of every image under the navigation message
	 */
	protected int[][] drawableData = {
			{R.mipmap.whitelist_screenshot_xiaomi_1_1,R.mipmap.whitelist_screenshot_xiaomi_1_2,R.mipmap.whitelist_screenshot_xiaomi_1_3,R.mipmap.whitelist_screenshot_xiaomi_1_4},
			{R.mipmap.whitelist_screenshot_xiaomi_2_1 , R.mipmap.whitelist_screenshot_xiaomi_2_2 , R.mipmap.whitelist_screenshot_xiaomi_2_3},
			{R.mipmap.whitelist_screenshot_xiaomi_3_1 , R.mipmap.whitelist_screenshot_xiaomi_3_2 , R.mipmap.whitelist_screenshot_xiaomi_3_3},
			{R.mipmap.whitelist_screenshot_xiaomi_4_1 , R.mipmap.whitelist_screenshot_xiaomi_4_2 , R.mipmap.whitelist_screenshot_xiaomi_4_3 }
	};
	/*
	 * The data for intent.
	 * 1. package name
	 * 2. activity name
	 * 3... extras to add
	 */
	protected String[][] intentData = {
			{"com.miui.powerkeeper","com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"},
			{"com.miui.securitycenter","com.miui.permcenter.autostart.AutoStartManagementActivity"},
			null,
			{"com.android.settings", "com.android.settings.Settings$NotificationFilterActivity" , "packageName", "appName"}
	};

	@Override
	public String getModelName() {
		return this.modelName;
	}

	@Override
	public String[][] getNavigationMsgData() {
		return this.navigationMsgData;
	}

	@Override
	public int[][] getDrawableData() {
		// Each drawable row has one entry fewer than its navigation row; the first group has five
		// strings and four images for its four steps.
		return this.drawableData;
	}

	@Override
	public String[][] getIntentData() {
		// The third group's intent row is null, so its first step shows no settings button.
		return this.intentData;
	}

	@Override
	public int getModelIcon() {
		// The icon is a fixed resource rather than a field.
		return R.mipmap.whitelist_xiaomi;
	}

}
