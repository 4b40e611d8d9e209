/*
 * Lets a user join a club by typing its numeric id: the club is looked up by that id, and the
 * first match opens step 2 when the club has a verify code or step 3 when it has none. When that
 * step returns RESULT_OK, this screen passes the same result up and closes.
 */
package com.elmetra.clubx.biz.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Clubs;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.StringUtil;

/**
 * 通过ID加入俱乐部
 */
public class IDJoinStep1Activity extends BaseActivity implements View.OnClickListener {
    private EditText idEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idjoin);
        setToolbarTitle(R.string.id_join);
        init();
    }

    private void init() {
        idEt = (EditText) findViewById(R.id.id_et);
        findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                String id = idEt.getText().toString();
                // Empty or non-numeric input does nothing.
                if (!"".equals(id)) {
                    int clubId;
                    try {
                        clubId = Integer.parseInt(id);
                    } catch (NumberFormatException e) {
                        // Text that does not parse as an int leaves the switch without a search.
                        break;
                    }
                    getClubData(clubId);
                }
                break;
        }
    }

    private void getClubData(int id) {
        // The loading dialog is closed in both the success and the failure callback.
        showLoadingDialog();
        ClubModel clubModel = new ClubModel();
        clubModel.clubSearch(id, new DataCallback<Clubs>() {
            @Override
            public void onSuccess(Clubs clubs) {
                super.onSuccess(clubs);
                closeLoadingDialog();
                // An empty search result shows a toast and stays on this screen.
                if (clubs.clubs.size() == 0) {
                    showToast(R.string.no_data);
                    return;
                }
                ClubBean clubBean = clubs.clubs.get(0);
                Intent intent;
                // Clubs with no verify code skip the code entry step.
                if (StringUtil.isEmpty(clubBean.getVerify_code())) {
                    intent = new Intent(mContext, IDJoinStep3Activity.class);
                } else {
                    intent = new Intent(mContext, IDJoinStep2Activity.class);
                }
                intent.putExtra("club", clubs.clubs.get(0));
                startActivityForResult(intent, 1024);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Success from a later step is passed up so the screen that started this one sees
        // RESULT_OK too.
        if (resultCode == RESULT_OK && requestCode == 1024) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
