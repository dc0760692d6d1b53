/*
 * Settings screen where each gesture row shows and edits the action stored for it. Nine rows read
 * and write slots 0 to 8 of the main table in JMD_DBManager, and six split rows read and write
 * slots 0 to 5 of the split table. A tap opens a picker dialog. Its listener writes the chosen
 * action, then declareUI re-reads every slot and refreshes all fifteen labels. Choosing "turn off
 * screen" needs device admin: when admin is inactive, an explanation dialog can launch the system
 * admin prompt, and the waiting slot is kept in currentGestureID and currentSplit until
 * onActivityResult stores the action.
 */
package com.pelrevia.navigationgestures.fragments;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.databases.JMD_DBManager;
import com.pelrevia.navigationgestures.dialogs.JMD_DeviceAdminEnableDialog;
import com.pelrevia.navigationgestures.dialogs.JMD_PickActionDialog;
import com.pelrevia.navigationgestures.dialogs.JMD_PickActionDialog1;
import com.pelrevia.navigationgestures.dialogs.JMD_PickAppDialog;
import com.pelrevia.navigationgestures.dialogs.JMD_PickAppDialog1;
import com.pelrevia.navigationgestures.listener.DeviceAdminEnableListener;
import com.pelrevia.navigationgestures.listener.PickActionListener;
import com.pelrevia.navigationgestures.listener.PickAppListener;
import com.pelrevia.navigationgestures.objects.JMD_ActionObject;
import com.pelrevia.navigationgestures.receivers.JMD_MyAdmin;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

/**
 * Serves as the click listener for all fifteen rows, and onClick tells them apart by view id.
 */
public class JMD_GestureFragment extends Fragment implements View.OnClickListener {


