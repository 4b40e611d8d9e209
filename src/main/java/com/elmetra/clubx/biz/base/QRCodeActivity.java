/*
 * Lets the user pick a picture with MultiImageSelectorActivity (request 1024) and decodes a QR
 * code from it with zxing. needResult, read once at start, decides whether the decoded text goes
 * back to the caller or is opened through MsgForwarder. A missing path, an unreadable image or a
 * picture with no readable code leads only to a toast, and the screen stays open for another try.
 */
package com.elmetra.clubx.biz.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.util.MsgForwarder;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 扫一扫: reads a QR code from a picture (zxing; the device here has no camera, so the picture
 * comes from the album). "needResult" 1 returns RESULT_OK with the text in "result"; 0 opens the
 * link itself through MsgForwarder (e.g. a club join QR from ClubQRCodeActivity).
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    private int needResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        setToolbarTitle(R.string.scan_qrcode);
        needResult = getIntent().getIntExtra("needResult", 0);
        findViewById(R.id.album_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_btn) {
            Intent intent = new Intent(this, MultiImageSelectorActivity.class);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, 0);
            startActivityForResult(intent, 1024);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1024 && resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            // Only the first returned path is decoded; a null or empty list is handled like a
            // picture without a code.
            String text = paths == null || paths.isEmpty() ? null : decode(paths.get(0));
            if (text == null) {
                showToast(R.string.qrcode_not_found);
            } else if (needResult == 1) {
                Intent intent = new Intent();
                intent.putExtra("result", text);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // If MsgForwarder does not handle the text it returns false, and the raw text is
                // shown as a toast instead; in both cases the screen closes.
                if (!new MsgForwarder().activityForward(this, text)) {
                    showToast(text);
                }
                finish();
            }
        }
    }

    /** The text of the QR code in the picture, or null. */
    private String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // One ARGB int per pixel, read with row stride w so rows are packed back to back. For
        // example, a 1000 x 1000 picture needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // The pixels are turned into luminance and binarized by HybridBinarizer's local
            // thresholds before QRCodeReader looks for a code. Any exception from that chain, such
            // as no code found or a checksum error, becomes null.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
