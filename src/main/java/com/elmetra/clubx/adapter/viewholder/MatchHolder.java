/*
 * Binds a Match to its row and makes a tap open the screen that suits the match's data type.
 * updateView first runs the inherited binding, then fills the description view. It then replaces
 * the row's click listener with one that captures the current bean.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.match.MATCH_TYPE;
import com.elmetra.clubx.biz.match.MatchInfoActivity;
import com.elmetra.clubx.biz.match.MatchWebActivity;
import com.elmetra.clubx.biz.match.virtualroute.ShowVirtualPathActivity;
import com.elmetra.clubx.widget.MatchDescItemView;

public class MatchHolder extends MatchBaseHolder {
    private MatchDescItemView descItemView;

    public MatchHolder(View view) {
        super(view);
        descItemView = (MatchDescItemView) view.findViewById(R.id.activity_desc_item_layout);
    }

    @Override
    public void updateView(final Match bean) {
        super.updateView(bean);
        descItemView.updateUI(bean);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.getData_type() == MATCH_TYPE.VR_DATA_TYPE.getData_type()) {
                    ShowVirtualPathActivity.start(itemView.getContext(), bean);
                } else if (bean.getData_type() == MATCH_TYPE.GPS_MATCH_TYPE.getData_type()
                        || bean.getData_type() == MATCH_TYPE.STEP_MATCH_TYPE.getData_type()
                        || bean.getData_type() == MATCH_TYPE.WALK_MATCH_TYPE.getData_type()) {
                    Intent intent = new Intent();
                    // This branch and the web branch both send the bean under "bean"; the web
                    // branch also sends the url under "url".
                    intent.putExtra("bean", bean);
                    intent.setClass(itemView.getContext(), MatchInfoActivity.class);
                    itemView.getContext().startActivity(intent);
                } else if (bean.getUrl() != null && bean.getUrl().length() > 0 && bean.getUrl().startsWith("https")) {
                    Intent intent = new Intent(itemView.getContext(), MatchWebActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("url", bean.getUrl());
                    itemView.getContext().startActivity(intent);
                } else {
                    ToastUtil.showToast("\u60f3\u8981\u67e5\u770b\u66f4\u591a\u7cbe\u5f69\u7684\u6d3b\u52a8\u4e48\uff0c\u8bf7\u5347\u7ea7\u81f3\u6700\u65b0\u7248\u672c\u7684\u4f01\u4e1a\u5495\u549a", Toast.LENGTH_LONG);
                }
            }
        });
    }
}
