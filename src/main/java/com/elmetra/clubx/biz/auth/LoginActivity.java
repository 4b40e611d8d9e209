/*
 * Drives the app's launch and sign-in screen: when the stored last_version is below 115 it shows a
 * pager of onboarding images, otherwise it wires the login form and asks LoginPresenter to
 * authenticate. The presenter reports back through the ILoginView methods, and loginSuccess covers
 * the screen with a cached ad or club logo before sending the user to the profile-completion
 * screen or to HomeActivity. Button clicks, activity results keyed by request code, EventBus
 * events and a broadcast receiver all feed this same flow. The shared manualLogin flag decides
 * whether the launch screen and its delays are used or the login form is shown directly.
 */
package com.elmetra.clubx.biz.auth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.cauth.bean.LoginExReq;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.DaySportsAction;
import com.elmetra.clubx.base.database.action.MinSportsAction;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.StatisticItem;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.user.UserInfoPerject.PerfectUserInfoActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.pedometer.PedometerObject;
import com.elmetra.clubx.pedometer.PedometerService;
import com.elmetra.clubx.presenter.LoginPresenter;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.PswRestEvent;
import com.elmetra.clubx.presenter.events.RegisterEvent;
import com.elmetra.clubx.presenter.events.WxReponseEvent;
import com.elmetra.clubx.presenter.iview.ILoginView;
import com.elmetra.clubx.uicore.StatusDarkUtil;
import com.elmetra.clubx.uicore.util.PermissionUtils;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.QQClientAuth;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.util.WeiBoClientAuth;
import com.elmetra.clubx.util.WeiXinClientAuth;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.LoadingDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.flurry.android.FlurryAgent;
import com.trello.rxlifecycle.LifecycleTransformer;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * 登录页面
 */
public class LoginActivity extends RxAppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, ILoginView {
    // 广告原图缓存位置
    public final static String ADS_DIR_PATH = ElmetraApp.imgCacheDir + "/ads.jpg";
    /**
     * Cached club icon shown on the launch layout when no ad qualifies; it is used only together
     * with a non-empty "club_cache_name" preference.
     */
    public final static String CLUB_CACHE_PATH = ElmetraApp.imgCacheDir + "/club_icon.jpg";
    /**
     * Created in init(), so it is still null while the onboarding pager is showing and until its
     * enter button is tapped.
     */
    public LoginPresenter mPresenter;
    private ViewPager viewPager;
    private FrameLayout launchLayout;
    private LoadingDialog loadingDialog;
    private ImageView pwdShowIv;
    private EditText pwdEt;
    private View loginLayout, clubLoginLayout, adsLayout;
    /**
     * Onboarding page views, built once in initSplashPages and handed out by position through the
     * pager adapter.
     */
    private View[] pages;
    /**
     * Base time for hideLauchPage's delay. Nothing in this class changes it from -1, so the
     * computed delay always comes out far below zero and is clamped to 1 ms.
     */
    private long adsShowTime = -1;
    /**
     * Set from the launching intent's "isStartedHome" extra; when true, init shows the intent's
     * "error" extra as a toast.
     */
    boolean isStartedHome;
    /**
     * Set by the third-party logins, password login, forgot-password, register, some activity
     * results and the onboarding pager. When true, showAdvertisement does nothing, loginSuccess
     * skips its 2-second wait, and failures reveal the login form at once instead of through a
     * posted switch.
     */
    private boolean manualLogin = false;
    /**
     * Last external-login request received through the "check_external_bind" broadcast, forwarded
     * to PhoneBindExActivity when the account has no bound phone.
     */
    private LoginExReq loginExReq;

