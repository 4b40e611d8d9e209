/*
 * Lets the user pick members of one club from a paged list that can be filtered by keyword, and
 * returns the picks to the caller. The presenter pulls the club id, page numbers, page size and
 * keyword through the getters and pushes each fetched page into refreshUI(), which appends it and
 * advances the page counter for that mode. Picks are kept in selectedMembers and matched by
 * user_id, so they survive paging, searching and returning to the full list. Pressing submit
 * returns selectedMembers to the caller under "member".
 */
package com.elmetra.clubx.biz.club;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.SearchView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.MemberListItemAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemSelectListener;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.presenter.MemberListPresenter;
import com.elmetra.clubx.presenter.iview.IMemberListView;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends BaseActivity
        implements SearchView.OnQueryTextListener,
        OnItemClickListener,
        OnItemSelectListener,
        IMemberListView,
        PtrRecyclerView.OnLoadMoreListener {


    private PtrRecyclerView mCRecyclerView;
    private MemberListPresenter mPresenter;
    private List<MemberBean> mList;
    private MemberListItemAdapter mAdapter;

    private int clubId;
    /**
     * Next page to request for the full list and for search results; each starts at 1 and is
     * advanced in refreshUI().
     */
    private int pageNum = 1;
    private int searchPageNum = 1;
    private int pageSize = 20;
    private SearchView searchView;

    /**
     * In search mode, cacheList holds the full-list items shown before the first search, so they
     * can be restored without refetching.
     */
    private boolean isSearchMode = false;
    private List<MemberBean> cacheList;
    private ArrayList<MemberBean> selectedMembers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        setToolbarTitle(R.string.please_select);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        clubId = intent.getIntExtra("id", 0);
        // Members picked earlier arrive here and are marked as selected on each page that contains
        // them.
        selectedMembers = intent.getParcelableArrayListExtra("members");
        if (selectedMembers == null) {
            selectedMembers = new ArrayList<>();
        }
        mPresenter = new MemberListPresenter(this);
        mCRecyclerView = (PtrRecyclerView) findViewById(R.id.recycle_view);
        mAdapter = new MemberListItemAdapter(mList = new ArrayList<>(), this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItemSelectListener(this);
        mCRecyclerView.setAdapter(mAdapter);
        mCRecyclerView.setEnableRefresh(false);
        mCRecyclerView.setEnableLoadMore(true);
        mCRecyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchview_submit_menu, menu);

        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint(getString(R.string.search_user_hint));
        searchView.setIconifiedByDefault(false);
        searchView.setSelected(true);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);

        // Collapsing the search item clears the query and restores the cached full list.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                showKeyBoard();
                searchView.requestFocus();
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                hideKeyBoard();
                searchView.setQuery("", false);
                cleanSearch();
                return true;
            }
        });
        //替换搜索框内置的图标并设置输入字号
        int imgId = searchView.getContext().getResources().getIdentifier("android:id/search_mag_icon", null, null);
        int closeId = searchView.getContext().getResources().getIdentifier("android:id/search_close_btn", null, null);
        int searEtId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        ImageView searchButton = (ImageView) searchView.findViewById(imgId);
        ImageView closeButton = (ImageView) searchView.findViewById(closeId);
        AutoCompleteTextView autoComplete = (AutoCompleteTextView) searchView.findViewById(searEtId);

        searchButton.setImageResource(R.mipmap.ic_search);
        closeButton.setImageResource(R.mipmap.squad_item_delete_icon);
        autoComplete.setTextSize(14);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_submit) {
            Intent intent = new Intent();
            // selectedMembers is returned in pick order, including members that are not loaded in
            // the current list.
            intent.putParcelableArrayListExtra("member", selectedMembers);
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(int position) {
        UserViewActivity.start(this, mList.get(position));
    }


    /**
     * Toggles the flag on the row, then keeps selectedMembers in step: a deselect removes the
     * first entry with the same user_id, and a select appends the row's bean.
     */
    @Override
    public void onItemSelected(int position) {
        MemberBean memberBean = mList.get(position);
        memberBean.setSelected(!memberBean.isSelected());
        if (!memberBean.isSelected()) {//取消掉selectedMembers中的用户,否则添加用户至队尾
            for (int i = 0; i < selectedMembers.size(); i++) {
                if (selectedMembers.get(i).getUser_id().equals(memberBean.getUser_id())) {
                    selectedMembers.remove(i);
                    break;
                }
            }

        } else {
            selectedMembers.add(memberBean);
        }
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public int getClubId() {
        return clubId;
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    @Override
    public int getSearchPageNum() {
        return searchPageNum;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    /**
     * A page shorter than pageSize is taken as the last one; with a size of 20, a page of 13 or 0
     * members turns off load-more. Each member whose user_id is in selectedMembers is flagged
     * before display.
     */
    @Override
    public void refreshUI(List<MemberBean> members, boolean isSearch) {
        if (members.size() != pageSize) {
            mCRecyclerView.setEnableLoadMore(false);
        }

        for (MemberBean memberBean : members) {//已选中的用户给表现上打标
            for (MemberBean selectedBean : selectedMembers) {
                if (selectedBean.getUser_id().equals(memberBean.getUser_id())) {
                    memberBean.setSelected(true);
                    break;
                }
            }
        }
        mList.addAll(members);
        mAdapter.notifyDataSetChanged();
        // Only the counter for the mode that fetched this page moves, so search paging and
        // full-list paging stay independent.
        if (isSearch) {
            ++searchPageNum;
        } else {
            ++pageNum;
        }

    }

    /**
     * Each submit starts search paging from page 1. The full list is cached only when entering
     * search mode, so a second search does not overwrite the cache with earlier search results.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        searchPageNum = 1;
        if (!isSearchMode) {
            cacheList = new ArrayList<>();
            cacheList.addAll(mAdapter.getList());
        }
        isSearchMode = true;
        mCRecyclerView.setEnableLoadMore(true);
        mList.clear();
        mPresenter.searchMember();
        // Returning false lets SearchView also perform its default submit action.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the text returns to the full list without a separate collapse.
        if (TextUtils.isEmpty(newText)) {
            cleanSearch();
        }
        return false;
    }

    @Override
    public String getKeyword() {
        return searchView.getQuery().toString();
    }

    /**
     * Called both on collapse and on empty text. Selection flags in the cache are rebuilt from
     * selectedMembers, because picks made during a search may have changed since the cache was
     * taken.
     */
    private void cleanSearch() {
        isSearchMode = false;
        if (cacheList == null) {//尚未搜索过,列表无需恢复
            return;
        }
        for (MemberBean memberBean : cacheList) {
            memberBean.setSelected(false);
            for (MemberBean selectedBean : selectedMembers) {
                if (selectedBean.getUser_id().equals(memberBean.getUser_id())) {
                    memberBean.setSelected(true);
                    break;
                }
            }
        }
        mCRecyclerView.setEnableLoadMore(true);
        mList.clear();
        mList.addAll(cacheList);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Load-more follows the current mode, so scrolling in a search fetches more search results
        // and not the full list.
        if (isSearchMode)
            mPresenter.searchMember();
        else
            mPresenter.loadMembers();
    }
}
