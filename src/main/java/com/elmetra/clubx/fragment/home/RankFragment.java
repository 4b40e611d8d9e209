/*
 * Hosts two ranking tabs, member ranking and club ranking, inside a pull-to-refresh container. It
 * switches between their child fragments with add/show/hide transactions and slides an underline
 * beneath the selected title. The child fragments are first built in initFragments, either looked
 * up again through the class-name tags saved in onSaveInstanceState or created fresh. init then
 * wires the views and opens the restored or first tab through switchFragment. Separately,
 * checkClubVipState chains a clubs request and a lock request to decide whether a locked overlay
 * covers the content. The share button renders the refresh container to a bitmap that every share
 * callback passes to its builder.
 */
package com.elmetra.clubx.fragment.home;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Clubs;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.rep.VipLockRep;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.HomeActivity;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.fragment.HomeBaseFragment;
import com.elmetra.clubx.fragment.home.rank.MClubFragment;
import com.elmetra.clubx.fragment.home.rank.MRankFragment;
import com.elmetra.clubx.fragment.home.rank.OnCardRefreshListener;
import com.elmetra.clubx.fragment.home.rank.RankSwipeRefreshLayout;
import com.elmetra.clubx.presenter.events.NetEvent;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.CommonUtil;
import com.elmetra.clubx.util.ShareCanvasUtil;
import com.elmetra.clubx.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

public class RankFragment extends HomeBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ShareDialog.OnShareItemClickListener {
    private View rootView;
    private RankSwipeRefreshLayout swipeRefreshLayout;
    private Fragment currentFragment;
    /**
     * -1 means no tab has been selected yet; switchFragment treats it as "animate the underline
     * from 0", and onSaveInstanceState stores it for init to restore.
     */
    private int currentIndex = -1;
    /**
     * Slot 0 is the member ranking fragment and slot 1 the club ranking fragment, the same order
     * as getFragmentInstance and the titles list.
     */
    private Fragment[] fragments = new Fragment[2];
    private TextView memberRankTv, clubRankTv;
    private List<TextView> titles;
    private View lineView;
    private int defaultTitleColor, selectedTitleColor;
    private ShareDialog shareDialog;
    private Bitmap shareBitmap;
    private BaseActivity mActivity;

