/*
 * Validates the inputs for a new PK with a chosen member and, when all are present, sends them as
 * a parameter map to the PK model. The checks run in a fixed order: member, stake, start time, end
 * time. The first missing item stops the method with its own message and no request is sent.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.StakeBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.PKModel;
import com.elmetra.clubx.presenter.iview.ICreatePKView;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class CreatePKPresenter {
    private ICreatePKView iCreatePKView;
    private PKModel pkModel;
    private ClubModel clubModel;

    public CreatePKPresenter(ICreatePKView iCreatePKView){
        this.iCreatePKView = iCreatePKView;
        pkModel = new PKModel();
        clubModel = new ClubModel();
    }

    public void createPK(){
        MemberBean memberBean = iCreatePKView.getKerUser();
        if (memberBean==null){
            iCreatePKView.showMessage(R.string.select_member);
            return;
        }
        StakeBean stakeBean = iCreatePKView.getStake();
        if (stakeBean==null){
            iCreatePKView.showMessage(R.string.select_stake);
            return;
        }

        long startTime = iCreatePKView.getStartTime();
        // A start or end time of 0 counts as not chosen.
        if (startTime==0){
            iCreatePKView.showMessage(R.string.select_pk_starttime);
            return;
        }
        long endTime = iCreatePKView.getEndTime();

        if (endTime==0){
            iCreatePKView.showMessage(R.string.select_pk_endtime);
            return;
        }

        // Formatting passes the long values as milliseconds since the epoch and keeps only the
        // date, in the default time zone. Two times on the same day therefore give the same
        // string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


        // The dialog is shown only after every check has passed, so a validation message never
        // leaves it open.
        iCreatePKView.showLoadingDialog();

        // The map keys are the request field names. Club and user ids go in as the view and member
        // return them.
        HashMap<String , Object> params = new HashMap<>();
        params.put("club_id", iCreatePKView.getClubId());
        params.put("start_date", sdf.format(startTime));
        params.put("end_date", sdf.format(endTime));
        params.put("ker_user_id", memberBean.getUser_id());
        params.put("stake_desc", stakeBean.getDescription());
        params.put("stake_id", stakeBean.getId());
        params.put("stake_title", stakeBean.getTitle());

        pkModel.createPK(params, new DataCallback<PKBean>(){
            @Override
            public void onSuccess(PKBean pkBean) {
                super.onSuccess(pkBean);
                iCreatePKView.closeLoadingDialog();
                iCreatePKView.createSuccess(pkBean);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iCreatePKView.closeLoadingDialog();
            }
        });

    }
}
