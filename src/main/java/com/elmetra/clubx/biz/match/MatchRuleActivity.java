package com.elmetra.clubx.biz.match;

import android.os.Bundle;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.MatchType;
import com.elmetra.clubx.base.rep.MatchTypeRep;
import com.elmetra.clubx.biz.BaseActivity;

/**
 * 活动规则: the rule text of one match type ("match_type", MatchType.type), from GET match/types.
 */
public class MatchRuleActivity extends BaseActivity {

    private TextView ruleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_rule);
        setToolbarTitle(R.string.match_rule_title);
        ruleTv = (TextView) findViewById(R.id.match_rule_tv);
        final int matchType = getIntent().getIntExtra("match_type", -1);
        showLoadingDialog();
        new MatchModel(getLifeCycle()).getMatchTypeList(new DataCallback<MatchTypeRep>() {
            @Override
            public void onSuccess(MatchTypeRep rep) {
                super.onSuccess(rep);
                closeLoadingDialog();
                if (rep.getTypes() == null) {
                    return;
                }
                for (MatchType type : rep.getTypes()) {
                    if (type.getType() == matchType && type.getRule() != null) {
                        // As on the introduction step, carriage returns become line breaks.
                        ruleTv.setText(type.getRule().replace("\r", "\n"));
                        break;
                    }
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }
}
