/*
 * Saves the profile a user fills in: the avatar, and the gender, weight, height, birth date, goal
 * and do-not-disturb hours, all read from the view's User. The info update stores the returned
 * user through UserAction before telling the view it is done. The two calls are independent, and
 * the view decides when each runs.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.req.UpdateUserInfoReq;
import com.elmetra.clubx.presenter.iview.IPerfectUserInfoView;

public class PerfectUserInfoPresenter{

	private UserModel mUserModel;

	private IPerfectUserInfoView iView;

	public PerfectUserInfoPresenter(IPerfectUserInfoView iPerfectUserInfoView){
		iView = iPerfectUserInfoView;
		mUserModel = new UserModel();
	}

    public void updateUserAvatar(){
		iView.showLoadingDialog();
		final User user = iView.getUserBean();

		// Only failure closes the loading dialog here; success goes straight to avatarComplete.
		mUserModel.uploadAvatar(user.getId(), user.getAvatarUrl(), new DataCallback<Avatar>(){

			@Override
			public void onSuccess(Avatar rep) {
				super.onSuccess(rep);
				iView.avatarComplete();
			}

			@Override
			public void onFailure(Error error) {
				super.onFailure(error);
				iView.closeLoadingDialog();
			}

		});
    }

	public void updateUserInfo(){
		// Does not open the loading dialog itself, yet closes it on both outcomes.
		User user = iView.getUserBean();
		
		// Both hours at 0 count as unset and become a 22-to-6 do-not-disturb window; start 0 with
		// end 7 is sent as given.
		if(user.getDnd_start() == 0 && user.getDnd_end() == 0 ){
			user.setDnd_start(22);
			user.setDnd_end(6);
		}
		mUserModel.updateUserInfo(new UpdateUserInfoReq(user.getGender(), user.getWeight(), user.getHeight(), user.getDob(), user.getGoal() , user.getDnd_start(), user.getDnd_end()), new DataCallback<User>(){

			@Override
			public void onSuccess(User rep) {
				super.onSuccess(rep);
				iView.closeLoadingDialog();
				//保存用户信息
				UserAction.getInstance().saveUser(rep);
				iView.infoComplete();
			}

			@Override
			public void onFailure(Error error) {
				super.onFailure(error);
				iView.closeLoadingDialog();
			}

		});
	}
}
