/*
 * Shows the user's current club in a list header and lists other clubs to switch to. On creation
 * and on every restart, refreshEmptyView fills the header from ClubCache when UserAction has a
 * positive current club id, or shows the no-club alert otherwise. It then asks SwitchPresenter for
 * the club list, which arrives in updateOtherClub. Tapping a club asks for confirmation; on
 * confirm the club is stored in newClubBean and exposed through getNewClub, updateClub is
 * requested, and switchedClub closes the screen.
 */
package com.elmetra.clubx.biz.club;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.MyClubAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.SwitchPresenter;
import com.elmetra.clubx.presenter.iview.ISwitchView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.ClubAlertView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class SwitchClubActivity extends BaseActivity implements OnItemClickListener, ISwitchView {
    private CRecyclerView mCRecyclerView;
    private MyClubAdapter adapter;
    private List<ClubBean> datas;
    /**
     * The header and its child views are inflated once in initHeader and reused by every
     * updateMyClub call.
     */
    private View headerView;
    private CImageView clubImg;
    private TextView orgNameTtv, managerTv, idTv, nameTv;
    private ClubAlertView mClubAlertView;

    private SwitchPresenter mPresenter;

    private ClubBean newClubBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_club);
        setToolbarTitle(R.string.switch_club);
        FlurryAgent.logEvent("切换团队");
        init();
    }

    private void init() {
        // initHeader must run before setHeaderView; otherwise the adapter would receive a null
        // header.
        initHeader();
        mPresenter = new SwitchPresenter(this);
        mClubAlertView = (ClubAlertView) findViewById(R.id.club_alert_view);
        mCRecyclerView = (CRecyclerView) findViewById(R.id.recycle_view);
        mCRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyClubAdapter(datas = new ArrayList<>(), this);
        adapter.setOnItemClickListener(this);
        adapter.setHeaderView(headerView);
        mCRecyclerView.setAdapter(adapter);
        refreshEmptyView();
    }

    private void initHeader() {
        // Inflating with a null parent drops layout params, so they are set explicitly to fill the
        // width and wrap the height.
        headerView = LayoutInflater.from(this).inflate(R.layout.activity_switch_club_header, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        clubImg = (CImageView) headerView.findViewById(R.id.club_cover_img);
        idTv = (TextView) headerView.findViewById(R.id.id_tv);
        orgNameTtv = (TextView) headerView.findViewById(R.id.org_name_tv);
        nameTv = (TextView) headerView.findViewById(R.id.name_tv);
        managerTv = (TextView) headerView.findViewById(R.id.manager_tv);
    }

    private void refreshEmptyView() {
        // A positive current club id means a club is set; zero or below shows the no-club alert
        // instead of the header details.
        if (UserAction.getInstance().getCurrentClubId() > 0) {
            mClubAlertView.setVisibility(View.GONE);
            updateMyClub();
        } else {
            noClubs();
        }
        // The club list is requested in both cases.
        mPresenter.getMyClub();
    }

    @Override
    public void updateMyClub() {
        ClubCache clubCache = ClubCache.init();
        ClubBean bean = clubCache.getCurrentClub();
        // The cache can lack a current club even when the id is positive; then only the
        // placeholder label is set, and the other header fields keep whatever text they had.
        if (bean == null) {
            orgNameTtv.setText(R.string.my_club_no_current);
        } else {
            final MemberBean manager = clubCache.getManager();
            // When no manager is cached, the presenter is asked for it and the manager label is
            // left unchanged for now.
            if (manager == null) {
                mPresenter.getManagerInfo();
            } else {
                managerTv.setText(manager.getName());
                // The listener captures this manager and is replaced on each update that finds
                // one.
                managerTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserViewActivity.start(SwitchClubActivity.this, manager.getUser_id());
                    }
                });
            }
            orgNameTtv.setText(bean.getOrganization_name());
            nameTv.setText(bean.getName());
            idTv.setText(getString(R.string.club_id) + " " + bean.getPublic_id());
            ImageLoadUtil.loadClubCoverImg(clubImg, bean.getThumUrl());
        }
    }

    @Override
    public void updateOtherClub(List<ClubBean> list) {
        // Any received list hides the no-club alert, even an empty one, and replaces the rows in
        // place.
        mClubAlertView.setVisibility(View.GONE);
        datas.clear();
        datas.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public ClubBean getNewClub() {
        return newClubBean;
    }

    @Override
    public ClubBean getCurrentClub() {
        // Reads the cache on each call instead of keeping a copy.
        return ClubCache.init().getCurrentClub();
    }

    @Override
    public void switchedClub() {
        finish();
    }
    @Override
    public void noClubs() {
        mClubAlertView.setType(1);
        mClubAlertView.setVisibility(View.VISIBLE);
    }

    private void showAlertDialog(final ClubBean bean) {
        new DialogUtil(this).createAlertDialog(getString(R.string.alert_switch_club), bean.getName(),
                getString(R.string.club_base_confirm), getString(R.string.club_base_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // newClubBean is set just before updateClub so that getNewClub returns the
                        // club that was just confirmed.
                        newClubBean = bean;
                        mPresenter.updateClub();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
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
    public void onItemClicked(int position) {
        ClubBean clubBean = datas.get(position);
        showAlertDialog(clubBean);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen reruns the header fill and the list request, so changes made
        // elsewhere show up.
        refreshEmptyView();
    }
}
