/*
 * Lists the departments passed in "depts" and removes a row when SelectedDeptAdapter reports it.
 * finish is overridden so that closing the screen, by back or by confirm, puts the remaining list
 * under "dept". The confirmed flag, set only by the confirm button, picks the result code.
 */
package com.elmetra.clubx.biz.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.SelectedDeptAdapter;
import com.elmetra.clubx.adapter.listener.OnItemRemoveListener;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;

/**
 * 已选部门: the departments chosen in ClubDeptSelectorActivity ("depts"), each removable. Always
 * hands back what is left under "dept"; "确认" returns RESULT_OK (submit now), back returns
 * RESULT_CANCELED (only update the selection).
 */
public class SelectedDeptManagerActivity extends BaseActivity implements OnItemRemoveListener {
    private ArrayList<DepartmentBean> depts;
    private SelectedDeptAdapter adapter;
    private boolean confirmed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_dept_manager);
        setToolbarTitle(R.string.selected_dept_title);
        depts = getIntent().getParcelableArrayListExtra("depts");
        // A missing extra becomes an empty list, so the adapter and finish work with no
        // departments.
        if (depts == null) {
            depts = new ArrayList<>();
        }
        CRecyclerView recyclerView = (CRecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpaceItemDecoration(this, 1));
        adapter = new SelectedDeptAdapter(depts, this);
        adapter.setOnItemRemoveListener(this);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed = true;
                finish();
            }
        });
    }

    @Override
    public void onItemRemoved(int position) {
        // The adapter was given this same list, so removing from it and notifying refreshes the
        // rows.
        depts.remove(position);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("dept", depts);
        // Example: three departments passed in, one removed, then back pressed gives
        // RESULT_CANCELED with the remaining two under "dept".
        setResult(confirmed ? RESULT_OK : RESULT_CANCELED, intent);
        super.finish();
    }
}
