/*
 * Opens JMD_SettingsActivity under different grant states and checks the database seeding, the
 * onboarding redirect, the pill previews, the service and split switches, the colour pickers, the
 * seek bars and the removal of the admin. Effects are read back through the preference and
 * database singletons and through the broadcasts and started activities that the shadows record.
 * setUp resets those singletons and initialises preferences again, so each test starts from the
 * defaults.
 */
package com.pelrevia.navigationgestures.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.TestSupport;
import com.pelrevia.navigationgestures.databases.JMD_DBManager;
import com.pelrevia.navigationgestures.dialogs.JMD_DisableDeviceAdminDialog;
import com.pelrevia.navigationgestures.objects.JMD_ActionObject;
import com.pelrevia.navigationgestures.utils.JMD_Prefrence_Utills;
import com.pelrevia.navigationgestures.utils.JMD_Utils;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 4 to 9: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.fresh();
        // Must follow fresh, because fresh clears the preference handles that every setter and
        // getter below goes through.
        JMD_Prefrence_Utills.initprefrence(app);
    }

    private JMD_SettingsActivity open() {
        // setup runs through resume, so the onboarding check and the first previews are done by
        // the time this returns.
        return Robolectric.buildActivity(JMD_SettingsActivity.class).setup().get();
    }

    /**
     * Relies on PorterDuffColorFilter comparing both its colour and its mode, so a tint in another
     * mode fails the check.
     */
    private static void assertTint(int color, View preview) {
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN), ((ImageView) preview).getColorFilter());
    }

    @Test
    public void openingSeedsBothTablesOnceAndOpensOnboardingWhileAccessIsMissing() {
        // Storage and overlay are granted but accessibility is not. That single missing grant is
        // enough to start onboarding.
        TestSupport.grantAll(true, true, false);
        JMD_SettingsActivity settings = open();
        assertEquals(JMD_SplashActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Slots 0 to 8 exist in both tables and each is seeded with the no-action pill value. Slot
        // 9 returns null, so each table holds exactly nine slots.
        for (int slot = 0; slot < 9; slot++) {
            assertEquals("com.action.ACTION_NO_ACTION_PILL", JMD_DBManager.INSTANCE.getActionObject(slot).getAction());
            assertEquals("com.action.ACTION_NO_ACTION_PILL", JMD_DBManager.INSTANCE.getActionObject_From_Split(slot).getAction());
        }
        assertNull(JMD_DBManager.INSTANCE.getActionObject(9));
        assertNull(JMD_DBManager.INSTANCE.getActionObject_From_Split(9));

        // This change to slot 0 must survive the second open, which shows that seeding does not
        // overwrite existing rows.
        JMD_DBManager.INSTANCE.updateAction(0, new JMD_ActionObject("com.action.ACTION_HOME_SCREEN", ""));
        TestSupport.grantAll(true, true, true);
        JMD_SettingsActivity again = open();
        // With all three grants present, no activity is started at all.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals("com.action.ACTION_HOME_SCREEN", JMD_DBManager.INSTANCE.getActionObject(0).getAction());

        // Each row lists storage, overlay and accessibility in that order. The two rows leave out
        // storage and then overlay, and both still lead to onboarding.
        for (boolean[] missing : new boolean[][]{{false, true, true}, {true, false, true}}) {
            TestSupport.grantAll(missing[0], missing[1], missing[2]);
            assertEquals(JMD_SplashActivity.class.getName(), shadowOf(open()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void previewsAndBarsShowTheSavedSize() {
        TestSupport.grantAll(true, true, true);
        // Width 120 dp and height 12 dp. Colour 0xFF336699 with alpha 128 gives the tint
        // 0x80336699, because 128 is 0x80 and replaces the top byte.
        JMD_Prefrence_Utills.setBarWidth(120);
        JMD_Prefrence_Utills.setBarHeight(12);
        JMD_Prefrence_Utills.setBarColor(0xFF336699);
        JMD_Prefrence_Utills.setBarAlpha(128);
        JMD_SettingsActivity settings = open();
        for (int id : new int[]{R.id.im_navigation, R.id.im_navigation1}) {
            // Both previews use the saved dp size converted to pixels.
            assertEquals(JMD_Utils.convertDpToPixel(120, app), settings.findViewById(id).getLayoutParams().width);
            assertEquals(JMD_Utils.convertDpToPixel(12, app), settings.findViewById(id).getLayoutParams().height);
            assertTint(0x80336699, settings.findViewById(id));
        }
        assertEquals(0x80336699, ((ColorDrawable) ((ImageView) settings.findViewById(R.id.im_color)).getDrawable()).getColor());
        // The bars show offset values. Saved width 120 shows as 70, so 50 is subtracted, and saved
        // height 12 shows as 7, so 5 is subtracted. Alpha shows unchanged.
        assertEquals(70, ((SeekBar) settings.findViewById(R.id.sb_width)).getProgress());
        assertEquals(7, ((SeekBar) settings.findViewById(R.id.sb_height)).getProgress());
        assertEquals(128, ((SeekBar) settings.findViewById(R.id.sb_alpha)).getProgress());
    }

    @Test
    public void serviceSwitchAsksForOverlayThenAccessibilityThenShowsThePill() {
        // Overlay and accessibility are both missing, so the switch first leads to the overlay
        // screen.
        TestSupport.grantAll(true, false, false);
        JMD_SettingsActivity settings = open();
        ToggleButton service = settings.findViewById(R.id.sw_service);
        ShadowActivity shadow = shadowOf(settings);

        settings.findViewById(R.id.layout_service_activate).performClick();
        // Expected: request code 1 with the overlay action aimed at this package.
        ShadowActivity.IntentForResult overlay = shadow.getNextStartedActivityForResult();
        assertEquals(1, overlay.requestCode);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlay.intent.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), overlay.intent.getData());
        // A cancelled result while overlay is still off leaves the switch unchecked and starts
        // nothing further.
        shadow.receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        assertFalse(service.isChecked());

        settings.findViewById(R.id.layout_service_activate).performClick();
        overlay = shadow.getNextStartedActivityForResult();
        // Granting overlay before the result arrives makes the activity move on to the
        // accessibility settings with request code 3.
        ShadowSettings.setCanDrawOverlays(true);
        shadow.receiveResult(overlay.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult accessibility = shadow.getNextStartedActivityForResult();
        assertEquals(3, accessibility.requestCode);
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", accessibility.intent.getAction());
        shadow.receiveResult(accessibility.intent, Activity.RESULT_CANCELED, null);
        assertFalse(service.isChecked());
        // Cancelling accessibility leaves both the switch and the saved service flag off.
        assertFalse(JMD_Prefrence_Utills.isServiceEnabled());

        // Overlay is granted now, so clicking the toggle itself goes straight to accessibility
        // settings.
        service.performClick();
        accessibility = shadow.getNextStartedActivityForResult();
        TestSupport.setAccessibility(true);
        // Accessibility on together with RESULT_OK leads to the show-pill broadcast.
        shadow.receiveResult(accessibility.intent, Activity.RESULT_OK, null);
        assertTrue(TestSupport.broadcasts().contains("com.action.ACTION_SHOW_PILL_BAR"));

        // The flag is set by hand so that the next click switches the service off. That click
        // clears the flag and makes hide the latest broadcast.
        JMD_Prefrence_Utills.setServiceEnabled(true);
        service.performClick();
        assertFalse(JMD_Prefrence_Utills.isServiceEnabled());
        assertEquals("com.action.ACTION_HIDE_PILL_BAR", TestSupport.broadcasts().get(TestSupport.broadcasts().size() - 1));
    }

    @Test
    public void splitSwitchSavesAndBroadcastsOnlyWithAccessibilityAndTheServiceOn() {
        // Split needs accessibility first and the service flag second. Each missing condition
        // gives its own toast and saves nothing.
        TestSupport.grantAll(true, true, false);
        JMD_SettingsActivity settings = open();
        settings.findViewById(R.id.layout_split).performClick();
        assertEquals("Acessbility off", ShadowToast.getTextOfLatestToast());
        assertFalse(JMD_Prefrence_Utills.isSplitEnable());

        TestSupport.setAccessibility(true);
        // Reopening gives a screen built with the changed grant state.
        settings = open();
        settings.findViewById(R.id.layout_split).performClick();
        assertEquals("Please On Main Button", ShadowToast.getTextOfLatestToast());
        assertFalse(JMD_Prefrence_Utills.isSplitEnable());

        JMD_Prefrence_Utills.setServiceEnabled(true);
        settings = open();
        settings.findViewById(R.id.layout_split).performClick();
        // With both conditions met, the first click turns split on and hides the pill, and the
        // second click turns it off and shows the pill.
        assertTrue(JMD_Prefrence_Utills.isSplitEnable());
        assertTrue(TestSupport.broadcasts().contains("com.action.ACTION_INVISIBLE_PILL"));
        settings.findViewById(R.id.layout_split).performClick();
        assertFalse(JMD_Prefrence_Utills.isSplitEnable());
        assertTrue(TestSupport.broadcasts().contains("com.action.ACTION_VISIBLE_PILL"));
    }

    @Test
    public void splitSwitchShowsTheSavedFlagOnOpeningWithoutBroadcasting() {
        TestSupport.grantAll(true, true, true);
        JMD_Prefrence_Utills.setServiceEnabled(true);
        JMD_Prefrence_Utills.setSplitPill(true);
        JMD_SettingsActivity settings = open();
        // Both toggles show the saved flags on opening, and being set that way sends no
        // invisible-pill broadcast.
        assertTrue(((ToggleButton) settings.findViewById(R.id.split_toggle)).isChecked());
        assertTrue(((ToggleButton) settings.findViewById(R.id.sw_service)).isChecked());
        assertFalse(TestSupport.broadcasts().contains("com.action.ACTION_INVISIBLE_PILL"));
    }

    /**
     * Depth-first search of the view tree for the first ColorPickerView; returns null when there
     * is none.
     */
    private static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerView found = findPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pick(int color) {
        // Idling first lets the picker dialog finish showing, so it is the latest dialog.
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = findPicker(dialog.getWindow().getDecorView());
        // selectedColor is set by reflection instead of through the colour wheel, and the positive
        // button then confirms it as a user would.
        ReflectionHelpers.setField(picker, "selectedColor", color);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    @Test
    public void colourPickersSaveTheColourAndTheSwatchesAndPreviewsFollow() {
        TestSupport.grantAll(true, true, true);
        // Alpha 0x80 is saved before opening, so swatches and previews show colours with that
        // value in the top byte. For example, picking 0xFFFF0000 shows as 0x80FF0000.
        JMD_Prefrence_Utills.setBarAlpha(0x80);
        JMD_SettingsActivity settings = open();

        settings.findViewById(R.id.layout_color).performClick();
        pick(0xFFFF0000);
        // The saved colour keeps full alpha, and the saved alpha is applied only for display.
        assertEquals(0xFFFF0000, JMD_Prefrence_Utills.getBarColor());
        assertEquals(0x80FF0000, ((ColorDrawable) ((ImageView) settings.findViewById(R.id.im_color)).getDrawable()).getColor());
        assertTint(0x80FF0000, settings.findViewById(R.id.im_navigation));
        assertTint(0x80FF0000, settings.findViewById(R.id.im_navigation1));
        // A bar colour change ends with the update-colour broadcast.
        assertEquals("com.action.ACTION_UPDATE_PILL_COLOR", TestSupport.broadcasts().get(TestSupport.broadcasts().size() - 1));

        settings.findViewById(R.id.layout_border_color).performClick();
        pick(0xFF00FF00);
        // The border colour is saved and its swatch gets the same alpha. No preview tint is
        // checked for it.
        assertEquals(0xFF00FF00, JMD_Prefrence_Utills.getBarBorderColor());
        assertEquals(0x8000FF00, ((ColorDrawable) ((ImageView) settings.findViewById(R.id.im_border_color)).getDrawable()).getColor());
    }

    @Test
    public void barsSaveAlphaWidthAndHeightWithTheirOffsets() {
        TestSupport.grantAll(true, true, true);
        JMD_Prefrence_Utills.setBarColor(0xFF336699);
        JMD_SettingsActivity settings = open();
        SeekBar alpha = settings.findViewById(R.id.sb_alpha);
        SeekBar width = settings.findViewById(R.id.sb_width);
        SeekBar height = settings.findViewById(R.id.sb_height);

        alpha.setProgress(64);
        // onProgressChanged is called directly with fromUser true, as a drag would report it.
        settings.onProgressChanged(alpha, 64, true);
        assertEquals(64, JMD_Prefrence_Utills.getBarAlpha());
        // Alpha 64 is 0x40, so the tint and the swatch both become 0x40336699.
        assertTint(0x40336699, settings.findViewById(R.id.im_navigation));
        assertEquals(0x40336699, ((ColorDrawable) ((ImageView) settings.findViewById(R.id.im_color)).getDrawable()).getColor());

        width.setProgress(0);
        settings.onProgressChanged(width, 0, true);
        height.setProgress(20);
        settings.onProgressChanged(height, 20, true);
        // Progress 0 saves width 50 and progress 20 saves height 25, using the same offsets of 50
        // and 5 seen when opening.
        assertEquals(50, JMD_Prefrence_Utills.getBarWidth());
        assertEquals(25, JMD_Prefrence_Utills.getBarHeight());
        assertEquals(JMD_Utils.convertDpToPixel(50, app), settings.findViewById(R.id.im_navigation1).getLayoutParams().width);
        assertEquals(JMD_Utils.convertDpToPixel(25, app), settings.findViewById(R.id.im_navigation1).getLayoutParams().height);
        // A size change ends with the update-size broadcast.
        assertEquals("com.action.ACTION_UPDATE_PILL_SIZE", TestSupport.broadcasts().get(TestSupport.broadcasts().size() - 1));

        // Progress set by the app itself, not dragged, writes nothing.
        settings.onProgressChanged(width, 100, false);
        assertEquals(50, JMD_Prefrence_Utills.getBarWidth());
    }

    @Test
    public void disableDeviceAdminRemovesTheAdminAfterConfirmingOrToastsWithoutOne() {
        TestSupport.grantAll(true, true, true);
        JMD_SettingsActivity settings = open();
        // Without an active admin, the click only shows the grant_no toast.
        settings.findViewById(R.id.layout_disable_device_admin).performClick();
        assertEquals(app.getString(R.string.grant_no), ShadowToast.getTextOfLatestToast());

        TestSupport.activateAdmin();
        settings.findViewById(R.id.layout_disable_device_admin).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With an admin active, the click opens the confirm dialog, and its OK button removes the
        // admin.
        assertTrue(dialog instanceof JMD_DisableDeviceAdminDialog);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(TestSupport.devicePolicy().isAdminActive(TestSupport.admin()));
    }
}
