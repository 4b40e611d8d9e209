/*
 * Runs a five-page profile setup wizard in a pager that cannot be swiped, and collects avatar,
 * nickname, gender, weight, height, date of birth and a step goal into the current user record.
 * Each page calls back into this activity through UserInfoCallback: the new* setters write
 * straight into mUser, and pre() and next() move the pager while keeping currentIndex in step with
 * it. Avatar selection goes through the album or the camera, then a square crop; handleCropResult
 * shows the image on the first page and stores its local path on the user. When next() is called
 * on the last page, complete() asks the presenter to upload the avatar first if it is local, or
 * only to save the info. The view callbacks avatarComplete() and infoComplete() then continue with
 * the info update or finish the activity with RESULT_OK.
 */
package com.elmetra.clubx.biz.user.UserInfoPerject;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.ElmetraFragmentPagerAdapter;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.common.CropActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.presenter.PerfectUserInfoPresenter;
import com.elmetra.clubx.presenter.iview.IPerfectUserInfoView;
import com.elmetra.clubx.uicore.util.PermissionUtils;
import com.elmetra.clubx.widget.NoScrollViewPager;
import com.kevin.crop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

public class PerfectUserInfoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, UserInfoCallback, IPerfectUserInfoView {

	/**
	 * Index of the page on screen. pre() and next() change it and keep the pager in step with it;
	 * onRestoreInstanceState() takes it back from the restored pager.
	 */
	private int currentIndex = 0;
	/**
	 * The five step pages in pager order. next() treats index pages.size() - 1, which is 4, as the
	 * last step.
	 */
	private List<BaseFragment> pages;

	private NoScrollViewPager viewPager;
	/**
	 * Camera output file, created in startCamera. It is read when request 2048 returns and deleted
	 * when any request comes back without RESULT_OK.
	 */
	private File mCameraTmpFile;

	/**
	 * Kept so the activity can call into the avatar page (updateAvatar) and the weight page
	 * (resetData). onRestoreInstanceState replaces these two references.
	 */
	private Step1Fragment mStep1Fragment;
	private Step2Fragment mStep2Fragment;
	private Step3Fragment mStep3Fragment;
	private Step4Fragment mStep4Fragment;

	private PerfectUserInfoPresenter mPresenter;

