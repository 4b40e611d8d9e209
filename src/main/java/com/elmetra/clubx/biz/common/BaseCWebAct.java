/*
 * Hosts a web page in a JavaScript-bridge WebView and answers the page's bridge calls with native
 * features. onCreate reads the title and address from the intent, then either loads a bundled page
 * or configures the WebView, sends each navigation through loadUrl and registers the bridge
 * handlers. loadUrl adds a bearer header and a token cookie for https pages on the app's own
 * domain. Handlers that answer later (QR scan, team picker, date picker) keep their
 * CallBackFunction in a field, which onActivityResult or onDateSet consumes. Share data set by the
 * page is kept in fields and read by the share-dialog callbacks, each falling back to page values
 * when empty.
 */
package com.elmetra.clubx.biz.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.JsClubRep;
import com.elmetra.clubx.base.network.model.BaseModel;
import com.elmetra.clubx.base.rep.JsUserInfoRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.base.ClubDeptSelectorActivity;
import com.elmetra.clubx.biz.base.QRCodeActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.OnWebCreateMatch;
import com.elmetra.clubx.presenter.events.WebRefreshEvent;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.ShareResult;
import com.elmetra.clubx.share.ShareTools;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.MsgForwarder;
import com.elmetra.clubx.widget.WebShareDialog;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CBridgeWebView;
import com.github.lzyzsd.jsbridge.CBridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the listener for both the share dialog and the time picker, so both report their results
 * to this activity.
 */
public class BaseCWebAct extends BaseActivity implements WebShareDialog.OnShareItemClickListener, OnDateSetListener {

	/**
	 * Starting address from the intent, or the bundled page address. Later loads do not change it;
	 * getCurrentUser compares hosts against it and onCreateOptionsMenu uses it to decide on the
	 * share button.
	 */
	String url;
	CBridgeWebView mWebView;// 网页组件
	ProgressBar mProgressBar;// 加载进度条
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Single-Uri file chooser callback used by callReceiveValue below API 21; filePathCallback is
	 * the array form used from API 21 on.
	 */
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> filePathCallback;
	private WebShareDialog mShareDialog;

	/**
	 * Capability table returned by checkJsApi: keys are handler names, values start false and turn
	 * true once a page asks about them.
	 */
	private JSONObject jsMethodMap = new JSONObject();
	private WXShare wxShare;

	/**
	 * Pending scanQRCode callback, answered and cleared in onActivityResult for request 100.
	 */
	private CallBackFunction recodeFunction;

	/**
	 * Pending callback shared by datePicker and teamPicker; a new call from either replaces the
	 * one waiting, so only the latest request gets an answer.
	 */
	private CallBackFunction dateFunction;

	/**
	 * Filled by the share and setShare bridge calls; the getShare methods substitute page values
	 * when these are empty.
	 */
	private String shareTitle;
	private String shareLink;
	private String shareDesc;
	private String shareImg;

	/**
	 * Visibility of the first menu item, applied in onPrepareOptionsMenu after a bridge call
	 * triggers invalidateOptionsMenu.
	 */
	private boolean showOrHideMenu = true;
	/**
	 * 0:全部显示
	 * 1:隐藏基础菜单
	 * 2:隐藏分享菜单
	 */
	int shareShowType;

	private TimePickerDialog mPickerDialog;

