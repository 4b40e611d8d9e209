package com.elmetra.clubx.biz.match;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.common.CropActivity;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.MatchUpdateEvent;
import com.elmetra.clubx.presenter.events.RecommedCoverEvent;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.widget.CImageView;
import com.elmetra.clubx.widget.MatchDialog;
import com.kevin.crop.UCrop;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

/**
 * 编辑活动: cover, title and description of a match that has not ended. Changed fields go to
 * PATCH matches/{id}; a new local cover is uploaded afterwards. The saved match is posted as a
 * MatchUpdateEvent, which refreshes the detail screen and the lists.
 */
public class EditMatchActivity extends BaseActivity implements View.OnClickListener {

    private Match mMatch;
    private CImageView coverImg;
    private EditText titleEt;
    private EditText contentEt;
    private Dialog coverDialog;
    private File mCameraTmpFile;
    /**
     * Local path of a newly cropped cover, uploaded after the text is saved.
     */
    private String coverPath;
    /**
     * URL of a chosen recommended cover, sent as icon_url.
     */
    private String imaUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_match);
        setToolbarTitle(R.string.edit_match_title);
        mMatch = getIntent().getParcelableExtra("match");

        coverImg = (CImageView) findViewById(R.id.cover_img);
        titleEt = (EditText) findViewById(R.id.match_title_et);
        contentEt = (EditText) findViewById(R.id.match_content_et);
        coverImg.setOnClickListener(this);
        findViewById(R.id.complete_btn).setOnClickListener(this);

        ImageLoadUtil.loadMatchCoverImg(coverImg, mMatch.getIconUrl());
        titleEt.setText(mMatch.getTitle());
        contentEt.setText(mMatch.getContent());
        CEventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cover_img) {
            if (coverDialog == null) {
                mCameraTmpFile = FileUtils.createTmpFile(this);
                coverDialog = new MatchDialog(this).createMatchCoverDialog(this, mCameraTmpFile,
                        MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0, MultiImageSelectorActivity.class, 931);
            }
            coverDialog.show();
        } else if (v.getId() == R.id.complete_btn) {
            save();
        }
    }

    @Subscribe
    public void onRecommendCoverSelect(RecommedCoverEvent event) {
        Avatar avatar = event.getRecommendCover();
        if (avatar == null) {
            return;
        }
        coverPath = null;
        imaUrl = avatar.getUrl();
        ImageLoadUtil.loadMatchCoverImg(coverImg, imaUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // 931: album, 2048: camera (into the temp file), UCrop.REQUEST_CROP: crop
        if (requestCode == 931) {
            ArrayList<String> path = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            startCrop(path.get(0));
        } else if (requestCode == 2048) {
            startCrop(mCameraTmpFile.getAbsolutePath());
        } else if (requestCode == UCrop.REQUEST_CROP) {
            Uri uri = UCrop.getOutput(data);
            if (uri == null) {
                ToastUtil.showToast("无法剪切选择图片");
                return;
            }
            imaUrl = null;
            coverPath = Uri.decode(uri.getEncodedPath());
            ImageLoadUtil.loadMatchCoverImg(coverImg, "file://" + coverPath);
        }
    }

    /**
     * Same 4:3 frame as the create wizard.
     */
    private void startCrop(String localPath) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra(UCrop.EXTRA_INPUT_URI, Uri.parse("file://" + localPath));
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_SET, true);
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1.0f);
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0.75f);
        intent.putExtra(UCrop.EXTRA_MAX_SIZE_SET, true);
        startActivityForResult(intent, UCrop.REQUEST_CROP);
    }

    /**
     * The same checks as creating: a title, a description of at most 3000 characters.
     */
    private void save() {
        String title = titleEt.getText().toString();
        if (TextUtils.isEmpty(title.trim())) {
            ToastUtil.showToast(R.string.activity_name_hint_lable);
            return;
        }
        String content = contentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请填写活动说明");
            return;
        }
        if (content.length() > 3000) {
            ToastUtil.showToast("最高不超过3000字");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        if (!title.equals(mMatch.getTitle())) {
            map.put("title", title);
        }
        if (!content.equals(mMatch.getContent())) {
            map.put("content", content);
        }
        if (!TextUtils.isEmpty(imaUrl)) {
            map.put("icon_url", imaUrl);
        }
        if (map.isEmpty() && coverPath == null) {
            finish();
            return;
        }
        showLoadingDialog();
        if (map.isEmpty()) {
            uploadCover(mMatch);
            return;
        }
        new MatchModel(getLifeCycle()).updateMatch(mMatch.getId(), map, new DataCallback<Match>() {
            @Override
            public void onSuccess(Match match) {
                super.onSuccess(match);
                if (coverPath != null) {
                    uploadCover(match);
                } else {
                    saved(match);
                }
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    private void uploadCover(final Match match) {
        new MatchModel(getLifeCycle()).updateIcon(match.getId(), coverPath, new DataCallback<Avatar>() {
            @Override
            public void onSuccess(Avatar avatar) {
                super.onSuccess(avatar);
                match.setIcon(avatar);
                saved(match);
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    private void saved(Match match) {
        closeLoadingDialog();
        ToastUtil.showToast("已保存");
        CEventBus.getDefault().post(new MatchUpdateEvent(match));
        finish();
    }

    @Override
    protected void onDestroy() {
        CEventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
