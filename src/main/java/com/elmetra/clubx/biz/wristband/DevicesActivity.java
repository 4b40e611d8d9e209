/*
 * Hosts the wristband type chooser. NormalFragment fills replace_layout, and the screen closes
 * when a BindSuccessEvent or UnBindEvent arrives. It listens for these events from onCreate to
 * onDestroy.
 */
package com.elmetra.clubx.biz.wristband;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.fragment.devices.BaseFragment;
import com.elmetra.clubx.fragment.devices.NormalFragment;
import com.elmetra.clubx.presenter.events.BindSuccessEvent;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.UnBindEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * 设备页面
 */
public class DevicesActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {

    /**
     * Kept as a field so permission results can be handed to it later.
     */
    BaseFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);
        setToolbarTitle("请选择手环类型");
        CEventBus.getDefault().register(this);
        fragment = NormalFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        fragmentManager.beginTransaction().replace(R.id.replace_layout, fragment).commitAllowingStateLoss();
    }

    @Subscribe
    public void bindSuccess(BindSuccessEvent e){
        // DataSourceActivity also finishes on this event, so a successful bind closes both
        // screens.
        finish();
    }

    @Subscribe
    public void unBind(UnBindEvent event){
        // An unbind posted elsewhere also closes the chooser.
        finish();
    }

    /**
     * NormalFragment asks for location through this activity, so the answer is passed on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before destruction, so the finished activity gets no more events.
        CEventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
