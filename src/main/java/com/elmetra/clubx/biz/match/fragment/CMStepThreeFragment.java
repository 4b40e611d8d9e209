/*
 * Holds the third step of a match-creation flow. It reads earlier choices from the host activity's
 * shared param map, and lets the user pick the match object (type 11 for the whole club, 12 for
 * teams), a team assignment mode, departments, start and end dates, an optional daily hour window
 * and a per-person daily limit. onViewCreated restores fields from activity.param and calls
 * updateTime, which pushes the default times through onDateSet. The next button validates
 * everything, writes the results back into the same map and asks the activity to show index 4.
 * Selector screens return through onActivityResult, which refreshes the labels and the lists kept
 * here.
 */
package com.elmetra.clubx.biz.match.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.Departments;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.req.CreateMatchTeamReq;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.base.ClubDeptSelectorActivity;
import com.elmetra.clubx.biz.match.CreateMatchActivity;
import com.elmetra.clubx.biz.match.SquadActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.CTextView;
import com.elmetra.clubx.widget.HourDialog;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for most of its views and as the date picker callback. onDateSet
 * therefore serves both real picker results and the direct calls made from updateTime.
 */
public class CMStepThreeFragment extends BaseFragment implements  View.OnClickListener,OnDateSetListener {

    private LinearLayout matchObjectLayout;
    private TextView personView;
    private TextView teamView;
    private View teamJoinMemberLy;
    private CTextView starttimeTv;
    private CTextView endtimeTv;
    private View dayMaxLayout;
    private EditText dayMaxEt;
    private TextView dayMaxUnitTv;
    private TextView memberTv;

    private LinearLayout teamTypeLayout;
    /**
     * Maps a team_type value (0 to 3) to its option view. The keys are used to reset backgrounds
     * and to find the view for a restored team_type; the value itself comes from the clicked
     * view's tag.
     */
    private HashMap<Integer, View> teamTypeMap;

    private View deptLayout;
    private TextView deptTv;

    private Switch aSwitch;

    /**
     * Host activity; its param map is the state shared between steps, read at view creation and
     * written on next.
     */
    private CreateMatchActivity activity;

    /**
     * Replaced in updateTime: month, day and time when no hour window is designated, date only
     * when one is.
     */
    SimpleDateFormat mDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");


    /**
     * Per-person daily limit; 0 means unset. initDayMax turns 0 into 10000, and next accepts only
     * 1 to 100000.
     */
    private int dayMax;

    /**
     * Mode that decides time handling: 0 works in whole days with date-only pickers, while 2 or 3
     * use full date-time pickers and need at least one hour between start and end.
     */
    private int data_type = 0;

    private int type;// 赛事对象：11 全体成员，12 小组比赛

    /**
     * Departments last returned by a selector, or null when nothing was chosen; fed back as the
     * preselection and used by getMaxCount.
     */
    private ArrayList<DepartmentBean> currentDeptList = null;

    /**
     * onDateSet branches on this view's id, so it must be set before a picker opens or before
     * onDateSet is called directly.
     */
    private CTextView currentTime; //当前时间选择器弹框时点击的组件
    /**
     * Rebuilt by initPicker on every open; it may still be null when updateTime calls onDateSet,
     * which ignores that argument.
     */
    private TimePickerDialog mPickerDialog;

    private View timeHmLayout;
    private View timeHmTitle;
    /**
     * Which hour label the next HourDialog result belongs to, compared by reference in
     * showHourDialog.
     */
    private CTextView currentHmTime;
    private CTextView startHmTimeTv;
    private CTextView endHmTimeTv;
    /**
     * Designated hour window, read from param in updateTime and changed through showHourDialog;
     * the two are never accepted as equal.
     */
    int designated_end;
    int designated_start;

