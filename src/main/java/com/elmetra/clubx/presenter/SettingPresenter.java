/*
 * Handles settings actions for an ISettingView: logout, switching do-not-disturb on or off, and
 * setting its time window. Each action shows the loading view, sends its request through
 * AuthModel, BLEModel or UserModel, and hides the loading view in the callbacks. The two
 * do-not-disturb updates return the updated User, which is pushed to the view and saved through
 * UserAction.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.AuthModel;
import com.elmetra.clubx.base.network.model.BLEModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.DndReq;
import com.elmetra.clubx.base.req.DndTimeReq;
import com.elmetra.clubx.presenter.iview.ISettingView;
import com.elmetra.clubx.wristband.BleAction;

public class SettingPresenter extends BasePresenter {
    ISettingView mView;
    AuthModel mAuthModel;
    UserModel mUserModel;
    public SettingPresenter(ISettingView mView) {
        this.mView = mView;
        mAuthModel=new AuthModel();
        mUserModel=new UserModel();
    }

    /**
     * Logout first, then unbind the band. onLogoutSuccess is called when the logout request fails
     * or is refused, and after either unbind outcome.
     */
    public void logout()
    {
        mView.showLoadingView();
        mAuthModel.logout(new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                // Only a logout that the server accepts leads to the unbind request. It uses the
                // band name from BleAction and an empty string as its first argument.
                if(okRep.isOk()){
                    BLEModel bleModel=new BLEModel();
                    String bleName = BleAction.getBleName();
                    //退出登录要解绑定
                    bleModel.unbindBand("", bleName, new DataCallback<OKRep>() {
                        @Override
                        public void onSuccess(OKRep okRep) {
                            // The is_call_bind_interface preference is cleared only when unbinding
                            // succeeds. On unbind failure it keeps its previous value.
                            PreferenceAction.getPreference().save("is_call_bind_interface", false);
                            super.onSuccess(okRep);
                            mView.hideLoadingView();
                            mView.onLogoutSuccess();
                        }

                        @Override
                        public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                            super.onFailure(error);
                            mView.hideLoadingView();
                            mView.onLogoutSuccess();
                        }
                    });
                }else{
                    mView.hideLoadingView();
                    mView.onLogoutSuccess();
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {

                mView.hideLoadingView();
                mView.onLogoutSuccess();
            }


        });
    }

    /**
     * open is final so the callback can pass the requested state to updateDndlayout. On failure
     * the view gets dndFailure and no User is saved.
     */
    public void setDndable(final boolean open){
        mView.showLoadingView();
        DndReq req=new DndReq();
        req.setDnd_enabled(open);
        mUserModel.updateDndEnable(req, new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                super.onSuccess(user);
                mView.hideLoadingView();
                mView.updateUser(user);
                mView.updateDndlayout(open);
                UserAction.getInstance().saveUser(user);

            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                mView.hideLoadingView();
                mView.dndFailure();
            }


        });
    }
   /**
    * start and end are sent exactly as given, with no range check here. On failure only the
    * loading view is hidden, and the view gets no failure callback, unlike setDndable.
    */
   public void setDndTime(int start,int end){
       mView.showLoadingView();
       DndTimeReq req=new DndTimeReq();
       req.setDnd_start(start);
       req.setDnd_end(end);
       mUserModel.updateDndTime(req, new DataCallback<User>() {
           @Override
           public void onSuccess(User user) {
               super.onSuccess(user);
               mView.hideLoadingView();
               mView.updateUser(user);
               UserAction.getInstance().saveUser(user);

           }

           @Override
           public void onFailure(com.elmetra.clubx.base.entity.Error error) {
               super.onFailure(error);
               mView.hideLoadingView();
           }

       });

   }
}
