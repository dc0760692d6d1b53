/*
 * Offers the same gesture-action picker as the other dialog, but its starting tick comes from
 * JMD_DBManager.getActionObject_From_Split. The root layout is not resized, so it keeps the size
 * the inflated layout gives it. Construction reads the stored action; onCreate binds views, sets
 * the title and tick, and attaches click handling, each step relying on the one before. A tap
 * marks the row, closes the dialog and hands the gesture id and choice to PickActionListener.
 */
package com.pelrevia.navigationgestures.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.databases.JMD_DBManager;
import com.pelrevia.navigationgestures.listener.PickActionListener;
import com.pelrevia.navigationgestures.objects.JMD_ActionObject;

public class JMD_PickActionDialog1 extends AlertDialog implements View.OnClickListener {

    private Context context;
    private int gestureID;
    /**
     * Snapshot taken at construction from the split-screen lookup; it is used only to tick the
     * starting row.
     */
    private JMD_ActionObject actionObject;
    /**
     * Notified after dismiss with either an action object or, for two of the rows, a dedicated
     * callback.
     */
    private PickActionListener listener;

    private TextView tvTitle;
    private LinearLayout layoutNoAction, layoutHome, layoutBack, layoutRecentApp, layoutPowerMenu, layoutNotification, layoutQuickSettings, layoutSplitScreen, layoutTurnOffScreen, layoutLaunchApp;
    private ImageView rbNoAction, rbHome, rbBack, rbRecentApp, rbPowerMenu, rbNotification, rbQuickSettings, rbSplitScreen, rbTurnOffScreen, rbLaunchApp;


    public JMD_PickActionDialog1(Context context, int gestureID, PickActionListener listener) {
        super(context);
        this.context = context;
        this.gestureID = gestureID;
        // Differs from the other picker only in this lookup method; the gesture id is passed
        // unchanged.
        actionObject = JMD_DBManager.INSTANCE.getActionObject_From_Split(gestureID);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout params are set after inflation, unlike the other picker.
        setContentView(R.layout.jmd_dialog_pick_action);

        // initViews must run first, because the next two calls use the view fields it fills.
        initViews();
        declareUI();
        initAction();
    }