    public static CMStepThreeFragment newInstance(){
        return new CMStepThreeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, so the layout root's own layout params are not applied.
        return inflater.inflate(R.layout.fragment_cmstep_three, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        teamTypeMap = new HashMap<>();

        // Requires the fragment to be hosted by CreateMatchActivity; any other host fails this
        // cast.
        activity = (CreateMatchActivity) getActivity();
        matchObjectLayout = (LinearLayout)view.findViewById(R.id.match_object_layout);
        personView = (TextView) view.findViewById(R.id.person_view);
        teamJoinMemberLy = view.findViewById(R.id.team_join_ly);
        memberTv = (TextView) view.findViewById(R.id.member_tv);
        starttimeTv = (CTextView) view.findViewById(R.id.starttime_tv);
        endtimeTv = (CTextView) view.findViewById(R.id.endtime_tv);
        teamView = (TextView) view.findViewById(R.id.team_layout);
        dayMaxLayout = view.findViewById(R.id.day_max_layout);
        dayMaxEt = (EditText) view.findViewById(R.id.day_max_et);
        dayMaxUnitTv = (TextView) view.findViewById(R.id.day_max_unit_tv);
        view.findViewById(R.id.pre_btn).setOnClickListener(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this);

        teamTypeLayout = (LinearLayout) view.findViewById(R.id.type_ly);

        deptLayout = view.findViewById(R.id.dept_layout);
        deptTv = (TextView) view.findViewById(R.id.dept_tv);

        aSwitch = (Switch) view.findViewById(R.id.allow_member_join_sw);

        timeHmLayout = view.findViewById(R.id.time_hm_layout);
        timeHmTitle = view.findViewById(R.id.time_hm_title_tv);
        startHmTimeTv = (CTextView) view.findViewById(R.id.starttime_hm_tv);
        endHmTimeTv = (CTextView) view.findViewById(R.id.endtime_hm_tv);

        // The team-type option views; teamTypeListener is attached to each in the loop below.
        teamTypeMap.put(1,view.findViewById(R.id.random_team_tv));
        teamTypeMap.put(0,view.findViewById(R.id.department_team_tv));
        teamTypeMap.put(2,view.findViewById(R.id.type3_tv));
        teamTypeMap.put(3,view.findViewById(R.id.type4_tv));

        memberLayout = view.findViewById(R.id.member_layout);
        memberLayout.setOnClickListener(this);
        personView.setOnClickListener(this);
        teamView.setOnClickListener(this);

        startHmTimeTv.setOnClickListener(this);
        endHmTimeTv.setOnClickListener(this);
        starttimeTv.setOnClickListener(this);
        endtimeTv.setOnClickListener(this);
        deptLayout.setOnClickListener(this);
        aSwitch.setOnClickListener(this);


        // Hides the keyboard that an earlier step may have left open.
        activity.hideKeyBoard();

        // If a key is missing, unboxing null throws and type falls back to 11. data_type keeps
        // whatever was assigned before the throw, so it stays 0 when its own key is absent.
        try {
            data_type = (Integer) activity.param.get("data_type");

            type = (Integer) activity.param.get("type");
        } catch (Exception e) {
            e.printStackTrace();
            type = 11;
        }

        // The designated flag must already be in param; unboxing a missing value throws here.
        boolean designated = (boolean)activity.param.get("designated");
        // The daily limit applies only to data_type 0 without a designated hour window; otherwise
        // its row is hidden.
        if(data_type == 0 && !designated) {
            int data_use_type = (Integer) activity.param.get("data_use_type");
            initDayMax();
            // data_use_type 0 counts steps, and any other value counts meters.
            if (data_use_type == 0) {
                dayMaxUnitTv.setText("步");
            } else {
                dayMaxUnitTv.setText("米");
            }
            dayMaxLayout.setVisibility(View.VISIBLE);
        } else {
            dayMaxLayout.setVisibility(View.GONE);
        }
        for(Integer integer:teamTypeMap.keySet()){
            teamTypeMap.get(integer).setOnClickListener(teamTypeListener);
        }
        /*部门多选选中数组*/
        try {
            // Restores a department selection from an earlier visit; a missing key gives null,
            // which initDept replaces.
            department_ids = (ArrayList<Integer>) activity.param.get("department_ids");
        } catch (Exception e) {
            e.printStackTrace();
            department_ids = new ArrayList<Integer>();
        }

        // Must run before the layout updates below, which read department_ids and teamReqList
        // without null checks.
        initDept();
        // Whole-club matches use team_type -1, which hides the team-type and department rows.
        if (type == 11) {
            team_type = -1;
            updateTeamTypeLayout();
        } else {
            /*小组比赛*/
            try {
                // Restores the team mode and simulates a click to highlight its option. If the key
                // or its view is missing, the exception lands here and team_type becomes 0.
                team_type = (Integer) activity.param.get("team_type");
                teamTypeListener.onClick(teamTypeMap.get(team_type));
            } catch (Exception e) {
                e.printStackTrace();
                team_type = 0;
            }
        }

        updateMatchObjectLayout();
        updateTime();
        // With no current club, the department check and the switch restore are skipped.
        ClubBean clubBean = ClubCache.init().getCurrentClub();
        if (clubBean != null) {
            refreshTeamTypeVisible(clubBean.getId());
            // Restores the late-join switch from the stored flag, which onClick later treats as
            // the source of truth.
            boolean allow_new_member_started = (boolean)activity.param.get("allow_new_member_started");

            aSwitch.setChecked(allow_new_member_started);
        }
    }

    /**
     * A list holding only 0 means the whole club; otherwise it holds the chosen department ids.
     */
    private ArrayList<Integer> department_ids;//全体成员部门

    private ArrayList<CreateMatchTeamReq> teamReqList;//小组赛成员

    /**
     * Guarantees non-null defaults: department_ids becomes [0] (whole club) when empty, and teams
     * become two entries named "1 队" and "2 队" when null or empty. Callers null these fields first
     * to force a reset.
     */
    private void initDept() {
        if (department_ids == null) {
            department_ids = new ArrayList<Integer>();
        }
        if (department_ids.size() == 0) {
            department_ids.add(0);
        }
        if (teamReqList == null || teamReqList.size() == 0) {
            teamReqList = new ArrayList<CreateMatchTeamReq>();
            CreateMatchTeamReq team1 = new CreateMatchTeamReq();
            team1.setName("1 队");
            teamReqList.add(team1);
            CreateMatchTeamReq team2 = new CreateMatchTeamReq();
            team2.setName("2 队");
            teamReqList.add(team2);
        }
    }


    /**
     * Member row; shown only for team types 0 and 1.
     */
    private View memberLayout;//小组成员可点击时({1,0})

    /**
     * 初始化每日个人上限
     */
    private void initDayMax() {
        if(activity.param.containsKey("daily_limit")) {
            dayMax = (int) activity.param.get("daily_limit");
        }
        // Covers both a missing key and a stored 0; for example, no daily_limit leaves 10000 in
        // the edit box.
        if(dayMax == 0) {
            dayMax = 10000;
        }
        dayMaxEt.setText(dayMax+"");
    }

    /**
     * 点击事件
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id; only ids registered with this listener in onViewCreated arrive
        // here.
        switch (view.getId()) {
            // In whole-club mode, opens the department selector with request 100, preselecting a
            // copy of currentDeptList. In team mode, opens SquadActivity with request 101, passing
            // the team mode, the member ceiling and the current teams.
            case R.id.member_layout://根据队伍类型选名单或者部门
                if (type == 11) {
                    /*全体成员*/
                    ArrayList<DepartmentBean> departmentBeanList = new ArrayList<DepartmentBean>();
                    if (currentDeptList != null) {
                        departmentBeanList.addAll(currentDeptList);
                    }
                    new ClubDeptSelectorActivity.Builder(getActivity(),100)
                            .setSelectMode(ClubDeptSelectorActivity.SELECTMODE.MULTI)
                            .setTitle("按部门选择")
                            .setAutoSelectDepts(departmentBeanList)
                            .select0Person(false)
                            .start();
                } else {
                    /*小组成员管理*/
                    Intent intent = new Intent(getActivity(), SquadActivity.class);
                    intent.putExtra("type", team_type);
                    intent.putExtra("max_count",getMaxCount());
                    intent.putParcelableArrayListExtra("teams",teamReqList);
                    startActivityForResult(intent,101);
                }
                break;
            // Flips the stored flag and sets the switch to match, so param and the switch stay in
            // step.
            case R.id.allow_member_join_sw:
                boolean allow_new_member_started = (boolean)activity.param.get("allow_new_member_started");
                activity.param.put("allow_new_member_started",!allow_new_member_started);
                aSwitch.setChecked(!allow_new_member_started);
                break;
            // In datetime modes the picker minimum is now. In day mode it is tomorrow at
            // designated_start o'clock; for example, on the 10th with designated_start 8 the
            // minimum is the 11th at 08:00:00.
            case R.id.starttime_tv:
                currentTime = starttimeTv;
                if(data_type == 2 || data_type == 3) {
                    initPicker("活动开始时间",Type.ALL,start_time,System.currentTimeMillis());
                } else {
                    Calendar minStart = Calendar.getInstance();
                    minStart.add(Calendar.DAY_OF_MONTH, 1);
                    minStart.set(Calendar.HOUR_OF_DAY, designated_start);
                    minStart.set(Calendar.MINUTE, 0);
                    minStart.set(Calendar.SECOND, 0);
                    initPicker("活动开始时间",Type.YEAR_MONTH_DAY,start_time,minStart.getTimeInMillis());
                }
                mPickerDialog.show(activity.getSupportFragmentManager(), "all");
                break;
            case R.id.endtime_tv:
                currentTime = endtimeTv;
                if(data_type == 2 || data_type == 3) {
                    // For data types 2 and 3 the end picker's minimum is start plus one hour,
                    // 3,600,000 ms. Otherwise the minimum passed is the current start.
                    initPicker("活动结束时间",Type.ALL,end_time,start_time+60*60*1000);
                } else {
                    initPicker("活动结束时间",Type.YEAR_MONTH_DAY,end_time,start_time);
                }
                mPickerDialog.show(activity.getSupportFragmentManager(), "all");
                break;
            // Hour pickers for the designated window; each opens on the current value of its own
            // bound.
            case R.id.starttime_hm_tv:
                currentHmTime = startHmTimeTv;
                showHourDialog(designated_start);
                break;
            case R.id.endtime_hm_tv:
                currentHmTime = endHmTimeTv;
                showHourDialog(designated_end);
                break;
            // Validates and saves in order. A failed check shows a toast and stops before
            // updateFragmentIndex, so keys written earlier in this branch stay in param while the
            // step stays open.
            case R.id.next_btn:
                activity.param.put("type",type);
                boolean designated = (boolean)activity.param.get("designated");
                if(!designated) {
                    activity.param.remove("designated_end");
                    activity.param.remove("designated_start");
                } else {
                    // Equal bounds would make an empty window, so they are rejected.
                    if(designated_start == designated_end) {
                        ToastUtil.showToast("开始时间段不得等于结束时间段");
                        break;
                    }
                    activity.param.put("designated_end",designated_end);
                    activity.param.put("designated_start",designated_start);
                }
                // Empty or non-numeric input becomes 0, which then fails the range check below.
                if (data_type == 0 && !designated) {
                    String inputTxt = dayMaxEt.getText().toString();
                    if (TextUtils.isEmpty(inputTxt)) {
                        dayMax = 0;
                    } else {
                        try {
                            dayMax = Integer.parseInt(inputTxt);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            dayMax = 0;
                        }
                    }
                    // Accepts 1 to 100000; for example, 0 and 100001 are both rejected with the
                    // same toast.
                    if (dayMax <= 0 || dayMax > 100000) {
                        ToastUtil.showToast("每日个人极限值为1-100000");
                        break;
                    } else {
                        activity.param.put("daily_limit", dayMax);
                    }
                } else {
                    // Drops any earlier limit so it is not sent in modes that do not use it.
                    activity.param.remove("daily_limit");
                }


