/*
 * Shares to WeChat through the open SDK, as a web page with a compressed thumbnail or as a full
 * image, to a chat or the timeline, and opens a mini program at a fixed path. Builder fills one
 * WXShare, then shareToWebPage or shareImage is called. Each share first runs init(), which
 * creates and registers the IWXAPI once per instance, then isInstalled() to check the client and
 * its API level. shareToWebPage without a bitmap loads one, from thumUrl through Fresco or from a
 * bundled icon, and calls itself again once thum is set.
 */
package com.elmetra.clubx.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.gps.MapUtil;
import com.elmetra.clubx.im.util.BitmapUtil;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class WXShare {

    private String title;
    private String description;
    private Bitmap thum;
    private String thumUrl;
    private String webPageUrl;
    private IWXAPI api;
    private BaseActivity mContext;

    /**
     * Size of the image-share thumbnail; the bitmap is scaled to exactly 100 by 150 without
     * keeping its aspect ratio.
     */
    private final int THUMB_SIZE_WIDTH = 100;
    private final int THUMB_SIZE_HEIGHT = 150;

    private WXShare(BaseActivity context) {
        mContext = context;
    }

    /**
     * Opens the release build of the mini program on its start page; when a user is signed in,
     * their id is appended as user_id after source=android_app.
     */
    public static void shareToWxMiniProgram(Context context) {
        String appId = "YOUR_WX_APP_ID";
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始ID
        User user = UserAction.getInstance().getCurrentUserInfo();
        if (user != null) {
            req.path = "/pages/start/start?source=android_app" + "&user_id=" + user.getId();
        } else {
            req.path = "/pages/start/start?source=android_app";
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The mini program helpers create their own API here. Instance shares use the one created
        // in init().
        com.tencent.mm.opensdk.openapi.IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        api.sendReq(req);
    }

    /**
     * Works like shareToWxMiniProgram, but the path opens the club application page.
     */
    public static void goToWxMiniProgramApplyClub(Context context) {
        String appId = "YOUR_WX_APP_ID";
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始ID
        User user = UserAction.getInstance().getCurrentUserInfo();
        if (user != null) {
            req.path = "/insidepage/applyClub?source=android_app" + "&user_id=" + user.getId();
        } else {
            req.path = "/insidepage/applyClub?source=android_app";
        }
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        com.tencent.mm.opensdk.openapi.IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        api.sendReq(req);
    }

    public void shareToWebPage(final boolean isTimeLine) {
        if (init()) {
            // With no thumbnail yet, getWXBitmapFromUrl sets thum and re-enters this method, so
            // the second pass reaches the send branch.
            if (thum == null) {
                getWXBitmapFromUrl(thumUrl, isTimeLine);
            } else {
                if (isInstalled()) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = webPageUrl;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = description;
                    // The thumbnail is cut to a centred square scaled to 50, then compressed
                    // toward at most 32768 bytes.
                    Bitmap bitmap = MapUtil.centerSquareScaleBitmap(thum, 50);
                    msg.thumbData = bitmap2Bytes(bitmap, 32768);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    // isTimeLine picks the timeline scene; otherwise the message goes to a chat
                    // session.
                    req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                }
            }
        }
    }

    /**
     * thum must already be set, since unlike shareToWebPage this method loads no bitmap. The full
     * bitmap goes into the image object and a scaled copy becomes the thumbnail.
     */
    public void shareImage(final boolean isTimeLine) {
        if (init()) {
            if (isInstalled()) {
                WXImageObject imgObj = new WXImageObject(thum);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;
                Bitmap thumbBmp = Bitmap.createScaledBitmap(thum, THUMB_SIZE_WIDTH, THUMB_SIZE_HEIGHT, true);
                msg.thumbData = BitmapUtil.bmpToByteArray(thumbBmp, false);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        }
    }

    /**
     * Builds a request id from the type followed by the current epoch milliseconds, so ids differ
     * between calls made in different milliseconds.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Creates the API on the first call with signature checking on and registers the app id; each
     * call then checks that the client is installed, showing a toast and returning false if not.
     */
    private boolean init() {
        boolean success = true;
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
        }
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(R.string.login_wx_install_notices);
            success = false;
        }
        return success;
    }

    /**
     * Releases the SDK handle that init() created, if there is one.
     */
    public void detach() {
        if (api != null) {
            api.detach();
        }
    }

    /**
     * 设置分享的描述
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 设置缩略图bitmap
     *
     * @param thum
     */
    public void setThum(Bitmap thum) {
        this.thum = thum;
    }

    /**
     * 设置分享的标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置网络缩略图Url
     *
     * @param thumUrl
     */
    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    /**
     * 设置网页的url
     *
     * @param webPageUrl
     */
    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    private void getWXBitmapFromUrl(final String url, final boolean isTimeLine) {
        // With no URL the bundled share_icon resource is used and the share resumes at once.
        if (TextUtils.isEmpty(url)) {
            thum = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.share_icon);
            shareToWebPage(isTimeLine);
        } else {
            ImageRequest imageRequest = null;
            try {
                imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(new URL(url).toURI().toString()))
                        .setProgressiveRenderingEnabled(true)
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {

                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // On failure or a null bitmap, nothing is assigned and no share is sent.
                    if (bitmap == null) {
                        return;
                    }
                    thum = bitmap;
                    shareToWebPage(isTimeLine);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                }
            }, CallerThreadExecutor.getInstance());
        }
    }

    /**
     * Frees the bitmap's pixel memory; the isRecycled check makes repeated calls harmless.
     */
    public void recycle() {
        if (thum != null && !thum.isRecycled()) {
            thum.recycle();
        }
    }

    /**
     * Shows a dialog and returns false when the client is missing or its supported API level is
     * below the SDK's Build.SDK_INT; otherwise returns true.
     */
    private boolean isInstalled() {
        boolean installed = true;
        if (!api.isWXAppInstalled()) {
            new DialogUtil(mContext).createAlertDialog(mContext.getString(R.string.login_wx_install_notices));
            installed = false;
        } else if (api.getWXAppSupportAPI() < Build.SDK_INT) {
            new DialogUtil(mContext).createAlertDialog(mContext.getString(R.string.login_wx_install_support));
            installed = false;
        }
        return installed;
    }

    /**
     * Compresses to JPEG until the output is at most IMAGE_SIZE bytes. The first pass uses quality
     * 60; if that is too large the loop retries at 100, 90, 80 and so on down to 20, then stops.
     * If quality 20 still exceeds the limit, those bytes are returned anyway.
     */
    private static byte[] bitmap2Bytes(Bitmap bitmap, int IMAGE_SIZE) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        while (baos.toByteArray().length > IMAGE_SIZE) {
            if (options == 10)
                break;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        return baos.toByteArray();
    }

    /**
     * Each setter writes into the one WXShare made in the constructor, and build() returns that
     * same instance.
     */
    public static class Builder {
        private WXShare mWXShare;

        public Builder(BaseActivity context) {
            mWXShare = new WXShare(context);
        }

        /**
         * 设置分享的标题
         *
         * @param title
         */
        public Builder setTitle(String title) {
            mWXShare.setTitle(title);
            return this;
        }

        /**
         * 设置分享的描述
         *
         * @param description
         */
        public Builder setDescription(String description) {
            mWXShare.setDescription(description);
            return this;
        }

        /**
         * 设置缩略图bitmap
         *
         * @param thum
         */
        public Builder setThum(Bitmap thum) {
            mWXShare.setThum(thum);
            return this;
        }

        /**
         * 设置网页的url
         *
         * @param webPageUrl
         */
        public Builder setWebPageUrl(String webPageUrl) {
            mWXShare.setWebPageUrl(webPageUrl);
            return this;
        }

        /**
         * 设置网络缩略图Url
         *
         * @param thumUrl
         */
        public Builder setThumUrl(String thumUrl) {
            mWXShare.setThumUrl(thumUrl);
            return this;
        }

        public WXShare build() {
            return mWXShare;
        }
    }

}
