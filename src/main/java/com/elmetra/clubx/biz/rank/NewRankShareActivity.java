/*
 * Shows the current user's ranking within their current club for the date in the intent extra
 * "time", and lets them share a snapshot of that screen. onCreate binds the views, then
 * refreshEmptyView either shows a no-club alert or creates the presenter and asks it for the
 * user's rank. refreshUI, the IClubRankShareView callback, takes a RankMyRep and fills the screen.
 * It inflates one of four rank templates into contentLy depending on which neighbours are present,
 * then fills the user header and a styled summary sentence. getClubId and getPeriodValue supply
 * the club id and date the view interface asks for. The share menu renders the whole layout to a
 * bitmap once and reuses it for every share target.
 */
package com.elmetra.clubx.biz.rank;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.rep.RankMyRep;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.user.UserViewActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.ClubRankSharePresenter;
import com.elmetra.clubx.presenter.iview.IClubRankShareView;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ShareCanvasUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.ClubAlertView;
import com.elmetra.clubx.widget.ClubRankItemShare;
import com.elmetra.clubx.widget.ShareDialog;
import com.flurry.android.FlurryAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分享 排行页面
 */

public class NewRankShareActivity extends BaseActivity implements IClubRankShareView, ShareDialog.OnShareItemClickListener {
    private AvatarView userAvatarIv;
    private CTextView userNameTv;
    private CTextView clubNameTv;
    private ScrollView scrollView;
    /**
     * Holds exactly one inflated rank template at a time; refreshUI clears it before adding a new
     * one.
     */
    private LinearLayout contentLy;
    /**
     * winLy and loseLy are only ever made visible by this class, never hidden again, so a later
     * refreshUI with a different case leaves an earlier one showing.
     */
    private LinearLayout winLy;
    private LinearLayout loseLy;
    private CTextView alertTv;
    private CTextView timeTv;
    private ClubAlertView mClubAlertView;
    
    /**
     * Created only when the current club id is positive; stays null otherwise.
     */
    private ClubRankSharePresenter mPresenter;
    private ClubCache mClubCache;
    
