/*
 * One class serves both levels of the industry picker. With code 0 it shows the top level; a
 * tapped top industry starts a child instance with request 1024, and that child's result is passed
 * on in onActivityResult, so the final bean travels back through both screens. selectedBean
 * remembers the tapped top industry so it can be returned when the child hands back no bean.
 */
package com.elmetra.clubx.biz.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.ClubTypeAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.entity.IndustryBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level industry picker, like CitySelectorActivity. Without a "code" extra it lists the top
 * industries; tapping one opens another instance with its sub-industries. Returns RESULT_OK with
 * "type" IndustryBean; a top industry without sub-industries is itself the answer.
 */
public class ClubTypeSelectorActivity extends BaseActivity implements OnItemClickListener {
    private List<IndustryBean> datas;
    private IndustryBean selectedBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selector);
        String title = getIntent().getStringExtra("title");
        setToolbarTitle(TextUtils.isEmpty(title) ? getString(R.string.select_industry) : title);
        CRecyclerView recyclerView = (CRecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 1));
        // A copy of CommonCache's list for the given parent id. A missing "code" reads as 0, which
        // gives the top level.
        datas = new ArrayList<>(CommonCache.getInstance().getIndustryList(getIntent().getIntExtra("code", 0)));
        ClubTypeAdapter adapter = new ClubTypeAdapter(this, datas);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // A child opened for an industry with no sub-industries returns RESULT_OK at once with a
        // null "type", and the parent substitutes its tapped top industry. The hasExtra check
        // keeps an empty top-level list from closing the picker.
        if (getIntent().hasExtra("code") && datas.size() == 0) {
            resultOk(null);
        }
    }

    @Override
    public void onItemClicked(int position) {
        selectedBean = datas.get(position);
        // A parent_id of 0 marks a top industry, which opens the next level titled with its name;
        // any other row is a final choice.
        if (selectedBean.getParent_id() == 0) {
            Intent intent = new Intent(this, ClubTypeSelectorActivity.class);
            intent.putExtra("code", selectedBean.getId());
            intent.putExtra("title", selectedBean.getName());
            startActivityForResult(intent, 1024);
        } else {
            resultOk(selectedBean);
        }
    }

    private void resultOk(IndustryBean bean) {
        Intent intent = new Intent();
        intent.putExtra("type", bean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            IndustryBean bean = data.getParcelableExtra("type");
            // Example: after tapping top industry A, a child with no sub-industries returns null,
            // so A is returned; if sub-industry B was tapped there, B is returned. A cancelled
            // child leaves this screen open.
            resultOk(bean == null ? selectedBean : bean);
        }
    }
}
