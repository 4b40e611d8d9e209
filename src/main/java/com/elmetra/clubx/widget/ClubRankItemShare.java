/*
 * Fills one row of a shareable ranking card with a member's rank, step count, avatar and name.
 * Both constructors take an AttributeSet and inflate the row layout. setData then fills the row,
 * and for anyone but the signed-in user getInfo fetches the display name for the current club in
 * the background. If that request fails, the row falls back to the user's own name.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.entity.RankPerson;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.biz.user.UserViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享排行卡片中的头像和昵称(行)
 */
public class ClubRankItemShare extends RelativeLayout {

    private RelativeLayout bgLayout;
    private AvatarView userAvatarImg;
    private CTextView nameTv;
    private CTextView rankTv;
    private CTextView stepTv;
    private Context mContext;

    public ClubRankItemShare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ClubRankItemShare(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        inflate(context, R.layout.club_rank_card_item, this);
        bgLayout = (RelativeLayout) findViewById(R.id.bg_layout);
        userAvatarImg = (AvatarView) findViewById(R.id.user_avatar_img);
        nameTv = (CTextView) findViewById(R.id.name_tv);
        rankTv = (CTextView) findViewById(R.id.rank_tv);
        stepTv = (CTextView) findViewById(R.id.step_tv);
    }

    /**
     * The user's id must be non-null, because it is compared with equals against the signed-in id.
     */
    public void setData(final RankPerson rankPerson) {
        rankTv.setText(rankPerson.getRank() + "");
        // For example, 8500 steps shows as 8500 followed directly by the steps string.
        stepTv.setText(String.valueOf(rankPerson.getSteps()) + getContext().getString(R.string.steps));
        userAvatarImg.setUser(rankPerson.getUser());
        // A tap on the avatar opens that user's profile, using the context kept in init.
        userAvatarImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserViewActivity.start(mContext, rankPerson.getUser().getId());
            }
        });
        // The signed-in user gets the me string and needs no request.
        if (rankPerson.getUser().getId().equals(UserAction.getInstance().getUserId())) {
            nameTv.setText(R.string.me);
        } else getInfo(rankPerson.getUser());
    }


    /**
     * Both arguments are drawable resource ids: the first is for the avatar and the second is for
     * the whole row.
     */
    public void setBg(int avatarBg, int bg) {
        bgLayout.setBackgroundResource(bg);
        userAvatarImg.setBackgroundResource(avatarBg);
    }


    public void getInfo(final User user) {
        ClubModel clubModel = new ClubModel();
        int club_id = UserAction.getInstance().getCurrentClubId();
        List<String> userIDList = new ArrayList<>();
        userIDList.add(user.getId());
        clubModel.getMembersInfo(club_id, userIDList, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);
                // Only the first returned member is used; a null or empty reply leaves the name
                // text as it was.
                if (members != null && members.members != null
                        && members.members.size() != 0) {
                    nameTv.setText(members.members.get(0).getName());
                }

            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                nameTv.setText(user.getName());
            }
        });
    }
}
