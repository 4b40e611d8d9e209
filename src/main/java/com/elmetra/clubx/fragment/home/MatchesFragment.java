/*
 * Home tab listing the current club's matches under a looping advertisement banner, with
 * pull-to-refresh, paging and a create-match button. MatchPresenter loads ads and pages of matches
 * and reports back through updateAdList and updateClubMatch; club_page counts the pages received
 * and is reset to 0 on every fresh load. CEventBus events keep mClubMatchList current: a created
 * match or a club change reloads the first page, while a delete or an update edits the list in
 * place. Creating a match first runs checkClubVipState, which either opens CreateMatchActivity or
 * fills the VIP lock panel inside contentLayout that onBackPressed can close.
 */
package com.elmetra.clubx.fragment.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.MatchAdapter;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Clubs;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.rep.VipLockRep;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.match.CreateMatchActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.fragment.ADHolderView;
import com.elmetra.clubx.fragment.HomeBaseFragment;
import com.elmetra.clubx.presenter.MatchPresenter;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.CreateMatchEvent;
import com.elmetra.clubx.presenter.events.MatchDeleteEvent;
import com.elmetra.clubx.presenter.events.MatchUpdateEvent;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.presenter.iview.IMatchFragmentView;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.CommonUtil;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.ClubAlertView;
import com.elmetra.clubx.widget.CommonDecoration;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchesFragment extends HomeBaseFragment implements View.OnClickListener, IMatchFragmentView {

    private CTextView clubActivityTv;

    private ImageView rightBtn, leftBtn;
    private ConvenientBanner<Advertisement> mBanner;
    private List<Advertisement> adList;

    private ImageView matchGuideImg;

    /**
     * Next page to request. updateClubMatch increments it after each page arrives and every fresh
     * load resets it to 0; e.g. after the first page, club_page is 1 and load-more asks for page
     * 1.
     */
    private int club_page = 0;
    private PtrRecyclerView mClubRefreshLayout;

    private MatchAdapter mClubMatchAdapter;

    /**
     * The same list object given to MatchAdapter; it is cleared and refilled in place, followed by
     * notifyDataSetChanged, rather than replaced.
     */
    private List<Match> mClubMatchList;

    private ClubAlertView mClubAlertView;

    private MatchPresenter mMatchPresenter;
    private FrameLayout contentLayout;

    public static MatchesFragment newInstance() {
        return new MatchesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activities, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter and the bus registration must exist before onClubInfoLoaded(null) below
        // triggers the first load.
        mMatchPresenter = new MatchPresenter(this);
        CEventBus.getDefault().register(this);

        contentLayout = (FrameLayout) view.findViewById(R.id.club_activity_layout);
        mClubRefreshLayout = (PtrRecyclerView) view.findViewById(R.id.club_refresh_layout);
        mClubAlertView = (ClubAlertView) view.findViewById(R.id.club_alert_view);
        mClubAlertView.setCallback(new ClubAlertView.ClubAlertViewCallback() {
            @Override
            public void onCreateNewActivity() {
                checkClubVipState(contentLayout, true);
            }
        });
        matchGuideImg = (ImageView) view.findViewById(R.id.create_match_guide_img);

        mClubMatchList = new ArrayList<>();
        mBanner = new ConvenientBanner<>(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CUtil.dip2px(getActivity(), 140));
        mBanner.setLayoutParams(layoutParams);
        mBanner.setCanLoop(true);
        mBanner.setScrollDuration(1000);
        // Auto-scrolls every 2000 ms; onPause stops it and onResume restarts it if it is not
        // already turning.
        mBanner.startTurning(2000);
        mClubMatchAdapter = new MatchAdapter(mClubMatchList, getActivity());
        mClubMatchAdapter.setHeaderView(mBanner);
        mClubRefreshLayout.addItemDecoration(new CommonDecoration(getActivity(), OrientationHelper.VERTICAL, CUtil.dip2px(getActivity(), 7f), 0));
        mClubRefreshLayout.setAdapter(mClubMatchAdapter);

        adList = new ArrayList<>();

        // adList is handed to the banner here; updateAdList refills this same list and notifies
        // the banner.
        mBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new ADHolderView();
            }
        }, adList);
        mBanner.setPageIndicator(new int[]{R.mipmap.indicator_normal_icon, R.mipmap.indicator_select_icon});
        mBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FlurryAgent.logEvent("活动-banner位");
                // The click position indexes adList, the list the banner pages over.
                Advertisement advertisement = adList.get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("url", advertisement.getNext_url());
                startActivity(intent);
            }
        });
        leftBtn = (ImageView) view.findViewById(R.id.left_btn);
        clubActivityTv = (CTextView) view.findViewById(R.id.club_activity_tv);
        rightBtn = (ImageView) view.findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        clubActivityTv.setOnClickListener(this);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openMainMenu();
            }
        });

        initListener();
        // Calls the event handler directly for the initial load; it ignores its argument and
        // either refreshes for the cached current club or shows the alert view.
        onClubInfoLoaded(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout matchTitleLayout = (FrameLayout) view.findViewById(R.id.match_title_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) matchTitleLayout.getLayoutParams();
            // On API 19 and later, the title bar is pushed down by the status-bar height.
            params.setMargins(0, getStatusBarHeight(), 0, 0);
            matchTitleLayout.setLayoutParams(params);
        }

    }

    private void initListener() {
        mClubRefreshLayout.setOnRefreshListener(new PtrRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging and reloads the ads and the first page;
                // load-more below requests club_page without resetting it.
                club_page = 0;
                mMatchPresenter.getAdList();
                mMatchPresenter.getClubActivtyList(club_page, false);
            }
        });
        mClubRefreshLayout.setOnLoadMoreListener(new PtrRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mMatchPresenter.getClubActivtyList(club_page, true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBanner != null && !mBanner.isTurning())
            mBanner.startTurning(2000);
        // Asked on every resume and every show/hide; the presenter reaches the guide image through
        // getCreateMatchGuideView.
        mMatchPresenter.showCreateMatchGuideView();

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mMatchPresenter.showCreateMatchGuideView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBanner != null)
            mBanner.stopTurning();
    }


    @Override
    public void onClick(View v) {
        // Tapping the title shows the spinner and does the same reload as pull-to-refresh;
        // onClubInfoLoaded reuses this path by calling onClick.
        if (v == clubActivityTv) {
            mClubRefreshLayout.setRefreshing(true);
            club_page = 0;
            mMatchPresenter.getAdList();
            mMatchPresenter.getClubActivtyList(club_page, false);
        } else if (v == rightBtn) {//创建活动
            if (NetWorkUtils.isNetworkConnected(getContext()))
                checkClubVipState(contentLayout, true);
            else
                ToastUtil.showToast(R.string.club_base_no_net);
        }
    }


    private void jumpToCreateMatchPage() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), CreateMatchActivity.class);
        startActivity(intent);
    }

    /**
     * Always closes the loading dialog first. When VIP is unavailable and the panel exists, data
     * fills the panel's title, content and detail button, each hidden when its text is empty; with
     * no data the panel is hidden. Otherwise the create page opens only if isClick is true, and
     * the panel is hidden.
     */
    private void showVipStateLayout(FrameLayout vipStateLayout, boolean vipAvailable, final VipLockRep data, boolean isClick) {
        closeLoadingDialog();
        if (!vipAvailable && vipStateLayout != null) {
            if (data != null) {
                final TextView titleTv = (TextView) vipStateLayout.findViewById(R.id.title_tv);
                TextView contentTv = (TextView) vipStateLayout.findViewById(R.id.content_tv);
                TextView btn = (TextView) vipStateLayout.findViewById(R.id.btn);
                if (TextUtils.isEmpty(data.getTitle())) {
                    titleTv.setVisibility(View.GONE);
                } else {
                    titleTv.setVisibility(View.VISIBLE);
                    titleTv.setText(data.getTitle());
                }
                if (TextUtils.isEmpty(data.getContent())) {
                    contentTv.setVisibility(View.GONE);
                } else {
                    contentTv.setVisibility(View.VISIBLE);
                    // Turns literal backslash-n pairs in the server text into real line breaks.
                    String content = data.getContent().replace("\\n", "\n");
                    contentTv.setText(content);
                }
                if (TextUtils.isEmpty(data.getDetail_url())) {
                    btn.setVisibility(View.GONE);
                } else {
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), WebActivity.class);
                            intent.putExtra("url", data.getDetail_url());
                            getContext().startActivity(intent);
                        }
                    });
                }

                vipStateLayout.setVisibility(View.VISIBLE);
            } else {
                vipStateLayout.setVisibility(View.GONE);
            }
        } else {
            if (isClick)
                jumpToCreateMatchPage();
            if (vipStateLayout != null) {
                vipStateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The cached "club_vip_on" flag, or a layout without the panel, skips the network and counts
     * as available. Otherwise it loads my clubs, caches them, then loads the VIP lock for the club
     * id read before the request. Every failure or null reply counts as available, so the create
     * page still opens.
     */
    private void checkClubVipState(FrameLayout contentLayout, final boolean isClick) {
        final FrameLayout vipStateLayout = (FrameLayout) contentLayout.findViewById(R.id.club_vip_state_layout);
        if (SPaction.getInstance().getBoolean("club_vip_on") || vipStateLayout == null) {
            showVipStateLayout(vipStateLayout, true, null, isClick);
        } else {//检查状态
            ClubModel clubModel = new ClubModel();
            clubModel.setLifecycleTransformer(getLifeCycle());
            final int currenClubId = UserAction.getInstance().getCurrentClubId();
            showLoadingDialog();
            clubModel.getMyClubs(new DataCallback<Clubs>() {
                @Override
                public void onSuccess(Clubs clubs) {
                    super.onSuccess(clubs);
                    // A missing reply or club list goes through onFailure(null), which treats VIP
                    // as available.
                    if (clubs == null || clubs.clubs == null) {
                        onFailure(null);
                    } else {
                        final ClubCache clubCache = ClubCache.init();
                        clubCache.setMyClubs(clubs);
                        final ClubBean currentClub = clubCache.getCurrentClub();

                        CommonModel commonModel = new CommonModel();
                        commonModel.setLifecycleTransformer(getLifeCycle());
                        commonModel.getVipLock(currenClubId, new DataCallback<VipLockRep>() {
                            @Override
                            public void onSuccess(VipLockRep vipLockRep) {
                                super.onSuccess(vipLockRep);
                                if (vipLockRep == null) {
                                    showVipStateLayout(vipStateLayout, true, null, isClick);
                                } else {
                                    // The decision combines the cached current club with the lock
                                    // reply; when it is false, showVipStateLayout shows the panel
                                    // instead of opening the create page.
                                    boolean available = CommonUtil.isClubVipAvailable(currentClub, vipLockRep);
                                    showVipStateLayout(vipStateLayout, available, vipLockRep, isClick);
                                }
                            }

                            @Override
                            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                                showVipStateLayout(vipStateLayout, true, null, isClick);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    showVipStateLayout(vipStateLayout, true, null, isClick);
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateMatch(CreateMatchEvent event) {
        // A newly created match reloads from the first page so it appears in the list.
        club_page = 0;
        mMatchPresenter.getClubActivtyList(club_page, false);
    }


    /**
     * Returns true only when it hid a visible VIP panel; otherwise the caller must handle back
     * itself.
     */
    public boolean onBackPressed() {
        boolean handled = false;
        View vipView = contentLayout.findViewById(R.id.club_vip_state_layout);
        if (vipView != null && vipView.getVisibility() == View.VISIBLE) {
            vipView.setVisibility(View.GONE);
            handled = true;
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        CEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Left empty: list loading is shown by the refresh spinner instead.
     */
    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * Used when there is no current club or no match left: it empties the list, shows
     * ClubAlertView, turns off load-more and stops the spinner.
     */
    @Override
    public void showAlertView() {
        mClubMatchList.removeAll(mClubMatchList);
        mClubMatchAdapter.notifyDataSetChanged();
        mClubAlertView.setVisibility(View.VISIBLE);
        mClubAlertView.setType();
        mClubRefreshLayout.setEnableLoadMore(false);
        mClubRefreshLayout.setRefreshing(false);
    }

    public void hieAlertView() {
        mClubAlertView.setVisibility(View.GONE);
    }

    @Override
    public void updateClubMatch(List<Match> list, boolean isLoadMore) {
        if (!isLoadMore) {
            mClubMatchList.removeAll(mClubMatchList);
        }
        // A page of 10 or more enables load-more and fewer marks the last page; e.g. 10 items
        // keeps load-more on and club_page becomes 1, then 4 items turns it off.
        if (list.size() >= 10) {
            mClubRefreshLayout.setEnableLoadMore(true);
        } else {
            mClubRefreshLayout.setEnableLoadMore(false);
        }
        // Incremented for every page, even an empty one.
        club_page++;
        mClubMatchList.addAll(list);
        mClubMatchAdapter.notifyDataSetChanged();
        mClubRefreshLayout.setRefreshing(false);
        // After a refresh returns no matches, the list shows the alert view; otherwise the alert
        // view is hidden.
        if (mClubMatchList == null || mClubMatchList.size() == 0) {
            showAlertView();
        } else {
            hieAlertView();
        }
    }

    @Override
    public void updateMyMatch(List<Match> list, boolean isLoadMore) {

    }

    @Override
    public void updateAdList(List<Advertisement> list) {
        // Cleared and refilled in place; a null list leaves the banner empty and hidden.
        adList.removeAll(adList);
        if (list != null)
            adList.addAll(list);
        mBanner.notifyDataSetChanged();
        mBanner.setVisibility(adList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public ImageView getCreateMatchGuideView() {
        return matchGuideImg;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(MatchDeleteEvent event) {
        int matchId = event.getMatchId();
        Match clubItem = null;
        // Linear search by id; only the first match with that id is removed, and an unknown id
        // changes nothing.
        for (Match bean : mClubMatchList) {
            if (bean.getId() == matchId) {
                clubItem = bean;
                break;
            }
        }
        if (clubItem != null) {
            mClubMatchList.remove(clubItem);
            mClubMatchAdapter.notifyDataSetChanged();
        }
        // Removing the last match switches to the alert view.
        if (mClubMatchList == null || mClubMatchList.size() == 0) {
            showAlertView();
        } else {
            hieAlertView();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubInfoLoaded(OnClubInfoLoaded onClubInfoLoaded) {
        // The old club's matches are cleared at once; with a current club, paging restarts through
        // the title-click reload. The create button's visibility follows canOptionMatch on each
        // call.
        ClubBean clubBean = ClubCache.init().getCurrentClub();
        mClubMatchList.removeAll(mClubMatchList);
        mClubMatchAdapter.notifyDataSetChanged();

        if (clubBean != null) {
            club_page = 0;
            onClick(clubActivityTv);
        } else {
            showAlertView();
        }
        if (UserAction.getInstance().canOptionMatch())
            rightBtn.setVisibility(View.VISIBLE);
        else
            rightBtn.setVisibility(View.GONE);
    }

    /**
     * No thread mode is given, so EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    public void onUpdate(MatchUpdateEvent event) {
        if (event.getMatch() != null) {
            Match temp = event.getMatch();
            int matchId = temp.getId();
            Match clubItem = null;
            for (Match bean : mClubMatchList) {
                if (bean.getId() == matchId) {
                    clubItem = bean;
                    break;
                }
            }
            if (clubItem != null) {
                // Only these six fields are copied onto the listed match; its other fields keep
                // their old values, and a match not in the list is ignored.
                clubItem.setIcon(temp.getIcon());
                clubItem.setTitle(temp.getTitle());
                clubItem.setContent(temp.getContent());
                clubItem.setStart_time(temp.getStart_time());
                clubItem.setEnd_time(temp.getEnd_time());
                clubItem.setAllow_new_member_started(temp.isAllow_new_member_started());
                mClubMatchAdapter.notifyDataSetChanged();
            }
        }
    }
}
