/*
 * Shows the current club's members in a list and returns the member the user taps to the calling
 * activity. On create it builds the adapter around an empty list, then fetches the members from
 * ClubModel while a loading dialog is shown. On success the members are appended to that same list
 * and the adapter is notified. Tapping a member puts it in the result Intent under the key member
 * with RESULT_OK and finishes the activity.
 */
package com.elmetra.clubx.biz.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.ContactAdapter;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.db.action.UserAction;
import com.elmetra.clubx.model.ClubModel;
import com.elmetra.clubx.model.DataCallback;
import com.elmetra.clubx.model.bean.Error;
import com.elmetra.clubx.model.bean.MemberBean;
import com.elmetra.clubx.model.bean.Members;
import com.elmetra.clubx.widget.CRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ClubMemberSelectorActivity extends BaseActivity implements ContactAdapter.OnContactClickListener {

    private CRecyclerView recyclerView;
    private ContactAdapter adapter;

    private List<MemberBean> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_member_selector);

        init();
    }

    private void init() {
        recyclerView = (CRecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        datas = new ArrayList<>();
        // The datas list passed here is the same one that onSuccess fills, so the adapter only
        // needs to be notified in order to redraw.
        adapter = new ContactAdapter(this, new ArrayList<>(), datas);
        adapter.setItemListener(this);
        recyclerView.setAdapter(adapter);


        getData();
    }

    private void getData() {
        showLoadingDialog();
        int club_id = UserAction.getInstance().getCurrentClubId();
        new ClubModel().getMembers(club_id, 0, -1, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members members) {
                closeLoadingDialog();
                // Members are appended rather than replacing what is there, and the list starts
                // empty because getData runs only once, from init.
                datas.addAll(members.members);

                adapter.mNotifyDataSetChanged();
            }

            @Override
            public void onFailure(Error error) {
                closeLoadingDialog();
                showToast(error.getDetail());
            }
        });
    }

    @Override
    public void onDeptClick(int position) {

    }

    @Override
    public void onMemberClick(int position) {
        MemberBean memberBean = datas.get(position);
        Intent intent = new Intent();
        intent.putExtra("member", memberBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