                // Whole-club mode sends department ids and drops the team mode.
                if (type == 11) {
                    /*全体成员 部门id*/
                    activity.param.remove("team_type");
                    activity.param.put("teams",teamReqList);
                    activity.param.put("department_ids",department_ids);

                    activity.param.remove("teams");
                } else if (type == 12) {
                    activity.param.put("team_type",team_type);//队伍类型
                    activity.param.put("teams",teamReqList);
                    // Department-split teams need every team to have departments; the first team
                    // without any shows a toast naming it, and return keeps the step open.
                    if (team_type == 0) {
                        //根据部门平分队伍
                        activity.param.remove("department_ids");
                        currentDeptList = null;
                        for (int i = 0;i < teamReqList.size();i++) {
                            List<Integer> list = teamReqList.get(i).getDepartments();
                            if (list == null || list.size() == 0) {
                                ToastUtil.showToast("请为" + teamReqList.get(i).getName() + "选择部门");
                                return;
                            }
                        }
                    } else {
                        //其他随机
                        activity.param.put("department_ids",department_ids);
                    }
                }

                // Day mode sends whole days: the start day from 00:00 and the end day through
                // 23:59, formatted by TimeUtil.getLocalRFC3339Time.
                if (data_type == 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(start_time);
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    String startTime = TimeUtil.getLocalRFC3339Time(calendar.getTimeInMillis());
                    activity.param.put("start_time", startTime);

                    calendar.setTimeInMillis(end_time);
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                    String endTime = TimeUtil.getLocalRFC3339Time(calendar.getTimeInMillis());
                    activity.param.put("end_time", endTime);
                } else if (data_type == 2 || data_type == 3) {
                    String startTime = TimeUtil.getLocalRFC3339Time(start_time);
                    activity.param.put("start_time", startTime);

                    String endTime = TimeUtil.getLocalRFC3339Time(end_time);
                    activity.param.put("end_time", endTime);
                }
                // Advances the host to index 4 only after every check above has passed.
                activity.updateFragmentIndex(4);
                break;
            // Pops only when more than one entry exists, so the first step is never removed.
            case R.id.pre_btn:
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if(fragmentManager.getBackStackEntryCount() > 1) {
                    fragmentManager.popBackStackImmediate();
                }
                break;
            // Switching to whole-club resets team mode, departments and teams to their defaults
            // before redrawing.
            case R.id.person_view:
                type = 11;
                team_type = -1;
                department_ids = null;
                teamReqList = null;
                currentDeptList = null;
                initDept();
                updateMatchObjectLayout();
                break;
            // Switching to teams keeps team_type; updateMatchObjectLayout changes -1 to 1
            // (random).
            case R.id.team_layout:
                type = 12;
                department_ids = null;
                teamReqList = null;
                currentDeptList = null;
                initDept();
                updateMatchObjectLayout();
                break;
            case R.id.random_team_tv://或者部门选人
                if (type == 11) {
                    onClick(teamView);
                } else {
                    team_type = 1;
                    updateTeamTypeLayout();
                }
                break;
            case R.id.department_team_tv://部门分配
                if (type == 11) {
                    onClick(teamView);
                } else {
                    team_type = 0;
                    updateTeamTypeLayout();
                }
                break;
            case R.id.dept_layout://小组按部门分配 选部门
                selectDept();
                break;
            default:
                break;
        }
    }

    /**
     * Returns -1 without a club. It returns the club's person count when nothing is selected, when
     * the selection is empty, or when its first entry has id 0 (the whole club). Otherwise it sums
     * the selected departments; for example, counts 5 and 7 give 12.
     */
    private int getMaxCount() {
        int max_count =0;
        ClubBean clubBean = ClubCache.init().getCurrentClub();
        if (clubBean == null) {
            max_count = -1;
        } else if (currentDeptList == null) {
            max_count = clubBean.getPerson_count();
        } else if (currentDeptList.size() != 0 && currentDeptList.get(0).getId() != 0) {
            for (DepartmentBean departmentBean:currentDeptList) {
                max_count += departmentBean.getCount();
            }
        } else {
            max_count = clubBean.getPerson_count();
        }
        return max_count;
    }

    /**
     * Opens the department selector with request 1000 for team mode, passing the number of teams
     * as setTeamMinPerson.
     */
    private void selectDept() {
        int minPerson = teamReqList.size();
        new ClubDeptSelectorActivity.Builder(this,1000)
                .setSelectMode(ClubDeptSelectorActivity.SELECTMODE.MULTI)
                .setTitle("选择部门")
                .select0Person(false)
                .setAutoSelectDepts(currentDeptList)
                .setTeamMinPerson(minPerson)
                .start();
    }

    /**
     * 赛事对象   全体成员 小组比赛
     */
    private void updateMatchObjectLayout() {
        // Highlights the chosen object with choose_box2, shows or hides the team controls, and
        // sets the member label. In whole-club mode the label reads "全体成员" for [0] and "N 部门"
        // otherwise; in team mode it reads "N 队".
        if (type == 11) {
            /*全体成员*/
            teamJoinMemberLy.setVisibility(View.GONE);
            personView.setBackgroundResource(R.mipmap.choose_box2);
            teamView.setBackgroundResource(R.mipmap.choose_box1);
            deptLayout.setVisibility(View.GONE);
            updateTeamTypeLayout();
            if (department_ids.size() == 1 && department_ids.get(0) == 0) {
                memberTv.setText("全体成员");
            } else if (department_ids != null) {
                memberTv.setText(department_ids.size() + " 部门");
            }
        } else if (type == 12) {
            /*小组成员*/
            teamView.setBackgroundResource(R.mipmap.choose_box2);
            personView.setBackgroundResource(R.mipmap.choose_box1);
            teamJoinMemberLy.setVisibility(View.VISIBLE);
            memberTv.setText(teamReqList.size() + " 队");
            if (team_type == -1) {
                team_type = 1;
            }
            updateTeamTypeLayout();
        }
        // Hides the object choice entirely when the club has fewer than two people; this assumes a
        // current club is cached.
        if (ClubCache.init().getCurrentClub().getPerson_count() < 2) {
            matchObjectLayout.setVisibility(View.GONE);
        } else {
            matchObjectLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 小组赛队伍布局或者全体赛队伍选部门处理
     */
    private void updateTeamTypeLayout() {
        // team_type -1 hides both rows. Otherwise the type options show, the department row shows
        // only for random teams (1), and the member row shows only for types 0 and 1.
        if(team_type == -1) {
            teamTypeLayout.setVisibility(View.GONE);
            deptLayout.setVisibility(View.GONE);
        } else {
            teamTypeLayout.setVisibility(View.VISIBLE);
            deptLayout.setVisibility(team_type == 1?View.VISIBLE:View.GONE);
            memberLayout.setVisibility((team_type == 1 || team_type == 0)?View.VISIBLE:View.GONE);
            if (team_type == 1) {
                if (department_ids.size() == 1 && department_ids.get(0) == 0) {
                    deptTv.setText("全体成员");
                } else if (department_ids != null) {
                    deptTv.setText(department_ids.size() + " 部门");
                }
            }
        }
    }


    /**
     * Chosen start and end in epoch milliseconds; 0 means not yet set, and onDateSet skips its
     * cross-checks against a 0 value.
     */
    private long start_time;
    private long end_time;
    /**
     * 更新时间开始，结束显示
     */
    private void updateTime() {
        // Shows the hour-window controls only when designated is set, and picks the matching
        // display format.
        boolean designated = (boolean)activity.param.get("designated");
        timeHmLayout.setVisibility(designated?View.VISIBLE:View.GONE);
        timeHmTitle.setVisibility(designated?View.VISIBLE:View.GONE);

        // Missing keys read as 0. If both are 0, end becomes 1, so the default window is 00:00 to
        // 01:00 and never starts equal.
        designated_end = activity.param.containsKey("designated_end")?(int)activity.param.get("designated_end"):0;
        designated_start = activity.param.containsKey("designated_start")?(int)activity.param.get("designated_start"):0;
        if(designated_start == 0 && designated_end == 0) {
            designated_end = 1;
        }
        // Pads to two digits; for example, hour 8 shows "08:00".
        startHmTimeTv.setText(String.format("%02d",designated_start)+":00");
        endHmTimeTv.setText(String.format("%02d",designated_end)+":00");

        // Without a window, leftover hour keys are removed so they are not sent.
        if(!designated) {
            activity.param.remove("designated_end");
            activity.param.remove("designated_start");

            mDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
        } else {
            mDateFormat = new SimpleDateFormat("MM月dd日");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Day mode: the earliest start is tomorrow at designated_start:00:00. start_time resets
        // when unset or earlier than that, and end moves to at least 23:59:59 of that day. For
        // example, at 15:00 on the 10th with hour 0, start is the 11th at 00:00:00 and end is the
        // 11th at 23:59:59.
        if (data_type == 0) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
            calendar.set(Calendar.HOUR_OF_DAY, designated_start);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND,0);

            long xTime =calendar.getTimeInMillis();
            if (start_time == 0 || start_time < xTime) {
                start_time = xTime;

                //开始时间点大于或者等于结束时间 结束时间重新设置
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND,59);
                long xEndTime =calendar.getTimeInMillis();
                if(end_time == 0 || end_time < xEndTime) {
                    end_time = xEndTime;
                }
            }
            //组件更新时间
            currentTime = starttimeTv;
            onDateSet(mPickerDialog,start_time);

            //结束时间点大于或者等于开始时间 每天的结束时间重新设置
            calendar.setTimeInMillis(start_time);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND,59);
            long xEndTime =calendar.getTimeInMillis();
            if (end_time == 0 || end_time < xEndTime) {
                end_time = xEndTime;
            }

            currentTime = endtimeTv;
            onDateSet(mPickerDialog, end_time);

        } else if (data_type == 2 || data_type == 3) {
            // Datetime modes default the start to now plus 2 hours and 1 minute, and the end to
            // one hour after that. For example, 14:30 gives 16:31 and 17:31. Calendar is lenient
            // by default, so hour 25 rolls into 01:00 the next day.
            if (start_time == 0) {
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 2);
                calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 1);

                start_time = calendar.getTimeInMillis();
            }
            //组件更新时间
            currentTime = starttimeTv;
            onDateSet(mPickerDialog, start_time);

            if (end_time == 0) {
                //开始时间点大于或者等于结束时间 结束时间重新设置
                calendar.setTimeInMillis(start_time);
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) + 1);
                end_time = calendar.getTimeInMillis();
            }

            currentTime = endtimeTv;
            onDateSet(mPickerDialog, end_time);
        }
    }

    /**
     * 时间选择器选时间回调
     *
     * @param timePickerView
     * @param millseconds
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // True for the datetime modes, which need the one-hour gap.
        boolean isChecked = (data_type == 2 || data_type == 3);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millseconds);
        // Start branch: day mode rejects a start after the end, and datetime mode rejects a gap
        // under one hour. For example, end 17:00 with start 16:30 leaves a 30-minute gap and is
        // rejected. An unset end (0) skips the check.
        if (currentTime.getId() == R.id.starttime_tv) {
            //开始时间
            if (!isChecked) {
                /**
                 * 判断开始时间必须早于（起码等于）结束时间
                 *      若选时间晚于结束时间 则显示toast提示
                 *      否则正常显示
                 */
                if (end_time < millseconds && end_time > 0) {
                    ToastUtil.showToast("开始时间不能晚于结束时间");
                    return;
                }
            } else {
                /**
                 * 开始时间和结束时间至少间隔一小时 否则不保存
                 */
                if (end_time - millseconds < 60 * 60 * 1000 && end_time > 0) {
                    ToastUtil.showToast("开始和结束时间至少间隔一小时");
                    return;
                }
            }
            // Stores the exact instant; in day mode only the label is moved to 00:00.
            start_time = millseconds;

            if (data_type == 0) {
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
            }
            starttimeTv.setText(mDateFormat.format(new Date(calendar.getTimeInMillis())));
        } else if (currentTime.getId() == R.id.endtime_tv) {
            //结束时间
            //开始时间不能晚于结束时间
            if (start_time > 0 && start_time > millseconds) {
                ToastUtil.showToast("结束时间不能早于开始时间");
            } else {
                if (data_type == 0) {
                    calendar.set(Calendar.HOUR_OF_DAY, 23);
                    calendar.set(Calendar.MINUTE, 59);
                }
                end_time = millseconds;
                endtimeTv.setText(mDateFormat.format(new Date(calendar.getTimeInMillis())));
            }
        }
    }

    /**
     * 初始化时间选择器
     * @param title
     * @param type
     * @param currenttime
     * @param min
     */
    private void initPicker(String title,Type type,long currenttime,long min) {
        // Built fresh on each open with the given minimum and a maximum ten years ahead
        // (315,360,000,000 ms). The (long) cast keeps that product from overflowing int.
        mPickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId(title)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setMinMillseconds(min)
                .setMaxMillseconds(System.currentTimeMillis() + 10 * (long) 365 * 24 * 60 * 60 * 1000)
                .setCurrentMillseconds(currenttime)
                .setThemeColor(getResources().getColor(R.color.club_base_app_blue_color))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.club_base_app_blue_color))
                .setWheelItemTextSize(12)
                .build();
    }


    int min = 1;
    int max = 100000;


    /**
     * Resets every option background, highlights the clicked one and reads team_type from the
     * view's tag. A tag that is not a number throws NumberFormatException.
     */
    private View.OnClickListener teamTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (Integer integer: teamTypeMap.keySet()) {
                teamTypeMap.get(integer).setBackgroundResource(R.mipmap.choose_box1);
            }
            v.setBackgroundResource(R.mipmap.choose_box2);
            team_type = Integer.parseInt("" + v.getTag());
            updateTeamTypeLayout();
        }
    };

    /**
     * Creates a new HourDialog starting at the given hour. A pick equal to the other bound is
     * rejected. An accepted hour is written straight into param, so a later updateTime reads it
     * back; start after end (for example 22 and 6) is allowed.
     */
    private void showHourDialog(int currentHour) {
        new HourDialog().createDialog(getActivity(), currentHour, new HourDialog.HourItemSelectedListener() {
            @Override
            public void onHourSelected(final int hour) {
                if (currentHmTime == startHmTimeTv) {
                    if(designated_end == hour){
                        ToastUtil.showToast("开始时间段不得等于结束时间段");
                    } else {
                        designated_start = hour;
                        startHmTimeTv.setText(String.format("%02d",hour)+":00");
                        activity.param.put("designated_start",designated_start);
                    }
                } else {
                    if(designated_start == hour){
                        ToastUtil.showToast("开始时间段不得等于结束时间段");
                    } else {
                        designated_end = hour;
                        endHmTimeTv.setText(String.format("%02d",hour)+":00");
                        activity.param.put("designated_end",designated_end);
                    }
                }
            }
        }).show();
    }


    /**
     * Handles only RESULT_OK results. Request 100 is the whole-club department choice, 101 returns
     * teams from SquadActivity under "list", and 1000 is the department choice for random teams.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                ArrayList<DepartmentBean> departmentBeenList = data.getParcelableArrayListExtra("dept");
                // A null or empty selection is ignored, keeping the previous departments; a single
                // entry with id 0 is stored as [0], meaning the whole club.
                if (departmentBeenList != null && departmentBeenList.size() > 0) {
                    /*全体成员过*/
                    currentDeptList = departmentBeenList;
                    if (departmentBeenList.size() == 1 && departmentBeenList.get(0).getId() == 0) {
                        memberTv.setText("全体成员");
                        department_ids = new ArrayList<Integer>();
                        department_ids.add(0);
                    } else {
                        /*部门结果处理*/
                        memberTv.setText(departmentBeenList.size() + " 部门");
                        /*部门id*/
                        department_ids = new ArrayList<Integer>();
                        for (DepartmentBean departmentBean:departmentBeenList) {
                            department_ids.add(departmentBean.getId());
                        }
                    }
                }
            } else if (requestCode == 101) {
                // Replaces the team list with the one SquadActivity returned and refreshes the
                // team count.
                teamReqList = data.getParcelableArrayListExtra("list");
                memberTv.setText(teamReqList.size() + "队");

            } else if (requestCode == 1000) {
                ArrayList<DepartmentBean> departmentBeenList = data.getParcelableArrayListExtra("dept");
                if (departmentBeenList != null && departmentBeenList.size() > 0) {
                    /*全体成员过*/
                    if (data.getBooleanExtra("is_reset",false)){
                        department_ids = null;
                        teamReqList = null;
                        initDept();
                    }

                    currentDeptList = departmentBeenList;
                    if (departmentBeenList.size() == 1 && departmentBeenList.get(0).getId() == 0) {
                        deptTv.setText("全体成员");
                        department_ids = new ArrayList<Integer>();
                        department_ids.add(0);
                    } else {
                        /*部门结果处理*/
                        deptTv.setText(departmentBeenList.size() + " 部门");

                        /*部门id*/
                        department_ids = new ArrayList<Integer>();
                        for (DepartmentBean departmentBean:departmentBeenList) {
                            department_ids.add(departmentBean.getId());
                        }
                    }
                    // Refreshes the member label because the team list may have been reset above.
                    memberTv.setText(teamReqList.size() + "队");
                }
            }
        }
    }

    /**
     * -1 means no team mode (whole club), 0 splits teams by department and 1 is random; 2 and 3
     * are the other options in teamTypeMap.
     */
    private int team_type = -1;


    /**
     * Requests the club's department list and shows teamTypeLayout's first child only when at
     * least one department comes back. On failure, visibility is left unchanged.
     */
    private void refreshTeamTypeVisible(int clubId){
        ClubModel model = new ClubModel();
        model.setLifecycleTransformer(getLifeCycle());
        model.getDepartmentList(clubId,0, "false", new DataCallback<Departments>() {
            @Override
            public void onSuccess(Departments departments) {
                super.onSuccess(departments);
                if(departments != null && departments.departments.size() > 0) {
                    teamTypeLayout.getChildAt(0).setVisibility(View.VISIBLE);
                } else {
                    teamTypeLayout.getChildAt(0).setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }
}
