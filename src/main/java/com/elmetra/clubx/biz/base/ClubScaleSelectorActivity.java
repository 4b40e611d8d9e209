/*
 * Lists the club scale options read from CommonCache, reusing the city selector layout. Tapping a
 * row closes the screen with RESULT_OK and that row's ClubScaleBean under "scale"; backing out
 * returns no data. The list is read once in onCreate and never changes, so adapter positions index
 * straight into datas.
 */
package com.elmetra.clubx.biz.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.ClubScaleHolder;
import com.elmetra.clubx.base.entity.ClubScaleBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.List;

/**
 * Club scale picker (CommonCache.getAllScaleBean): returns RESULT_OK with "scale" ClubScaleBean.
 */
public class ClubScaleSelectorActivity extends BaseActivity {
    private List<ClubScaleBean> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared layout only needs to provide R.id.recycle_view for this screen.
        setContentView(R.layout.activity_city_selector);
        setToolbarTitle(R.string.select_scale);
        datas = CommonCache.getAllScaleBean();
        CRecyclerView recyclerView = (CRecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 1));
        recyclerView.setAdapter(new RecyclerView.Adapter<ClubScaleHolder>() {
            @Override
            public ClubScaleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ClubScaleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_club_scale, parent, false));
            }

            @Override
            public void onBindViewHolder(ClubScaleHolder holder, final int position) {
                holder.nameTv.setText(datas.get(position).getName());
                // Each bind sets a new listener that captures this position and replaces the
                // listener left over from the holder's previous row. This works because datas
                // never changes while the screen is open.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // The bean travels as an Intent extra, so ClubScaleBean has to be one of
                        // the types putExtra accepts, such as Parcelable.
                        intent.putExtra("scale", datas.get(position));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return datas.size();
            }
        });
    }
}
