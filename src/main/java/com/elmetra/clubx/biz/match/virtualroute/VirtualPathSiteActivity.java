/*
 * Shows the stations of a virtual route as a three-column grid of equal tiles, using the point
 * list, game and team from the launching intent. init decides once whether the game has started.
 * If it has not, taps do nothing. After the start, tapping a station the user has reached opens
 * its site ranking, and tapping any other station shows its details in a dialog. calWH works out
 * the tile size from the screen width.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.VirtualPathSiteAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.base.entity.VrTemplatePointList;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.VirtualRoutePointDialog;
import com.elmetra.clubx.widget.divideritemdecoration.SpacesItemDecoration;

import java.util.ArrayList;

public class VirtualPathSiteActivity extends BaseActivity implements OnItemClickListener {
    private ArrayList<VrTemplatePointList> datas;
    private RecyclerView gridView;
    private VirtualPathSiteAdapter mAdapter;
    private VRGame mVrGame;
    private VrGameTeam vrGameTeam;


    /**
     * Worked out only once in init, so a game that starts while this screen is open still counts
     * as not started until the screen is opened again.
     */
    private boolean isStarted;

    private VirtualRoutePointDialog pointDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_virtual_path_site);
        setToolbarTitle("路线站点");
        init();
    }

    private void init() {
        datas = getIntent().getParcelableArrayListExtra("list");
        mVrGame = getIntent().getParcelableExtra("game");
        // Compares the current time with the game's RFC 3339 start time.
        isStarted = System.currentTimeMillis() >= TimeUtil.getlongTimeFromRFC3339(mVrGame.getStart_time());
        vrGameTeam = getIntent().getParcelableExtra("team");

        gridView = (RecyclerView) findViewById(R.id.grid_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);//创建布局管理

        gridView.setLayoutManager(gridLayoutManager);
        gridView.addItemDecoration(new SpacesItemDecoration(CUtil.dip2px(mContext, 6)));

        // calWH returns the tile width and height, which the adapter uses to size each item.
        int[] calWH = calWH();
        gridView.setAdapter(mAdapter = new VirtualPathSiteAdapter(this, datas, calWH[0], calWH[1]));
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClicked(int position) {
        // Before the start time, a tap has no effect.
        if (isStarted) {
            VrTemplatePointList point = datas.get(position);
            if (point.is_arrived()) {
                // The extras "game", "site" and "team" match the keys that VRSiteRankActivity
                // reads.
                Intent intent = new Intent(this, VRSiteRankActivity.class);
                intent.putExtra("game", mVrGame);
                intent.putExtra("site", point);
                intent.putExtra("team", vrGameTeam);
                startActivity(intent);
            } else {
                // The dialog is created on the first tap on a station not yet reached, then reused
                // for later taps.
                if (pointDialog == null) {
                    pointDialog = new VirtualRoutePointDialog(this, true);
                }
                pointDialog.show(point);
            }
        }
    }

    private int[] calWH() {
        int width = ElmetraApp.getContext().getScreenWidth();
        // Three columns with four 10dp gaps take up the width. Example: on a 1080px screen where
        // 10dp is 30px, (1080 - 120) / 3 = 320.
        int w = (width - CUtil.dip2px(this, 10) * 4) / 3;
        // Keeps a height-to-width ratio of 42:33. For a width of 320, 320 * 42 / 33f is about
        // 407.27, which becomes 407.
        int h = (int) (w * 42 / 33f);
        return new int[]{w, h};
    }
}
