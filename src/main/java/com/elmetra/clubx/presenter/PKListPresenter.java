/*
 * Loads club-wide and personal PK lists page by page, and sends votes on a PK. Page size and
 * offset come from the view, and each returned PK gets its state recomputed from its dates with
 * one shared yyyy-MM-dd formatter before the list is handed to the view. Voting is gated on the
 * selected PK's state and reports back through the view.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.PKs;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.PKModel;
import com.elmetra.clubx.base.network.model.enums.PKState;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.presenter.iview.IPKListView;

import java.text.SimpleDateFormat;
import java.util.Iterator;

public class PKListPresenter {

	private IPKListView ipkListView;
	private PKModel pkModel;
	private SimpleDateFormat mSimpleDateFormat;

	public PKListPresenter(IPKListView ipkListView) {
		this.ipkListView = ipkListView;
		pkModel = new PKModel();
		mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}

	public void getPKList(){
		pkModel.getClubPks(UserAction.getInstance().getCurrentClubId(), ipkListView.getPageSize(), ipkListView.getOffset(), new DataCallback<PKs>(){
			@Override
			public void onSuccess(PKs rep) {
				super.onSuccess(rep);
				// Removal goes through the iterator, since removing from rep.pks inside a for-each
				// loop would throw ConcurrentModificationException; cancelled PKs are dropped, so
				// a page can hold fewer items than the page size.
				Iterator<PKBean> iterator = rep.pks.iterator();
				PKBean pkBean;
				while(iterator.hasNext()){
					pkBean = iterator.next();
					pkBean.setPKState(PKBean.getPKStateByTime(mSimpleDateFormat,pkBean));
					if (pkBean.getPKState() == PKState.CANCEL) {
						iterator.remove();
					}
				}
				ipkListView.refreshView(rep.pks);
			}

			@Override
			public void onFailure(Error error) {
				super.onFailure(error);
				// Failure turns load-more off; success does not turn it back on here.
				ipkListView.updateLoadMoreEnable(false);
			}
		});
	}

	public void vote() {
		// A vote is sent only while the selected PK is not rejected, ended or cancelled; otherwise
		// nothing is sent and the view gets no callback.
		if (ipkListView.getPKBean().getPKState() != PKState.REJECT && ipkListView.getPKBean().getPKState() != PKState.END
				&& ipkListView.getPKBean().getPKState() != PKState.CANCEL) {
			final String userid = ipkListView.getVoteUserId();
			pkModel.pkUpVote(ipkListView.getVotePKId(), userid, new DataCallback<OKRep>() {
				@Override
				public void onSuccess(OKRep okRep) {
					super.onSuccess(okRep);
					// getPKBean is read again when the reply comes, so the view's selection at
					// that moment is reported.
					ipkListView.voteComplete(ipkListView.getPKBean(), userid);
				}

				@Override
				public void onFailure(Error error) {
					super.onFailure(error);
				}
			});
		}

	}


    public void getMyPKs(){
		int club_id = UserAction.getInstance().getCurrentClubId();
		pkModel.getMyPKs(club_id, ipkListView.getPageSize(), ipkListView.getOffset(), new DataCallback<PKs>(){
			@Override
			public void onSuccess(PKs rep) {
				super.onSuccess(rep);
				// Unlike getPKList, cancelled PKs are kept in this list.
				for (PKBean pk : rep.pks) {
					pk.setPKState(PKBean.getPKStateByTime(mSimpleDateFormat,pk));
				}
				ipkListView.refreshView(rep.pks);
			}

			@Override
			public void onFailure(Error error) {
				super.onFailure(error);
			}
		});
    }
}
