// Stand-in for com.rd.PageIndicatorView (pageindicatorview), which no registry reached here
// serves: a row of dots, one a page, the selected one drawn larger and darker.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page across the width, with the selected one larger. Unlike pageindicatorview,
 * this stub reads no piv_ XML attributes and never animates.
 */
public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int selection;

    public PageIndicatorView(Context context) {
        super(context);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSelected(int position) {
        selection = position;
        invalidate();
    }

    public int getSelection() {
        return selection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) {
            return;
        }
        float step = (float) getWidth() / count;
        float radius = Math.min(step, getHeight()) / 4;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? 0xFF1565C0 : 0xFFBDBDBD);
            canvas.drawCircle(step * (i + 0.5f), getHeight() / 2f, i == selection ? radius * 1.5f : radius, paint);
        }
    }
}