    /**
     * Application context taken in onCreate and used for string lookups, app labels and the update
     * broadcast.
     */
    public Context context;
    /**
     * Admin state is checked against adminComponent before any "turn off screen" write, and the
     * same component is passed to the system admin prompt.
     */
    public DevicePolicyManager deviceManager;
    public ComponentName adminComponent;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.jmd_fragment_gesture, container, false);
    }

    /**
     * Rows and labels for the nine main-table gestures, in slot order 0 to 8 as used by declareUI
     * and onClick.
     */
    private LinearLayout layoutSingle, layoutDouble, layoutLongPress, layoutSwipeUp, layoutSwipeUpHold, layoutSwipeLeft, layoutSwipeLeftHold, layoutSwipeRight, layoutSwipeRightHold;
    private TextView tvActionSingle, tvActionDouble, tvActionLongPress, tvActionSwipeUp, tvActionSwipeUpHold, tvActionSwipeLeft, tvActionSwipeLeftHold, tvActionSwipeRight, tvActionSwipeRightHold;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Order matters: initUI must resolve every view before declareUI fills labels and
        // initAction attaches listeners, since both use the fields without null checks.
        super.onViewCreated(view, savedInstanceState);
        initUI(view);
        declareUI();
        initAction();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The application context is kept rather than the activity, so this field holds no
            // reference to the activity.
            context = getActivity().getApplicationContext();
        }

        // Both are resolved once here and reused by every admin check, and onCreate runs before
        // onViewCreated, so they are ready when declareUI first reads them.
        deviceManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(context, JMD_MyAdmin.class);
    }

    /**
     * Resolves all thirty row and label views from the inflated layout, and each id must exist
     * there for the later calls to work.
     */
    private void initUI(View view) {
        layoutSingle = view.findViewById(R.id.layout_single);
        layoutDouble = view.findViewById(R.id.layout_double);
        layoutLongPress = view.findViewById(R.id.layout_long_press);
        layoutSwipeUp = view.findViewById(R.id.layout_swipe_up);
        layoutSwipeUpHold = view.findViewById(R.id.layout_swipe_up_hold);
        layoutSwipeLeft = view.findViewById(R.id.layout_swipe_left);
        layoutSwipeLeftHold = view.findViewById(R.id.layout_swipe_left_hold);
        layoutSwipeRight = view.findViewById(R.id.layout_swipe_right);
        layoutSwipeRightHold = view.findViewById(R.id.layout_swipe_right_hold);

        tvActionSingle = view.findViewById(R.id.tv_action_single);
        tvActionDouble = view.findViewById(R.id.tv_action_double);
        tvActionLongPress = view.findViewById(R.id.tv_action_long_press);
        tvActionSwipeUp = view.findViewById(R.id.tv_action_swipe_up);
        tvActionSwipeUpHold = view.findViewById(R.id.tv_action_swipe_up_hold);
        tvActionSwipeLeft = view.findViewById(R.id.tv_action_swipe_left);
        tvActionSwipeLeftHold = view.findViewById(R.id.tv_action_swipe_left_hold);
        tvActionSwipeRight = view.findViewById(R.id.tv_action_swipe_right);
        tvActionSwipeRightHold = view.findViewById(R.id.tv_action_swipe_right_hold);


        // The six split rows, whose fields are declared further down but filled here with the
        // rest.
        layout_swipe_up_from_left = view.findViewById(R.id.layout_swipe_up_from_left);
        layout_swipe_up_and_hold_from_left = view.findViewById(R.id.layout_swipe_up_and_hold_from_left);
        layout_swipe_up_from_center = view.findViewById(R.id.layout_swipe_up_from_center);
        layout_swipe_up_and_holde_from_center = view.findViewById(R.id.layout_swipe_up_and_holde_from_center);
        layout_swipe_up_from_right = view.findViewById(R.id.layout_swipe_up_from_right);
        layout_swipe_up_hold_from_right = view.findViewById(R.id.layout_swipe_up_hold_from_right);

        tv_action_swipe_up_left = view.findViewById(R.id.tv_action_swipe_up_left);
        tv_action_swipe_up_and_hold_from_left = view.findViewById(R.id.tv_action_swipe_up_and_hold_from_left);
        tv_action_swipe_up_center = view.findViewById(R.id.tv_action_swipe_up_center);
        tv_action_swipe_up_hold_center = view.findViewById(R.id.tv_action_swipe_up_hold_center);
        tv_action_swipe_up_right = view.findViewById(R.id.tv_action_swipe_up_right);
        tv_action_swipe_up_hold_right = view.findViewById(R.id.tv_action_swipe_up_hold_right);


    }

    /**
     * Re-reads every stored slot and rewrites all labels, and every write path calls it
     * afterwards. Example: tvActionSwipeUpHold shows main slot 4, the same index onClick passes
     * when layout_swipe_up_hold is tapped.
     */
    public void declareUI() {
        tvActionSingle.setText(getActionTitleFromID(context, 0));
        tvActionDouble.setText(getActionTitleFromID(context, 1));
        tvActionLongPress.setText(getActionTitleFromID(context, 2));
        tvActionSwipeUp.setText(getActionTitleFromID(context, 3));
        tvActionSwipeUpHold.setText(getActionTitleFromID(context, 4));
        tvActionSwipeLeft.setText(getActionTitleFromID(context, 5));
        tvActionSwipeLeftHold.setText(getActionTitleFromID(context, 6));
        tvActionSwipeRight.setText(getActionTitleFromID(context, 7));
        tvActionSwipeRightHold.setText(getActionTitleFromID(context, 8));

        // Split labels read the split table, whose indices restart at 0, so split slot 0 and main
        // slot 0 are different gestures.
        tv_action_swipe_up_left.setText(getSplitActionTitleFromID(context, 0));
        tv_action_swipe_up_and_hold_from_left.setText(getSplitActionTitleFromID(context, 1));
        tv_action_swipe_up_center.setText(getSplitActionTitleFromID(context, 2));
        tv_action_swipe_up_hold_center.setText(getSplitActionTitleFromID(context, 3));
        tv_action_swipe_up_right.setText(getSplitActionTitleFromID(context, 4));
        tv_action_swipe_up_hold_right.setText(getSplitActionTitleFromID(context, 5));

        // Without device admin the stored "turn off screen" actions are cleared and the titles refreshed
        if (!deviceManager.isAdminActive(adminComponent)) {
            JMD_DBManager.INSTANCE.removeDeviceAdmin();
            JMD_DBManager.INSTANCE.removeDeviceAdmin_Split();
            // Labels are read a second time because the removal can change slots that were just
            // shown as "turn off screen".
            tvActionSingle.setText(getActionTitleFromID(context, 0));
            tvActionDouble.setText(getActionTitleFromID(context, 1));
            tvActionLongPress.setText(getActionTitleFromID(context, 2));
            tvActionSwipeUp.setText(getActionTitleFromID(context, 3));
            tvActionSwipeUpHold.setText(getActionTitleFromID(context, 4));
            tvActionSwipeLeft.setText(getActionTitleFromID(context, 5));
            tvActionSwipeLeftHold.setText(getActionTitleFromID(context, 6));
            tvActionSwipeRight.setText(getActionTitleFromID(context, 7));
            tvActionSwipeRightHold.setText(getActionTitleFromID(context, 8));

            tv_action_swipe_up_left.setText(getSplitActionTitleFromID(context, 0));
            tv_action_swipe_up_and_hold_from_left.setText(getSplitActionTitleFromID(context, 1));
            tv_action_swipe_up_center.setText(getSplitActionTitleFromID(context, 2));
            tv_action_swipe_up_hold_center.setText(getSplitActionTitleFromID(context, 3));
            tv_action_swipe_up_right.setText(getSplitActionTitleFromID(context, 4));
            tv_action_swipe_up_hold_right.setText(getSplitActionTitleFromID(context, 5));
        }

    }

    /**
     * Package-private fields for the six split rows and labels, in split slot order 0 to 5.
     */
    LinearLayout layout_swipe_up_from_left, layout_swipe_up_and_hold_from_left, layout_swipe_up_from_center, layout_swipe_up_and_holde_from_center, layout_swipe_up_from_right, layout_swipe_up_hold_from_right;
    TextView tv_action_swipe_up_left, tv_action_swipe_up_and_hold_from_left, tv_action_swipe_up_center, tv_action_swipe_up_hold_center, tv_action_swipe_up_right, tv_action_swipe_up_hold_right;


    /**
     * One listener serves every row, so a new row needs both a setOnClickListener call here and an
     * id case in onClick.
     */
    private void initAction() {
        layoutSingle.setOnClickListener(this);
        layoutDouble.setOnClickListener(this);
        layoutLongPress.setOnClickListener(this);
        layoutSwipeUp.setOnClickListener(this);
        layoutSwipeUpHold.setOnClickListener(this);
        layoutSwipeLeft.setOnClickListener(this);
        layoutSwipeLeftHold.setOnClickListener(this);
        layoutSwipeRight.setOnClickListener(this);
        layoutSwipeRightHold.setOnClickListener(this);

        layout_swipe_up_from_left.setOnClickListener(this);
        layout_swipe_up_and_hold_from_left.setOnClickListener(this);
        layout_swipe_up_from_center.setOnClickListener(this);
        layout_swipe_up_and_holde_from_center.setOnClickListener(this);
        layout_swipe_up_from_right.setOnClickListener(this);
        layout_swipe_up_hold_from_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row maps to the slot index declareUI reads for it. Rows after
        // layout_swipe_right_hold address the split table through showSplitPickActionDialog.
        switch (view.getId()) {
            case R.id.layout_single:
                showPickActionDialog(0);
                break;
            case R.id.layout_double:
                showPickActionDialog(1);
                break;
            case R.id.layout_long_press:
                showPickActionDialog(2);
                break;
            case R.id.layout_swipe_up:
                showPickActionDialog(3);
                break;
            case R.id.layout_swipe_up_hold:
                showPickActionDialog(4);
                break;
            case R.id.layout_swipe_left:
                showPickActionDialog(5);
                break;
            case R.id.layout_swipe_left_hold:
                showPickActionDialog(6);
                break;
            case R.id.layout_swipe_right:
                showPickActionDialog(7);
                break;
            case R.id.layout_swipe_right_hold:
                showPickActionDialog(8);
                break;
            case R.id.layout_swipe_up_from_left:
                showSplitPickActionDialog(0);
                break;
            case R.id.layout_swipe_up_and_hold_from_left:
                showSplitPickActionDialog(1);
                break;
            case R.id.layout_swipe_up_from_center:
                showSplitPickActionDialog(2);
                break;
            case R.id.layout_swipe_up_and_holde_from_center:
                showSplitPickActionDialog(3);
                break;
            case R.id.layout_swipe_up_from_right:
                showSplitPickActionDialog(4);
                break;
            case R.id.layout_swipe_up_hold_from_right:
                showSplitPickActionDialog(5);
                break;
            default:
                break;
        }
    }

    /**
     * Remembers the slot of the last opened pick dialog and holds -1 until one opens, and whether
     * it was a split slot. The admin grant result has no other way to know which slot asked for
     * "turn off screen".
     */
    private int currentGestureID = -1;
    private boolean currentSplit;

    /**
     * Opens the main-table picker for one slot. The parameter shadows the field, so
     * this.currentGestureID is needed to record the slot for a later admin result.
     */
    private void showPickActionDialog(int currentGestureID) {
        this.currentGestureID = currentGestureID;
        this.currentSplit = false;
        // The listener handles three outcomes. A plain action is stored at once, "turn off screen"
        // first goes through the admin check, and "launch app" hands the slot to a second picker.
        final JMD_PickActionDialog dialog = new JMD_PickActionDialog(getActivity(), currentGestureID, new PickActionListener() {
            @Override
            public void onActionPicked(int gestureID, JMD_ActionObject actionObject) {
                JMD_DBManager.INSTANCE.updateAction(gestureID, actionObject);
                declareUI();
            }

            @Override
            public void onTurnOffScreenPicked(int gestureID) {
                // With admin already active, the action is stored at once and no prompt or
                // activity result is involved.
                if(deviceManager.isAdminActive(adminComponent)){
                    JMD_DBManager.INSTANCE.updateAction(gestureID, new JMD_ActionObject("com.action.ACTION_TURN_OFF_SCREEN", ""));
                    declareUI();
                }else{
                    // Without admin nothing is written yet, and the slot waits in the fields until
                    // onActivityResult sees the grant. Cancel does nothing, so the stored action
                    // stays as it was.
                    final JMD_DeviceAdminEnableDialog deviceAdminDialog = new JMD_DeviceAdminEnableDialog(getActivity(), new DeviceAdminEnableListener() {
                        @Override
                        public void onOkClicked() {
                            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            // EXTRA_DEVICE_ADMIN names the admin receiver component that the
                            // system prompt asks the user to activate.
                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                            // Started from the host activity with REQUEST_CODE_ADMIN, the code
                            // onActivityResult below matches.
                            getActivity().startActivityForResult(intent, JMD_Utils.REQUEST_CODE_ADMIN);
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
                    // Same window setup as the picker itself: a transparent background, DialogAnim
                    // transitions and no title bar.
                    deviceAdminDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    deviceAdminDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
                    deviceAdminDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deviceAdminDialog.show();
                }
            }

            @Override
            public void onLauncheAppPicked(int gestureID) {
                // Stays on the main table, and the package name is stored only once an app is
                // picked.
                showPickAppDialog(gestureID);
            }
        });
        // The window itself is transparent, so only the dialog layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }


    /**
     * Split counterpart of showPickActionDialog: the flow is the same, but every write goes
     * through updateAction_Split and currentSplit is set to true so the admin result targets the
     * split table.
     */
    private void showSplitPickActionDialog(int currentGestureID) {
        this.currentGestureID = currentGestureID;
        this.currentSplit = true;
        final JMD_PickActionDialog1 dialog = new JMD_PickActionDialog1(getActivity(), currentGestureID, new PickActionListener() {
            @Override
            public void onActionPicked(int gestureID, JMD_ActionObject actionObject) {
                JMD_DBManager.INSTANCE.updateAction_Split(gestureID, actionObject);
                declareUI();
            }

            @Override
            public void onTurnOffScreenPicked(int gestureID) {
                if(deviceManager.isAdminActive(adminComponent)){
                    JMD_DBManager.INSTANCE.updateAction_Split(gestureID, new JMD_ActionObject("com.action.ACTION_TURN_OFF_SCREEN", ""));
                    declareUI();
                }else{
                    final JMD_DeviceAdminEnableDialog deviceAdminDialog = new JMD_DeviceAdminEnableDialog(getActivity(), new DeviceAdminEnableListener() {
                        @Override
                        public void onOkClicked() {
                            Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent);
                            // Uses the same request code as the main picker, so only currentSplit
                            // tells the two cases apart in onActivityResult.
                            getActivity().startActivityForResult(intent, JMD_Utils.REQUEST_CODE_ADMIN);
                        }

                        @Override
                        public void onCancelClicked() {

                        }
                    });
                    deviceAdminDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    deviceAdminDialog.getWindow().setWindowAnimations(R.style.DialogAnim);
                    deviceAdminDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    deviceAdminDialog.show();
                }
            }

            @Override
            public void onLauncheAppPicked(int gestureID) {
                // Routes to the split app picker so the chosen package lands in the split table,
                // not the main one.
                showSplitPickAppDialog(gestureID);
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
    }

    /**
     * Stores a launch-application action whose data is the picked package name, then refreshes the
     * labels, and getActionTitleFromID later turns that name into an app label.
     */
    public void showPickAppDialog(final int gestureID) {
        final JMD_PickAppDialog dialog = new JMD_PickAppDialog(getActivity(), new PickAppListener() {
            @Override
            public void onAppPicked(String packageName) {
                JMD_DBManager.INSTANCE.updateAction(gestureID, new JMD_ActionObject("com.action.ACTION_LAUNCH_APPLICATION", packageName));
                declareUI();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        // Applied after show, once the dialog has been created, so the window spans the full width
        // and wraps its height.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Split counterpart of showPickAppDialog that differs only in the dialog class and in writing
     * through updateAction_Split.
     */
    public void showSplitPickAppDialog(final int gestureID) {
        final JMD_PickAppDialog1 dialog = new JMD_PickAppDialog1(getActivity(), new PickAppListener() {
            @Override
            public void onAppPicked(String packageName) {
                JMD_DBManager.INSTANCE.updateAction_Split(gestureID, new JMD_ActionObject("com.action.ACTION_LAUNCH_APPLICATION", packageName));
                declareUI();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Maps the stored action of main-table slot gestureID to its label. An unknown action falls
     * through to "no action", the same as the explicit no-action value.
     */
    private String getActionTitleFromID(Context context, int gestureID) {
        // Each stored action is an action string plus data, and only launch-application reads the
        // data part.
        switch (JMD_DBManager.INSTANCE.getActionObject(gestureID).getAction()) {
            case "com.action.ACTION_HOME_SCREEN":
                return context.getString(R.string.home);
            case "com.action.ACTION_BACK_SCREEN":
                return context.getString(R.string.back);
            case "com.action.ACTION_RECENT_APPLICATION":
                return context.getString(R.string.recent_apps);
            case "com.action.ACTION_POWER_DIALOG":
                return context.getString(R.string.power_menu);
            case "com.action.ACTION_NOTIFICATION":
                return context.getString(R.string.notifications);
            case "com.action.ACTION_SETTING_SCREEN":
                return context.getString(R.string.quick_settings);
            case "com.action.ACTION_SPLIT_SCREEN_PILL":
                return context.getString(R.string.split_screen);
            case "com.action.ACTION_LAUNCH_APPLICATION":
                // Example: slot data holding a package name yields the launch_an_app string, a
                // colon and a space, then the label JMD_Utils resolves for that package. The
                // stored object is fetched a second time for its data, and the label lookup uses
                // the field context, which is the same object declareUI passes in.
                return context.getString(R.string.launch_an_app) + ": " + JMD_Utils.getApplicationLabel(this.context, JMD_DBManager.INSTANCE.getActionObject(gestureID).getData());
            case "com.action.ACTION_TURN_OFF_SCREEN":
                return context.getString(R.string.turn_off_screen);
            case "com.action.ACTION_NO_ACTION_PILL":
                return context.getString(R.string.no_action);
            default:
                return context.getString(R.string.no_action);
        }
    }

    /**
     * Same mapping as getActionTitleFromID but read through getActionObject_From_Split, so a new
     * action string must be added to both switches to get a label.
     */
    private String getSplitActionTitleFromID(Context context, int gestureID) {
        switch (JMD_DBManager.INSTANCE.getActionObject_From_Split(gestureID).getAction()) {
            case "com.action.ACTION_HOME_SCREEN":
                return context.getString(R.string.home);
            case "com.action.ACTION_BACK_SCREEN":
                return context.getString(R.string.back);
            case "com.action.ACTION_RECENT_APPLICATION":
                return context.getString(R.string.recent_apps);
            case "com.action.ACTION_POWER_DIALOG":
                return context.getString(R.string.power_menu);
            case "com.action.ACTION_NOTIFICATION":
                return context.getString(R.string.notifications);
            case "com.action.ACTION_SETTING_SCREEN":
                return context.getString(R.string.quick_settings);
            case "com.action.ACTION_SPLIT_SCREEN_PILL":
                return context.getString(R.string.split_screen);
            case "com.action.ACTION_LAUNCH_APPLICATION":
                return context.getString(R.string.launch_an_app) + ": " + JMD_Utils.getApplicationLabel(this.context, JMD_DBManager.INSTANCE.getActionObject_From_Split(gestureID).getData());
            case "com.action.ACTION_TURN_OFF_SCREEN":
                return context.getString(R.string.turn_off_screen);
            case "com.action.ACTION_NO_ACTION_PILL":
                return context.getString(R.string.no_action);
            default:
                return context.getString(R.string.no_action);
        }
    }

    /**
     * The admin prompt is started from the host activity, so a result reaches this method only
     * when the host passes it on to the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 5 is the one both admin prompts start with. Once admin is active, the
        // result writes "turn off screen" under currentGestureID in the table of the picker that
        // asked.
        switch (requestCode) {
            case JMD_Utils.REQUEST_CODE_ADMIN:
                // Admin state is re-checked rather than reading resultCode, so a denied or
                // cancelled prompt writes nothing.
                if (deviceManager.isAdminActive(adminComponent)) {
                    if (currentSplit) {
                        JMD_DBManager.INSTANCE.updateAction_Split(currentGestureID, new JMD_ActionObject("com.action.ACTION_TURN_OFF_SCREEN", ""));
                    } else {
                        JMD_DBManager.INSTANCE.updateAction(currentGestureID, new JMD_ActionObject("com.action.ACTION_TURN_OFF_SCREEN", ""));
                    }
                    declareUI();
                    // The update broadcast lets other components react to the changed action,
                    // while declareUI has already refreshed this screen's labels.
                    context.sendBroadcast(new Intent("com.action.ACTION_UPDATE_MAIN_ACTIVITY_PILL"));
                }
                break;
            default:
                // Any other request code gets the default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