	/**
	 * Used both to parse the picker bounds and to format the chosen value in onDateSet; datePicker
	 * replaces it with the page's format on each call.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Read once in onCreate, so loadUrl and syncCookie do not see a token that changes while this
	 * screen is open.
	 */
	String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden at start and resizes the window when it appears, so inputs
		// near the bottom of the page stay visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_cweb);
		String title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		token = SPaction.getInstance().getString("user_token");
		setToolbarTitle(title);
		mProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);
		mWebView = (CBridgeWebView) findView(R.id.webview);
		CEventBus.getDefault().register(this);
		// With the service title the bundled page loads directly and init is skipped, so no bridge
		// handlers or custom clients are set for it.
		if (getString(R.string.about_service).equals(title)) {
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
			url = "file:///android_asset/service.html";
			mWebView.loadUrl(url);
			mProgressBar.setVisibility(View.GONE);
		} else {
			// Without a connection nothing is loaded; checkNetError from the base activity handles
			// the offline state.
			if (ElmetraApp.isNetWorkConnected) {
				init(url);
			} else {
				checkNetError();
			}
		}
		// Caches the final url value, which in the bundled-page case is the asset address.
		ShareTools.cacheShareData(ShareResult.Type.URL, url);
	}

	private void init(String url) {
		WebSettings webSetting = mWebView.getSettings();
		String ua = webSetting.getUserAgentString();
		// Appends to the system user agent rather than replacing it, so the browser details stay
		// in the string.
		webSetting.setUserAgentString(ua + " ClubElmetra/1.9.1");//设置 User-Agent标识
		webSetting.setLoadsImagesAutomatically(true);// 支持自动加载图片
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setDatabaseEnabled(true);
		webSetting.setPluginState(WebSettings.PluginState.ON);// 可以使用插件
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSetting.setAllowContentAccess(true);
		webSetting.setDomStorageEnabled(true);
		String databasePath = getApplicationContext().getFilesDir().getAbsolutePath() + "/databases";
		webSetting.setDatabasePath(databasePath);
		// 32 * 1024 * 1024 is 33,554,432 bytes.
		webSetting.setAppCacheMaxSize(32 * 1024 * 1024);//缓存最多可以有32M
		String appCacheDir = getApplicationContext().getFilesDir().getAbsolutePath() + "/cache";
		webSetting.setAppCachePath(appCacheDir);
		webSetting.setAppCacheEnabled(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSetting.setJavaScriptEnabled(true);// 支持js
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		// Alpha 1 of 255 gives an almost fully transparent black background.
		mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		webSetting.setAllowUniversalAccessFromFileURLs(false);
		webSetting.setAllowFileAccessFromFileURLs(false);
		if (Build.VERSION.SDK_INT >= 21) {
			// Lets https pages load some http subresources under WebView's compatibility rules;
			// the setting exists only from API 21.
			webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.requestFocus(View.FOCUS_DOWN);// 自动获取焦点
		mWebView.setWebViewClient(new CBridgeWebViewClient(mWebView) {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("web_luffy", url);
				boolean hasFeed = false;
				if ("yy".equals(Uri.parse(url).getScheme())) {
					super.shouldOverrideUrlLoading(view, url);
					hasFeed = true;
				} else {
					hasFeed = true;
					BaseCWebAct.this.loadUrl(view, url);
				}
				return hasFeed;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			// 判断进度条是否显示
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Hides the bar when loading completes and shows it again when a later load
				// starts, because it is only made visible below 100.
				if (newProgress >= 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					if (mProgressBar.getVisibility() == View.GONE)
						mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}


			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
				filePathCallback = valueCallback;
				Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
				// 单选模式
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0);
				startActivityForResult(intent, 931);
				return true;
			}
		});
		// Messages sent without a registered handler name go to this default handler.
		mWebView.setDefaultHandler(new DefaultHandler());
		loadUrl(mWebView, url);
		initJSMethod();

	}

	/**
	 * Attaches an Authorization bearer header and the access-token cookie only for https addresses
	 * whose host passes isElmetraHost. Any other address is loaded with an empty header map.
	 */
	private void loadUrl(WebView webView, String url) {
		HashMap<String, String> header = new HashMap<>();
		try {
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if ("https".equals(scheme)) {
				String host = uri.getHost();
				if (isElmetraHost(host)) {
					header.put("Authorization", "Bearer " + token);
					syncCookie(url);
				}
			}
			webView.loadUrl(url, header);
		} catch (Exception e) {
			e.printStackTrace();
			// If anything above throws, the same address is still loaded, with the header map as
			// built so far.
			webView.loadUrl(url, header);
		}

	}

	/**
	 * Accepts the exact domain or any subdomain of it, case-insensitively. A host that ends with
	 * the domain's letters but has no dot before them does not match, and a null host (an address
	 * without one) is rejected.
	 */
	private static boolean isElmetraHost(String host) {
		if (host == null) {
			return false;
		}
		String h = host.toLowerCase(java.util.Locale.US);
		return h.equals("elmetra.com") || h.endsWith(".elmetra.com");
	}

	private boolean syncCookie(String url) {
		boolean hasSyncCookie = false;
		// Without a token no cookie is written, and loadUrl still sends the header with an
		// empty-token value.
		if (TextUtils.isEmpty(token)) {
			return false;
		}
		// Below API 21 CookieSyncManager must be created before the getInstance call below.
		if (Build.VERSION.SDK_INT < 21) {
			CookieSyncManager.createInstance(mContext);
		}
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// The domain attribute makes the cookie apply to the whole domain and its subdomains, not
		// only the host it is set on.
		cookieManager.setCookie(host, "access-token=" + token + "; domain=.elmetra.com; path=/");
		CookieSyncManager.getInstance().sync();

		String newCookie = cookieManager.getCookie(host);
		if (TextUtils.isEmpty(newCookie)) {
			hasSyncCookie = true;
		} else {
			hasSyncCookie = false;
		}

		return hasSyncCookie;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// The prefix check matches both http and https, so web addresses get the share button and
		// the bundled file page does not.
		if (url != null && url.startsWith("http")) {
			//总是显示分享按钮
			menu.add(Menu.NONE, 10, 0, "").setIcon(R.mipmap.web_share_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 10 is the share button added in onCreateOptionsMenu.
		if (item.getItemId() == 10) {
			if (mShareDialog == null) mShareDialog = new WebShareDialog(this, this);
			// The dialog instance is reused, so its layout is reset from shareShowType each time
			// it opens.
			if (shareShowType == 1) {
				mShareDialog.hideBaseLayout();
			} else if (shareShowType == 2) {
				mShareDialog.hideShareLayout();
			} else {
				mShareDialog.showAll();
			}
			mShareDialog.show();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The size check keeps getItem(0) from failing on an empty menu, as when the share button
		// was not added.
		if (menu.size() > 0) {
			menu.getItem(0).setVisible(showOrHideMenu);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Registers every bridge handler on the WebView; checkJsApi also fills the capability table.
	 */
	private void initJSMethod() {
		checkJsApi();
		initSacnQrcode();
		hideOptionMenu();
		showOptionMenu();
		hideAllNonBaseMenuItem();
		showAllNonBaseMenuItem();
		previewImage();
		getNetworkType();
		jsShare();
		getCurrentUserInfo();
		getCurrentClubInfo();
		openURL();
		jsShowLoadingDialog();
		jsHideLoadingDialog();
		showAlertDialog();
		datePicker();
		setPageTitle();
		jsSetShare();
		goFinish();
		selectTeam();
	}

	/**
	 * Example: a request with jsApiList [share, foo] turns share true and ignores foo because it
	 * is not a key. The whole table is returned, including entries set true by earlier requests,
	 * since it is never reset. Invalid JSON gives no reply.
	 */
	private void checkJsApi() {
		try {
			jsMethodMap.put("teamPicker", false);
			jsMethodMap.put("goBackToPreviousPage", false);
			jsMethodMap.put("setShare", false);
			jsMethodMap.put("setPageTitle", false);
			jsMethodMap.put("datePicker", false);
			jsMethodMap.put("showAlert", false);
			jsMethodMap.put("hideLoading", false);
			jsMethodMap.put("showLoading", false);
			jsMethodMap.put("openURL", false);
			jsMethodMap.put("getCurrentClub", false);
			jsMethodMap.put("getCurrentUser", false);
			jsMethodMap.put("share", false);
			jsMethodMap.put("getNetworkType", false);
			jsMethodMap.put("previewImage", false);
			jsMethodMap.put("showAllNonBaseMenuItem", false);
			jsMethodMap.put("hideAllNonBaseMenuItem", false);
			jsMethodMap.put("showOptionMenu", false);
			jsMethodMap.put("scanQRCode", false);
			jsMethodMap.put("hideOptionMenu", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}


		mWebView.registerHandler("checkJsApi", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsApiList = new JSONObject(data);
					JSONArray keyAry = jsApiList.getJSONArray("jsApiList");
					for (int i = 0; i < keyAry.length(); i++) {
						String key = keyAry.getString(i);
						if (jsMethodMap.has(key)) {
							jsMethodMap.put(key, true);
						}
					}
					function.onCallBack(jsMethodMap.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Closes the screen through the overridden finish, which first clears the window's views.
	 */
	private void goFinish() {
		mWebView.registerHandler("goBackToPreviousPage", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				finish();
			}
		});
	}

	/**
	 * Opens the department selector in single or multiple mode and keeps the callback in
	 * dateFunction; onActivityResult answers it for request 1543. A missing or invalid multiple
	 * flag leaves single mode.
	 */
	private void selectTeam() {
		mWebView.registerHandler("teamPicker", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				dateFunction = function;
				boolean isMultiple = false;
				try {
					JSONObject jb = new JSONObject(data);
					isMultiple = jb.getBoolean("multiple");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new ClubDeptSelectorActivity
						.Builder(BaseCWebAct.this, 1543)
						.setSelectMode(isMultiple ? ClubDeptSelectorActivity.SELECTMODE.MULTI : ClubDeptSelectorActivity.SELECTMODE.SINGLE)
						.setTitle("按部门选择")
						.start();

			}
		});
	}

	/**
	 * needResult defaults to 0 when it is absent or unparseable and is passed to the scanner
	 * unchanged; the answer arrives in onActivityResult for request 100.
	 */
	private void initSacnQrcode() {
		mWebView.registerHandler("scanQRCode", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				recodeFunction = function;
				int needResult = 0;
				try {
					JSONObject jsonObject = new JSONObject(data);
					needResult = jsonObject.optInt("needResult");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				intent.setClass(mContext, QRCodeActivity.class);
				intent.putExtra("needResult", needResult);
				startActivityForResult(intent, 100);
			}
		});
	}

	private void hideOptionMenu() {
		mWebView.registerHandler("hideOptionMenu", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				// invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which
				// applies the new flag.
				showOrHideMenu = false;
				invalidateOptionsMenu();
			}
		});
	}

	private void showOptionMenu() {
		mWebView.registerHandler("showOptionMenu", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				showOrHideMenu = true;
				invalidateOptionsMenu();
			}
		});
	}

	/**
	 * Only records the layout choice; it takes effect the next time the share dialog opens.
	 */
	private void hideAllNonBaseMenuItem() {
		mWebView.registerHandler("hideAllNonBaseMenuItem", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				shareShowType = 2;
			}
		});
	}

	private void showAllNonBaseMenuItem() {
		mWebView.registerHandler("showAllNonBaseMenuItem", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				shareShowType = 0;
			}
		});
	}

	/**
	 * Starts the image viewer at the entry equal to current. With no match the index stays 0, and
	 * if current appears several times the last one wins; for urls [a, b, c] and current b it
	 * opens at index 1. A missing current or urls key ends the call without opening anything.
	 */
	private void previewImage() {
		mWebView.registerHandler("previewImage", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonData = new JSONObject(data);
					String currentStr = jsonData.getString("current");
					int currentIndex = 0;
					ArrayList<Avatar> photoList = new ArrayList<>();
					JSONArray jsonArray = jsonData.getJSONArray("urls");
					for (int i = 0; i < jsonArray.length(); i++) {
						String url = jsonArray.getString(i);
						Avatar avatar = new Avatar();
						avatar.setUrl(url);
						photoList.add(avatar);
						if (currentStr != null && currentStr.equals(url)) {
							currentIndex = i;
						}
					}
					Intent intent = new Intent(mContext, ImageActivity.class);
					intent.putExtra("list", photoList);
					intent.putExtra("index", currentIndex);
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getNetworkType() {
		mWebView.registerHandler("getNetworkType", new BridgeHandler() {
			@Override
			public void handler(String data, final CallBackFunction function) {
				// The reply is posted to the UI thread, whichever thread the handler runs on.
				final String type = NetWorkUtils.getNetworkType(mContext);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						function.onCallBack(type);
					}
				});
			}
		});
	}

	/**
	 * Stores the page's share data and opens the share dialog at once; setShare below stores the
	 * same fields without opening it.
	 */
	private void jsShare() {
		mWebView.registerHandler("share", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					shareTitle = jsonObject.optString("title");
					shareLink = jsonObject.optString("link");
					if (shareLink.startsWith("//")) {
						shareLink = "https:" + shareLink;
					}
					shareImg = jsonObject.optString("imgUrl");
					if (shareImg.startsWith("//")) {
						shareImg = "https:" + shareImg;
					}
					shareDesc = jsonObject.optString("desc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mShareDialog == null) mShareDialog = new WebShareDialog(BaseCWebAct.this, BaseCWebAct.this);
				if (shareShowType == 1) {
					mShareDialog.hideBaseLayout();
				} else if (shareShowType == 2) {
					mShareDialog.hideShareLayout();
				} else {
					mShareDialog.showAll();
				}
				mShareDialog.show();

			}
		});
	}

	private void jsSetShare() {
		mWebView.registerHandler("setShare", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					shareTitle = jsonObject.optString("title");
					shareLink = jsonObject.optString("link");
					if (shareLink.startsWith("//")) {
						shareLink = "https:" + shareLink;
					}
					shareImg = jsonObject.optString("imgUrl");
					if (shareImg.startsWith("//")) {
						shareImg = "https:" + shareImg;
					}
					shareDesc = jsonObject.optString("desc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getCurrentUserInfo() {
		mWebView.registerHandler("getCurrentUser", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					// 只回答公司的页面和本界面打开的页面, 不回答其后跳转到的别家页面
					String host = Uri.parse(mWebView.getUrl()).getHost();
					if (!isElmetraHost(host) && !TextUtils.equals(host, Uri.parse(url).getHost())) return;
					// Status and user are wrapped in one object and serialized with the shared
					// mapper; a serialization error ends in the catch with no reply.
					JsUserInfoRep jsUserInfoRep = new JsUserInfoRep();
					jsUserInfoRep.setStatus("success");
					jsUserInfoRep.setUser(UserAction.getInstance().getCurrentUserInfo());
					String userInfo = BaseModel.mMapper.writeValueAsString(jsUserInfoRep);
					function.onCallBack(userInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The handler is registered only if a club is selected when the page is set up; otherwise the
	 * name stays unregistered for this screen. Once registered, the club is read fresh on each
	 * call.
	 */
	private void getCurrentClubInfo() {
		if (ClubCache.init().getCurrentClub() == null) return;
		mWebView.registerHandler("getCurrentClub", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JsClubRep clubRep = new JsClubRep();
					clubRep.setStatus("success");
					clubRep.setClub(ClubCache.init().getCurrentClub());
					String clubInfo = BaseModel.mMapper.writeValueAsString(clubRep);
					function.onCallBack(clubInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Addresses with the custom scheme checked below are handed to MsgForwarder. Any other address
	 * first posts OnWebCreateMatch, then either opens a new WebActivity and closes this screen
	 * when newView is true, or loads in place through loadUrl so the header and cookie still
	 * apply.
	 */
	private void openURL() {
		mWebView.registerHandler("openURL", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					String url = jsonObject.optString("url");
					boolean newView = jsonObject.optBoolean("newView");
					Uri uri = Uri.parse(url);
					String scheme = uri.getScheme();
					Intent newIntent = new Intent();
					if ("clubcodoon".equals(scheme)) {
						new MsgForwarder().activityForward(mContext, url);
					} else {
						CEventBus.getDefault().post(new OnWebCreateMatch());
						if (newView) {
							newIntent.putExtra("url", url);
							newIntent.setClass(mContext, WebActivity.class);
							startActivity(newIntent);
							// Closing this screen after starting the new one means back from the
							// new screen does not return here.
							finish();
						} else {
							loadUrl(mWebView, url);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setPageTitle() {
		mWebView.registerHandler("setPageTitle", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A missing pageTitle sets an empty toolbar title.
					String title = jsonObject.optString("pageTitle");
					setToolbarTitle(title);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void jsShowLoadingDialog() {
		mWebView.registerHandler("showLoading", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				showLoadingDialog();
			}
		});
	}

	private void jsHideLoadingDialog() {
		mWebView.registerHandler("hideLoading", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				closeLoadingDialog();
			}
		});
	}

	/**
	 * Parses the request on a new thread and shows the dialog on the main thread. Only the OK
	 * button, labeled from okTitle, answers the page, with a success status. Invalid JSON goes to
	 * onError, which does nothing, so the page gets no reply.
	 */
	private void showAlertDialog() {
		mWebView.registerHandler("showAlert", new BridgeHandler() {
			@Override
			public void handler(final String data, final CallBackFunction function) {
				Observable.create(new Observable.OnSubscribe<JSONObject>() {
					@Override
					public void call(Subscriber<? super JSONObject> subscriber) {
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(data);
							subscriber.onNext(jsonObject);
						} catch (JSONException e) {
							e.printStackTrace();
							subscriber.onError(null);
						}

					}
				}).subscribeOn(Schedulers.newThread())
						.subscribeOn(Schedulers.newThread())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<JSONObject>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onNext(JSONObject jsonObject) {
								String title = jsonObject.optString("title");
								String message = jsonObject.optString("message");
								String okTitle = jsonObject.optString("okTitle");
								// An empty string is passed as the second button label and null as
								// its listener.
								new DialogUtil(mContext).createAlertDialog(title, message, okTitle, "", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											JSONObject statusjb = new JSONObject();
											statusjb.put("status", "success");
											function.onCallBack(statusjb.toString());
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, null).show();
							}
						});
			}
		});
	}

	private void datePicker() {
		mWebView.registerHandler("datePicker", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				try {
					dateFunction = function;
					JSONObject jb = new JSONObject(data);
					String value = jb.optString("value");
					String max = jb.optString("max");
					String min = jb.optString("min");
					String format = jb.optString("format");
					// A missing key reads as an empty string. That selects the default format here
					// and makes the matching parse below throw, so its fallback applies: now for
					// value and min, ten years ahead for max.
					if (TextUtils.isEmpty(format)) {
						format = "yyyy-MM-dd";
					}
					dateFormat = new SimpleDateFormat(format);
					Date defaultDate;
					try {
						defaultDate = dateFormat.parse(value);
					} catch (ParseException e) {
						e.printStackTrace();
						defaultDate = new Date();
					}
					Date maxDate;
					try {
						maxDate = dateFormat.parse(max);
					} catch (ParseException e) {
						e.printStackTrace();
						// 3600 * 24 * 365 * 10 is 315,360,000 seconds, within int range; the 1000L
						// factor makes the product the long 315,360,000,000 ms, ten 365-day years
						// from now.
						maxDate = new Date(System.currentTimeMillis() + 3600 * 24 * 365 * 10 * 1000L);
					}
					Date minDate;
					try {
						minDate = dateFormat.parse(min);
					} catch (ParseException e) {
						e.printStackTrace();
						minDate = new Date();
					}
					// Formats other than the three listed keep the year-month-day wheels but still
					// format the result with their own pattern, for example yyyy/MM/dd.
					Type type = Type.YEAR_MONTH_DAY;
					if ("yyyy-MM-dd".equals(format)) {
						type = Type.YEAR_MONTH_DAY;
					} else if ("yyyy-MM-dd HH:mm".equals(format)) {
						type = Type.MONTH_DAY_HOUR_MIN;
					} else if ("HH:mm".equals(format)) {
						type = Type.HOURS_MINS;
					}

					initPicker(type, maxDate, minDate, defaultDate);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Empty or null share values fall back: title to the page title, link to the current page
	 * address, image to the current club thumbnail when a club exists, and description to the
	 * resolved title.
	 */
	private String getShareTitle() {
		return TextUtils.isEmpty(shareTitle) ? mWebView.getTitle() : shareTitle;
	}

	private String getShareLink() {
		return TextUtils.isEmpty(shareLink) ? mWebView.getUrl() : shareLink;
	}

	private String getShareImg() {
		return TextUtils.isEmpty(shareImg) && (ClubCache.init().getCurrentClub() != null) ? ClubCache.init().getCurrentClub().getThumUrl() :
				shareImg;
	}

	private String getShareDesc() {
		return TextUtils.isEmpty(shareDesc) ? getShareTitle() : shareDesc;
	}

	@Override
	public void onWXClicked() {
		// With no loaded page there is nothing to share, so the click is ignored and the dialog
		// stays open.
		if (TextUtils.isEmpty(mWebView.getUrl())) return;
		wxShare = new WXShare.Builder(this).setWebPageUrl(getShareLink())
										   .setTitle(getShareTitle())
										   .setDescription(getShareDesc())
										   .setThumUrl(getShareImg())
										   .build();
		// The two WeChat handlers differ only in this flag: false here, true in onTimeLineClicked.
		wxShare.shareToWebPage(false);
		mShareDialog.dismiss();
	}

	@Override
	public void onTimeLineClicked() {
		if (TextUtils.isEmpty(mWebView.getUrl())) return;
		wxShare = new WXShare.Builder(this).setWebPageUrl(getShareLink())
										   .setTitle(getShareTitle())
										   .setThumUrl(getShareImg())
										   .setDescription(getShareDesc())
										   .build();
		wxShare.shareToWebPage(true);
		mShareDialog.dismiss();
	}

	@Override
	public void onQQClicked() {
		if (TextUtils.isEmpty(mWebView.getUrl())) return;
		new QQShare.Builder(this).setTitle(getShareTitle())
								 .setThumUrl(getShareImg())
								 .setWebPageUrl(getShareLink())
								 .setDescription(getShareDesc())
								 .build()
								 .share();
		mShareDialog.dismiss();
	}

	@Override
	public void onSMSClicked() {
		if (TextUtils.isEmpty(mWebView.getUrl())) return;
		// smsto: with no recipient opens a messaging app for the user to choose one, with the
		// share link as the message body.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", getShareLink());
		startActivity(mIntent);
		mShareDialog.dismiss();
	}

	@Override
	protected void onPause() {
		// Closes any dialog opened by showLoading so it is not left over the paused screen.
		closeLoadingDialog();
		super.onPause();
	}

	/**
	 * Delivered on the main thread by the bus registered in onCreate; reloads the current page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshWeb(WebRefreshEvent webRefreshEvent) {
		if (mWebView != null) mWebView.reload();
	}

	@Override
	public void onWeiboClicked() {
		if (TextUtils.isEmpty(mWebView.getUrl())) return;
		String title = mWebView.getTitle();
		if (TextUtils.isEmpty(title)) {
			title = mContext.getString(R.string.app_name);
		}
		// Weibo receives the resolved title, description, link and image, with null in the fourth
		// position.
		new WeiboShare.Builder(this)
				.init(getShareTitle(), getShareDesc(), getShareLink(), null, getShareImg())
				.build()
				.share();
		mShareDialog.dismiss();
	}

	/**
	 * Results are told apart by request code: 100 for the QR scanner, 931 for the file chooser,
	 * 1543 for the department selector.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				String result = data.getStringExtra("result");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("resultStr", result);
					jsonObject.put("status", "success");
					recodeFunction.onCallBack(jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			// Cleared whether or not the scan succeeded, so a cancelled scan leaves no callback
			// behind and the page gets no reply.
			recodeFunction = null;
		}
		if (requestCode == 931) {
			if (data != null) {
				ArrayList<String> list = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				String fileUri = "";
				if (list != null && !list.isEmpty() && !TextUtils.isEmpty(list.get(0))) {
					fileUri = "file:///" + list.get(0);
				}
				if (TextUtils.isEmpty(fileUri)) {
					callReceiveValue(null);
				} else {
					callReceiveValue(Uri.parse(fileUri));
				}
			} else {
				callReceiveValue(null);
			}
		}
		// Each selected department becomes an {id, name} entry in the team array, answered through
		// dateFunction, which teamPicker set.
		if (resultCode == RESULT_OK && requestCode == 1543) {
			List<DepartmentBean> selectedDept = data.getParcelableArrayListExtra("dept");
			JSONArray resultAry = new JSONArray();
			try {
				for (DepartmentBean departmentBean : selectedDept) {
					JSONObject valueObj = new JSONObject();
					valueObj.put("id", departmentBean.getId());
					valueObj.put("name", departmentBean.getName());
					resultAry.put(valueObj);
				}
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("status", "success");
				jsonObject.put("team", resultAry);
				dateFunction.onCallBack(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			dateFunction = null;
		}
	}

	/**
	 * Delivers the file to the chooser callback that matches the API level, wrapped in a
	 * one-element array from API 21 on. The callback is then cleared, so each chooser request is
	 * answered at most once.
	 */
	private void callReceiveValue(Uri uri) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (filePathCallback != null) {
				if (uri == null) {
					filePathCallback.onReceiveValue(null);
				} else {
					filePathCallback.onReceiveValue(new Uri[]{uri});
				}
			}
			filePathCallback = null;
		} else {
			if (uploadMessage != null) {
				uploadMessage.onReceiveValue(uri);
			}
			uploadMessage = null;
		}
	}

	/**
	 * Dismisses the dialog and unregisters from the bus and the share helper before destroying the
	 * WebView. It then deletes the WebView database files; a failure there is only logged.
	 */
	@Override
	protected void onDestroy() {
		if (mShareDialog != null) mShareDialog.dismiss();
		CEventBus.getDefault().unregister(this);
		if (wxShare != null) wxShare.detach();
		mWebView.setVisibility(View.GONE);
		if (mWebView != null) {
			mWebView.destroy();
		}
		try {
			getApplicationContext().deleteDatabase("webview.db");
			getApplicationContext().deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
		// Picks are ignored when no request is waiting. dateFunction is not cleared here, so it
		// stays set until another request replaces it.
		if (dateFunction == null || dateFormat == null) return;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", "success");
			// Formats with the pattern datePicker set; with HH:mm, a pick at five past two in the
			// afternoon gives 14:05.
			jsonObject.put("value", dateFormat.format(new Date(millseconds)));
			dateFunction.onCallBack(jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every view from the window, the WebView included, before finishing.
	 */
	@Override
	public void finish() {
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.removeAllViews();
		super.finish();
	}

	/**
	 * Builds a new dialog for each request with the given bounds and start value, non-cyclic
	 * wheels and a label per field; the pick reaches onDateSet through setCallBack(this).
	 */
	private void initPicker(Type type, Date maxDate, Date minDate, Date defaultDate) {
		mPickerDialog = new TimePickerDialog.Builder()
				.setCallBack(BaseCWebAct.this)
				.setCancelStringId("取消")
				.setSureStringId("确认")
				.setTitleStringId("时间")
				.setYearText("年")
				.setMonthText("月")
				.setDayText("日")
				.setHourText("时")
				.setMinuteText("分")
				.setCyclic(false)
				.setMinMillseconds(minDate.getTime())
				.setMaxMillseconds(maxDate.getTime())
				.setCurrentMillseconds(defaultDate.getTime())
				.setThemeColor(getResources().getColor(R.color.club_base_app_blue_color))
				.setType(type)
				.setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
				.setWheelItemTextSelectorColor(getResources().getColor(R.color.club_base_app_blue_color))
				.setWheelItemTextSize(12)
				.build();
		mPickerDialog.show(getSupportFragmentManager(), "all");
	}


	/**
	 * Only portrait has an effect, clearing the parent layout's padding. Any exception, such as a
	 * missing parent view, is swallowed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				FrameLayout parentLayout = (FrameLayout) findViewById(R.id.parent);
				parentLayout.setPadding(0, 0, 0, 0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Back first steps through the page history and leaves the screen only when there is no
	 * earlier page.
	 */
	@Override
	public void onBackPressed() {
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}

}
