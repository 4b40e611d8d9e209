/*
 * Shows the user's current club and their own membership in it, and lets them edit their name,
 * phone and email, toggle whether they accept team chat and PK, switch clubs or leave the club.
 * init binds the views and listeners, then refreshEmptyView does one of two things: with no
 * current club id it shows an alert view, otherwise it fills the club header from ClubCache and
 * requests the member details from MyClubPresenter, which updateUI displays. Text edits open
 * TextResultActivity under request codes 1024–1026, and mobile verification uses 1027.
 * onActivityResult writes the returned value into the shared mMemberBean and asks the presenter to
 * save it, and the view exposes that bean and the club through getMemberBean and getCurrentClub.
 * The EventBus registration made in onCreate is paired with the unregister in onDestroy.
 */
package com.elmetra.clubx.biz.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.base.VerifyMobileActivity;
import com.elmetra.clubx.biz.common.TextResultActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.MyClubPresenter;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.presenter.events.OnCurrentClubUpdatedEvent;
import com.elmetra.clubx.presenter.iview.IMyClubView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.ClubAlertView;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的俱乐部信息界面
 */
public class MyClubActivity extends BaseActivity implements View.OnClickListener, IMyClubView {

    /**
     * Badge on the switch-club row; it is hidden for good once the user has tapped that row, as
     * tracked by the "is_click_switch_club_alert" preference.
     */
    private ImageView switchAlertImg;
    private CImageView avatarIv;
    private TextView managerTv;
    private TextView clubNameTv;
    private TextView clubIdTv;
    private TextView cardNameTv;
    private TextView cardManagerTv;
    private RelativeLayout managerLy;
    /**
     * Shown in place of the club details when the user has no current club.
     */
    private ClubAlertView mClubAlertView;
    private LinearLayout activityMyClub;
    private RelativeLayout departmentLayout;
    private TextView departmentTv;
    private RelativeLayout limitLayout;
    private TextView limitTv;
    private RelativeLayout rqcodeLayout;
    private TextView rqcodeTv;
    private RelativeLayout nameLayout;
    private TextView nameTv;
    private RelativeLayout contactLayout;
    private TextView contactTv;
    private RelativeLayout quiteLayout;
    private TextView emailTv;

