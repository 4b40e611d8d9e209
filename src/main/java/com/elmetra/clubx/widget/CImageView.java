/*
 * A SimpleDraweeView with two extra modes. setImageURI(uri, width, height) asks Fresco to decode
 * at a reduced size given in dp. setHeadText drops any image request and shows a TextDrawable
 * placeholder: a filled circle with white text. TextDrawable sizes its circle and text from its
 * bounds on every draw, so it follows whatever size the view gives it.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco 图片控件; 另外可以按尺寸解码加载, 或显示彩色圆底上的文字头像
 */
public class CImageView extends SimpleDraweeView {

    public CImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public CImageView(Context context) {
        super(context);
    }

    public CImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 按 width x height (dp) 缩小解码, 用于列表里的小图
     */
    public void setImageURI(Uri uri, int width, int height) {
        // dp become pixels through the screen density. For example, 48 x 48 dp at density 3.0
        // gives a 144 x 144 px resize target.
        float density = getResources().getDisplayMetrics().density;
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions((int) (width * density), (int) (height * density)))
                .build();
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setImageRequest(request)
                .build());
    }

    /**
     * 文字头像: bgColor 的圆底, 中间白色的 headText (通常是名字的第一个字)
     */
    public void setHeadText(String headText, int bgColor) {
        // Clearing the controller drops any image request, so only the placeholder text drawable
        // is shown.
        setController(null);
        getHierarchy().setPlaceholderImage(new TextDrawable(headText, bgColor));
    }

    /**
     * 圆底 + 居中文字
     */
    private static class TextDrawable extends Drawable {
        private final String text;
        private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TextDrawable(String text, int bgColor) {
            // null text draws as an empty string, leaving just the circle.
            this.text = text == null ? "" : text;
            bgPaint.setColor(bgColor);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The circle fills the shorter side. For example, 80 x 60 bounds give a radius of 30.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, bgPaint);
            // The text size equals the radius, which is half the circle's diameter.
            textPaint.setTextSize(radius);
            // ascent is negative, so this moves the baseline down to centre the glyphs vertically.
            // With ascent -24 and descent 6 the baseline is centerY + 9.
            float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, bounds.exactCenterX(), baseline, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha applies to both the circle and the text, so the drawable fades as one.
            bgPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            bgPaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because pixels outside the circle are left undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
