package com.elmetra.clubx.biz.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.kevin.crop.UCrop;
import com.kevin.crop.view.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片裁剪: 输入 UCrop.EXTRA_INPUT_URI (file://), 可带宽高比和最大尺寸; 确定后把裁剪结果存为 JPEG,
 * 以 RESULT_OK 和 UCrop.EXTRA_OUTPUT_URI 返回 (调用方用 UCrop.getOutput 取)
 */
public class CropActivity extends BaseActivity implements View.OnClickListener {

    private CropImageView mCropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        setToolbarTitle("裁剪图片");
        mCropImageView = (CropImageView) findViewById(R.id.crop_iv);
        findViewById(R.id.crop_cancel_tv).setOnClickListener(this);
        findViewById(R.id.crop_confirm_tv).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent.getBooleanExtra(UCrop.EXTRA_ASPECT_RATIO_SET, false)) {
            float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
            float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
            if (x > 0 && y > 0) {
                mCropImageView.setTargetAspectRatio(x / y);
            }
        }
        if (intent.getBooleanExtra(UCrop.EXTRA_MAX_SIZE_SET, false)) {
            mCropImageView.setMaxResultImageSizeX(intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
            mCropImageView.setMaxResultImageSizeY(intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        }
        if (!mCropImageView.setImageUri((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            showToast("无法读取图片");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.crop_cancel_tv:
                finish();
                break;
            case R.id.crop_confirm_tv:
                cropAndSave();
                break;
        }
    }

    private void cropAndSave() {
        Bitmap cropped = mCropImageView.cropImage();
        if (cropped == null) {
            showToast("无法剪切选择图片");
            return;
        }
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream stream = new FileOutputStream(out);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
        } catch (IOException e) {
            showToast("无法剪切选择图片");
            return;
        }
        Intent data = new Intent();
        data.putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(out));
        setResult(RESULT_OK, data);
        finish();
    }
}
