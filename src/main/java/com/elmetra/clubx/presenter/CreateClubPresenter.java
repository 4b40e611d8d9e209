/*
 * Handles creating and editing a club: saving its details, uploading its avatar, and making it the
 * user's current club. createClub and editClub send the bean the view provides, and send nothing
 * when that bean is null. updateAvatar attaches the uploaded icon. For a new club it hands the
 * club back to the view to switch to; when editing it updates the cached current club and posts an
 * update event. setCurrentClub saves the server's user, caches the club and posts ClubSwitched on
 * CEventBus, while the update events go through the default EventBus.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.req.UserClubIdReq;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.presenter.events.OnCurrentClubUpdatedEvent;
import com.elmetra.clubx.presenter.iview.ICreateClubView;

import org.greenrobot.eventbus.EventBus;

public class CreateClubPresenter {
    private ICreateClubView iCreateClubView;
    private ClubModel clubModel;
    public CreateClubPresenter(ICreateClubView iCreateClubView){
        this.iCreateClubView = iCreateClubView;
        clubModel = new ClubModel();
    }

    public void createClub(){
        // A null bean from the view means no request is sent and no dialog is shown.
        final ClubBean clubBean = iCreateClubView.getSaveClubBean();
        if (clubBean!=null){
            iCreateClubView.showLoadingDialog();
            clubModel.createClub(clubBean, new DataCallback<ClubBean>(){
                @Override
                public void onSuccess(ClubBean clubBean1) {
                    iCreateClubView.closeLoadingDialog();
                    // The view receives the club as returned by the server, with its id, which
                    // updateAvatar later needs for the upload.
                    iCreateClubView.success(clubBean1);
                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                    iCreateClubView.closeLoadingDialog();
                }
            });
        }
    }

    public void updateAvatar(final ClubBean clubBean){
        iCreateClubView.showLoadingDialog();
        // The club must already exist on the server, because its id addresses the upload.
        clubModel.uploadAvatar(clubBean.getId(), iCreateClubView.getAvatarPath(), new DataCallback<Avatar>(){
            @Override
            public void onSuccess(Avatar avatar) {
                super.onSuccess(avatar);
                clubBean.setIcon(avatar);

                iCreateClubView.closeLoadingDialog();
                // When not editing, the view is asked to switch to the club. When editing, the
                // cached current club gets the new icon directly, and listeners receive the bean
                // that was passed in.
                if (!iCreateClubView.isEdit()){
                    iCreateClubView.switchClub(clubBean);

                } else {

                    ClubCache.init().getCurrentClub().setIcon(avatar);
                    EventBus.getDefault().post(new OnCurrentClubUpdatedEvent(clubBean));
                    iCreateClubView.avatarUpdated();

                }
            }

            // A failed upload takes the same branches without setting the icon, so creating or
            // editing still finishes. In the edit case, the cached current club's icon is not
            // touched.
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iCreateClubView.closeLoadingDialog();
                if (!iCreateClubView.isEdit()){
                    iCreateClubView.switchClub(clubBean);

                } else {
                    EventBus.getDefault().post(new OnCurrentClubUpdatedEvent(clubBean));
                    iCreateClubView.avatarUpdated();

                }
            }
        });
    }

    /**
     * Only after the server confirms the new current club id does this save the returned user,
     * cache the club and post the switch event, in that order, and then tell the view it is
     * complete. On failure nothing is stored and the view is not notified.
     */
    public void setCurrentClub(final ClubBean clubBean){
        UserClubIdReq req = new UserClubIdReq();
        req.setCurrent_club_id(clubBean.getId());
        UserModel model = new UserModel();
        model.updateUserClub(req, new DataCallback<User>(){
            @Override
            public void onSuccess(User user) {
                super.onSuccess(user);
                UserAction.getInstance().saveUser(user);
                ClubCache.init().setCurrentClub(clubBean);

                CEventBus.getDefault().post(new ClubSwitched());
                iCreateClubView.complete(true, clubBean);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
            }
        });
    }

    public void editClub(){
        final ClubBean clubBean = iCreateClubView.getEditBean();
        if (clubBean!=null){
            iCreateClubView.showLoadingDialog();
            clubModel.updateClub(clubBean, new DataCallback<ClubBean>(){
                @Override
                public void onSuccess(ClubBean s) {
                    super.onSuccess(s);

                    iCreateClubView.closeLoadingDialog();

                    // The bean returned by the server, not the one sent, replaces the cached
                    // current club and is also given to the view and the event.
                    ClubCache.init().setCurrentClub(s);
                    iCreateClubView.setEditDatas(s);
                    EventBus.getDefault().post(new OnCurrentClubUpdatedEvent(s));

                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                    iCreateClubView.closeLoadingDialog();
                }
            });
        }
    }
}
