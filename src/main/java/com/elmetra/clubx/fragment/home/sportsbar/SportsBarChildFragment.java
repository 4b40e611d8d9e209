/*
 * Shows a paged, pull-to-refresh list of articles for one category and, for one special category
 * id, an advertisement banner header. newInstance stores the category before the view exists, and
 * onViewCreated then asks SportsBarChildPresenter for the first page. The presenter calls back
 * updateList and updateAdList. The fields data and adList are the same lists the adapter and the
 * banner read, so they are changed in place and then notified. The pages and isLoadMore fields
 * carry paging state between onRefresh, onLoadMore and updateList.
 */
package com.elmetra.clubx.fragment.home.sportsbar;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.SportsBarListAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Advertisement;
import com.elmetra.clubx.base.entity.Article;
import com.elmetra.clubx.base.entity.Category;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.presenter.SportsBarChildPresenter;
import com.elmetra.clubx.presenter.iview.ISportsBarChildView;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.swipy.ADHolderRundedView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class SportsBarChildFragment extends BaseFragment implements ISportsBarChildView, PtrRecyclerView.OnLoadMoreListener, PtrRecyclerView.OnRefreshListener {
    private long categoryId;
    private PtrRecyclerView recyclerView;
    private String pageTag;
    private SportsBarListAdapter adapter;
    /**
     * The adapter holds this same list, so it is cleared and appended, never replaced.
     */
    private List<Article> data = new ArrayList<>();
    /**
     * This counts the pages received so far. The next request covers [pages*limit,
     * (pages+1)*limit), e.g. after two pages it asks for 40 to 60.
     */
    private int pages = 0;
    private final int limit = 20;


    //用来保存广告的数据
    private List<Advertisement> adList = new ArrayList<Advertisement>();

    private ConvenientBanner adBanner;
    private View adLayout;  //广告视图的 layout
    private LinearLayout adPointsLayout;//广告控制显示点的layout
    /**
     * These are the indicator dots, one per ad, and index i matches banner page i. The list stays
     * null unless initHeaderView ran.
     */
    private List<ImageView> adPointsList; //广告显示点
    private int preAdPagePosition;  //前一个广告页的位置

    private String keyword;
    private View rootView;

    /**
     * When true, the next updateList appends; when false, it replaces the list.
     */
    private boolean isLoadMore = false;

    private SportsBarChildPresenter presenter;


    public SportsBarChildFragment() {
        adList = new ArrayList<>();

    }

    /**
     * The name and id are set here because onViewCreated reads categoryId to decide what to load.
     */
    public static SportsBarChildFragment newInstance(Category category) {
        SportsBarChildFragment f = new SportsBarChildFragment();
        f.setPageTag(category.getName());
        f.setCategoryId(category.getId());
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SportsBarChildPresenter(this, this.getLifeCycle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sportsbar_child_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paging is reset each time the view is rebuilt, so the first request is always for rows 0
        // to 20.
        pages = 0;
        isLoadMore = false;

        recyclerView = (PtrRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setEnableLoadMore(true);
        adapter = new SportsBarListAdapter(getActivity(), data);

        recyclerView.setAdapter(adapter);

        // For the two ids -99667788 and -99667789 nothing is loaded here. Only id -1231238 gets
        // the ad header.
        if (categoryId != -99667788L && categoryId != -99667789L) {
            //初始化广告轮播
            if (categoryId == -1231238L) {
                // The header must be built after the adapter exists, because initHeaderView
                // attaches adLayout to it.
                initHeaderView();
            }
            presenter.initListData(pages * limit, (pages + 1) * limit, categoryId, keyword);
        }
    }

    /**
     * This assumes initHeaderView has already created adLayout, adBanner and adPointsList; the
     * presenter only returns ads after initAdList is called there.
     */
    @Override
    public void updateAdList(List<Advertisement> list) {
        if (list != null && list.size() > 0) {
            adLayout.findViewById(R.id.ad_img).setVisibility(View.VISIBLE);
            // A single ad does not loop, and the branch below hides its dots.
            if (list.size() == 1) {
                adBanner.setCanLoop(false);
            } else {
                adBanner.setCanLoop(true);
            }
            preAdPagePosition = 0;
            adPointsLayout.removeAllViews();
            adList.clear();
            adPointsList.clear();
            preAdPagePosition = 0;

            if (list.size() > 1) {
                Drawable pointUnSelected = ResourcesCompat.getDrawable(getResources(), R.mipmap.sportsbar_point1, null);
                Drawable pointSelected = ResourcesCompat.getDrawable(getResources(), R.mipmap.sportsbar_point2, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CUtil.dip2px(getContext(), 4), CUtil.dip2px(getContext(), 4));
                lp.setMargins(CUtil.dip2px(getContext(), 4), 0, CUtil.dip2px(getContext(), 4), 0);
                adPointsLayout.setVisibility(View.VISIBLE);

                // The first dot starts selected, which matches preAdPagePosition being reset to 0.
                ImageView imageView = new ImageView(getContext());  //第一个小圆点
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageDrawable(pointSelected);
                adPointsLayout.addView(imageView, lp);
                adPointsList.add(imageView);
                for (int i = 1; i < list.size(); i++) { //其他的小圆点
                    ImageView tempImageView = new ImageView(getContext());
                    tempImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    tempImageView.setImageDrawable(pointUnSelected);
                    adPointsLayout.addView(tempImageView, lp);
                    adPointsList.add(i, tempImageView);
                }
            } else {
                adPointsLayout.setVisibility(View.GONE);
            }

            // adList is the list handed to setPages, so filling it and calling
            // notifyDataSetChanged updates the banner in place.
            adList.addAll(list);
            adBanner.notifyDataSetChanged();
            adLayout.invalidate();
        } else {
            adLayout.findViewById(R.id.ad_img).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化广告头布局
     */
    private void initHeaderView() {
        adLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_sportsbar_header_layout, null);
        adPointsLayout = (LinearLayout) adLayout.findViewById(R.id.point_list);
        adPointsList = new ArrayList<>();
        adapter.setHeaderView(adLayout);

        adBanner = (ConvenientBanner) adLayout.findViewById(R.id.ad_banner);
        adBanner.setCanLoop(true); //设置是否自动轮播
        adBanner.setScrollDuration(1000);
        adBanner.startTurning(2000);

        adBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The guard skips the update when there are fewer dots than pages, for example
                // with one ad, where no dots exist. It moves the selected dot from
                // preAdPagePosition to position.
                if (adPointsList.size() > position) {
                    adPointsList.get(preAdPagePosition).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.sportsbar_point1, null));
                    adPointsList.get(position).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.sportsbar_point2, null));

                    preAdPagePosition = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each page is drawn by an ADHolderRundedView built with 8.
        adBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new ADHolderRundedView(8);
            }
        }, adList);

        adBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                FlurryAgent.logEvent("活动-banner位");
                // The position indexes adList, whose order matches the banner pages; the ad's
                // next_url opens in WebActivity.
                Advertisement advertisement = adList.get(position);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebActivity.class);
                intent.putExtra("url", advertisement.getNext_url());
                startActivity(intent);
            }
        });

        // The ad request is tied to the user's current club.
        int club_id = UserAction.getInstance().getCurrentClubId();
        presenter.initAdList(club_id);
    }

    @Override
    public void updateList(List<Article> newData) {
        this.updateList(newData, null);
    }

    @Override
    public void updateList(List<Article> newData, String keyword) {
        recyclerView.setRefreshing(false);

        // The header text is hidden only when nothing has ever loaded. In the ad category it is
        // shown otherwise.
        if ((newData == null || newData.size() == 0) && data.isEmpty() && adLayout != null) {
            adLayout.findViewById(R.id.header_tv).setVisibility(View.GONE);
        } else if (categoryId == -1231238L && adLayout != null) {
            adLayout.findViewById(R.id.header_tv).setVisibility(View.VISIBLE);
        }

        // A null result stops further load-more and leaves the current rows as they are.
        if (newData == null) {
            recyclerView.setEnableLoadMore(false);
            recyclerView.setRefreshing(false);
            adapter.notifyDataSetChanged();
        } else {
            if (!isLoadMore) {  //下啦刷新的话，清楚原有的数据
                data.clear();
            }

            // A full page of limit rows suggests more may exist. A shorter page, e.g. 12 rows,
            // turns load-more off.
            if (newData.size() >= limit) {
                recyclerView.setEnableLoadMore(true);
            } else {
                recyclerView.setEnableLoadMore(false);
            }

            // The counter moves only for non-null results, so a failed load-more retries the same
            // range.
            pages++;

            data.addAll(newData);//先把列表数据加进来

            // The empty layout appears only when the whole list, not just this page, is empty.
            if (data.isEmpty()) {
                initEmptyLayout();
            } else {
                rootView.findViewById(R.id.empty_layout).setVisibility(View.GONE);
                // The keyword parameter, not the field, goes to the adapter, so the one-argument
                // updateList passes null.
                adapter.setKeyword(keyword);
            }

            adapter.notifyDataSetChanged();
        }
    }

    //初始化错误信息 layout，并显示 layout
    private void initEmptyLayout() {
        View emptyLayout = rootView.findViewById(R.id.empty_layout);
        // For id -99667789 a different empty message is shown. Otherwise the divider appears only
        // when the ad image is visible above it.
        if (categoryId == -99667789L) {
            emptyLayout.findViewById(R.id.no_text_layout).setVisibility(View.GONE);
            emptyLayout.findViewById(R.id.text_type_layout).setVisibility(View.VISIBLE);
        } else if (adLayout != null && adLayout.findViewById(R.id.ad_img).getVisibility() == View.VISIBLE) {
            emptyLayout.findViewById(R.id.header_divider).setVisibility(View.VISIBLE);
        } else {
            emptyLayout.findViewById(R.id.header_divider).setVisibility(View.GONE);
        }

        emptyLayout.setVisibility(View.VISIBLE);
    }


    public void setKeyWord(String keyword) {
        this.keyword = keyword;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The banner exists only for the ad category, so every other category skips this. Turning
        // restarts with the same 2000 interval that initHeaderView uses.
        if (adBanner != null && !adBanner.isTurning()) {
            adBanner.startTurning(2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.stopTurning();
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pages = 0;
        // pages is 0 here, so the request covers rows 0 to limit.
        presenter.initListData(pages, (pages + 1) * limit, categoryId, keyword);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // No reset happens here: the range continues from the pages already received, e.g. the
        // second request is 20 to 40.
        presenter.initListData(pages * limit, (pages + 1) * limit, categoryId, keyword);
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
}
