package com.pelrevia.navigationgestures.customs;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The crop view fills its frame from the drawable's bottom, keeping the drawable's aspect. */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /** Where the view's first layout, at 100 x 100 px, maps the drawable's corners. */
    private static float[] corners(int drawableWidth, int drawableHeight) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setSize(drawableWidth, drawableHeight);
        JMD_CropImageView view = new JMD_CropImageView(RuntimeEnvironment.getApplication());
        view.setImageDrawable(drawable);
        view.layout(0, 0, 100, 100);
        float[] points = {0, 0, drawableWidth, drawableHeight};
        view.getImageMatrix().mapPoints(points);
        return points;
    }

    @Test
    public void firstLayoutScalesToTheNewFrameKeepingTheBottomAndTheAspect() {
        assertArrayEquals(new float[]{0, -100, 100, 100}, corners(100, 200), 0.001f); // tall: rows 100 to 200 show
        assertArrayEquals(new float[]{0, 0, 200, 100}, corners(400, 200), 0.001f);   // wide: cropped at the side
    }
}
