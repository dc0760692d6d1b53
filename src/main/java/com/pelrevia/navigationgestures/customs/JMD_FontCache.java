/*
 * Loads typefaces from the app's fonts asset folder and keeps each one in a static map keyed by
 * file name, so all views share one Typeface per font.
 */
package com.pelrevia.navigationgestures.customs;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class JMD_FontCache {
    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(String fontName, Context context) {
        Typeface typeface = fontCache.get(fontName);
        // On a failed load this returns null and stores nothing, so the next call tries the asset
        // again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
            } catch (Exception e) {
                return null;
            }
            fontCache.put(fontName, typeface);
        }
        return typeface;
    }
}
