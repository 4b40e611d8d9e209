/*
 * Shows one PK challenge between two users (per and ker) and lets the viewer vote, answer, cancel
 * or share it. The PKBean comes from the launching Intent or is fetched by IPKViewPresenter using
 * getPKId(). Every change to it ends in updateView(), which redraws totals and dates, then derives
 * the time-based state to set the countdown, VS icon and bottom buttons. The presenter reads the
 * user's choices back through getPraiseId() and isAccept(), so those fields must be set before
 * vote() or pkAck() is called. On finish the current bean goes back as the activity result and is
 * posted on EventBus.
 */
package com.elmetra.clubx.biz.pk;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.network.model.enums.PKState;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.presenter.IPKViewPresenter;
import com.elmetra.clubx.presenter.events.OnPKBeanChangedEvent;
import com.elmetra.clubx.presenter.iview.IPKView;
import com.elmetra.clubx.share.QQShare;
import com.elmetra.clubx.share.WXShare;
import com.elmetra.clubx.share.WeiboShare;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.ShareCanvasUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.PKView;
import com.elmetra.clubx.widget.ShareDialog;
import com.flurry.android.FlurryAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class PKViewActivity extends BaseActivity implements View.OnClickListener , IPKView, ShareDialog.OnShareItemClickListener {

    private AvatarView perAvatar, kerAvatar;
    private TextView perName, kerName, perPraise, kerPraise, timeTv, stakeTv, timeLeftTv, hotTv;
    /**
     * yyyyMMddSdf parses the bean's start and end date strings, and PKBean also uses it to work
     * out the state; toSdf only formats them for display.
     */
    private SimpleDateFormat yyyyMMddSdf, toSdf;
    private int pkId;
    private IPKViewPresenter presenter;
    private PKView pkView;
    private PKBean pkBean;
    private ImageView perPraiseIv, kerPraiseIv, perWinIv, kerWinIv, vsIv;
    private LinearLayout btnLy;
    /**
     * Answer chosen in onClick just before pkAck(); the presenter reads it through isAccept().
     */
    private boolean accept;
    /**
     * Id of the side being voted for, set just before vote(); the presenter reads it through
     * getPraiseId().
     */
    private String praiseUserId;
    private ShareDialog mShareDialog;
    /**
     * Share image made on the first share tap and reused by every share callback below.
     */
    private Bitmap shareBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkview);
        setToolbarTitle(getResources().getString(R.string.pk_detail));

        init();
    }

    /**
     * Views and the presenter must exist before updateView() runs, because the bean branch at the
     * end draws the screen at once.
     */
    private void init() {
        presenter = new IPKViewPresenter(this);
        yyyyMMddSdf = new SimpleDateFormat("yyyy-MM-dd");
        toSdf = new SimpleDateFormat("yyyy.MM.dd");
        pkView = findViewById(R.id.pk_view);
        hotTv = findViewById(R.id.hot_tv);
        perName = findViewById(R.id.per_name_tv);
        perPraise = findViewById(R.id.per_praise_tv);
        perAvatar = findViewById(R.id.per_avatar);
        perPraiseIv = findViewById(R.id.per_praise_iv);

        kerName = findViewById(R.id.ker_name_tv);
        kerPraise = findViewById(R.id.ker_praise_tv);
        kerAvatar = findViewById(R.id.ker_avatar);
        kerPraiseIv = findViewById(R.id.ker_praise_iv);
        stakeTv = findViewById(R.id.stake_desc);
        timeTv = findViewById(R.id.time_tv);
        timeLeftTv = findViewById(R.id.time_left_tv);

        perWinIv = findViewById(R.id.per_win_iv);
        kerWinIv = findViewById(R.id.ker_win_iv);
        vsIv = findViewById(R.id.ic_vs_im);

        btnLy = findViewById(R.id.btn_ly);
        findViewById(R.id.per_praise_ly).setOnClickListener(this);
        findViewById(R.id.ker_praise_ly).setOnClickListener(this);

        Intent intent = getIntent();
        // A passed-in bean is drawn right away, with no request. Otherwise only an id is known (0
        // if the extra is missing) and drawing waits for onLoadedPkBean.
        if (intent.hasExtra("bean")) {
            pkBean = getIntent().getParcelableExtra("bean");
            pkId = pkBean.getId();
            updateView();
            // The hot count is raised only when the raw state is not -1, both here and in
            // onLoadedPkBean.
            if (pkBean.getState() != -1)
                presenter.pkUpHot();
        } else {
            pkId = intent.getIntExtra("id", 0);
            presenter.getPkById();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            FlurryAgent.logEvent("\u6311\u6218\u8be6\u60c5-\u5206\u4eab");
            // Dialog and bitmap are made only once, so later taps share the screen as it looked at
            // the first tap.
            if(mShareDialog == null) {
                mShareDialog = new ShareDialog(PKViewActivity.this, this);
                // Snapshots the whole activity layout, then ShareCanvasUtil turns it into the
                // share image.
                shareBitmap = CUtil.convertViewToBitmap(findViewById(R.id.pkview_activity));
                shareBitmap = new ShareCanvasUtil().getShareBitmap(PKViewActivity.this, shareBitmap);
            }
            mShareDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void refreshBottomBtn(PKState state){
        btnLy.setVisibility(View.VISIBLE);
        String mUserId = UserAction.getInstance().getUserId();
        // Users who are neither side never get action buttons.
        if (!mUserId.equals(pkBean.getPer_user().getId()) && !mUserId.equals(pkBean.getKer_user().getId())){
            hideBottom();
        } else {
            switch (state){
                // A pending challenge is the only state with actions. The challenger's buttons are
                // replaced with a single Cancel text that asks for confirmation. The challenged
                // user keeps the layout's own agree and disagree views and only gets their
                // listeners.
                case NOACK:
                    if (pkBean.getPer_user().getId().equals(mUserId)){
                        btnLy.removeAllViews();
                        TextView textView = new TextView(this);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(R.string.pk_cancel);
                        textView.setTextColor(Color.WHITE);
                        textView.setTextSize(16);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil dialogUtil =new DialogUtil(PKViewActivity.this.mContext);
                                dialogUtil.createAlertDialog(getString(R.string.pk_cancel_title), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FlurryAgent.logEvent("PK-\u53d6\u6d88");
                                        presenter.cancelPk();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                            }
                        });
                        // Width 0 with weight 1 lets the one button fill the row.
                        btnLy.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                    } else if (pkBean.getKer_user().getId().equals(mUserId)){
                        findViewById(R.id.disagree_tv).setOnClickListener(this);
                        findViewById(R.id.agree_tv).setOnClickListener(this);
                    }
                    break;
                default:
                    hideBottom();
                    break;
            }
        }
    }

    private void hideBottom() {
        btnLy.setVisibility(View.GONE);
    }

    @Override
    public PKBean getPKBean() {
        return pkBean;
    }

    @Override
    public void updateView() {
        // Assumes pkBean and both users are set; it is called only after pkBean is assigned.
        perName.setText(pkBean.getPer_user().getName());
        perPraise.setText(pkBean.getPer_praise_num() + "");
        perAvatar.setUser(pkBean.getPer_user());
        kerName.setText(pkBean.getKer_user().getName());
        kerPraise.setText(pkBean.getKer_praise_num() + "");
        kerAvatar.setUser(pkBean.getKer_user());
        pkView.setNumbers(pkBean.getPer_data_total(), pkBean.getKer_data_total());
        hotTv.setText(pkBean.getHot_point() + "");
        stakeTv.setText(pkBean.getStake().getDescription());

        // Dates come as yyyy-MM-dd and are shown as yyyy.MM.dd with the full day range. A bad date
        // is only printed, and the old text stays.
        try {
            timeTv.setText(toSdf.format(yyyyMMddSdf.parse(pkBean.getStart_date())) + " 0:00 - "
                    + toSdf.format(yyyyMMddSdf.parse(pkBean.getEnd_date())) + " 23:59");
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Win icons are shown only for an ended PK with different totals. A tie shows neither.
        // Icons are never hidden again here.
        if (pkBean.getPKState() == PKState.END){
            if (pkBean.getPer_data_total() > pkBean.getKer_data_total())
                perWinIv.setVisibility(View.VISIBLE);
            else if (pkBean.getPer_data_total() < pkBean.getKer_data_total())
                kerWinIv.setVisibility(View.VISIBLE);
        }

        // This passes the bean's own voted id, so refreshVoteState skips its counting branch and
        // does not call updateView again.
        refreshVoteState(pkBean.getVoted());
        // getState() also sets the countdown text and VS image before the bottom row is built.
        refreshBottomBtn(getState());
    }

    @Override
    public void onLoadedPkBean(PKBean pkBean) {
        this.pkBean = pkBean;
        updateView();
        if (pkBean.getState() != -1)
            presenter.pkUpHot();
    }

    /**
     * The state is worked out from the dates each time, not read from the bean. As a side effect
     * it sets the countdown text and the VS icon.
     */
    private PKState getState(){
        PKState state = PKBean.getPKStateByTime(yyyyMMddSdf, pkBean);
        switch (state){
            case UNDERWAY:
                // Counts down to the last minute of the end date while running, and to midnight of
                // the start date before it begins.
                getTimeLeft(pkBean.getEnd_date() + " 23:59", 0);
                vsIv.setImageResource(R.mipmap.ic_vs3);
                break;
            case READYSTART:
                getTimeLeft(pkBean.getStart_date() + " 00:00", 1);
                vsIv.setImageResource(R.mipmap.ic_vs);
                break;
            case END:
                timeLeftTv.setText(getString(R.string.pk_time_over));
                vsIv.setImageResource(R.mipmap.ic_vs2);
                break;
            case CANCEL:
                timeLeftTv.setText(getString(R.string.pk_state_cancel));
                vsIv.setImageResource(R.mipmap.ic_vs2);
                break;
            case REJECT:
                timeLeftTv.setText(getString(R.string.pk_state_reject));
                vsIv.setImageResource(R.mipmap.ic_vs2);
                break;
            case NOACK:
                timeLeftTv.setText(getString(R.string.pk_state_noack));
                vsIv.setImageResource(R.mipmap.ic_vs2);
                break;
        }
        return state;
    }

    // type 0: time left until the end, type 1: time left until the start
    private void getTimeLeft(String time, int type) {
        // Splits the remaining milliseconds into days, hours, minutes and seconds. Days are then
        // folded into hours, so only hours and minutes are shown. Example: 1 day 3 h 25 min 10 s
        // left gives day=1, hour=3, min=25, s=10, then hour=27, shown as 27 hours 25 minutes.
        SimpleDateFormat format;
        try {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date endDate = format.parse(time);
            Date date = new Date();
            // Uses the device clock, so the text is only as fresh as the last updateView().
            long l = endDate.getTime() - date.getTime();
            long day = l / (24 * 60 * 60 * 1000);
            long hour = (l / (60 * 60 * 1000) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

            hour = hour + day * 24;

            if (type == 0)
                timeLeftTv.setText(String.format(getString(R.string.pk_time_left), hour + "", min + ""));
            else if (type == 1)
                timeLeftTv.setText(String.format(getString(R.string.pk_time_start), hour, min + ""));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.per_praise_ly:
                // Taps before the bean has loaded are ignored.
                if (pkBean == null)
                    break;
                // The vote target must be stored before vote(), because the presenter pulls it
                // through getPraiseId().
                praiseUserId = pkBean.getPer_user().getId();
                presenter.vote();
                break;
            case R.id.ker_praise_ly:
                if (pkBean == null)
                    break;
                praiseUserId = pkBean.getKer_user().getId();
                presenter.vote();
                break;
            case R.id.disagree_tv:
                FlurryAgent.logEvent("PK-\u62d2\u7edd");
                accept = false;
                presenter.pkAck();
                break;
            case R.id.agree_tv:
                FlurryAgent.logEvent("PK-\u5e94\u7b54");
                accept = true;
                presenter.pkAck();
                break;
        }
    }

    /**
     * An empty id means no vote yet, so both sides stay tappable. Otherwise both are locked and
     * the chosen side gets the liked icon; any id other than the per user's counts as the ker
     * side.
     */
    @Override
    public void refreshVoteState(String userid) {
        if (StringUtil.isEmpty(userid)){
            findViewById(R.id.per_praise_ly).setOnClickListener(this);
            findViewById(R.id.ker_praise_ly).setOnClickListener(this);
        } else {
            findViewById(R.id.per_praise_ly).setOnClickListener(null);
            findViewById(R.id.ker_praise_ly).setOnClickListener(null);
            if (userid.equals(pkBean.getPer_user().getId()))
                perPraiseIv.setImageResource(R.mipmap.ic_like2);
            else
                kerPraiseIv.setImageResource(R.mipmap.ic_like2);

            // Counts the vote locally only when the id is new, such as after a vote succeeds. It
            // then saves it as voted before redrawing, so the nested updateView call takes the
            // no-change path and does not loop.
            if (!userid.equals(pkBean.getVoted())){
                if (userid.equals(pkBean.getPer_user().getId()))
                    pkBean.setPer_praise_num(pkBean.getPer_praise_num()+1);
                else
                    pkBean.setKer_praise_num(pkBean.getKer_praise_num()+1);
                pkBean.setVoted(userid);
                updateView();
            }

        }
    }

    @Override
    public void pkUpHot() {
        pkBean.setHot_point(pkBean.getHot_point()+1);
    }

    @Override
    public boolean isAccept() {
        return accept;
    }

    @Override
    public int getPKId() {
        return pkId;
    }

    @Override
    public void updateState(int state) {
        pkBean.setState(state);
        pkBean.setPKState(PKBean.getPKStateByTime(yyyyMMddSdf, pkBean));
        updateView();
    }

    @Override
    public String getPraiseId() {
        return praiseUserId;
    }

    @Override
    public void finish() {
        // Hands the possibly changed bean back to the caller and to EventBus listeners before the
        // activity closes.
        Intent intent = new Intent();
        intent.putExtra("pk", pkBean);
        setResult(RESULT_OK, intent);
        EventBus.getDefault().post(new OnPKBeanChangedEvent(0, pkBean));
        super.finish();
    }

    @Override
    public void onWXClicked() {
        // The boolean picks the target: false here, true in onTimeLineClicked.
        new WXShare.Builder(this).setThum(shareBitmap).build().shareImage(false);
    }

    @Override
    public void onTimeLineClicked() {
        new WXShare.Builder(this).setThum(shareBitmap).build().shareImage(true);
    }

    @Override
    public void onQQClicked() {
        new QQShare.Builder(this).setThumBitmap(shareBitmap).build().shareImage();
    }

    @Override
    public void onSMSClicked() {

    }

    @Override
    public void onWeiboClicked() {
        // Weibo gets the page title and the snapshot bitmap; the other text fields are empty.
        new WeiboShare.Builder(this).init("", getString(R.string.pk_detail), "", shareBitmap, "").build().shareImage();
    }
}
