/*
 * Lets the user search clubs by a keyword passed in the launching Intent, shows the results in a
 * paged list and opens the join flow for a chosen club. The activity is the view for
 * SearchClubPresenter. search() is triggered on start, on the keyboard search action and on load
 * more, and result pages come back through refreshList, which appends them to datas. The keyword
 * and pageNum fields hold the query state exposed through the view interface; a new search clears
 * datas and resets pageNum to 1 before searching. Every finish returns the field's current text to
 * the caller as the "keyword" result.
 */
package com.elmetra.clubx.biz.club;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.SearchClubAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.SearchClubPresenter;
import com.elmetra.clubx.presenter.iview.ISearchClubView;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.widget.CommonDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchClubActivity extends BaseActivity implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        OnItemClickListener, ISearchClubView, PtrRecyclerView.OnLoadMoreListener {

    private EditText keywordEt;
    private PtrRecyclerView mRecyclerView;
    private ImageView deleteIv;

    private SearchClubAdapter mAdapter;
    private List<ClubBean> datas;

    private SearchClubPresenter mPresenter;

    private String keyword;
    /**
     * pageNum is 1-based and advances only after a non-empty page arrives; pageSize also decides
     * whether more pages may exist.
     */
    private int pageNum = 1, pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasToolbar(false);
        setContentView(R.layout.activity_search_club);
        init();
    }

    private void init() {
        mPresenter = new SearchClubPresenter(this);
        mRecyclerView = (PtrRecyclerView) findViewById(R.id.recycle_view);
        deleteIv = (ImageView) findViewById(R.id.delete_iv);
        // datas is handed to the adapter here and afterwards only changed in place (clear,
        // addAll), never reassigned, with notifyDataSetChanged after each change.
        mAdapter = new SearchClubAdapter(datas = new ArrayList<>(), this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEnableRefresh(false);
        // Load more stays off until a page arrives whose size equals pageSize.
        mRecyclerView.setEnableLoadMore(false);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.addItemDecoration(new CommonDecoration(mContext, 0));
        keywordEt = (EditText) findViewById(R.id.keyword_et);
        keywordEt.setOnEditorActionListener(this);
        keyword = getIntent().getStringExtra("keyword");
        // The watcher is attached before setText so that onTextChanged fires for the prefilled
        // keyword and sets the delete icon's visibility to match.
        keywordEt.addTextChangedListener(this);
        keywordEt.setText(keyword);
        keywordEt.setSelection(keywordEt.length());
        // The first search uses the Intent's keyword as given; unlike the editor action, no empty
        // check is made here.
        mPresenter.search();
        findViewById(R.id.left_btn).setOnClickListener(this);
        deleteIv.setOnClickListener(this);
    }

    @Override
    public String getKeyword() {
        return keyword;
    }

    @Override
    public int getPageNum() {
        return pageNum;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void refreshList(List<ClubBean> clubBeen) {
        // A full page suggests more may follow: with pageSize 20, a page of 20 enables load more
        // and a page of 7 disables it.
        if (clubBeen != null && clubBeen.size() == pageSize) {
            mRecyclerView.setEnableLoadMore(true);
        } else {
            mRecyclerView.setEnableLoadMore(false);
            // An empty or null page shows the no-result toast and returns before anything is added
            // or pageNum is advanced.
            if (clubBeen == null || clubBeen.size() == 0) {
                showToast(R.string.search_no_result);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        // Section title rows are inserted only on the first page; they are placeholder ClubBeans
        // marked selected, which onItemClicked uses to ignore taps on them.
        if (pageNum == 1) {
            boolean needIdtitle = false, needNameTitle = true;
            // An ID title is added only when the keyword is numeric and equals the first result's
            // public id, so the exact ID match heads the list.
            if (CUtil.isNumeric(keyword) && String.valueOf(clubBeen.get(0).getPublic_id()).equals(keyword)) {
                needIdtitle = true;
            }
            // If the ID match is the only result, no name section follows it.
            if (needIdtitle && clubBeen.size() < 2) {
                needNameTitle = false;
            }
            if (needIdtitle) {
                ClubBean clubBean = new ClubBean();
                clubBean.setName(getString(R.string.search_club_id));
                clubBean.setSelected(true);
                clubBeen.add(0, clubBean);
            }
            if (needNameTitle) {
                ClubBean clubBean = new ClubBean();
                clubBean.setName(getString(R.string.search_club_name));
                clubBean.setSelected(true);
                // With the ID title at 0 and the matched club at 1, the name title goes at 2:
                // results [A, B, C] with A matching become [ID title, A, name title, B, C].
                clubBeen.add(needIdtitle ? 2 : 0, clubBean);
            }
            hideKeyBoard();
        }
        pageNum++;
        datas.addAll(clubBeen);
        // The adapter is given the keyword that produced the rows now in datas.
        mAdapter.setKeyword(keyword);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = keywordEt.getText().toString();
            // Empty text leaves the current results and paging state untouched.
            if (!TextUtils.isEmpty(text)) {
                keyword = text;
                datas.clear();
                // Load more is re-enabled for the new query; refreshList then sets it from the
                // first page's size.
                mRecyclerView.setEnableLoadMore(true);
                pageNum = 1;
                mPresenter.search();
            }
        }
        // Returning false leaves the action unconsumed, so default editor handling still runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_iv) {
            // Clearing the field only hides the delete icon through onTextChanged; the keyword and
            // results stay as they were.
            keywordEt.setText("");
        } else if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        mPresenter.search();
    }

    @Override
    public void onItemClicked(int position) {
        ClubBean clubBean = datas.get(position);
        // Title rows carry selected=true, so only real club rows open IDJoinStep2Activity.
        if (!clubBean.isSelected()){
            Intent intent = new Intent(this, IDJoinStep2Activity.class);
            intent.putExtra("club", clubBean);
            startActivity(intent);
        }
    }

    @Override
    public void onError() {
        mRecyclerView.setRefreshing(false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The back button and any other finish call both return the edited text with RESULT_OK,
        // even when it is unchanged.
        intent.putExtra("keyword", keywordEt.getText().toString());
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The delete icon is shown exactly when the field holds text.
        deleteIv.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
