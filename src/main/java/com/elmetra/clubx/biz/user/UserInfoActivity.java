/*
 * Shows the current user's profile (avatar, nickname, gender, birth date, height, weight and daily
 * step goal) and lets each field be edited. Each row opens its own editor, such as a dialog, an
 * overlay fragment in frame_layout, a child activity started for a result, or the album and crop
 * flow for the avatar. Each accepted change updates the row text and is sent to
 * InfoUpdatePresenter, which answers through updateUI. updateUI stores the user both in the
 * currentUser field and through UserAction. Only one overlay fragment is tracked at a time, in
 * currentFragment, and finish closes that overlay before it closes the screen.
 */
package com.elmetra.clubx.biz.user;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.common.CropActivity;
import com.elmetra.clubx.biz.common.TextResultActivity;
import com.elmetra.clubx.biz.user.UserInfoPerject.DobSelectorFragment;
import com.elmetra.clubx.biz.user.UserInfoPerject.RuleFragment;
import com.elmetra.clubx.presenter.InfoUpdatePresenter;
import com.elmetra.clubx.presenter.iview.IInfoView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.GoalDialog;
import com.flurry.android.FlurryAgent;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.kevin.crop.UCrop;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

/**
 * 用户个人信息页
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, IInfoView, OnDateSetListener {


    private RelativeLayout avatarLy;
    private AvatarView avatarImg;
    private TextView nickNameTv;
    private TextView genderTv;
    private TextView heightTv;
    private TextView weightTv;
    private TextView goalTv;
    private TextView dobTv;

    private InfoUpdatePresenter mPresenter;

    /**
     * Temp file created with the avatar dialog. It is cropped after a successful camera capture
     * and deleted when the capture is cancelled.
     */
    private File mCameraTmpFile;
    private TimePickerDialog mPickerDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setToolbarTitle(R.string.person_info);
        FlurryAgent.logEvent("设置-个人资料", true);
        // With no network the screen closes at once and init never runs, so no views or presenter
        // are set up.
        if (!NetWorkUtils.isNetworkConnected(this)) {//网络不可用
            ToastUtil.showToast(getString(R.string.club_base_no_net));
            finish();
        } else {
            init();
        }
    }

    /**
     * Avatar and gender dialogs are built lazily on first click and then reused, so the camera
     * temp file is created only once per screen.
     */
    private Dialog avatarDialog;
    private Dialog genderDialog;
    private FrameLayout mFrameLayout;
    private void init() {
        mPresenter = new InfoUpdatePresenter(this);

        findViewById(R.id.avatar_ly).setOnClickListener(this);
        findViewById(R.id.goal_layout).setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);
        findViewById(R.id.gender_layout).setOnClickListener(this);
        findViewById(R.id.dob_layout).setOnClickListener(this);
        findViewById(R.id.weight_layout).setOnClickListener(this);
        findViewById(R.id.height_layout).setOnClickListener(this);

        avatarLy = (RelativeLayout) findViewById(R.id.avatar_ly);
        avatarImg = (AvatarView) findViewById(R.id.avatar_img);
        nickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        genderTv = (TextView) findViewById(R.id.gender_tv);
        dobTv = (TextView) findViewById(R.id.dob_tv);
        heightTv = (TextView) findViewById(R.id.height_tv);
        weightTv = (TextView) findViewById(R.id.weight_tv);
        goalTv = (TextView) findViewById(R.id.goal_tv);
        mFrameLayout = (FrameLayout) findViewById(R.id.frame_layout);

        // Must run before initTimeDialog, because it fills currentUser, which the date dialog
        // reads. Without it the screen would report a missing user and close.
        updateUI(UserAction.getInstance().getCurrentUserInfo());

        initTimeDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_ly:
                if (avatarDialog == null) {
                    DialogUtil dialogUtil = new DialogUtil(this);
                    mCameraTmpFile = FileUtils.createTmpFile(mContext);
                    // 931 is the request code under which onActivityResult receives the chosen
                    // image paths.
                    avatarDialog = dialogUtil.createAlbumDialog(this, mCameraTmpFile, MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0, MultiImageSelectorActivity.class, 931);
                }
                avatarDialog.show();
                break;
            case R.id.name_layout:
                Intent intent = new Intent();
                intent.setClass(mContext, TextResultActivity.class);
                intent.putExtra("title", getString(R.string.nick_name));
                intent.putExtra("hint", nickNameTv.getText().toString());
                intent.putExtra("type", "string");
                intent.putExtra("maxlength", getResources().getInteger(R.integer.user_nick_max_length));
                // Result code 1025 returns the edited nickname. The current nickname is passed as
                // the hint, and the length limit comes from resources.
                startActivityForResult(intent, 1025);
                break;

            case R.id.gender_layout:
                if (genderDialog == null) {
                    genderDialog = new DialogUtil(this).createListDialog(genderDialogItemClickListener, getString(R.string.male), getString(R.string.fmale));
                }
                genderDialog.show();
                break;
            case R.id.dob_layout:
                showDobWidget();
                break;
            case R.id.height_layout:
                showHeightWidget();
                break;
            case R.id.weight_layout:
                showWeightWidget();
                break;
            case R.id.goal_layout:
                showGoalSelector();
                break;
        }
    }

    private void showGoalSelector() {
        GoalDialog goalDialog = new GoalDialog();
        // The goal tag must already hold an Integer, which updateUI sets. Picking a value updates
        // the text and the tag first, so the next dialog opens on the new goal.
        Dialog mGoalSelectorDialog = goalDialog.createGoalSelectorDialog(mContext, (Integer) goalTv.getTag(), new DialogUtil.GoalItemSelectedListener() {
            @Override
            public void onGoalSelected(int goalValue) {
                FlurryAgent.logEvent("个人资料-每日运动目标");
                goalTv.setText(goalValue + " " + getResources().getString(R.string.sports_unit_step1));
                goalTv.setTag(goalValue);
                mPresenter.updateGoal(goalValue);
            }
        });
        mGoalSelectorDialog.show();
    }

    private DialogUtil.DialogItemClickListener genderDialogItemClickListener = new DialogUtil.DialogItemClickListener() {
        @Override
        public void itemClicked(int position) {
            // Position 0 maps to "m" and any other position maps to "f". The same codes are read
            // back in updateUI.
            String gender = "m";
            if (position == 0) {
                genderTv.setText(getString(R.string.male));
            } else {
                gender = "f";
                genderTv.setText(getString(R.string.fmale));
            }
            mPresenter.updateGender(gender);
        }
    };

    /**
     * The overlay fragment currently shown in frame_layout, or null when none is open.
     * cleanFragment removes it, and finish checks it.
     */
    private Fragment currentFragment;

    private void showDobWidget() {
        mFrameLayout.setVisibility(View.VISIBLE);
        // The stored birth date string is passed to the selector as its starting value. A picked
        // date is sent as year-month-day joined with dashes.
        String dob = currentUser.getDob();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.frame_layout, currentFragment = DobSelectorFragment
                .newInstance(new DobSelectorFragment.OnDobSelectListener() {
                    @Override
                    public void onDobSelected(String year, String month, String day) {
                        dobTv.setText(year + "-" + month + "-" + day);
                        mPresenter.updateDob(year + "-" + month + "-" + day);
                        cleanFragment();
                    }
                }, dob));
        ft.commit();
    }

    private void showHeightWidget() {
        mFrameLayout.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // RuleFragment is given mode 0 here and 1 for weight. Only the callback that matches each
        // mode does anything.
        ft.add(R.id.frame_layout, currentFragment = RuleFragment.newInstance(new RuleFragment.OnUserInfoCallback() {
            @Override
            public void onNewDob(int dob) {

            }

            @Override
            public void onNewHeight(int heigt) {
                heightTv.setText(heigt + " cm");
                mPresenter.updateHeight(heigt);
                cleanFragment();
            }

            @Override
            public void onNewWeight(int weight) {

            }
        }, 0, currentUser.getHeight()), "height");
        ft.commit();
    }

    private void showWeightWidget() {
        mFrameLayout.setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // The user's weight is cast to int for the ruler, dropping any fraction, so 65.7 starts at
        // 65.
        ft.add(R.id.frame_layout, currentFragment = RuleFragment.newInstance(new RuleFragment.OnUserInfoCallback() {
            @Override
            public void onNewDob(int dob) {

            }

            @Override
            public void onNewHeight(int heigt) {
            }

            @Override
            public void onNewWeight(int weight) {
                weightTv.setText(weight + " kg");
                mPresenter.updateWeight(weight);
                cleanFragment();
            }
        }, 1, (int) currentUser.getWeight()), "weight");
        ft.commitAllowingStateLoss();
    }

    /**
     * The fragment must be detached before the field is cleared, because remove() needs the
     * instance. After that the container is hidden again.
     */
    private void cleanFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.remove(currentFragment);
        ft.commit();
        currentFragment = null;
        mFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // Back or any finish call first closes an open overlay, so a second call is needed to
        // actually leave the screen.
        if (currentFragment != null) {
            cleanFragment();
        } else {
            super.finish();
        }
    }

    private User currentUser;

    @Override
    public void updateUI(User user) {
        currentUser = user;
        // Each user received is also saved through UserAction, so the stored profile follows every
        // presenter update.
        UserAction.getInstance().saveUser(user);
        if (user.getAvatar() != null) {
            avatarImg.setUser(user);
        }
        // Any gender other than "m", including null, is displayed as female.
        if ("m".equals(user.getGender())) {
            genderTv.setText(getString(R.string.male));
        } else {
            genderTv.setText(getString(R.string.fmale));
        }
        nickNameTv.setText(user.getName());
        dobTv.setText(user.getDob());
        heightTv.setText(user.getHeight() + " cm");
        weightTv.setText(user.getWeight() + " kg");
        goalTv.setText(user.getGoal() + " " + getResources().getString(R.string.sports_unit_step1));
        goalTv.setTag(user.getGoal());
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, except camera captures, whose temp file is
        // deleted on cancel. Each request code matches the code used where the activity was started.
        if (resultCode == RESULT_OK || requestCode == 2048) {
            if (requestCode == 931) {
                // Only the first path from the selector's result list is cropped.
                startCrop(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).get(0));
            } else if (requestCode == 2048) {
                if (resultCode != RESULT_OK) {
                    if (mCameraTmpFile != null && mCameraTmpFile.exists()) {
                        mCameraTmpFile.delete();
                    }
                } else {
                    startCrop(mCameraTmpFile.getAbsolutePath());
                }
            } else if (requestCode == 1025) {
                if (resultCode == RESULT_OK) {
                    String nickName = data.getStringExtra("result");
                    mPresenter.updateNickName(nickName);
                }
            } else if (requestCode == 1027) {
                if (resultCode == RESULT_OK) {
                    String stature = data.getStringExtra("result");
                    if (!StringUtil.isEmpty(stature)) {
                        heightTv.setText(stature + " cm");
                        mPresenter.updateHeight(Integer.parseInt(stature));
                    }
                }
            } else if (requestCode == 1028) {
                if (resultCode == RESULT_OK) {
                    String weight = data.getStringExtra("result");
                    if (!StringUtil.isEmpty(weight)) {
                        weightTv.setText(weight + " kg");
                        mPresenter.updateWeight(Float.parseFloat(weight));
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
    }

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

    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            // The encoded path is decoded before upload, so an escape such as %20 becomes a space
            // in the file path.
            String filePath = resultUri.getEncodedPath();
            String imagePath = Uri.decode(filePath);
            mPresenter.updateAvatar(imagePath);
        } else {
            ToastUtil.showToast("无法剪切选择图片");
        }
    }


    /**
     * The yyyy-MM-dd pattern is shared by parsing the stored birth date and formatting the picked
     * one. It matches the format the selector fragment sends.
     */
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private void initTimeDialog() {
        mPickerDialog = null;
        // Ten years of 365 days is 315,360,000,000 ms. Five of these put the earliest selectable
        // date 18,250 days before now.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;

        try {
            // Relies on init having called updateUI first. With no user, a toast is shown and the
            // screen closes without building the dialog.
            if (currentUser == null) {
                showToast("当前用户为空");
                finish();
            } else {
                // An empty birth date skips parsing and falls back to the fixed 1930-01-01
                // starting date. A malformed date throws ParseException, which leaves
                // mPickerDialog null.
                Date dateCurrentUserTimePriod = StringUtil.isEmpty(currentUser.getDob()) ? null : mSimpleDateFormat.parse(currentUser.getDob());
                if (dateCurrentUserTimePriod == null) {
                    dateCurrentUserTimePriod = mSimpleDateFormat.parse("1930-01-01");
                }
                mPickerDialog = new TimePickerDialog.Builder()
                        .setCallBack(this)
                        .setCancelStringId(getString(R.string.club_base_cancel))
                        .setSureStringId(getString(R.string.club_base_confirm))
                        .setTitleStringId(getString(R.string.dob))
                        .setYearText(getString(R.string.picker_year))
                        .setMonthText(getString(R.string.picker_month))
                        .setDayText(getString(R.string.picker_day))
                        .setCyclic(false)
                        .setMinMillseconds(System.currentTimeMillis() - (tenYears * 5))
                        .setMaxMillseconds(System.currentTimeMillis())
                        .setCurrentMillseconds(dateCurrentUserTimePriod.getTime())
                        .setThemeColor(getResources().getColor(R.color.club_base_app_blue_color))
                        .setType(Type.YEAR_MONTH_DAY)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.club_base_app_blue_color))
                        .setWheelItemTextSize(12)
                        .build();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The picked millisecond time is formatted back to yyyy-MM-dd, then stored on currentUser,
        // shown, and sent to the presenter.
        String time = mSimpleDateFormat.format(new Date(millseconds));
        currentUser.setDob(time);
        dobTv.setText(time);
        mPresenter.updateDob(time);
        // Rebuilding the dialog makes its starting date the newly chosen birth date.
        initTimeDialog();
    }
    @Override
    protected void onDestroy() {
        // Closes the timed event that onCreate started with logEvent(..., true).
        FlurryAgent.endTimedEvent("设置-个人资料");
        super.onDestroy();
    }
}
