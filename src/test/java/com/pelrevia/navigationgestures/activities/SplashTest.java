/*
 * Drives the onboarding activity under Robolectric and checks its four-page pager. Each page's
 * grant button starts a permission request or a system screen with a fixed request code. The next
 * control stays on a page and shows a toast until that page's grant arrives through
 * onRequestPermissionsResult or receiveResult, which also updates the page's button. Other cases
 * cover recreation, the skip control, back presses, a finish broadcast that also closes the
 * settings screen, the page chosen on reopening once first launch is cleared, and the dialog shown
 * when storage access is refused.
 */
package com.pelrevia.navigationgestures.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.TestSupport;
import com.pelrevia.navigationgestures.dialogs.JMD_PermissionRequestDialog;
import com.pelrevia.navigationgestures.fragments.JMD_AccessibilityServiceFragment;
import com.pelrevia.navigationgestures.fragments.JMD_DeviceAdministratorFragment;
import com.pelrevia.navigationgestures.fragments.JMD_OverlayPermissionFragment;
import com.pelrevia.navigationgestures.fragments.JMD_RequestPermissionFragment;
import com.pelrevia.navigationgestures.utils.JMD_Prefrence_Utills;
import com.pelrevia.navigationgestures.utils.JMD_Utils;
import com.rd.PageIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: the onboarding pager. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Result arrays handed to onRequestPermissionsResult with one code per requested permission:
     * GRANTED models the user allowing both entries, DENIED refusing both.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
    private Application app;

    @Before
    public void setUp() {
        // Each case starts from the application TestSupport.fresh returns, with grantAll called
        // with every flag false; the next-refusals in the first test rely on this starting state.
        app = TestSupport.fresh();
        TestSupport.grantAll(false, false, false);
    }

    private static JMD_SplashActivity open() {
        // setup() runs the activity through its lifecycle up to resumed, so its views and pager
        // fragments exist before any lookup.
        return Robolectric.buildActivity(JMD_SplashActivity.class).setup().get();
    }

    private static int page(Activity splash) {
        int item = ((ViewPager) splash.findViewById(R.id.splash_view_pager)).getCurrentItem();
        // The dot indicator is checked against the pager on every read, so any caller asserting a
        // page also asserts that the indicator agrees.
        assertEquals(item, ((PageIndicatorView) splash.findViewById(R.id.page_indicator_view)).getSelection());
        return item;
    }

    private static Button grantButton(Activity splash, int page) {
        // The cast assumes the adapter hands out Fragment pages, and the button is read from that
        // fragment's own view.
        Fragment fragment = (Fragment) ((ViewPager) splash.findViewById(R.id.splash_view_pager)).getAdapter()
                .instantiateItem(splash.findViewById(R.id.splash_view_pager), page);
        return fragment.getView().findViewById(R.id.btn_grant);
    }

    private static void next(Activity splash) {
        // tv_next is an ImageView, as the done-icon check shows; clicking it is the only way these
        // tests move the pager forward.
        splash.findViewById(R.id.tv_next).performClick();
    }

    @Test
    public void fourPagesAskForTheirGrantsAndNextWaitsForEach() {
        JMD_SplashActivity splash = open();
        ShadowActivity shadow = shadowOf(splash);
        // Expected page order: positions 0 to 3 map to these fragment classes, and the later steps
        // index pages by the same positions.
        Class<?>[] pages = {JMD_RequestPermissionFragment.class, JMD_OverlayPermissionFragment.class,
                JMD_AccessibilityServiceFragment.class, JMD_DeviceAdministratorFragment.class};
        ViewPager pager = splash.findViewById(R.id.splash_view_pager);
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getClass());
        }

        // Page 0 asks for runtime permissions with request code 2. The request alone grants
        // nothing, so next refuses with the you_need toast and the pager stays on page 0.
        grantButton(splash, 0).performClick();
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        next(splash);
        assertEquals(app.getString(R.string.you_need), ShadowToast.getTextOfLatestToast());
        assertEquals(0, page(splash));
        // The grant is applied to the shadow application before the callback is delivered, so the
        // permission state and the GRANTED result agree when the activity reacts.
        shadowOf(app).grantPermissions(JMD_Utils.PERMISSIONS);
        splash.onRequestPermissionsResult(2, JMD_Utils.PERMISSIONS, GRANTED);
        // Once granted, the page's button shows the granted text and is disabled, and only then
        // does next advance to page 1.
        assertEquals(app.getString(R.string.granted), grantButton(splash, 0).getText().toString());
        assertFalse(grantButton(splash, 0).isEnabled());
        next(splash);
        assertEquals(1, page(splash));

        // Page 1 starts a screen for result with request code 1 and a package: URI for this app.
        // canDrawOverlays is still false, so next refuses with you_need_overlay.
        grantButton(splash, 1).performClick();
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(1, overlay.requestCode);
        assertEquals(Uri.parse("package:" + app.getPackageName()), overlay.intent.getData());
        next(splash);
        assertEquals(app.getString(R.string.you_need_overlay), ShadowToast.getTextOfLatestToast());
        assertEquals(1, page(splash));
        // Overlay drawing is switched on before the result arrives, so the button reads granted
        // afterwards.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.granted), grantButton(splash, 1).getText().toString());
        next(splash);
        assertEquals(2, page(splash));

        // Page 2 starts its screen with request code 3. Next refuses with the accessibility toast
        // until setAccessibility(true) precedes the result.
        grantButton(splash, 2).performClick();
        ShadowActivity.IntentForResult accessibility = shadow.getNextStartedActivityForResult();
        assertEquals(3, accessibility.requestCode);
        next(splash);
        assertEquals(app.getString(R.string.please_enable_access_service), ShadowToast.getTextOfLatestToast());
        assertEquals(2, page(splash));
        TestSupport.setAccessibility(true);
        shadow.receiveResult(accessibility.intent, Activity.RESULT_OK, null);
        next(splash);
        assertEquals(3, page(splash));
        // Reaching the last page swaps the next control's image to done_icon, checked by the
        // resource the drawable was created from.
        assertEquals(R.drawable.done_icon, shadowOf(((ImageView) splash.findViewById(R.id.tv_next)).getDrawable()).getCreatedFromResId());

        // Page 3 launches ACTION_ADD_DEVICE_ADMIN naming the component TestSupport.admin returns.
        // No admin result is delivered, yet next on this page still clears the first-launch flag
        // and finishes the activity.
        grantButton(splash, 3).performClick();
        Intent admin = shadow.getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, admin.getAction());
        assertEquals(TestSupport.admin(), admin.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertTrue(JMD_Prefrence_Utills.isFirstLaunch());
        next(splash);
        assertFalse(JMD_Prefrence_Utills.isFirstLaunch());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void afterTheScreenIsRecreatedResultsReachThePagesItShows() {
        ActivityController<JMD_SplashActivity> controller = Robolectric.buildActivity(JMD_SplashActivity.class).setup();
        // recreate() replaces the activity instance as a configuration change would; the overlay
        // result must then reach the page shown by the new instance.
        JMD_SplashActivity splash = controller.recreate().get(); // as on rotation
        grantButton(splash, 1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        ShadowSettings.setCanDrawOverlays(true);
        // RESULT_CANCELED is passed while overlays are allowed, so the disabled button shows that
        // the page goes by the permission state rather than the result code.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertFalse(grantButton(splash, 1).isEnabled());
    }

    @Test
    public void skipClosesBackIsIgnoredAndTheFinishBroadcastClosesBothScreens() {
        JMD_SplashActivity splash = open();
        // Back is swallowed, so the activity does not finish.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());
        // Skip finishes the activity but leaves the first-launch flag true.
        splash.findViewById(R.id.tv_skip).performClick();
        assertTrue(splash.isFinishing());
        assertTrue(JMD_Prefrence_Utills.isFirstLaunch());

        // A settings activity is built first so the finish broadcast can be seen to close it as
        // well as a fresh onboarding screen; idle lets the receivers run.
        JMD_SettingsActivity settings = Robolectric.buildActivity(JMD_SettingsActivity.class).setup().get();
        splash = open();
        app.sendBroadcast(new Intent("com.action.ACTION_FINISH_APPLICATION"));
        TestSupport.idle();
        assertTrue(splash.isFinishing());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void afterAFullPassItReopensAtTheFirstOpenStep() {
        // The preference helper is initialised with the application before the flag is written,
        // since no activity has been opened yet in this case.
        JMD_Prefrence_Utills.initprefrence(app);
        JMD_Prefrence_Utills.setFirstLaunch(false);
        // With first launch cleared, each open starts at the first page whose grant is still
        // missing: 0 with nothing granted, 1 once the permissions are granted, and 2 once overlays
        // are allowed too.
        assertEquals(0, page(open()));
        shadowOf(app).grantPermissions(JMD_Utils.PERMISSIONS);
        assertEquals(1, page(open()));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(2, page(open()));
    }

    @Test
    public void storageRefusedForGoodOffersToCloseOrToOpenAppInfo() {
        JMD_SettingsActivity settings = Robolectric.buildActivity(JMD_SettingsActivity.class).setup().get();
        JMD_SplashActivity splash = open();
        // A DENIED result with no rationale flag shows JMD_PermissionRequestDialog; its cancel
        // button closes this screen and the settings screen built above.
        splash.onRequestPermissionsResult(2, JMD_Utils.PERMISSIONS, DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof JMD_PermissionRequestDialog);
        dialog.findViewById(R.id.btn_cancel).performClick();
        TestSupport.idle();
        assertTrue(splash.isFinishing());
        assertTrue(settings.isFinishing());

        splash = open();
        // On a fresh screen, the OK button instead opens a screen for result with request code 4
        // and a URI built by Uri.fromParts. Granting and then delivering that result marks page 0
        // granted and lets next move on.
        splash.onRequestPermissionsResult(2, JMD_Utils.PERMISSIONS, DENIED);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult info = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(4, info.requestCode);
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), info.intent.getData());
        shadowOf(app).grantPermissions(JMD_Utils.PERMISSIONS);
        shadowOf(splash).receiveResult(info.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.granted), grantButton(splash, 0).getText().toString());
        next(splash);
        assertEquals(1, page(splash));
    }

    @Test
    public void aDenialThatMayBeAskedAgainShowsNoDialog() {
        JMD_SplashActivity splash = open();
        // When the package manager reports that a rationale may be shown for the second
        // permission, the denial shows no dialog; ShadowDialog.reset clears earlier dialogs so
        // getLatestDialog reflects only this call.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(JMD_Utils.PERMISSIONS[1], true);
        ShadowDialog.reset();
        splash.onRequestPermissionsResult(2, JMD_Utils.PERMISSIONS, DENIED);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
