/*
 * Runs a three-step club creation wizard. Each step fragment is added to create_club_view on its
 * own back-stack entry, and currentIndex tracks which step is showing. next moves forward, and on
 * the last step it checks the network and asks CreateClubPresenter to create the club. The
 * presenter then reports back through success, which uploads the avatar, switchClub, which asks
 * before making the new club current, and complete, which counts the creation, sets the result and
 * closes. Public getters and setters hold the club bean, the avatar path and the industry, city
 * and scale selections for the steps.
 */
package com.elmetra.clubx.biz.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.CityBean;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.ClubScaleBean;
import com.elmetra.clubx.base.entity.IndustryBean;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.club.create.CreateClubStep1Fragment;
import com.elmetra.clubx.biz.club.create.CreateClubStep2Fragment;
import com.elmetra.clubx.biz.club.create.CreateClubStep3Fragment;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.presenter.CreateClubPresenter;
import com.elmetra.clubx.presenter.iview.ICreateClubView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建组织
 */
public class NewCreateClubActivity extends BaseActivity implements ICreateClubView {

    private CreateClubStep1Fragment step1Fragment;
    private CreateClubStep2Fragment step2Fragment;
    private CreateClubStep3Fragment step3Fragment;
    /**
     * Index into fragmentList of the visible step, from 0 to 2.
     */
    private int currentIndex = 0;
    private List<BaseFragment> fragmentList;
    private boolean isEdit;

    private ClubBean clubBean;
    private CreateClubPresenter createClubPresenter;
    private String avatarPath;

    private IndustryBean industryBean;
    private CityBean cityBean;
    private ClubScaleBean clubScaleBean;

    /**
     * Set by success; until then finish steps back instead of closing at any step past the first.
     */
    private boolean createSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_create_club);
        FlurryAgent.logEvent("创建团队",true);
        init();
    }

    private void init(){
        createClubPresenter = new CreateClubPresenter(this);
        // In create mode a blank ClubBean is started; the other branch looks up industry, city and
        // scale for the bean's ids in CommonCache.
        if (!isEdit()) {
            setToolbarTitle(R.string.create_club_title);
            clubBean = new ClubBean();
        } else {
            setToolbarTitle(R.string.club_info);
            CommonCache cache = CommonCache.getInstance();
            industryBean = cache.getIndustryById(clubBean.getIndustry_id());
            cityBean = cache.getCityByCode(clubBean.getCity_code());
            clubScaleBean = CommonCache.getScaleById(clubBean.getScale());
        }
        initFragment();
        showFragment();
    }

    private void initFragment(){
        fragmentList = new ArrayList<>();
        fragmentList.add(step1Fragment = CreateClubStep1Fragment.newInstance(this));
        fragmentList.add(step2Fragment = CreateClubStep2Fragment.newInstance(this));
        fragmentList.add(step3Fragment = CreateClubStep3Fragment.newInstance(this));
    }

    private void showFragment(){
        BaseFragment fragment = fragmentList.get(currentIndex);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = supportFragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.mult_slide_right_in, R.anim.mult_slide_left_out);
        // Only a step not yet added is attached; its back-stack name is its index, so each pop
        // reveals the step before it, and commitAllowingStateLoss avoids an exception if state was
        // already saved.
        if (fragment != null && !fragment.isAdded()) {
            ft.add(R.id.create_club_view, fragment);
            ft.addToBackStack("" + currentIndex);
            ft.commitAllowingStateLoss();
        }
    }

    public void pre(){
        if (currentIndex >= 1){
            currentIndex --;
            // The index is decremented first, and the synchronous pop removes the top step at
            // once, so the two stay matched.
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    public void next(){
        // With three steps, index 2 is the last: next from 0 shows the second step, and next from
        // 2 submits.
        if (currentIndex == fragmentList.size() - 1){
            if (!NetWorkUtils.isNetworkConnected(ElmetraApp.getContext())){
                // Without a network only a snackbar is shown, and the wizard stays on the last
                // step.
                ToastUtil.showSnackBar(getOtherView(), getString(R.string.club_base_no_net), Snackbar.LENGTH_SHORT);
            }else {
                createClubPresenter.createClub();
            }
        }else{
            currentIndex ++;
            showFragment();
        }
    }

    @Override
    public boolean isEdit() {
        return isEdit;
    }

    @Override public void success(ClubBean clubBean) {
        // Flagged before the avatar upload so that a later finish really closes the activity.
        createSuccess = true;
        this.clubBean = clubBean;
        createClubPresenter.updateAvatar(clubBean);
    }

    @Override public void complete(boolean jump, ClubBean clubBean) {
        FlurryAgent.logEvent("创建组织-创建成功");
        //添加成功创建组织次数
        int count = SPaction.getInstance().getInt("create_club_count",0);
        // Counts each completed creation, e.g. a stored 3 becomes 4.
        SPaction.getInstance().save("create_club_count",count + 1);

        //finish传递bean避免Activity被回收bean消失
        Intent mIntent = new Intent();
        // The bean goes back as the activity result.
        mIntent.putExtra("bean",clubBean);
        setResult(RESULT_OK,mIntent);

        if (jump) {
            Intent intent = new Intent(this, MyClubActivity.class);
            intent.putExtra("auto_manager", true);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void switchClub(final ClubBean clubBean) {
        // A user who already has a club is asked whether to switch; otherwise the new club is made
        // current right away.
        if (ClubCache.init().hasClub()) {
            showAlertDialog(clubBean);
        } else {
            createClubPresenter.setCurrentClub(clubBean);
        }
    }

    private void showAlertDialog(final ClubBean clubBean) {
        new DialogUtil(this)
                .createAlertDialog("创建成功，是否切换到当前创建的团队？",
                        "更多管理功能请使用电脑登录PC端管理平台：http://club.example","确定",
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                createClubPresenter.setCurrentClub(clubBean);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Cancelling keeps the current club and completes without opening
                                // MyClubActivity.
                                complete(false, clubBean);
                            }
                        }).show();
    }

    @Override
    public void setEditDatas(ClubBean clubBean) {

    }

    @Override
    public ClubBean getEditBean() {
        return null;
    }

    @Override
    public void avatarUpdated() {
        showToast(R.string.club_icon_updated);
    }

    public ClubBean getClubBean() {
        return clubBean;
    }

    @Override
    public ClubBean getSaveClubBean() {
        return clubBean;
    }

    @Override
    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public CityBean getCityBean() {
        return cityBean;
    }

    public IndustryBean getIndustryBean() {
        return industryBean;
    }

    public ClubScaleBean getClubScaleBean() {
        return clubScaleBean;
    }

    public void setCityBean(CityBean cityBean) {
        this.cityBean = cityBean;
    }

    public void setIndustryBean(IndustryBean industryBean) {
        this.industryBean = industryBean;
    }

    public void setClubScaleBean(ClubScaleBean clubScaleBean) {
        this.clubScaleBean = clubScaleBean;
    }

    @Override
    public void onBackPressed() {
        if (currentIndex >= 1){
            pre();
        }else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Before success, a finish call on a step past the first only steps back, so the back
        // button and any other finish call behave alike; after success, or on the first step, the
        // activity closes.
        if (!createSuccess){
            if (currentIndex == 0){
                super.finish();
            }else{
                pre();
            }
        }else {
            super.finish();
        }
    }

}
