/*
 * Shows the user's phone, Weibo, WeChat and QQ bindings as four rows, loads their real state from
 * the auth service and lets the user bind or unbind each account. onCreate fills the rows with
 * placeholder data, and getAllBind then asks ElmetraAuth for the binding list. The shared
 * getBindListener rewrites each row's status: 1 for a bound phone, 2 for unbound, 3 for a bound
 * third-party account. Every successful bind or unbind, and every return from PhoneBindActivity,
 * calls that same listener again so the rows refresh. Clicks are routed by row and status to
 * PhoneBindActivity, a per-platform bind helper, or an unbind confirmation. The activity registers
 * on CEventBus in onCreate and unregisters in onDestroy, where it also tears down the three
 * platform helpers.
 */
package com.elmetra.clubx.biz.auth;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.bean.BindAccountInfo;
import com.elmetra.cauth.bean.ExternalAccounts;
import com.elmetra.cauth.core.AccountCore;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.WxReponseEvent;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.QQClientAuth;
import com.elmetra.clubx.util.WeiBoClientAuth;
import com.elmetra.clubx.util.WeiXinClientAuth;
import com.elmetra.clubx.widget.BindAccountItem;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindAccountAct extends BaseActivity implements View.OnClickListener {
    private BindAccountItem telLayout;
    private BindAccountItem weiboLayout;
    private BindAccountItem weixinLayout;
    private BindAccountItem qqLayout;

    // 状态：1 手机已绑定，2 未绑定，3 三方帐号已绑定
    private AccountCore.GetBindListener getBindListener = new AccountCore.GetBindListener() {
        // Closes the loading dialog first, so any refresh that reaches this callback ends the
        // spinner. A null info leaves every row exactly as it was.
        @Override
        public void onGetBindSuccess(BindAccountInfo info) {
            closeLoadingDialog();
            if (info != null) {
                // An empty or null mobile number marks the phone row unbound (2) and shows no
                // number; otherwise the row shows the server's number with status 1.
                if (TextUtils.isEmpty(info.mobilenumber)) {  //手机号码没有绑定
                    telLayout.setData(R.mipmap.layout3_tel_logo, "手机帐号", null);
                    telLayout.setStatus(2);
                } else {  //手机号码已经绑定
                    telLayout.setData(R.mipmap.layout3_tel_logo, "手机帐号", info.mobilenumber);
                    telLayout.setStatus(1);
                }
                List<ExternalAccounts> list = info.external_accounts;
                if (list == null || list.size() == 0) {     //都没有绑定QQ、WX、SINA
                    weixinLayout.setStatus(2);
                    weiboLayout.setStatus(2);
                    qqLayout.setStatus(2);
                } else {
                    // All three rows are reset to 2 before the loop, so a platform missing from
                    // the list reads as unbound even if it was bound before this refresh. Unknown
                    // sources are ignored and duplicates are harmless. Example: sources "wx" and
                    // "sina" give WeChat 3, Weibo 3 and QQ 2.
                    weixinLayout.setStatus(2);
                    qqLayout.setStatus(2);
                    weiboLayout.setStatus(2);
                    for (ExternalAccounts item : list) {
                        if ("wx".equals(item.source)) {     //绑定了微信
                            weixinLayout.setStatus(3);
                        }
                        if ("qq2".equals(item.source)) {    //绑定了QQ
                            qqLayout.setStatus(3);
                        }
                        if ("sina".equals(item.source)) {   //绑定了微博
                            weiboLayout.setStatus(3);
                        }
                    }
                }
            }
        }

        // The no-argument error only closes the spinner and shows a generic failure toast; the row
        // statuses are left unchanged.
        @Override
        public void onBindError() {
            closeLoadingDialog();
            ToastUtil.showToast("获取绑定账户信息失败");
        }

        @Override
        public void onBindError(int errorCode) {
            closeLoadingDialog();
            // Only a 401 response gets a dialog; any other error code just closes the spinner
            // silently.
            if (errorCode == 401) {
                Dialog dialog = new DialogUtil(mContext).createAlertDialog("当前绑定需要重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                // The dialog cannot be cancelled, so the user has to press its button, which
                // dismisses it and finishes this activity.
                dialog.setCancelable(false);
                dialog.show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account);
        setToolbarTitle("帐号绑定");
        // Subscribes onWxLogin to WxReponseEvent on the main thread; onDestroy removes the
        // subscription.
        CEventBus.register(this);
        init();
        // The spinner is shown before the fetch and is closed by whichever getBindListener
        // callback answers.
        showLoadingDialog();
        getAllBind();
    }

    private void init() {
        telLayout = (BindAccountItem) findViewById(R.id.tel_layout);
        weiboLayout = (BindAccountItem) findViewById(R.id.weibo_layout);
        weixinLayout = (BindAccountItem) findViewById(R.id.weixin_layout);
        qqLayout = (BindAccountItem) findViewById(R.id.qq_layout);


        // The phone number initially comes from the locally stored user; onGetBindSuccess later
        // replaces it with the server's value.
        String tel = UserAction.getInstance().getCurrentUserInfo().getMobile();

        telLayout.setData(R.mipmap.layout3_tel_logo, "手机帐号", tel);
        weiboLayout.setData(R.mipmap.ic_shareto_weibo, "微博帐号", null);
        weixinLayout.setData(R.mipmap.ic_shareto_wechat, "微信帐号", null);
        qqLayout.setData(R.mipmap.ic_shareto_qq, "QQ帐号", null);

        telLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        // Each tag holds the source string that unbindAccount sends and that onGetBindSuccess
        // matches ("sina", "qq2", "wx").
        weiboLayout.setTag("sina");
        qqLayout.setOnClickListener(this);
        qqLayout.setTag("qq2");
        weixinLayout.setOnClickListener(this);
        weixinLayout.setTag("wx");
    }

    @Override
    public void onClick(View v) {
        // Phone row: status 1 passes type 2 and status 3 passes type 1, while status 2 starts
        // PhoneBindActivity with no "type" extra. Request code 10000 makes onActivityResult
        // re-fetch the bindings when that screen returns.
        if (v == telLayout) {   // 点击手机帐号
            Intent intent = new Intent();
            if (telLayout.getStatus() == 1) {    // 手机帐号已经绑定
                intent.putExtra("type", 2);
            } else if (telLayout.getStatus() == 3) {
                intent.putExtra("type", 1);
            }
            intent.setClass(mContext, PhoneBindActivity.class);
            startActivityForResult(intent, 10000);
        } else if (weiboLayout == v) {      // 点击微博帐号
            if (weiboLayout.getStatus() == 2) {    // 微博帐号未绑定
                bindWeibo();
            } else if (weiboLayout.getStatus() == 3) {   // 微博帐号已经绑定
                showOptionDialog(v);
            }
        } else if (qqLayout == v) {     // 点击QQ帐号
            if (qqLayout.getStatus() == 2) {    // QQ帐号未绑定
                bindQQ();
            } else if (qqLayout.getStatus() == 3) {   // QQ帐号已经绑定
                showOptionDialog(v);
            }
        } else if (weixinLayout == v) {     // 点击微信帐号
            if (weixinLayout.getStatus() == 2) {    // 微信帐号未绑定
                bindWX();
            } else if (weixinLayout.getStatus() == 3) {   // 微信帐号已经绑定
                showOptionDialog(v);
            }
        }
    }

    /**
     * Checks the row's status again before acting, so only a row currently marked bound (3) can
     * reach unbindAccount.
     */
    private void showOptionDialog(View v) {
        if (v == telLayout) {
            if (telLayout.getStatus() == 1) {    //修改密码
                Intent intent = new Intent();
                intent.putExtra("type", 2);
                intent.setClass(mContext, PhoneBindActivity.class);
                startActivityForResult(intent, 10000);
            }
        } else if (weiboLayout == v) {
            if (weiboLayout.getStatus() == 3) {    //解除绑定
                // Appending "" turns the tag object into the String that unbindAccount expects,
                // for example "sina".
                String source = weiboLayout.getTag() + "";
                unbindAccount(source);
            }
        } else if (qqLayout == v) {
            if (qqLayout.getStatus() == 3) {        //解除绑定
                String source = qqLayout.getTag() + "";
                unbindAccount(source);
            }
        } else if (weixinLayout == v) {
            if (weixinLayout.getStatus() == 3) {    //解除绑定
                String source = weixinLayout.getTag() + "";
                unbindAccount(source);
            }
        }
    }

    /**
     * A 10000 result re-fetches the bindings whatever its resultCode. A 11101 result is handed to
     * Tencent.onActivityResultData with a listener that only shows toasts.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10000:
                getAllBind();
                break;
            case 11101:
                Tencent.onActivityResultData(requestCode, resultCode, data,
                        new IUiListener() {
                            @Override
                            public void onComplete(Object o) {
                                ToastUtil.showToast("onComplete");
                            }

                            @Override
                            public void onError(UiError uiError) {
                                ToastUtil.showToast("onError");
                            }

                            @Override
                            public void onCancel() {
                                ToastUtil.showToast("onCancel");
                            }
                        });
                break;
        }
        // Every result, whatever its request code, is also forwarded to the Weibo SSO handler, but
        // only when the Weibo helper currently holds one.
        if (WeiBoClientAuth.getInstance(this).getSsoHandler() != null) {
            WeiBoClientAuth.getInstance(this).getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 绑定微信
     */
    private void bindWX() {
        // Shows the spinner for the whole bind. On success it closes the spinner, shows a toast
        // and re-fetches through getBindListener so the WeChat row turns to 3. onBindFailed shows
        // the helper's message, and onBindError only closes the spinner.
        showLoadingDialog();
        WeiXinClientAuth.getInstance(mContext).bindAccount(new AccountCore.BindListener() {
            @Override
            public void onBindOK() {
                closeLoadingDialog();
                ToastUtil.showToast("绑定成功");
                ElmetraAuth.getInstance().getBindAccount(mContext, getBindListener);
            }

            @Override
            public void onBindFailed(String s) {
                ToastUtil.showToast(s);
                closeLoadingDialog();
            }

            @Override
            public void onBindError() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 绑定QQ
     */
    private void bindQQ() {
        // Same flow as bindWX, but through the QQ helper, so a successful bind refreshes the QQ
        // row.
        showLoadingDialog();
        QQClientAuth.getInstance(mContext).bindAccount(new AccountCore.BindListener() {
            @Override
            public void onBindOK() {
                closeLoadingDialog();
                ToastUtil.showToast("绑定成功");
                ElmetraAuth.getInstance().getBindAccount(mContext, getBindListener);
            }

            @Override
            public void onBindFailed(String s) {
                closeLoadingDialog();
                ToastUtil.showToast(s);
            }

            @Override
            public void onBindError() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 绑定微博
     */
    private void bindWeibo() {
        // Same flow as bindWX, but through the Weibo helper; the Weibo SSO result reaches it
        // through onActivityResult.
        showLoadingDialog();
        WeiBoClientAuth.getInstance(mContext).bindAccount(new AccountCore.BindListener() {
            @Override
            public void onBindOK() {
                closeLoadingDialog();
                ToastUtil.showToast("绑定成功");
                ElmetraAuth.getInstance().getBindAccount(mContext, getBindListener);
            }

            @Override
            public void onBindFailed(String s) {
                closeLoadingDialog();
                ToastUtil.showToast(s);
            }

            @Override
            public void onBindError() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 获取可能已经绑定的帐号
     */
    private void getAllBind() {
        // Every refresh goes through getBindListener, so its callbacks decide how the rows and the
        // spinner end up.
        ElmetraAuth.getInstance().getBindAccount(mContext, getBindListener);
    }

    /**
     * Kept as a field because it is set in the confirm click and read later inside the unbind
     * callbacks; an unrecognised source leaves it at its previous value.
     */
    String platformName = "";

    /**
     * 解除该平台绑定
     * @param source QQ：qq2 微信：wx 微博：sina
     */
    private void unbindAccount(final String source) {
        // The first listener, for "取消", does nothing. The second, for "确定", shows the spinner,
        // picks the platform name for the toasts and sends the unbind request.
        new DialogUtil(this).createAlertDialog("你确定要解除绑定么？\n解绑后无法再用当前方式登录", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showLoadingDialog();
                if ("wx".equals(source)) {
                    platformName = "微信";
                } else if ("qq2".equals(source)) {
                    platformName = "QQ";
                } else if ("sina".equals(source)) {
                    platformName = "微博";
                }
                ElmetraAuth.getInstance().unbindAccount(mContext, source, new AccountCore.UnbindListener() {
                    @Override
                    public void onUnbindOK() {
                        // The spinner is not closed here; the follow-up getBindAccount call closes
                        // it once getBindListener answers and the row falls back to 2.
                        Toast.makeText(mContext, "解除绑定" + platformName + "成功", Toast.LENGTH_LONG).show();
                        ElmetraAuth.getInstance().getBindAccount(mContext, getBindListener);
                    }

                    @Override
                    public void onUnbindFailed(String s) {
                        closeLoadingDialog();
                        Toast.makeText(mContext, "解除绑定" + platformName + "失败" + s, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onUnbindError() {
                        closeLoadingDialog();
                        Toast.makeText(mContext, "解除绑定" + platformName + "失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).show();
    }

    /**
     * 微信登录返回
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLogin(WxReponseEvent event) {
        // A cancelled WeChat response only closes the spinner. A response with a non-empty token
        // is passed to doAuth, and one with neither does nothing.
        if (event.is_cancel()) {    //is_cancel 是否取消
            closeLoadingDialog();
        } else if (!TextUtils.isEmpty(event.getToken())) {
            WeiXinClientAuth.getInstance(mContext).doAuth(event.getToken(), true, new WeiXinClientAuth.AuthorizeExListener() {
                @Override
                public void onAuthorizeOK() {

                }

                @Override
                public void onAuthorizeFailed() {
                    // A failed authorisation closes the spinner so the screen does not stay
                    // blocked.
                    closeLoadingDialog();
                }

            });
        }
    }

    @Override
    protected void onDestroy() {
        // The three platform helpers are destroyed and the event subscription removed before
        // super.onDestroy runs.
        WeiBoClientAuth.destory();
        QQClientAuth.destory();
        WeiXinClientAuth.destory();
        CEventBus.unregister(this);
        super.onDestroy();
    }
}