    /**
     * Goes fullscreen, then either finishes at once when the intent carries
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT, or sets up the theme, receiver and views. The last_version
     * check picks the path: a stored value below 115, including the -1 default when nothing is
     * saved, shows the onboarding pager and defers init() to its enter button, while 115 or more
     * runs init() right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            broadcastReceiver = null; // 未注册, onDestroy 不注销
            finish();
        } else {
            setTheme(R.style.login_act_theme);
            // Registered with AppManager here and removed again in onDestroy.
            AppManager.getInstance().addActivity(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("on_account_error_action");
            filter.addAction("check_external_bind");
            // Only senders holding ElmetraApp.BROADCAST_PERMISSION reach this receiver; onDestroy
            // unregisters it.
            registerReceiver(broadcastReceiver, filter, ElmetraApp.BROADCAST_PERMISSION, null);
            // Resets the cached club list to null before any login runs.
            ClubCache.init().setMyClubs(null);
            setContentView(R.layout.activity_login);
            StatusDarkUtil.setDarkModel(this);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            loginLayout = findViewById(R.id.login_layout);
            clubLoginLayout = findViewById(R.id.club_layout);
            launchLayout = (FrameLayout) findViewById(R.id.launch_layout);
            adsLayout = findViewById(R.id.ads_layout);
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (SPaction.getInstance().getInt("last_version", -1) < 115) {
                initSplashPages();
            } else {
                init();
            }
        }
    }

    /**
     * Chooses what covers the launch layout after a successful automatic login: the cached ad
     * image when its file exists and the stored time window holds, else the cached club icon, else
     * the default logo. Image loads are asynchronous, so the launch layout switches to the ad or
     * club page only once Fresco reports the final image.
     */
    private void showAdvertisement() {
        //如果是手动登录 则跳过加载广告
        if(!manualLogin) {
            // 十秒后 强制隐藏启动页
            launchLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (launchLayout != null) {
                        launchLayout.setVisibility(View.GONE);
                    }
                }
            }, 10000);
            boolean isSuitableTime = false;
            // 广告相关
            File ads = new File(ADS_DIR_PATH); // 广告文件存不存在
            Date ads_start, ads_end; // 广告开始结束时间
            // 广告文件存在 显示广告页面
            try {
                ads_start = TimeUtil.rfc3339dateFormat.parse(SPaction.getInstance().getString("ads_end_time", ""));
                ads_end = TimeUtil.rfc3339dateFormat.parse(SPaction.getInstance().getString("ads_start_time", ""));
                Date now = new Date();
                // 没有更换广告时间
                if (ads_start != null && ads_end != null && ads_end.getTime() > now.getTime() && ads_start.getTime() < now.getTime()) {
                    isSuitableTime = true;
                }
            } catch (Exception e1) {
                isSuitableTime = false;
                LogUtil.w("login", "广告时间异常");
            }
            if (ads.exists() && isSuitableTime) {
                CImageView imageView = (CImageView) adsLayout.findViewById(R.id.ads_img);
                String uri = "file://" + ads.getAbsolutePath();
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                        if (imageInfo != null) {
                            // Type 4 switches the launch layout to the ad page; because
                            // adsShowTime is -1, the switch runs after about 1 ms.
                            hideLauchPage(4, 100);
                       }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        LogUtil.i("login", "controller onFailure " + throwable);
                    }
                };
                DraweeController controller = Fresco.newDraweeControllerBuilder().
                        setControllerListener(controllerListener).setUri(uri).setImageRequest(request).build();
                imageView.setController(controller);
                // The skip button goes through onClick, which hides the launch layout and shows
                // the login form.
                adsLayout.findViewById(R.id.skip_btn).setOnClickListener(this);
            } else {// 去看有没有俱乐部上一页缓存
                File file = new File(CLUB_CACHE_PATH);
                // Both the cached name and the icon file are needed. Missing either one shows the
                // default logo straight away, without waiting for any image.
                if (TextUtils.isEmpty(SPaction.getInstance().getString("club_cache_name")) || !file.exists()) {// 无俱乐部缓存 显示默认logo
                    clubLoginLayout.findViewById(R.id.club_icon_default).setVisibility(View.VISIBLE);
                    LogUtil.i("login", "empty launch_page");
                    launchLayout.setVisibility(View.VISIBLE);
                    adsLayout.setVisibility(View.GONE);
                    clubLoginLayout.setVisibility(View.VISIBLE);
                } else {// 有俱乐部缓存 显示处理缓存logo
                    CImageView imageView = (CImageView) clubLoginLayout.findViewById(R.id.club_icon);
                    String uri = "file://" + CLUB_CACHE_PATH;
                    ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).build();
                    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                            if (imageInfo != null) {
                                // Type 3 shows the club page once the cached icon has loaded.
                                hideLauchPage(3, 100);
                            }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            LogUtil.i("login", "controller onFailure " + throwable);
                        }
                    };
                    DraweeController controller = Fresco.newDraweeControllerBuilder().
                            setControllerListener(controllerListener).setUri(uri).setImageRequest(request).build();
                    imageView.setController(controller);
                    // When an "ads_url" preference is set, tapping the club icon opens that URL in
                    // WebActivity; otherwise the icon gets no click handler here.
                    final String url = SPaction.getInstance().getString("ads_url");
                    if(!TextUtils.isEmpty(url)){
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getContext(),WebActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Wires the login form's listeners, creates the presenter and starts authentication through
     * mPresenter.auth(). It is reached from onCreate or from the onboarding enter button, and the
     * isRegistered guard keeps EventBus registration to a single one if it runs more than once.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void init() {
        DataCallback.isDeal = false;
        isStartedHome = getIntent().getBooleanExtra("isStartedHome", false);
        if (isStartedHome) {
            LogUtil.e("showAccountQuite", "showAccountQuite");
            showAccountQuite(getIntent().getStringExtra("error"));
        }
        if (!CEventBus.getDefault().isRegistered(this)) CEventBus.getDefault().register(this);
        mPresenter = new LoginPresenter(this);
        pwdShowIv = (ImageView) findViewById(R.id.pwd_show_iv);
        pwdEt = (EditText) findViewById(R.id.pwd_et);
        pwdEt.setOnEditorActionListener(this);
        pwdShowIv.setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);
        findViewById(R.id.go_reg).setOnClickListener(this);
        findViewById(R.id.forgot_tv).setOnClickListener(this);
        findViewById(R.id.wx_layout).setOnClickListener(this);
        findViewById(R.id.qq_layout).setOnClickListener(this);
        findViewById(R.id.sina_layout).setOnClickListener(this);
        findViewById(R.id.phone_verify_login_tv).setOnClickListener(this);
        mPresenter.auth();
        // 获取用户上次登录的用户名
        String account = SPaction.getInstance().getString("account");
        if (!TextUtils.isEmpty(account)) {
            EditText userEt = (EditText) findViewById(R.id.user_name_tv);
            userEt.setText(account);
            userEt.setSelection(userEt.getText().toString().length());
        }
    }

    /**
     * Builds one page per onboarding image, three here, and shows them in the ViewPager; only the
     * last page reveals the enter button. Setting manualLogin marks this path as manual, so the
     * later success flow skips the ad screen and its delay.
     */
    private void initSplashPages() {
        int[] images = {R.mipmap.onboarding1, R.mipmap.onboarding2,
                R.mipmap.onboarding3};
        LayoutInflater inflater = LayoutInflater.from(getContext());
        pages = new View[images.length];
        for (int i = 0; i < images.length; i++) {
            View page = inflater.inflate(R.layout.splash_page_layout, null);
            ImageView img = (ImageView) page.findViewById(R.id.img);
            img.setImageDrawable(ResourcesCompat.getDrawable(getResources(), images[i], null));
            manualLogin = true;
            pages[i] = page;
        }
        final View enterBtn = pages[pages.length - 1].findViewById(R.id.enter_btn);
        enterBtn.setVisibility(View.VISIBLE);
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public synchronized void onClick(View v) {
                SPaction.getInstance().save("last_version", 115);
                SPaction.getInstance().save("is_new_version_to_notify", true);
                init();
                enterBtn.setClickable(false);
            }
        });
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key returned by instantiateItem, so an identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The bounds check skips removal for any position outside the pages array.
                if (pages != null && pages.length > position)
                    container.removeView(pages[position]);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are reused rather than recreated; each view is added back to the container
                // whenever the pager needs it again.
                container.addView(pages[position]);
                return pages[position];
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void showAccountQuite(String message) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qq_layout:
                manualLogin = true;
                FlurryAgent.logEvent("用户登录-QQ");
                mPresenter.loginByQQ(this);
                break;
            case R.id.pwd_show_iv:
                showHidePwd();
                break;
            case R.id.wx_layout:
                manualLogin = true;
                FlurryAgent.logEvent("用户登录-微信");
                mPresenter.loginByWX(this);
                break;
            case R.id.sina_layout:
                manualLogin = true;
                FlurryAgent.logEvent("用户登录-微博");
                mPresenter.loginByWB(this);
                break;
            case R.id.forgot_tv:
                manualLogin = true;
                FlurryAgent.logEvent("用户登录-找回密码");
                Intent intent = new Intent(this, ForgotActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.login_btn:
                FlurryAgent.logEvent("用户登录-手机号/邮箱");
                // manualLogin is set after the presenter call, so it only affects callbacks that
                // arrive after this method returns.
                mPresenter.loginByPassword();
                manualLogin = true;
                break;
            case R.id.phone_verify_login_tv:
                Intent i = new Intent(this, PhoneBindExActivity.class);
                i.putExtra("type", 1);
                startActivityForResult(i, 1002);
                break;
            case R.id.go_reg:
                manualLogin = true;
                FlurryAgent.logEvent("用户登录-用户注册");
                Intent intentReg = new Intent(this, RegisterActivity.class);
                // onActivityResult acts only on a non-OK result for request 1024; a successful
                // registration arrives as a RegisterEvent instead.
                startActivityForResult(intentReg, 1024);
                break;
            case R.id.skip_btn:
                // hideStartView shows the login form, and launchLayout is then hidden directly as
                // well. This covers the automatic-login case, where hideStartView only posts a
                // delayed hide.
                hideStartView();
                launchLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024) {
            if (resultCode != Activity.RESULT_OK) {
                hideStartView();
            }
        } else if (requestCode == 1025) {
            if (resultCode != Activity.RESULT_OK) {
                hideStartView();
            } else {
                manualLogin = true;
                // Reruns the success path immediately. It checks isRegister_finished again and
                // either reopens the profile screen or goes to HomeActivity.
                loginSuccess();
            }
        } else if (requestCode == 32973) {
            if (resultCode == RESULT_OK) {
                manualLogin = true;
                mPresenter.WBAuthorCallback(requestCode, resultCode, data);
            } else {
                // 微博授权Activty结果发生取消，终止流程
                closeLoadingDialog();
                hideStartView();
            }
        } else if (requestCode == 11101) {
            if (resultCode == Activity.RESULT_OK) {
                manualLogin = true;
                mPresenter.loginElmetraFromQQ(requestCode, resultCode, data);
            } else {
                closeLoadingDialog();
                hideStartView();
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // Request 1002 matches only with RESULT_OK; any other result code for 1002 drops to
            // the last branch.
            jump2Main();
        } else {
            closeLoadingDialog();
            hideStartView();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            mPresenter.loginByPassword();
        }
        return false;
    }

    /**
     * Public alias for loginSuccess, used by the password-reset event.
     */
    public void flyToMain() {
        loginSuccess();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Toggles password visibility, using the icon's tag as the state. A tag of "0" means masked
     * and switches to plain text; any other number switches back to masked. The tag must be a
     * String of digits, or the cast or the parse throws.
     */
    private void showHidePwd() {
        int tag = Integer.parseInt((String) pwdShowIv.getTag());
        if (tag == 0) {
            pwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwdShowIv.setImageResource(R.mipmap.ic_pwd_see2);
            pwdShowIv.setTag("1");
        } else {
            pwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwdShowIv.setImageResource(R.mipmap.ic_pwd_see1);
            pwdShowIv.setTag("0");
        }
        // Puts the cursor back at the end of the text after the transformation change.
        pwdEt.setSelection(pwdEt.getText().length());
    }

    @Override
    public void loginSuccess() {
        showAdvertisement();
        findViewById(R.id.content_ly).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Directory failures are printed and ignored so the routing below still runs.
                    mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserAction userAction = UserAction.getInstance();
                User user = userAction.getCurrentUserInfo();
                PreferenceAction preferenceAction = PreferenceAction.getInstance(user.getId());
                // Only a missing or non-positive stored time is replaced, so the first recorded
                // usage time survives later logins.
                if (preferenceAction.getLong(PedometerObject.FIRST_USAGE_TIME) <= 0) {
                    preferenceAction.save(PedometerObject.FIRST_USAGE_TIME, System.currentTimeMillis());
                }
                // Unfinished registration opens PerfectUserInfoActivity under request 1025 and
                // reveals the login form behind it; the result re-enters through onActivityResult.
                if (!user.isRegister_finished()) {
                    Intent intent = new Intent(LoginActivity.this, PerfectUserInfoActivity.class);
                    startActivityForResult(intent, 1025);
                    hideStartView();
                } else {
                    jump2Main();
                }
            }
        }, manualLogin ? -1 : 2000);
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private void jump2Main() {
        Intent intent = new Intent(this, HomeActivity.class);
        if(getIntent().hasExtra("bundle")) {
            intent.putExtra("bundle", getIntent().getBundleExtra("bundle"));
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
        finish();
    }

    // 隐藏广告页面或俱乐部登录页面
    private void hideLauchPage(final int type, int delay) {
        // With adsShowTime at -1, actualDelay is -1 + delay - now, a large negative number. For
        // delay 100 this gives roughly 99 minus the current epoch millis, so every call posts with
        // the 1 ms floor.
        long actualDelay = adsShowTime + delay - System.currentTimeMillis();
        launchLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Type 1 hides the launch layout and shows the login form; types 3 and 4 show the
                // launch layout with only the club page or only the ad page; any other type does
                // nothing.
                switch (type) {
                    case 1:// 跳过或未检测到页面逻辑
                        launchLayout.setVisibility(View.GONE);
                        loginLayout.setVisibility(View.VISIBLE);
                        break;
                    case 3:// 俱乐部页面显示
                        launchLayout.setVisibility(View.VISIBLE);
                        clubLoginLayout.setVisibility(View.VISIBLE);
                        adsLayout.setVisibility(View.GONE);
                        break;
                    case 4:// 广告页面显示
                        launchLayout.setVisibility(View.VISIBLE);
                        clubLoginLayout.setVisibility(View.GONE);
                        adsLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }, actualDelay <= 0 ? 1 : actualDelay);
    }

    @Override
    public void loginFailure() {
        hideLoadingView();
        if (!manualLogin && viewPager.getVisibility() != View.VISIBLE) {
            hideLauchPage(1, 100);
        } else {
            launchLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showStartView() {

    }

    @Override
    public void hideStartView() {
        if (viewPager.getVisibility() == View.VISIBLE || manualLogin) {
            viewPager.setVisibility(View.GONE);
            launchLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            hideLauchPage(1, 100);
        }
    }

    @Override
    public String getAccount() {
        EditText userEt = (EditText) findViewById(R.id.user_name_tv);
        return userEt.getText().toString();
    }

    @Override
    public String getPassword() {
        EditText pwsEt = (EditText) findViewById(R.id.pwd_et);
        return pwsEt.getText().toString();
    }

    /**
     * Created in checkPermission; permissionResult uses it, so that call must have run first.
     */
    PermissionUtils permissionUtils;

    String[] needPermissions = new String[]{
            WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};

    @Override
    public void checkPermission() {
        permissionUtils = new PermissionUtils(this);
        findViewById(R.id.content_ly).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!(permissionUtils.checkPermissions(needPermissions))) {
                    permissionUtils.requestPermissions(needPermissions, 0x400);
                } else CUtil.mkdir();
            }
        }, 1000);
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        closeLoadingDialog();
    }

    @Override
    public LifecycleTransformer getLifeCycle() {
        return this.bindUntilEvent(ActivityEvent.DESTROY);
    }

    @Subscribe
    public void onPwdRest(PswRestEvent event) {
        flyToMain();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxLogin(WxReponseEvent event) {
        if (event.is_cancel()) {
            closeLoadingDialog();
        } else {
            showLoadingView();
            if (!TextUtils.isEmpty(event.getToken()))
                mPresenter.getWxToken2Login(event.getToken(), LoginActivity.this);
        }
    }

    private void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Creates the dialog lazily once and reuses it; show is skipped when it is already showing.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Subscribe
    public void onRegisterSuccess(RegisterEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        AppManager.getInstance().removeActivity(this);
        CEventBus.getDefault().unregister(this);
        // 第三方登录单例持有本页面, 释放后帐号绑定页会用自己的页面重建
        QQClientAuth.destory();
        WeiBoClientAuth.destory();
        WeiXinClientAuth.destory();
        super.onDestroy();
    }

    /**
     * Handles two broadcasts: an account error wipes local user state, and an external-login check
     * opens phone binding when the account is unbound.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clears statistics, shared preferences and the BLE totals, and resets this user's
            // pedometer counters and first-usage time. It then unbinds any connector, stops the
            // pedometer service and clears the cached action singletons.
            if ("on_account_error_action".equals(intent.getAction())) {
                String error = intent.getStringExtra("error");
                ToastUtil.showToast(error);
                StatisticItem.deleteAll(StatisticItem.class);
                SPaction.getInstance().clean();
                SPaction.getInstance().clean();
                SPaction.getInstance().save("ble_step", 0);
                SPaction.getInstance().save("ble_dis", 0);
                SPaction.getInstance().save("ble_cal", 0);
                SPaction.getInstance().save("ble_sleep", 0);
                // The user id is read here, before the UserAction.clean() call further down.
                String userID = UserAction.getInstance().getUserId();
                PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_TIME, 0);
                PreferenceAction.getInstance(userID).save(PedometerObject.LAST_RECORD_COUNTER_STEPS, 0);
                PreferenceAction.getInstance(userID).save(PedometerObject.FIRST_USAGE_TIME, System.currentTimeMillis());
                PreferenceAction.getInstance(userID).save("current_user_id", "");
                if (ElmetraApp.getContext().getConnecter() != null) {
                    ElmetraApp.getContext().getConnecter().unBindService();
                }
                Intent stopStep = new Intent(LoginActivity.this, PedometerService.class);
                stopService(stopStep);
                PreferenceAction.clean();
                UserAction.clean();
                MinSportsAction.clean();
                DaySportsAction.clean();
            } else if (TextUtils.equals("check_external_bind", intent.getAction())) {// 检查外部登录 是否绑定了手机号
                // Keeps the request in loginExReq and passes it to PhoneBindExActivity as type 0.
                // A missing "is_bind" extra defaults to false and so also opens binding; only a
                // bound account needs nothing here.
                loginExReq = intent.getParcelableExtra("data");
                boolean isBind = intent.getBooleanExtra("is_bind", false);
                if (!isBind) {// 未绑定
                    Intent i = new Intent(LoginActivity.this, PhoneBindExActivity.class);
                    i.putExtra("type", 0);
                    i.putExtra("data", loginExReq);
                    startActivityForResult(i, 1002);
                }
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 0x400, the one made in checkPermission, is handled.
        if (requestCode == 0x400) {
            permissionResult();
        }
    }

    /**
     * If the permissions are now granted, makes the directories; otherwise shows the tips dialog
     * with code 0x401 and a click listener that does nothing.
     */
    private void permissionResult() {
        if (permissionUtils.checkPermissions(needPermissions)) {
            mkdir();
        } else {
            permissionUtils.showTips(0x401, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
    }

    /**
     * Each directory is created only if absent. File.mkdir makes a single level, so rootDir is
     * made first, letting any directory nested inside it be created afterwards.
     */
    private void mkdir() {
        File file = new File(ElmetraApp.rootDir);
        if (!file.exists()) {
            file.mkdir();
        }
        File file1 = new File(ElmetraApp.logCacheDir);
        if (!file1.exists()) {
            file1.mkdir();
        }
        File file2 = new File(ElmetraApp.logCacheDir);
        if (!file2.exists()) {
            file2.mkdir();
        }
        File file3 = new File(ElmetraApp.imgCacheDir);
        if (!file3.exists()) {
            file3.mkdir();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AppManager.processExit.run();
    }
}
