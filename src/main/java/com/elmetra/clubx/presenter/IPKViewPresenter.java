/*
 * Backs a PK detail screen: each method reads the PK id (and, where needed, the accept flag,
 * praise id or current bean) from IPKView and calls PKModel. The reply is applied back to the
 * view. Every method except pkUpHot opens the loading dialog first and closes it in both
 * callbacks. Voting and raising heat are only sent while the loaded PK is not rejected, ended or
 * cancelled.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.PKModel;
import com.elmetra.clubx.base.network.model.enums.PKState;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.presenter.iview.IPKView;

public class IPKViewPresenter {
    private IPKView ipkView;
    private PKModel pkModel;

    public IPKViewPresenter(IPKView ipkView) {
        this.ipkView = ipkView;
        pkModel = new PKModel();
    }

    public void pkAck() {
        ipkView.showLoadingDialog();
        // isAccept is read once for the request and again when the reply arrives. The view's state
        // is set to 1 if it still reports accept, otherwise 2, and then the view is redrawn.
        pkModel.pkAck(ipkView.getPKId(), ipkView.isAccept(), new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep data) {
                super.onSuccess(data);
                if (ipkView.isAccept()) {
                    ipkView.updateState(1);
                } else {
                    ipkView.updateState(2);
                }
                ipkView.closeLoadingDialog();
                ipkView.updateView();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                ipkView.closeLoadingDialog();
            }
        });
    }

    public void getPkById() {
        ipkView.showLoadingDialog();
        pkModel.getPkById(ipkView.getPKId(), new DataCallback<PKBean>() {
            @Override
            public void onSuccess(PKBean data) {
                super.onSuccess(data);
                ipkView.closeLoadingDialog();
                // The dialog is closed before the loaded bean is handed over. On failure the view
                // keeps whatever bean it had.
                ipkView.onLoadedPkBean(data);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                ipkView.closeLoadingDialog();
            }
        });
    }

    public void cancelPk() {
        ipkView.showLoadingDialog();
        pkModel.cancelPk(ipkView.getPKId(), new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep data) {
                super.onSuccess(data);
                ipkView.closeLoadingDialog();
                // A successful cancel sets the view's state to -1. Unlike pkAck, it does not call
                // updateView here.
                ipkView.updateState(-1);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                ipkView.closeLoadingDialog();
            }
        });
    }

    public void vote() {
        // getPKBean is called three times here and must not return null. In any other state no
        // request is sent and no dialog appears.
        if (ipkView.getPKBean().getPKState() != PKState.REJECT && ipkView.getPKBean().getPKState() != PKState.END && ipkView.getPKBean().getPKState() != PKState.CANCEL) {
            ipkView.showLoadingDialog();
            // The praise id is captured before the request, so the vote state is refreshed for the
            // same user the vote was sent for.
            final String userid = ipkView.getPraiseId();
            pkModel.pkUpVote(ipkView.getPKId(), userid, new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep data) {
                    super.onSuccess(data);
                    ipkView.closeLoadingDialog();
                    ipkView.refreshVoteState(userid);
                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                    ipkView.closeLoadingDialog();
                }
            });
        }
    }

    public void pkUpHot() {
        PKBean pkBean = ipkView.getPKBean();
        if (pkBean.getPKState() != PKState.END && pkBean.getPKState() != PKState.REJECT && pkBean.getPKState() != PKState.CANCEL) {
            // Runs without a loading dialog, and a failure is silent apart from the base
            // callback's handling.
            pkModel.pkUpHot(ipkView.getPKId(), new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep data) {
                    super.onSuccess(data);
                    ipkView.pkUpHot();
                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                }
            });
        }
    }

}
