/*
 * Screen for creating a PK: the user picks an opponent, a stake, and start and end dates, and the
 * create button calls CreatePKPresenter.createPK. The activity implements ICreatePKView, whose
 * getters expose those choices; the dates are kept as millis in the tags of the date text views.
 * The opponent and stake come back from other activities under request codes 1024 and 1025 and
 * arrive in onActivityResult. On success, createSuccess sets the PK's state, posts a change event
 * on EventBus, returns the PK to the caller and closes.
 */
package com.elmetra.clubx.biz.pk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.entity.StakeBean;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.base.PKStakeSelectorActivity;
import com.elmetra.clubx.biz.club.DeptAndMembersSelectorActivity;
import com.elmetra.clubx.presenter.CreatePKPresenter;
import com.elmetra.clubx.presenter.events.OnPKBeanChangedEvent;
import com.elmetra.clubx.presenter.iview.ICreatePKView;
import com.flurry.android.FlurryAgent;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreatePKActivity extends BaseActivity implements View.OnClickListener, ICreatePKView {
    private CreatePKPresenter presenter;
    private TimePickerDialog mStartTimePickerDialog;
    private TimePickerDialog mEndTimePickerDialog;
    private SimpleDateFormat mSimpleDateFormat;
    private MemberBean memberBean;
    private StakeBean stakeBean;
    /**
     * Optional analytics label from the launching intent. When present, init logs a Flurry event
     * named after it once.
     */
    private String source;
    private TextView pkMemberTv,stakeTv,startTv,endTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_pk);
        setToolbarTitle(R.string.create_pk);
        init();
        checkNetError();
    }

    private void init() {
        source = getIntent().getStringExtra("source");
        if (!TextUtils.isEmpty(source)) {
            FlurryAgent.logEvent(source + "发起");
        }
        presenter = new CreatePKPresenter(this);
        // Month-day pattern built from localized suffix strings; setTime uses it for both date
        // labels.
        String sFormat="MM"+getString(R.string.picker_month)+"dd"+getString(R.string.picker_day);
        mSimpleDateFormat = new SimpleDateFormat(sFormat);

        pkMemberTv = (TextView) findViewById(R.id.pk_member_tv);
        stakeTv = (TextView) findViewById(R.id.stake_tv);
        startTv = (TextView) findViewById(R.id.start_tv);
        endTv = (TextView) findViewById(R.id.end_tv);

        // Gives both dates a value before any picker is touched, so the time getters return a real
        // instant rather than their 0 fallback.
        setDefaultTime();

        findViewById(R.id.pk_member_ly).setOnClickListener(this);
        findViewById(R.id.stake_ly).setOnClickListener(this);
        findViewById(R.id.starttime_ly).setOnClickListener(this);
        findViewById(R.id.endtime_ly).setOnClickListener(this);
        findViewById(R.id.create_btn).setOnClickListener(this);

        // Runs after the views are looked up, because memberSelected writes into pkMemberTv.
        autoSelect();
    }

    private void setDefaultTime() {
        Calendar calendar = Calendar.getInstance();
        // Start and end both default to this moment tomorrow, which matches the earliest date the
        // pickers allow.
        calendar.add(Calendar.DATE, 1);
        setTime(startTv, calendar.getTimeInMillis(), true);
        setTime(endTv, calendar.getTimeInMillis(), false);
    }

    private void autoSelect(){
        // Preselection happens only with a "member" extra; if that extra yields null,
        // memberSelected closes the screen.
        if(getIntent().hasExtra("member")){
            memberBean = getIntent().getParcelableExtra("member");
            memberSelected(memberBean);
        }
    }

    private TimePickerDialog.Builder getBuilder(OnDateSetListener call, int titleId) {
        // ONE_DAY, 86,400,000, fits in an int, but ONE_YEAR, 31,536,000,000, does not. The L
        // suffix makes that multiplication long; in int arithmetic it would overflow.
        long ONE_DAY = 24 * 60 * 60 * 1000;
        long ONE_YEAR = 365 * 24 * 60 * 60 * 1000L;
        // The wheels allow dates from now plus one day up to now plus 365 days and open on
        // tomorrow. The start and end pickers share these limits.
        TimePickerDialog.Builder builder = new TimePickerDialog.Builder()
                .setCallBack(call)
                .setCancelStringId(getString(R.string.club_base_cancel))
                .setSureStringId(getString(R.string.club_base_confirm))
                .setTitleStringId(getString(titleId))
                .setYearText(getString(R.string.picker_year))
                .setMonthText(getString(R.string.picker_month))
                .setDayText(getString(R.string.picker_day))
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis()+ONE_DAY)
                .setMaxMillseconds(System.currentTimeMillis() + ONE_YEAR)
                .setCurrentMillseconds(System.currentTimeMillis()+ONE_DAY)
                .setThemeColor(getResources().getColor(R.color.club_base_app_blue_color))
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.club_base_app_blue_color))
                .setWheelItemTextSize(12);
        return builder;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pk_member_ly:
                // The current user is put on the block list, so the user cannot pick themself. The
                // selection is single and members only, and it comes back under request code 1024.
                ArrayList<MemberBean> blockMembers=new ArrayList<MemberBean>();
                blockMembers.add(UserAction.getInstance().getClubMemberInfo());
                new DeptAndMembersSelectorActivity.Builder(this,1024)
                        .setSelectMode(DeptAndMembersSelectorActivity.SELECTMODE.SINGLE)
                        .setSelectLimit(DeptAndMembersSelectorActivity.SELECTLIMIT.ONLYMEMBER)
                        .setShowMode(DeptAndMembersSelectorActivity.SHOWMODE.BOTH)
                        .setBlockMember(blockMembers).isFromCreatePK(true)
                        .start();
                break;
            case R.id.stake_ly:
                Intent intent=new Intent(this, PKStakeSelectorActivity.class);
                // Passes the current stake so the selector can preselect it. The description is
                // sent as well only when the stake's state is 0.
                if(null!=stakeBean) {
                    intent.putExtra("auto_selectid", stakeBean.getId());
                    if(0==stakeBean.getState())
                        intent.putExtra("auto_text", stakeBean.getDescription());
                }
                startActivityForResult(intent, 1025);
                break;
            case R.id.starttime_ly:
                // Each picker is built on first use and then reused, keeping the listener that
                // writes to its own text view.
                if (mStartTimePickerDialog == null) {
                    mStartTimePickerDialog = getBuilder(new StartTimeListener(), R.string.pk_starttime).build();
                }
                mStartTimePickerDialog.show(getSupportFragmentManager(), "starttime");
                break;
            case R.id.endtime_ly:
                if (mEndTimePickerDialog == null) {
                    mEndTimePickerDialog = getBuilder(new EndTimeListener(), R.string.pk_endtime).build();
                }
                mEndTimePickerDialog.show(getSupportFragmentManager(), "endtime");
                break;
            case R.id.create_btn:
                presenter.createPK();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers leave the current choices unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1024:
                // Only the first selected member is used; an empty list keeps the previous choice.
                List<MemberBean> list=data.getParcelableArrayListExtra("member");
                if(list.size()>0) {
                    memberBean=list.get(0);
                    memberSelected(memberBean);
                }
                break;
            case 1025:
                stakeBean = data.getParcelableExtra("stake");
                stakeTv.setText(stakeBean.getTitle());
                break;
        }
    }

    @Override
    public void showMessage(int resId) {
        showToast(resId);
    }

    @Override
    public int getClubId() {
        return UserAction.getInstance().getCurrentClubId();
    }

    @Override
    public long getStartTime() {
        // The tag holds the millis stored by setTime; without a tag this reports 0.
        return null != startTv.getTag()?(long)startTv.getTag():0;
    }

    @Override
    public long getEndTime() {
        return null != endTv.getTag()?(long)endTv.getTag():0;
    }

    @Override
    public MemberBean getKerUser() {
        return memberBean;
    }

    @Override
    public StakeBean getStake() {
        return stakeBean;
    }

    /**
     * A null bean closes the activity. Otherwise the bean becomes the opponent and its name is
     * shown.
     */
    private void memberSelected(MemberBean bean){
        if(null==bean)
            finish();
        else {
            memberBean = bean;
            pkMemberTv.setText(bean.getName());
        }
    }

    private class StartTimeListener implements OnDateSetListener {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
            setTime(startTv, millSeconds, true);
        }
    }

    private class EndTimeListener implements OnDateSetListener {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millSeconds) {
            setTime(endTv, millSeconds, false);
        }
    }

    /**
     * The tag keeps the picked millis as given, while the label adds a fixed 00:00 for the start
     * or 23:59 for the end. So getStartTime and getEndTime return the raw instant, not the day
     * boundary the label shows.
     */
    private void setTime(TextView view, long millSeconds, boolean isStart) {
        String time = mSimpleDateFormat.format(new Date(millSeconds));
        view.setTag(millSeconds);
        view.setText(time + " " + (isStart?"00:00":"23:59"));
    }

    @Override
    public void createSuccess(PKBean pkBean) {
        FlurryAgent.logEvent("PK创建成功");
        ToastUtil.showToast(R.string.pk_create_success);
        // The state is worked out from the PK's dates using a day-level format before the event is
        // posted, so listeners get the PK with its state already set.
        pkBean.setPKState(PKBean.getPKStateByTime(new SimpleDateFormat("yyyy-MM-dd"),pkBean));
        EventBus.getDefault().post(new OnPKBeanChangedEvent(1,pkBean));
        Intent intent = new Intent();
        intent.putExtra("pk", pkBean);
        // The created PK goes back to the caller under "pk" before the screen closes.
        setResult(RESULT_OK, intent);
        finish();
    }
}
