/*
 * Binds one club ranking setting row. The switch shows the ranking's enable flag, and the
 * ranking's name chooses a fixed title and description. The members_step ranking is always shown
 * as on, with its switch disabled so it cannot be turned off. Names not listed here leave the
 * title and description as they were.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubRanking;

public class RankSettingHolder extends BaseViewHolder<ClubRanking> {

    private TextView rankTitleTv;
    private TextView rankDescTv;
    private Switch rankSw;

    public RankSettingHolder(View itemView) {
        super(itemView);
        rankTitleTv = (TextView) itemView.findViewById(R.id.rank_title);
        rankDescTv = (TextView) itemView.findViewById(R.id.rank_desc);
        rankSw = (Switch) itemView.findViewById(R.id.rank_sw);
    }

    @Override
    public void updateView(ClubRanking bean) {
        super.updateView(bean);

        rankSw.setChecked(bean.isEnable());

        // Enabled again on every bind, because a recycled holder may have been disabled by an
        // earlier members_step row.
        rankSw.setEnabled(true);
        if ("members_step".equals(bean.getName())) {

            rankTitleTv.setText("团队成员计步榜");
            rankDescTv.setText("根据个人计步数据来排行");

            rankSw.setChecked(true);
            rankSw.setEnabled(false);

        } else if ("departments_step".equals(bean.getName())) {

            rankTitleTv.setText("团队部门计步榜");
            rankDescTv.setText("根据部门人均计步数据来排行");

        } else if ("members_praise".equals(bean.getName())) {

            rankTitleTv.setText("团队成员获赞榜");
            rankDescTv.setText("根据个人获得的点赞数来排行");

        } else if ("members_running".equals(bean.getName())) {

            rankTitleTv.setText("团队成员跑量榜");
            rankDescTv.setText("根据个人GPS跑步数据来排行");

        } else if ("member_brisk_walking".equals(bean.getName())) {

            rankTitleTv.setText("团队成员健走榜");
            rankDescTv.setText("根据个人GPS健步走数据来排行");

        }
    }
}
