/*
 * Shares to the Weibo client through its SDK, either as text plus a web-page card (share) or as a
 * single image (shareImage), configured through the nested Builder. Both entry points first check
 * that the client is installed. When no thumbnail bitmap is held, they load one with Fresco and
 * re-enter themselves from the load callback, and share_type records which one to re-enter. The
 * launching activity should forward its result intent to doResultIntent to receive the outcome.
 */
package com.elmetra.clubx.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.StringUtil;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

public class WeiboShare {

    private WbShareHandler shareHandler;

    private BaseActivity mContext;

    /**
     * Used for both width and height, so the thumbnail is 150 by 150 whatever the source's aspect
     * ratio.
     */
    private final int THUMB_SIZE_WIDTH = 150;

    /**
     * 0 for share() and 1 for shareImage(); getBitmapFromUrl and its callback read it to re-enter
     * whichever method started the fetch.
     */
    private int share_type = 0;
    private Bitmap thum;
    private String title;
    private String description;
    private String thumUrl;
    private String webPageUrl;
    private List<WeakReference<WbShareCallback>> callback;



    /**
     * Private, so instances come only from Builder; the handler is registered here before any
     * share can run.
     */
    private WeiboShare(BaseActivity context) {
        this.mContext = context;
        shareHandler = new WbShareHandler(context);
        shareHandler.registerApp();
        callback = new LinkedList<>();
    }


    public void doResultIntent(Intent intent, WbShareCallback callback) {
        shareHandler.doResultIntent(intent, callback);
    }


    public void share() {
        share_type = 0;
        if (!isWBInstall(mContext)) {
            new DialogUtil(mContext).createAlertDialog(mContext.getString(R.string.weibo_no_install));
        } else {
            // A missing bitmap with a thumbnail URL defers the share: getBitmapFromUrl fetches the
            // image and calls share() again, which then lands in the else branch. With neither a
            // bitmap nor a URL, the card goes out without a thumbnail.
            if(thum==null&&!TextUtils.isEmpty(thumUrl)){
                getBitmapFromUrl(thumUrl);
            }else {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                if(!TextUtils.isEmpty(description))
                    weiboMessage.textObject = getTextObj();
                // Without a page URL no card is attached, leaving only the text object, if there
                // is one.
                if(!StringUtil.isEmpty(webPageUrl)){
                    weiboMessage.mediaObject = getWebpageObj(thum);
                }
                shareHandler.shareMessage(weiboMessage, true);
            }
        }
    }

    public void shareImage(){
        share_type = 1;
        if (!isWBInstall(mContext)) {
            new DialogUtil(mContext).createAlertDialog(mContext.getString(R.string.weibo_no_install));
        } else {
            // Unlike share(), a null bitmap always goes to getBitmapFromUrl, which substitutes the
            // bundled share icon for an empty URL, so an image is sent only once a bitmap exists.
            if (thum == null) {
                getBitmapFromUrl(thumUrl);
            } else {
                WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                weiboMessage.mediaObject = getImageObj();
                shareHandler.shareMessage(weiboMessage, true);
            }
        }
    }

    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = title;
        return textObject;
    }

    /**
     * thum is non-null here because shareImage calls this only from its non-null branch.
     */
    private ImageObject getImageObj(){
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thum);
        Bitmap bitmap = Bitmap.createScaledBitmap(thum, THUMB_SIZE_WIDTH, THUMB_SIZE_WIDTH, true);
        imageObject.setThumbImage(bitmap);
        return imageObject;
    }



    /**
     * Each call gets a fresh GUID as its identifier; the card's title stays empty, description is
     * its text and title its default text.
     */
    private WebpageObject getWebpageObj(Bitmap bitmap) {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "";
        mediaObject.description = description;
        mediaObject.setThumbImage(bitmap);
        mediaObject.actionUrl = webPageUrl;
        mediaObject.defaultText = title;
        return mediaObject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThum(Bitmap thum) {
        this.thum = thum;
    }

    public void setThumUrl(String thumUrl) {
        this.thumUrl = thumUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    /**
     * An empty URL takes the bundled icon synchronously and re-enters at once. Otherwise Fresco
     * loads the image asynchronously while the activity's loading dialog is shown.
     */
    private void getBitmapFromUrl(String url){
        if(TextUtils.isEmpty(url)){
            thum = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.share_icon);
            if(share_type==0)
                share();
            else
                shareImage();
        }else {
            mContext.showLoadingDialog();
            ImageRequest imageRequest = null;
            try {
                // Passing through URL and URI rejects malformed strings; any exception closes the
                // dialog and ends the attempt without sharing.
                imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(new URL(url).toURI().toString()))
                        .setProgressiveRenderingEnabled(true).build();
            } catch (Exception e) {
                e.printStackTrace();
                mContext.closeLoadingDialog();
                return;
            }
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, mContext);
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap mBitmap) {
                    mContext.closeLoadingDialog();
                    // The pipeline's bitmap is valid only during this callback, so an immutable
                    // ARGB_8888 copy is kept. A null result stops here, and a failed load below
                    // only closes the dialog.
                    thum = mBitmap == null ? null : mBitmap.copy(Bitmap.Config.ARGB_8888, false);
                    if (thum == null)
                        return;
                    // thum is now set, so the re-entered method sends the message instead of
                    // fetching again.
                    if(share_type==0)
                        share();
                    else
                        shareImage();
                }


                @Override
                public void onFailureImpl(DataSource dataSource) {
                    mContext.closeLoadingDialog();
                }
            }, CallerThreadExecutor.getInstance());
        }

    }

    /**
     * Looks for an exact match on the client's package name; a null package list counts as not
     * installed.
     */
    private boolean isWBInstall(Context context){
        PackageManager pm = context.getPackageManager();
        boolean installed = false;
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.sina.weibo")) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Holds one WeiboShare created up front; the setters change it directly and build returns that
     * same instance each time.
     */
    public static class Builder{

        private WeiboShare mWBShare;

        public Builder(BaseActivity context){
            mWBShare = new WeiboShare(context);
        }

        public Builder init(String title, String description, String webPageUrl, Bitmap thum, String thumUrl){
            mWBShare.setTitle(title);
            mWBShare.setDescription(description);
            mWBShare.setWebPageUrl(webPageUrl);
            mWBShare.setThum(thum);
            mWBShare.setThumUrl(thumUrl);
            return this;
        }

        public Builder setTitle(String title){
            mWBShare.setTitle(title);
            return this;
        }

        public Builder setDescription(String description){
            mWBShare.setDescription(description);
            return this;
        }

        public Builder setThum(Bitmap thum){
            mWBShare.setThum(thum);
            return this;
        }

        public Builder setWebPageUrl(String webPageUrl){
            mWBShare.setWebPageUrl(webPageUrl);
            return this;
        }


        public WeiboShare build(){
            return mWBShare;
        }

    }
}
