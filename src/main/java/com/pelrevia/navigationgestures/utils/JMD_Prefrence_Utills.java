/*
 * Static access to the single "Nav_Getures" preferences file. initprefrence must run before
 * anything else in the process: until then every setter does nothing and every getter returns its
 * built-in default. Writes go through one shared editor and use apply, so they persist
 * asynchronously. The bar color and border color are stored without relying on their own alpha
 * bytes, and the separate alpha value is merged in by the WithAlpha getters.
 */
package com.pelrevia.navigationgestures.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class JMD_Prefrence_Utills {

    /**
     * Created once per initprefrence and reused for every write. Each apply commits only the
     * pending puts.
     */
    public static SharedPreferences.Editor et;
    private static final String SERVICE_ENABLED = "SERVICE_ENABLED";
    public static final String PREF = "Nav_Getures";
    private static final String SPLIT_PILL = "SPLIT_PILL";
    private static final String BAR_COLOR = "BAR_COLOR";
    private static final String BAR_BORDER_COLOR = "BAR_BORDER_COLOR";
    private static final String BAR_HEIGHT_DP = "BAR_HEIGHT_DP";
    private static final String BAR_WIDTH_DP = "BAR_WIDTH_DP";
    private static final String BAR_ALPHA = "BAR_ALPHA";
    private static final String FIRST_LAUNCH = "FIRST_LAUNCH";
    private static SharedPreferences sharedPreferences;

    /**
     * Calling this again simply rebinds both fields to the same file, so repeated calls from the
     * receiver and other entry points are harmless.
     */
    public static void initprefrence(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        et = sharedPreferences.edit();
    }

    /**
     * Unlike the other setters, this one guards only on the editor, but both fields are always set
     * together in initprefrence.
     */
    public static void setServiceEnabled(boolean isServiceEnabled) {
        if (et != null) {
            et.putBoolean(SERVICE_ENABLED, isServiceEnabled).apply();
        }
    }

    public static boolean isServiceEnabled() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(SERVICE_ENABLED, false);
        }
        return false;
    }

    public static void setSplitPill(boolean isSplitPill) {
        if (sharedPreferences != null && et != null) {
            et.putBoolean(SPLIT_PILL, isSplitPill).apply();
        }
    }

    public static boolean isSplitEnable() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(SPLIT_PILL, false);
        }
        return false;
    }

    public static void setBarColor(int color) {
        if (sharedPreferences != null && et != null) {
            et.putInt(BAR_COLOR, color).apply();
        }
    }

    public static void setBarBorderColor(int color) {
        if (sharedPreferences != null && et != null) {
            et.putInt(BAR_BORDER_COLOR, color).apply();
        }
    }

    /**
     * The default 0xFFFFFFFF is opaque white.
     */
    public static int getBarColor() {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(BAR_COLOR, 0xFFFFFFFF);
        }
        return 0xFFFFFFFF;
    }
    public static int getBarBorderColor() {
        if (sharedPreferences != null && et != null) {
            // The default 0x00000000 is transparent black, but its alpha is replaced in
            // getBarBorderColorWithAlpha.
            return sharedPreferences.getInt(BAR_BORDER_COLOR, 0x00000000);
        }
        return 0x00000000;
    }

    // Methods for Alpha saving and loading
    public static void setBarAlpha(int alpha) {
        if (sharedPreferences != null && et != null) {
            et.putInt(BAR_ALPHA, alpha).apply();
        }
    }

    public static int getBarAlpha() {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(BAR_ALPHA, 255);  // Default alpha value: 255
        }
        return 255;
    }

    /**
     * Only the RGB of the stored color is kept, and the stored alpha replaces its top byte. For
     * example, a color of 0x80FF0000 with an alpha of 255 gives 0xFFFF0000.
     */
    public static int getBarColorWithAlpha() {
        int color = getBarColor();
        int alpha = getBarAlpha();
        return android.graphics.Color.argb(alpha, android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color));
    }
    /**
     * The same alpha is shared with the fill color, so the default border 0x00000000 with the
     * default alpha of 255 becomes opaque black, 0xFF000000.
     */
    public static int getBarBorderColorWithAlpha() {
        int color = getBarBorderColor();
        int alpha = getBarAlpha();
        return android.graphics.Color.argb(alpha, android.graphics.Color.red(color), android.graphics.Color.green(color), android.graphics.Color.blue(color));
    }

    public static void setBarHeight(int heightDp) {
        if (sharedPreferences != null && et != null) {
            et.putInt(BAR_HEIGHT_DP, heightDp).apply();
        }
    }

    /**
     * The value is in dp, per its key, and defaults to 10.
     */
    public static int getBarHeight() {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(BAR_HEIGHT_DP, 10);
        }
        return 10;
    }
    // Set Bar Width
    public static void setBarWidth(int widthDp) {
        if (sharedPreferences != null && et != null) {
            et.putInt(BAR_WIDTH_DP, widthDp).apply();
        }
    }

    // Get Bar Width
    public static int getBarWidth() {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(BAR_WIDTH_DP, 100);
        }
        return 100; // Default value
    }

    // Set first launch flag
    public static void setFirstLaunch(boolean isFirst) {
        if (sharedPreferences != null && et != null) {
            et.putBoolean(FIRST_LAUNCH, isFirst).apply();
        }
    }

    // Check whether this is the first launch
    public static boolean isFirstLaunch() {
        if (sharedPreferences != null) {
            return sharedPreferences.getBoolean(FIRST_LAUNCH, true);
        }
        return true; // Default value
    }



}
