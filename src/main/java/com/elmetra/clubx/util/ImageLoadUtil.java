package com.elmetra.clubx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.widget.CImageView;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoadUtil {

    public static void loadCommonImg(CImageView imageView, String imgurl) {
        Uri uri;
        if (!imgurl.contains("http")) {
            imgurl = "file://" + imgurl;
        }
        uri = Uri.parse(imgurl);
        if (imageView != null) {
            GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();
            if (genericDraweeHierarchy == null) {
                GenericDraweeHierarchyBuilder builderNormal = new GenericDraweeHierarchyBuilder(ElmetraApp.getContext().getResources());
                // A new hierarchy gets transparent placeholder and failure images, CENTER_CROP and
                // a 300 ms fade, so nothing shows until the image arrives.
                genericDraweeHierarchy = builderNormal.setFadeDuration(300).setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT)).setFailureImage(new ColorDrawable(Color.TRANSPARENT)).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
                imageView.setHierarchy(genericDraweeHierarchy);
            } else {
                // A reused hierarchy only has its images and fade reset; its scale type and any
                // rounding set earlier by another loader stay as they were.
                genericDraweeHierarchy.setFailureImage(new ColorDrawable(Color.TRANSPARENT));
                genericDraweeHierarchy.setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT));
                genericDraweeHierarchy.setRetryImage(new ColorDrawable(Color.TRANSPARENT));
                genericDraweeHierarchy.setFadeDuration(300);
            }

            imageView.setHierarchy(genericDraweeHierarchy);
            imageView.setImageURI(uri);
        }
    }

    public static void loadGPSThumImg(CImageView imageView, String imgurl) {
        Uri uri;
        imgurl = imgurl == null ? "" : imgurl;
        if (!imgurl.contains("http")) {
            imgurl = "file://" + imgurl;
        }
        uri = Uri.parse(imgurl);
        // imageView must be non-null here, unlike in loadCommonImg.
        GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();
        if (genericDraweeHierarchy == null) {
            GenericDraweeHierarchyBuilder builderNormal = new GenericDraweeHierarchyBuilder(ElmetraApp.getContext().getResources());
            genericDraweeHierarchy = builderNormal.setFadeDuration(300).setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT)).setFailureImage(new ColorDrawable(Color.TRANSPARENT)).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
            imageView.setHierarchy(genericDraweeHierarchy);
        } else {
            genericDraweeHierarchy.setFailureImage(new ColorDrawable(Color.TRANSPARENT));
            genericDraweeHierarchy.setPlaceholderImage(new ColorDrawable(Color.TRANSPARENT));
            genericDraweeHierarchy.setRetryImage(new ColorDrawable(Color.TRANSPARENT));
            genericDraweeHierarchy.setFadeDuration(300);
        }

        imageView.setHierarchy(genericDraweeHierarchy);
        // Uses CImageView's two-int setImageURI overload with 50 and 50; loadMatchCoverImg does
        // the same with 77 and 58.
        imageView.setImageURI(uri, 50, 50);
    }

    public static void loadCircleImg(CImageView imageView, String imgurl) {
        Uri uri;
        try {
            new URL(imgurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            imgurl = "res://com.elmetra.clubx/2130903377";
        }
        uri = Uri.parse(imgurl);
        GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();
        if (genericDraweeHierarchy == null) {
            GenericDraweeHierarchyBuilder builderNormal = new GenericDraweeHierarchyBuilder(ElmetraApp.getContext().getResources());
            // Placeholder and failure both use the default user photo mipmap, so a slow or broken
            // load still shows a round avatar.
            genericDraweeHierarchy = builderNormal.setFadeDuration(300).setPlaceholderImage(R.mipmap.ic_userphoto_default).setFailureImage(R.mipmap.ic_userphoto_default).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
        } else {
            genericDraweeHierarchy.setFailureImage(R.mipmap.ic_userphoto_default);
            genericDraweeHierarchy.setPlaceholderImage(R.mipmap.ic_userphoto_default);
            genericDraweeHierarchy.setRetryImage(R.mipmap.ic_userphoto_default);
            genericDraweeHierarchy.setFadeDuration(300);
        }
        // Circle rounding is applied after either branch, replacing whatever rounding a reused
        // hierarchy carried.
        genericDraweeHierarchy.setRoundingParams(new RoundingParams().setRoundAsCircle(true));
        imageView.setHierarchy(genericDraweeHierarchy);
        imageView.setImageURI(uri);
    }

    public static void loadUserAvatarImg(CImageView imageView, Avatar avatar) {
        Uri uri;
        String imgurl = "";
        if (avatar != null) {
            imgurl = avatar.getUrl();
        }
        try {
            new URL(imgurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            imgurl = "res://com.elmetra.clubx/2130903377";
        }
        uri = Uri.parse(imgurl);
        GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();
        if (genericDraweeHierarchy == null) {
            GenericDraweeHierarchyBuilder builderNormal = new GenericDraweeHierarchyBuilder(ElmetraApp.getContext().getResources());
            // Unlike loadCircleImg, this builder path also sets the retry image, so new and reused
            // hierarchies end up with the same three images.
            genericDraweeHierarchy = builderNormal.setFadeDuration(300).setPlaceholderImage(R.mipmap.ic_userphoto_default).setFailureImage(R.mipmap.ic_userphoto_default).setRetryImage(R.mipmap.ic_userphoto_default).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
        } else {
            genericDraweeHierarchy.setFailureImage(R.mipmap.ic_userphoto_default);
            genericDraweeHierarchy.setPlaceholderImage(R.mipmap.ic_userphoto_default);
            genericDraweeHierarchy.setRetryImage(R.mipmap.ic_userphoto_default);
            genericDraweeHierarchy.setFadeDuration(300);
        }
        genericDraweeHierarchy.setRoundingParams(new RoundingParams().setRoundAsCircle(true));
        imageView.setHierarchy(genericDraweeHierarchy);
        imageView.setImageURI(uri);
    }

    public static void loadClubCoverImg(CImageView imageView, String imgurl) {
        Uri uri;
        try {
            new URL(imgurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            imgurl = "res://com.elmetra.clubx/2130903242";
        }
        uri = Uri.parse(imgurl);
        GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();
        if (genericDraweeHierarchy == null) {
            GenericDraweeHierarchyBuilder builderNormal = new GenericDraweeHierarchyBuilder(ElmetraApp.getContext().getResources());
            genericDraweeHierarchy = builderNormal.setFadeDuration(300).setPlaceholderImage(R.mipmap.ic_default_club).setFailureImage(R.mipmap.ic_default_club).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
        } else {
            genericDraweeHierarchy.setFailureImage(R.mipmap.ic_default_club);
            genericDraweeHierarchy.setPlaceholderImage(R.mipmap.ic_default_club);
            genericDraweeHierarchy.setRetryImage(R.mipmap.ic_default_club);
            genericDraweeHierarchy.setFadeDuration(300);
        }
        // setBorder expects a color value, not a resource id
        int borderColor = ElmetraApp.getContext().getResources().getColor(R.color.club_base_default_line_color);
        // Corners get an 8 px radius and a 1 px border; set after both branches, so it overrides
        // rounding from a reused hierarchy.
        genericDraweeHierarchy.setRoundingParams(RoundingParams.fromCornersRadius(8).setBorder(borderColor, 1));
        imageView.setHierarchy(genericDraweeHierarchy);
        imageView.setImageURI(uri);
    }

    public static void loadMatchCoverImg(CImageView imageView, String imgurl) {
        Uri uri;
        try {
            new URL(imgurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            imgurl = "res://com.elmetra.clubx/2130903423";
        }
        uri = Uri.parse(imgurl);
        GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();
        if (genericDraweeHierarchy == null) {
            GenericDraweeHierarchyBuilder builderNormal = new GenericDraweeHierarchyBuilder(ElmetraApp.getContext().getResources());
            // No rounding is set in this method, so a new hierarchy is square while a reused one
            // keeps any rounding it already had.
            genericDraweeHierarchy = builderNormal.setFadeDuration(300).setPlaceholderImage(R.mipmap.match_pic_default).setFailureImage(R.mipmap.match_pic_default).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
        } else {
            genericDraweeHierarchy.setFailureImage(R.mipmap.match_pic_default);
            genericDraweeHierarchy.setPlaceholderImage(R.mipmap.match_pic_default);
            genericDraweeHierarchy.setRetryImage(R.mipmap.match_pic_default);
            genericDraweeHierarchy.setFadeDuration(300);
        }

        imageView.setHierarchy(genericDraweeHierarchy);

        imageView.setImageURI(uri, 77, 58);
    }

    /**
     * No normalisation: imgurl goes straight to Uri.parse, and defaultImage is a resource id used
     * as placeholder and failure image, and on a reused hierarchy also as retry image.
     */
    public static void loadImg(CImageView imageView, String imgurl, int defaultImage) {
        GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();
        if (genericDraweeHierarchy == null) {
            GenericDraweeHierarchyBuilder builderNormal = new GenericDraweeHierarchyBuilder(ElmetraApp.getContext().getResources());
            genericDraweeHierarchy = builderNormal.setFadeDuration(300).setPlaceholderImage(defaultImage).setFailureImage(defaultImage).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
            imageView.setHierarchy(genericDraweeHierarchy);
        } else {
            genericDraweeHierarchy.setFailureImage(defaultImage);
            genericDraweeHierarchy.setPlaceholderImage(defaultImage);
            genericDraweeHierarchy.setRetryImage(defaultImage);
            genericDraweeHierarchy.setFadeDuration(300);
        }

        imageView.setHierarchy(genericDraweeHierarchy);

        imageView.setImageURI(Uri.parse(imgurl));
    }

    /**
     * radiu is a corner radius in pixels for all four corners; the parse check and fallback match
     * loadCircleImg.
     */
    public static void loadRadiuImg(CImageView imageView, String imgurl, int radiu) {
        Uri uri;
        try {
            new URL(imgurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            imgurl = "res://com.elmetra.clubx/2130903377";
        }
        uri = Uri.parse(imgurl);
        // One white ColorDrawable serves as placeholder, failure and retry image, so the view
        // shows white until a picture loads or when it fails.
        Drawable whiteDrawable = new ColorDrawable(Color.WHITE);
        GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();
        if (genericDraweeHierarchy == null) {
            GenericDraweeHierarchyBuilder builderNormal = new GenericDraweeHierarchyBuilder(ElmetraApp.getContext().getResources());
            genericDraweeHierarchy = builderNormal.setFadeDuration(300).setPlaceholderImage(whiteDrawable).setFailureImage(whiteDrawable).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build();
        } else {
            genericDraweeHierarchy.setFailureImage(whiteDrawable);
            genericDraweeHierarchy.setPlaceholderImage(whiteDrawable);
            genericDraweeHierarchy.setRetryImage(whiteDrawable);
            genericDraweeHierarchy.setFadeDuration(300);
            // FIT_XY is forced on both paths here, unlike the CENTER_CROP loaders that set scale
            // type only when building; the image is stretched to the view without keeping its
            // aspect ratio.
            genericDraweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }
        genericDraweeHierarchy.setRoundingParams(new RoundingParams().setCornersRadius(radiu));
        imageView.setHierarchy(genericDraweeHierarchy);
        imageView.setImageURI(uri);
    }

    /**
     * Same as the three-argument form, but the caller picks the scale type and the drawable used
     * for placeholder, failure and retry.
     */
    public static void loadRadiuImg(CImageView imageView, String imgurl, int radiu, ScalingUtils.ScaleType scaleType, Drawable defaultBg) {
        Uri uri;
        try {
            new URL(imgurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            imgurl = "res://com.elmetra.clubx/2130903377";
        }
        uri = Uri.parse(imgurl);
        GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();
        if (genericDraweeHierarchy == null) {
            GenericDraweeHierarchyBuilder builderNormal = new GenericDraweeHierarchyBuilder(ElmetraApp.getContext().getResources());
            genericDraweeHierarchy = builderNormal.setFadeDuration(300).setPlaceholderImage(defaultBg).setFailureImage(defaultBg).setActualImageScaleType(scaleType).build();
        } else {
            genericDraweeHierarchy.setFailureImage(defaultBg);
            genericDraweeHierarchy.setPlaceholderImage(defaultBg);
            genericDraweeHierarchy.setRetryImage(defaultBg);
            genericDraweeHierarchy.setFadeDuration(300);
            genericDraweeHierarchy.setActualImageScaleType(scaleType);
        }
        genericDraweeHierarchy.setRoundingParams(new RoundingParams().setCornersRadius(radiu));
        imageView.setHierarchy(genericDraweeHierarchy);
        imageView.setImageURI(uri);
    }

    /**
     * The URL check here only prints the stack trace; imgurl is not replaced, so an unparsable
     * string is still handed to Uri.parse and defaultImage, as the failure image, covers a failed
     * load.
     */
    public static void loadRadiuImg(CImageView imageView, String imgurl, int radiu, int defaultImage) {
        try {
            new URL(imgurl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        GenericDraweeHierarchy genericDraweeHierarchy = imageView.getHierarchy();
        if (genericDraweeHierarchy == null) {
            GenericDraweeHierarchyBuilder builderNormal = new GenericDraweeHierarchyBuilder(ElmetraApp.getContext().getResources());
            genericDraweeHierarchy = builderNormal.setFadeDuration(300).setPlaceholderImage(defaultImage).setFailureImage(defaultImage).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build();
        } else {
            genericDraweeHierarchy.setFailureImage(defaultImage);
            genericDraweeHierarchy.setPlaceholderImage(defaultImage);
            genericDraweeHierarchy.setRetryImage(defaultImage);
            genericDraweeHierarchy.setFadeDuration(300);
            genericDraweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }
        genericDraweeHierarchy.setRoundingParams(new RoundingParams().setCornersRadius(radiu));
        imageView.setHierarchy(genericDraweeHierarchy);
        imageView.setImageURI(Uri.parse(imgurl));
    }

    /**
     * Fetches url through Fresco's decoded-image pipeline and, when a bitmap arrives, writes it to
     * path as a JPEG at quality 100; context serves as the fetch's caller context and for the
     * toast.
     */
    public static void downloadImg(final Context context, String url, final String path) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true)
                .build();

        ImagePipeline imagePipeline = Fresco.getImagePipeline();

        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, which
        // need not be the main thread, so UI work such as the toast has to be posted to the main
        // Looper.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    // a toast is shown from the main thread
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "保存图片失败啦,无法下载图片", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // The bitmap is only guaranteed valid inside onNewResultImpl, so it is compressed
                // and written synchronously here rather than handed off.
                try {
                    File file = new File(path);

                    if (!file.exists()) {
                        // A missing file is created first; an existing one is truncated by
                        // FileOutputStream and overwritten. The parent directory must already
                        // exist, otherwise createNewFile throws and the IOException is only
                        // printed.
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    assert bitmap != null;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
            }
        }, CallerThreadExecutor.getInstance());
    }
}
