/*
 * Checks whether the chat partner in the current club accepts private messages, and tells the view
 * when they do not.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.iview.IChatView;

public class ChatPresenter {
    private IChatView iView;
    private ClubModel clubModel;

    public ChatPresenter(IChatView iView){
        this.iView = iView;
        clubModel = new ClubModel();
        // Ties the model's requests to the view's lifecycle through its transformer, set in the
        // constructor before any request is made.
        clubModel.setLifecycleTransformer(iView.getLifeCycle());
    }

    public void checkAcceptPrivateMsg(){

        // The club id comes from ClubCache's current club and the user id from the view.
        clubModel.getClubUserInfo(
                ClubCache.init().getCurrentClub().getId(), iView.getChatUserId(),
                new DataCallback<MemberBean>(){
                    @Override
                    public void onSuccess(MemberBean memberBean) {
                        super.onSuccess(memberBean);
                        // Only a false flag reaches the view. A true flag or a failed lookup
                        // leaves the view unchanged.
                        if (!memberBean.isAccept_private_msg()){
                            iView.notAllowdPrivateChat();
                        }
                    }

                    @Override
                    public void onFailure(Error error) {

                    }
                }

        );

    }
}
