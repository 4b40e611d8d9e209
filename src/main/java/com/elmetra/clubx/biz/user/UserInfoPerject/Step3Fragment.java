/*
 * Shows the height page: a 40..220 ruler that starts at the stored height, or at 170 when none is
 * stored. The label follows the ruler through currentValue. Next parses the label, sends the
 * height to the host and advances; pre goes back one page.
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

public class Step3Fragment extends BaseFragment implements View.OnClickListener, RuleViewGroup.RuleCallback {

	private TextView heightTv;
	private RuleViewGroup ruleViewGroup;

	private UserInfoCallback mUserInfoCallback;

	private View view;
	int min = 40;
	int max = 220;
	/**
	 * Reloaded from UserAction each time the view is built.
	 */
	User user;
	int defaultHeight;

	public static Step3Fragment newInstance(UserInfoCallback userInfoCallback) {
		Step3Fragment fragment = new Step3Fragment();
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
		view = inflater.inflate(R.layout.fragment_step3, container, false);
		user = UserAction.getInstance().getCurrentUserInfo();
		init();
		return view;
	}

	private void init() {
		heightTv = (TextView) view.findViewById(R.id.height_tv);
		ruleViewGroup = (RuleViewGroup) view.findViewById(R.id.rule_group);
		ruleViewGroup.setNumber(min, max, this);
		// A stored height of 0 gives 170; any other value is used as is.
		defaultHeight = user.getHeight() != 0 ? user.getHeight() : 170;
		ruleViewGroup.setDefault(defaultHeight);

		view.findViewById(R.id.pre_btn).setOnClickListener(this);
		view.findViewById(R.id.next_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.next_btn:
				// Takes the value just sent; init() recomputes it from user when the view is
				// rebuilt.
				defaultHeight = Integer.parseInt(heightTv.getText().toString());
				mUserInfoCallback.newHeight(Integer.parseInt(heightTv.getText().toString()));
				mUserInfoCallback.next();
				break;
			case R.id.pre_btn:
				mUserInfoCallback.pre();
				break;
		}
	}

	@Override
	public void currentValue(int value) {
		heightTv.setText(value + "");
	}
}
