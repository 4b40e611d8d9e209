/*
 * Two-level picker that returns one CityBean as the "city" result. Opened without a "code" extra,
 * it lists provinces from CommonCache. Tapping a province opens a nested copy of itself with that
 * province's code and name. Tapping any other item returns that item. A nested OK result under
 * 1024 is passed straight up, so the chain unwinds to the first caller, falling back to the tapped
 * province when the nested screen sent no city.
 */
package com.elmetra.clubx.biz.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.CityAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.entity.CityBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CitySelectorActivity extends BaseActivity implements OnItemClickListener {


    private CityAdapter adapter;
    private List<CityBean> datas;
    private CRecyclerView recyclerView;
    /**
     * Last tapped item; it is returned instead when the nested screen's result carries no city.
     */
    private CityBean selectedCityBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selector);
        // A parent copy sets this extra to the tapped province's name; without it, the generic
        // select_city title is shown.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.select_city);
        }
        setToolbarTitle(title);
        init();
    }

    private void init() {
        recyclerView = (CRecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The same list is held by the adapter, so getData fills it in place.
        adapter = new CityAdapter(this, datas=new ArrayList<CityBean>());
        adapter.setOnItemClickListener(this);
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);
        getData();
    }

    private void getData() {
        Intent intent = getIntent();
        if (intent.hasExtra("code")) {
            List<CityBean> list = CommonCache.getInstance().getCityListByProvinceCode(intent.getStringExtra("code"));
            // A province with no cities finishes at once with a null city, and the parent then
            // returns its own selected province.
            if (list.size() == 0) {
                resultOk(null);
            }
            datas.addAll(list);
        } else {
            datas.addAll(CommonCache.getInstance().getProvinceListFromCache());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClicked(int position) {
        selectedCityBean = datas.get(position);
        if (selectedCityBean.isProvince()) {
            Intent intent = new Intent();
            intent.setClass(this, CitySelectorActivity.class);
            intent.putExtra("code", selectedCityBean.getId());
            intent.putExtra("title", selectedCityBean.getName());
            // Opens a nested copy of this screen; its result comes back under request 1024.
            startActivityForResult(intent, 1024);
        }else{
            resultOk(selectedCityBean);
        }

    }

    private void resultOk(CityBean cityBean) {
        Intent intent = new Intent();
        intent.putExtra("city", cityBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1024:
                    CityBean cityBean = data.getParcelableExtra("city");
                    // A nested screen that finished with a null city falls back to the province
                    // tapped here.
                    if (cityBean == null) cityBean = selectedCityBean;
                    resultOk(cityBean);
                    break;
            }
        }
    }
}
