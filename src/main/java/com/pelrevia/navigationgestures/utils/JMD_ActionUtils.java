/*
 * Intent action strings that senders and receivers across the app compare by exact value, so
 * changing any value breaks matching wherever it is used. Each value is the constant's name
 * prefixed with "com.action.". The boot receiver uses ACTION_INVISIBLE_PILL and
 * ACTION_SHOW_PILL_BAR as the start action for NavigationService.
 */
package com.pelrevia.navigationgestures.utils;

public class JMD_ActionUtils {

    /**
     * Gesture actions on the pill, including a hold variant for each swipe direction and an
     * explicit no-action entry.
     */
    public static final String ACTION_SWIPE_LEFT_PILL = "com.action.ACTION_SWIPE_LEFT_PILL";
    public static final String ACTION_SWIPE_LEFT_HOLD_PILL = "com.action.ACTION_SWIPE_LEFT_HOLD_PILL";
    public static final String ACTION_SWIPE_RIGHT_PILL = "com.action.ACTION_SWIPE_RIGHT_PILL";
    public static final String ACTION_SWIPE_RIGHT_HOLD_PILL = "com.action.ACTION_SWIPE_RIGHT_HOLD_PILL";
    public static final String ACTION_SWIPE_UP_PILL = "com.action.ACTION_SWIPE_UP_PILL";
    public static final String ACTION_SWIPE_UP_HOLD_PILL = "com.action.ACTION_SWIPE_UP_HOLD_PILL";
    public static final String ACTION_SINGLE_TAP_PILL = "com.action.ACTION_SINGLE_TAP_PILL";
    public static final String ACTION_DOUBLE_TAP_PILL = "com.action.ACTION_DOUBLE_TAP_PILL";
    public static final String ACTION_LONG_TAP_PILL = "com.action.ACTION_LONG_TAP_PILL";
    public static final String ACTION_NO_ACTION_PILL = "com.action.ACTION_NO_ACTION_PILL";
    public static final String ACTION_SPLIT_SCREEN_PILL = "com.action.ACTION_SPLIT_SCREEN_PILL";

    /**
     * System-level actions, named separately from the pill gestures above.
     */
    public static final String ACTION_HOME_SCREEN = "com.action.ACTION_HOME_SCREEN";
    public static final String ACTION_BACK_SCREEN = "com.action.ACTION_BACK_SCREEN";
    public static final String ACTION_RECENT_APPLICATION = "com.action.ACTION_RECENT_APPLICATION";
    public static final String ACTION_TURN_OFF_SCREEN = "com.action.ACTION_TURN_OFF_SCREEN";
    public static final String ACTION_NOTIFICATION = "com.action.ACTION_NOTIFICATION";
    public static final String ACTION_LAUNCH_APPLICATION = "com.action.ACTION_LAUNCH_APPLICATION";
    public static final String ACTION_SETTING_SCREEN = "com.action.ACTION_SETTING_SCREEN";
    public static final String ACTION_FINISH_APPLICATION = "com.action.ACTION_FINISH_APPLICATION";
    public static final String ACTION_DEVICE_ADMIN_DISABLED = "com.action.ACTION_DEVICE_ADMIN_DISABLED";


    /**
     * Pill visibility and bar show/hide actions. The boot receiver passes the invisible and
     * show-bar values as the service start action, depending on the split flag.
     */
    public static final String ACTION_INVISIBLE_PILL = "com.action.ACTION_INVISIBLE_PILL";
    public static final String ACTION_VISIBLE_PILL = "com.action.ACTION_VISIBLE_PILL";
    public static final String ACTION_SHOW_PILL_BAR = "com.action.ACTION_SHOW_PILL_BAR";
    public static final String ACTION_HIDE_PILL_BAR = "com.action.ACTION_HIDE_PILL_BAR";
    public static final String ACTION_UPDATE_MAIN_ACTIVITY_PILL = "com.action.ACTION_UPDATE_MAIN_ACTIVITY_PILL";

    /**
     * Appearance updates and the power dialog, followed by the split variants that tell apart
     * left, center and right origins for both swipe up and swipe up and hold.
     */
    public static final String ACTION_UPDATE_PILL_COLOR = "com.action.ACTION_UPDATE_PILL_COLOR";
    public static final String ACTION_UPDATE_PILL_SIZE = "com.action.ACTION_UPDATE_PILL_SIZE";
    public static final String ACTION_POWER_DIALOG = "com.action.ACTION_POWER_DIALOG";
    public static final String ACTION_SWIPE_UP_FROM_LEFT_SPLIT = "com.action.ACTION_SWIPE_UP_FROM_LEFT_SPLIT";
    public static final String ACTION_SWIPE_UP_FROM_CENTER_SPLIT = "com.action.ACTION_SWIPE_UP_FROM_CENTER_SPLIT";
    public static final String ACTION_SWIPE_UP_FROM_RIGHT_SPLIT = "com.action.ACTION_SWIPE_UP_FROM_RIGHT_SPLIT";
    public static final String ACTION_SWIPE_UP_AND_HOLD_FROM_LEFT_SPLIT = "com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_LEFT_SPLIT";
    public static final String ACTION_SWIPE_UP_AND_HOLD_FROM_CENTER_SPLIT = "com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_CENTER_SPLIT";
    public static final String ACTION_SWIPE_UP_AND_HOLD_FROM_RIGHT_SPLIT = "com.action.ACTION_SWIPE_UP_AND_HOLD_FROM_RIGHT_SPLIT";



}
