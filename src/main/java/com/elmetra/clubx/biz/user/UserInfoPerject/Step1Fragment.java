/*
 * Shows the first wizard page: the current avatar and name, a gender choice, and checks before
 * moving on. Tapping the avatar opens an album/camera list that forwards to the host's startAlnum
 * or startCamera; the host later calls updateAvatar with the cropped file. On next, an avatar must
 * be set and the trimmed nickname must be at least 2 characters. A changed nickname is first saved
 * through UserModel.updateUserName, and then next() passes name and gender to the host and
 * advances.
 */
package com.elmetra.clubx.biz.user.UserInfoPerject;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.req.NameReq;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;

public class Step1Fragment extends BaseFragment implements View.OnClickListener {

	private CImageView avatarIv;
	private EditText nickNameEt;
	private RadioGroup genderRg;

	private View view;
	/**
	 * The name as shown when the view was built. onClick compares the untrimmed text with it to
	 * decide whether a server rename is needed.
	 */
	private String cacheUserNick;

	// for callback
	private UserInfoCallback mUserInfoCallback;
	/**
	 * Built on the first avatar tap and reused afterwards.
	 */
	private Dialog avatarDialog;

	public static Step1Fragment newInstance(UserInfoCallback userInfoCallback) {
		Step1Fragment fragment = new Step1Fragment();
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
		// When the fragment is created without newInstance, it falls back to the host activity if
		// that activity implements the callback.
		if (mUserInfoCallback == null && host instanceof UserInfoCallback) {
			mUserInfoCallback = (UserInfoCallback) host;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_step1, container, false);
		init();
		return view;
	}

	private void init() {

		avatarIv = (CImageView) view.findViewById(R.id.avatar_iv);
		nickNameEt = (EditText) view.findViewById(R.id.nick_name_et);
		genderRg = (RadioGroup) view.findViewById(R.id.gender_rg);
		((RadioButton) genderRg.getChildAt(0)).setChecked(true);

		view.findViewById(R.id.next_btn).setOnClickListener(this);

		User currentUser = UserAction.getInstance().getCurrentUserInfo();
		// A non-empty avatar URL is loaded; otherwise a placeholder is shown.
		if (!TextUtils.isEmpty(currentUser.getAvatarUrl())) {
			ImageLoadUtil.loadUserAvatarImg(avatarIv, currentUser.getAvatar());
		} else {
			avatarIv.setImageResource(R.mipmap.ic_perfectinfo_avatar);
		}
		nickNameEt.setText(currentUser.getName());
		cacheUserNick = nickNameEt.getText().toString();
		avatarIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.avatar_iv:
				if (avatarDialog == null) {
					avatarDialog = new DialogUtil(getContext())
							.createListDialog(dialogItemClickListener, getString(R.string.club_base_album),
									getString(R.string.club_base_camera));
				}

				avatarDialog.show();
				break;

			case R.id.next_btn:
				// This checks the host's user avatar, which newAvatar fills after a crop.
				if (TextUtils.isEmpty(mUserInfoCallback.getAvatar())) {//头像
					mUserInfoCallback.showToast(getString(R.string.input_avatar_plz));
					return;
				}

				if (nickNameEt.getText().toString().trim().length() == 0) {
					mUserInfoCallback.showToast(getString(R.string.input_nickname_plz));
					return;
				}
				// The trimmed length is tested; for example, " a " trims to "a" (length 1) and is
				// rejected, while "ab" passes.
				if (nickNameEt.getText().toString().trim().length() < 2) {
					mUserInfoCallback.showToast("昵称长度最少2位");
					return;
				}


				// The raw text is compared, not the trimmed one; for example, "ab " against a
				// cached "ab" counts as changed.
				if (!nickNameEt.getText().toString().equals(cacheUserNick)) {
					showLoadingDialog();
					NameReq nameReq = new NameReq();
					nameReq.name = nickNameEt.getText().toString();
					new UserModel().updateUserName(nameReq, new DataCallback<User>() {
						@Override
						public void onSuccess(User result) {
							super.onSuccess(result);
							closeLoadingDialog();
							// The page advances only on success; on failure the dialog closes and
							// the page stays.
							next();
						}

						@Override
						public void onFailure(com.elmetra.clubx.base.entity.Error error) {
							super.onFailure(error);
							closeLoadingDialog();
						}
					});
				} else {
					next();
				}
				break;
		}
	}

	private void next(){
		RadioButton gender_rb = (RadioButton) view.findViewById(genderRg.getCheckedRadioButtonId());
		mUserInfoCallback.newNickName(nickNameEt.getText().toString());
		// Gender is sent as the checked button's tag turned into a string.
		mUserInfoCallback.newGender(gender_rb.getTag() + "");
		mUserInfoCallback.next();
	}

	private DialogUtil.DialogItemClickListener dialogItemClickListener = new DialogUtil.DialogItemClickListener() {
		@Override
		public void itemClicked(int position) {
			// Position 0 opens the album; any other position opens the camera.
			if (position == 0) {
				mUserInfoCallback.startAlnum();
			} else {
				mUserInfoCallback.startCamera();
			}
		}
	};

	public void updateAvatar(String localPath) {
		ImageLoadUtil.loadCircleImg(avatarIv, "file://" + localPath);
	}
}
