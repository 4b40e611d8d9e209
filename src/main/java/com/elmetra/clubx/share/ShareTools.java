/*
 * Static helpers for sharing: writing a bitmap to a temporary PNG, and one cached share record
 * that is sent to the server when a share completes. cacheShareData fills the record before a
 * share, and updateShareResult, called from a share listener, posts the target and sends the
 * record.
 */
package com.elmetra.clubx.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.presenter.events.CEventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.nereo.multi_image_selector.utils.FileUtils;

public class ShareTools {

    /**
     * Returns the absolute path of the written file, or an empty string if creating or writing the
     * file throws an IOException.
     */
    public static String saveBitmap(Context context, Bitmap bm) {
        String path = "";
        try {
            File mTmpFile = FileUtils.createTmpFile(context);
            FileOutputStream out = new FileOutputStream(mTmpFile);
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            path = mTmpFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }


    /**
     * One slot for the whole process: each cache call overwrites type and content, and reporting
     * does not clear it, so a later completion reports the same content again.
     */
    public static ShareResult cacheShareData;

    public static synchronized void cacheShareData(ShareResult.Type type, String content) {

        if (cacheShareData == null) {
            cacheShareData = new ShareResult();
        }
        cacheShareData.setContent(content);
        cacheShareData.setType(type);
    }

    /**
     * 更新用户分享数据统计
     *
     * @param target
     */
    public static synchronized void updateShareResult(ShareResult.Target target) {

        // The target is posted on the event bus even when nothing is cached.
        CEventBus.getDefault().post(target);

        // Reports only once type and content are set; the target is set here because
        // toUserShareReq needs it. A failed update is only logged.
        if (cacheShareData != null && cacheShareData.getType() != null && cacheShareData.getContent() != null) {

            cacheShareData.setTarget(target);

            CommonModel commonModel = new CommonModel();
            commonModel.updateUserShare(cacheShareData.toUserShareReq(), new DataCallback<OKRep>() {

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    LogUtil.w("jdx", "更新分享结果失败 " + error);
                }
            });

        }

    }


}
