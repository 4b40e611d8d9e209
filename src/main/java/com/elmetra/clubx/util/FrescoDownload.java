/*
 * Fetches and decodes one image through the Fresco pipeline and reports the outcome to a
 * FrescoBitmapCallback on the main thread. download builds the request and subscribes an anonymous
 * BaseBitmapDataSubscriber. Its three hooks map pipeline success, failure and cancellation onto
 * onSuccess, onFailure and onCancel, and each passes back the original uri.
 */
package com.elmetra.clubx.util;

import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 通过 Fresco 下载并解码一张图片, 在主线程回调一份调用方可以长期持有的 Bitmap 拷贝
 */
public class FrescoDownload {

    /**
     * Generic on the result type, though download always fills it with a Bitmap.
     */
    public interface FrescoBitmapCallback<T> {
        void onSuccess(Uri uri, T result);

        void onFailure(Uri uri, Throwable throwable);

        void onCancel(Uri uri);
    }

    public static void download(final Uri uri, final FrescoBitmapCallback<Bitmap> callback) {
        ImageRequest request = ImageRequest.fromUri(uri);
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        // The executor runs the hooks on the UI thread, so callbacks can touch views directly.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A null decode result becomes onFailure with a NullPointerException that names
                // the uri, so onSuccess is never reached with it.
                if (bitmap == null) {
                    callback.onFailure(uri, new NullPointerException("no bitmap for " + uri));
                    return;
                }
                // 管线里的 Bitmap 在回调返回后会被回收, 交出去的是拷贝
                callback.onSuccess(uri, bitmap.copy(bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig(), false));
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // getFailureCause holds the pipeline's exception for this request.
                callback.onFailure(uri, dataSource.getFailureCause());
            }

            @Override
            public void onCancellation(DataSource<CloseableReference<CloseableImage>> dataSource) {
                callback.onCancel(uri);
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