    /**
     * Binds the title, rows and icons by id; the split-screen fields use the switch_keyboard ids,
     * which onClick matches for the split-screen action.
     */
    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);

        layoutNoAction = findViewById(R.id.layout_no_action);
        layoutHome = findViewById(R.id.layout_home);
        layoutBack = findViewById(R.id.layout_back);
        layoutRecentApp = findViewById(R.id.layout_recent_app);
        layoutPowerMenu = findViewById(R.id.layout_power_menu);
        layoutNotification = findViewById(R.id.layout_notification);
        layoutQuickSettings = findViewById(R.id.layout_quick_settings);
        layoutSplitScreen = findViewById(R.id.layout_switch_keyboard);
        layoutTurnOffScreen = findViewById(R.id.layout_turn_off_screen);
        layoutLaunchApp = findViewById(R.id.layout_launch_app);

        rbNoAction = findViewById(R.id.rb_no_action);
        rbHome = findViewById(R.id.rb_home);
        rbBack = findViewById(R.id.rb_back);
        rbRecentApp = findViewById(R.id.rb_recent_app);
        rbPowerMenu = findViewById(R.id.rb_power_menu);
        rbNotification = findViewById(R.id.rb_notification);
        rbQuickSettings = findViewById(R.id.rb_quick_settings);
        rbSplitScreen = findViewById(R.id.rb_switch_keyboard);
        rbTurnOffScreen = findViewById(R.id.rb_turn_off_screen);
        rbLaunchApp = findViewById(R.id.rb_launch_app);
    }

    private void declareUI() {
        // Gesture ids 0 to 8 choose a title; other ids keep the layout's own title text.
        switch (gestureID) {
            case 0:
                tvTitle.setText(context.getString(R.string.single_tap));
                break;
            case 1:
                tvTitle.setText(context.getString(R.string.double_tap));
                break;
            case 2:
                tvTitle.setText(context.getString(R.string.long_press));
                break;
            case 3:
                tvTitle.setText(context.getString(R.string.swipe_up));
                break;
            case 4:
                tvTitle.setText(context.getString(R.string.swipe_up_and_hold));
                break;
            case 5:
                tvTitle.setText(context.getString(R.string.swipe_left));
                break;
            case 6:
                tvTitle.setText(context.getString(R.string.swipe_left_and_hold));
                break;
            case 7:
                tvTitle.setText(context.getString(R.string.swipe_right));
                break;
            case 8:
                tvTitle.setText(context.getString(R.string.swipe_right_and_hold));
                break;
        }

        // Converts the stored action string to a row index; for example, ACTION_POWER_DIALOG gives
        // 4, the power menu icon. Unknown strings and the no-action value tick row 0, and a null
        // action would throw from the String switch.
        switch (actionObject.getAction()) {
            case "com.action.ACTION_HOME_SCREEN":
                setImageViewState(1);
                break;
            case "com.action.ACTION_BACK_SCREEN":
                setImageViewState(2);
                break;
            case "com.action.ACTION_RECENT_APPLICATION":
                setImageViewState(3);
                break;
            case "com.action.ACTION_POWER_DIALOG":
                setImageViewState(4);
                break;
            case "com.action.ACTION_NOTIFICATION":
                setImageViewState(5);
                break;
            case "com.action.ACTION_SETTING_SCREEN":
                setImageViewState(6);
                break;
            case "com.action.ACTION_SPLIT_SCREEN_PILL":
                setImageViewState(7);
                break;
            case "com.action.ACTION_TURN_OFF_SCREEN":
                setImageViewState(8);
                break;
            case "com.action.ACTION_LAUNCH_APPLICATION":
                setImageViewState(9);
                break;
            default:
                setImageViewState(0);
        }
    }

    /**
     * Loops over the ten icons and ticks only index stateID, so one call replaces the whole tick
     * state; out-of-range values untick every row.
     */
    private void setImageViewState(int stateID) {
        try {
            // Index order 0 to 9 is the contract shared with declareUI and onClick.
            ImageView[] imageViews = {rbNoAction, rbHome, rbBack, rbRecentApp, rbPowerMenu,
                    rbNotification, rbQuickSettings, rbSplitScreen, rbTurnOffScreen, rbLaunchApp};
            for (int i = 0; i < imageViews.length; i++) {
                if (i == stateID) {
                    imageViews[i].setImageResource(R.drawable.ic_tick);
                } else {
                    imageViews[i].setImageResource(R.drawable.ic_notick);
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed; icons after the failing one keep their previous image.
            e.printStackTrace();
        }
    }

    /**
     * One shared handler serves all rows; onClick dispatches on the clicked view's id.
     */
    private void initAction() {
        layoutNoAction.setOnClickListener(this);
        layoutHome.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        layoutRecentApp.setOnClickListener(this);
        layoutPowerMenu.setOnClickListener(this);
        layoutNotification.setOnClickListener(this);
        layoutQuickSettings.setOnClickListener(this);
        layoutSplitScreen.setOnClickListener(this);
        layoutTurnOffScreen.setOnClickListener(this);
        layoutLaunchApp.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every branch updates the tick, dismisses, then notifies. Most build a new
        // JMD_ActionObject with an empty second argument, and nothing here writes to the database.
        switch (v.getId()) {
            case R.id.layout_no_action:
                setImageViewState(0);
                dismiss();
                listener.onActionPicked(gestureID, new JMD_ActionObject("com.action.ACTION_NO_ACTION_PILL", ""));
                break;
            case R.id.layout_home:
                setImageViewState(1);
                dismiss();
                listener.onActionPicked(gestureID, new JMD_ActionObject("com.action.ACTION_HOME_SCREEN", ""));
                break;
            case R.id.layout_back:
                setImageViewState(2);
                dismiss();
                listener.onActionPicked(gestureID, new JMD_ActionObject("com.action.ACTION_BACK_SCREEN", ""));
                break;
            case R.id.layout_recent_app:
                setImageViewState(3);
                dismiss();
                listener.onActionPicked(gestureID, new JMD_ActionObject("com.action.ACTION_RECENT_APPLICATION", ""));
                break;
            case R.id.layout_power_menu:
                setImageViewState(4);
                dismiss();
                listener.onActionPicked(gestureID, new JMD_ActionObject("com.action.ACTION_POWER_DIALOG", ""));
                break;
            case R.id.layout_notification:
                setImageViewState(5);
                dismiss();
                listener.onActionPicked(gestureID, new JMD_ActionObject("com.action.ACTION_NOTIFICATION", ""));
                break;
            case R.id.layout_quick_settings:
                setImageViewState(6);
                dismiss();
                listener.onActionPicked(gestureID, new JMD_ActionObject("com.action.ACTION_SETTING_SCREEN", ""));
                break;
            case R.id.layout_switch_keyboard:
                setImageViewState(7);
                dismiss();
                listener.onActionPicked(gestureID, new JMD_ActionObject("com.action.ACTION_SPLIT_SCREEN_PILL", ""));
                break;
            case R.id.layout_turn_off_screen:
                setImageViewState(8);
                dismiss();
                // These two rows skip the action object and pass only the gesture id to their
                // specific callbacks.
                listener.onTurnOffScreenPicked(gestureID);
                break;
            case R.id.layout_launch_app:
                setImageViewState(9);
                dismiss();
                listener.onLauncheAppPicked(gestureID);
                break;
        }
    }
}
