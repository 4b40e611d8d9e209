package com.elmetra.clubx.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.lang.reflect.Field;
import java.security.SecureRandom;

/**
 * Device stand-in: the QQ, Weibo and WeChat apps installed on the phone (the app checks for them
 * in the package manager). QQ and Weibo answer sign-in and share inside their SDK stand-ins
 * (stubs/java). WeChat is reached through the served open SDK, which checks the WeChat app's
 * signature and open-SDK version and sends it an activity intent; answer() takes that intent as
 * the WeChat app: a sign-in (SendAuth) is authorized with the WeChat account of this device (its
 * code names the account on the stand-in server's WeChat host), a message share is reported sent.
 * The answer goes back to the app's .wxapi.WXEntryActivity the way WeChat sends it (MMessageActV2).
 */
public final class SocialApps {
    private static final String WECHAT = "com.tencent.mm";
    private static final String QQ = "com.tencent.mobileqq";
    private static final String WEIBO = "com.sina.weibo";
    /** the WeChat account signed in on this device */
    private static final String WECHAT_ACCOUNT = account();

    private SocialApps() {
    }

    /** Installs the three apps. */
    public static void install(Context context) {
        shadowOf(context.getPackageManager()).installPackage(app(QQ));
        shadowOf(context.getPackageManager()).installPackage(app(WEIBO));
        PackageInfo wechat = app(WECHAT);
        wechat.signatures = new Signature[]{new Signature(wechatSignature())};
        wechat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    /**
     * Takes an intent the app started for another app. Returns false when none of these apps is
     * its target.
     */
    public static boolean answer(Context context, Intent intent) {
        ComponentName target = intent.getComponent();
        if (target == null || !WECHAT.equals(target.getPackageName())) {
            return false;
        }
        Bundle extras = intent.getExtras();
        int command = extras.getInt("_wxapi_command_type");
        BaseResp resp;
        if (command == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Req req = new SendAuth.Req(extras);
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = WECHAT_ACCOUNT;
            auth.state = req.state;
            auth.transaction = req.transaction;
            resp = auth;
        } else if (command == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            SendMessageToWX.Req req = new SendMessageToWX.Req(extras);
            resp = new SendMessageToWX.Resp();
            resp.transaction = req.transaction;
        } else {
            System.out.println("(WeChat has no answer to request " + command + ")");
            return true;
        }
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = intent.getStringExtra("_mmessage_appPackage");
        String appId = Uri.parse(String.valueOf(intent.getStringExtra("_mmessage_content"))).getQueryParameter("appid");
        args.content = "weixin://sendresp?appid=" + appId;
        args.bundle = bundle;
        MMessageActV2.send(new ContextWrapper(context.getApplicationContext()) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, args);
        return true;
    }

    private static PackageInfo app(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.metaData = new Bundle();
        return info;
    }

    /** The signing certificate the open SDK expects of the WeChat app. */
    private static String wechatSignature() {
        try {
            Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            f.setAccessible(true);
            return (String) f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String account() {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(Integer.toHexString(random.nextInt(16)));
        }
        return sb.toString();
    }
}
