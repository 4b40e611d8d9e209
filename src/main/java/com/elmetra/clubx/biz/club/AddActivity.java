/*
 * Entry screen for finding, joining or creating a club. The search field's keyboard action and the
 * search button both go through search(), which passes the trimmed keyword to SearchClubActivity
 * (request 1026). A successful join by ID (1024) or creation (1025) closes this screen as well,
 * while a 1026 result only writes the returned keyword back into the field. The QR scan uses
 * needResult 0, so QRCodeActivity opens the link itself and nothing comes back here.
 */
package com.elmetra.clubx.biz.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.base.QRCodeActivity;

/**
 * 查找/加入/创建团队: search by keyword (SearchClubActivity), join by club ID
 * (IDJoinStep1Activity), scan a join QR code (QRCodeActivity) or create a team
 * (NewCreateClubActivity). A join or a creation ends this screen too.
 */
public class AddActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText keywordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        setToolbarTitle(R.string.add_club_title);
        keywordEt = (EditText) findViewById(R.id.keyword_et);
        keywordEt.setOnEditorActionListener(this);
        findViewById(R.id.search_tv).setOnClickListener(this);
        findViewById(R.id.id_join_layout).setOnClickListener(this);
        findViewById(R.id.scan_layout).setOnClickListener(this);
        findViewById(R.id.create_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_tv) {
            search();
        } else if (v.getId() == R.id.id_join_layout) {
            startActivityForResult(new Intent(this, IDJoinStep1Activity.class), 1024);
        } else if (v.getId() == R.id.scan_layout) {
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("needResult", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.create_layout) {
            startActivityForResult(new Intent(this, NewCreateClubActivity.class), 1025);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        }
        // Returning false leaves the action unconsumed, so the system's default handling still
        // runs after the search starts.
        return false;
    }

    private void search() {
        String keyword = keywordEt.getText().toString().trim();
        // Input made only of spaces counts as empty after trimming and does not start a search.
        if (TextUtils.isEmpty(keyword)) {
            showToast(R.string.search_cant_empty);
            return;
        }
        Intent intent = new Intent(this, SearchClubActivity.class);
        intent.putExtra("keyword", keyword);
        startActivityForResult(intent, 1026);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled sub-screen leaves this screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1026 && data != null) {
            // SearchClubActivity hands back what was typed there.
            keywordEt.setText(data.getStringExtra("keyword"));
            // Moves the cursor to the end of the restored text.
            keywordEt.setSelection(keywordEt.length());
        } else if (requestCode == 1024 || requestCode == 1025) {
            finish();
        }
    }
}
