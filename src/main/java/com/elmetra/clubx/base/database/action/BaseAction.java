package com.elmetra.clubx.base.database.action;

import android.app.Application;

import com.elmetra.clubx.base.BaseKit;

/**
 * 数据操作类的基类: 通过 Application 拿 ContentResolver 访问 ClubxProvider
 */
public class BaseAction {

    protected static Application getApplication() {
        return BaseKit.getApplication();
    }
}
