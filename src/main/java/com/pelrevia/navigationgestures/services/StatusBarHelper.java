/*
 * Opens the notification shade by reflection on the hidden StatusBarManager, choosing the method
 * name by API level and invoking it on the "statusbar" system service.
 */
package com.pelrevia.navigationgestures.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class StatusBarHelper {
    public static void expand(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            @SuppressLint("PrivateApi") Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");

            Method expand;
            // API 17 and later name the method expandNotificationsPanel, and older releases name
            // it expand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                expand = statusBarManager.getMethod("expandNotificationsPanel");

            } else {
                expand = statusBarManager.getMethod("expand");
            }

            expand.invoke(statusBarService);
        } catch (Exception e) {
            // Any failure, such as a missing class or method or an exception thrown by the invoked
            // call, is printed, and the shade stays as it was.
            e.printStackTrace();
        }

    }
}
