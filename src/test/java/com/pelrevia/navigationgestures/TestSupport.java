/*
 * Tests call fresh in setUp first, then set grants and admin state before they open an activity.
 * The grant helpers write the shadow permission, overlay, secure-settings and device-policy state.
 * For admin that is the same state isAdminActive reads, and for the other grants it is where the
 * tests have the app look. idle and broadcasts let a test wait for posted work and then read what
 * the app sent.
 */
package com.pelrevia.navigationgestures;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.pelrevia.navigationgestures.databases.JMD_DBManager;
import com.pelrevia.navigationgestures.receivers.JMD_MyAdmin;
import com.pelrevia.navigationgestures.services.NavigationService;
import com.pelrevia.navigationgestures.utils.JMD_Prefrence_Utills;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts the device in the state a test needs, through the same settings and grants Android keeps.
 * Robolectric keeps the app's static fields from one test to the next, so fresh() drops the
 * database helper and the settings handle, as a new process would.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static Application fresh() {
        Application app = RuntimeEnvironment.getApplication();
        // Read by reflection because the field is private. The helper is closed before it is
        // dropped, so its open database does not outlive the reset.
        JMD_DBManager.DatabaseHelper helper = ReflectionHelpers.getStaticField(JMD_DBManager.class, "databaseHelper");
        if (helper != null) {
            helper.close();
        }
        ReflectionHelpers.setStaticField(JMD_DBManager.class, "databaseHelper", null);
        // File.delete returns false instead of throwing when the file is absent, so this is
        // harmless on a first run.
        new File("/data/data/" + app.getPackageName() + "/databases/Action.db").delete();
        // Both preference fields are cleared here. Tests that use preferences call
        // JMD_Prefrence_Utills.initprefrence afterwards, as SettingsTest's setUp does.
        ReflectionHelpers.setStaticField(JMD_Prefrence_Utills.class, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(JMD_Prefrence_Utills.class, "et", null);
        return app;
    }

    /**
     * Each flag sets one grant: storage through the shadow application's runtime permissions,
     * overlay through the shadowed canDrawOverlays, and accessibility through secure settings. For
     * example, grantAll(true, true, false) leaves only accessibility missing.
     */
    public static void grantAll(boolean storage, boolean overlay, boolean accessibility) {
        Application app = RuntimeEnvironment.getApplication();
        if (storage) {
            shadowOf(app).grantPermissions(JMD_Utils.PERMISSIONS);
        } else {
            shadowOf(app).denyPermissions(JMD_Utils.PERMISSIONS);
        }
        ShadowSettings.setCanDrawOverlays(overlay);
        setAccessibility(accessibility);
    }

    public static void setAccessibility(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        // The master flag and the enabled-service list are written together so that the two never
        // disagree.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, on ? 1 : 0);
        // The entry has the package/class form with the full class name. Turning it off writes an
        // empty list instead of removing the key.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                on ? app.getPackageName() + "/" + NavigationService.class.getName() : "");
    }

    public static ComponentName admin() {
        // Names the same receiver the device-admin page checks and requests.
        return new ComponentName(RuntimeEnvironment.getApplication(), JMD_MyAdmin.class);
    }

    public static DevicePolicyManager devicePolicy() {
        return (DevicePolicyManager) RuntimeEnvironment.getApplication().getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public static void activateAdmin() {
        // Marks JMD_MyAdmin active in the shadow DevicePolicyManager, which is the state
        // isAdminActive reads.
        shadowOf(devicePolicy()).setActiveAdmin(admin());
    }

    public static void idle() {
        // Runs every task queued on the main looper, so posted work finishes before the test
        // checks any result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The actions of the broadcasts the app has sent so far, oldest first. */
    public static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        // The shadow returns the intents in the order they were sent. Only their actions are kept,
        // so extras cannot be checked through this list.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
