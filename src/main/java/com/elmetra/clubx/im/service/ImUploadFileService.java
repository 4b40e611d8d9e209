/*
 * Uploads the image files of picture messages, then sends each message over the shared IM
 * connection. ImService starts it with a serialized list of messages. onStartCommand picks the
 * upload by type, and each message gets its own callback. On success the message's status and
 * picture URL are updated in storage and its packet is sent. On failure it is marked with an
 * upload error and posted on EventBus.
 */
package com.elmetra.clubx.im.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.manager.ImConnectionManager;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImMessageStatus;
import com.elmetra.clubx.im.util.Constant;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 该Service只是用来上传IM的文件
 */

public class ImUploadFileService extends Service {

    /**
     * Messages whose upload callback has not yet run; each callback removes its own entry.
     */
    private ArrayList<ImMessage> mUploadMsgBeans;
    private ImConnectionManager mImConManager;
    private CommonModel mCommonModel;


    /**
     * Cannot be bound; it is used only as a started service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("ImUploadFileService","onCreate");
        mImConManager = ImConnectionManager.getInstance();
        mUploadMsgBeans = new ArrayList<>();
        mCommonModel = new CommonModel();
        AppManager.getInstance().addServices(this);
    }

    /**
     * START_STICKY can restart the service with a null intent, which the null check skips. A type
     * that no case matches, including the -1 default, is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int fileType = intent.getIntExtra("im_upload_file", -1);
            switch (fileType) {
                // picture message
                case 1:
                    uploadImMsgFile(intent);
                    break;
            }
        }

        return START_STICKY;
    }

    /**
     * 上传Im Pic 文件
     *
     * @param intent
     */
    private void uploadImMsgFile(Intent intent) {
        // Null when the extra is missing, in which case nothing is uploaded.
        ArrayList<ImMessage> mPics =
                (ArrayList<ImMessage>) intent.getSerializableExtra(Constant.Im_PIC_UPLOAD_KEY);
        if (mUploadMsgBeans != null && mPics != null) {
            // New messages are appended to the pending list and only they are uploaded here.
            // Entries from an earlier command are still handled by their own callbacks.
            mUploadMsgBeans.addAll(mPics);
            for (ImMessage imMsg : mPics) {
                UploadFileListener mUploadFileListener = new UploadFileListener(imMsg);
                // The file uploaded is the local path stored in the message's picture content.
                mCommonModel.uploadImage(imMsg.getmMsgObj().getPersonal().getContent().getPic().getSdpath(),
                        new DataCallback<Avatar>() {
                            @Override
                            public void onSuccess(Avatar avatar) {
                                super.onSuccess(avatar);
                                // The one returned URL is passed as both arguments, and onSuccess
                                // uses only the first.
                                mUploadFileListener.onSuccess(avatar.getUrl(), avatar.getUrl());
                            }

                            @Override
                            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                                super.onFailure(error);
                                mUploadFileListener.onError(error.getDetail());
                            }
                        });

            }
        }
    }


    @Override
    public void onDestroy() {
        AppManager.getInstance().removeService(this);
        super.onDestroy();
    }

    /**
     * Ties one upload result back to the message it belongs to.
     */
    private class UploadFileListener {

        private ImMessage uploadBean;

        public UploadFileListener(ImMessage uploadBean) {
            this.uploadBean = uploadBean;
        }

        public void onSuccess(String rawPictureJpgUrl, String comPictureJpgUrl) {
            LogUtil.i("ImUploadFileService","UploadFileListener  onSuccess");
            mUploadMsgBeans.remove(uploadBean);
            uploadBean.setStatus(ImMessageStatus.IMMSG_SENDING.getStatus());
            uploadBean.setPrivateMsgPicUrl(rawPictureJpgUrl);
            // Storage rows are matched by timestamp, and for the URL also by user and session id.
            ImMessage.updateImMsgObjStatus(uploadBean.getTimeStamp(), ImMessageStatus.IMMSG_SENDING.getStatus());
            ImMessage.updateImMsgObjPicUrl(uploadBean.getTimeStamp(),
                    uploadBean.getUserId(), uploadBean.getSessionId(), rawPictureJpgUrl);
            mImConManager.sendMsg(uploadBean.getmMsgObj());
        }

        public void onError(String desc) {
            LogUtil.e("ImUploadFileService","UploadFileListener  onError");
            mUploadMsgBeans.remove(uploadBean);
            uploadBean.setStatus(ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus());
            ImMessage.updateImMsgObjStatus(uploadBean.getTimeStamp(),
                    ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus());
            // The event posted here reports the failure. ImService moves such upload-error
            // messages back to uploading on its next successful online.
            EventBus.getDefault().post(uploadBean);
        }
    }


}
