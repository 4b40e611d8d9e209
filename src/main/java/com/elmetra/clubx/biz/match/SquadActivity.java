/*
 * Edits the teams for a match and returns them to the caller. The "type" extra picks the title and
 * the adapter mode. The "max_count" extra, or else the current club's person count, caps the
 * adapter. Teams come from the "teams" extra; when there are none, the presenter generates them
 * and passes them to updateList. Department choices come back through onActivityResult with
 * request code 100. Confirm checks the teams and sends them back under "list". Cached department
 * data for the current club is cleared both when the screen opens and when it is destroyed.
 */
package com.elmetra.clubx.biz.match;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.SquadAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.database.dao.impl.ClubDaoImpl;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.req.CreateMatchTeamReq;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.SquadPresenter;
import com.elmetra.clubx.presenter.iview.ISquadView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.CRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分队
 */
public class SquadActivity extends BaseActivity implements View.OnClickListener, ISquadView {

    private CRecyclerView recycleView;

    private SquadAdapter mAdapter;

    private SquadPresenter mPresenter;
    private ArrayList<CreateMatchTeamReq> mList;

    /**
     * Defaults to 1, which picks the random-grouping title; any other value picks the department
     * title, and 0 also makes confirm require departments for every team.
     */
    int type = 1;
    /**
     * -1 means no "max_count" extra was sent; onCreate then replaces it with the current club's
     * person count.
     */
    int maxCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_squad);

        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            setToolbarTitle(R.string.squad_random_lable);
        } else {
            setToolbarTitle(R.string.department_team);
        }
        maxCount = getIntent().getIntExtra("max_count", -1);
        if (maxCount == -1) {
            maxCount = ClubCache.init().getCurrentClub().getPerson_count();
        }
        init();
    }

    private void init() {

        // Clearing here and again in onDestroy means each visit starts with no cached department
        // data for the current club.
        cleanCacheData();

        mPresenter = new SquadPresenter(this);

        // The adapter holds this same list, so edits made through the adapter and appends from
        // updateList are what confirm checks and returns.
        mList = getIntent().getParcelableArrayListExtra("teams");
        if (mList == null) {
            mList = new ArrayList<>();
        }

        recycleView = (CRecyclerView) findViewById(R.id.recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recycleView.setLayoutManager(linearLayoutManager);
        mAdapter = new SquadAdapter(mList, this, linearLayoutManager);
        mAdapter.setMaxCount(maxCount);
        mAdapter.setType(type);
        recycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 20dp gap above every row, the first row included.
                outRect.set(0, CUtil.dip2px(mContext, 20.0f), 0, 0);
            }
        });

        recycleView.setAdapter(mAdapter);
        findViewById(R.id.confirm_btn).setOnClickListener(this);

        // Teams are generated only when none came in, so an existing team list passed in stays as
        // it is.
        if (mList.size() == 0) {
            mPresenter.generateTeams();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_btn:
                // Fewer than two teams blocks confirm, and a toast says at least two groups are
                // needed.
                if (mList.size() < 2) {
                    ToastUtil.showToast("团队活动至少选择两个分组");
                    break;
                }
                boolean error = false;
                int size = mList.size();
                // Keys are team names, so duplicate names collapse: for names A, B, A the map has
                // 2 entries against 3 teams.
                HashMap<String, String> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    CreateMatchTeamReq req = mList.get(i);
                    map.put(req.getName(), req.getName());
                    // Stops at the first team with an empty name and reports its 1-based position.
                    if (TextUtils.isEmpty(req.getName())) {
                        ToastUtil.showToast("请填写第" + (i + 1) + "个活动的名称");
                        error = true;
                        break;
                    } else if (type == 0 && (req.getDepartments() == null || req.getDepartments().size() == 0)) {
                        ToastUtil.showToast("请为" + req.getName() + "选择部门");
                        error = true;
                        break;
                    }
                }
                if (error) {
                    break;
                }
                // A map smaller than the list means at least one name repeats, so nothing is
                // returned.
                if (map.size() != size) {
                    ToastUtil.showToast("分队名称重复，请修改");
                    break;
                } else if (error) {
                    break;
                }

                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("list", mList);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 100 is handled; its "dept" list is passed to
        // the adapter.
        if (resultCode == RESULT_OK && requestCode == 100) {
            List<DepartmentBean> depts = data.getParcelableArrayListExtra("dept");
            mAdapter.updateCHolder(depts);
        }
    }


    @Override
    protected void onDestroy() {
        cleanCacheData();
        super.onDestroy();
    }

    private void cleanCacheData() {
        new ClubDaoImpl().cleanDeptCache(UserAction.getInstance().getCurrentClubId());
    }

    @Override
    public void updateList(List<CreateMatchTeamReq> list) {
        // Appends generated teams to the shared list and redraws.
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }
}
