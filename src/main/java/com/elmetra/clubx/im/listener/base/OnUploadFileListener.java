package com.elmetra.clubx.im.listener.base;

import java.util.ArrayList;

/**
 * 上传文件监听
 *
 */
public interface OnUploadFileListener {

    /**
     * 用户选择了发送相册
     *
     * @param pics
     */
    void onPicSelected(ArrayList<String> pics);
}
