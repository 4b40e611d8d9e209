/*
 * Shows the current club's stake list, loaded once through PKModel, and lets the user pick one.
 * The selection is stored on the StakeBean objects themselves: loading marks the stake whose id
 * matches "auto_selectid", a tap marks only the tapped row, and confirm scans the list for a
 * marked stake. The adapter holds the free-text input, prefilled from "auto_text". On confirm,
 * that text is copied into a state-0 stake, and the bean is returned under "stake" with RESULT_OK.
 */
package com.elmetra.clubx.biz.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.StakeItemAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.StakeBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.PKModel;
import com.elmetra.clubx.base.rep.StakeRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择赌注: one stake of the club's list (GET pk/stakes). A state-0 stake is free text typed by
 * the user, which becomes its description. "auto_selectid" and "auto_text" restore an earlier
 * choice; the choice goes back as "stake".
 */
public class PKStakeSelectorActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {

    private List<StakeBean> mList = new ArrayList<>();
    private StakeItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk_stake_selector);
        setToolbarTitle(R.string.select_stake);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.stake_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this same list instance, so adding to mList and notifying is all a
        // refresh needs.
        mAdapter = new StakeItemAdapter(this, mList);
        mAdapter.setOnItemClickListener(this);
        if (getIntent().hasExtra("auto_text")) {
            mAdapter.setFreeText(getIntent().getStringExtra("auto_text"));
        }
        recyclerView.setAdapter(mAdapter);
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        loadStakes();
    }

    private void loadStakes() {
        showLoadingDialog();
        new PKModel().getStakes(UserAction.getInstance().getCurrentClubId(), new DataCallback<StakeRep>() {
            @Override
            public void onSuccess(StakeRep rep) {
                super.onSuccess(rep);
                closeLoadingDialog();
                // With no stake list the screen stays empty; the dialog has already been closed.
                if (rep.stakes == null) {
                    return;
                }
                // -1 is used when no earlier choice was passed; only a stake whose id equals the
                // passed id is marked.
                int autoId = getIntent().getIntExtra("auto_selectid", -1);
                for (StakeBean stake : rep.stakes) {
                    stake.setSelected(stake.getId() == autoId);
                }
                mList.addAll(rep.stakes);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    @Override
    public void onItemClicked(int index) {
        // Single choice: every other row is cleared. For example, tapping index 2 of four rows
        // leaves only row 2 selected.
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setSelected(i == index);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            StakeBean selected = null;
            // If more than one stake is marked, the last one in the list is taken.
            for (StakeBean stake : mList) {
                if (stake.isSelected()) {
                    selected = stake;
                }
            }
            if (selected == null) {
                ToastUtil.showToast(R.string.select_stake);
                return;
            }
            // State 0 marks the free-text stake. Its text must be non-empty after trimming and
            // then replaces the bean's description before it is returned.
            if (selected.getState() == 0) {
                String text = mAdapter.getFreeText().trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToast(R.string.pk_stake_text_hint);
                    return;
                }
                selected.setDescription(text);
            }
            Intent intent = new Intent();
            intent.putExtra("stake", selected);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
