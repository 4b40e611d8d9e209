package com.elmetra.clubx.base;

import android.app.Application;

/**
 * base 模块拿到 Application 的入口, 由 ElmetraApp.onCreate 设置
 */
public class BaseKit {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
