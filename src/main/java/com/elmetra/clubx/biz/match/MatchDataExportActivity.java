package com.elmetra.clubx.biz.match;

import android.os.Bundle;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;

/**
 * 数据导出: managers ask the server to export the data of an ended match ("match_id"); the file is
 * sent to them by the server (POST matches/{id}/request_export).
 */
public class MatchDataExportActivity extends BaseActivity implements View.OnClickListener {

    private int matchId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_data_export);
        setToolbarTitle(R.string.match_data_export_title);
        matchId = getIntent().getIntExtra("match_id", -1);
        findViewById(R.id.export_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.export_btn) {
            v.setEnabled(false);
            final View btn = v;
            showLoadingDialog();
            new MatchModel(getLifeCycle()).requestExportData(matchId, new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep okRep) {
                    super.onSuccess(okRep);
                    closeLoadingDialog();
                    if (okRep.isOk()) {
                        ToastUtil.showToast(R.string.match_data_export_ok);
                    } else {
                        btn.setEnabled(true);
                        ToastUtil.showToast("操作失败");
                    }
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);
                    closeLoadingDialog();
                    btn.setEnabled(true);
                }
            });
        }
    }
}
