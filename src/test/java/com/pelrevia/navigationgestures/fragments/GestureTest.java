/*
 * Exercises the settings activity's gesture screen, which maps fifteen gesture slots to actions:
 * nine in the main table written with updateAction and six in the split table written with
 * updateAction_Split. Each slot shows as a row whose click opens an action picker. The helpers
 * translate a single slot index 0 to 14 to the two tables, read row labels and picker ticks,
 * install packages into the shadow package manager, and open the app picker with its background
 * loading run synchronously. Cases cover showing and closing the screen, picking and storing
 * actions per slot, app picking and search, a database upgrade, and the device-administrator
 * request that turning off the screen needs.
 */
package com.pelrevia.navigationgestures.fragments;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.TestSupport;
import com.pelrevia.navigationgestures.activities.JMD_SettingsActivity;
import com.pelrevia.navigationgestures.databases.JMD_DBManager;
import com.pelrevia.navigationgestures.dialogs.JMD_DeviceAdminEnableDialog;
import com.pelrevia.navigationgestures.dialogs.JMD_PickActionDialog;
import com.pelrevia.navigationgestures.dialogs.JMD_PickActionDialog1;
import com.pelrevia.navigationgestures.dialogs.JMD_PickAppDialog;
import com.pelrevia.navigationgestures.dialogs.JMD_PickAppDialog1;
import com.pelrevia.navigationgestures.objects.JMD_ActionObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 10 to 13: the gesture screen, its action pickers, the app picker and "turn off screen". */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    /**
     * One shared manager instance: the tests write and read slots through it directly, so the
     * screen must read from the same store.
     */
    private static final JMD_DBManager DB = JMD_DBManager.INSTANCE;
    /**
     * Prefix of every action string these tests store or expect, including the launch-app action
     * and the pill-update broadcast.
     */
    private static final String A = "com.action.ACTION_";
    /** The picker's first nine choices: action, label, row and tick share an index. */
    private static final String[] ACTIONS = {A + "NO_ACTION_PILL", A + "HOME_SCREEN", A + "BACK_SCREEN",
            A + "RECENT_APPLICATION", A + "POWER_DIALOG", A + "NOTIFICATION", A + "SETTING_SCREEN",
            A + "SPLIT_SCREEN_PILL", A + "TURN_OFF_SCREEN"};
    private static final int[] LABELS = {R.string.no_action, R.string.home, R.string.back, R.string.recent_apps,
            R.string.power_menu, R.string.notifications, R.string.quick_settings, R.string.split_screen,
            R.string.turn_off_screen};
    private static final int[] CHOICES = {R.id.layout_no_action, R.id.layout_home, R.id.layout_back,
            R.id.layout_recent_app, R.id.layout_power_menu, R.id.layout_notification, R.id.layout_quick_settings,
            R.id.layout_switch_keyboard, R.id.layout_turn_off_screen};
    /**
     * TICKS has a tenth entry, the launch-app tick, so ticked can report an app pick, which has no
     * entry in ACTIONS.
     */
    private static final int[] TICKS = {R.id.rb_no_action, R.id.rb_home, R.id.rb_back, R.id.rb_recent_app,
            R.id.rb_power_menu, R.id.rb_notification, R.id.rb_quick_settings, R.id.rb_switch_keyboard,
            R.id.rb_turn_off_screen, R.id.rb_launch_app};
    /** By slot: the labels of main slots 0 to 8, then split slots 0 to 5, each inside the row that opens its picker. */
    private static final int[] ROWS = {R.id.tv_action_single, R.id.tv_action_double, R.id.tv_action_long_press,
            R.id.tv_action_swipe_up, R.id.tv_action_swipe_up_hold, R.id.tv_action_swipe_left,
            R.id.tv_action_swipe_left_hold, R.id.tv_action_swipe_right, R.id.tv_action_swipe_right_hold,
            R.id.tv_action_swipe_up_left, R.id.tv_action_swipe_up_and_hold_from_left, R.id.tv_action_swipe_up_center,
            R.id.tv_action_swipe_up_hold_center, R.id.tv_action_swipe_up_right, R.id.tv_action_swipe_up_hold_right};

    private Application app;
    private JMD_SettingsActivity activity;

    @Before
    public void setUp() {
        app = TestSupport.fresh();
        // grantAll is called with every flag true; cases that need the admin grant still call
        // activateAdmin, or rely on its absence.
        TestSupport.grantAll(true, true, true);
    }

    private void settings() {
        // Each call replaces the field, so later helpers act on the most recently built screen.
        activity = Robolectric.buildActivity(JMD_SettingsActivity.class).setup().get();
    }

    private void assign() {
        // layout_assign brings up the gesture screen, and idle runs pending main-looper work
        // before the rows are read.
        activity.findViewById(R.id.layout_assign).performClick();
        TestSupport.idle();
    }

    private String row(int label) {
        return text(activity.findViewById(label));
    }

    private Dialog open(int label) {
        ((View) activity.findViewById(label).getParent()).performClick();
        TestSupport.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a row of a dialog, which closes it, and returns the dialog shown next, if any. */
    private static Dialog choose(Dialog dialog, int choice) {
        dialog.findViewById(choice).performClick();
        TestSupport.idle();
        // Every picker choice must dismiss its dialog. The returned dialog may be this same closed
        // one when the choice shows nothing new, so callers use it only when a follow-up dialog is
        // expected.
        assertFalse(dialog.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String label(int action) {
        return app.getString(LABELS[action]);
    }

    private static List<Integer> ticked(Dialog picker) {
        List<Integer> ticked = new ArrayList<>();
        for (int id : TICKS) {
            // A row counts as ticked when its image was created from ic_tick; comparing with a
            // singleton list then checks that exactly one row is ticked.
            if (shadowOf(((ImageView) picker.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.ic_tick) {
                ticked.add(id);
            }
        }
        return ticked;
    }

    /** Slot 0 to 8 is the main table's, 9 to 14 the split table's 0 to 5. */
    private static void store(int slot, String action) {
        // For example, slot 11 goes to updateAction_Split(2).
        if (slot < 9) {
            DB.updateAction(slot, new JMD_ActionObject(action, ""));
        } else {
            DB.updateAction_Split(slot - 9, new JMD_ActionObject(action, ""));
        }
    }

    /** The index in ACTIONS of what each slot holds. */
    private static List<Integer> stored() {
        List<Integer> actions = new ArrayList<>();
        for (int slot = 0; slot < 15; slot++) {
            // indexOf yields -1 for an action not in ACTIONS, such as the launch-app action.
            JMD_ActionObject held = slot < 9 ? DB.getActionObject(slot) : DB.getActionObject_From_Split(slot - 9);
            actions.add(asList(ACTIONS).indexOf(held.getAction()));
        }
        return actions;
    }

    /**
     * Each package gets one activity with no launcher filter, plus one activity per launcher
     * suffix with a MAIN/LAUNCHER filter; with no suffixes, as for Background Sync, the app has no
     * launchable activity.
     */
    private void install(String pkg, String label, String... launchers) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        packages.addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Settings"));
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String name : launchers) {
            packages.addActivityIfNotPresent(new ComponentName(pkg, pkg + name));
            packages.addIntentFilterForActivity(new ComponentName(pkg, pkg + name), launcher);
        }
    }

    /** Opens the app picker from a row, with three more launchable apps and one without a launcher. */
    private Dialog pickApp(int label) {
        // Install order differs from alphabetical order, and Mail Box has two launchers, so the
        // picker's sorting and de-duplication both show in the tiles.
        install("com.example.zeta", "Zeta Notes", ".Main");
        install("com.example.mail", "Mail Box", ".Inbox", ".Compose");
        install("com.example.alpha", "Alpha Maps", ".Map");
        install("com.example.sync", "Background Sync");
        // The picker's AsyncTask then loads on the calling thread and posts its result to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        settings();
        assign();
        // Opens the row's picker, chooses launch-app, and returns the app picker shown next.
        return choose(open(label), R.id.layout_launch_app);
    }

    private static RecyclerView grid(Dialog picker) {
        return picker.findViewById(R.id.rv_app);
    }

    private static List<String> tiles(Dialog picker) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid(picker).getChildCount(); i++) {
            labels.add(text(grid(picker).getChildAt(i).findViewById(R.id.tv_app_name)));
        }
        // Only laid-out children are read, so the labels match the adapter count only while every
        // tile is on screen; this assertion guards that.
        assertEquals(grid(picker).getAdapter().getItemCount(), labels.size());
        return labels;
    }

    private static void tap(Dialog picker, int tile) {
        grid(picker).getChildAt(tile).performClick();
        TestSupport.idle();
        // A tile click must close the picker.
        assertFalse(picker.isShowing());
    }

    @Test
    public void assignShowsTheGestureScreenReadingEverySlotAndBackClosesIt() {
        // Admin is active, so stored turn-off actions are not cleared when the screen shows.
        TestSupport.activateAdmin();
        settings();
        for (int slot = 0; slot < 15; slot++) {
            store(slot, ACTIONS[slot < 9 ? slot : slot - 6]); // split slot s holds ACTIONS[s + 3], unlike main slot s
        }
        assign();
        // The gesture fragment is added under the tag Gesture, the gesture title shows and the
        // plain title hides; back reverses all three.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Gesture") instanceof JMD_GestureFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_title_gesture).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_title).getVisibility());
        for (int slot = 0; slot < 15; slot++) {
            assertEquals(label(slot < 9 ? slot : slot - 6), row(ROWS[slot]));
        }

        activity.onBackPressed();
        // The main looper's clock is advanced 400 ms before checking, giving any delayed removal
        // time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Gesture"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layout_title_gesture).getVisibility());
    }

    @Test
    public void eachRowPicksForItsOwnSlotTicksWhatIsStoredAndStoresTheChoice() {
        TestSupport.activateAdmin();
        settings();
        Integer[] model = new Integer[15];
        for (int slot = 0; slot < 15; slot++) {
            // Starting values differ from what each row's first pick stores; for example, slot 0
            // starts at action 4 and row 0 chooses 0.
            model[slot] = (slot + 4) % 9;
            store(slot, ACTIONS[model[slot]]);
        }
        assign();
        // Pill row k and split row k % 6 both choose action k, so each picker stores every action once.
        for (int k = 0; k < 9; k++) {
            // For example, k = 7 uses split slot 10, which is split row 1. Split rows 0 to 2 are
            // picked twice, and the later pick replaces the earlier one in the model.
            int split = 9 + k % 6;
            Dialog pill = open(ROWS[k]);
            assertTrue(pill instanceof JMD_PickActionDialog);
            // The row's first sibling is its heading, which the picker repeats as its title.
            View heading = ((ViewGroup) activity.findViewById(ROWS[k]).getParent()).getChildAt(0);
            assertEquals(text(heading), text(pill.findViewById(R.id.tv_title)));
            assertEquals(singletonList(TICKS[model[k]]), ticked(pill));
            choose(pill, CHOICES[k]);
            Dialog splitPicker = open(ROWS[split]);
            // Split rows open JMD_PickActionDialog1, while main rows open JMD_PickActionDialog.
            assertTrue(splitPicker instanceof JMD_PickActionDialog1);
            assertEquals(singletonList(TICKS[model[split]]), ticked(splitPicker));
            choose(splitPicker, CHOICES[k]);

            model[k] = k;
            model[split] = k;
            // All fifteen slots are compared after each pair of picks, so a pick written to the
            // wrong slot or table fails at once.
            assertEquals(asList(model), stored());
            assertEquals(label(k), row(ROWS[k]));
            assertEquals(label(k), row(ROWS[split]));
        }
    }

    @Test
    public void launchAnAppListsEachLaunchableAppOnceByLabelAndStoresThePick() {
        Dialog picker = pickApp(R.id.tv_action_single);
        assertTrue(picker instanceof JMD_PickAppDialog);
        // Tiles are sorted by label, include this app itself, list Mail Box once despite its two
        // launchers, and leave out Background Sync.
        assertEquals(asList("Alpha Maps", "Mail Box", "Navigation Gestures", "Zeta Notes"), tiles(picker));
        tap(picker, 3);
        // A launch-app pick stores LAUNCH_APPLICATION with the package name as data, and the row
        // shows the prefix "Launch an app: " plus the label.
        assertEquals(A + "LAUNCH_APPLICATION", DB.getActionObject(0).getAction());
        assertEquals("com.example.zeta", DB.getActionObject(0).getData());
        assertEquals("Launch an app: Zeta Notes", row(R.id.tv_action_single));
        assertEquals(singletonList(R.id.rb_launch_app), ticked(open(R.id.tv_action_single)));

        // The split row goes through JMD_PickAppDialog1, where tile 0 is Alpha Maps.
        Dialog splitPicker = choose(open(R.id.tv_action_swipe_up_right), R.id.layout_launch_app);
        assertTrue(splitPicker instanceof JMD_PickAppDialog1);
        tap(splitPicker, 0);
        assertEquals("Launch an app: Alpha Maps", row(R.id.tv_action_swipe_up_right));
    }

    @Test
    public void searchFiltersByLabelIgnoringCaseEmptiesOnNoMatchAndPicksFromTheFilteredGrid() {
        Dialog picker = pickApp(R.id.tv_action_double);
        TextView search = picker.findViewById(R.id.edt_search);
        // mA matches Alpha Maps and Mail Box regardless of case, but not Navigation Gestures or
        // Zeta Notes; xyz then empties the grid, and NOTES matches only Zeta Notes.
        search.setText("mA");
        TestSupport.idle();
        assertEquals(asList("Alpha Maps", "Mail Box"), tiles(picker));
        search.setText("xyz");
        TestSupport.idle();
        assertEquals(asList(), tiles(picker));
        search.setText("NOTES");
        TestSupport.idle();
        assertEquals(asList("Zeta Notes"), tiles(picker));
        tap(picker, 0);
        assertEquals("com.example.zeta", DB.getActionObject(1).getData());
    }

    @Test
    public void typingWhileAQueryLoadsKeepsTheGridConsistentAndShowsOnlyTheLastResult() {
        for (int i = 0; i < 12; i++) {
            // Twelve more apps lengthen the list; no Tool label contains "ma", so they all drop
            // out of the final result.
            install("com.example.tool" + i, "Tool " + i, ".Main");
        }
        Dialog picker = pickApp(R.id.tv_action_double);
        TextView search = picker.findViewById(R.id.edt_search);
        // With the executor synchronous, each query's result is posted before idle runs them, and
        // the scroll happens in between, so the grid must end on the later query's result.
        search.setText("m");
        grid(picker).scrollBy(0, 3000); // the user scrolls while the query runs
        search.setText("mA");
        TestSupport.idle();
        assertEquals(asList("Alpha Maps", "Mail Box"), tiles(picker));
    }

    @Test
    public void anUpgradeRecreatesBothTablesOnTheUpgradingDatabase() {
        settings();
        // The private static helper is read by reflection after settings() has built the activity.
        JMD_DBManager.DatabaseHelper helper = ReflectionHelpers.getStaticField(JMD_DBManager.class, "databaseHelper");
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction(); // as SQLiteOpenHelper runs onUpgrade
        // onUpgrade runs from DB_VERSION to one higher inside that transaction; afterwards both
        // tables must exist and be empty, since queryNumEntries throws on a missing table.
        helper.onUpgrade(db, JMD_DBManager.DB_VERSION, JMD_DBManager.DB_VERSION + 1);
        db.setTransactionSuccessful();
        db.endTransaction();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "TABLE_ACTIONS"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "SPLIT_ACTION"));
    }

    @Test
    public void turnOffScreenWithoutAdminAsksForItAndStoresItOnceGrantedInTheAskingTableOnly() {
        settings();
        // Split slot 2 holds action 3, so the final check shows that the main-table grant left it
        // alone.
        store(9 + 2, ACTIONS[3]);
        assign();
        // Choosing turn-off for main slot 2 without admin shows the admin dialog and leaves the
        // slot at no action.
        Dialog ask = choose(open(R.id.tv_action_long_press), R.id.layout_turn_off_screen);
        assertTrue(ask instanceof JMD_DeviceAdminEnableDialog);
        assertEquals(ACTIONS[0], DB.getActionObject(2).getAction());
        // OK starts ACTION_ADD_DEVICE_ADMIN for the TestSupport.admin component with request code
        // 5.
        choose(ask, R.id.btn_ok);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        assertEquals(TestSupport.admin(), request.intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        assertEquals(5, request.requestCode);

        // A cancelled result leaves the slot at no action. Only after admin is activated does
        // RESULT_OK store turn-off, relabel the row and send the pill-update broadcast.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ACTIONS[0], DB.getActionObject(2).getAction());
        TestSupport.activateAdmin();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestSupport.idle();
        assertEquals(ACTIONS[8], DB.getActionObject(2).getAction());
        assertEquals(label(8), row(R.id.tv_action_long_press));
        assertTrue(TestSupport.broadcasts().contains(A + "UPDATE_MAIN_ACTIVITY_PILL"));
        assertEquals(ACTIONS[3], DB.getActionObject_From_Split(2).getAction());

        // With admin removed again, the request from split row 2 stores turn-off only in the split
        // table, and main slot 3 still holds no action.
        TestSupport.devicePolicy().removeActiveAdmin(TestSupport.admin());
        choose(choose(open(R.id.tv_action_swipe_up_center), R.id.layout_turn_off_screen), R.id.btn_ok);
        TestSupport.activateAdmin();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(ACTIONS[8], DB.getActionObject_From_Split(2).getAction());
        assertEquals(ACTIONS[8], DB.getActionObject(2).getAction());
        assertEquals(ACTIONS[0], DB.getActionObject(3).getAction());
    }

    @Test
    public void withoutAdminStoredTurnOffActionsAreClearedWhenTheGestureScreenShows() {
        settings();
        // Main slot 3 and split slot 4 hold turn-off with no admin; showing the screen resets both
        // to no action, while slot 1 keeps home.
        store(1, ACTIONS[1]);
        store(3, ACTIONS[8]);
        store(9 + 4, ACTIONS[8]);
        assign();
        assertEquals(label(1), row(R.id.tv_action_double));
        assertEquals(label(0), row(R.id.tv_action_swipe_up));
        assertEquals(label(0), row(R.id.tv_action_swipe_up_right));
        // The cleared slot's picker ticks no action, so the reset reached the stored value and not
        // only the label.
        assertEquals(singletonList(R.id.rb_no_action), ticked(open(R.id.tv_action_swipe_up)));
    }
}
