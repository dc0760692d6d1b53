/*
 * An ImageView that draws its image through its own matrix. Each time its frame is set, it scales
 * the drawable to cover the padded view area without distortion, keeping the bottom-left corner
 * and cropping the excess from the top or the right. Every constructor switches to MATRIX scale
 * type so the matrix set in setFrame is honoured.
 */
package com.pelrevia.navigationgestures.customs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class JMD_CropImageView extends ImageView {
    public JMD_CropImageView(Context context) {
        super(context);
        setup();
    }

    public JMD_CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup();
    }

    public JMD_CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setup();
    }

    private void setup() {
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean setFrame(final int l, final int t, final int r, final int b) {
        final Matrix matrix = getImageMatrix();
        final float scale;

        final int viewWidth = r - l - getPaddingLeft() - getPaddingRight();
        final int viewHeight = b - t - getPaddingTop() - getPaddingBottom();

        // The drawable is read directly, so one must be set before the view is laid out.
        final int drawableWidth = getDrawable().getIntrinsicWidth();
        final int drawableHeight = getDrawable().getIntrinsicHeight();

        // Compares aspect ratios by cross-multiplying. A 200x100 drawable in a 100x100 view gives
        // 20000 > 10000, so height is matched at scale 1 and the start rect is the left 100x100,
        // cutting off the right half.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }

        // Keep the bottom left part of the drawable, scaled to fill the view
        final RectF start = new RectF(0, drawableHeight - (viewHeight / scale), viewWidth / scale, drawableHeight);
        final RectF end = new RectF(0, 0, viewWidth, viewHeight);


        // The start rect already has the view's aspect ratio, so FILL maps it exactly with no
        // stretching.
        matrix.setRectToRect(start, end, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);

        return super.setFrame(l, t, r, b);
    }
}
