/*
 * A TextView that sets its typeface from JMD_FontCache in every constructor, after the superclass
 * has applied XML attributes and styles, so this font replaces whatever those set. The same
 * regular font asset is requested each time, and the cache means it is loaded from assets once.
 */
package com.pelrevia.navigationgestures.customs;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

@SuppressLint("AppCompatCustomView")
public class JMD_TextViewLight extends TextView {
    public JMD_TextViewLight(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public JMD_TextViewLight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public JMD_TextViewLight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    /**
     * Uses the four-argument TextView constructor, which exists only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JMD_TextViewLight(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        Typeface customFont = JMD_FontCache.getTypeface("linotte_regular.ttf", context);
        setTypeface(customFont);
    }
}
