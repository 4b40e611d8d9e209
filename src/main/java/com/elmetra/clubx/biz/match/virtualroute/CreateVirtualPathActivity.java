/*
 * Runs a three-step wizard that either creates a virtual route game from a template or edits an
 * existing game, depending on which launch method built the intent. Each step fragment pushes the
 * user's choices into this activity through the public setters, and step three triggers
 * submission. In create mode the fields are gathered into one full request. In edit mode each
 * setter also records the changed field in updateMap, and only that map is sent. Going back is
 * routed through the overridden finish, which steps back one fragment until currentIndex is 0.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VRGameMilestonePayload;
import com.elmetra.clubx.base.entity.VRGameTeamPayload;
import com.elmetra.clubx.base.entity.VrTemplate;
import com.elmetra.clubx.base.entity.VrTemplatePoint;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.VRModel;
import com.elmetra.clubx.base.req.CreateMatchTeamReq;
import com.elmetra.clubx.base.req.CreateVirtualRoutePayloadReq;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.match.MatchRuleActivity;
import com.elmetra.clubx.biz.match.TEAM_TYPE;
import com.elmetra.clubx.biz.match.virtualroute.fragment.CreateVirtualStep1Fragment;
import com.elmetra.clubx.biz.match.virtualroute.fragment.CreateVirtualStep2Fragment;
import com.elmetra.clubx.biz.match.virtualroute.fragment.CreateVirtualStep3Fragment;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.CreateMatchEvent;
import com.elmetra.clubx.presenter.events.MatchUpdateEvent;
import com.elmetra.clubx.util.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：创建虚拟线路
 */

public class CreateVirtualPathActivity extends BaseActivity {

	/**
	 * Both lists are rebuilt by setMilestones and setTeams and stay null until those are called;
	 * submitCreate passes them on unchanged.
	 */
	private List<VRGameMilestonePayload> milestones;
	private List<VRGameTeamPayload> teams;
	/**
	 * A daily_limit of 30000 is what gets sent when setDailyLimit is never called.
	 */
	private int daily_limit = 30000, data_type = 0;
	/**
	 * Seeded with 0 in initFragments, replaced by setDepartments, and reset again by submitCreate
	 * depending on the team type.
	 */
	private List<Integer> department_ids = new ArrayList<>();
	private String description, start_time, end_time, title;
	private TEAM_TYPE team_type = TEAM_TYPE.NONE;
	private boolean newMemberJoin;

	private VrTemplate model;
	/**
	 * Indexed by step. Each fragment is added with its class name as tag, so findFragmentByTag can
	 * recover it after the activity is recreated.
	 */
	private Fragment[] fragments = new Fragment[3];
	private Fragment currentFragment;
	/**
	 * Stays -1 until a step is shown. finish treats 0 as "really close" and any other value as "go
	 * back one step".
	 */
	private int currentIndex = -1;
	private int matchType;

	private boolean isEdit = false;// 是否编辑状态
	/**
	 * Holds only the fields changed while editing, keyed by the request field names; submitUpdate
	 * sends it.
	 */
	private Map<String, Object> updateMap = new HashMap<>();

	/**
	 * Computed once in init by comparing the game's start time with the clock.
	 */
	private boolean isStarted;// 编辑时，活动是否已经开始
	private VRGame vrGame;

	/**
	 * 创建活动启动
	 */
	public static void start(Context mContext, VrTemplate model, int match_type) {
		Intent intent = new Intent(mContext, CreateVirtualPathActivity.class);
		intent.putExtra("match_type", match_type);
		intent.putExtra("model", model);
		mContext.startActivity(intent);
	}

