/*
 * Binds one comment row: avatar, content, formatted time and author name, with a delete control
 * shown to the comment's author or to a user who may manage matches. When the comment carries no
 * member name yet, getInfo asks ClubModel for the author's member record in the current club. The
 * answer is stored on the Comment so later binds skip the request, and it is written to the row
 * only if the holder is still bound to that comment.
 */
package com.elmetra.clubx.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Comment;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;

import java.util.ArrayList;
import java.util.List;

public class CommentHolder extends BaseViewHolder<Comment>{
    public AvatarView userAvatarImg;
    public CTextView userNameTv;
    public CTextView timeTv;
    public ImageView replyImg;
    public TextView deleteTv;
    public CTextView contentTv;
    /**
     * Comment this holder currently shows, compared in the async callback so a reply for an
     * earlier comment does not overwrite a recycled row.
     */
    private Comment boundBean;
    public CommentHolder(View view) {
        super(view);
        userAvatarImg = view.findViewById(R.id.user_avatar_img);
        userNameTv = view.findViewById(R.id.user_name_tv);
        timeTv = view.findViewById(R.id.time_tv);
        replyImg = view.findViewById(R.id.reply_img);
        contentTv = view.findViewById(R.id.content_tv);
        deleteTv = view.findViewById(R.id.delete_tv);

    }

    @Override
    public void updateView(final Comment bean) {
        super.updateView(bean);
        boundBean = bean;
        User cUser = bean.getUser();
        // A comment without a user leaves every view as it was.
        if (cUser!=null) {
            UserAction userAction = UserAction.getInstance();
            // Delete is visible when the author id equals the signed-in user's id or when
            // UserAction.canOptionMatch() allows it.
            if (cUser.getId().equals(userAction.getUserId())||userAction.canOptionMatch()) {
                deleteTv.setVisibility(View.VISIBLE);
            }else{
                deleteTv.setVisibility(View.GONE);
            }
            userAvatarImg.setUser(cUser);
            contentTv.setText(bean.getContent());
            String time = TimeUtil.getymdhmTimeFromRFC3339(bean.getCreate_time());
            timeTv.setText(time);
            if (TextUtils.isEmpty(bean.getMemberName())){
                // Clears the name first, so a recycled row does not show the previous author while
                // the request runs.
                userNameTv.setText("");
                getInfo(bean);
            }else{
                userNameTv.setText(bean.getMemberName());
            }
        }
    }

    public void getInfo(final Comment bean){
        ClubModel model = new ClubModel();
        // Members are looked up in the signed-in user's current club, with a one-element list
        // holding the comment author's id.
        int club_id = UserAction.getInstance().getCurrentUserInfo().getCurrent_club_id();
        List<String> list = new ArrayList<>();
        list.add(bean.getUser().getId());
        model.getMembersInfo(club_id, list, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members members) {
                super.onSuccess(members);
                // A null result stores nothing, so the next bind of this comment sends the request
                // again.
                if (members!=null){
                    // Uses the first returned member's name; an empty result falls back to the
                    // account name from getUser().
                    if (members.members.size()>0) {
                        bean.setMemberName(members.members.get(0).getName());
                        if (bean == boundBean) userNameTv.setText(bean.getMemberName());
                    }else{
                        bean.setMemberName(bean.getUser().getName());
                        if (bean == boundBean) userNameTv.setText(bean.getMemberName());
                    }
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                // On failure the name stays empty and nothing is cached, so a later bind retries.
                super.onFailure(error);
            }
        });
    }
}
