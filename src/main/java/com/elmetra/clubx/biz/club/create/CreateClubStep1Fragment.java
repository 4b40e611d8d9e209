/*
 * First step of the club-creation wizard: it collects avatar, club name, organization name,
 * description, industry, city and scale into the ClubBean held by NewCreateClubActivity. Text
 * fields write into that bean on every change. The three pickers and the avatar flow are launched
 * with startActivityForResult, and their results go both into the bean and onto the activity. The
 * avatar takes two hops: the image picker returns a path, that path goes to the crop screen, and
 * the crop output becomes the activity's avatar path. next() checks every required value in a
 * fixed order and only then asks the activity to advance.
 */
package com.elmetra.clubx.biz.club.create;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.CityBean;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.ClubScaleBean;
import com.elmetra.clubx.base.entity.IndustryBean;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.base.CitySelectorActivity;
import com.elmetra.clubx.biz.base.ClubScaleSelectorActivity;
import com.elmetra.clubx.biz.base.ClubTypeSelectorActivity;
import com.elmetra.clubx.biz.club.NewCreateClubActivity;
import com.elmetra.clubx.biz.common.CropActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.CImageView;
import com.kevin.crop.UCrop;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class CreateClubStep1Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Keeps the host activity in a field for init() and the click handlers; the framework
     * re-creates fragments without this factory, so onCreate falls back to getActivity().
     */
    public static CreateClubStep1Fragment newInstance(final NewCreateClubActivity activity) {
        final CreateClubStep1Fragment fragment = new CreateClubStep1Fragment();
        fragment.setActivity(activity);
        return fragment;
    }

    private void setActivity(NewCreateClubActivity activity) {
        this.activity = activity;
    }
    private NewCreateClubActivity activity;

    private View rootView;
    private TextView typeTv;
    private TextView areaTv;
    private TextView sizeTv;
    private ClubBean clubBean;
    private CImageView clubAvatar;
    private TextView clubNameTv;
    private TextView clubOrgNameTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the system re-created the fragment through its no-argument constructor, since
        // setActivity is then never called.
        if (activity == null) {
            activity = (NewCreateClubActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_club_step1, container, false);
        init();
        return rootView;
    }

    private void init() {
        // The bean belongs to the activity, so edits made here reach it and the later steps
        // directly.
        clubBean = activity.getClubBean();
        clubAvatar = (CImageView) rootView.findViewById(R.id.club_avatar);
        clubNameTv = (TextView) rootView.findViewById(R.id.club_name_tv);
        clubOrgNameTv = (TextView) rootView.findViewById(R.id.club_orgname_tv);
        typeTv = (TextView) rootView.findViewById(R.id.type_tv);
        areaTv = (TextView) rootView.findViewById(R.id.area_tv);
        sizeTv = (TextView) rootView.findViewById(R.id.size_tv);
        rootView.findViewById(R.id.avatar_ly).setOnClickListener(this);
        rootView.findViewById(R.id.next_btn).setOnClickListener(this);
        rootView.findViewById(R.id.type_ly).setOnClickListener(this);
        rootView.findViewById(R.id.area_ly).setOnClickListener(this);
        rootView.findViewById(R.id.size_ly).setOnClickListener(this);

        // Restores the picker labels from values already chosen on the activity when the view is
        // rebuilt.
        if (activity.getIndustryBean() != null) {
            typeTv.setText(activity.getIndustryBean().getName());
        }
        if (activity.getCityBean() != null) {
            areaTv.setText(activity.getCityBean().getName());
        }
        if (activity.getClubScaleBean() != null) {
            sizeTv.setText(activity.getClubScaleBean().getName());
        }

        // Filled before the watchers are attached, so restoring the text does not write back into
        // the bean.
        clubNameTv.setText(clubBean.getName());
        clubOrgNameTv.setText(clubBean.getOrganization_name());

        // Each keystroke copies the whole text into the bean, so the bean always matches the
        // field; next() reads the bean, not the view.
        clubNameTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clubBean.setName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        clubOrgNameTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clubBean.setOrganization_name(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Unlike the name fields, the description field is not prefilled from the bean here.
        final EditText desEt = (EditText) rootView.findViewById(R.id.des_et);

        desEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clubBean.setDescription(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



    }

    @Override
    public void onClick(View v) {
        // Every picker launch uses its own request code, and onActivityResult routes the result on
        // that code.
        switch (v.getId()) {
            //选择头像
            case R.id.avatar_ly:
               selectAvatar();
            break;
            //下一步
            case R.id.next_btn:
                next();
                break;
            case R.id.type_ly:
                Intent intent1 = new Intent(activity, ClubTypeSelectorActivity.class);
                // Request codes 1024 to 1027 and UCrop.REQUEST_CROP are matched in onActivityResult, so each must
                // stay distinct.
                startActivityForResult(intent1, 1026);
                break;
            case R.id.area_ly:
                Intent intent2 = new Intent(activity, CitySelectorActivity.class);
                startActivityForResult(intent2, 1025);
                break;
            case R.id.size_ly:
                Intent intent3 = new Intent(activity, ClubScaleSelectorActivity.class);
                startActivityForResult(intent3, 1027);
            default:
                break;
        }
    }


    /**
     * Checks in order: avatar, name, organization name, industry, city, scale. It shows a toast
     * for the first one that fails. Example: a 9-character name fails the 8-character limit even
     * with everything else set. Only when all checks pass does the activity move on.
     */
    private void next() {
        if (activity.getAvatarPath() == null) {
            activity.showToast(R.string.error_club_avatar);
        } else {
            String nickName = clubBean.getName();
            // Length counts UTF-16 chars, so a name of 8 Chinese characters passes and 9 fails.
            if (StringUtil.isEmpty(nickName) || nickName.length() > 8) {
                activity.showToast(R.string.error_club_nick_name);
            } else {
                String orgName = clubBean.getOrganization_name();
               if (StringUtil.isEmpty(orgName) || orgName.length() > 255) {
                   activity.showToast(R.string.error_club_name);

               } else {
                   if (activity.getIndustryBean() == null) {
                       activity.showToast(R.string.error_club_type);
                   } else if (activity.getCityBean() == null) {
                       activity.showToast(R.string.error_club_city);
                   } else if (activity.getClubScaleBean() == null) {
                       activity.showToast(R.string.error_club_scale);
                   } else {
                       activity.next();
                   }

               }

            }
        }
    }
    /**
     * Opens the image picker; its result comes back under request code 1024.
     */
    private void selectAvatar() {
        Intent intent1 = new Intent(activity, MultiImageSelectorActivity.class);
        intent1.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0);
        startActivityForResult(intent1, 1024);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Cancelled results are ignored, so earlier choices stay in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1024) {
                // Only the first selected path is used, and it goes straight to the crop screen,
                // so the avatar is set only after cropping succeeds.
                ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                String path = paths.get(0);
                startCrop(path);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else if (requestCode == 1025) {
                // Each picker result updates three places: the label, the id stored in the bean,
                // and the whole bean object on the activity, which init() and next() read.
                CityBean bean = data.getParcelableExtra("city");
                if (bean != null) {
                    areaTv.setText(bean.getName());
                    clubBean.setCity_code(bean.getId());
                    activity.setCityBean(bean);
                }
            } else if (requestCode == 1026) {
                IndustryBean bean = data.getParcelableExtra("type");
                if (bean != null) {
                    typeTv.setText(bean.getName());
                    clubBean.setIndustry_id(bean.getId());
                    activity.setIndustryBean(bean);
                }
            } else if (requestCode == 1027) {
                ClubScaleBean clubScaleBean = data.getParcelableExtra("scale");
                if (clubScaleBean != null) {
                    sizeTv.setText(clubScaleBean.getName());
                    clubBean.setScale(clubScaleBean.getId());
                    activity.setClubScaleBean(clubScaleBean);

                }
            }
        }
    }

    /**
     * 处理剪切结果
     */
    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (null != resultUri) {
            String url = resultUri.getEncodedPath();
            String str = Uri.decode(url);
            activity.setAvatarPath(str);
            ImageLoadUtil.loadClubCoverImg(clubAvatar, "file://" + activity.getAvatarPath());
            // Hides the placeholder layout once a real image is shown.
            rootView.findViewById(R.id.avatar_hold_ly).setVisibility(View.GONE);
            if (activity.isEdit()) {
            }

        } else {
            // With no output URI, only a toast is shown and the previous avatar path is kept.
            ToastUtil.showToast("无法剪切选择图片");
        }
    }

    /**
     * Opens the crop screen with a fixed 1:1 aspect ratio. Its result comes back under request
     * code UCrop.REQUEST_CROP and goes to handleCropResult.
     */
    private void startCrop(String path) {
        Uri uri = Uri.parse("file://" + path);
        Intent intent = new Intent();
        intent.setClass(getActivity(), CropActivity.class);
        intent.putExtra(UCrop.EXTRA_INPUT_URI, uri);
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_SET, true);
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_X, (float)1);
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, (float)1);
        intent.putExtra(UCrop.EXTRA_MAX_SIZE_SET, true);
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

}
