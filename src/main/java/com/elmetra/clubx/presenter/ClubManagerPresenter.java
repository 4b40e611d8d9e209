/*
 * Toggles one club display setting, member mobile or member email visibility, and saves the whole
 * club to the server. Each method flips the flag directly on the bean the view holds and then
 * sends that same bean. The view refreshes its switch only after the server accepts the change.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.presenter.iview.IClubManagerView;

public class ClubManagerPresenter {

    private IClubManagerView iView;

    public ClubManagerPresenter(IClubManagerView iView){
        this.iView = iView;
    }

    public void updateMobileSwitch(){
        ClubBean clubBean = iView.getClubBean();
        // The flag is inverted on the view's own bean before the request, so true becomes false
        // and the bean sent carries the new value. On failure only the dialog is closed.
        clubBean.setDisplay_member_mobile(!clubBean.isDisplay_member_mobile());
        iView.showLoadingDialog();
        ClubModel model = new ClubModel();
        // A new ClubModel is created for each call rather than kept in a field.
        model.updateClub(clubBean, new DataCallback<ClubBean>(){
            @Override
            public void onSuccess(ClubBean clubBean) {
                super.onSuccess(clubBean);
                iView.closeLoadingDialog();
                iView.updateSwitch();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);

                iView.closeLoadingDialog();
            }
        });
    }
    /**
     * Same flow as updateMobileSwitch, applied to the email visibility flag.
     */
    public void updateEmailSwitch(){
        ClubBean clubBean = iView.getClubBean();
        clubBean.setDisplay_member_email(!clubBean.isDisplay_member_email());
        iView.showLoadingDialog();
        ClubModel model = new ClubModel();
        model.updateClub(clubBean, new DataCallback<ClubBean>(){
            @Override
            public void onSuccess(ClubBean clubBean) {
                super.onSuccess(clubBean);
                iView.closeLoadingDialog();
                iView.updateSwitch();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);

                iView.closeLoadingDialog();
            }
        });
    }


}
