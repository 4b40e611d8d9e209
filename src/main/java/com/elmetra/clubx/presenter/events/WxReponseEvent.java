package com.elmetra.clubx.presenter.events;

/**
 * 微信授权结果: 取消/失败时 is_cancel 为 true, 成功时 token 为授权 code
 */
public class WxReponseEvent {

    private boolean is_cancel;

    private String token;

    public boolean is_cancel() {
        return is_cancel;
    }

    public void setIs_cancel(boolean is_cancel) {
        this.is_cancel = is_cancel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
