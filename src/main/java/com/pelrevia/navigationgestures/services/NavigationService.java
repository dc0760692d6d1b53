/*
 * Runs an accessibility service that draws a small pill overlay at the bottom centre of the screen
 * and turns touches on it into system actions such as back, home or recents. Gesture listeners
 * drag the overlay a bounded distance, classify the release as a tap, long tap or swipe, and send
 * an app broadcast. The receiver registered in onServiceConnected maps each broadcast to a
 * numbered slot, and executeAction or executeSplitAction looks up the action configured for that
 * slot in JMD_DBManager and performs it. One inflated view holds two modes: a single pill handled
 * by onTouchClass, and a split strip of three thirds, each with its own listener. The window
 * params, the static gesture flags and the thresholds set in onCreate are shared by every
 * listener, so onCreate must run before any touch, and the show broadcast must run before the
 * size, colour or mode broadcasts can reach their views.
 */
package com.pelrevia.navigationgestures.services;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.databases.JMD_DBManager;
import com.pelrevia.navigationgestures.receivers.JMD_MyAdmin;
import com.pelrevia.navigationgestures.utils.JMD_ActionUtils;
import com.pelrevia.navigationgestures.utils.JMD_Prefrence_Utills;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

public class NavigationService extends AccessibilityService {

    public Context mContext;
    public WindowManager windowManager;
    /**
     * Window layout for the overlay, recreated on each show broadcast; its x and y are also the
     * live drag offsets that every touch listener reads and writes during a gesture.
     */
    public WindowManager.LayoutParams params;
    /**
     * Inflated once by showNavigationBar and kept across hide and show, so removing it from the
     * window manager does not lose the cached child views.
     */
    public View navigationView;
    public ImageView imNavigationBar;
    public ImageView imNavigationBarBorder;
    public Vibrator vibrator;
    private BroadcastReceiver mReceiver;
    /**
     * These gesture flags are static, so the pill listener and the three split listeners share one
     * copy; ACTION_DOWN and ACTION_UP in each listener set or clear them.
     */
    public static boolean pointDown = false;
    public static boolean pointMoved = false;
    /**
     * Cleared on every ACTION_DOWN and set once a release is classified as a long tap.
     */
    public static boolean confirmLongtap = false;
    /**
     * Becomes true when the current drag first reaches a threshold, so the limit vibration and
     * LIMITED_MILESTONE happen only once per gesture; cleared on release.
     */
    public static boolean limited = false;
    /**
     * Drag limits in pixels, filled in onCreate from 25 dp and 5 dp; they stay 0 until then.
     */
    public static int X_THRESH_HOLD;
    public static int Y_THRESH_HOLD;
    public static int MIN_THRESH_HOLD;
    /**
     * Clock time in milliseconds when the current drag first hit its limit, or 0 if it has not;
     * compared with the release time to tell a swipe from a swipe-and-hold.
     */
    public static long LIMITED_MILESTONE;
    /**
     * Time of the current ACTION_DOWN, used to detect a long press and to measure the gap since
     * lastTapTime.
     */
    public long startTime;
    /**
     * Time of the last release sent as a single tap, or 0 after a double tap so that a third quick
     * tap starts a new pair.
     */
    public long lastTapTime;
    /**
     * Used only for lockNow, which runs only while adminComponent is an active device admin.
     */
    private DevicePolicyManager deviceManager;
    private ComponentName adminComponent;
    //variables of split pill
    RelativeLayout relative_pill, relative_split;
    /**
     * The three thirds of the split strip, sized in showNavigationBar and given listeners by
     * splitfunction.
     */
    ImageView img_left, img_right, img_center;


