/*
 * Drives JMD_MainActivity the way the launcher starts it, then checks its layout sizes, the
 * one-time manufacturer prompt, the intents its buttons fire and the privacy page's asset. Each
 * test starts from fresh state. launch both finds the manifest's launcher activity and asserts
 * that it is JMD_MainActivity before building it.
 */
package com.pelrevia.navigationgestures.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;

/** Jobs 1 to 3: the launcher's home screen, its buttons and the privacy page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Comes from TestSupport.fresh and supplies the package name, the resources and the shadow
     * that records started activities.
     */
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.fresh();
    }

    /**
     * Resolving through the package manager checks the manifest entry as well as the class.
     * setClassName then makes the intent explicit, as a launcher would.
     */
    private JMD_MainActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(JMD_MainActivity.class.getName(), found.get(0).activityInfo.name);
        // setup runs the lifecycle up to resume, so the sizing and any prompt from creation have
        // already happened when this returns.
        return Robolectric.buildActivity(JMD_MainActivity.class, launcher.setClassName(app, found.get(0).activityInfo.name)).setup().get();
    }

    @Test
    public void launchShowsFiveButtonsSizedFromTheScreenAndNoPromptOnOtherDevices() {
        JMD_MainActivity home = launch();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // Sizes scale from a 1080 by 1920 design. On a 1080 by 1920 screen the start button is 427
        // by 427 pixels. On a screen 540 wide it is 540*427/1080 = 213 wide, because integer
        // division drops the .5.
        assertEquals(width * 427 / 1080, home.findViewById(R.id.btn_start).getLayoutParams().width);
        assertEquals(height * 427 / 1920, home.findViewById(R.id.btn_start).getLayoutParams().height);
        for (int id : new int[]{R.id.btn_rate_app, R.id.btn_more_app, R.id.btn_share_app, R.id.btn_privacy}) {
            // The four smaller buttons share one size, which is 245 by 143 on the design screen.
            assertEquals(width * 245 / 1080, home.findViewById(id).getLayoutParams().width);
            assertEquals(height * 143 / 1920, home.findViewById(id).getLayoutParams().height);
        }
        // With the default build values, no device prompt is shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void firstLaunchOnXiaomiPromptsOnceAndAllowOpensItsAutostartScreen() {
        // The manufacturer is set before launch because the prompt is decided while the activity
        // is created.
        ShadowBuild.setManufacturer("Xiaomi");
        JMD_MainActivity home = launch();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Xiaomi device detected", shadowOf(prompt).getTitle().toString());
        // Pressing the positive button should start the autostart screen named below and show a
        // toast that tells the user what to do there.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the click run before the started activity is read.
        TestSupport.idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.miui.permcenter.autostart.AutoStartManagementActivity", started.getComponent().getClassName());
        assertEquals("Turn on autostart for this app from the list", ShadowToast.getTextOfLatestToast());

        // reset forgets the first dialog, so a null below means the second launch showed none.
        // Whatever records the first prompt persists across launches within this test.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void oppoOpensTheFloatingWindowScreenAtOnceBesideThePrompt() {
        // Here the brand is set rather than the manufacturer, and the title repeats the brand
        // exactly as given, in lower case.
        ShadowBuild.setBrand("oppo");
        JMD_MainActivity home = launch();
        assertEquals("oppo device detected", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The floating-window screen starts during launch itself, before any button on the prompt
        // is pressed.
        assertEquals("com.oppo.safe.permission.floatwindow.FloatWindowListActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buttonsOpenSettingsStoreLinksShareAndPrivacy() {
        JMD_MainActivity home = launch();
        String pkg = app.getPackageName();

        // getNextStartedActivity pops recorded intents in order, so each assertion reads the
        // intent from the click just made.
        home.findViewById(R.id.btn_rate_app).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store URI is the rate_app_link string with the package name appended.
        assertEquals(Uri.parse(app.getString(R.string.rate_app_link) + pkg), rate.getData());

        home.findViewById(R.id.btn_more_app).performClick();
        assertEquals(Uri.parse(app.getString(R.string.more)), shadowOf(home).getNextStartedActivity().getData());

        home.findViewById(R.id.btn_share_app).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT. Its text begins with the
        // download line and the app name and ends with the store link for this package.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith(app.getString(R.string.download) + "\n" + app.getString(R.string.app_name)));
        assertTrue(text.endsWith(app.getString(R.string.share_app_link) + pkg));

        home.findViewById(R.id.btn_privacy).performClick();
        // Opening privacy also finishes the home screen, so a new launch is needed before the
        // start button can be tested.
        assertEquals(JMD_Privacy.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());

        JMD_MainActivity again = launch();
        again.findViewById(R.id.btn_start).performClick();
        // Start opens the settings screen and also finishes home.
        assertEquals(JMD_SettingsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void rateToastsWhenNothingOpensTheStoreLink() {
        JMD_MainActivity home = launch();
        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // Here the rate button answers that with the google_play_app toast.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.btn_rate_app).performClick();
        assertEquals(app.getString(R.string.google_play_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backGoesToTheDeviceHomeScreen() {
        JMD_MainActivity home = launch();
        // Back starts the device home screen instead of returning to a previous activity, and it
        // finishes this one.
        home.onBackPressed();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    @Test
    public void privacyShowsTheBundledPageAndBackReturnsHome() throws Exception {
        // JMD_Privacy is built directly, without the launcher lookup.
        ActivityController<JMD_Privacy> controller = Robolectric.buildActivity(JMD_Privacy.class).setup();
        WebView webView = controller.get().findViewById(R.id.webview);
        // The WebView shadow records the last URL loaded, and the page is served from the app's
        // assets.
        assertEquals("file:///android_asset/Privacy.html", shadowOf(webView).getLastLoadedUrl());
        // Opening the asset proves the file is packaged. A first read above 0 means the file is
        // not empty and starts with a nonzero byte.
        try (InputStream page = app.getAssets().open("Privacy.html")) {
            assertNotNull(page);
            assertTrue(page.read() > 0);
        }
        controller.get().onBackPressed();
        // Back from privacy starts the home activity instead of only closing.
        assertEquals(JMD_MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
