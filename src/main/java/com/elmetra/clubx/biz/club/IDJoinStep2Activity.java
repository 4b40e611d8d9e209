package com.elmetra.clubx.biz.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CImageView;

/**
 * Join step 2: the club's card and its join password ("club" ClubBean). The password is checked
 * against the club's verify code, as MsgForwarder does; a club without one goes straight on to
 * IDJoinStep3Activity. RESULT_OK is passed up when the join is done.
 */
public class IDJoinStep2Activity extends BaseActivity implements View.OnClickListener {
    private ClubBean clubBean;
    private EditText pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idjoin_step2);
        setToolbarTitle(R.string.id_join);
        clubBean = getIntent().getParcelableExtra("club");
        ImageLoadUtil.loadClubCoverImg((CImageView) findViewById(R.id.club_avatar_iv), clubBean.getThumUrl());
        ((TextView) findViewById(R.id.club_name_tv)).setText(clubBean.getName());
        ((TextView) findViewById(R.id.club_orgname_tv)).setText(clubBean.getOrganization_name());
        ((TextView) findViewById(R.id.club_id_tv)).setText("ID " + clubBean.getPublic_id());
        ((ImageView) findViewById(R.id.club_cer_iv)).setVisibility(clubBean.isAuthorized() ? View.VISIBLE : View.GONE);
        pwdEt = (EditText) findViewById(R.id.pwd_et);
        findViewById(R.id.next_btn).setOnClickListener(this);
        if (StringUtil.isEmpty(clubBean.getVerify_code())) {
            findViewById(R.id.pwd_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_btn) {
            if (!StringUtil.isEmpty(clubBean.getVerify_code())
                    && !clubBean.getVerify_code().equals(pwdEt.getText().toString())) {
                showToast(R.string.club_error_verify);
                return;
            }
            Intent intent = new Intent(this, IDJoinStep3Activity.class);
            intent.putExtra("club", clubBean);
            startActivityForResult(intent, 1024);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1024) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
