/*
 * Shares to QQ through the Tencent SDK, either as a link with title, summary and thumbnail URL, or
 * as a single local image. Builder fills one QQShare, then share() or shareImage() is called. Both
 * can wait on an asynchronous step and then call themselves again: share() first uploads a bitmap
 * that has no URL, and shareImage() first downloads thumUrl through Fresco. The field type records
 * which of the two to resume after an upload. A completed share reports the QQ target to
 * ShareTools through the static listener.
 */
package com.elmetra.clubx.share;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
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
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.net.URL;
import java.util.List;

public class QQShare {

    /**
     * Static and shared by all instances; only onComplete records the share, by passing Target.QQ
     * to ShareTools.updateShareResult, which posts the target and reports any cached share data.
     * Errors and cancels are only logged.
     */
    public static IUiListener commonListener = new IUiListener() {
        @Override
        public void onComplete(Object object) {
            LogUtil.i("share", object.toString());
            ShareTools.updateShareResult(ShareResult.Target.QQ);
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.i("share", uiError.toString());
        }

        @Override
        public void onCancel() {
            LogUtil.i("share", "cancel");
        }
    };

    private String title;
    private String description;
    private String thumUrl;
    private String webPageUrl;
    private Bitmap thumBitmap;
    private BaseActivity mActivity;
    /**
     * 0 during a link share and 1 during an image share; the upload callback reads it to choose
     * which method to re-enter.
     */
    private int type;


    private QQShare(BaseActivity context) {
        mActivity = context;
    }

    public void share() {
        if (!isQQClientAvailable()) {
            new DialogUtil(mActivity).createAlertDialog(mActivity.getString(R.string.login_qq_install_notices));
        } else {
            // Set before the upload branch so uploadBitmap's callback resumes share() rather than
            // shareImage().
            type = 0;
            // A bitmap with no URL is uploaded first because the link share only carries an image
            // URL; after the upload thumUrl is non-empty, so the re-entered call takes the else
            // branch.
            if (thumBitmap != null && TextUtils.isEmpty(thumUrl)) {
                uploadBitmap();
            } else {
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(webPageUrl)) {
                    bundle.putString("targetUrl", webPageUrl);
                }
                if (!TextUtils.isEmpty(title)) {
                    bundle.putString("title", title);
                }
                if (!TextUtils.isEmpty(thumUrl)) {
                    bundle.putString("imageUrl", thumUrl);
                }
                if (!TextUtils.isEmpty(description)) {
                    // The summary is cut to its first 50 characters, so an 80-character
                    // description sends characters 0 to 49.
                    bundle.putString("summary", TextUtils.isEmpty(description) ? "" : description.length() > 50 ? description.substring(0, 50) : description);
                }
                bundle.putString("site", mActivity.getString(R.string.app_name) + "YOUR_QQ_APP_ID");
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
                mTencent.shareToQQ(mActivity, bundle, commonListener);
            }
        }

    }

    public void shareImage() {
        if (!isQQClientAvailable()) {
            new DialogUtil(mActivity).createAlertDialog(mActivity.getString(R.string.login_qq_install_notices));
        } else {
            type = 1;
            // Without a bitmap the image is fetched from thumUrl; the fetch callback stores it and
            // calls this method again, which then reaches the else branch.
            if (thumBitmap == null) {
                getitmapFromUrl(thumUrl);
            } else {
                Bundle bundle = new Bundle();
                // Request type 5 with imageLocalUrl sends a local file, so the bitmap is first
                // written to a temporary PNG.
                bundle.putInt("req_type", 5);
                mActivity.showLoadingDialog();
                // saveBitmap returns an empty string if writing fails; the request is still sent
                // with it.
                String path = ShareTools.saveBitmap(mActivity, thumBitmap);
                bundle.putString("imageLocalUrl", path);
                mActivity.closeLoadingDialog();
                bundle.putString("site", mActivity.getString(R.string.app_name) + "YOUR_QQ_APP_ID");
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity);
                mTencent.shareToQQ(mActivity, bundle, commonListener);
            }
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

    /**
     * 设置缩略图bitmap
     *
     * @param thumBitmap
     */
    public void setThumBitmap(Bitmap thumBitmap) {
        this.thumBitmap = thumBitmap;
    }

    /**
     * Writes the bitmap to a temp file and uploads it; on success the returned URL becomes thumUrl
     * before the share named by type resumes. The loading dialog shown here is closed in both
     * callbacks, after the resumed share call on success.
     */
    private void uploadBitmap() {
        if (thumBitmap != null) {
            String path = ShareTools.saveBitmap(mActivity, thumBitmap);
            mActivity.showLoadingDialog();
            CommonModel commonModel = new CommonModel();
            commonModel.uploadImage(path, new DataCallback<Avatar>() {
                @Override
                public void onSuccess(Avatar avatar) {
                    super.onSuccess(avatar);
                    setThumUrl(avatar.getUrl());
                    if (type == 0) {
                        share();
                    } else {
                        shareImage();
                    }
                    mActivity.closeLoadingDialog();
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                    mActivity.closeLoadingDialog();
                }
            });
        }

    }

    /**
     * Loads an image through Fresco and hands the bitmap back to shareImage(). If building the
     * request throws, nothing is fetched.
     */
    private void getitmapFromUrl(String url) {
        ImageRequest imageRequest = null;
        try {
            imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(new URL(url).toURI().toString()))
                    .setProgressiveRenderingEnabled(true)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, mActivity);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null bitmap ends the chain quietly, as does onFailureImpl, so no share is sent
                // and no message is shown.
                if (bitmap == null) {
                    return;
                }
                setThumBitmap(bitmap);
                shareImage();
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Finds the QQ package by scanning every installed package name; returns false when the list
     * is null or no name matches.
     */
    private boolean isQQClientAvailable() {
        final PackageManager packageManager = mActivity.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each setter writes straight into the one QQShare made in the constructor, and build()
     * returns that same instance, so two build() calls yield one shared object.
     */
    public static class Builder {
        private QQShare mQQShare;

        public Builder(BaseActivity context) {
            mQQShare = new QQShare(context);
        }

        /**
         * 设置分享的标题
         *
         * @param title
         */
        public QQShare.Builder setTitle(String title) {
            mQQShare.setTitle(title);
            return this;
        }

        /**
         * 设置分享的描述
         *
         * @param description
         */
        public QQShare.Builder setDescription(String description) {
            mQQShare.setDescription(description);
            return this;
        }

        /**
         * 设置网页的url
         *
         * @param webPageUrl
         */
        public QQShare.Builder setWebPageUrl(String webPageUrl) {
            mQQShare.setWebPageUrl(webPageUrl);
            return this;
        }

        /**
         * 设置缩略图Url 若缩略图为空时用
         *
         * @param thumUrl
         */
        public QQShare.Builder setThumUrl(String thumUrl) {
            mQQShare.setThumUrl(thumUrl);
            return this;
        }

        /**
         * 设置缩略图bitmap 若缩略图Url为空时用
         *
         * @param thumBitmap
         */
        public QQShare.Builder setThumBitmap(Bitmap thumBitmap) {
            mQQShare.setThumBitmap(thumBitmap);
            return this;
        }

        public QQShare build() {
            return mQQShare;
        }
    }

}