	/**
	 * Loaded from UserAction in init(). Every new* setter changes this object, and getUserBean()
	 * returns this same reference to the presenter.
	 */
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_user_info);
		setToolbarTitle(R.string.person_info);

		// init() runs after setContentView because it looks up R.id.view_pager in that layout.
		init();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		currentIndex = viewPager.getCurrentItem();
		// The pager shows the pages restored with the activity, under its own tags, not the ones
		// init() made, so the pages called directly are taken from there.
		Object step1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
		Object step2 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
		// A field is replaced only when the tag resolves to a page of the right type; otherwise
		// the instance from init() stays.
		if (step1 instanceof Step1Fragment) mStep1Fragment = (Step1Fragment) step1;
		if (step2 instanceof Step2Fragment) mStep2Fragment = (Step2Fragment) step2;
	}

	private void init() {
		mPresenter = new PerfectUserInfoPresenter(this);
		mUser = UserAction.getInstance().getCurrentUserInfo();
		pages = new ArrayList<>();
		// Each page is built with this activity as its callback, and the fragment itself is also
		// kept in its field.
		pages.add(mStep1Fragment = Step1Fragment.newInstance(this));
		pages.add(mStep2Fragment = Step2Fragment.newInstance(this));
		pages.add(mStep3Fragment = Step3Fragment.newInstance(this));
		pages.add(mStep4Fragment = Step4Fragment.newInstance(this));
		pages.add(Step5Fragment.newInstance(this));
		viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new ElmetraFragmentPagerAdapter(this.getSupportFragmentManager(), pages));
		// Page changes, including those made by setCurrentItem in pre() and next(), reach
		// onPageSelected, which retitles the toolbar.
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// The title is person_info, a space, then the step name; for example, position 2 gives
		// "<person_info> <height>".
		switch (position){
			case 0:
				setToolbarTitle(getString(R.string.person_info) +" "+ getString(R.string.base_info));
				break;
			case 1:
				// Gives the weight ruler its starting value when the page is shown; resetData
				// itself acts only once per fragment.
				mStep2Fragment.resetData();
				setToolbarTitle(getString(R.string.person_info) +" "+ getString(R.string.weight));
				break;
			case 2:
				setToolbarTitle(getString(R.string.person_info) +" "+ getString(R.string.height));
				break;
			case 3:
				setToolbarTitle(getString(R.string.person_info) +" "+ getString(R.string.dob));
				break;
			case 4:
				setToolbarTitle(getString(R.string.person_info) +" "+ getString(R.string.sports_goal));
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


	@Override
	public void startAlnum() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0);
		// Request code 1024 is matched in onActivityResult, which crops the first entry of
		// MultiImageSelectorActivity.EXTRA_RESULT.
		startActivityForResult(intent, 1024);


	}

	@Override
	public void startCamera() {
		PermissionUtils permissionUtils = new PermissionUtils(this);
		// The capture starts only when CAMERA permission is already granted. Otherwise a tips
		// dialog with an empty click handler is shown and no capture happens.
		if (permissionUtils.checkPermissions(new String[]{Manifest.permission.CAMERA})) {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Kept in a field because the camera result intent is not read; for request 2048,
			// onActivityResult crops from this file.
			mCameraTmpFile = FileUtils.createTmpFile(PerfectUserInfoActivity.this);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCameraTmpFile));
			startActivityForResult(cameraIntent, 2048);
		} else {
			permissionUtils.showTips(0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
		}
	}

	@Override
	public String getAvatar() {
		// Step1Fragment treats an empty value here as no avatar chosen.
		return mUser.getAvatarUrl();
	}

	/**
	 * Replaces the avatar entity with a new one that holds only the URL. After a crop this is a
	 * local path, which complete() sees as not starting with "http".
	 */
	public void newAvatar(String avatar) {
		Avatar avatarEntity = new Avatar();
		avatarEntity.setUrl(avatar);
		mUser.setAvatar(avatarEntity);
	}

	@Override
	public void newNickName(String nickname) {
		mUser.setNick(nickname);
	}

	@Override
	public void newGender(String mOrF) {
		mUser.setGender(mOrF);
	}

	@Override
	public void newWeight(int weight) {
		mUser.setWeight(weight);
	}

	@Override
	public void newHeight(int height) {
		mUser.setHeight(height);
	}

	@Override
	public void newDob(String year, String month, String day) {
		// The parts are joined exactly as given, with no padding; for example, "1990", "5", "3"
		// becomes "1990-5-3".
		mUser.setDob(year + "-" + month + "-" + day);
	}

	@Override
	public void newGoal(int steps) {
		mUser.setGoal(steps);
	}

	@Override
	public void pre() {
		// On the first page nothing changes.
		if (currentIndex > 0) {
			currentIndex--;
			viewPager.setCurrentItem(currentIndex);
		}
	}

	@Override
	public void next() {
		// With five pages, index 4 calls complete() instead of moving. The keyboard is hidden in
		// both cases.
		if (currentIndex != pages.size() - 1) {
			currentIndex++;
			viewPager.setCurrentItem(currentIndex);
		} else {
			complete();
		}
		hideKeyBoard();
	}

	@Override
	public void onBackPressed() {
		// Back on the first page leaves the activity; on any later page it steps back one page.
		if (currentIndex == 0) {
			super.onBackPressed();
		} else {
			pre();
		}
	}

	@Override
	public User getUserBean() {
		return mUser;
	}

	@Override
	public void avatarComplete() {
		mPresenter.updateUserInfo();
	}

	@Override
	public void infoComplete() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any cancelled or failed result removes a leftover camera file, whatever the request code
		// was.
		if (RESULT_OK != resultCode) {
			if (mCameraTmpFile != null && mCameraTmpFile.exists()) {
				mCameraTmpFile.delete();
			}
			return;
		}

		if (requestCode == 1024) {
			List<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			// Only the first selected path is cropped.
			startCrop(path.get(0));

		} else if (requestCode == 2048) {
			startCrop(mCameraTmpFile.getAbsolutePath());

		} else if (requestCode == UCrop.REQUEST_CROP) {
			handleCropResult(data);

		} else if (requestCode == 1002) {
			// Request 1002 also ends the wizard with RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
	}

	private void handleCropResult(Intent result) {
		final Uri resultUri = UCrop.getOutput(result);
		if (resultUri != null) {
			// The encoded path is decoded before use; for example, "%20" becomes a space.
			String filePath = resultUri.getEncodedPath();
			String imagePath = Uri.decode(filePath);
			// The crop is previewed on the first page, then its path is stored on the user.
			mStep1Fragment.updateAvatar(imagePath);
			newAvatar(imagePath);
		} else {
			ToastUtil.showToast("无法剪切选择图片");
		}
	}

	/**
	 * Opens a square (1:1) crop of the local file. The result returns under request code UCrop.REQUEST_CROP.
	 */
	private void startCrop(String path) {

		Uri uri = Uri.parse("file://" + path);
		Intent intent = new Intent();
		intent.setClass(mContext, CropActivity.class);
		intent.putExtra(UCrop.EXTRA_INPUT_URI, uri);
		intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_SET, true);
		intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1f);
		intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f);
		intent.putExtra(UCrop.EXTRA_MAX_SIZE_SET, true);
		startActivityForResult(intent, UCrop.REQUEST_CROP);
	}

	private void complete() {
		// a remote avatar needs no upload; a local one is uploaded first
		if (mUser.getAvatarUrl().startsWith("http")) {
			mPresenter.updateUserInfo();
		} else {
			mPresenter.updateUserAvatar();
		}
	}
}
