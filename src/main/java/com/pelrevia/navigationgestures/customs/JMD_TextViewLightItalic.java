/*
 * A TextView whose constructors each set the regular font asset from JMD_FontCache once the
 * superclass setup is done, so that font replaces any typeface or style from XML. No italic style
 * is applied in this class itself; the typeface comes only from the cached asset.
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
public class JMD_TextViewLightItalic extends TextView {
    public JMD_TextViewLightItalic(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public JMD_TextViewLightItalic(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public JMD_TextViewLightItalic(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context);
    }

    /**
     * Depends on the four-argument TextView constructor, available only from API 21.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public JMD_TextViewLightItalic(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        Typeface customFont = JMD_FontCache.getTypeface("linotte_regular.ttf", context);
        setTypeface(customFont);
    }
}
