package com.elmetra.clubx.presenter.events;

/**
 * 排行设置已更新
 */

public class OnRankSettingUpdated {
}
