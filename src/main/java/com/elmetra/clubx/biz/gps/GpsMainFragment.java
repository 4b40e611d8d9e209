/*
 * Shows the GPS sport home page: accumulated distance and count for the selected sport, a banner
 * of ads and the user's matches, and buttons to start a session, view history or best records, and
 * switch between running (type 0) and walking (type 1). Banner data arrives in two steps:
 * onAdLoaded creates the list and asks for matches, and onMatchLoaded appends them and builds the
 * banner. Starting a session checks permissions under request codes 1024 and 1026, with results
 * forwarded by GPSMainActivity, and then checks the GPS provider. Totals come from
 * PreferenceAction and refresh on a UserEvent of type 102.
 */
package com.elmetra.clubx.biz.gps;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.GPSMainBannerHolder;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.base.entity.GPSBannerBean;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.match.MatchInfoActivity;
import com.elmetra.clubx.gps.BestRecordActivity;
import com.elmetra.clubx.gps.HistoryActivity;
import com.elmetra.clubx.gps.SportsMainActivity;
import com.elmetra.clubx.gps.UserEvent;
import com.elmetra.clubx.gps.utils.Constant;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.presenter.GPSMainPresenter;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.ReloadGpsEvent;
import com.elmetra.clubx.presenter.iview.IGPSMainView;
import com.elmetra.clubx.uicore.util.PermissionUtils;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.trello.rxlifecycle.LifecycleTransformer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * gps跑步首页。
 */

public class GpsMainFragment extends Fragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,IGPSMainView{

    View rootview;
    private TextView totalLengthTv,runTimesTv,gpsTypeGuideView;

    private ImageView holdIv,sportTypeImg;

    private ConvenientBanner topBanner;

    /**
     * Built only in onAdLoaded, with ads first (type 0) followed by matches (type 1); banner
     * positions index straight into it.
     */
    private List<GPSBannerBean> bannerDatas;

    private TextView totalLengthTypeTv;
    private View sportTypeSwitch;
    private TextView sportTypeTv;
    private ElmetraApp mApp;
    private PermissionUtils permissionUtils;
    private GPSMainPresenter mPresenter;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootview = View.inflate(getActivity(),R.layout.gps_fragment_layout,null);
        return rootview;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
            mApp = ElmetraApp.getContext();
            mPresenter = new GPSMainPresenter(this);
            totalLengthTv = (TextView) view.findViewById(R.id.total_length_tv);
            runTimesTv = (TextView) view.findViewById(R.id.run_times_tv);
            holdIv = (ImageView) view.findViewById(R.id.banner_hold_img);
            gpsTypeGuideView = (TextView) view.findViewById(R.id.gps_type_guide_view);
            totalLengthTypeTv = (TextView) view.findViewById(R.id.temp);
            sportTypeSwitch = view.findViewById(R.id.gps_type_switch_layout);
            sportTypeImg = (ImageView) view.findViewById(R.id.gps_sports_type_img);
            sportTypeTv = (TextView) view.findViewById(R.id.gps_sports_type_tv);

            // EventBus rejects a second registration of the same subscriber with an exception, so
            // the check covers a view being created again for this fragment instance.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            GPSCommonUtil.setCustomTypeFace(totalLengthTv);

            view.findViewById(R.id.start_run_iv).setOnClickListener(this);
            view.findViewById(R.id.history_ly).setOnClickListener(this);
            view.findViewById(R.id.best_record_ly).setOnClickListener(this);
            view.findViewById(R.id.back_btn).setOnClickListener(this);
            // Starts the ad-then-match chain that ends in initBanner.
            mPresenter.getAd();
            sportTypeSwitch.setOnClickListener(this);
            //默认跑步 从文件中获取配置的类型
            int sportType = PreferenceAction.getPreference().getInt("gps_sport_type");
        if(sportType == 0){
            sportTypeImg.setBackgroundResource(R.mipmap.gps_run);
            sportTypeTv.setText("跑步");
        }else if(sportType == 1){
            sportTypeImg.setBackgroundResource(R.mipmap.gps_walk);
            sportTypeTv.setText("健走");
        }

