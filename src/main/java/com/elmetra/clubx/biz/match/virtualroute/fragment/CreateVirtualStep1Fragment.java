/*
 * Runs the first step of setting up a virtual-route event inside the host
 * CreateVirtualPathActivity. It collects start and end days, individual or team play (with one of
 * four team-forming types), departments, teams, a daily personal limit and whether new members may
 * join. onCreateView wires the views in init, then initUI fills in defaults or, in edit mode, the
 * host's existing game. ClubDeptSelectorActivity (request 100) and SquadActivity (request 101)
 * return their picks through onActivityResult into multiDepts and teamReqList. next validates this
 * shared state and writes it into the host before asking it to advance. onAttach must run first
 * because isEdit is read from the host there.
 */
package com.elmetra.clubx.biz.match.virtualroute.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.Departments;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.req.CreateMatchTeamReq;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.base.ClubDeptSelectorActivity;
import com.elmetra.clubx.biz.match.SquadActivity;
import com.elmetra.clubx.biz.match.TEAM_TYPE;
import com.elmetra.clubx.biz.match.virtualroute.CreateVirtualPathActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.util.TimeUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CreateVirtualStep1Fragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private EditText goalEt;
    /**
     * Host activity, cast in onAttach; it supplies edit-mode data and receives every value written
     * by next.
     */
    private CreateVirtualPathActivity createVirtualPathActivity;
    private TextView startTv;
    private TextView endTv;
    private View deptSelectLy;
    private View teamSelectLy;
    private TextView deptSelectTv;
    private TextView teamSelectTv;
    private Switch teamChatSwitch;
    private View enableMemberJoin;
    private TextView teamTips;
    /**
     * Built in init from the localized month and day unit strings; setTime uses it for the date
     * labels.
     */
    private SimpleDateFormat mSimpleDateFormat;
    private ClubBean clubBean;
    /**
     * Copied from the host in onAttach. When true, the type boxes get no listener and onClick
     * ignores the group-type, department and team clicks, so an existing game's structure cannot
     * be changed here.
     */
    private boolean isEdit;
    /**
     * Departments returned by the selector, replaced whole on each result. An empty list, or a
     * first entry with id 0, is treated as the whole club by getMaxCount and multiDeptsUpdated.
     */
    private ArrayList<DepartmentBean> multiDepts = new ArrayList<>();
    private LinearLayout typeLy;
    private TextView personGroupTv;
    private TextView teamGroupTv;
    /**
     * The four team-type boxes in layout order. Each tag holds the numeric type for
     * TEAM_TYPE.getTEAM_TYPE, and initUI relies on this order: index 0 random, 1 department, 2
     * first, 3 last.
     */
    private List<View> types = new ArrayList<>();
    /**
     * Stays NONE until a group type is chosen; next refuses to continue while it is NONE.
     */
    private TEAM_TYPE team_type = TEAM_TYPE.NONE;
    private int daily_limit;
    /**
     * Millisecond timestamps of the chosen days, written only through setTime; next compares them
     * and widens them to whole days.
     */
    private long startTimestamp;
    private long endTimestamp;
    private TimePickerDialog mStartTimePickerDialog;
    private TimePickerDialog mEndTimePickerDialog;
    /**
     * Teams sent to and returned from SquadActivity; resetTeamReqList seeds it with two named
     * teams.
     */
    private ArrayList<CreateMatchTeamReq> teamReqList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must come before initUI, because initUI uses the views and the date format that
        // init creates.
        rootView = inflater.inflate(R.layout.fragment_create_virtual_step1, container, false);
        init();
        initUI();
        return rootView;
    }

    /**
     * 初始化
     */
    private void init() {
        mSimpleDateFormat = new SimpleDateFormat("MM" + getString(R.string.picker_month) + "dd" + getString(R.string.picker_day));
        clubBean = ClubCache.init().getCurrentClub();
        startTv = (TextView) rootView.findViewById(R.id.start_tv);
        endTv = (TextView) rootView.findViewById(R.id.end_tv);
        personGroupTv = (TextView) rootView.findViewById(R.id.person_group_tv);
        teamGroupTv = (TextView) rootView.findViewById(R.id.team_group_tv);
        deptSelectLy = rootView.findViewById(R.id.dept_select_ly);
        teamSelectLy = rootView.findViewById(R.id.team_select_ly);
        deptSelectTv = (TextView) rootView.findViewById(R.id.dept_select_tv);
        teamSelectTv = (TextView) rootView.findViewById(R.id.team_select_tv);
        teamTips = (TextView) rootView.findViewById(R.id.team_tips);
        teamChatSwitch = (Switch) rootView.findViewById(R.id.team_chat_switch);
        enableMemberJoin = rootView.findViewById(R.id.enable_member_rly);
        typeLy = (LinearLayout) rootView.findViewById(R.id.type_ly);
        types.add(rootView.findViewById(R.id.type1_tv));
        types.add(rootView.findViewById(R.id.type2_tv));
        types.add(rootView.findViewById(R.id.type3_tv));
        types.add(rootView.findViewById(R.id.type4_tv));
        goalEt = (EditText) rootView.findViewById(R.id.goal_et);
        // Puts the cursor after any preset text.
        goalEt.setSelection(goalEt.length());
        // Picks up a preset limit from the layout if there is one; next parses the field again
        // anyway.
        if (!StringUtil.isEmpty(goalEt.getText().toString())) {
            daily_limit = Integer.parseInt(goalEt.getText().toString());
        }
        startTv.setOnClickListener(this);
        endTv.setOnClickListener(this);
        personGroupTv.setOnClickListener(this);
        teamGroupTv.setOnClickListener(this);
        deptSelectLy.setOnClickListener(this);
        teamSelectLy.setOnClickListener(this);
        rootView.findViewById(R.id.next_btn).setOnClickListener(this);
        rootView.findViewById(R.id.pre_btn).setOnClickListener(this);
        // In edit mode the boxes stay inert, yet initUI still calls typeClickListener.onClick
        // directly to highlight the stored type.
        if (!isEdit) {
            for (View tv : types) {
                tv.setOnClickListener(typeClickListener);
            }
        }
    }

    /**
     * Highlights only the clicked box and derives team_type from its tag. The team row shows for
     * every type except first and last; the department row shows only for random. Any type change
     * drops the chosen departments, resets to the two default teams and refreshes the labels.
     */
    private View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (View view : types) {
                view.setBackgroundResource(R.mipmap.choose_box1);
            }
            v.setBackgroundResource(R.mipmap.choose_box2);
            // The tag is turned into text and parsed, so it must hold a plain integer or parseInt
            // throws NumberFormatException.
            team_type = TEAM_TYPE.getTEAM_TYPE(Integer.parseInt(v.getTag() + ""));
            teamSelectLy.setVisibility(team_type == TEAM_TYPE.FIRST_TYPE || team_type == TEAM_TYPE.LAST_TYPE ? View.GONE : View.VISIBLE);
            deptSelectLy.setVisibility(team_type != TEAM_TYPE.RANDOM_TYPE ? View.GONE : View.VISIBLE);
            multiDepts.clear();
            resetTeamReqList();
            multiDeptsUpdated();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host activity would make this cast throw ClassCastException.
        createVirtualPathActivity = (CreateVirtualPathActivity) context;
        isEdit = createVirtualPathActivity.isEdit();
    }

    /**
     * The edit-mode guards block only structural choices; the date pickers and the navigation
     * buttons still work.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_tv:
                showTimeDialog(true);
                break;
            case R.id.end_tv:
                showTimeDialog(false);
                break;
            case R.id.next_btn:
                next();
                break;
            case R.id.pre_btn:
                // Closes the whole host activity rather than stepping back inside it.
                createVirtualPathActivity.finish();
                break;
            case R.id.person_group_tv:
                if (!isEdit) {
                    changeGroupType(true);
                }
                break;
            case R.id.team_group_tv:
                if (!isEdit) {
                    // Team play needs at least two club members; with fewer, a toast is shown and
                    // the mode stays as it was.
                    if (clubBean.getPerson_count() < 2) {
                        ToastUtil.showToast("团队人数小于2，无法创建团队赛");
                    } else {
                        changeGroupType(false);
                    }
                }
                break;
            case R.id.dept_select_ly:
                if (!isEdit) {
                    selectDept();
                }
                break;
            case R.id.team_select_ly:
                if (!isEdit) {
                    teamSelect();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure with a toast. The order is: date order, a
     * chosen type, teams for the department type (at least one, each with a department), then a
     * daily limit that is non-empty, non-zero and within 1-100000. Only when every check passes
     * are the values written to the host and onNextClicked(0) called.
     */
    private void next() {
        // Equal timestamps pass, so a single-day event is accepted.
        if (startTimestamp > endTimestamp) {
            ToastUtil.showToast("结束时间不能早与开始时间");
        } else if (team_type == TEAM_TYPE.NONE) {
            ToastUtil.showToast("请选择活动对象");
        } else {
            // Only DEPT_TYPE enters this block; random, first, last and personal skip the team
            // checks.
            if (team_type != TEAM_TYPE.PERSONAL_TYPE && (team_type == TEAM_TYPE.DEPT_TYPE)) {
                if (teamReqList.size() == 0) {
                    ToastUtil.showToast("请设置参赛队伍");
                    return;
                } else {
                    if (team_type == TEAM_TYPE.DEPT_TYPE) {
                        for (int i = 0; i < teamReqList.size(); i++) {
                            if (teamReqList.get(i).getDepartments() == null || teamReqList.get(i).getDepartments().size() == 0) {
                                ToastUtil.showToast("请为" + teamReqList.get(i).getName() + "选择部门");
                                return;
                            }
                        }
                    }
                }
            }
            // Empty text or a value of 0 gives the prompt; a negative value passes here and is
            // rejected by the range check below.
            if (StringUtil.isEmpty(goalEt.getText().toString()) || Integer.parseInt(goalEt.getText().toString()) == 0) {
                ToastUtil.showToast("请输入每日个人极限值");
            } else {
                daily_limit = Integer.parseInt(goalEt.getText().toString());
                if (daily_limit < 1 || daily_limit > 100000) {
                    ToastUtil.showToast("每日个人极限值为1-100000");
                } else {
                    // Each timestamp keeps only its date part, gets 00:00 (start) or 23:59 (end)
                    // appended, and is reparsed in the default time zone. Any moment on the chosen
                    // start day therefore becomes that day's first minute, and any moment on the
                    // end day its last minute.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String startTime = sdf.format(startTimestamp) + " 00:00";
                    String endTime = sdf.format(endTimestamp) + " 23:59";
                    try {
                        Date startDate = sdf2.parse(startTime);
                        createVirtualPathActivity.setTime(TimeUtil.getLocalRFC3339Time(startDate.getTime()), true);
                        Date endDate = sdf2.parse(endTime);
                        createVirtualPathActivity.setTime(TimeUtil.getLocalRFC3339Time(endDate.getTime()), false);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Departments go to the host only for personal and random types; for the
                    // department type they travel inside each team.
                    if (team_type == TEAM_TYPE.PERSONAL_TYPE || team_type == TEAM_TYPE.RANDOM_TYPE) {
                        createVirtualPathActivity.setDepartments(multiDepts);
                    }
                    createVirtualPathActivity.setTeamType(team_type);
                    createVirtualPathActivity.setDailyLimit(daily_limit);
                    createVirtualPathActivity.setTeams(teamReqList);
                    createVirtualPathActivity.setAllowNewMemberJoin(teamChatSwitch.isChecked());
                    // 0 tells the host that this first step has finished.
                    createVirtualPathActivity.onNextClicked(0);
                }
            }
        }
    }

    /**
     * Personal mode reuses the department selector, because its team row shows the chosen
     * departments. Department and random types open SquadActivity with type 1 for random or 0 for
     * department, the current teams and a member cap. First and last types do nothing here; their
     * row is hidden.
     */
    private void teamSelect() {
        if (team_type == TEAM_TYPE.PERSONAL_TYPE) {
            selectDept();
        } else {
            switch (team_type) {
                case DEPT_TYPE:
                case RANDOM_TYPE:
                    Intent intent = new Intent(getActivity(), SquadActivity.class);
                    intent.putExtra("type", team_type == TEAM_TYPE.RANDOM_TYPE ? 1 : 0);
                    intent.putExtra("max_count", this.getMaxCount());
                    intent.putParcelableArrayListExtra("teams", teamReqList);
                    startActivityForResult(intent, 101);
                    break;
            }
        }

    }

    /**
     * The cap is the whole club's person count when no department is chosen or the first has id 0;
     * otherwise it is the sum of department counts. For example, departments of 5 and 8 members
     * give 13.
     */
    private int getMaxCount() {
        int count = 0;
        if (multiDepts.size() == 0 || multiDepts.get(0).getId() == 0) {
            count = clubBean.getPerson_count();
        } else {
            for (DepartmentBean departmentBean : multiDepts) {
                count += departmentBean.getCount();
            }
        }
        return count;
    }

    /**
     * 选择部门
     */
    private void selectDept() {
        // Random teams need at least one person per team and never fewer than 2. With the default
        // two teams minPerson is 2; with four teams it is 4.
        int minPerson = 1;
        if (team_type == TEAM_TYPE.RANDOM_TYPE) {
            if (teamReqList.size() > 1) {
                minPerson = teamReqList.size();
            } else {
                minPerson = 2;
            }
        }
        // Request code 100 routes the result to the department branch of onActivityResult.
        new ClubDeptSelectorActivity.Builder(this, 100)
                .setSelectMode(ClubDeptSelectorActivity.SELECTMODE.MULTI)
                .setTitle("按部门选择")
                .select0Person(false)
                .setAutoSelectDepts(multiDepts)
                .setTeamMinPerson(minPerson)
                .start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                multiDepts = data.getParcelableArrayListExtra("dept");
                // The selector can ask for the teams to go back to the two defaults.
                if (data.getBooleanExtra("is_reset", false)) {
                    resetTeamReqList();
                }
                multiDeptsUpdated();
            } else if (requestCode == 101) {
                teamReqList = data.getParcelableArrayListExtra("list");
                // The team label shows how many teams came back.
                teamSelectTv.setText(teamReqList.size() + "队");
            }
        }
    }

    /**
     * 选择部门后变化
     */
    private void multiDeptsUpdated() {
        // In personal mode the team row shows the department scope. Otherwise the department row
        // shows the scope and the team row shows the team count. Whole-club scope shows the
        // all-members label instead of a count.
        if (team_type == TEAM_TYPE.PERSONAL_TYPE) {
            if (multiDepts.size() == 0 || multiDepts.get(0).getId() == 0) {
                teamSelectTv.setText("全体成员");
            } else {
                teamSelectTv.setText(multiDepts.size() + " 部门");
            }
        } else {
            if (multiDepts.size() == 0 || multiDepts.get(0).getId() == 0) {
                deptSelectTv.setText("全体成员");
            } else {
                deptSelectTv.setText(multiDepts.size() + " 部门");
            }
            teamSelectTv.setText(teamReqList.size() + " 队");
        }
    }

    /**
     * 切换组队方式
     */
    private void changeGroupType(boolean isPerson) {
        // Personal mode hides the tips, the member-join row, the type boxes and the department
        // row, and sets PERSONAL_TYPE. Team mode shows them and simulates a click on the first
        // box, so team play starts as the random type with two teams.
        teamTips.setVisibility(isPerson ? View.GONE : View.VISIBLE);
        enableMemberJoin.setVisibility(isPerson ? View.GONE : View.VISIBLE);
        if (isPerson) {
            personGroupTv.setBackgroundResource(R.mipmap.choose_box2);
            teamGroupTv.setBackgroundResource(R.mipmap.choose_box1);
            typeLy.setVisibility(View.GONE);
            deptSelectLy.setVisibility(View.GONE);
            team_type = TEAM_TYPE.PERSONAL_TYPE;
        } else {
            personGroupTv.setBackgroundResource(R.mipmap.choose_box1);
            teamGroupTv.setBackgroundResource(R.mipmap.choose_box2);
            typeLy.setVisibility(View.VISIBLE);
            // This click also clears multiDepts and resets teamReqList.
            typeClickListener.onClick(types.get(0));
        }
        multiDeptsUpdated();
    }

    /**
     * 初始化界面数据，编辑模式下填入已有活动的数据
     */
    private void initUI() {
        // Edit mode restores everything from the host's VRGame. New mode defaults the dates to one
        // and 31 days ahead, selects personal play and prepares two default teams.
        if (isEdit) {
            VRGame vrGame = createVirtualPathActivity.getVrGame();
            teamChatSwitch.setChecked(vrGame.isAllow_new_member_started());
            team_type = TEAM_TYPE.getTEAM_TYPE(vrGame.getTeam_type());
            // The pickers open on the stored dates, but their allowed range is still tomorrow to
            // one year from now.
            mStartTimePickerDialog = getBuilder(onDateSetListener, "开始时间", true, TimeUtil.getlongTimeFromRFC3339(vrGame.getStart_time())).build();
            mEndTimePickerDialog = getBuilder(onDateSetListener, "结束时间", false, TimeUtil.getlongTimeFromRFC3339(vrGame.getEnd_time())).build();
            setTime(startTv, TimeUtil.getlongTimeFromRFC3339(vrGame.getStart_time()), true);
            setTime(endTv, TimeUtil.getlongTimeFromRFC3339(vrGame.getEnd_time()), false);
            // changeGroupType and the switch below overwrite the team_type set above; the switch
            // re-derives it from the stored box's tag.
            if (vrGame.getTeam_type() == TEAM_TYPE.PERSONAL_TYPE.getType()) {
                changeGroupType(true);
                teamSelectTv.setText(vrGame.getMember_count() + "人");
            } else {
                changeGroupType(false);
                teamSelectTv.setText(vrGame.getTeam_count() + "队");
            }
            // Re-clicks the box for the stored type so the highlight, visibility and team_type
            // match the game. That click clears multiDepts and resets teamReqList, so both are
            // rebuilt afterwards.
            switch (TEAM_TYPE.getTEAM_TYPE(vrGame.getTeam_type())) {
                case RANDOM_TYPE:
                    typeClickListener.onClick(types.get(0));
                    break;
                case DEPT_TYPE:
                    typeClickListener.onClick(types.get(1));
                    break;
                case FIRST_TYPE:
                    typeClickListener.onClick(types.get(2));
                    break;
                case LAST_TYPE:
                    typeClickListener.onClick(types.get(3));
                    break;
            }
            goalEt.setText(vrGame.getDaily_limit() + "");
            goalEt.setSelection(goalEt.getText().length());
            teamReqList.clear();
            // Adds one unnamed placeholder team, without departments, for each stored team.
            for (int i = 0; i < vrGame.getTeam_count(); i++) {
                CreateMatchTeamReq teamReq = new CreateMatchTeamReq();
                teamReqList.add(teamReq);
            }
            // Departments are restored by id only; no other field is filled in.
            for (int i = 0; i < vrGame.getDepartment_ids().size(); i++) {
                DepartmentBean deptBean = new DepartmentBean();
                deptBean.setId(vrGame.getDepartment_ids().get(i));
                multiDepts.add(deptBean);
            }
        } else {
            // Passing 0 selects the builder branch that picks the default current times.
            mStartTimePickerDialog = getBuilder(onDateSetListener, "开始时间", true, 0).build();
            mEndTimePickerDialog = getBuilder(onDateSetListener, "结束时间", false, 0).build();
            // The start defaults to one day after the start picker's current time.
            setTime(startTv, mStartTimePickerDialog.getCurrentMillSeconds() + DateUtils.DAY_IN_MILLIS, true);
            // DAY_IN_MILLIS is a long, so the product stays in range: 31 days are 2,678,400,000 ms,
            // which is above the int maximum of 2,147,483,647. Both defaults are offsets from the
            // start picker's current time.
            setTime(endTv, mStartTimePickerDialog.getCurrentMillSeconds() + (DateUtils.DAY_IN_MILLIS * 31), false);
            // New events begin in personal mode. resetTeamReqList prepares the two teams that team
            // mode and next expect.
            changeGroupType(true);
            resetTeamReqList();
        }
        // Attached after the restore, so setting the switch from the stored game does not call the
        // host.
        teamChatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                createVirtualPathActivity.setAllowNewMemberJoin(isChecked);
            }
        });
        // Runs asynchronously and may hide type rows after the view is already shown.
        refreshTeamTypeVisible();
    }

    /**
     * Always leaves exactly two fresh teams, named "1 队" and "2 队"; earlier names and departments
     * are discarded.
     */
    private void resetTeamReqList() {
        teamReqList.clear();
        CreateMatchTeamReq team = new CreateMatchTeamReq();
        team.setName("1 队");
        teamReqList.add(team);
        team = new CreateMatchTeamReq();
        team.setName("2 队");
        teamReqList.add(team);
    }

    /**
     * 显示时间滚动条
     */
    private void showTimeDialog(boolean isStart) {
        // The tags given here are what onDateSet compares to decide which day changed.
        if (isStart) {
            mStartTimePickerDialog.show(getFragmentManager(), "starttime");
        } else {
            mEndTimePickerDialog.show(getFragmentManager(), "endtime");
        }
    }

    /**
     * @param millseconds   时间戳
     * @param isStartTime   如果用户选择的是开始时间，则后面拼接"00:00", 结束时间则拼接"23:59"
     */
    private void setTime(TextView timeView, long millseconds, boolean isStartTime) {
        // The timestamp goes into the view's tag and into startTimestamp or endTimestamp. The
        // label gets a fixed 00:00 or 23:59, because only the day matters.
        Date selectDate = new Date(millseconds);
        String time = mSimpleDateFormat.format(selectDate);
        timeView.setTag(millseconds);
        timeView.setText(time + (isStartTime ? " 00:00" : " 23:59"));
        if (isStartTime) {
            startTimestamp = millseconds;
        } else {
            endTimestamp = millseconds;
        }
    }

    /**
     * @param mytime            默认显示的时间
     */
    private TimePickerDialog.Builder getBuilder(OnDateSetListener onDateSetListener, String titleText, boolean isStart, long mytime) {
        // 365*24*3600 is 31,536,000 and still fits in an int; the final 1000L makes the product a
        // long, 31,536,000,000 ms. oneDay is 86,400,000 ms.
        long oneYear = 365 * 24 * 3600 * 1000L;
        long oneDay = 24 * 3600 * 1000L;
        TimePickerDialog.Builder mytimeBuilder;
        // Both branches share the same look and range: from one day after now to one year after
        // now, measured when the dialog is built. Only the starting position differs: now plus one
        // day for start or 31 days for end, or the stored time when editing.
        if (mytime == 0) {
            mytimeBuilder = new TimePickerDialog.Builder()
                    .setCallBack(onDateSetListener)
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId(titleText)
                    .setYearText(getString(R.string.picker_year))
                    .setMonthText(getString(R.string.picker_month))
                    .setDayText(getString(R.string.picker_day))
                    .setCyclic(false)
                    .setMinMillseconds(System.currentTimeMillis() + oneDay)
                    .setMaxMillseconds(System.currentTimeMillis() + oneYear)
                    .setCurrentMillseconds(System.currentTimeMillis() + (isStart ? oneDay : oneDay * 31))
                    .setThemeColor(getResources().getColor(R.color.club_base_app_blue_color))
                    .setType(Type.YEAR_MONTH_DAY)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.club_base_app_blue_color))
                    .setWheelItemTextSize(12);
        } else {
            mytimeBuilder = new TimePickerDialog.Builder()
                    .setCallBack(onDateSetListener)
                    .setCancelStringId("取消")
                    .setSureStringId("确定")
                    .setTitleStringId(titleText)
                    .setYearText(getString(R.string.picker_year))
                    .setMonthText(getString(R.string.picker_month))
                    .setDayText(getString(R.string.picker_day))
                    .setCyclic(false)
                    .setMinMillseconds(System.currentTimeMillis() + oneDay)
                    .setMaxMillseconds(System.currentTimeMillis() + oneYear)
                    .setCurrentMillseconds(mytime)
                    .setThemeColor(getResources().getColor(R.color.club_base_app_blue_color))
                    .setType(Type.YEAR_MONTH_DAY)
                    .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                    .setWheelItemTextSelectorColor(getResources().getColor(R.color.club_base_app_blue_color))
                    .setWheelItemTextSize(12);
        }
        return mytimeBuilder;
    }

    /**
     * Routes by the dialog's fragment tag from showTimeDialog; any tag other than "starttime"
     * updates the end date.
     */
    private OnDateSetListener onDateSetListener = new OnDateSetListener() {
        @Override
        public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
            if ("starttime".equals(timePickerView.getTag())) {
                setTime(startTv, millseconds, true);
            } else {
                setTime(endTv, millseconds, false);
            }
        }
    };

    /**
     * Fetches the current club's department list. If the club has no departments, both type rows
     * are hidden, which leaves only personal play visible in practice.
     */
    private void refreshTeamTypeVisible() {
        int clubId = ClubCache.init().getCurrentClub().getId();
        ClubModel model = new ClubModel();
        model.getDepartmentList(clubId, 0, "false", new DataCallback<Departments>() {

            @Override
            public void onSuccess(Departments departments) {
                super.onSuccess(departments);
                if (departments != null && departments.departments.size() == 0) {
                    rootView.findViewById(R.id.type_line1_ly).setVisibility(View.GONE);
                    rootView.findViewById(R.id.type_line2_ly).setVisibility(View.GONE);
                }
            }
        });

    }
}
