/*
 * Lists the virtual-route templates of the current club, one page at a time, and offers to make an
 * activity from one of them. loadData asks VRModel for a page, starting at offset. An offset of 0
 * replaces the list, and any other offset adds to it. A full page keeps load-more on. The preview
 * dialog, the create button and a plain tap all use the match type from the launching intent, and
 * the create paths open CreateVirtualPathActivity. The screen is registered on CEventBus from
 * onCreate to onDestroy, so a CreateMatchEvent closes it. A footer opens the phone dialer.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.VirtualRouteListAdapter;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.VrTemplate;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.VRModel;
import com.elmetra.clubx.base.rep.MatchType;
import com.elmetra.clubx.base.rep.VrTemplatesRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.CreateMatchEvent;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;
import com.elmetra.clubx.widget.VirtualRoutePreviewDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VirtualRouteListActivity extends BaseActivity implements VirtualRouteListAdapter.OnOptionClickListener, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener {
    /**
     * The same list object is given to the adapter. loadData changes it in place and then calls
     * notifyDataSetChanged, so the list must never be replaced with a new one.
     */
    private List<VrTemplate> datas = new ArrayList<>();
    private VirtualRouteListAdapter mAdapter;

    private PtrRecyclerView cRecyclerView;
    private VirtualRoutePreviewDialog previewDialog;
    private int limit = 20;
    private int offset = 0;
    private ClubBean currentClubBean;
    /**
     * Read from the "type" extra. The preview, create and item-tap handlers all call getType on
     * it.
     */
    private MatchType matchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_route_list);
        setToolbarTitle("创建活动");
        // Registered here so that onCreateMatch can close this screen after a match is created
        // elsewhere; onDestroy unregisters it.
        CEventBus.register(this);
        matchType = getIntent().getParcelableExtra("type");
        init();
        // The loading dialog is closed by both the success and the failure callback.
        showLoadingDialog();
        loadData();
    }

    private void init() {
        // The id of the current club is sent with every template request.
        currentClubBean = ClubCache.init().getCurrentClub();

        cRecyclerView = (PtrRecyclerView) findView(R.id.recycler_view);
        cRecyclerView.addItemDecoration(new SpaceItemDecoration(this, 7));

        cRecyclerView.setOnRefreshListener(this);
        cRecyclerView.setOnLoadMoreListener(this);
        cRecyclerView.setAdapter(mAdapter = new VirtualRouteListAdapter(datas, this, this));
        initFooeterView();
    }

    private void initFooeterView() {
        // Inflating with the content view as parent but attachToRoot false gives the footer layout
        // params without adding it; the adapter shows it.
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_vrpath_list, getContentView(), false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
                // ACTION_DIAL only fills in the number in the dialer; the user still has to place
                // the call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        mAdapter.setFooterView(footerView);
    }


    private void loadData() {
        // Example: with limit 20, a first reply of 20 templates takes offset to 20 and keeps
        // load-more on, and a second reply of 5 takes it to 25 and turns load-more off.
        new VRModel().getTemplates(currentClubBean.getId(), limit, offset, new DataCallback<VrTemplatesRep>() {
            @Override
            public void onSuccess(VrTemplatesRep vrTemplatesRep) {
                super.onSuccess(vrTemplatesRep);
                closeLoadingDialog();
                // An offset of 0 means a first load or a refresh. Clearing here, rather than in
                // onRefresh, keeps the old rows on screen until the new ones arrive.
                if (offset == 0) {
                    datas.clear();
                }
                datas.addAll(vrTemplatesRep.getTemplates());
                offset += (vrTemplatesRep.getTemplates().size());
                mAdapter.notifyDataSetChanged();
                cRecyclerView.setRefreshing(false);
                cRecyclerView.setEnableLoadMore(vrTemplatesRep.getTemplates().size() == limit);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
                // On failure, offset and load-more are left as they were, so the next load-more
                // asks for the same page again.
                cRecyclerView.setRefreshing(false);
            }
        });
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateMatch(CreateMatchEvent event) {
        finish();
    }

    @Override
    public void onRefresh() {
        // Setting offset back makes the next success replace the list instead of adding to it.
        offset = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Goes on from the current offset, so the new page starts after the rows already shown.
        loadData();
    }

    @Override
    public void onPreviewClicked(VrTemplate bean) {
        if (previewDialog == null) {
            previewDialog = new VirtualRoutePreviewDialog(VirtualRouteListActivity.this);
        }
        // The preview opens even when offline; the snack bar below only warns about it.
        previewDialog.show(bean, matchType.getType());
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showSnackBar(getContentView(), getResources().getString(R.string.club_base_no_net),
                    Snackbar.LENGTH_LONG);
        }
    }

    @Override
    public void onCreateClicked(VrTemplate bean) {
        // Creating from a template is blocked while there is no network.
        if (!NetWorkUtils.isNetworkConnected(mContext)) {
            ToastUtil.showSnackBar(getContentView(), getResources().getString(R.string.club_base_no_net),
                    Snackbar.LENGTH_LONG);
        } else {
            CreateVirtualPathActivity.start(VirtualRouteListActivity.this, bean, matchType.getType());
        }

    }

    @Override
    public void onItemClicked(int position) {
        // A tap on a row opens the create screen without the network check that onCreateClicked
        // makes.
        CreateVirtualPathActivity.start(VirtualRouteListActivity.this, datas.get(position), matchType.getType());
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no more events reach the finished activity.
        CEventBus.unregister(this);
        super.onDestroy();
    }
}