    /**
     * No event types are acted on; the service uses its accessibility binding only for
     * performGlobalAction.
     */
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public void onInterrupt() {
        Log.e("NavService", "Service Interrupt");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Preferences and the database are set up before the receiver exists, because bar sizes,
        // colours and action slots are read from them on every broadcast.
        JMD_Prefrence_Utills.initprefrence(mContext);
        JMD_DBManager.init(mContext);
        deviceManager = (DevicePolicyManager) mContext.getSystemService(DEVICE_POLICY_SERVICE);
        // Admin component checked before lockNow in the screen-off action.
        adminComponent = new ComponentName(this, JMD_MyAdmin.class);
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // The drag limits are converted from dp once; every listener reads these statics, so they
        // must be set before the first touch.
        Y_THRESH_HOLD = JMD_Utils.convertDpToPixel(25, mContext);
        X_THRESH_HOLD = JMD_Utils.convertDpToPixel(25, mContext);
        MIN_THRESH_HOLD = JMD_Utils.convertDpToPixel(5, mContext);
    }

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        Log.e("NavService", "Service connected");
        // Every action the gesture listeners and the settings send; each one is handled by a case
        // of the receiver below.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.action.ACTION_UPDATE_PILL_SIZE");
        intentFilter.addAction("com.action.ACTION_UPDATE_PILL_COLOR");
        intentFilter.addAction("com.action.ACTION_SHOW_PILL_BAR");
        intentFilter.addAction("com.action.ACTION_HIDE_PILL_BAR");
        intentFilter.addAction("com.action.ACTION_SINGLE_TAP_PILL");
        intentFilter.addAction("com.action.ACTION_DOUBLE_TAP_PILL");
        intentFilter.addAction("com.action.ACTION_LONG_TAP_PILL");
        intentFilter.addAction("com.action.ACTION_SWIPE_UP_PILL");
        intentFilter.addAction("com.action.ACTION_SWIPE_UP_HOLD_PILL");
        intentFilter.addAction("com.action.ACTION_SWIPE_LEFT_PILL");
        intentFilter.addAction("com.action.ACTION_SWIPE_LEFT_HOLD_PILL");
        intentFilter.addAction("com.action.ACTION_SWIPE_RIGHT_PILL");
        intentFilter.addAction("com.action.ACTION_SWIPE_RIGHT_HOLD_PILL");
        intentFilter.addAction("com.action.ACTION_SWIPE_UP_FROM_LEFT_SPLIT");
        intentFilter.addAction("com.action.ACTION_SWIPE_UP_FROM_RIGHT_SPLIT");
        intentFilter.addAction("com.action.ACTION_SWIPE_UP_FROM_CENTER_SPLIT");
        intentFilter.addAction("com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_LEFT_SPLIT");
        intentFilter.addAction("com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_RIGHT_SPLIT");
        intentFilter.addAction("com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_CENTER_SPLIT");
        intentFilter.addAction("com.action.ACTION_INVISIBLE_PILL");
        intentFilter.addAction("com.action.ACTION_VISIBLE_PILL");
        // The receiver is registered without a handler, so it runs on the main thread, the same
        // thread as the touch listeners that share params.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Gestures map to fixed slots: pill single, double and long tap are 0 to 2, swipe
                // up and up-hold are 3 and 4, left and left-hold are 5 and 6, right and right-hold
                // are 7 and 8. Split left up and up-hold are 0 and 1, centre 2 and 3, right 4 and
                // 5.
                switch (intent.getAction()) {
                    case "com.action.ACTION_SHOW_PILL_BAR": {
                        // Order matters: fresh params first, then showNavigationBar inflates the
                        // view and finds relative_pill and relative_split, then
                        // initAndDeclareNavigation sizes and tints the pill inside it.
                        initLayoutParams();
                        showNavigationBar();
                        initAndDeclareNavigation(navigationView, mContext);
                        // Records that the overlay is on; the split preference is left unchanged.
                        JMD_Prefrence_Utills.setServiceEnabled(true);
                        //pill show hide logic
                        relative_pill.setVisibility(View.VISIBLE);
                        relative_split.setVisibility(View.GONE);
                        // Showing always starts in single-pill mode, with a new pill listener on
                        // the root that replaces the one initAndDeclareNavigation just set.
                        navigationView.setOnTouchListener(new onTouchClass());
                        break;
                    }
                    case "com.action.ACTION_HIDE_PILL_BAR": {
                        try {
                            // Removes the window but keeps navigationView, so a later show adds
                            // the same view back; removing a view that is not attached throws, and
                            // that is only logged.
                            windowManager.removeViewImmediate(navigationView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "com.action.ACTION_UPDATE_PILL_SIZE": {
                        try {
                            // The bar size comes from preferences in dp, and the border gets 5 dp
                            // more in each dimension, for example a 120 by 8 dp bar gets a 125 by
                            // 13 dp border. Before the first show these views are null and the
                            // exception is caught.
                            imNavigationBar.getLayoutParams().width = JMD_Utils.convertDpToPixel(JMD_Prefrence_Utills.getBarWidth(), mContext);
                            imNavigationBar.getLayoutParams().height = JMD_Utils.convertDpToPixel(JMD_Prefrence_Utills.getBarHeight(), mContext);
                            imNavigationBar.requestLayout();

                            imNavigationBarBorder.getLayoutParams().width = JMD_Utils.convertDpToPixel(JMD_Prefrence_Utills.getBarWidth() + 5, mContext);
                            imNavigationBarBorder.getLayoutParams().height = JMD_Utils.convertDpToPixel(JMD_Prefrence_Utills.getBarHeight() + 5, mContext);
                            imNavigationBarBorder.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "com.action.ACTION_INVISIBLE_PILL": {

                        try {
                            //pill show hide logic
                            JMD_Prefrence_Utills.setSplitPill(true);
                            // Switches to split mode: the preference is saved, the pill is hidden,
                            // the root loses its listener, and splitfunction attaches listeners to
                            // the three thirds.
                            relative_pill.setVisibility(View.GONE);
                            relative_split.setVisibility(View.VISIBLE);
                            navigationView.setOnTouchListener(null);
                            splitfunction();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "com.action.ACTION_VISIBLE_PILL": {
                        try {
                            //pill show hide logic
                            JMD_Prefrence_Utills.setSplitPill(false);
                            // Back to single-pill mode; the split listeners stay attached, but the
                            // strip is gone, so only the root listener gets touches.
                            relative_pill.setVisibility(View.VISIBLE);
                            relative_split.setVisibility(View.GONE);
                            navigationView.setOnTouchListener(new onTouchClass());
                        } catch (Exception e) {

                        }
                        break;
                    }
                    case "com.action.ACTION_UPDATE_PILL_COLOR": {
                        try {
                            // Reapplies colour and size from preferences and reinstalls or clears
                            // the root listener according to the current mode.
                            initAndDeclareNavigation(navigationView, mContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    case "com.action.ACTION_SINGLE_TAP_PILL": {
                        // Gesture broadcasts run the action configured for the slot given in the
                        // mapping above.
                        executeAction(0);
                        break;
                    }
                    case "com.action.ACTION_DOUBLE_TAP_PILL": {
                        executeAction(1);
                        break;
                    }
                    case "com.action.ACTION_LONG_TAP_PILL": {
                        executeAction(2);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_UP_PILL": {
                        executeAction(3);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_LEFT_SPLIT": {
                        executeSplitAction(1);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_RIGHT_SPLIT": {
                        executeSplitAction(5);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_CENTER_SPLIT": {
                        executeSplitAction(3);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_UP_FROM_LEFT_SPLIT": {
                        executeSplitAction(0);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_UP_FROM_CENTER_SPLIT": {
                        executeSplitAction(2);
                        break;
                    }

                    case "com.action.ACTION_SWIPE_UP_FROM_RIGHT_SPLIT": {

                        executeSplitAction(4);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_UP_HOLD_PILL": {
                        executeAction(4);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_LEFT_PILL": {
                        executeAction(5);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_LEFT_HOLD_PILL": {
                        executeAction(6);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_RIGHT_PILL": {
                        executeAction(7);
                        break;
                    }
                    case "com.action.ACTION_SWIPE_RIGHT_HOLD_PILL": {
                        executeAction(8);
                        break;
                    }
                }
            }
        };
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; earlier versions instead require senders to hold
        // JMD_Utils.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter, JMD_Utils.RECEIVER_PERMISSION, null);
        }
    }


    /**
     * The boot receiver starts this service with the pill's action, through startForegroundService
     * from API 26, so the service goes to the foreground at once. The action then takes the same
     * path as its broadcast; the split form needs the pill shown first.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From Android 8 a minimum-importance channel is created and the service runs in the
        // foreground under notification id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("pill", getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
            startForeground(1, new Notification.Builder(this, "pill").setSmallIcon(R.drawable.ic_tick).setContentTitle(getString(R.string.app_name)).build());
        }
        // Any start that carries an action shows the pill, whatever the action is; only
        // ACTION_INVISIBLE_PILL also switches to split mode. A null intent, as when START_STICKY
        // recreates the service, shows nothing.
        if (intent != null && intent.getAction() != null) {
            sendBroadcast(new Intent(JMD_ActionUtils.ACTION_SHOW_PILL_BAR));
            if (intent.getAction().equals(JMD_ActionUtils.ACTION_INVISIBLE_PILL)) {
                sendBroadcast(new Intent(JMD_ActionUtils.ACTION_INVISIBLE_PILL));
            }
        }
        // Asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Builds fresh window params before every add, so each show starts at offset 0,0.
     */
    public void initLayoutParams() {
        params = new WindowManager.LayoutParams();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Overlay windows from Android 8 must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used
            // before that.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so the app below keeps key input, and not touch modal, so touches outside
        // the pill's bounds go to the windows beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        // Anchored at the bottom centre; with bottom gravity a positive y lifts the window, which
        // is how the drag listeners move the pill up.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = 0;
    }

    public void showNavigationBar() {
        // Inflates and sizes the view only once; later shows reuse the same view and children.
        if (navigationView == null) {
            navigationView = LayoutInflater.from(getBaseContext()).inflate(R.layout.jmd_navigation_view, null);

            relative_pill = navigationView.findViewById(R.id.relative_pill);
            relative_split = navigationView.findViewById(R.id.relative_split);
            img_left = navigationView.findViewById(R.id.img_left);
            img_right = navigationView.findViewById(R.id.img_right);
            img_center = navigationView.findViewById(R.id.img_center);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_split.getLayoutParams();
            // The split strip spans the screen width, and its height scales from 100 px on a 1920
            // px tall screen, for example 125 px on a 2400 px tall screen.
            layoutParams.width = (mContext.getResources().getDisplayMetrics().widthPixels);
            layoutParams.height = (mContext.getResources().getDisplayMetrics().heightPixels * 100 / 1920);
            relative_split.setLayoutParams(layoutParams);

            // Each third gets a third of the width, for example 360 px of 1080; one params object
            // is shared by all three images.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) img_center.getLayoutParams();
            layoutParams1.width = (mContext.getResources().getDisplayMetrics().widthPixels / 3);
            layoutParams1.height = (mContext.getResources().getDisplayMetrics().heightPixels * 100 / 1920);
            img_center.setLayoutParams(layoutParams1);
            img_right.setLayoutParams(layoutParams1);
            img_left.setLayoutParams(layoutParams1);
            img_center.requestLayout();
            img_left.requestLayout();
            img_right.requestLayout();
        }
        // Adding a view that is already attached throws; the failure is ignored, so a repeated
        // show leaves the existing window in place.
        try {
            windowManager.addView(navigationView, params);
        } catch (Exception e) {

        }
    }

    /**
     * Attaches a new listener to each third; each one keeps its own touch origin but shares params
     * and the static flags.
     */
    public void splitfunction() {
        img_left.setOnTouchListener(new onTouch_left());
        img_center.setOnTouchListener(new onTouch_center());
        img_right.setOnTouchListener(new onTouch_right());
    }


    /**
     * Finds the pill and its border inside view, tints both with SRC_IN so only their drawn shape
     * takes the colour, and sizes them from preferences. Needs relative_split, which
     * showNavigationBar has already found.
     */
    public void initAndDeclareNavigation(View view, Context context) {
        imNavigationBar = view.findViewById(R.id.im_navigation_bar);
        imNavigationBarBorder = view.findViewById(R.id.im_navigation_bar1);

        imNavigationBarBorder.setColorFilter(JMD_Prefrence_Utills.getBarBorderColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        imNavigationBarBorder.getLayoutParams().width = JMD_Utils.convertDpToPixel(JMD_Prefrence_Utills.getBarWidth() + 5, mContext);
        imNavigationBarBorder.getLayoutParams().height = JMD_Utils.convertDpToPixel(JMD_Prefrence_Utills.getBarHeight() + 5, mContext);
        imNavigationBarBorder.requestLayout();

        imNavigationBar.setColorFilter(JMD_Prefrence_Utills.getBarColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        imNavigationBar.getLayoutParams().width = JMD_Utils.convertDpToPixel(JMD_Prefrence_Utills.getBarWidth(), mContext);
        imNavigationBar.getLayoutParams().height = JMD_Utils.convertDpToPixel(JMD_Prefrence_Utills.getBarHeight(), mContext);
        imNavigationBar.requestLayout();

        Log.e("gone", "" + relative_split.getVisibility());

        // Keeps the root listener in step with the mode: split mode leaves the root without one,
        // so only the three thirds react.
        if (relative_split.getVisibility() == View.GONE) {
            view.setOnTouchListener(new onTouchClass());
        } else {
            view.setOnTouchListener(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("NavService", "Service destroyed");
        // The receiver exists only after onServiceConnected has run; removing the overlay throws
        // if it was never shown or is already hidden, and that is logged.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        try {
            windowManager.removeViewImmediate(navigationView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the action string configured for the slot and performs it; an unknown string
     * matches no case and does nothing.
     */
    public void executeAction(int position) {
        switch (JMD_DBManager.INSTANCE.getActionObject(position).getAction()) {
            case "com.action.ACTION_BACK_SCREEN": {
                performGlobalAction(GLOBAL_ACTION_BACK);
                break;
            }
            case "com.action.ACTION_HOME_SCREEN": {
                performGlobalAction(GLOBAL_ACTION_HOME);
                break;
            }
            case "com.action.ACTION_RECENT_APPLICATION": {
                performGlobalAction(GLOBAL_ACTION_RECENTS);
                break;
            }
            case "com.action.ACTION_POWER_DIALOG": {
                // The power dialog needs API 21; on older versions this gesture does nothing.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
                }
                break;
            }
            case "com.action.ACTION_NOTIFICATION": {
                // If opening the notification shade throws, StatusBarHelper.expand is used
                // instead.
                try {
                    performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
                } catch (Exception e) {
                    Log.e("exception_notification", e.toString());
                    StatusBarHelper.expand(mContext);
                }
                break;
            }
            case "com.action.ACTION_TURN_OFF_SCREEN": {
                // Locking requires this app to be an active device admin; otherwise the gesture
                // does nothing.
                if (deviceManager.isAdminActive(adminComponent)) {
                    deviceManager.lockNow();
                }
                break;
            }
            case "com.action.ACTION_SETTING_SCREEN": {
                performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
                break;
            }
            case "com.action.ACTION_LAUNCH_APPLICATION": {
                // The slot's data field holds the package to launch, and an empty one is skipped.
                // getLaunchIntentForPackage returns null for a package with no launcher entry, and
                // the exception that follows is caught.
                String packageName = JMD_DBManager.INSTANCE.getActionObject(position).getData();
                if (!packageName.equals("")) {
                    try {
                        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                        // Starting an activity from a service context needs
                        // FLAG_ACTIVITY_NEW_TASK.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case "com.action.ACTION_SPLIT_SCREEN_PILL": {
                // The split-screen toggle exists from API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                }
                break;
            }
            case "com.action.ACTION_NO_ACTION_PILL": {
                break;
            }
        }
    }

    /**
     * Drives the single pill: it moves the overlay window with the finger, within the thresholds,
     * and on release decides the gesture from where the window was left.
     */
    public class onTouchClass implements View.OnTouchListener {

        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;
        private int xPrec = 0, yPrec = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    pointDown = true;
                    confirmLongtap = false;
                    // A short vibration confirms the touch; the start time and touch origin are
                    // saved for the move and release steps.
                    vibrator.vibrate(30);
                    startTime = System.currentTimeMillis();
                    // params.x and params.y are reset to 0 after each gesture, so the origin
                    // offsets are normally 0.
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    pointDown = false;
                    pointMoved = false;
                    // The final offset, already clamped by ACTION_MOVE, decides the gesture: both
                    // 0 means no drag, a non-zero y means a vertical drag, and otherwise the sign
                    // of x gives left or right.
                    int xDifference_final = params.x;
                    int yDifference_final = params.y;
                    if (!confirmLongtap) {
                        if (xDifference_final == 0 && yDifference_final == 0) {
                            // A press held over 500 ms without a drag is a long tap, for example a
                            // 700 ms press; shorter presses are taps.
                            if ((System.currentTimeMillis() - startTime) > 500) {
                                Log.e("NavService", " long tap");
                                vibrator.vibrate(20);
                                mContext.sendBroadcast(new Intent("com.action.ACTION_LONG_TAP_PILL"));
                                confirmLongtap = true;
                            } else if (!pointMoved) {
                                // A tap that starts soon after the last one ended is a double tap.
                                if (startTime - lastTapTime < 300) {
                                    mContext.sendBroadcast(new Intent("com.action.ACTION_DOUBLE_TAP_PILL"));
                                    // Reset so that a third quick tap counts as single; the first
                                    // tap of the pair already sent a single-tap broadcast on its
                                    // own release, so both slots run.
                                    lastTapTime = 0;
                                } else {
                                    mContext.sendBroadcast(new Intent("com.action.ACTION_SINGLE_TAP_PILL"));
                                    lastTapTime = System.currentTimeMillis();
                                }
                                Log.e("NavService", " single tap");
                            }
                        } else if (yDifference_final != 0) {
                            // A release within 500 ms of reaching the limit is a plain swipe, and
                            // a later one is a hold. With the limit reached at 1000 ms, a release
                            // at 1300 ms gives 300, a swipe, and one at 1700 ms gives 700, a hold.
                            // A drag that never reached the limit has LIMITED_MILESTONE 0, so the
                            // gap is the whole clock value and the hold broadcast is sent.
                            if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_UP_PILL"));
                                Log.e("NavService", " up");
                            } else {
                                mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_UP_HOLD_PILL"));
                                Log.e("NavService", " up hold");
                            }
                        } else {
                            // For a horizontal drag, a negative x means the finger moved left,
                            // which picks the left actions.
                            if (xDifference_final < 0) {
                                if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                    mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_LEFT_PILL"));
                                    Log.e("NavService", " left");
                                } else {
                                    mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_LEFT_HOLD_PILL"));
                                    Log.e("NavService", " left hold");
                                }
                            } else {
                                if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                    mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_RIGHT_PILL"));
                                    Log.e("NavService", " right");
                                } else {
                                    mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_RIGHT_HOLD_PILL"));
                                    Log.e("NavService", " right hold");
                                }
                            }
                        }
                    }
                    // Resets the shared state and snaps the window back to its resting place
                    // before the next gesture.
                    LIMITED_MILESTONE = 0;
                    params.x = 0;
                    params.y = 0;
                    windowManager.updateViewLayout(v, params);
                    limited = false;
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // x is the finger's horizontal travel; y is negated because raw screen y grows
                    // downward while the window's y grows upward from the bottom. An upward drag
                    // of 40 px gives yPrec 40.
                    xPrec = initialX + (int) (event.getRawX() - initialTouchX);
                    yPrec = -(initialY + (int) (event.getRawY() - initialTouchY));
                    if (Math.abs(xPrec) <= MIN_THRESH_HOLD && Math.abs(yPrec) <= MIN_THRESH_HOLD && !pointMoved) {
                        pointMoved = true;
                    }
                    // The axis with more travel wins and the other is zeroed, so the pill moves
                    // along one axis only; equal travel, such as 10 and 10, counts as horizontal.
                    if (Math.abs(xPrec) < Math.abs(yPrec)) {
                        // Vertical travel is capped at Y_THRESH_HOLD; with a 60 px threshold, a 40
                        // px upward drag moves 40 and a 90 px drag stops at 60.
                        if (Math.abs(yPrec) <= Y_THRESH_HOLD) {
                            params.y = yPrec;
                        } else {
                            params.y = Y_THRESH_HOLD;
                        }
                        params.x = 0;
                        windowManager.updateViewLayout(v, params);
                        // The first time the limit is reached in this gesture, vibrate once and
                        // record the time for the swipe-or-hold test on release.
                        if (params.y == Y_THRESH_HOLD) {
                            if (!limited) {
                                limited = true;
                                vibrator.vibrate(20);
                                LIMITED_MILESTONE = System.currentTimeMillis();
                            }
                        }
                    } else {
                        // Horizontal travel is clamped to plus or minus X_THRESH_HOLD, keeping its
                        // sign.
                        if (Math.abs(xPrec) <= X_THRESH_HOLD) {
                            params.x = xPrec;
                        } else if (xPrec < 0) {
                            params.x = -X_THRESH_HOLD;
                        } else {
                            params.x = X_THRESH_HOLD;
                        }
                        params.y = 0;
                        windowManager.updateViewLayout(v, params);
                        if (Math.abs(params.x) == X_THRESH_HOLD) {
                            if (!limited) {
                                limited = true;
                                vibrator.vibrate(20);
                                LIMITED_MILESTONE = System.currentTimeMillis();
                            }
                        }
                    }
                    return true;
                }
                // Other actions are not consumed.
                default:
                    return false;
            }
        }
    }

    /**
     * Uses the same action table as executeAction, but the slot comes from the split table through
     * getActionObject_From_Split, numbered as listed in the receiver.
     */
    public void executeSplitAction(int position) {
        String action = JMD_DBManager.INSTANCE.getActionObject_From_Split(position).getAction();
        Log.e("action", "" + action);
        switch (action) {
            case "com.action.ACTION_BACK_SCREEN": {
                performGlobalAction(GLOBAL_ACTION_BACK);
                break;
            }
            case "com.action.ACTION_HOME_SCREEN": {
                performGlobalAction(GLOBAL_ACTION_HOME);
                break;
            }
            case "com.action.ACTION_RECENT_APPLICATION": {
                performGlobalAction(GLOBAL_ACTION_RECENTS);
                break;
            }
            case "com.action.ACTION_POWER_DIALOG": {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    performGlobalAction(GLOBAL_ACTION_POWER_DIALOG);
                }
                break;
            }
            case "com.action.ACTION_NOTIFICATION": {
                try {
                    performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
                } catch (Exception e) {
                    Log.e("exception_notification", e.toString());
                    StatusBarHelper.expand(mContext);
                }
                break;
            }
            case "com.action.ACTION_TURN_OFF_SCREEN": {
                if (deviceManager.isAdminActive(adminComponent)) {
                    deviceManager.lockNow();
                }
                break;
            }
            case "com.action.ACTION_SETTING_SCREEN": {
                performGlobalAction(GLOBAL_ACTION_QUICK_SETTINGS);
                break;
            }
            case "com.action.ACTION_LAUNCH_APPLICATION": {
                String packageName = JMD_DBManager.INSTANCE.getActionObject_From_Split(position).getData();
                if (!packageName.equals("")) {
                    try {
                        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case "com.action.ACTION_SPLIT_SCREEN_PILL": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    performGlobalAction(GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);
                }
                break;
            }
            case "com.action.ACTION_NO_ACTION_PILL": {
                break;
            }
        }
    }


    /**
     * Listener for the left third. It tracks the drag in the shared params like onTouchClass but
     * never calls updateViewLayout, so the strip does not move; only upward drags send broadcasts,
     * while taps and sideways drags are only logged.
     */
    public class onTouch_left implements View.OnTouchListener {

        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;
        private int xPrec = 0, yPrec = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    pointDown = true;
                    confirmLongtap = false;
                    vibrator.vibrate(30);
                    startTime = System.currentTimeMillis();
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    pointDown = false;
                    pointMoved = false;
                    int xDifference_final = params.x;
                    int yDifference_final = params.y;
                    if (!confirmLongtap) {
                        if (xDifference_final == 0 && yDifference_final == 0) {
                            // A long tap here only vibrates and logs; no action is sent.
                            if ((System.currentTimeMillis() - startTime) > 500) {
                                Log.e("NavService", " long tap");
                                vibrator.vibrate(20);
                                confirmLongtap = true;
                            } else if (!pointMoved) {
                                Log.e("NavService", " single tap");
                            }
                        } else if (yDifference_final != 0) {
                            // Same 500 ms swipe-or-hold test as the pill, mapped to the left
                            // third's slots 0 and 1.
                            if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_UP_FROM_LEFT_SPLIT"));
                                Log.e("NavService", " up " + "left");
                            } else {
                                mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_LEFT_SPLIT"));
                                Log.e("NavService", " up " + "left" + " hold");
                            }
                        } else {
                            if (xDifference_final < 0) {
                                if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                    Log.e("NavService", " left");
                                } else {
                                    Log.e("NavService", " left hold");
                                }
                            } else {
                                if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                    Log.e("NavService", " right");
                                } else {
                                    Log.e("NavService", " right hold");
                                }
                            }
                        }
                    }
                    // params is reset so the next gesture, pill or split, starts from 0,0.
                    LIMITED_MILESTONE = 0;
                    params.x = 0;
                    params.y = 0;
                    limited = false;
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Offsets are computed as in onTouchClass; here they only feed the
                    // classification on release.
                    xPrec = initialX + (int) (event.getRawX() - initialTouchX);
                    yPrec = -(initialY + (int) (event.getRawY() - initialTouchY));
                    if (Math.abs(xPrec) <= MIN_THRESH_HOLD && Math.abs(yPrec) <= MIN_THRESH_HOLD && !pointMoved) {
                        pointMoved = true;
                    }
                    if (Math.abs(xPrec) < Math.abs(yPrec)) {
                        if (Math.abs(yPrec) <= Y_THRESH_HOLD) {
                            params.y = yPrec;
                        } else {
                            params.y = Y_THRESH_HOLD;
                        }
                        params.x = 0;
                        if (params.y == Y_THRESH_HOLD) {
                            if (!limited) {
                                limited = true;
                                vibrator.vibrate(20);
                                LIMITED_MILESTONE = System.currentTimeMillis();
                            }
                        }
                    } else {
                        if (Math.abs(xPrec) <= X_THRESH_HOLD) {
                            params.x = xPrec;
                        } else if (xPrec < 0) {
                            params.x = -X_THRESH_HOLD;
                        } else {
                            params.x = X_THRESH_HOLD;
                        }
                        params.y = 0;
                        if (Math.abs(params.x) == X_THRESH_HOLD) {
                            if (!limited) {
                                limited = true;
                                vibrator.vibrate(20);
                                LIMITED_MILESTONE = System.currentTimeMillis();
                            }
                        }
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /**
     * Right third: the same as onTouch_left except that it sends the right-split broadcasts, which
     * map to slots 4 and 5.
     */
    public class onTouch_right implements View.OnTouchListener {

        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;
        private int xPrec = 0, yPrec = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    pointDown = true;
                    confirmLongtap = false;
                    vibrator.vibrate(30);
                    startTime = System.currentTimeMillis();
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    pointDown = false;
                    pointMoved = false;
                    int xDifference_final = params.x;
                    int yDifference_final = params.y;
                    if (!confirmLongtap) {
                        if (xDifference_final == 0 && yDifference_final == 0) {
                            if ((System.currentTimeMillis() - startTime) > 500) {
                                Log.e("NavService", " long tap");
                                vibrator.vibrate(20);
                                confirmLongtap = true;
                            } else if (!pointMoved) {
                                Log.e("NavService", " single tap");
                            }
                        } else if (yDifference_final != 0) {
                            // A release within 500 ms of hitting the limit sends the plain
                            // right-third swipe; otherwise it sends the hold.
                            if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_UP_FROM_RIGHT_SPLIT"));
                                Log.e("NavService", " up " + "right");
                            } else {
                                mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_RIGHT_SPLIT"));
                                Log.e("NavService", " up " + "right" + " hold");
                            }
                        } else {
                            if (xDifference_final < 0) {
                                if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                    Log.e("NavService", " left");
                                } else {
                                    Log.e("NavService", " left hold");
                                }
                            } else {
                                if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                    Log.e("NavService", " right");
                                } else {
                                    Log.e("NavService", " right hold");
                                }
                            }
                        }
                    }
                    LIMITED_MILESTONE = 0;
                    params.x = 0;
                    params.y = 0;
                    limited = false;
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    xPrec = initialX + (int) (event.getRawX() - initialTouchX);
                    yPrec = -(initialY + (int) (event.getRawY() - initialTouchY));
                    if (Math.abs(xPrec) <= MIN_THRESH_HOLD && Math.abs(yPrec) <= MIN_THRESH_HOLD && !pointMoved) {
                        pointMoved = true;
                    }
                    if (Math.abs(xPrec) < Math.abs(yPrec)) {
                        if (Math.abs(yPrec) <= Y_THRESH_HOLD) {
                            params.y = yPrec;
                        } else {
                            params.y = Y_THRESH_HOLD;
                        }
                        params.x = 0;
                        if (params.y == Y_THRESH_HOLD) {
                            if (!limited) {
                                limited = true;
                                vibrator.vibrate(20);
                                LIMITED_MILESTONE = System.currentTimeMillis();
                            }
                        }
                    } else {
                        if (Math.abs(xPrec) <= X_THRESH_HOLD) {
                            params.x = xPrec;
                        } else if (xPrec < 0) {
                            params.x = -X_THRESH_HOLD;
                        } else {
                            params.x = X_THRESH_HOLD;
                        }
                        params.y = 0;
                        if (Math.abs(params.x) == X_THRESH_HOLD) {
                            if (!limited) {
                                limited = true;
                                vibrator.vibrate(20);
                                LIMITED_MILESTONE = System.currentTimeMillis();
                            }
                        }
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    /**
     * Centre third: the same as onTouch_left except that it sends the centre-split broadcasts,
     * which map to slots 2 and 3.
     */
    public class onTouch_center implements View.OnTouchListener {

        private int initialX;
        private int initialY;
        private float initialTouchX;
        private float initialTouchY;
        private int xPrec = 0, yPrec = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    pointDown = true;
                    confirmLongtap = false;
                    vibrator.vibrate(30);
                    startTime = System.currentTimeMillis();
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    pointDown = false;
                    pointMoved = false;
                    int xDifference_final = params.x;
                    int yDifference_final = params.y;
                    if (!confirmLongtap) {
                        if (xDifference_final == 0 && yDifference_final == 0) {
                            if ((System.currentTimeMillis() - startTime) > 500) {
                                Log.e("NavService", " long tap");
                                vibrator.vibrate(20);
                                confirmLongtap = true;
                            } else if (!pointMoved) {
                                Log.e("NavService", " single tap");
                            }
                        } else if (yDifference_final != 0) {
                            // A release within 500 ms of hitting the limit sends the plain centre
                            // swipe; otherwise it sends the hold.
                            if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_UP_FROM_CENTER_SPLIT"));
                                Log.e("NavService", " up " + "center");
                            } else {
                                mContext.sendBroadcast(new Intent("com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_CENTER_SPLIT"));
                                Log.e("NavService", " up " + "center" + " hold");
                            }
                        } else {
                            if (xDifference_final < 0) {
                                if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                    Log.e("NavService", " left");
                                } else {
                                    Log.e("NavService", " left hold");
                                }
                            } else {
                                if ((System.currentTimeMillis() - LIMITED_MILESTONE) < 500) {
                                    Log.e("NavService", " right");
                                } else {
                                    Log.e("NavService", " right hold");
                                }
                            }
                        }
                    }
                    LIMITED_MILESTONE = 0;
                    params.x = 0;
                    params.y = 0;
                    limited = false;
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Offsets update params without a layout update, so the centre image stays in
                    // place while it is dragged.
                    xPrec = initialX + (int) (event.getRawX() - initialTouchX);
                    yPrec = -(initialY + (int) (event.getRawY() - initialTouchY));
                    if (Math.abs(xPrec) <= MIN_THRESH_HOLD && Math.abs(yPrec) <= MIN_THRESH_HOLD && !pointMoved) {
                        pointMoved = true;
                    }
                    if (Math.abs(xPrec) < Math.abs(yPrec)) {
                        if (Math.abs(yPrec) <= Y_THRESH_HOLD) {
                            params.y = yPrec;
                        } else {
                            params.y = Y_THRESH_HOLD;
                        }
                        params.x = 0;
                        if (params.y == Y_THRESH_HOLD) {
                            if (!limited) {
                                limited = true;
                                vibrator.vibrate(20);
                                LIMITED_MILESTONE = System.currentTimeMillis();
                            }
                        }
                    } else {
                        if (Math.abs(xPrec) <= X_THRESH_HOLD) {
                            params.x = xPrec;
                        } else if (xPrec < 0) {
                            params.x = -X_THRESH_HOLD;
                        } else {
                            params.x = X_THRESH_HOLD;
                        }
                        params.y = 0;
                        if (Math.abs(params.x) == X_THRESH_HOLD) {
                            if (!limited) {
                                limited = true;
                                vibrator.vibrate(20);
                                LIMITED_MILESTONE = System.currentTimeMillis();
                            }
                        }
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }


}
