/*
 * Drives the my-club screen for the current member: reading the member's club profile, leaving the
 * current club, moving the user to another club, and saving profile edits and the private-message
 * and PK switches. Each action shows the view's loading state, calls ClubModel or UserModel
 * asynchronously and hides the loading state in the callback. The current club id and the member
 * info cached in UserAction are shared state: leaving a club clears the member info, and
 * successful edits write it back. When another club is still cached, leaving a club chains into
 * setCurrentClub, whose callback then ends the leave flow.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.UserClubIdReq;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.presenter.iview.IMyClubView;

public class MyClubPresenter extends BasePresenter{

	private ClubModel mModel;
	private UserModel mUserModel;

	private IMyClubView mView;

	public MyClubPresenter(IMyClubView mView){
		this.mView = mView;
		mModel = new ClubModel();
		mUserModel = new UserModel();
	}
	
	
	public void getClubUserInfo(){
		// The cached member info is used when present, so the network is asked only when it was
		// cleared or never loaded.
		MemberBean bean = UserAction.getInstance().getClubMemberInfo();
		if(bean != null ){
			mView.updateUI(bean);
		}else{
			    long  club_id =  UserAction.getInstance().getCurrentClubId();
                String user_id =  UserAction.getInstance().getUserId();
				mView.showLoadingView();
				mModel.getClubUserInfo(club_id, user_id, new DataCallback<MemberBean>(){

					@Override
					public void onSuccess(MemberBean rep) {
						super.onSuccess(rep);
						mView.hideLoadingView();
						mView.updateUI(rep);
						
					}

					@Override
					public void onFailure(Error error) {
						super.onFailure(error);
						mView.hideLoadingView();
					}
				});
		}
	}

	public void quiteClub(){
		// Read once before the request; the callback uses this copy to remove the left club from
		// ClubCache.
		final int clubId = UserAction.getInstance().getCurrentClubId();
		mView.showLoadingView();
		mModel.leaveClub(clubId, new DataCallback<OKRep>(){
			@Override
			public void onSuccess(OKRep baseRep) {
				// A reply that is not ok leaves all local state untouched and only hides the
				// loading view.
				if (baseRep.isOk()){
					UserAction.getInstance().setClubMemberInfo(null);
					ClubCache.init().removeClub(clubId);
					// With clubs left, the first cached club becomes current, and setCurrentClub's
					// callback hides the loading view and calls onLeavedClub; e.g. leaving club 5
					// from cached [5, 8] leaves [8], so club 8 becomes current.
					if (ClubCache.init().getMyClubs().clubs.size() > 0) {
						ClubBean newClub = ClubCache.init().getMyClubs().clubs.get(0);
						setCurrentClub(newClub);
					}else{
						// With no club left, id 0 stands for no current club; getMyPk in
						// MyPresenter skips its request for any id below 1.
						UserAction.getInstance().setCurrentClubId(0);
						CEventBus.getDefault().post(new ClubSwitched());
					
					    mView.hideLoadingView();
						mView.onLeavedClub();
					}
				}else{
					mView.hideLoadingView();
				}
			}
			@Override
			public void onFailure(Error error) {
				super.onFailure(error);
				mView.hideLoadingView();
			}

		});
	}

	/**
	 * Sends the new current club to the server; success and failure both post ClubSwitched and
	 * call onLeavedClub, so the leave flow ends in the view either way.
	 */
	public void setCurrentClub(final ClubBean targetClub) {
		UserClubIdReq userClubIdReq = new UserClubIdReq();
		userClubIdReq.setCurrent_club_id(targetClub.getId());
		mUserModel.updateUserClub(userClubIdReq, new DataCallback<User>() {
			@Override
			public void onSuccess(User user) {
				super.onSuccess(user);
				mView.hideLoadingView();
				UserAction.getInstance().saveUser(user);
				ClubSwitched clubSwitched = new ClubSwitched();
				// fromQuit is set only on this success path; the failure path below and the
				// no-club path in quiteClub post a plain ClubSwitched.
				clubSwitched.setFromQuit(true);
				CEventBus.getDefault().post(clubSwitched);
				mView.onLeavedClub();
			}

			@Override
			public void onFailure(Error error) {
				super.onFailure(error);
				mView.hideLoadingView();
				CEventBus.getDefault().post(new ClubSwitched());
				mView.onLeavedClub();
			}

		});
	}


	public void updateMemberInfo(){
		mView.showLoadingView();
		final MemberBean mBean = mView.getMemberBean();
		mModel.updateMemberInfo(mView.getCurrentClub().getId(), mBean, new DataCallback<MemberBean>(){

			@Override
			public void onSuccess(MemberBean rep) {
				super.onSuccess(rep);
				mView.hideLoadingView();
				// A null reply still hides the loading view but leaves the cache and the UI as
				// they were.
				if(rep != null){
					UserAction.getInstance().setClubMemberInfo(rep);
					mView.updateUI(rep);
					
					ClubCache cache = ClubCache.init();
					// When the edited member is also the cached club manager, the manager entry is
					// replaced too; a null manager or user id throws here, and the exception is
					// only printed, after the cache and UI were already updated.
					try{
						if(rep.getUser_id().equals(cache.getManager().getUser_id())){
							cache.setManager(rep);
							mView.refreshManagerInfo();
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
			}

			@Override
			public void onFailure(Error error) {
				super.onFailure(error);
				ToastUtil.showToast(error.getDetail());
				mView.hideLoadingView();
			}
		});
	}


	public void setTeamChatEnable(final boolean ifOpen) {
		mView.showLoadingView();
		final MemberBean mBean = mView.getMemberBean();
		// The switch is set on the view's bean before the request, so the bean that is sent
		// carries the new value.
		mBean.setAccept_private_msg(ifOpen);
		mUserModel.updateTeamChat(mView.getCurrentClub().getId(), mBean, new DataCallback<User>() {
			@Override
			public void onSuccess(User user) {
				super.onSuccess(user);
				mView.hideLoadingView();
				// The member info stored in UserAction is updated only on success, and only if one
				// is stored.
				MemberBean stored = UserAction.getInstance().getClubMemberInfo();
				if (stored != null) {
					stored.setAccept_private_msg(ifOpen);
				}
				mView.teamChatUpdated();
				mView.updateUI(mBean);
			}

			@Override
			public void onFailure(Error error) {
				super.onFailure(error);
				mView.hideLoadingView();
				// Reverting flips the current value: it was set to ifOpen above, so it goes back
				// to !ifOpen, and teamChatUpdated lets the view redraw the switch.
				mBean.setAccept_private_msg(!mBean.isAccept_private_msg());
				mView.teamChatUpdated();
			}
		});
	}


	public void setTeamPKEnable(final boolean ifOpen) {
		mView.showLoadingView();
		final MemberBean mBean = mView.getMemberBean();
		mBean.setAccept_pk(ifOpen);
		// The PK switch is sent through the same updateTeamChat call as the chat switch, with the
		// whole bean carrying the new accept_pk value.
		mUserModel.updateTeamChat(mView.getCurrentClub().getId(), mBean, new DataCallback<User>() {
			@Override
			public void onSuccess(User user) {
				super.onSuccess(user);
				mView.hideLoadingView();
				MemberBean stored = UserAction.getInstance().getClubMemberInfo();
				if (stored != null) {
					stored.setAccept_pk(ifOpen);
				}
				mView.teamPKUpdated();
				mView.updateUI(mBean);
			}

			@Override
			public void onFailure(Error error) {
				super.onFailure(error);
				mView.hideLoadingView();
				// Flips accept_pk back to !ifOpen, the same revert as for the chat switch.
				mBean.setAccept_pk(!mBean.isAccept_pk());
				mView.teamPKUpdated();
			}
		});
	}
}
