/*
 * Lets the user create a club or, when the intent carries "is_edit", view and change an existing
 * one. In create mode the user fills the inputs and picks type, scale, city and a square-cropped
 * avatar through sub-activities whose results only update the on-screen rows; the create button
 * hands off to CreateClubPresenter, which reads the form back through getSaveClubBean,
 * getAvatarPath and isEdit and reports through success, switchClub, complete and avatarUpdated. In
 * edit mode each input becomes a tappable text row, and each returned value is written into the
 * club bean and sent with editClub at once. A timed analytics event spans onCreate to onDestroy.
 */
package com.elmetra.clubx.biz.club;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.CityBean;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.ClubScaleBean;
import com.elmetra.clubx.base.entity.IndustryBean;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.base.CitySelectorActivity;
import com.elmetra.clubx.biz.base.ClubScaleSelectorActivity;
import com.elmetra.clubx.biz.base.ClubTypeSelectorActivity;
import com.elmetra.clubx.biz.common.CropActivity;
import com.elmetra.clubx.biz.common.TextResultActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.dao.cache.CommonCache;
import com.elmetra.clubx.presenter.CreateClubPresenter;
import com.elmetra.clubx.presenter.iview.ICreateClubView;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CImageView;
import com.flurry.android.FlurryAgent;
import com.kevin.crop.UCrop;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class EditClubActivity extends BaseActivity implements View.OnClickListener, ICreateClubView {
  private TextView orgNameEt;
  private TextView nickNameEt;
  private TextView keyEt;
  private TextView desEt;
  private TextView typeTv;
  private TextView scaleTv;
  private TextView cityTv;
  private CImageView clubAvatar;
  private Button createBtn;

  private ImageView pwdShowIv;

  /**
   * The three picked option beans are filled either by selector results or by setEditDatas, and
   * getSaveClubBean rejects the form while any is still null.
   */
  private IndustryBean industryBean;
  private CityBean cityBean;
  private ClubScaleBean clubScaleBean;
  private String avatarPath;
  /**
   * In edit mode this is the parcelable from the intent; in create mode it is built by
   * getSaveClubBean and later replaced by the bean passed to success.
   */
  private ClubBean clubBean;

  private CreateClubPresenter createClubPresenter;
  private boolean isEdit = false;

  /**
   * Always assigned the same object as clubBean before editClub is called, so its setters change
   * clubBean too and the presenter reads the change back through getEditBean.
   */
  private ClubBean editBean;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_club);
    // Opens a timed event that onDestroy ends under the same name, so both strings must stay
    // equal.
    FlurryAgent.logEvent("创建团队", true);
    init();
    checkNetError();
  }

  private void init() {
    createClubPresenter = new CreateClubPresenter(this);
    orgNameEt = (EditText) findViewById(R.id.orgname_et);
    nickNameEt = (EditText) findViewById(R.id.nickname_et);
    keyEt = (TextView) findViewById(R.id.club_key);
    desEt = (TextView) findViewById(R.id.des_et);
    typeTv = (TextView) findViewById(R.id.type_tv);
    scaleTv = (TextView) findViewById(R.id.scale_tv);
    cityTv = (TextView) findViewById(R.id.city_tv);
    clubAvatar = (CImageView) findViewById(R.id.club_avatar);
    createBtn = (Button) findViewById(R.id.create_btn);

    pwdShowIv = (ImageView) findViewById(R.id.pwd_show_iv);

    findViewById(R.id.type_ly).setOnClickListener(this);
    findViewById(R.id.scale_ly).setOnClickListener(this);
    findViewById(R.id.city_ly).setOnClickListener(this);
    findViewById(R.id.avatar_ly).setOnClickListener(this);
    pwdShowIv.setOnClickListener(this);

    createBtn.setOnClickListener(this);

    Intent intent = getIntent();
    isEdit = intent.getBooleanExtra("is_edit", false);
    if (isEdit) {
      clubBean = intent.getParcelableExtra("bean");
      // The edit path swaps views before setEditDatas runs, so the text it sets lands on the
      // replacement rows rather than on the removed inputs.
      setToolbarTitle(R.string.club_info);
      // in edit mode the inputs become plain text rows that open an editor on click
      orgNameEt = changeEditText((ViewGroup) findViewById(R.id.orgname_ly), orgNameEt);
      nickNameEt = changeEditText((ViewGroup) findViewById(R.id.nickname_ly), nickNameEt);
      keyEt = changeEditText((ViewGroup) findViewById(R.id.key_ly), keyEt);
      desEt = changeEditText((ViewGroup) findViewById(R.id.des_ly), desEt);
      // The description row can span several lines, so its text starts at the top instead of the
      // vertical centre the replacement view gets by default.
      desEt.setGravity(Gravity.TOP);
      createBtn.setVisibility(View.GONE);
      setEditDatas(clubBean);
    } else {
      setToolbarTitle(R.string.create_club_title);
    }
  }

  @Override public void setEditDatas(ClubBean clubBean) {
    orgNameEt.setText(clubBean.getOrganization_name());
    nickNameEt.setText(clubBean.getName());

    // The bean carries only ids and codes; the display names come from the shared cache lookups,
    // whose results must be non-null for the setText calls below.
    CommonCache commonCache = CommonCache.getInstance();
    industryBean = commonCache.getIndustryById(clubBean.getIndustry_id());
    cityBean = commonCache.getCityByCode(clubBean.getCity_code());
    clubScaleBean = getScaleBean(clubBean.getScale());
    typeTv.setText(industryBean.getName());
    cityTv.setText(cityBean.getName());
    scaleTv.setText(clubScaleBean.getName());
    // Masks the club key until the eye icon switches it through showHidePwd.
    keyEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

    // An empty key or description shows a "none" hint instead of blank text.
    if (TextUtils.isEmpty(clubBean.getVerify_code())) {
      keyEt.setHint(R.string.none);
    } else {
      keyEt.setText(clubBean.getVerify_code());
    }
    if (TextUtils.isEmpty(clubBean.getDescription())) {
      desEt.setHint(R.string.none);
    } else {
      desEt.setText(clubBean.getDescription());
    }
    ImageLoadUtil.loadClubCoverImg(clubAvatar, clubBean.getThumUrl());

    // The row click listeners are attached here, so the rows only open editors once the edit data
    // has been set.
    findViewById(R.id.orgname_ly).setOnClickListener(this);
    findViewById(R.id.nickname_ly).setOnClickListener(this);
    findViewById(R.id.key_ly).setOnClickListener(this);
    findViewById(R.id.des_ly).setOnClickListener(this);
  }

  @Override public ClubBean getEditBean() {
    return editBean;
  }

  /**
   * Replaces the given view inside root with a plain TextView at the same position,
   * keeping its layout params and padding, and shows the row's arrow.
   */
  private TextView changeEditText(ViewGroup root, TextView editText) {
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    int index = 0;
    int[] padding = new int[4];
    for (int i = 0; i < root.getChildCount(); i++) {
      index = i;
      View tmpView = root.getChildAt(index);
      if (tmpView.getId() == editText.getId()) {
        layoutParams = tmpView.getLayoutParams();
        padding[0] = tmpView.getPaddingLeft();
        padding[1] = tmpView.getPaddingTop();
        padding[2] = tmpView.getPaddingRight();
        padding[3] = tmpView.getPaddingBottom();
        root.removeViewAt(index);
        break;
      }
    }
    TextView replacement = new TextView(this);
    replacement.setGravity(Gravity.CENTER_VERTICAL);
    replacement.setLayoutParams(layoutParams);
    replacement.setPadding(padding[0], padding[1], padding[2], padding[3]);
    root.addView(replacement, index);

    // The arrow is found by its "arrow" tag, so each row layout needs that tag for its arrow to
    // show.
    View arrow = root.findViewWithTag("arrow");
    if (arrow != null) {
      arrow.setVisibility(View.VISIBLE);
    }
    return replacement;
  }

  @Override public void onClick(View v) {
    // Each launch uses its own request code, which onActivityResult maps back: 1024 image picker,
    // 1025 city, 1026 type, 1027 scale, 1028 organisation name, 1029 nickname, 1030 key, 1031
    // description.
    switch (v.getId()) {
      case R.id.create_btn:
        if (isEdit) {
          createClubPresenter.editClub();
        } else {
          createClubPresenter.createClub();
        }
        break;
      case R.id.type_ly:
        Intent intent = new Intent(this, ClubTypeSelectorActivity.class);
        startActivityForResult(intent, 1026);
        break;
      case R.id.scale_ly:
        intent = new Intent(this, ClubScaleSelectorActivity.class);
        startActivityForResult(intent, 1027);
        break;
      case R.id.city_ly:
        intent = new Intent(this, CitySelectorActivity.class);
        startActivityForResult(intent, 1025);
        break;
      case R.id.nickname_ly:
        intent = new Intent(this, TextResultActivity.class);
        intent.putExtra("title", getString(R.string.club_name_nick));
        intent.putExtra("text", nickNameEt.getText().toString());
        // The text editor gets the current value plus length bounds; the name bounds come from
        // integer resources, while getSaveClubBean separately checks a nickname of at most 8 and a
        // name of at most 255 characters.
        intent.putExtra("minlength", 1);
        intent.putExtra("maxlength", getResources().getInteger(R.integer.club_nick_max_length));
        startActivityForResult(intent, 1029);
        break;
      case R.id.orgname_ly:
        intent = new Intent(this, TextResultActivity.class);
        intent.putExtra("title", getString(R.string.club_name));
        intent.putExtra("text", orgNameEt.getText().toString());
        intent.putExtra("minlength", 1);
        intent.putExtra("maxlength", getResources().getInteger(R.integer.club_name_max_length));
        startActivityForResult(intent, 1028);
        break;
      case R.id.key_ly:
        intent = new Intent(this, TextResultActivity.class);
        intent.putExtra("title", getString(R.string.club_key));
        intent.putExtra("text", keyEt.getText().toString());
        intent.putExtra("minlength", 1);
        intent.putExtra("maxlength", getResources().getInteger(R.integer.club_verifycode_max_length));
        // Asks the editor to treat the key as a password.
        intent.putExtra("ispassword", true);
        startActivityForResult(intent, 1030);
        break;
      case R.id.pwd_show_iv:
        showHidePwd();
        break;
      case R.id.des_ly:
        intent = new Intent(this, TextResultActivity.class);
        intent.putExtra("title", getString(R.string.club_desc));
        // The description has no length bounds, only a minimum line count for the editor.
        intent.putExtra("minline", 5);
        intent.putExtra("text", desEt.getText().toString());
        startActivityForResult(intent, 1031);
        break;
      case R.id.avatar_ly:
        intent = new Intent(this, MultiImageSelectorActivity.class);
        // Select mode 0 is passed so the picker result can be read as a list whose first entry is
        // used.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0);
        startActivityForResult(intent, 1024);
        break;
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored, so the views and beans keep their previous values.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 1024) {
        List<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
        // Only the first chosen path is used; it goes straight to cropping, and the avatar is set
        // only in handleCropResult.
        String mTargetFilePath = paths.get(0);
        startCrop(mTargetFilePath);
      } else if (requestCode == 2048) {
        // nothing to handle for this request
      } else if (requestCode == 1025) {
        cityBean = data.getParcelableExtra("city");
        if (cityBean != null) {
          // In edit mode a picked option is saved at once rather than shown; the label is not
          // updated here, so it changes only if the presenter calls setEditDatas again.
          if (isEdit) {
            editBean = clubBean;
            editBean.setCity_code(cityBean.getId());
            createClubPresenter.editClub();
          } else {
            cityTv.setText(cityBean.getName());
          }
        }
      } else if (requestCode == 1026) {
        industryBean = data.getParcelableExtra("type");
        if (industryBean != null) {
          if (isEdit) {
            editBean = clubBean;
            editBean.setIndustry_id(industryBean.getId());
            createClubPresenter.editClub();
          } else {
            typeTv.setText(industryBean.getName());
          }
        }
      } else if (requestCode == 1027) {
        clubScaleBean = data.getParcelableExtra("scale");
        if (clubScaleBean != null) {
          if (isEdit) {
            editBean = clubBean;
            editBean.setScale(clubScaleBean.getId());
            createClubPresenter.editClub();
          } else {
            scaleTv.setText(clubScaleBean.getName());
          }
        }
      } else if (requestCode == UCrop.REQUEST_CROP) {
        handleCropResult(data);
      } else if (requestCode == 1028) {
        // The four text editors return their value under "result"; the nickname, key and
        // description branches below follow the same edit-or-display split.
        String result = data.getStringExtra("result");
        if (isEdit) {
          editBean = clubBean;
          editBean.setOrganization_name(result);
          createClubPresenter.editClub();
        } else {
          orgNameEt.setText(result);
        }
      } else if (requestCode == 1029) {
        String result = data.getStringExtra("result");
        if (isEdit) {
          editBean = clubBean;
          editBean.setName(result);
          createClubPresenter.editClub();
        } else {
          nickNameEt.setText(result);
        }
      } else if (requestCode == 1030) {
        String result = data.getStringExtra("result");
        if (isEdit) {
          editBean = clubBean;
          editBean.setVerify_code(result);
          createClubPresenter.editClub();
        } else {
          keyEt.setText(result);
        }
      } else if (requestCode == 1031) {
        String result = data.getStringExtra("result");
        if (isEdit) {
          editBean = clubBean;
          editBean.setDescription(result);
          createClubPresenter.editClub();
        } else {
          desEt.setText(result);
        }
      }
    }
  }

  private void startCrop(String path) {
    Uri uri = Uri.parse("file://" + path);

    Intent intent = new Intent();
    intent.setClass(mContext, CropActivity.class);
    intent.putExtra(UCrop.EXTRA_INPUT_URI, uri);
    intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_SET, true);
    // X and Y ratios of 1.0 force a square crop, matching the club cover shape.
    intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1.0f);
    intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1.0f);
    intent.putExtra(UCrop.EXTRA_MAX_SIZE_SET, true);
    // Using UCrop.REQUEST_CROP as the request code sends the result to handleCropResult.
    startActivityForResult(intent, UCrop.REQUEST_CROP);
  }

  private void handleCropResult(Intent result) {
    final Uri resultUri = UCrop.getOutput(result);
    if (resultUri != null) {
      // The output URI path is percent-encoded; decoding it gives the real filesystem path, for
      // example "%20" becoming a space, which getAvatarPath later returns.
      String filePath = resultUri.getEncodedPath();
      String imagePath = Uri.decode(filePath);
      avatarPath = imagePath;
      ImageLoadUtil.loadClubCoverImg(clubAvatar, "file://" + avatarPath);
      // Edit mode uploads the new avatar right away; in create mode the path is only kept until
      // success triggers the upload for the new club.
      if (isEdit) {
        createClubPresenter.updateAvatar(clubBean);
      }
    } else {
      ToastUtil.showToast("无法剪切选择图片");
    }
  }

  private void showHidePwd() {
    // Expects the icon's tag to be a numeric string: "0" means the key is masked, any other number
    // means it is shown, and each call flips it.
    int tag = Integer.parseInt((String) pwdShowIv.getTag());
    if (tag == 0) {
      keyEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      pwdShowIv.setImageResource(R.mipmap.ic_pwd_see2);
      pwdShowIv.setTag("1");
    } else {
      keyEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
      pwdShowIv.setImageResource(R.mipmap.ic_pwd_see1);
      pwdShowIv.setTag("0");
    }
  }

  /**
   * Validates the form in a fixed order and returns null on the first failure after showing that
   * field's toast. For example, a 9-character nickname stops at the first check, so later problems
   * such as a missing city are not reported.
   */
  @Override public ClubBean getSaveClubBean() {
    String nickName = nickNameEt.getText().toString();
    if (StringUtil.isEmpty(nickName) || nickName.length() > 8) {
      showToast(R.string.error_club_nick_name);
      return null;
    }

    String orgName = orgNameEt.getText().toString();
    if (StringUtil.isEmpty(orgName) || orgName.length() > 255) {
      showToast(R.string.error_club_name);
      return null;
    }

    if (industryBean == null) {
      showToast(R.string.error_club_type);
      return null;
    }

    if (cityBean == null) {
      showToast(R.string.error_club_city);
      return null;
    }

    if (clubScaleBean == null) {
      showToast(R.string.error_club_scale);
      return null;
    }

    String pwd = keyEt.getText().toString();
    if (TextUtils.isEmpty(pwd)) {
      showToast(R.string.error_club_pwd);
      return null;
    }

    // An avatar is required only when creating; an existing club already has one.
    if (!isEdit && avatarPath == null) {
      showToast(R.string.error_club_avatar);
      return null;
    }
    // Reuses the existing bean in edit mode so fields not set here are kept; a fresh bean is made
    // only when creating.
    if (clubBean == null) {
      clubBean = new ClubBean();
    }
    clubBean.setCity_code(cityBean.getId());
    clubBean.setDescription(desEt.getText().toString());
    clubBean.setIndustry_id(industryBean.getId());
    clubBean.setName(nickName);
    clubBean.setOrganization_name(orgName);
    clubBean.setScale(clubScaleBean.getId());
    clubBean.setVerify_code(pwd);
    return clubBean;
  }

  @Override public String getAvatarPath() {
    return avatarPath;
  }

  @Override public boolean isEdit() {
    return isEdit;
  }

  /**
   * Keeps the saved bean the presenter returns so the avatar upload that follows uses it, since
   * avatarPath is otherwise held only here.
   */
  @Override public void success(ClubBean clubBean) {
    this.clubBean = clubBean;
    createClubPresenter.updateAvatar(clubBean);
  }

  /**
   * Returns the bean to the caller with RESULT_OK; with jump2Manage set it also opens
   * MyClubActivity with "auto_manager" before finishing.
   */
  @Override public void complete(boolean jump2Manage, ClubBean clubBean) {
    FlurryAgent.logEvent("创建组织-创建成功");
    Intent intent = new Intent();
    intent.putExtra("bean", clubBean);
    setResult(Activity.RESULT_OK, intent);
    if (jump2Manage) {
      Intent myClubIntent = new Intent(this, MyClubActivity.class);
      myClubIntent.putExtra("auto_manager", true);
      startActivity(myClubIntent);
    }
    finish();
  }

  @Override public void switchClub(ClubBean clubBean) {
    // When the cache already holds a club the user is asked before switching; otherwise the new
    // club is set as current without a prompt.
    if (ClubCache.init().hasClub()) {
      showAlertDialog(clubBean);
    } else {
      createClubPresenter.setCurrentClub(clubBean);
    }
  }

  @Override public void avatarUpdated() {
    showToast(R.string.club_icon_updated);
  }

  private void showAlertDialog(final ClubBean bean) {
    DialogUtil dialogUtil = new DialogUtil(EditClubActivity.this);
    // The first listener makes the new club current; the second dismisses the dialog and finishes
    // through complete without opening the manage screen.
    dialogUtil.createAlertDialog(getString(R.string.alert_success_club), new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        createClubPresenter.setCurrentClub(bean);
      }
    }, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        complete(false, bean);
      }
    }).show();
  }

  private ClubScaleBean getScaleBean(int index) {
    return CommonCache.getScaleById(index);
  }

  @Override protected void onDestroy() {
    // Closes the timed event opened in onCreate, so its duration covers the whole screen lifetime.
    FlurryAgent.endTimedEvent("创建团队");
    super.onDestroy();
  }
}