    private MyClubPresenter mPresenter;
    /**
     * Cached current club, reloaded from ClubCache on every showClubInfo call.
     */
    private ClubBean mClubBean;
    /**
     * The user's membership in the current club; null until member info arrives, and the edit and
     * switch handlers do nothing while it is null.
     */
    private MemberBean mMemberBean;
    private TextView currentClubNameTv;
    private ImageView cerIv;
    private Switch teamChatSwitch;
    private Switch teamPKSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_club);
        setToolbarTitle(R.string.my_club);
        // Timed event, ended in onDestroy.
        FlurryAgent.logEvent("我的团队信息",true);
        // Registration here enables the two @Subscribe handlers below, which run on the main
        // thread until onDestroy unregisters.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        // Created before refreshEmptyView, which already calls the presenter.
        mPresenter = new MyClubPresenter(this);
        switchAlertImg = (ImageView) findViewById(R.id.switch_club_alert_img);
        avatarIv = (CImageView) findViewById(R.id.avatar_iv);
        managerTv = (TextView) findViewById(R.id.manager_tv);
        clubNameTv = (TextView) findViewById(R.id.club_name_tv);
        clubIdTv = (TextView) findViewById(R.id.club_id_tv);
        cardNameTv = (TextView) findViewById(R.id.card_name_tv);
        cardManagerTv = (TextView) findViewById(R.id.card_manager_tv);
        managerLy = (RelativeLayout) findViewById(R.id.manager_layout);
        mClubAlertView = (ClubAlertView) findViewById(R.id.club_alert_view);
        activityMyClub = (LinearLayout) findViewById(R.id.activity_my_club);
        //部门
        departmentLayout = (RelativeLayout) findViewById(R.id.department_layout);
        departmentTv = (TextView) findViewById(R.id.department_tv);
        //等级
        limitLayout = (RelativeLayout) findViewById(R.id.limit_layout);
        limitTv = (TextView) findViewById(R.id.limit_tv);
        //二维码名片
        rqcodeLayout = (RelativeLayout) findViewById(R.id.rqcode_layout);
        rqcodeTv = (TextView) findViewById(R.id.rqcode_tv);
        //姓名
        nameLayout = (RelativeLayout) findViewById(R.id.name_layout);
        nameTv = (TextView) findViewById(R.id.name_tv);
        //联系方式
        contactLayout = (RelativeLayout) findViewById(R.id.contact_layout);
        contactTv = (TextView) findViewById(R.id.contact_tv);
        //退出
        quiteLayout = (RelativeLayout) findViewById(R.id.quite_layout);
        emailTv = (TextView) findViewById(R.id.email_tv);
        cerIv = (ImageView) findViewById(R.id.club_cer_iv);
        currentClubNameTv = (TextView) findViewById(R.id.current_club_name_tv);
        teamChatSwitch = (Switch) findViewById(R.id.team_chat_switch);
        teamPKSwitch = (Switch) findViewById(R.id.enable_team_pk_switch);

        nameLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        findViewById(R.id.rqcode_layout).setOnClickListener(this);
        findViewById(R.id.email_layout).setOnClickListener(this);
        findViewById(R.id.club_info_ly).setOnClickListener(this);
        findViewById(R.id.switch_layout).setOnClickListener(this);

        //我的团队列表
        ClubCache cache = ClubCache.init();
        // The switch row appears only when the user belongs to two or more clubs; with one club,
        // or a null cache or list, it stays GONE.
        if (cache.getMyClubs() != null && cache.getMyClubs().clubs != null && cache.getMyClubs().clubs.size() >= 2 ) {
            findViewById(R.id.switch_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.switch_layout).setVisibility(View.GONE);
        }

        managerLy.setOnClickListener(this);
        quiteLayout.setOnClickListener(this);
        teamChatSwitch.setOnClickListener(this);
        teamPKSwitch.setOnClickListener(this);

        refreshEmptyView();
        // NewCreateClubActivity.complete sets this extra when it jumps here, so the management
        // screen opens straight on top of this one.
        if (getIntent().getBooleanExtra("auto_manager",false))
            goManager();

        // Defaults to false, so the badge shows until the first tap on the switch row.
        boolean isClick = SPaction.getInstance().getBoolean("is_click_switch_club_alert",false);
        switchAlertImg.setVisibility(isClick ? View.GONE : View.VISIBLE);
    }

    /**
     * 更新页面显示
     */
    private void refreshEmptyView() {
        // A club id above zero means there is a current club; zero or a negative id shows the
        // type-1 alert instead of any club data.
        if (UserAction.getInstance().getCurrentClubId() > 0) {
            mClubAlertView.setVisibility(View.GONE);
            showClubInfo();
            // Asks the presenter for this user's member details in the club; updateUI is the view
            // method that shows them.
            mPresenter.getClubUserInfo();
        } else {
            mClubAlertView.setType(1);
            mClubAlertView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示俱乐部信息
     */

    public void showClubInfo() {
        ClubCache cache = ClubCache.init();
        mClubBean = cache.getCurrentClub();
        // Leaves the views as they are when there is no cached club or the current id is 0.
        if (mClubBean == null || UserAction.getInstance().getCurrentClubId() == 0)
            return;

        if (mClubBean == null) return;
        //头像
        ImageLoadUtil.loadClubCoverImg(avatarIv,mClubBean.getThumUrl());
        //俱乐部名称
        clubNameTv.setText(mClubBean.getOrganization_name());
        //设置ID
        clubIdTv.setText("ID " + mClubBean.getPublic_id());
        //设置名片上的名称
        cardNameTv.setText(mClubBean.getName());
        // The manager's name fills both the header and the card; both keep their old text when the
        // cache holds no manager.
        if (cache.getManager() != null){
            managerTv.setText(cache.getManager().getName());
            cardManagerTv.setText(cache.getManager().getName());
        }
        cerIv.setVisibility(mClubBean.isAuthorized() ? View.VISIBLE : View.GONE);
        //切换俱乐部
        currentClubNameTv.setText(mClubBean.getName());
    }

    /**
     * 退出俱乐部弹出框
     */
    private void showQuitDialog() {
        // The positive button leaves the club through the presenter, and the negative listener is
        // empty, so that button only closes the dialog; onLeavedClub is what finishes this screen.
        new DialogUtil(MyClubActivity.this).createAlertDialog(getString(R.string.quite_club_text), new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        FlurryAgent.logEvent("退出团队");
                        mPresenter.quiteClub();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
    }

    /**
     * UI更新
     * @param bean 参与团队中的该成员信息
     */
    @Override
    public void updateUI(MemberBean bean) {
        mMemberBean = bean;

        // Falls back to the default department text when the member, its department or the
        // department's name is missing or empty; it is set even for a null bean, so the row is
        // never left blank.
        String department = getString(R.string.default_dept);
        if (mMemberBean != null && mMemberBean.getDepartment() != null)
            if (!StringUtil.isEmpty(mMemberBean.getDepartment().getName())) {
                department = mMemberBean.getDepartment().getName();
            }
        departmentTv.setText(department);
        if (mMemberBean == null)
            return;
        limitTv.setText(bean.getRoleName() + "" );
        nameTv.setText(bean.getName());

        contactTv.setText(bean.getMobile());

        // A null or empty email shows the "none" string instead.
        emailTv.setText(TextUtils.isEmpty(bean.getEmail()) ? getString(R.string.none) : bean.getEmail());

        // Both switches are set from the stored flags, which overrides any visual toggle a click
        // already made.
        teamChatSwitch.setChecked(mMemberBean.isAccept_private_msg());

        teamPKSwitch.setChecked(mMemberBean.isAccept_pk());
    }

    @Override
    public void refreshManagerInfo() {
        managerTv.setText(ClubCache.init().getManager().getName());
    }

    @Override
    public void teamChatUpdated() {
        // A tapped Switch flips itself at once; this resets it from mMemberBean, so the switch
        // shows the stored value.
        teamChatSwitch.setChecked(mMemberBean.isAccept_private_msg());
    }

    @Override
    public void teamPKUpdated() {
        teamPKSwitch.setChecked(mMemberBean.isAccept_pk());
    }

    @Override
    public void onLeavedClub() {
        finish();
    }

    @Override
    public ClubBean getCurrentClub() {
        return mClubBean;
    }

    @Override
    public MemberBean getMemberBean() {
        return mMemberBean;
    }

    @Override public void showLoadingView() {
        showLoadingDialog();
    }

    @Override public void hideLoadingView() {
        closeLoadingDialog();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.club_info_ly:{
                ClubViewActivity.start(this,mClubBean);
                break;
            }
            //切换俱乐部
            case R.id.switch_layout:{
                Intent intent = new Intent();
                intent.setClass(this, SwitchClubActivity.class);
                startActivity(intent);
                // Saved before the badge is hidden, so it stays hidden on later visits.
                SPaction.getInstance().save("is_click_switch_club_alert",true);
                switchAlertImg.setVisibility(View.GONE);
                break;
            }
            case R.id.manager_layout: {
                if (mClubBean != null) {
                    // Opens the profile of the club's owning user, not the cached manager.
                    UserViewActivity.start(this, mClubBean.getUser().getId());
                }
                break;
            }
            case R.id.rqcode_layout: {
                Intent intent = new Intent(this, ClubQRCodeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.name_layout: {
                if (mMemberBean == null) break;
                Intent intent = new Intent(this, TextResultActivity.class);
                intent.putExtra("title", getString(R.string.input_nickname));
                intent.putExtra("hint", mMemberBean.getName());
                // The maximum length comes from an integer resource; the current name is passed as
                // the hint and the result returns under request code 1024.
                intent.putExtra("maxlength", getResources().getInteger(R.integer.user_nick_max_length));
                startActivityForResult(intent, 1024);
                break;
            }
            case R.id.contact_layout: {
                if (mMemberBean == null) break;
                Intent intent = new Intent(this, TextResultActivity.class);
                intent.putExtra("title", getString(R.string.input_telephone));
                // Type "int" with a 20-character limit for the phone entry; the result comes back
                // under 1025.
                intent.putExtra("type", "int");
                intent.putExtra("maxlength", 20);
                intent.putExtra("hint", mMemberBean.getMobile());
                startActivityForResult(intent, 1025);
                break;
            }
            case R.id.email_layout: {
                if (mMemberBean == null) break;
                Intent intent = new Intent(this, TextResultActivity.class);
                intent.putExtra("title", getString(R.string.input_email));
                intent.putExtra("type", "mail");
                intent.putExtra("hint", mMemberBean.getEmail());
                startActivityForResult(intent, 1026);
                break;
            }
            case R.id.team_chat_switch:
                if (mMemberBean == null) break;
                // The value sent is the inverse of the stored flag, not the Switch's checked
                // state.
                setTeamChatEnable();
                break;
            case R.id.enable_team_pk_switch:
                if (mMemberBean == null) break;
                setTeamPKEnable();
                break;
            case R.id.quite_layout:
                showQuitDialog();
                break;
            default:
                break;
        }
    }
    /**
     * A new number needs verification first when no manager is cached or the member's user id
     * equals the manager's; for example, the manager editing their own phone goes through
     * VerifyMobileActivity under 1027. Anyone else's number is saved straight away.
     */
    private void checkMobile(String mobile){
       if (ClubCache.init().getManager() == null
               || mMemberBean.getUser_id().equals(ClubCache.init().getManager().getUser_id())){
           Intent intent = new Intent(this, VerifyMobileActivity.class);
           intent.putExtra("mobile",mobile);
           startActivityForResult(intent, 1027);
       }else {
           updateMobile(mobile);
       }
    }

    /**
     * Changes the shared mMemberBean in place, then asks the presenter to save the member info.
     */
    private void updateMobile(String mobile){
        mMemberBean.setMobile(mobile);
        mPresenter.updateMemberInfo();
    }

    private void setTeamChatEnable() {
        FlurryAgent.logEvent("设置-允许接受团队成员聊天");
        mPresenter.setTeamChatEnable(!mMemberBean.isAccept_private_msg());
    }

    private void setTeamPKEnable() {
        FlurryAgent.logEvent("设置-允许接受团队成员PK");
        mPresenter.setTeamPKEnable(!mMemberBean.isAccept_pk());
    }

    /**
     * 进入团队管理
     */
    private void goManager() {
        Intent intent = new Intent(this, ClubManagerActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled edit leaves mMemberBean unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1024) {
                String name = data.getStringExtra("result");
                mMemberBean.setName(name);
                mPresenter.updateMemberInfo();
            } else if (requestCode == 1025) {
                String mobile = data.getStringExtra("result");
                checkMobile(mobile);
            } else if (requestCode == 1026) {
                String email = data.getStringExtra("result");
                mMemberBean.setEmail(email);
                mPresenter.updateMemberInfo();
            } else if (requestCode == 1027) {
                // The verification screen returns the number under "mobile", not "result" like the
                // text screens.
                String mobile = data.getStringExtra("mobile");
                updateMobile(mobile);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubUpdated(OnCurrentClubUpdatedEvent updatedEvent) {
        showClubInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubInfoLoaded(OnClubInfoLoaded loaded) {
        // Reloads the member from UserAction before drawing both the member rows and the club
        // header.
        mMemberBean = UserAction.getInstance().getClubMemberInfo();
        updateUI(mMemberBean);
        showClubInfo();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        FlurryAgent.endTimedEvent("我的团队信息");
        super.onDestroy();
    }
}
