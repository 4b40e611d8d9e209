package com.elmetra.clubx.biz.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.contact.ContactActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.ClubManagerPresenter;
import com.elmetra.clubx.presenter.events.OnCurrentClubUpdatedEvent;
import com.elmetra.clubx.presenter.iview.IClubManagerView;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 团队管理: the current club's card and the admin entries (club info, departments and members,
 * admins, member list, address book, join QR code), plus whether admins see members' mobile and
 * email.
 */
public class ClubManagerActivity extends BaseActivity implements IClubManagerView, View.OnClickListener {
    private ClubManagerPresenter mPresenter;
    private Switch mobileSwitch;
    private Switch emailSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_manager);
        setToolbarTitle(R.string.club_manager_title);
        EventBus.getDefault().register(this);
        mPresenter = new ClubManagerPresenter(this);
        mobileSwitch = (Switch) findViewById(R.id.mobile_switch);
        emailSwitch = (Switch) findViewById(R.id.email_switch);
        mobileSwitch.setOnClickListener(this);
        emailSwitch.setOnClickListener(this);
        findViewById(R.id.club_info_layout).setOnClickListener(this);
        findViewById(R.id.group_manager_layout).setOnClickListener(this);
        findViewById(R.id.setting_su_layout).setOnClickListener(this);
        findViewById(R.id.member_list_layout).setOnClickListener(this);
        findViewById(R.id.contact_layout).setOnClickListener(this);
        findViewById(R.id.rqcode_layout).setOnClickListener(this);
        showClub();
    }

    private void showClub() {
        ClubBean clubBean = getClubBean();
        if (clubBean == null) {
            return;
        }
        ImageLoadUtil.loadClubCoverImg((CImageView) findViewById(R.id.avatar_iv), clubBean.getThumUrl());
        ((TextView) findViewById(R.id.club_name_tv)).setText(clubBean.getName());
        ((TextView) findViewById(R.id.club_id_tv)).setText("ID " + clubBean.getPublic_id());
        ((TextView) findViewById(R.id.person_count_tv)).setText(clubBean.getPerson_count() + " " + getString(R.string.unit_person));
        updateSwitch();
    }

    @Override
    public ClubBean getClubBean() {
        return ClubCache.init().getCurrentClub();
    }

    @Override
    public void updateSwitch() {
        mobileSwitch.setChecked(getClubBean().isDisplay_member_mobile());
        emailSwitch.setChecked(getClubBean().isDisplay_member_email());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mobile_switch:
                // The presenter flips the cached club's flag; the switch follows the bean again
                // in updateSwitch.
                mobileSwitch.setChecked(getClubBean().isDisplay_member_mobile());
                mPresenter.updateMobileSwitch();
                break;
            case R.id.email_switch:
                emailSwitch.setChecked(getClubBean().isDisplay_member_email());
                mPresenter.updateEmailSwitch();
                break;
            case R.id.club_info_layout: {
                Intent intent = new Intent(this, EditClubActivity.class);
                intent.putExtra("is_edit", true);
                intent.putExtra("bean", getClubBean());
                startActivity(intent);
                break;
            }
            case R.id.group_manager_layout:
                startActivity(new Intent(this, GroupManagerActivity.class));
                break;
            case R.id.setting_su_layout:
                startActivity(new Intent(this, SettingSUActivity.class));
                break;
            case R.id.member_list_layout: {
                Intent intent = new Intent(this, MemberListActivity.class);
                intent.putExtra("id", getClubBean().getId());
                startActivity(intent);
                break;
            }
            case R.id.contact_layout:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.rqcode_layout:
                startActivity(new Intent(this, ClubQRCodeActivity.class));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubUpdated(OnCurrentClubUpdatedEvent updatedEvent) {
        showClub();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
