/*
 * Renders the current user's rank in their club as a shareable card and sends a snapshot of it to
 * chat and social share targets. init wires the views, starts the presenter's rank request and
 * shows the date from the "time" extra. refreshUI then adds one of four rank panels to
 * contentLayout, fills the header, writes a highlighted summary sentence and hides the mask. The
 * first tap on the share item snapshots contentLayout into shareBitmap, and every share target,
 * each built lazily, uses that one bitmap.
 */
package com.elmetra.clubx.biz.rank;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.rep.RankMyRep;
import com.elmetra.clubx.biz.BaseActivity;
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
import com.elmetra.clubx.widget.ClubRankItemShare;
import com.elmetra.clubx.widget.ShareDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClubRankShareActivity extends BaseActivity implements IClubRankShareView, ShareDialog.OnShareItemClickListener {

    private ClubRankSharePresenter presenter;
    private ClubCache mClubCache;
    private RelativeLayout contentLayout;
    private TextView timetv;
    /**
     * layout1 to layout3 are the activity's own containers. The update methods declare locals with
     * the same names, so they must use this. to reach these fields.
     */
    private LinearLayout layout1;
    private FrameLayout layout2;
    private FrameLayout layout3;
    private AvatarView userAvatarImg;
    private CTextView userNameTv;
    private CTextView clubNameTv;
    private CTextView clubRankAlertTv;

    private ShareDialog mShareDialog;
    /**
     * Set once on the first share tap and never rebuilt, so it keeps the card as it looked at that
     * moment.
     */
    private Bitmap shareBitmap;
    /**
     * One WXShare serves both the chat share and the timeline share, so whichever is tapped first
     * fixes its thumbnail.
     */
    private WXShare wxShare;
    private QQShare mQQShare;
    private WeiboShare mWeiboShare;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_rank_share);
        setToolbarTitle(R.string.club_rank_activity_title);

        init();
    }

    private void init() {
        mClubCache = ClubCache.init();
        contentLayout = (RelativeLayout) findViewById(R.id.club_content_layout);
        timetv = (TextView) findViewById(R.id.time_tv);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        userAvatarImg = (AvatarView) findViewById(R.id.user_avatar_img);
        userNameTv = (CTextView) findViewById(R.id.user_name_tv);
        clubNameTv = (CTextView) findViewById(R.id.club_name_tv);
        layout2 = (FrameLayout) findViewById(R.id.layout2);
        layout3 = (FrameLayout) findViewById(R.id.layout3);
        clubRankAlertTv = (CTextView) findViewById(R.id.club_rank_alert_tv);

        presenter = new ClubRankSharePresenter(this);
        // Starts the rank request. refreshUI is the view callback that renders a RankMyRep.
        presenter.getMyRank();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // A missing extra gives 0, the epoch instant, formatted in the device's default time zone.
        String time = sdf.format(new Date(getIntent().getLongExtra("time", 0)));

        timetv.setText(time);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item has a fixed label, and SHOW_AS_ACTION_ALWAYS keeps it in the action bar
        // instead of the overflow menu.
        menu.add(0, R.id.menu_share, 0, "分享")
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            // The dialog and bitmap are built only on the first tap. Later taps just show the same
            // dialog again.
            if(mShareDialog == null){
                mShareDialog = new ShareDialog(this,this);
                shareBitmap = CUtil.convertViewToBitmap(contentLayout);
                // Replaces the raw view snapshot with the version ShareCanvasUtil produces, so
                // only the processed bitmap is kept.
                shareBitmap = new ShareCanvasUtil().getShareBitmap(this,shareBitmap);
            }
            mShareDialog.show();
        }


        // The base handler still runs for the share item, and its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used when both neighbours exist. It fills the me, before and after rows, then adds the
     * three-row panel to contentLayout.
     */
    private void updateNormalView(View view, RankMyRep rankMyRep) {
        ClubRankItemShare layout1 = (ClubRankItemShare) view.findViewById(R.id.me_layout);
        layout1.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg1);
        layout1.setData(rankMyRep);

        ClubRankItemShare layout2 = (ClubRankItemShare) view.findViewById(R.id.pre_layout);
        layout2.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg_pre);
        layout2.setData(rankMyRep.getBefore());

        ClubRankItemShare layout3 = (ClubRankItemShare) view.findViewById(R.id.next_layout);
        layout3.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg_next1);
        layout3.setData(rankMyRep.getAfter());

        // The three-entry panel is 358dp tall and starts 102dp from the top; the two-entry
        // variants use 220dp at 210dp.
        int panelHeight = CUtil.dip2px(this,358);
        int margin = CUtil.dip2px(this,102);

        // The panel fills the width, has a fixed height and only a top margin. Because it is added
        // inside contentLayout, it becomes part of the shared snapshot.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                panelHeight);
        lp.setMargins(0,margin,0,0);
        contentLayout.addView(view, lp);
    }

    /**
     * Used when only the entry ranked above exists. It fills the me and before rows, shows the
     * outer layout2 and hides layout3.
     */
    private void updatePreView(View view, RankMyRep rankMyRep) {
        ClubRankItemShare layout1 = (ClubRankItemShare) view.findViewById(R.id.me_layout);
        layout1.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg1);
        layout1.setData(rankMyRep);

        ClubRankItemShare layout2 = (ClubRankItemShare) view.findViewById(R.id.pre_layout);
        layout2.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg_next1);
        layout2.setData(rankMyRep.getBefore());

        // No local layout3 exists in this method, so this is the activity's field. The local
        // layout2 shadows the field, hence this.layout2 on the next line.
        layout3.setVisibility(View.GONE);
        this.layout2.setVisibility(View.VISIBLE);

        int panelHeight = CUtil.dip2px(this,220);
        int margin = CUtil.dip2px(this,210);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                panelHeight);
        lp.setMargins(0,margin,0,0);
        contentLayout.addView(view, lp);
    }

    /**
     * Used when only the entry ranked below exists. It fills the me and after rows, shows layout3
     * and hides layout2.
     */
    private void updateWinView(View view, RankMyRep rankMyRep) {
        ClubRankItemShare layout1 = (ClubRankItemShare) view.findViewById(R.id.me_layout);
        layout1.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg1);
        layout1.setData(rankMyRep);

        ClubRankItemShare layout3 = (ClubRankItemShare) view.findViewById(R.id.next_layout);
        layout3.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg_next1);
        layout3.setData(rankMyRep.getAfter());

        int panelHeight = CUtil.dip2px(this,220);
        int margin = CUtil.dip2px(this,210);
        // The local layout3 shadows the field here, so this.layout3 is needed. The plain layout2
        // on the next line is the field, since no local layout2 exists.
        this.layout3.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                panelHeight);
        lp.setMargins(0,margin,0,0);
        contentLayout.addView(view, lp);
    }


    @Override
    public int getClubId() {
        // The club id comes from the current user session, not from the intent.
        return UserAction.getInstance().getCurrentClubId();
    }

    @Override
    public void refreshUI(RankMyRep rankMyRep) {
        // Attaching the current user makes the me row and the avatar below show that user's info.
        rankMyRep.setUser(UserAction.getInstance().getCurrentUserInfo());
        if (rankMyRep.getBefore() != null && rankMyRep.getAfter() != null) {
            View view = getLayoutInflater().inflate(R.layout.club_rank_temp_normal, null);
            updateNormalView(view, rankMyRep);
        } else if (rankMyRep.getBefore() != null) {
            View view = getLayoutInflater().inflate(R.layout.club_rank_temp_fail, null);
            updatePreView(view, rankMyRep);
        } else if (rankMyRep.getAfter() != null) {
            View view = getLayoutInflater().inflate(R.layout.club_rank_temp_win, null);
            updateWinView(view, rankMyRep);
        } else if (rankMyRep.getAfter() == null && rankMyRep.getBefore() == null && rankMyRep.getRank() == 1) {
            View view = getLayoutInflater().inflate(R.layout.club_rank_temp_win_onlyone, null);
            updateWinOnlyOneView(view, rankMyRep);
        } else {
            // With no panel added, the alert text is hidden. isShown below is then false, so no
            // summary sentence is built.
            layout2.setVisibility(View.VISIBLE);
            clubRankAlertTv.setVisibility(View.GONE);
        }

        userAvatarImg.setUser(rankMyRep.getUser());
        userNameTv.setText(UserAction.getInstance().getClubMemberInfo().getName());
        if (mClubCache.getCurrentClub() != null) {
            clubNameTv.setText(mClubCache.getCurrentClub().getName());
        } else {
            clubNameTv.setText(R.string.no_club);
        }

        // isShown is true only if the view and all of its ancestors are visible, so the summary is
        // skipped whenever the alert or any parent is hidden.
        if (clubRankAlertTv.isShown()) {
            // Because one branch of the divisor is 1.0F, the division is floating-point. For
            // example, with 10 people and rank 3, (10 - 3) / 10 = 0.7. Rank 1 always gives 1, and
            // a count of 0 or less divides by 1.
            double rate = rankMyRep.getRank() == 1 ? 1 : (rankMyRep.getPerson_count() - rankMyRep.getRank()) / (rankMyRep.getPerson_count() <= 0 ? 1.0F : rankMyRep.getPerson_count());
            // The cast truncates, so 0.666 becomes "66%" and 1 becomes "100%".
            String rateStr = (int)(rate * 100)  +"%";
            SpannableStringBuilder stb;
            // This is checked before the last-place test, because a single member has rank 1 of 1
            // and would match both.
            if (rankMyRep.getPerson_count() == 1) {
                String no1Str = getString(R.string.rank_no1_str);

                String no1Lin1 = getString(R.string.rank_no1_lin1);
                String no1Lin2 = getString(R.string.rank_no1_lin2);
                // The placeholder's index is taken before formatting. The inserted text starts at
                // that same index as long as nothing earlier in the string changes length.
                int start1 = no1Lin1.indexOf("%1$s");
                no1Lin1 = String.format(no1Lin1, no1Str);

                stb = new SpannableStringBuilder(no1Lin1 + no1Lin2);
                // The colour span and a 60 px AbsoluteSizeSpan both cover exactly the substituted
                // text.
                stb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), start1, start1 + no1Str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                stb.setSpan(new AbsoluteSizeSpan(60),start1, start1 + no1Str.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                clubRankAlertTv.setText(stb);
            } else if (rankMyRep.getRank() == rankMyRep.getPerson_count()) {
                String lastStr = getString(R.string.rank_last_str);

                String lastLin1 = getString(R.string.rank_last_lin1);
                String lastLin2 = getString(R.string.rank_last_lin2);
                int start1 = lastLin1.indexOf("%1$s");
                lastLin1 = String.format(lastLin1, lastStr);

                stb = new SpannableStringBuilder(lastLin1 + lastLin2);
                stb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), start1, start1 + lastStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                stb.setSpan(new AbsoluteSizeSpan(60),start1, start1 + lastStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                clubRankAlertTv.setText(stb);
            } else if (rankMyRep.getRank() <= rankMyRep.getPerson_count() / 2) {
                String beforeLin1 = getString(R.string.rank_before_lin1);
                String beforeLin2 = getString(R.string.rank_before_lin2);
                // A positive rank change picks the up word and a negative one picks the down word.
                // Zero gives an empty word, and the next line then uses the keep text instead of a
                // count.
                String upDownLevelStr = rankMyRep.getRank_change() == 0 ? "" : (rankMyRep.getRank_change() > 0 ? getString(R.string.rank_change_up) : getString(R.string.rank_change_down));
                String levelStr = rankMyRep.getRank_change() == 0 ? getString(R.string.rank_change_keep) : Math.abs(rankMyRep.getRank_change()) + getString(R.string.rank_change_suffix);

                int start1 = beforeLin1.indexOf("%1$s");
                // "----" is passed as the third argument so its position after formatting can be
                // found. start2 therefore already allows for the lengths of rateStr and
                // upDownLevelStr.
                beforeLin1 = String.format(beforeLin1, rateStr, upDownLevelStr, "----");

                int start2 = beforeLin1.indexOf("----");
                // levelStr replaces the marker at the same index, so start2 now points at
                // levelStr.
                beforeLin1 = beforeLin1.replace("----", levelStr);
                stb = new SpannableStringBuilder(beforeLin1 + beforeLin2);
                stb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), start1, start1 + rateStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                stb.setSpan(new AbsoluteSizeSpan(60),start1, start1 + rateStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), start2, start2 + levelStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                stb.setSpan(new AbsoluteSizeSpan(60),start2, start2 + levelStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                clubRankAlertTv.setText(stb);
            } else {
                // Bottom-half wording. It uses the same marker-and-span steps as the top half,
                // with the after strings.
                String afterLin1 = getString(R.string.rank_after_lin1);
                String afterLin2 = getString(R.string.rank_after_lin2);
                String upDownLevelStr = rankMyRep.getRank_change() == 0 ? "" : (rankMyRep.getRank_change() > 0 ? getString(R.string.rank_change_up) : getString(R.string.rank_change_down));
                String levelStr = rankMyRep.getRank_change() == 0 ? getString(R.string.rank_change_keep) : Math.abs(rankMyRep.getRank_change()) + getString(R.string.rank_change_suffix);

                int start1 = afterLin1.indexOf("%1$s");
                afterLin1 = String.format(afterLin1, rateStr, upDownLevelStr, "----");
                int start2 = afterLin1.indexOf("----");
                afterLin1 = afterLin1.replace("----", levelStr);
                
                stb = new SpannableStringBuilder(afterLin1 + afterLin2);
                stb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), start1, start1 + rateStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                stb.setSpan(new AbsoluteSizeSpan(60),start1, start1 + rateStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5f3d")), start2, start2 + levelStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                stb.setSpan(new AbsoluteSizeSpan(60),start2, start2 + levelStr.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                clubRankAlertTv.setText(stb);
            }
        }

        // The mask is hidden only after the content is filled, so the card is not seen half built.
        findViewById(R.id.mask).setVisibility(View.GONE);
    }

    /**
     * Used for a lone rank-1 entry with no neighbours. Only the me row is filled, and like the win
     * case it shows layout3 and hides layout2.
     */
    private void updateWinOnlyOneView(View view, RankMyRep rankMyRep) {
        ClubRankItemShare layout1 = (ClubRankItemShare) view.findViewById(R.id.me_layout);
        layout1.setBg(R.mipmap.rank_avatar_bg1, R.mipmap.rank_club_bg1);
        layout1.setData(rankMyRep);

        int panelHeight = CUtil.dip2px(this,220);
        int margin = CUtil.dip2px(this,210);
        layout3.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.GONE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                panelHeight);
        lp.setMargins(0,margin,0,0);
        contentLayout.addView(view, lp);
    }


    @Override
    public String getPeriodValue() {
        // This reads the same "time" extra as the on-screen date, in a compact form without
        // separators.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(getIntent().getLongExtra("time", 0)));
    }

    @Override
    protected void onDestroy() {
        if(wxShare!=null){
            // Of the share objects, only wxShare is recycled here.
            wxShare.recycle();
        }
        super.onDestroy();
    }

    @Override
    public void onWXClicked() {
        if(wxShare == null){
            wxShare = new WXShare.Builder(this)
                    .setThum(shareBitmap)
                    .build();
        }
        // onWXClicked passes false and onTimeLineClicked passes true. That flag is the only
        // difference between the two.
        wxShare.shareImage(false);
    }

    @Override
    public void onTimeLineClicked() {
        if(wxShare == null){
            wxShare = new WXShare.Builder(this)
                    .setThum(shareBitmap)
                    .build();
        }
        wxShare.shareImage(true);
    }

    @Override
    public void onQQClicked() {
        if(mQQShare == null){
            // Built on first use with the snapshot as its thumbnail, then reused.
            mQQShare = new QQShare.Builder(this)
                    .setThumBitmap(shareBitmap)
                    .build();
        }
        mQQShare.share();
    }

    @Override
    public void onSMSClicked() {

    }

    @Override
    public void onWeiboClicked() {
        ClubBean clubBean = ClubCache.init().getCurrentClub();
        // The Weibo share links to the club's short URL, so with no current club this tap does
        // nothing. Because the object is built once, the link and thumbnail stay fixed after first
        // use.
        if(clubBean != null){
            if(mWeiboShare == null){
                mWeiboShare = new WeiboShare.Builder(this)
                        .setTitle("今日团队排名")
                        .setDescription("今日团队排行榜")
                        .setWebPageUrl(clubBean.getShort_url())
                        .setThum(shareBitmap)
                        .build();

            }
            mWeiboShare.shareImage();
        }
    }
}