    /**
     * Also serves as the flag that shareBitmap has been built: both are set together on the first
     * share tap.
     */
    private ShareDialog mShareDialog;
    /**
     * Keeps the most recent WeChat share so onDestroy can detach it; the QQ and Weibo shares are
     * not kept.
     */
    private WXShare wxShare;
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_rank_share);
        setToolbarTitle(R.string.club_rank_activity_title);
        // Starts a timed event; onDestroy ends it with the identical name string, so the two
        // literals must stay in sync.
        FlurryAgent.logEvent("个人计步数据-今日组织排名",true);
        init();
    }

    private void init(){

        // Must run after setContentView, because every findViewById below would otherwise return
        // null.
        mClubCache = ClubCache.init();
        userAvatarIv = (AvatarView) findViewById(R.id.user_avatar_img);
        userNameTv = (CTextView) findViewById(R.id.user_name_tv);
        clubNameTv = (CTextView) findViewById(R.id.club_name_tv);
        timeTv = (CTextView) findViewById(R.id.time_tv);
        loseLy = (LinearLayout) findViewById(R.id.lose_ly);
        winLy = (LinearLayout) findViewById(R.id.win_ly);
        contentLy = (LinearLayout) findViewById(R.id.content_ly);

        alertTv = (CTextView) findViewById(R.id.club_rank_alert_tv);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        mClubAlertView = (ClubAlertView) findViewById(R.id.club_alert_view);
        // Called last because it uses mClubAlertView and timeTv, which must already be bound.
        refreshEmptyView();
    }

    private void refreshEmptyView() {
        // A club id of zero or less means the user has no club: the alert view is shown with type
        // 1, no presenter is created and no rank request is made.
        if(UserAction.getInstance().getCurrentClubId() > 0){
            mClubAlertView.setVisibility(View.GONE);
            mPresenter = new ClubRankSharePresenter(this);
            mPresenter.getMyRank();
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
            // A missing "time" extra defaults to 0, so the epoch date is formatted in the device's
            // default time zone.
            String time = sim.format(new Date(getIntent().getLongExtra("time",0)));
            timeTv.setText(time);
        }else {
            mClubAlertView.setType(1);
            mClubAlertView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public int getClubId() {
        return UserAction.getInstance().getCurrentClubId();
    }

    @Override
    public void refreshUI(RankMyRep rankMyRep) {
        // Clearing first keeps repeated callbacks from stacking templates.
        contentLy.removeAllViews();

        // Replaces whatever user the response carried with the locally stored current user, so the
        // avatar and its click target are always the signed-in user.
        rankMyRep.setUser(UserAction.getInstance().getCurrentUserInfo());
        // Four cases: both neighbours give the three-card normal template, only before gives the
        // fail template plus loseLy, only after gives the win template plus winLy, and neither
        // gives the single-card template. The last condition is always true when reached.
        if(rankMyRep.getBefore() != null && rankMyRep.getAfter() != null){
            View temp = getLayoutInflater().inflate(R.layout.club_rank_temp_normal,null);
            updateNormalView(temp,rankMyRep);
        }else if(rankMyRep.getBefore() != null){
            View temp = getLayoutInflater().inflate(R.layout.club_rank_temp_fail,null);
            updatePreView(temp,rankMyRep);
        }else if(rankMyRep.getAfter() != null){
            View temp = getLayoutInflater().inflate(R.layout.club_rank_temp_win,null);
            updateWinView(temp,rankMyRep);
        }else if(rankMyRep.getAfter() == null && rankMyRep.getBefore() == null){
            View temp = getLayoutInflater().inflate(R.layout.club_rank_temp_win_onlyone,null);
            updateWinOnlyOneView(temp,rankMyRep);
        }

        showUserInfo(rankMyRep);
        showAlertText(rankMyRep);
    }

    private void showUserInfo(final RankMyRep rankMyRep) {
        userAvatarIv.setUser(rankMyRep.getUser());
        userAvatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the user at click time, which is the one set in refreshUI.
                UserViewActivity.start(mContext,rankMyRep.getUser().getId());
            }
        });
        // The name comes from the stored club member info rather than from the rank response; if
        // that is null, the name view keeps its previous text.
        MemberBean user = UserAction.getInstance().getClubMemberInfo();

        if(user != null) {
            userNameTv.setText(user.getName());
        }

        // Falls back to the no_club string when no current club is cached.
        if(mClubCache.getCurrentClub() != null){
            clubNameTv.setText(mClubCache.getCurrentClub().getName());
        }else{
            clubNameTv.setText(R.string.no_club);
        }
    }

    /**
     * 根据排名情况显示相关文字
     */
    private void showAlertText(RankMyRep data) {
        double percent;

        // Rank 1 is forced to 100% rather than computed, since the formula would give (count − 1)
        // / count.
        if (data.getRank() == 1) {  // 我排名第一的时候，比率直接显示1
            percent = 1;
        } else {
            // The float literal in the divisor makes the division non-integer, and a count of zero
            // or less divides by 1 instead of failing. Example: 8 members, rank 2 gives 6 / 8 =
            // 0.75, which becomes "75%".
            percent = (data.getPerson_count() - data.getRank()) / (data.getPerson_count() <= 0 ? 1.0F : data.getPerson_count());   //percent = (总人数 - 排名) / 总人数
        }

        // The cast truncates, so a fraction is dropped rather than rounded.
        String percentStr = ((int) (percent * 100)) + "%";

        // Checked before the last-place branch, so a user who is alone in the club (rank 1 of 1)
        // gets the first-place text.
        if (data.getRank() == 1) {  //  排名第一的时候采用特殊描述
            String rankStr = getString(R.string.rank_no1_str);
            String lin1 = getString(R.string.rank_no1_lin1);
            String lin2 = getString(R.string.rank_no1_lin2);
            // The index is read before format replaces %1$s. Since the text ahead of it is
            // unchanged, it is where rankStr begins.
            int index1 = lin1.indexOf("%1$s");
            lin1 = String.format(lin1, rankStr);
            SpannableStringBuilder spanString = new SpannableStringBuilder(lin1 + lin2);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), index1, index1 + rankStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(60), index1, index1 + rankStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            alertTv.setText(spanString);
        } else if (data.getRank() == data.getPerson_count()) { //  排名最后一的时候采用特殊描述
            String rankStr = getString(R.string.rank_last_str);
            String lin1 = getString(R.string.rank_last_lin1);
            String lin2 = getString(R.string.rank_last_lin2);
            int index1 = lin1.indexOf("%1$s");
            lin1 = String.format(lin1, rankStr);
            SpannableStringBuilder spanString = new SpannableStringBuilder(lin1 + lin2);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), index1, index1 + rankStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(60), index1, index1 + rankStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            alertTv.setText(spanString);
        } else if (data.getRank() <= data.getPerson_count() / 2) {
            String strPart1 = getString(R.string.rank_before_lin1);
            String strPart2 = getString(R.string.rank_before_lin2);
            String strRankChange;
            String strRankChangeNum;

            // The direction word is empty when the rank did not change, and the keep text then
            // stands in place of a number.
            if (data.getRank_change() == 0) {  // 排名变化为0
                strRankChange = "";
            } else if (data.getRank_change() > 0) {
                strRankChange = getString(R.string.rank_change_up);
            } else {
                strRankChange = getString(R.string.rank_change_down);
            }


            if (data.getRank_change() == 0) {
                strRankChangeNum = getString(R.string.rank_change_keep);
            } else {
                // Uses the magnitude only, because the direction is already carried by
                // strRankChange.
                strRankChangeNum = Math.abs(data.getRank_change()) + getString(R.string.rank_change_suffix);
            }


            // index1 stays correct only if %1$s is the first placeholder in the template, so the
            // text before it is unchanged by format.
            int index1 = strPart1.indexOf("%1$s");
            // "----" is passed as the third argument so its position can be located in the
            // formatted text. Replacing it afterwards keeps index2 valid, because the replacement
            // only shifts text after that point.
            strPart1 = String.format(strPart1, percentStr, strRankChange, "----");
            int index2 = strPart1.indexOf("----");
            strPart1 = strPart1.replace("----", strRankChangeNum);
            SpannableStringBuilder spanString = new SpannableStringBuilder(strPart1 + strPart2);
            // Each highlighted part gets a colour span and a 60-pixel size span covering exactly
            // the inserted value's length.
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), index1, index1 + percentStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(60), index1, index1 + percentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), index2, index2 + strRankChangeNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(60), index2, index2 + strRankChangeNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            alertTv.setText(spanString);
        } else {
            // Same construction as the branch above, but with the rank_after strings.
            String strPart1 = getString(R.string.rank_after_lin1);
            String strPart2 = getString(R.string.rank_after_lin2);
            String strRankChange;
            String strRankChangeNum;
            if (data.getRank_change() == 0) {
                strRankChange = "";
            } else if (data.getRank_change() > 0) {
                strRankChange = getString(R.string.rank_change_up);
            } else {
                strRankChange = getString(R.string.rank_change_down);
            }


            if (data.getRank_change() == 0) {
                strRankChangeNum = getString(R.string.rank_change_keep);
            } else {
                strRankChangeNum = Math.abs(data.getRank_change()) + getString(R.string.rank_change_suffix);
            }


            int index1 = strPart1.indexOf("%1$s");
            strPart1 = String.format(strPart1, percentStr, strRankChange, "----");
            int index2 = strPart1.indexOf("----");
            strPart1 = strPart1.replace("----", strRankChangeNum);
            SpannableStringBuilder spanString = new SpannableStringBuilder(strPart1 + strPart2);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), index1, index1 + percentStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(60), index1, index1 + percentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), index2, index2 + strRankChangeNum.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spanString.setSpan(new AbsoluteSizeSpan(60), index2, index2 + strRankChangeNum.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            alertTv.setText(spanString);
        }
    }

    @Override
    public String getPeriodValue() {
        // Same instant as the date shown in timeTv, in compact yyyyMMdd form, and with the same
        // default of 0 when the extra is missing.
        SimpleDateFormat sim = new SimpleDateFormat("yyyyMMdd");
        return sim.format(new Date(getIntent().getLongExtra("time",0)));
    }

    private void updateNormalView(View temp, RankMyRep data) {
        ClubRankItemShare meLayout = (ClubRankItemShare) temp.findViewById(R.id.me_layout);
        meLayout.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg1);
        meLayout.setData(data);

        ClubRankItemShare preLayout = (ClubRankItemShare) temp.findViewById(R.id.pre_layout);
        preLayout.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg_pre);
        preLayout.setData(data.getBefore());


        ClubRankItemShare nextLayout = (ClubRankItemShare) temp.findViewById(R.id.next_layout);
        nextLayout.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg_next1);
        nextLayout.setData(data.getAfter());
        // The three-card template is given a fixed height of 294 + 64 dp, converted to pixels; the
        // other three templates use 156 + 64 dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CUtil.dip2px(this, 294 + 64));
        contentLy.addView(temp, params);
    }

    private void updatePreView(View temp, RankMyRep data) {
        ClubRankItemShare meLayout = (ClubRankItemShare) temp.findViewById(R.id.me_layout);
        meLayout.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg1);
        meLayout.setData(data);


        ClubRankItemShare preLayout = (ClubRankItemShare) temp.findViewById(R.id.pre_layout);
        preLayout.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg_next1);
        preLayout.setData(data.getBefore());
        // loseLy is shown only in this case, where only a before neighbour exists.
        loseLy.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CUtil.dip2px(this, 156 + 64));
        contentLy.addView(temp, params);
    }

    private void updateWinView(View temp, RankMyRep data) {
        ClubRankItemShare meLayout = (ClubRankItemShare) temp.findViewById(R.id.me_layout);
        meLayout.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg1);
        meLayout.setData(data);


        ClubRankItemShare nextLayout = (ClubRankItemShare) temp.findViewById(R.id.next_layout);
        nextLayout.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg_next1);
        nextLayout.setData(data.getAfter());
        winLy.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CUtil.dip2px(this, 156 + 64));
        contentLy.addView(temp, params);
    }

    private void updateWinOnlyOneView(View temp, RankMyRep data) {
        ClubRankItemShare meLayout = (ClubRankItemShare) temp.findViewById(R.id.me_layout);
        meLayout.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg1);
        meLayout.setData(data);


        // winLy is shown both when only an after neighbour exists and when neither does.
        winLy.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CUtil.dip2px(this, 156 + 64));
        contentLy.addView(temp, params);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.menu_share:
                FlurryAgent.logEvent("个人计步数据-今日组织排名-分享");
                // The snapshot is taken only on the first tap. Later taps reuse it even if
                // refreshUI has since changed the views, and a tap before the data arrives
                // captures the screen as it was.
                if(mShareDialog == null) {
                    mShareDialog = new ShareDialog(this,this);
                    // Captures the root layout as drawn at that moment, then passes it through
                    // ShareCanvasUtil to produce the bitmap handed to every share target.
                    shareBitmap = CUtil.convertViewToBitmap(findViewById(R.id.activity_new_rank_share));
                    shareBitmap = new ShareCanvasUtil().getShareBitmap(NewRankShareActivity.this,shareBitmap);
                }
                mShareDialog.show();
                break;
        }
        // Returns the superclass result for every item, including the share item.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onWXClicked() {
        // A new WXShare is built on each tap; only the latest is kept for detaching.
        wxShare = new WXShare.Builder(NewRankShareActivity.this)
                .setThum(shareBitmap)
                .build();
        // The only difference from onTimeLineClicked is this flag: false here, true there.
        wxShare.shareImage(false);
    }

    @Override
    public void onTimeLineClicked() {
        wxShare = new WXShare.Builder(NewRankShareActivity.this)
                .setThum(shareBitmap)
                .build();
        wxShare.shareImage(true);
    }

    @Override
    public void onQQClicked() {
        // Built and used inline; nothing is kept, so nothing is released in onDestroy.
        new QQShare.Builder(NewRankShareActivity.this)
                .setThumBitmap(shareBitmap)
                .build()
                .shareImage();

    }

    /**
     * The SMS option does nothing on this screen.
     */
    @Override
    public void onSMSClicked() {

    }

    @Override
    public void onWeiboClicked() {
        // Only the title and the bitmap are supplied; the other init arguments are empty strings.
        new WeiboShare.Builder(NewRankShareActivity.this)
                .init("", getString(R.string.club_rank_activity_title),"" ,shareBitmap,"")
                .build()
                .shareImage();
    }

    @Override
    protected void onDestroy() {
        // Ends the timed event begun in onCreate, and detaches the last WeChat share before the
        // superclass tears the activity down.
        FlurryAgent.endTimedEvent("个人计步数据-今日组织排名");
        if(wxShare != null) wxShare.detach();
        super.onDestroy();
    }
}
