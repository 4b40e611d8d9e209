/*
 * Backs the home screen: on pull-to-refresh or an explicit request() it loads the ad banner, the
 * current club's running-activity and GPS-activity markers, the user's ongoing PK and today's
 * daily task. A refresh also starts a step-data upload whose path depends on the stored data
 * source. Each load is a separate asynchronous call whose callback writes straight into views
 * taken from IMyView, and none uses another's result. The ad list is shared between the banner,
 * its click handler and the ad callback. The PK and activity loads are skipped when there is no
 * current club.
 */
package com.elmetra.clubx.presenter;

import android.content.Intent;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.PKs;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.DailyTaskModel;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.network.model.PKModel;
import com.elmetra.clubx.base.network.model.enums.PKState;
import com.elmetra.clubx.base.rep.AdRep;
import com.elmetra.clubx.base.rep.DailyTasks;
import com.elmetra.clubx.base.rep.MatchRep;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.fragment.ADHolderView;
import com.elmetra.clubx.gps.HistoryManager;
import com.elmetra.clubx.gps.UserEvent;
import com.elmetra.clubx.pedometer.PedometerServiceConnecter;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.Sync2ServerEvent;
import com.elmetra.clubx.presenter.iview.IMyView;
import com.elmetra.clubx.wristband.event.UploadBLEDataEvent;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyPresenter implements SwipeRefreshLayout.OnRefreshListener {

    private IMyView iView;
    /**
     * The banner was given this instance in initAdView and the click handler indexes into it, so
     * new ads are shown by clearing and refilling it rather than replacing it.
     */
    private List<Advertisement> adList;

    public MyPresenter(IMyView iView) {
        this.iView = iView;
        // Registered here, so the refresh gesture calls onRefresh, which reloads everything and
        // uploads data.
        this.iView.getRefreshLayout().setOnRefreshListener(this);
        initAdView();
    }

    private void initAdView() {
        iView.getAdBanner().setCanLoop(true);
        iView.getAdBanner().setScrollDuration(1000);
        // Auto-turns every 2000 ms with a 1000 ms page scroll; getAdList switches looping off
        // again when only one ad arrives.
        iView.getAdBanner().startTurning(2000);
        adList = new ArrayList<>();
        iView.getAdBanner().setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new ADHolderView();
            }
        }, adList);

        iView.getAdBanner().setPageIndicator(new int[]{R.mipmap.indicator_normal_icon, R.mipmap.indicator_select_icon});
        iView.getAdBanner().setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FlurryAgent.logEvent("首页-banner位");
                // The position indexes adList, which holds exactly the pages the banner shows
                // because both use the same list.
                Advertisement bean =  adList.get(position);

                Intent intent = new Intent();
                intent.setClass(iView.getActivity(), WebActivity.class);
                intent.putExtra("url", bean.getNext_url());
                iView.getActivity().startActivity(intent);

                PreferenceAction.getPreference().save("scaned_home_ad", true);
            }
        });
    }

    /**
     * Starts five loads one after another without waiting; each updates its own part of the screen
     * when its reply comes.
     */
    public void request() {
        getAdList();
        getMyStartedMatch();
        getGPSstartedMatch();
        getMyPk();
        getTodayDailyTask();
    }

    /**
     * 获取广告,通过Key区分广告位
     */
    private void getAdList() {
        // Appending "" turns a null tag into the text "null", so only a tag equal to close hides
        // the ad area and skips the request.
        String tag = iView.getAdLayout().getTag() + "";
        if ("close".equals(tag)) {
            iView.getAdLayout().setVisibility(View.GONE);
            return;
        }
        int club_id = UserAction.getInstance().getCurrentClubId();
        CommonModel commonModel = new CommonModel();
        commonModel.getAds(club_id, "home", new DataCallback<AdRep>() {
            @Override
            public void onSuccess(AdRep adRep) {
                super.onSuccess(adRep);
                if (adRep.getAdvertisements() != null && adRep.getAdvertisements().size() > 0) {
                    // A single ad disables looping; two or more ads enable it again, undoing an
                    // earlier single-ad reply.
                    if (adRep.getAdvertisements().size() == 1) {
                        iView.getAdBanner().setCanLoop(false);
                    } else {
                        iView.getAdBanner().setCanLoop(true);
                    }
                    iView.getAdLayout().setVisibility(View.VISIBLE);
                    // removeAll with the list itself empties the shared list in place before the
                    // new ads are added.
                    adList.removeAll(adList);
                    adList.addAll(adRep.getAdvertisements());
                    iView.getAdBanner().notifyDataSetChanged();
                    iView.getAdLayout().setVisibility(View.VISIBLE);
                } else {
                    // A null or empty ad list hides the ad area; a failed request leaves it as it
                    // was.
                    iView.getAdLayout().setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * 获取我的PK
     */
    public void getMyPk() {
        int club_id = UserAction.getInstance().getCurrentClubId();
        // Ids below 1, such as the 0 set after leaving the last club, skip the request and leave
        // the PK card unchanged.
        if(club_id>=1){
        	PKModel model = new PKModel();
        	// Asks for the first page of up to 10 PKs, starting at offset 0.
        	model.getMyPKs(club_id, 10, 0, new DataCallback<PKs>() {

				@Override
				public void onSuccess(PKs rep) {
					super.onSuccess(rep);
					PKBean userPk = null;
					// The view ends up with the first UNDERWAY PK, or null when none is underway
					// or the list is empty; for a match refreshMyPK gets that PK both inside the
					// loop and after it.
					if (rep.pks.size() > 0) {
						for (PKBean pk : rep.pks) {
							if (pk.getPKState() == PKState.UNDERWAY) {
								userPk = pk;
								iView.refreshMyPK(pk);
								break;
							}
						}
						iView.refreshMyPK(userPk);
					}else{
						iView.refreshMyPK(null);
					}
				}
			});
        }
    }

    /**
     * Limit 1 is enough because only whether any matching activity exists is used, to show or hide
     * the activity status label.
     */
    private void getMyStartedMatch() {
        ClubBean clubBean = ClubCache.init().getCurrentClub();
        if(clubBean != null){
            int club_id = clubBean.getId();
            HashMap<String, Object> param = new HashMap<>();
            param.put("processing_state", 2);
            param.put("relation_type", 2);
            param.put("offset", 0);
            param.put("club_id",club_id);
            param.put("limit", 1);
            MatchModel matchModel = new MatchModel(iView.getLifeCycle());
            matchModel.getMyMatchList(param, new DataCallback<MatchRep>() {
                @Override
                public void onSuccess(MatchRep matchRep) {
                    super.onSuccess(matchRep);
                    updateMyStartedMatch(matchRep);
                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                }
            });
        }
    }

    /**
     * A null or empty match list hides the label; otherwise it is shown with a fixed in-progress
     * text.
     */
    private void updateMyStartedMatch(MatchRep matchRep) {
        if (matchRep.getMatches() == null || matchRep.getMatches().size() == 0)
            iView.getActivityStatusTv().setVisibility(View.GONE);
        else {
            iView.getActivityStatusTv().setVisibility(View.VISIBLE);
            iView.getActivityStatusTv().setText("活动进行中");
        }
    }

    /**
     * Same query as getMyStartedMatch plus data_type 2, driving the GPS status label instead.
     */
    private void getGPSstartedMatch() {
        ClubBean clubBean = ClubCache.init().getCurrentClub();
        if(clubBean != null){
            int club_id = clubBean.getId();
            HashMap<String, Object> param = new HashMap<>();
            param.put("processing_state", 2);
            param.put("data_type", 2);
            param.put("relation_type",2);
            param.put("offset", 0);
            param.put("limit", 1);
            param.put("club_id",club_id);
            MatchModel matchModel = new MatchModel(iView.getLifeCycle());
            matchModel.getMyMatchList(param, new DataCallback<MatchRep>() {
                @Override
                public void onSuccess(MatchRep matchRep) {
                    super.onSuccess(matchRep);
                    updateGPSMatch(matchRep);
                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                }
            });
        }
    }

    private void updateGPSMatch(MatchRep matchRep) {
        if (matchRep.getMatches() == null || matchRep.getMatches().size() == 0)
            iView.getGPSstatusTv().setVisibility(View.GONE);
        else {
            iView.getGPSstatusTv().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        request();
        uploadData();
    }

    /**
     * Picks the upload path from the stored data_source, which reads as 0 when unset: 0 syncs
     * through the phone pedometer service, 1 posts UploadBLEDataEvent on EventBus, and values
     * other than 0 to 3 do nothing.
     */
    public void uploadData() {
        int dataSource = PreferenceAction.getPreference().getInt("data_source", 0);
        LogUtil.i("MyPresenter", "uploadData dataSource " + dataSource);
        //数据源为2或3时，延时1秒后发送同步到服务器的事件
        if (dataSource == 0) {
            uploadPhoneData();
        } else if (dataSource == 1) {
            EventBus.getDefault().post(new UploadBLEDataEvent());
        } else if (dataSource == 2 || dataSource == 3) {
            // View.postDelayed runs the Runnable on the main thread after 1000 ms; this event goes
            // to CEventBus, not to the EventBus used for the band upload.
            iView.getRefreshLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Sync2ServerEvent event = new Sync2ServerEvent();
                    CEventBus.getDefault().post(event);
                }
            }, 1000);
        }
    }

    private void uploadPhoneData() {
        PedometerServiceConnecter connecter = ElmetraApp.getContext().getConnecter();

        // With no connected pedometer service there is nothing to upload, and the
        // "data_sync_action" broadcast is sent at once (as when the remote call throws), so the
        // screens waiting for the sync go on.
        if (connecter != null && connecter.getPedometerService() != null) {
            try {
                connecter.getPedometerService().startSyncData();
            } catch (RemoteException e) {
                Intent intent = new Intent("data_sync_action");
                iView.getActivity().sendBroadcast(intent);
                e.printStackTrace();
            }
        } else {
            iView.getActivity().sendBroadcast(new Intent("data_sync_action"));
        }
    }

    public void getGpsSummary() {
        HistoryManager.getLocalSumary(HistoryManager.all);
        EventBus.getDefault().post(new UserEvent(102));
    }

    public void getTodayDailyTask() {
        // Today is formatted as yyyy-MM-dd in the device's default time zone and passed as both
        // start and end, so exactly one day is requested.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String today = simpleDateFormat.format(new Date());
        DailyTaskModel dailyTaskModel = new DailyTaskModel();
        dailyTaskModel.getDailyTasks(today, today,
                new DataCallback<DailyTasks>() {
                    @Override
                    public void onSuccess(DailyTasks dailyTasks) {
                        super.onSuccess(dailyTasks);
                        // A null or empty task list shows the empty state; otherwise only the
                        // first task is shown, together with the queried date.
                        if(dailyTasks.tasks == null || dailyTasks.tasks.size() <= 0){
                            iView.emptyDailyTask();
                        }else {
                            iView.updateDailyTask(dailyTasks.tasks.get(0), today);
                        }

                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        // Only this load shows an error state; the other loads' failure handlers
                        // in this class touch no view.
                        iView.dailyTaskError();
                    }
                });
    }

}
