/*
 * Shows the weight page: a 20..220 ruler whose value is shown in weightTv; next parses that text,
 * passes it to the host and advances. resetData(), which the host calls when the page is selected,
 * places the starting value once per instance. When the view is destroyed, the shown value is
 * saved in the arguments bundle, and it is restored when the view is rebuilt after that reset.
 */
package com.elmetra.clubx.biz.user.UserInfoPerject;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.widget.ruleview.RuleViewGroup;

public class Step2Fragment extends BaseFragment implements View.OnClickListener, RuleViewGroup.RuleCallback {


	private UserInfoCallback mUserInfoCallback;

	private TextView weightTv;
	private RuleViewGroup ruleViewGroup;

	private View view;

	/**
	 * Ruler range, passed to setNumber in init().
	 */
	int min = 20;
	int max = 220;

	public static Step2Fragment newInstance(UserInfoCallback userInfoCallback) {
		Step2Fragment fragment = new Step2Fragment();
		Bundle bundle = new Bundle();
		// An empty bundle is attached so saveStateToArguments always has a bundle to write into.
		fragment.setArguments(bundle);
		fragment.setUserInfoCallback(userInfoCallback);
		return fragment;
	}

	private void setUserInfoCallback(UserInfoCallback userInfoCallback) {
		this.mUserInfoCallback = userInfoCallback;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object host = getActivity();
		if (mUserInfoCallback == null && host instanceof UserInfoCallback) {
			mUserInfoCallback = (UserInfoCallback) host;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_step2, container, false);
		ruleViewGroup = (RuleViewGroup) view.findViewById(R.id.rule_group);
		weightTv = (TextView) view.findViewById(R.id.weight_tv);
		view.findViewById(R.id.pre_btn).setOnClickListener(this);
		view.findViewById(R.id.next_btn).setOnClickListener(this);
		init();
		return view;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saving on view destruction keeps the chosen weight when the pager rebuilds this page's
		// view.
		saveStateToArguments();
	}

	private void saveStateToArguments() {
		Bundle savedState = getArguments();
		// Writes only when the label has text, since parseInt would throw on an empty string.
		if (weightTv.getText().length() > 0)
			savedState.putInt("default", Integer.parseInt(weightTv.getText().toString()));
	}

	private void init() {
		ruleViewGroup.setNumber(min, max, this);
		// Restores only after resetData has run once; before that, the host's page selection sets
		// the default.
		if (reseted && getArguments().containsKey("default")) {
			ruleViewGroup.setDefault(getArguments().getInt("default"));
		}
	}

	/**
	 * Set by the first resetData call; it blocks later resets and turns on the restore in init().
	 */
	boolean reseted;

	public void resetData() {
		if (!reseted) {
			User currentUser = UserAction.getInstance().getCurrentUserInfo();
			int defaultWeight;
			// With no stored weight, gender "f" gives 45 and any other gender 60; otherwise the
			// stored weight is cut to an int.
			if (currentUser.getWeight() == 0)
				if (currentUser.getGender().equals("f"))
					defaultWeight = 45;
				else
					defaultWeight = 60;
			else
				defaultWeight = (int) currentUser.getWeight();

			ruleViewGroup.setDefault(defaultWeight);
			reseted = true;
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_btn:
				// The label holds whatever currentValue last wrote, so the weight sent is the one
				// shown.
				mUserInfoCallback.newWeight(Integer.parseInt(weightTv.getText().toString()));
				mUserInfoCallback.next();
				break;
			case R.id.pre_btn:
				mUserInfoCallback.pre();
				break;
		}
	}

	@Override
	public void currentValue(int value) {
		weightTv.setText(value + "");
	}
}
