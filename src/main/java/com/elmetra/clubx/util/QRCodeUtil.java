/*
 * Renders text as a black-and-white QR code bitmap with zxing, can stamp a logo in its centre, and
 * saves the result as a PNG file. createQRImage checks its input, encodes to a BitMatrix and
 * converts the matrix into an ARGB pixel array. It hands the bitmap to addLogo when a logo is
 * given, then compresses it to filePath. Encoding and file errors are caught and turned into a
 * false return.
 */
package com.elmetra.clubx.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码图片生成 (zxing)
 */
public class QRCodeUtil {

    /**
     * 把 content 编成 widthPix x heightPix 的黑白二维码, logo 不为空时画在中间 (占五分之一宽),
     * 以 PNG 写到 filePath. 成功返回 true
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logo, String filePath) {
        // Empty content or a non-positive size is rejected before any encoding is done or any file
        // is created.
        if (content == null || content.length() == 0 || widthPix <= 0 || heightPix <= 0) {
            return false;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 有 logo 时用高纠错等级, 挡住中间一块也能识别
            hints.put(EncodeHintType.ERROR_CORRECTION, logo == null ? ErrorCorrectionLevel.M : ErrorCorrectionLevel.H);
            // Leaves a one-module quiet zone around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);
            // Row-major buffer: pixel (x, y) sits at y * widthPix + x. For example, x=3, y=2 in a
            // 100-wide image is index 203.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    // Set modules become opaque black and all other pixels opaque white.
                    pixels[y * widthPix + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if (logo != null) {
                // The logo version replaces the plain bitmap, and it is the one compressed below.
                bitmap = addLogo(bitmap, logo);
            }
            FileOutputStream out = new FileOutputStream(filePath);
            try {
                // The result of compress is the method's return value. The stream is closed in
                // finally whether or not compress succeeds.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static Bitmap addLogo(Bitmap src, Bitmap logo) {
        int width = src.getWidth();
        int height = src.getHeight();
        // The logo is a square whose edge is a fifth of the width. For example, a 500 px width
        // gives a 100 px logo with left = (500 - 100) / 2 = 200.
        int logoSize = width / 5;
        // Draws on a mutable ARGB_8888 copy, so src itself is not drawn on.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int left = (width - logoSize) / 2;
        int top = (height - logoSize) / 2;
        // A null source rect scales the whole logo into the target square, stretching it if it is
        // not square.
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        return result;
    }
}
