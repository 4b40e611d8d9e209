/*
 * Lists country and region dialing codes built from two parallel string resources, highlights the
 * index the caller passed in and returns the index the user taps. onCreate reads KEY_SELECT_INDEX,
 * defaulting to 0, then initView attaches the adapter and initData fills the list and marks the
 * selection. A tap moves the selection and finishes with RESULT_OK, carrying the new index under
 * the same key.
 */
package com.elmetra.clubx.biz.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.AllPhoneCodeListViewAdapter;
import com.elmetra.clubx.base.entity.AllPhoneCodeInfoBean;
import com.elmetra.clubx.biz.BaseActivity;

import java.util.ArrayList;

/**
 * 选择其他国家或地区的区号
 */

public class ChooseAllPhoneCodeActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static int RET_CHOOSE_DONE = 109;
    /**
     * The same key carries the starting index in the incoming intent and the chosen index in the
     * result.
     */
    public static String KEY_SELECT_INDEX = "key_index";
    private int mSelectIndex = 0;
    private ListView mListViewContent;
    private AllPhoneCodeListViewAdapter mAllPhoneCodeListAdapter;
    private String[] mArrayCodeName;
    private String[] mArrayCodeNum;
    private ArrayList<AllPhoneCodeInfoBean> mCodeInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_all_phone_code);
        mArrayCodeName = getResources().getStringArray(R.array.array_all_phone_code_name);
        mArrayCodeNum = getResources().getStringArray(R.array.array_all_phone_code_num);
        mCodeInfoList = new ArrayList<AllPhoneCodeInfoBean>();
        Intent intent = getIntent();
        if (intent != null) {
            mSelectIndex = intent.getIntExtra(KEY_SELECT_INDEX, 0);
        } else {
            finish();
        }
        // initView must run before initData, because updateSelectInfo calls notifyDataSetChanged
        // on the adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        mListViewContent = (ListView) findViewById(R.id.listViewContent);
        mAllPhoneCodeListAdapter = new AllPhoneCodeListViewAdapter(this);
        mAllPhoneCodeListAdapter.setInfoList(mCodeInfoList);
        mListViewContent.setAdapter(mAllPhoneCodeListAdapter);
        mListViewContent.setOnItemClickListener(this);
    }

    private void initData() {
        // The names array sets the length and each name is paired with the number at the same
        // index, for example name[2] with num[2]. A numbers array shorter than the names array
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < mArrayCodeName.length; i++) {
            AllPhoneCodeInfoBean info = new AllPhoneCodeInfoBean();
            info.codeName = mArrayCodeName[i];
            info.codeNum = mArrayCodeNum[i];
            mCodeInfoList.add(info);
        }
        updateSelectInfo();
    }

    private void updateSelectInfo() {
        // At most one row ends up selected. An index outside the list, such as 500 when there are
        // 200 codes, leaves every row unselected.
        for (int i = 0; i < mCodeInfoList.size(); i++) {
            if (mSelectIndex == i) {
                mCodeInfoList.get(i).isSelected = true;
            } else {
                mCodeInfoList.get(i).isSelected = false;
            }
        }
        mAllPhoneCodeListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doFinish() {
        Intent intent = new Intent();
        intent.putExtra(KEY_SELECT_INDEX, mSelectIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the list are ignored, so the activity stays open and the selection is
        // unchanged.
        if (position < 0 || mCodeInfoList == null || position >= mCodeInfoList.size()) {
            return;
        }
        mSelectIndex = position;
        updateSelectInfo();
        doFinish();
    }

}
