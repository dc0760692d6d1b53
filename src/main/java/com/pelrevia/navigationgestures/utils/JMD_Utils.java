/*
 * Shared helpers for permission and activity-result request codes, the runtime permission list,
 * the broadcast permission, accessibility-state detection, dp-to-pixel conversion and app-label
 * lookup.
 */
package com.pelrevia.navigationgestures.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;

import com.pelrevia.navigationgestures.services.NavigationService;

public class JMD_Utils {
    /**
     * Request codes that tell apart the results returned to the caller, so each value must stay
     * distinct.
     */
    public static final int REQUEST_CODE_OVERLAY_PERMISSION = 1;
    public static final int REQUEST_CODE_APP_PERMISSION = 2;
    public static final int REQUEST_CODE_ACCESSIBILITY_SETTINGS = 3;
    public static final int REQUEST_CODE_GO_TO_INFO = 4;
    public static final int REQUEST_CODE_ADMIN = 5;

    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    // Declared in the manifest and held by this app alone: the screens and the service take their
    // broadcasts only from holders.
    public static final String RECEIVER_PERMISSION = "com.pelrevia.navigationgestures.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    /**
     * Matches "package/canonical class name" of NavigationService, ignoring case, against each
     * colon-separated entry of ENABLED_ACCESSIBILITY_SERVICES.
     */
    public static boolean isAccessibilityServiceEnabled(Context context) {
        int accessibilityEnabled = 0;
        final String service = context.getPackageName() + "/" + NavigationService.class.getCanonicalName();
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting leaves accessibilityEnabled at 0, so the method returns false.
            e.printStackTrace();

        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    /**
     * PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all are
     * granted. With two permissions, one denial gives -1 and two give -2. An empty array returns
     * 0.
     */
    public static int checkPermission(String[] permissions, Context context) {
        int permissionCount = 0;

        for (String permission : permissions) {
            permissionCount = permissionCount + ContextCompat.checkSelfPermission(context, permission);

        }
        return permissionCount;
    }


    public static int convertDpToPixel(int dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the scale factor, and the result is truncated. For example, 10 dp at
        // 480 dpi gives 10 * 3 = 30 px, and 3 dp at 240 dpi gives 4.5, which becomes 4.
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    public static String getApplicationLabel(Context context, String lPackageName) {
        PackageManager lPackageManager = context.getPackageManager();
        ApplicationInfo lApplicationInfo = null;
        try {
            // An unknown package leaves the info null, so the method returns "Unknown" instead of
            // throwing.
            lApplicationInfo = lPackageManager.getApplicationInfo(lPackageName, 0);
        } catch (PackageManager.NameNotFoundException lE) {
        }
        return (String) (lApplicationInfo != null ? lPackageManager.getApplicationLabel(lApplicationInfo) : "Unknown");
    }


}
