/*
 * Caches the views of a two-sided row whose fields come in per and ker pairs (name, praise count,
 * avatar, step count, win icon, praise layout and praise icon), plus a shared state text, vs icon
 * and hot text. All are looked up once in the constructor and left public for binding code to
 * fill.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.widget.AvatarView;

public class PKHolder extends RecyclerView.ViewHolder {
    public TextView perName;
    public TextView perPraise;
    public AvatarView perAvatar;
    public TextView perStep;

    public TextView kerName;
    public TextView kerPraise;
    public AvatarView kerAvatar;
    public TextView kerStep;

    public TextView stateTv;
    public ImageView vsIv;
    public ImageView perWinIv;
    public ImageView kerWinIv;

    public LinearLayout perVoteLy;
    public LinearLayout kerVoteLy;

    public ImageView perPraiseIv;
    public ImageView kerPraiseIv;

    public TextView hotTv;


    public PKHolder(View itemView) {
        super(itemView);
        // Each per field has a ker counterpart found by the matching ker_ id, so binding code can
        // fill both sides the same way.
        perName = (TextView) itemView.findViewById(R.id.per_name_tv);
        perPraise = (TextView) itemView.findViewById(R.id.per_praise_tv);
        perAvatar = (AvatarView) itemView.findViewById(R.id.per_avatar);
        perStep = (TextView) itemView.findViewById(R.id.per_step_tv);

        kerName = (TextView) itemView.findViewById(R.id.ker_name_tv);
        kerPraise = (TextView) itemView.findViewById(R.id.ker_praise_tv);
        kerAvatar = (AvatarView) itemView.findViewById(R.id.ker_avatar);
        kerStep = (TextView) itemView.findViewById(R.id.ker_step_tv);

        stateTv = (TextView) itemView.findViewById(R.id.state_tv);

        vsIv = (ImageView) itemView.findViewById(R.id.vs_iv);
        perWinIv = (ImageView) itemView.findViewById(R.id.per_win_iv);
        kerWinIv = (ImageView) itemView.findViewById(R.id.ker_win_iv);


        // The per and ker vote layout fields are bound to the praise layout ids, not to separately
        // named vote views.
        perVoteLy = (LinearLayout) itemView.findViewById(R.id.per_praise_ly);
        kerVoteLy = (LinearLayout) itemView.findViewById(R.id.ker_praise_ly);

        perPraiseIv = (ImageView) itemView.findViewById(R.id.per_praise_iv);
        kerPraiseIv = (ImageView) itemView.findViewById(R.id.ker_praise_iv);
        hotTv = (TextView) itemView.findViewById(R.id.hot_tv);
    }
}
