/*
 * Starts NavigationService after a broadcast, but only if this app's accessibility service is on,
 * the stored service flag is true and, from Android M on, overlay permission is granted. If any
 * check fails, nothing is started. The stored split flag picks the start action:
 * ACTION_INVISIBLE_PILL when split is on, ACTION_SHOW_PILL_BAR otherwise. On Android O and later
 * the service is started as a foreground service, and on earlier versions with startService.
 */
package com.pelrevia.navigationgestures.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.pelrevia.navigationgestures.services.NavigationService;
import com.pelrevia.navigationgestures.utils.JMD_ActionUtils;
import com.pelrevia.navigationgestures.utils.JMD_Prefrence_Utills;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

public class JMD_Bet_BootReceiver extends BroadcastReceiver {

    /**
     * Rebuilt on every onReceive, so no value carries over from an earlier broadcast.
     */
    Intent serviceIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        serviceIntent = new Intent(context, NavigationService.class);
        // A boot starts a fresh process, so the settings are opened here before the flags are read.
        JMD_Prefrence_Utills.initprefrence(context);
        // The checks run from cheapest to most specific, and the first one that fails ends the
        // method silently.
        if (JMD_Utils.isAccessibilityServiceEnabled(context)) {
            if (JMD_Prefrence_Utills.isServiceEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On M and later, the lack of overlay permission skips every start path,
                    // because there is no else branch.
                    if (Settings.canDrawOverlays(context)) {
                        // From O on, a background start must use startForegroundService, and the
                        // started service must then call startForeground promptly or the platform
                        // stops it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (JMD_Prefrence_Utills.isSplitEnable()) {
                                serviceIntent.setAction(JMD_ActionUtils.ACTION_INVISIBLE_PILL);
                                context.startForegroundService(serviceIntent);
                            } else {
                                serviceIntent.setAction(JMD_ActionUtils.ACTION_SHOW_PILL_BAR);
                                context.startForegroundService(serviceIntent);
                            }

                        } else {
                            if (JMD_Prefrence_Utills.isSplitEnable()) {
                                serviceIntent.setAction(JMD_ActionUtils.ACTION_INVISIBLE_PILL);
                                context.startService(serviceIntent);
                            } else {
                                serviceIntent.setAction(JMD_ActionUtils.ACTION_SHOW_PILL_BAR);
                                context.startService(serviceIntent);
                            }


                        }
                    }
                } else {
                    // Before M, overlay permission comes with the install, so only the split flag
                    // is consulted.
                    if (JMD_Prefrence_Utills.isSplitEnable()) {
                        serviceIntent.setAction(JMD_ActionUtils.ACTION_INVISIBLE_PILL);
                        context.startService(serviceIntent);
                    } else {
                        serviceIntent.setAction(JMD_ActionUtils.ACTION_SHOW_PILL_BAR);
                        context.startService(serviceIntent);
                    }

                }
            }
        }

    }
}