        // The guide hint stays visible until the type switch has been tapped once.
        boolean isClickGpsTypeGuide = SPaction.getInstance().getBoolean("is_click_gps_type_guide");
        gpsTypeGuideView.setVisibility(isClickGpsTypeGuide ? View.GONE : View.VISIBLE);
        refreshData(sportType);

        // Posted on CEventBus every time this view is created, which includes after each flipCard.
        CEventBus.getDefault().post(new ReloadGpsEvent());

    }

    private void initBanner(View rootview) {
        // The placeholder image is cleared only when there is data; with an empty list it stays,
        // and the banner is set up with no pages.
        if(bannerDatas != null && bannerDatas.size()>0){
            holdIv.setImageBitmap(null);
        }
        topBanner = (ConvenientBanner)rootview.findViewById(R.id.top_banner);
        // Pages turn every 3000 ms, and the indicator dots are shown only for two or more items.
        topBanner.startTurning(3000);
        topBanner.setPointViewVisible(bannerDatas.size() > 1);
        topBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new GPSMainBannerHolder();
            }
        }, bannerDatas);
        //设置指示器图标
        topBanner.setPageIndicator(new int[]{R.mipmap.indicator_normal_icon, R.mipmap.indicator_select_icon});
        topBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                GPSBannerBean gpsBannerBean = bannerDatas.get(position);
                // Type 0 entries open the ad's next_url in WebActivity. Match entries open their
                // url in WebActivity when it is non-empty, and otherwise pass the Match itself to
                // MatchInfoActivity.
                if(gpsBannerBean.getType() == 0){
                    Advertisement advertisement = gpsBannerBean.getAd();
                    Intent intent = new Intent(getActivity(),WebActivity.class);
                    intent.putExtra("url",advertisement.getNext_url());
                    startActivity(intent);
                }else {
                    Match match = gpsBannerBean.getMatch();
                    if(match.getUrl()!=null&&match.getUrl().length()>0){
                        Intent intent = new Intent(getActivity(),WebActivity.class);
                        intent.putExtra("url",match.getUrl());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(),MatchInfoActivity.class);
                        intent.putExtra("bean",match);
                        startActivity(intent);
                    }
                }
            }
        });


    }

    @Override
    public void onAdLoaded(List<Advertisement> ads) {
        // A new list on each call replaces any earlier banner data; onMatchLoaded adds to this
        // list and so relies on this method having run first.
        bannerDatas = new ArrayList<GPSBannerBean>();
        for (Advertisement ad: ads) {
            GPSBannerBean gpsBannerBean = new GPSBannerBean(0);
            gpsBannerBean.setAd(ad);
            bannerDatas.add(gpsBannerBean);
        }
        mPresenter.getMyMatch();

    }

    @Override
    public void onMatchLoaded(List<Match> matchs) {
        for (Match match:matchs
             ) {
            GPSBannerBean gpsBannerBean = new GPSBannerBean(1);
            gpsBannerBean.setMatch(match);
            bannerDatas.add(gpsBannerBean);
        }
        // The banner is built only here, so it appears once both ads and matches have loaded.
        initBanner(rootview);
    }

    private void refreshData(int trackType){
        // Any type other than 0 or 1 leaves an empty label, distance 0 and count 0.
        String totalTypeString = "";
        float totolLength = 0;
        int times = 0;
        PreferenceAction preferenceAction = PreferenceAction.getPreference();
        if(trackType == 0){
            totalTypeString = "跑步累计";
            totolLength = preferenceAction.getFloat("gps_distance",0);
            times = preferenceAction.getInt("gps_runs",0);

        }else if(trackType == 1){
            totalTypeString = "健走累计";
            totolLength = preferenceAction.getFloat("gps_walk_distance",0);
            times = preferenceAction.getInt("gps_walk_runs",0);
        }
        totalLengthTypeTv.setText(totalTypeString);
        // The stored distance is divided by 1000 before formatting, so a stored 5230 is passed to
        // format2 as 5.23.
        totalLengthTv.setText(GPSCommonUtil.format2(totolLength/1000));

        runTimesTv.setText(getString(R.string.gps_count,times));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.start_run_iv:
                //开始跑步页面权限检查
                startRun();
                break;
            case R.id.history_ly://运动记录
                forward2HistoryList();

                break;
            case R.id.best_record_ly:
                //跳转到最佳成绩
                Intent intent = new Intent(getActivity(),BestRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.back_btn:
                getActivity().finish();

                break;
            case R.id.gps_type_switch_layout:

                // Recording the tap hides the guide on this view and every later one.
                SPaction.getInstance().save("is_click_gps_type_guide",true);
                gpsTypeGuideView.setVisibility(View.GONE);
                int sportType = PreferenceAction.getPreference().getInt("gps_sport_type");
                // The new type is saved before flipCard because the replacement fragment reads it
                // in onViewCreated; a stored value other than 0 or 1 changes nothing and no flip
                // happens.
                if(sportType == 0){
                    //健走
                    PreferenceAction.getPreference().save("gps_sport_type",1);
                    ((GPSMainActivity)getActivity()).flipCard();
                }else if(sportType == 1){
                    //跑步
                    PreferenceAction.getPreference().save("gps_sport_type",0);
                    ((GPSMainActivity)getActivity()).flipCard();
                }
                break;
            default:
                break;
        }
    }

    private void startRun(){

        if(permissionUtils == null){
            permissionUtils = new PermissionUtils(getActivity());
        }
        // Missing permissions are requested with code 1024, whose result GPSMainActivity forwards
        // to onRequestPermissionsResult here.
        if (!permissionUtils.checkPermissions(Constant.mustGPSPermissions)) {
            //\u5f00\u59cb\u5168\u90e8\u6743\u9650\u68c0\u67e5
            permissionUtils.requestPermissions(Constant.mustGPSPermissions, 1024);
        } else {
                    // With permissions granted, the session screen opens only while the GPS
                    // provider is on; otherwise an alert offers the system settings screen.
                    // Nothing rechecks on return, so the user taps start again.
                    if (isGPSEnable()) {
                SportsMainActivity.startActivity(getActivity(), false, false);
            } else {
                DialogUtil dialogUtil = new DialogUtil(getActivity());
                dialogUtil.createAlertDialog("\u4e3a\u4e86\u6b63\u5e38\u8bb0\u5f55\u4f60\u7684\u8fd0\u52a8\u6570\u636e\uff0c\u4f01\u4e1a\u5495\u549a\u9700\u8981\u4f60\u5f00\u542fGPS\u5b9a\u4f4d\u529f\u80fd.", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent gpsIntent = new Intent(
                                Settings.ACTION_SETTINGS);
                        startActivity(gpsIntent);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGPSDataSync(UserEvent event){
        // Only type 102 events reload the totals, using the sport type saved at that moment.
        if(event.getType() == 102){
            int trackType = PreferenceAction.getPreference().getInt("gps_sport_type");
            refreshData(trackType);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //跑步历史次数页面
    private void forward2HistoryList(){
        HistoryActivity.startActivity(getActivity(),false);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public LifecycleTransformer getLifeCycle() {
        return null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked maps to walking (1), unchecked to running (0).
        if(isChecked){
            PreferenceAction.getPreference().save("gps_sport_type",1);
        }else {
            PreferenceAction.getPreference().save("gps_sport_type",0);
        }
    }

    //检查定位开启
    private boolean isGPSEnable() {
        LocationManager locationManager
                = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
        // Only the GPS provider counts; network location being on does not.
        return locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1026 is the code given to showGPSTips, so a result coming back under it rechecks the
            // permissions.
            case 1026:
                permissionResult();
                break;
            default:
                break;
        }
    }

    private void permissionResult() {
        // Granted permissions go straight to the session screen, without the GPS provider check
        // that startRun makes. Otherwise the tips are shown again with code 1026, whose result
        // comes back through onActivityResult to this method.
        if (permissionUtils.checkPermissions(Constant.mustGPSPermissions)) {
            //权限通过
            SportsMainActivity.startActivity(getActivity(), false, false);
        } else {
            permissionUtils.showGPSTips(getResources(), 1026);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Result of the request made in startRun.
            case 1024:
                permissionResult();

                break;
            default:
                break;
        }
    }

}
