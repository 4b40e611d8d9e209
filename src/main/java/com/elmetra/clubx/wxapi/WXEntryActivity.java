/*
 * Receives WeChat SDK callbacks. The activity builds the API object in onCreate and passes its
 * launching intent, and any later intent, to handleIntent. Requests are only logged. Each response
 * becomes a WxReponseEvent posted on CEventBus, with its cancel flag and token chosen by error
 * code. On success the token comes from the activity's intent extras and a share result is
 * recorded for the WEIXIN target. After any response the API is detached and the activity
 * finishes.
 */
package com.elmetra.clubx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.WxReponseEvent;
import com.elmetra.clubx.share.ShareResult;
import com.elmetra.clubx.share.ShareTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);


        // Exceptions from handleIntent are printed rather than thrown, so a bad intent does not
        // crash onCreate; the activity then stays open.
        try {
            api.handleIntent(getIntent(), this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so that getIntent in onResp reads this intent's
        // extras.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Bundle bundle = new Bundle();
        baseReq.toBundle(bundle);
        LogUtil.w("wlk", "微信REQ " + baseReq.getType() + ", " + baseReq.openId + " " + bundle.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The response bundle may carry the auth token, so it is not logged
        LogUtil.w("wlk", "微信RESP " + baseResp.getType() + ", " + baseResp.errCode + " " + baseResp.openId);
        switch (baseResp.errCode) {
            // Denial is a cancel with the token "auth_fail", so listeners can tell it apart from a
            // user cancel, which leaves the token unset.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                WxReponseEvent cUnauthEvent = new WxReponseEvent();
                cUnauthEvent.setIs_cancel(true);
                cUnauthEvent.setToken("auth_fail");
                CEventBus.getDefault().post(cUnauthEvent);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WxReponseEvent cancelEvent = new WxReponseEvent();
                cancelEvent.setIs_cancel(true);
                CEventBus.getDefault().post(cancelEvent);
                break;
            case BaseResp.ErrCode.ERR_OK:
                WxReponseEvent okEvent = new WxReponseEvent();
                okEvent.setIs_cancel(false);
                // If the intent or its extras are absent, the token stays unset, but the success
                // event is still posted.
                if (this.getIntent() != null) {
                    Bundle bd = this.getIntent().getExtras();
                    if (bd != null) {
                        String token = bd.getString("_wxapi_sendauth_resp_token");
                        okEvent.setToken(token);
                    }
                }
                CEventBus.getDefault().post(okEvent);
                ShareTools.updateShareResult(ShareResult.Target.WEIXIN);
                break;
            // Any other code is reported as a cancel with the token "unknow_error".
            default:
                WxReponseEvent unknowEvent = new WxReponseEvent();
                unknowEvent.setIs_cancel(true);
                unknowEvent.setToken("unknow_error");
                CEventBus.getDefault().post(unknowEvent);
                break;
        }
        if (api != null) {
            api.detach();
        }
        // Finishing after every response means each WeChat callback opens a fresh instance of this
        // activity.
        finish();
    }
}