    /**
     * Returns a new child for index 0 or 1; any other index falls through the switch and returns
     * null.
     */
    private BaseFragment getFragmentInstance(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = MRankFragment.newInstance();
                break;
            case 1:
                fragment = MClubFragment.newInstance();
                break;
        }
        return fragment;

    }

    public static RankFragment newInstance() {
        return new RankFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_rank, container, false);
        // Must run before init(), because init() ends with switchFragment, which reads the
        // fragments array and the restored index.
        initFragments(savedInstanceState);
        init();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkClubVipState();
    }

    /**
     * Re-runs the lock check only when connectivity returns; a disconnect event leaves the overlay
     * as it was.
     */
    public void onNetChanged(NetEvent event) {
        if (event.isConnect()) {
            checkClubVipState();
        }
    }

    /**
     * Every outcome of checkClubVipState ends here, so the loading dialog opened there is closed
     * first. The overlay shows only when lock data exists and the club is not available; failure
     * paths pass true with null data, which hides it.
     */
    private void showClubVipView(final FrameLayout vipStateLayout, boolean isClubVipAvailable, final VipLockRep data) {
        closeLoadingDialog();
        if (null != data && !isClubVipAvailable) {//已上锁，显示该上锁的界面
            TextView titleTv = (TextView) vipStateLayout.findViewById(R.id.title_tv);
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
                // Turns literal backslash-n sequences in the server text into real line breaks, so
                // "a\\nb" is displayed on two lines.
                String content = data.getContent().replace("\\n", "\n");
                contentTv.setText(content);
            }
            // The button appears only when a detail link is present; tapping it opens that link in
            // WebActivity under the "url" extra.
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
        } else {//未上锁，或者请求错误
            vipStateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When the "club_vip_on" preference is true, or the overlay view is absent from the layout,
     * the overlay is just hidden without any request. Otherwise the clubs list is fetched and
     * cached, and then the lock state for the current club is requested.
     */
    public void checkClubVipState() {
        FrameLayout ly = (FrameLayout) rootView.findViewById(R.id.content_frame_ly);
        final FrameLayout vipStateLayout = (FrameLayout) ly.findViewById(R.id.club_vip_state_layout);

        boolean isClubVipOn = SPaction.getInstance().getBoolean("club_vip_on");
        if (!isClubVipOn && null != vipStateLayout) {
            ClubModel model = new ClubModel();
            model.setLifecycleTransformer(getLifeCycle());
            // The club id is read before the first request, so the lock query uses the club that
            // was current when the check started. The availability test uses currentClub taken
            // from the refreshed cache.
            final int currenClubId = UserAction.getInstance().getCurrentClubId();
            showLoadingDialog();
            model.getMyClubs(new DataCallback<Clubs>() {
                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    showClubVipView(vipStateLayout, true, null);
                }

                @Override
                public void onSuccess(Clubs data) {
                    super.onSuccess(data);
                    // A null response or a null clubs list is handled like a failure and hides the
                    // overlay.
                    if (null != data && null != data.clubs) {
                        // Exceptions thrown while caching the clubs or starting the lock request
                        // are caught below, and the overlay is hidden.
                        try {
                            ClubCache clubCache = ClubCache.init();
                            clubCache.setMyClubs(data);
                            final ClubBean currentClub = clubCache.getCurrentClub();
                            CommonModel commonModel = new CommonModel();
                            commonModel.getVipLock(currenClubId, new DataCallback<VipLockRep>() {
                                @Override
                                public void onSuccess(VipLockRep data) {
                                    super.onSuccess(data);
                                    if (null != data) {
                                        // Availability is decided by CommonUtil from the cached
                                        // club and the lock data; true hides the overlay.
                                        boolean isClubVipAvailable = CommonUtil.isClubVipAvailable(currentClub, data);
                                        showClubVipView(vipStateLayout, isClubVipAvailable, data);
                                    } else {
                                        showClubVipView(vipStateLayout, true, null);
                                    }
                                }

                                @Override
                                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                                    LogUtil.w("wlk", error + "");
                                    showClubVipView(vipStateLayout, true, null);
                                }
                            });
                        } catch (Exception e) {
                            LogUtil.w("wlk", "", e);
                            showClubVipView(vipStateLayout, true, null);
                        }
                    } else {
                        showClubVipView(vipStateLayout, true, null);
                    }
                }
            });
        } else {
            if (null != vipStateLayout) {
                vipStateLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With saved state, each slot is looked up through the class-name tag stored under "A" or "B",
     * and a missing tag makes a new instance. The saved index is restored so that init reopens the
     * same tab.
     */
    private void initFragments(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            buildByTag(0, savedInstanceState.getString("A"));
            buildByTag(1, savedInstanceState.getString("B"));
            currentIndex = savedInstanceState.getInt("currentIndex");
        } else {
            buildByNew(0);
            buildByNew(1);
        }
    }

    private void buildByTag(int index, String tag) {
        if (TextUtils.isEmpty(tag)) {
            buildByNew(index);
        } else {
            // findFragmentByTag can return null; switchFragment then creates a fresh instance for
            // that slot when the tab is opened.
            fragments[index] = getFragmentManager().findFragmentByTag(tag);
        }
    }

    private void buildByNew(int index) {

        fragments[index] = getFragmentInstance(index);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // "A" and "B" map to slots 0 and 1. The stored value is the class name, which is also the
        // tag switchFragment uses in ft.add, so buildByTag can find the same fragment after
        // recreation.
        String[] keys = new String[]{"A", "B"};
        Fragment fragment;
        for (int i = 0; i < keys.length; i++) {
            fragment = fragments[i];
            if (fragment == null) {
                // Fills an empty slot so that a tag is still written for it.
                fragment = fragments[i] = getFragmentInstance(i);
            }
            if (null != fragment) {
                outState.putString(keys[i], fragment.getClass().getName());
            }
        }


        outState.putInt("currentIndex", currentIndex);
    }

    private void init() {
        mActivity = (BaseActivity) getActivity();
        RelativeLayout rankTitleLayout = (RelativeLayout) rootView.findViewById(R.id.rank_title_layout);
        // On KitKat and newer, the title bar is pushed down by the status bar height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rankTitleLayout.getLayoutParams();
            layoutParams.setMargins(0, getStatusBarHeight(), 0, 0);
            rankTitleLayout.setLayoutParams(layoutParams);
        }

        defaultTitleColor = ContextCompat.getColor(getContext(), R.color.club_base_text_color999);
        selectedTitleColor = ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color);

        swipeRefreshLayout = (RankSwipeRefreshLayout) rootView.findViewById(R.id.refresh_ly);

        memberRankTv = (TextView) rootView.findViewById(R.id.member_rank_tv);
        clubRankTv = (TextView) rootView.findViewById(R.id.club_rank_tv);

        titles = new ArrayList<>();
        titles.add(memberRankTv);
        titles.add(clubRankTv);

        lineView = rootView.findViewById(R.id.line_view);

        memberRankTv.setOnClickListener(this);
        clubRankTv.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        rootView.findViewById(R.id.left_btn).setOnClickListener(this);
        rootView.findViewById(R.id.share_btn).setOnClickListener(this);

        // Opens the saved tab, or tab 0 when none was saved. currentIndex is reset to -1 so that
        // switchFragment's same-index check does not skip the call and the underline starts from
        // 0.
        int startIndex = currentIndex == -1 ? 0 : currentIndex;
        currentIndex = -1;
        switchFragment(startIndex);
    }


    private void switchFragment(final int index) {
        if (currentIndex == index)
            return;

        // Before the first layout the title width is 0, so the switch is deferred to the first
        // global layout pass. The listener removes itself so it runs only once.
        if (memberRankTv.getWidth() == 0) {
            memberRankTv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    memberRankTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    switchFragment(index);
                }
            });
            return;
        }


        float fromX = 0, toX = (memberRankTv.getWidth() / 2 - lineView.getWidth() / 2) + titles.get(index).getX();

        // The first switch starts from 0, because there is no previous title to start from.
        if (currentIndex == -1) {
            fromX = 0;
        } else {
            fromX = (memberRankTv.getWidth() / 2 - lineView.getWidth() / 2) + titles.get(currentIndex).getX();
        }

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(lineView, "translationX", fromX, toX);
        objectAnimator.setDuration(100);
        objectAnimator.start();

        for (TextView titleTv : titles) {
            titleTv.setTextColor(defaultTitleColor);
        }

        titles.get(index).setTextColor(selectedTitleColor);

        // A slot left null by restoration gets a new instance here.
        Fragment targetFragment = fragments[index];
        if (targetFragment == null) {
            targetFragment = fragments[index] = getFragmentInstance(index);
        }

        // Colours and the underline are already updated at this point; when the target is already
        // shown, no transaction is made.
        if (currentFragment == targetFragment)
            return;

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

        // A fragment is added only once, under its class-name tag; later switches only show and
        // hide it, so both children keep their state.
        if (!targetFragment.isAdded()) {
            ft.add(R.id.content_ly, targetFragment, targetFragment.getClass().getName());
        }

        if (targetFragment.isHidden()) {
            ft.show(targetFragment);
        }

        // The previous fragment is hidden only when it is visible.
        if (currentFragment != null && currentFragment.isVisible()) {
            ft.hide(currentFragment);
        }

        currentFragment = targetFragment;

        ft.commit();

        // Set only after a successful switch; the deferred path returns before this point, so the
        // layout callback's call is not skipped by the same-index check.
        currentIndex = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                ((HomeActivity) getActivity()).openMainMenu();
                break;
            case R.id.share_btn:
                // The share image is rebuilt from the current view on each tap. The dialog is
                // created once and reused, with this fragment as its item listener.
                initShareImg();
                if (null != shareBitmap) {
                    if (null == shareDialog) {
                        shareDialog = new ShareDialog(getActivity(), this);
                    }
                    shareDialog.show();
                }
                break;
            case R.id.member_rank_tv:
                switchFragment(0);
                break;
            case R.id.club_rank_tv:
                switchFragment(1);
                break;
        }
    }

    /**
     * Renders the refresh container, including the visible child's content, to a bitmap, then
     * passes it through ShareCanvasUtil to get the final share image.
     */
    private void initShareImg() {
        shareBitmap = CUtil.convertViewToBitmap(swipeRefreshLayout);
        shareBitmap = new ShareCanvasUtil().getShareBitmap(getContext(), shareBitmap);
    }


    @Override
    public void onSMSClicked() {
    }


    @Override
    public void onWXClicked() {
        // Same as onTimeLineClicked except that shareImage receives false instead of true.
        new WXShare.Builder(mActivity)
                .setThum(shareBitmap)
                .build()
                .shareImage(false);
    }

    @Override
    public void onTimeLineClicked() {
        new WXShare.Builder(mActivity)
                .setThum(shareBitmap)
                .build()
                .shareImage(true);
    }

    @Override
    public void onQQClicked() {
        new QQShare.Builder(mActivity)
                .setThumBitmap(shareBitmap)
                .build()
                .shareImage();
    }

    @Override
    public void onWeiboClicked() {
        // Passes a fixed title and the share bitmap; the other strings are empty.
        new WeiboShare.Builder(mActivity)
                .init("", "排行榜", "", shareBitmap, "")
                .build()
                .shareImage();
    }

    /**
     * Delegates to whichever child is visible; the spinner stops only when that child calls
     * onCardRefreshed. If currentFragment is neither type, nothing here clears the refreshing
     * state.
     */
    @Override
    public void onRefresh() {
        if (currentFragment instanceof MRankFragment) {
            MRankFragment rankFragment = (MRankFragment) currentFragment;
            rankFragment.refreshCurrentCard(new OnCardRefreshListener() {
                @Override
                public void onCardRefreshed() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } else if (currentFragment instanceof MClubFragment) {
            MClubFragment rankFragment = (MClubFragment) currentFragment;
            rankFragment.refreshCurrentCard(new OnCardRefreshListener() {
                @Override
                public void onCardRefreshed() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        }
    }


}