	/**
	 * 编辑创建活动启动
	 */
	public static void startUpdate(Activity mContext, VRGame vrGame, int match_type) {
		Intent intent = new Intent(mContext, CreateVirtualPathActivity.class);
		intent.putExtra("game", vrGame);
		intent.putExtra("match_type", match_type);
		// The caller can match request code 340, and both submit paths set RESULT_OK on success.
		mContext.startActivityForResult(intent, 340);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_virtual_path);
		init();
		initFragments();
	}

	private void initFragments() {
		// Placeholder department id 0, the same value submitCreate falls back to when no
		// department is chosen.
		department_ids.add(0);

		fragments[0] = getSupportFragmentManager().findFragmentByTag(CreateVirtualStep1Fragment.class.getName());
		fragments[1] = getSupportFragmentManager().findFragmentByTag(CreateVirtualStep2Fragment.class.getName());
		fragments[2] = getSupportFragmentManager().findFragmentByTag(CreateVirtualStep3Fragment.class.getName());
		if (fragments[0] == null) {
			fragments[0] = new CreateVirtualStep1Fragment();
		}
		if (fragments[1] == null) {
			fragments[1] = new CreateVirtualStep2Fragment();
		}
		if (fragments[2] == null) {
			fragments[2] = new CreateVirtualStep3Fragment();
		}
		matchType = getIntent().getIntExtra("match_type", -1);
		// Fragments restored after recreation keep the step that was shown.
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i].isAdded() && !fragments[i].isHidden()) {
				currentFragment = fragments[i];
				currentIndex = i;
			}
		}
		// A restored step wins. Otherwise an edit of a game that has already started opens
		// directly at the third step, and pre then closes the activity instead of going back.
		if (currentFragment != null) {
			return;
		}

		if (isEdit() && isStarted) {
			switchFragments(2);
		} else {
			switchFragments(0);
		}
	}

	private void init() {
		// No "model" extra means startUpdate launched the activity, so the "game" extra must be
		// present for its start time to be parsed as RFC 3339.
		model = getIntent().getParcelableExtra("model");
		if (model == null) {
			setToolbarTitle("编辑活动");
			vrGame = getIntent().getParcelableExtra("game");
			isEdit = true;
			isStarted = System.currentTimeMillis() >= TimeUtil.getlongTimeFromRFC3339(vrGame.getStart_time());
		} else {
			setToolbarTitle("创建活动");
		}
	}

	private void switchFragments(int index) {
		// Fragments are shown and hidden rather than replaced, so each step keeps its views and
		// input. Nothing happens when the target is already current.
		Fragment targetFragment = fragments[index];
		if (currentFragment != targetFragment) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (!targetFragment.isAdded()) {
				ft.add(R.id.content_ly, targetFragment, targetFragment.getClass().getName());
			}
			if (targetFragment.isHidden()) {
				ft.show(targetFragment);
			}
			if (currentFragment != null && currentFragment.isVisible()) {
				ft.hide(currentFragment);
			}
			currentFragment = targetFragment;
			ft.commit();
			currentIndex = index;
		}
	}

	/**
	 * 点击下一步
	 */
	public void onNextClicked(int index) {
		// When offline this closes the whole activity from any step, because forceFinish sets
		// currentIndex to 0 before finish runs.
		if (!NetWorkUtils.isNetworkConnected(ElmetraApp.getContext())) {
			showToast("当前无网络");
			forceFinish();
			return;
		}
		// index is the step that was completed: 0 shows step 1, 1 shows step 2, and 2 submits.
		switch (index) {
			case 0:
				switchFragments(1);
				break;
			case 1:
				switchFragments(2);
				break;
			case 2:
				createVRMatch();
				break;
		}
	}

	/**
	 * Steps back one fragment. On step 0 finish is called with currentIndex already 0, so the
	 * activity really closes.
	 */
	private void pre() {
		switch (currentIndex) {
			case 0:
				finish();
				break;
			case 1:
				switchFragments(0);
				break;
			case 2: {
				if (isEdit() && isStarted) {
					forceFinish();
				} else {
					switchFragments(1);
				}
				break;
			}
		}
	}

	private void forceFinish() {
		// Without this reset, the overridden finish would call pre and only step back.
		currentIndex = 0;
		finish();
	}

	public void setTime(String time, boolean isStart) {
		// In create mode only the field is stored. In edit mode the value is also queued in
		// updateMap for submitUpdate.
		if (isStart) {
			start_time = time;
			if (isEdit()) {
				updateMap.put("start_time", time);
			}
		} else {
			end_time = time;
			if (isEdit()) {
				updateMap.put("end_time", time);
			}
		}
	}

	public void setTeamType(TEAM_TYPE team_type) {
		this.team_type = team_type;
	}

	public void setDailyLimit(int goal) {
		daily_limit = goal;
		if (isEdit()) {
			updateMap.put("daily_limit", goal);
		}
	}

	public void setTitle(String title) {
		this.title = title;
		if (isEdit()) {
			updateMap.put("title", title);
		}
	}

	public void setDescription(String desc) {
		description = desc;
		if (isEdit()) {
			updateMap.put("description", desc);
		}
	}

	public void setMilestones(List<VrTemplatePoint> datas) {
		// The first template point is dropped as the start. For example, points A, B, C give
		// payloads for B and C, while a single point is kept.
		milestones = new ArrayList<>();
		for (VrTemplatePoint point : datas) {
			milestones.add(new VRGameMilestonePayload(point.getId(), point.getDistance()));
		}
		// 最开始的一个点是起点 不需要
		if (milestones.size() > 1) {
			milestones.remove(0);
		}
		// This and the flag in setAllowNewMemberJoin are put in updateMap whether or not the
		// activity is editing.
		updateMap.put("milestones", milestones);
	}

	public void setAllowNewMemberJoin(boolean allowNewMemberJoin) {
		this.newMemberJoin = allowNewMemberJoin;
		updateMap.put("allow_new_member_started", allowNewMemberJoin);
	}

	public void setTeams(List<CreateMatchTeamReq> datas) {
		teams = new ArrayList<>();
		for (CreateMatchTeamReq data : datas) {
			// Each team is built from the request's departments and name, with 0 as the third
			// argument.
			teams.add(new VRGameTeamPayload(data.getDepartments(), data.getName(), 0));
		}
	}

	public void setDepartments(List<DepartmentBean> data) {
		department_ids.clear();
		for (DepartmentBean departmentBean : data) {
			department_ids.add(departmentBean.getId());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, "活动规则").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == 1) {
			Intent intent = new Intent(this, MatchRuleActivity.class);
			intent.putExtra("match_type", matchType);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		// For example, calling finish on step 2 in create mode shows step 1 instead of closing.
		// Only currentIndex 0 reaches super.finish.
		if (currentIndex == 0) {
			super.finish();
		} else {
			pre();
		}
	}

	public VrTemplate getVRTemplateModel() {
		return model;
	}

	private void createVRMatch() {
		// Unlike onNextClicked, being offline here only shows a snackbar and leaves the user on
		// the last step.
		if (!NetWorkUtils.isNetworkConnected(mContext)) {
			ToastUtil.showSnackBar(getContentView(), getResources().getString(R.string.club_base_no_net), Snackbar.LENGTH_LONG);
		} else {
			if (isEdit()) {
				submitUpdate();
			} else {
				submitCreate();
			}
		}
	}

	private void submitCreate() {
		// Personal and random teams keep the chosen departments, or [0] if none were chosen. Every
		// other team type is always sent as [0].
		if (team_type == TEAM_TYPE.PERSONAL_TYPE || team_type == TEAM_TYPE.RANDOM_TYPE) {
			if (department_ids.size() == 0) {// 个人赛和随机组队需要部门
				department_ids.add(0);
			}
		} else {
			department_ids.clear();
			department_ids.add(0);
		}
		CreateVirtualRoutePayloadReq req = new CreateVirtualRoutePayloadReq();
		req.setClub_id(ClubCache.init().getCurrentClub().getId());
		req.setDaily_limit(daily_limit);
		req.setData_type(data_type);
		req.setDepartment_ids(department_ids);
		req.setDescription(description);
		req.setEnd_time(end_time);
		req.setMilestones(milestones);
		req.setStart_time(start_time);
		req.setTeam_type(team_type.getType());
		req.setTeams(teams);
		// model is only non-null in create mode, which is the only mode that reaches submitCreate.
		req.setTemplate_id(model.getId());
		req.setTitle(title);
		req.setCover(model.getCover().getUrl());
		req.setAllow_new_member_started(newMemberJoin);
		showLoadingDialog();
		new VRModel().create(req, new DataCallback<VRGame>() {
			@Override
			public void onSuccess(VRGame vrGame) {
				super.onSuccess(vrGame);
				closeLoadingDialog();
				// On success the event is posted and currentIndex is reset so finish closes with
				// RESULT_OK. On failure only the dialog closes and the user stays on step 3.
				CreateMatchEvent event = new CreateMatchEvent(null);
				CEventBus.getDefault().post(event);
				currentIndex = 0;
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(com.elmetra.clubx.base.entity.Error error) {
				super.onFailure(error);
				closeLoadingDialog();
			}
		});
	}

	private void submitUpdate() {
		// updateMap is never cleared, so a retry after a failure resends every earlier change
		// together with any newer ones.
		updateMap.put("game_id", vrGame.getId());
		showLoadingDialog();
		new VRModel().update(vrGame.getId(), updateMap, new DataCallback<VRGame>() {
			@Override
			public void onSuccess(VRGame vrGame) {
				super.onSuccess(vrGame);
				closeLoadingDialog();
				MatchUpdateEvent event = new MatchUpdateEvent(null);
				CEventBus.getDefault().post(event);
				currentIndex = 0;
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(com.elmetra.clubx.base.entity.Error error) {
				super.onFailure(error);
				closeLoadingDialog();
			}
		});
	}

	public boolean isEdit() {
		return isEdit;
	}

	public boolean isStarted() {
		return isStarted;
	}

	public VRGame getVrGame() {
		return vrGame;
	}
}
