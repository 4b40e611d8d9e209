/*
 * Sends single-field profile edits (name, height, weight, gender, birth date, goal, avatar)
 * through UserModel and passes the resulting user to IInfoView.updateUI. Each method wraps its
 * value in its own request object. On success the view shows the user from the reply; on failure
 * it is redrawn from the locally stored user, which undoes the edit on screen. Goal updates also
 * hide the view's loading indicator and broadcast the new goal, and avatar uploads merge the reply
 * into the stored user.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.req.DobReq;
import com.elmetra.clubx.base.req.GenderReq;
import com.elmetra.clubx.base.req.GoalReq;
import com.elmetra.clubx.base.req.HeightReq;
import com.elmetra.clubx.base.req.NameReq;
import com.elmetra.clubx.base.req.WeightReq;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.OnGoalUpdateEvent;
import com.elmetra.clubx.presenter.iview.IInfoView;

public class InfoUpdatePresenter extends BasePresenter{
    private IInfoView mView;
    private UserModel mModel;

    public InfoUpdatePresenter(IInfoView view){
        mView = view;
        mModel = new UserModel();
    }

    /**
     * The success callbacks in this class skip the base onSuccess and pass the server's user to
     * the view without saving it locally in this class.
     */
    public void updateNickName(final String name){
        NameReq realName = new NameReq();
        realName.name = name;
        mModel.updateUserName(realName, new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                mView.updateUI(user);
            }
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                // Redrawing from the stored user makes the name field show the last saved value
                // again after a failed update.
                mView.updateUI(UserAction.getInstance().getCurrentUserInfo());
            }
        });
    }

    public void updateHeight(int height){
        HeightReq req = new HeightReq();
        req.height = height;
        mModel.updateHeight(req, new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                mView.updateUI(user);
            }
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.updateUI(UserAction.getInstance().getCurrentUserInfo());
            }
        });
    }

    public void updateWeight(float weight){
        WeightReq req = new WeightReq();
        req.weight = weight;
        mModel.updateWeight(req, new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                mView.updateUI(user);
            }
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.updateUI(UserAction.getInstance().getCurrentUserInfo());
            }
        });
    }

    public void updateGender(String gender){
        GenderReq req = new GenderReq();
        req.gender = gender;
        mModel.updateGender(req, new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                mView.updateUI(user);
            }
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.updateUI(UserAction.getInstance().getCurrentUserInfo());
            }
        });
    }

    /**
     * The birth date is sent as the caller's string unchanged, with no format check here.
     */
    public void updateDob(String dob){
        DobReq req = new DobReq();
        req.dob = dob;
        mModel.updateDob(req, new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                mView.updateUI(user);
            }
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.updateUI(UserAction.getInstance().getCurrentUserInfo());
            }
        });
    }

    /**
     * Only this method hides a loading view, in both outcomes, so the caller is expected to show
     * one before calling it.
     */
    public void updateGoal(int goal){
        GoalReq req = new GoalReq();
        req.goal = goal;
        mModel.updateGoal(req, new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                mView.hideLoadingView();
                mView.updateUI(user);
                // The event carries the goal from the server's reply rather than the requested
                // value, so listeners see what was actually stored.
                OnGoalUpdateEvent onGoalUpdateEvent = new OnGoalUpdateEvent(user.getGoal());
                CEventBus.getDefault().post(onGoalUpdateEvent);
            }
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.hideLoadingView();
                mView.updateUI(UserAction.getInstance().getCurrentUserInfo());
            }
        });
    }

    public void updateAvatar(final String path) {
        // The file at the given path is uploaded under the stored user's id, and the reply is just
        // the new avatar, not a whole user.
        mModel.uploadAvatar(UserAction.getInstance().getUserId(), path, new DataCallback<Avatar>() {
            @Override
            public void onSuccess(Avatar avatar) {
                // The stored user is updated with the new avatar and saved back before the view is
                // redrawn, so later reads of the stored user include it.
                User user = UserAction.getInstance().getCurrentUserInfo();
                user.setAvatar(avatar);
                UserAction.getInstance().saveUser(user);
                mView.updateUI(user);
            }
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                mView.updateUI(UserAction.getInstance().getCurrentUserInfo());
            }
        });
    }
}
