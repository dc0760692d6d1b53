/*
 * Robolectric tests that drive NavigationService's pill overlay through its public broadcasts and
 * raw touch events. They read the outcome from Robolectric shadows: the window list, the global
 * actions the accessibility service performed, started activities and the keyguard. The gesture
 * tests show the pill with showPill() and only then seed the action tables, because seed writes
 * into the database the service opened. touch() sleeps in real time between press and release,
 * since the app times gestures on the wall clock. The boot tests instead run the boot receiver and
 * replay the intent it starts through startAsAndroidDoes().
 */
package com.pelrevia.navigationgestures.services;

import static com.pelrevia.navigationgestures.utils.JMD_ActionUtils.*;
import static com.pelrevia.navigationgestures.utils.JMD_Prefrence_Utills.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DeviceAdminInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.TestSupport;
import com.pelrevia.navigationgestures.databases.JMD_DBManager;
import com.pelrevia.navigationgestures.objects.JMD_ActionObject;
import com.pelrevia.navigationgestures.receivers.JMD_Bet_BootReceiver;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Jobs 16 to 19: the pill window, its gestures, its return after boot and the lock admin.
 * App code reads the real wall clock (System.currentTimeMillis is not Robolectric's), so
 * the timing rules are met with short real waits.
 */
@RunWith(RobolectricTestRunner.class)
public class PillTest {
    /**
     * Package given to the launch-application slot; seed registers a launcher activity for it, so
     * a launch can be checked by package name.
     */
    private static final String TARGET = "com.example.target";
    // Slots 0-8: tap, double, long, up, up-hold, left, left-hold, right, right-hold.
    private static final String[] PILL = {ACTION_BACK_SCREEN, ACTION_HOME_SCREEN, ACTION_RECENT_APPLICATION,
            ACTION_NOTIFICATION, ACTION_SETTING_SCREEN, ACTION_POWER_DIALOG, ACTION_SPLIT_SCREEN_PILL,
            ACTION_LAUNCH_APPLICATION, ACTION_TURN_OFF_SCREEN};
    // Slots 0-5: left up, left hold, centre up, centre hold, right up, right hold.
    private static final String[] SPLIT = {ACTION_BACK_SCREEN, ACTION_HOME_SCREEN, ACTION_RECENT_APPLICATION,
            ACTION_NOTIFICATION, ACTION_SETTING_SCREEN, ACTION_POWER_DIALOG};
    private Application app;
    /**
     * Swipe threshold of 25 dp in pixels; gesture offsets in the tests are multiples or fractions
     * of it, so they stay on the intended side of the threshold at any screen density.
     */
    private int limit;

    @Before
    public void setUp() {
        // Each test gets a reset application, so preferences, database and shadow state do not
        // carry over between tests.
        app = TestSupport.fresh();
        limit = px(25);
    }

    private int px(int dp) {
        return JMD_Utils.convertDpToPixel(dp, app);
    }

    /**
     * Broadcasts reach receivers only when the looper runs, so each send idles before returning;
     * without it the next assertion would still see the old state.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        TestSupport.idle();
    }

    /**
     * Creates and connects the service before broadcasting the show action, so callers can read
     * navigationView from the returned service straight away.
     */
    private NavigationService showPill() {
        NavigationService service = Robolectric.buildService(NavigationService.class).create().get();
        service.onServiceConnected();
        send(ACTION_SHOW_PILL_BAR);
        return service;
    }

    /** Seeds both tables as the settings screen does; the service, not a test, opened the database. */
    private void seed() {
        // Both tables are created before any slot is written; the launch slot alone stores TARGET
        // as its extra, and every other slot stores an empty string.
        JMD_DBManager.INSTANCE.createNoneDatabase();
        JMD_DBManager.INSTANCE.create_Split_Table();
        for (int i = 0; i < PILL.length; i++) {
            JMD_DBManager.INSTANCE.updateAction(i, new JMD_ActionObject(PILL[i], PILL[i].equals(ACTION_LAUNCH_APPLICATION) ? TARGET : ""));
        }
        for (int i = 0; i < SPLIT.length; i++) {
            JMD_DBManager.INSTANCE.updateAction_Split(i, new JMD_ActionObject(SPLIT[i], ""));
        }
        ComponentName main = new ComponentName(TARGET, TARGET + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without a launcher activity registered for TARGET, launching the app by package would
        // have nothing to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /** Press, move by (dx, dy) px (up is negative), wait, release; idle delivers the broadcasts. */
    private void touch(View view, int dx, int dy, long waitMs) throws InterruptedException {
        // All events start at the fixed point (300, 400) with event time 0; the event times do not
        // matter because the app measures durations itself, which is why the wait is a real sleep.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
        // A pure tap sends no move event, so zero displacement reaches the service as a press
        // followed by a release.
        if (dx != 0 || dy != 0) view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 300 + dx, 400 + dy, 0));
        Thread.sleep(waitMs);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300 + dx, 400 + dy, 0));
    }

    /**
     * Idles first so pending broadcasts are delivered; the list is cumulative over the whole test
     * and holds AccessibilityService global action ids: 1 back, 2 home, 3 recents, 4
     * notifications, 5 quick settings, 6 power dialog, 7 split screen.
     */
    private List<Integer> globals(NavigationService service) {
        TestSupport.idle();
        return shadowOf(service).getGlobalActionsPerformed();
    }

    private List<View> windows() {
        // Lists the views added through the WindowManager, used to check whether the pill window
        // is attached or removed.
        return ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class))).getViews();
    }

    private boolean locked() {
        TestSupport.idle();
        // Idles first so the lock request reaches the service before the keyguard state is read.
        return app.getSystemService(KeyguardManager.class).isKeyguardLocked();
    }

    /**
     * Colours are expected already combined with the alpha: alpha 128 with colour 0xFF336699 gives
     * the filter 0x80336699, and the rim is expected to be 5 dp larger than the bar in both width
     * and height.
     */
    private void assertPill(View pill, int colour, int border, int widthDp, int heightDp) {
        ImageView bar = pill.findViewById(R.id.im_navigation_bar);
        ImageView rim = pill.findViewById(R.id.im_navigation_bar1);
        assertEquals(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN), bar.getColorFilter());
        assertEquals(new PorterDuffColorFilter(border, PorterDuff.Mode.SRC_IN), rim.getColorFilter());
        assertEquals(px(widthDp), bar.getLayoutParams().width);
        assertEquals(px(heightDp), bar.getLayoutParams().height);
        assertEquals(px(widthDp + 5), rim.getLayoutParams().width);
        assertEquals(px(heightDp + 5), rim.getLayoutParams().height);
    }

    private static void assertSplit(View pill, boolean split) {
        // The plain pill and the split zones are exclusive: exactly one of the two containers is
        // visible.
        assertEquals(split ? View.GONE : View.VISIBLE, pill.findViewById(R.id.relative_pill).getVisibility());
        assertEquals(split ? View.VISIBLE : View.GONE, pill.findViewById(R.id.relative_split).getVisibility());
    }

    @Test
    public void showAddsTheStyledPillWindowUpdatesRestyleItSplitTogglesAndHideRemovesIt() {
        // Preferences are initialised before the setters run, and all values are set before the
        // pill is shown, so the pill is styled from them when it is created.
        initprefrence(app);
        setBarColor(0xFF336699);
        setBarBorderColor(0xFF112233);
        setBarAlpha(128);
        setBarWidth(120);
        setBarHeight(12);
        View pill = showPill().navigationView;
        assertTrue(windows().contains(pill));
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) pill.getLayoutParams()).type);
        assertPill(pill, 0x80336699, 0x80112233, 120, 12);
        assertSplit(pill, false);

        // The size broadcast changes only the dimensions and leaves the filter at 0x80336699; only
        // the colour broadcast picks up 0xFF00FF00, as 0x8000FF00.
        setBarWidth(150);
        setBarHeight(20);
        setBarColor(0xFF00FF00);
        send(ACTION_UPDATE_PILL_SIZE);
        assertPill(pill, 0x80336699, 0x80112233, 150, 20);
        send(ACTION_UPDATE_PILL_COLOR);
        assertPill(pill, 0x8000FF00, 0x80112233, 150, 20);

        // The split toggle is stored as well as drawn: isSplitEnable follows each of the two
        // broadcasts.
        send(ACTION_INVISIBLE_PILL);
        assertSplit(pill, true);
        assertTrue(isSplitEnable());
        send(ACTION_VISIBLE_PILL);
        assertSplit(pill, false);
        assertFalse(isSplitEnable());

        send(ACTION_HIDE_PILL_BAR);
        assertFalse(windows().contains(pill));
    }

    @Test
    public void eachPillGestureRunsTheActionInItsSlot() throws Exception {
        NavigationService service = showPill();
        seed();
        // The lock slot needs the app's own device admin active, as
        // lockNeedsTheAppsOwnForceLockAdminActive shows.
        TestSupport.activateAdmin();
        service.onInterrupt();               // an interrupt leaves the pill working
        service.onInterrupt();
        View pill = service.navigationView;
        touch(pill, 0, 0, 0);                // tap: back
        touch(pill, 0, 0, 0);                // at once again: double tap, home
        touch(pill, 0, 0, 550);              // held still: long press, recents
        touch(pill, 0, -2 * limit, 0);       // up: notifications
        touch(pill, 0, -2 * limit, 550);     // up and held at the limit: quick settings
        touch(pill, -2 * limit, 0, 0);       // left: power dialog
        touch(pill, -limit / 2, 0, 0);       // left, short of the limit: hold form, split screen
        // Seven gestures on slots 0 to 6 give global ids 1 to 7 in order, one id per gesture.
        assertEquals(asList(1, 2, 3, 4, 5, 6, 7), globals(service));

        touch(pill, 2 * limit, 0, 0);        // right: launch the app
        TestSupport.idle();
        assertEquals(TARGET, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Checked before the lock gesture, so the later true comes from that gesture alone.
        assertFalse(locked());
        touch(pill, limit / 2, 0, 0);        // right, short of the limit: hold form, lock
        assertTrue(locked());
    }

    @Test
    public void thresholdsTellTapFromLongPressSwipeFromHoldUpFromSideAndLeftFromRight() throws Exception {
        NavigationService service = showPill();
        seed();
        View pill = service.navigationView;
        touch(pill, 0, 0, 0);                   // tap
        touch(pill, 0, 0, 550);                 // > 500 ms still: long press, not a tap
        touch(pill, 0, 0, 250);                 // held 250 ms, > 300 ms after the last tap: a single tap
        touch(pill, 0, -limit, 250);            // exactly 25 dp up, released 250 ms later: swipe
        touch(pill, 0, -(limit - 1), 0);        // 1 px short: never limited, so hold
        touch(pill, limit / 2, -limit, 0);      // more up than sideways: up
        touch(pill, -limit, limit / 2, 0);      // more sideways than down: left swipe
        touch(pill, -(limit - 1), 0, 0);        // left, short of the limit: left hold
        // Trace: tap 1, long press 3, tap 1 (no double tap, as the long press came between), up
        // swipe 4, up hold 5, mostly-up diagonal 4, mostly-left diagonal 6, left hold 7.
        assertEquals(asList(1, 3, 1, 4, 5, 4, 6, 7), globals(service));
        touch(pill, limit, -limit / 2, 0);      // right at the limit: the launch slot, not left
        TestSupport.idle();
        assertEquals(TARGET, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void splitZonesSwipeUpRunTheirOwnSlotsWhileThePillIgnoresTouches() throws Exception {
        NavigationService service = showPill();
        seed();
        // In split form the pill's own touch handling is off, so its tap must add nothing to the
        // list.
        send(ACTION_INVISIBLE_PILL);
        View pill = service.navigationView;
        touch(pill, 0, 0, 0);                   // the pill's tap is off in split form
        int[] zones = {R.id.img_left, R.id.img_center, R.id.img_right};
        // Zone k (left, centre, right) maps swipe up to split slot 2k and up-and-hold to slot
        // 2k+1, giving ids 1 to 6 in order; the sideways swipe adds nothing.
        for (int zone : zones) {
            View view = pill.findViewById(zone);
            touch(view, 0, -2 * limit, 0);      // swipe up
            touch(view, 0, -limit / 2, 0);      // short of the limit: up and hold
            touch(view, 2 * limit, 0, 0);       // sideways runs nothing
        }
        assertEquals(asList(1, 2, 3, 4, 5, 6), globals(service));

        // Back in pill form the tap works again and appends back (1) as the seventh entry, since
        // the list keeps the earlier six.
        send(ACTION_VISIBLE_PILL);
        touch(pill, 0, 0, 0);
        assertEquals(7, globals(service).size());
        assertEquals(1, (int) globals(service).get(6));
    }

    @Test
    public void lockNeedsTheAppsOwnForceLockAdminActive() throws Exception {
        ResolveInfo receiver = new ResolveInfo();
        // Reads the admin receiver's declared policies from its metadata to confirm that it asks
        // for force-lock.
        receiver.activityInfo = app.getPackageManager().getReceiverInfo(TestSupport.admin(), PackageManager.GET_META_DATA);
        assertTrue(new DeviceAdminInfo(app, receiver).usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));

        NavigationService service = showPill();
        seed();
        // Puts the lock action on slot 3, the swipe-up slot, so each swipe below tries to lock.
        JMD_DBManager.INSTANCE.updateAction(3, new JMD_ActionObject(ACTION_TURN_OFF_SCREEN, ""));
        touch(service.navigationView, 0, -2 * limit, 0);
        assertFalse(locked());
        // An active admin from another component is not enough; only the app's own admin lets the
        // lock through.
        shadowOf(TestSupport.devicePolicy()).setActiveAdmin(new ComponentName(app, "com.example.OtherAdmin"));
        touch(service.navigationView, 0, -2 * limit, 0);
        assertFalse(locked());
        TestSupport.activateAdmin();
        touch(service.navigationView, 0, -2 * limit, 0);
        assertTrue(locked());
    }

    private void saveFlags(boolean service, boolean split) {
        initprefrence(app);
        setServiceEnabled(service);
        setSplitPill(split);
    }

    /** A boot is a fresh process: nothing opened the settings or the database before the receiver. */
    private Intent boot() {
        TestSupport.fresh();
        new JMD_Bet_BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Null when the receiver started no service, which the negative boot cases assert.
        return shadowOf(app).getNextStartedService();
    }

    private static NavigationService startAsAndroidDoes(Intent intent) {
        // The boot intent is given both at build time and to onStartCommand, so its action (show
        // or invisible pill) is what the service acts on; idling then delivers what it posts.
        NavigationService service = Robolectric.buildService(NavigationService.class, intent).create().get();
        service.onServiceConnected();
        service.onStartCommand(intent, 0, 1);
        TestSupport.idle();
        return service;
    }

    @Test
    public void bootBringsThePillBackInTheForeground() {
        // grantAll's second and third arguments are overlay and accessibility, as the case table
        // below maps them.
        TestSupport.grantAll(false, true, true);
        saveFlags(true, false);
        Intent started = boot();
        assertEquals(NavigationService.class.getName(), started.getComponent().getClassName());
        assertEquals(ACTION_SHOW_PILL_BAR, started.getAction());

        NavigationService service = startAsAndroidDoes(started);
        assertTrue(windows().contains(service.navigationView));
        assertSplit(service.navigationView, false);
        // The pill also comes back as a foreground service, seen as a posted foreground
        // notification.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }

    @Test
    public void bootNeedsAccessibilityServiceFlagAndOverlayAndKeepsTheSplitForm() {
        // Each case drops exactly one of accessibility, the service-enabled flag and overlay
        // permission; any single missing one stops the receiver from starting the service.
        boolean[][] cases = {{false, true, true}, {true, false, true}, {true, true, false}}; // accessibility, flag, overlay
        for (boolean[] c : cases) {
            TestSupport.grantAll(false, c[2], c[0]);
            saveFlags(c[1], false);
            assertNull(boot());
        }
        TestSupport.grantAll(false, true, true);
        // With all three met and the split flag saved, the receiver asks for the invisible-pill
        // action instead of show, so the split form is kept across a boot.
        saveFlags(true, true);
        Intent started = boot();
        assertEquals(ACTION_INVISIBLE_PILL, started.getAction());

        NavigationService service = startAsAndroidDoes(started);
        assertTrue(windows().contains(service.navigationView));
        assertSplit(service.navigationView, true);
        assertNotNull(shadowOf(service).getLastForegroundNotification());
    }
}
