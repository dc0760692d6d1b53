/*
 * Shows and edits the settings for an on-screen pill bar. The screen has two preview images, two
 * color pickers, alpha, width and height seek bars, a service switch, a split switch, a
 * device-admin removal row and an entry into the gesture fragment. onCreate checks the overlay
 * permission, the runtime permissions and the accessibility state, starting the splash screen if
 * one is missing, then sizes the toggles and prepares the database. It then runs initViews,
 * declareUI and initAction in that order, so views exist before stored values load and values load
 * before listeners attach. Seek bar and color changes are stored through JMD_Prefrence_Utills,
 * redrawn on the previews and announced by broadcast. Results from system settings screens and
 * permission prompts come back through onActivityResult and onRequestPermissionsResult, which
 * reset the switches or re-enter the switch-on steps.
 */
package com.pelrevia.navigationgestures.activities;

import android.annotation.TargetApi;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.databases.JMD_DBManager;
import com.pelrevia.navigationgestures.dialogs.JMD_DisableDeviceAdminDialog;
import com.pelrevia.navigationgestures.dialogs.JMD_PermissionRequestDialog;
import com.pelrevia.navigationgestures.fragments.JMD_GestureFragment;
import com.pelrevia.navigationgestures.listener.DisableDeviceAdminListener;
import com.pelrevia.navigationgestures.listener.PermissionRequestListener;
import com.pelrevia.navigationgestures.receivers.JMD_MyAdmin;
import com.pelrevia.navigationgestures.utils.JMD_Prefrence_Utills;
import com.pelrevia.navigationgestures.utils.JMD_Utils;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

/**
 * One activity acts as click, toggle and seek bar listener for all its own views, so each callback
 * tells its sources apart by view id.
 */
public class JMD_SettingsActivity extends AppCompatActivity implements     
    View.OnClickListener,    
    CompoundButton.OnCheckedChangeListener,     
    SeekBar.OnSeekBarChangeListener
{     
    
    
    
    /**
     * Holds the activity itself; the anonymous listeners and runnables below use it wherever a
     * Context is needed.
     */
    public Context context;     
    
    /**
     * Used with adminComponent only by the disable-device-admin row, to test whether the admin is
     * active and to remove it.
     */
    public DevicePolicyManager deviceManager;     
    
    /**
     * Names JMD_MyAdmin as the admin component that deviceManager checks and removes.
     */
    public ComponentName adminComponent;     
    
    ImageView imBack;     
    
    ToggleButton swService;     
    
    ToggleButton split_togle;     
    
    ImageView imNavigation;     
    
    ImageView imBackground;    
    
    ImageView imNavigation1;     
    
    ImageView imColor;    
    
    ImageView imgBorderColor;     
    
    SeekBar sbAlpha;     
    
    SeekBar sbWidth;     
    
    SeekBar sbHeight;     
    
    FragmentManager fragmentManager;     
    
    /**
     * Created once per activity, so every tap on the assign row puts this same instance into
     * layout_content.
     */
    JMD_GestureFragment gestureFragment;     
    
    /**
     * Swapped in and out with layoutTitleGesture by the two title animations, so only one of the
     * two titles is visible at a time.
     */
    public TextView tvTitle;     
    
    RelativeLayout layoutAssign;     
    
    LinearLayout layoutTitleGesture;     
    
    FrameLayout layoutToolbar;     
    
    LinearLayout layoutColor;     
    
    LinearLayout layout_BorderColor;     
    
    RelativeLayout layoutServiceActivate;     
    
    RelativeLayout layout_split;     
    
    RelativeLayout layoutDisableDeviceAdmin;     
    
    LinearLayout layoutRoot;     
    
    
    @Override    
    
    public void onCreate(Bundle savedInstanceState) {         
        
        // JMD_DBManager and JMD_Prefrence_Utills are initialised before anything else, because
        // declareUI and the database calls further down read through them.
        super.onCreate(savedInstanceState);         
        
        this.context = this;         
        
        JMD_DBManager.init(this);         
        
        JMD_Prefrence_Utills.initprefrence(this);         
        
        this.deviceManager = (DevicePolicyManager) getSystemService( Context.DEVICE_POLICY_SERVICE);         
        
        this.adminComponent = new ComponentName(this, JMD_MyAdmin.class);         
        
        this.fragmentManager = getSupportFragmentManager();         
        
        this.gestureFragment = new JMD_GestureFragment();         
        
        /*Open the splash screen while a required permission or the accessibility service is missing*/         
        
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){             
            
            // On M and above, any one of three conditions opens the splash screen: no
            // draw-over-apps permission, the JMD_Utils.PERMISSIONS set not granted, or the
            // accessibility service off. Below M there is no runtime overlay check, so only
            // accessibility is tested. In both cases this activity is not finished and goes on
            // building its own UI underneath.
            if (!Settings.canDrawOverlays(this.context) || JMD_Utils.checkPermission(JMD_Utils.PERMISSIONS, this.context)!= PackageManager.PERMISSION_GRANTED || !JMD_Utils.isAccessibilityServiceEnabled(this.context)){                 
                
                startActivity(new Intent(this.context, JMD_SplashActivity.class));             
                
            }         
               
        } else if (!JMD_Utils.isAccessibilityServiceEnabled(this.context)){             
                   
            startActivity(new Intent(this.context, JMD_SplashActivity.class));         
                
        }         
        
        setContentView(R.layout.jmd_activity_main);
        RelativeLayout toggle = findViewById(R.id.toggle1);
        RelativeLayout toggle1 = findViewById(R.id.toggle2);
    
    
        // Scales the toggle boxes from a 1080x1920 design to the real screen with integer math,
        // multiplying before dividing. On a 720x1280 screen this gives 720*105/1080 = 70 px wide
        // and 1280*51/1920 = 34 px high.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels*105/1080),
                (getResources().getDisplayMetrics().heightPixels*51/1920));
            
        // Both toggle containers receive this same LayoutParams instance, so both are pinned to
        // their parent's right edge with identical size.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toggle.setLayoutParams(layoutParams);
        toggle1.setLayoutParams(layoutParams);

        // These run after JMD_DBManager.init(this) above, through the INSTANCE that init prepares.
        JMD_DBManager.INSTANCE.createNoneDatabase();     
        
        JMD_DBManager.INSTANCE.create_Split_Table();
        
        // The order matters: initViews fills the view fields, declareUI writes stored values into
        // them, and initAction attaches listeners only afterwards, so the setChecked and
        // setProgress calls in declareUI do not run the listener callbacks during startup.
        initViews();     
        
        declareUI();     
        
        initAction();      
        
        /** REGISTER RECEIVER (BROADCAST) TO THE ACTIONS*/      
        
        IntentFilter intentFilter = new IntentFilter();       
        
        // Three actions are registered, but onReceive below acts only on
        // ACTION_FINISH_APPLICATION; the other two are delivered and ignored here.
        intentFilter.addAction("com.action.ACTION_DEVICE_ADMIN_DISABLED");       
        
        intentFilter.addAction("com.action.ACTION_UPDATE_MAIN_ACTIVITY_PILL");        
        
        intentFilter.addAction("com.action.ACTION_FINISH_APPLICATION");       
        
        this.mReceiver = new BroadcastReceiver() {            
            
            @Override            
            
            public void onReceive(Context context, Intent intent) {               
            
            String action = intent.getAction();               
            
            if (action.equals("com.action.ACTION_FINISH_APPLICATION")) {                     
              
                // Lets another component close this screen by broadcasting
                // ACTION_FINISH_APPLICATION.
                finish();                     
                
            }                  
            
            }       
            
            };        
            
            // Only senders holding JMD_Utils.RECEIVER_PERMISSION get through to this receiver; the
            // null handler means onReceive runs on the main thread.
            registerReceiver(mReceiver, intentFilter, JMD_Utils.RECEIVER_PERMISSION, null);    
        
    }     
    
    @Override    
    
    protected void onDestroy() {         
        
        super.onDestroy();         
        
        // Pairs with the registerReceiver call in onCreate; the null check covers the case where
        // onCreate stopped before mReceiver was assigned.
        if (this.mReceiver != null) {             
            
            unregisterReceiver(mReceiver);         
            
        }     
        
    }     
    
    /**
     * Must run after setContentView, since every findViewById here looks in that layout; declareUI
     * and initAction dereference these fields without null checks.
     */
    void initViews() {         
        
        this.layoutRoot = findViewById(R.id.layout_root);         
        
        this.layoutTitleGesture = findViewById(R.id.layout_title_gesture);         
        
        this.layoutToolbar = findViewById(R.id.layout_toolbar);
        
        this.layoutColor = findViewById(R.id.layout_color);        

        this.layout_BorderColor = findViewById(R.id.layout_border_color);
     
        this.layoutServiceActivate = findViewById(R.id.layout_service_activate);         
        
        this.layoutAssign = findViewById(R.id.layout_assign);         
        
        this.layoutDisableDeviceAdmin = findViewById(R.id.layout_disable_device_admin);         
        
        this.imBack = findViewById(R.id.im_back);         
        
        this.tvTitle = findViewById(R.id.tv_title);         
        
        this.swService = findViewById(R.id.sw_service);         
        
        this.imNavigation = findViewById(R.id.im_navigation);         
        
        this.imNavigation1 = findViewById(R.id.im_navigation1);         
        
        this.imColor = findViewById(R.id.im_color);    
        
        this.imgBorderColor =  findViewById(R.id.im_border_color);
        
        this.sbAlpha = findViewById(R.id.sb_alpha);         
        
        this.sbWidth = findViewById(R.id.sb_width);         
        
        this.sbHeight = findViewById(R.id.sb_height);   
       
        this.split_togle = findViewById(R.id.split_toggle);
        
        this.layout_split = findViewById(R.id.layout_split);
        
    }     
    
    /**
     * Loads the stored bar settings into the controls and previews. It is also called again from
     * onActivityResult once permissions are granted, and by then the listeners are attached, so
     * any switch state it changes at that point also runs onCheckedChanged.
     */
    public void declareUI(){        
        
        // The swatch shows the bar color already combined with the stored alpha, so it matches the
        // preview tint.
        this.imColor.setImageDrawable(new ColorDrawable(JMD_Prefrence_Utills.getBarColorWithAlpha())); 

        // The max is raised before setProgress; with SeekBar's default max of 100, a stored alpha
        // such as 200 would be clamped.
        this.sbAlpha.setMax(255);
        
        this.imgBorderColor.setImageDrawable( new ColorDrawable(JMD_Prefrence_Utills.getBarBorderColorWithAlpha()));
     
        this.sbAlpha.setProgress(JMD_Prefrence_Utills.getBarAlpha());         
        
        this.sbWidth.setMax(150);         
        
        // The width seek bar is offset by 50, so a progress of 0 to 150 maps to a stored width of
        // 50 to 200. For example, a stored width of 120 shows as progress 70. onProgressChanged
        // adds the 50 back.
        this.sbWidth.setProgress(JMD_Prefrence_Utills.getBarWidth()- 50);         
        
        this.sbHeight.setMax(20);         
        
        // The height uses the same scheme with an offset of 5: progress 0 to 20 maps to a stored
        // height of 5 to 25, so a stored 12 shows as progress 7.
        this.sbHeight.setProgress(JMD_Prefrence_Utills.getBarHeight()- 5);         
        
        updateNavigationBarSize(this.context);         

        updateNavigationBarColor();

        this.tvTitle.setText(getString(R.string.service_label));        
        
        // The switches are set from stored flags only when the accessibility service is on;
        // otherwise they keep whatever state the layout gives them. In the else branches the
        // stored flag is rewritten as false, the same value it already had.
        if (JMD_Utils.isAccessibilityServiceEnabled(this.context)) {           
            
            if (JMD_Prefrence_Utills.isServiceEnabled()) {              
                
                this.swService.setChecked(true);              
                
            } else {               
                
                JMD_Prefrence_Utills.setServiceEnabled(false);               
                
                this.swService.setChecked(false);               
                
            }           
            
        }

        if (JMD_Utils.isAccessibilityServiceEnabled(this.context)){              
        
            if (JMD_Prefrence_Utills.isSplitEnable()) {

                this.split_togle.setChecked(true);

            } else {

                JMD_Prefrence_Utills.setSplitPill(false);

                this.split_togle.setChecked(false);

            }
        }
       
    }       
    
    /**
     * Both toggles, all three seek bars and every clickable row route into this activity's own
     * callbacks. From here on, programmatic setChecked calls that change a toggle's state also
     * reach onCheckedChanged.
     */
    void initAction() {        
        
        this.swService.setOnCheckedChangeListener(this);
        
        this.split_togle.setOnCheckedChangeListener(this);

        this.sbAlpha.setOnSeekBarChangeListener(this);         
        
        this.sbWidth.setOnSeekBarChangeListener(this);         
        
        this.sbHeight.setOnSeekBarChangeListener(this);

        this.layoutColor.setOnClickListener(this);

        this.layout_BorderColor.setOnClickListener(this);

        this.layoutServiceActivate.setOnClickListener(this);         
        
        this.layoutAssign.setOnClickListener(this);         
        
        this.imBack.setOnClickListener(this);         
        
        this.layoutDisableDeviceAdmin.setOnClickListener(this);
        
        this.layout_split.setOnClickListener(this);
        
    }           
    
    @Override
    public void onClick(View v) {         
        
        switch (v.getId()) {              
            
            case R.id.im_back:                  
                
                onBackPressed();                  
                
                break;              
            
            // Tapping the row flips the toggle; setChecked then fires onCheckedChanged, so the row
            // and the toggle itself share the same split logic.
            case R.id.layout_split:

                if (this.split_togle.isChecked()) {

                    this.split_togle.setChecked(false);

                } else {

                    this.split_togle.setChecked(true);

                }

                break;
            
            case R.id.layout_border_color:

                // The picker's Select callback stores the chosen color, refreshes the border
                // swatch with the stored alpha applied, and then calls updateNavigationBarColor so
                // its broadcast goes out. Each picker has its own preference name, so the two
                // pickers keep separate saved state in the color picker library.
                new ColorPickerDialog.Builder(this, 4)
                        .setTitle("Select Border Color")
                        .setPreferenceName("Border")
                        .setPositiveButton(getString(R.string.select), new ColorEnvelopeListener() {
                                    @Override
                                    public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                    
                                    JMD_Prefrence_Utills.setBarBorderColor(envelope.getColor());


                                    imgBorderColor.setImageDrawable(new ColorDrawable(  JMD_Prefrence_Utills.getBarBorderColorWithAlpha()));

                                    updateNavigationBarColor();
                                    }
                                })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .show();

                break;    
            
            case R.id.layout_color:

                // Same flow as the border picker, but it writes the bar color. The previews and
                // swatch always read getBarColorWithAlpha, so the alpha seek bar value stays
                // applied on top of the picked color.
                new ColorPickerDialog.Builder(this, 4)
                .setTitle("Select Pill Color")
                .setPreferenceName("Pill")
                .setPositiveButton(getString(R.string.select), new ColorEnvelopeListener() {
                            @Override
                            public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                                  JMD_Prefrence_Utills.setBarColor(envelope.getColor());

                                    imColor.setImageDrawable(new ColorDrawable(  JMD_Prefrence_Utills.getBarColorWithAlpha()));

                                    updateNavigationBarColor();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .show();


                break;

             
            // Like the split row, this flips the service toggle and lets onCheckedChanged carry
            // out the switch-on or switch-off steps.
            case R.id.layout_service_activate:                  
                
                if (this.swService.isChecked()) {                      
                    
                    this.swService.setChecked(false);                      
                    
                } else {                      
                    
                    this.swService.setChecked(true);                      
                    
                }                  
                
                break;              
            
            case R.id.layout_assign:                  
                
                // The title slide starts alongside the fragment transaction. The transaction is
                // added to the back stack under "Gesture", and onBackPressed later detects that
                // single entry to undo both the fragment and the title swap.
                animateEnterGestureTitle();
                
                this.fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.anim_enter_ltr, R.anim.anim_exit_ltr, 
                    R.anim.anim_enter_rtl, R.anim.anim_exit_rtl)
                    .replace(R.id.layout_content, 
                    this.gestureFragment, "Gesture")
                    .addToBackStack("Gesture").commit();
                break;              
            
            case R.id.layout_disable_device_admin:                  
                
                // The admin state is checked here to choose between the confirm dialog and a
                // toast. It is checked again when OK is pressed, because the admin may have been
                // deactivated elsewhere while the dialog was open.
                if (this.deviceManager.isAdminActive(this.adminComponent)) {
                    
                    JMD_DisableDeviceAdminDialog dialog = new JMD_DisableDeviceAdminDialog(
                            this.context, new DisableDeviceAdminListener() {
                                
                                @Override                          
                        
                                public void onOkClicked() {                              
                                    
                                    if (deviceManager.isAdminActive(adminComponent)) {
                                        
                                        deviceManager.removeActiveAdmin(adminComponent);
                                        
                                    }
                                    
                                }
                                
                            });
                

                    // The transparent window background and the DialogAnim style are set on the
                    // dialog's window before show, so the first appearance already uses them.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    
                    dialog.getWindow().setWindowAnimations(R.style.DialogAnim);
                    
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    
                    dialog.show();
                    
                } else {
                    
                    Toast.makeText(this.context,  getResources().getString(R.string.grant_no), Toast.LENGTH_SHORT).show();
                    
                }
                
                break;
            
        }
        
    }   
    
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {         
        
        int id = compoundButton.getId();         
        
        // Switching off stores the flag and broadcasts a hide at once. Switching on goes through
        // up to three stages: overlay permission (M and above), then accessibility, then the show
        // broadcast. Each missing stage opens a settings screen whose result returns to
        // onActivityResult and continues from there.
        if (id == R.id.sw_service) {              
            
            if (!isChecked) {                  
                
                JMD_Prefrence_Utills.setServiceEnabled(false);                  
                
                sendBroadcast(new Intent("com.action.ACTION_HIDE_PILL_BAR"));                  
                
            } else if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){                  
            
                if (!Settings.canDrawOverlays(this.context)) {                      
                    
                    String packageName = getPackageName();                      
                    
                    // The package: URI points the overlay settings screen at this app. When the
                    // user returns, the overlay branch of onActivityResult either turns both
                    // switches off or calls this method again with isChecked true.
                    startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                            Uri.parse("package:"+ packageName)), JMD_Utils.REQUEST_CODE_OVERLAY_PERMISSION);                  
                    
                } else if (JMD_Utils.isAccessibilityServiceEnabled(this.context)){                      
                    
                    sendBroadcast(new Intent("com.action.ACTION_SHOW_PILL_BAR"));                      
                    
                } else {                      
                    
                    startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), JMD_Utils.REQUEST_CODE_ACCESSIBILITY_SETTINGS);
                    
                }              
                
            } else if (JMD_Utils.isAccessibilityServiceEnabled(this.context)){                  
                
                sendBroadcast(new Intent("com.action.ACTION_SHOW_PILL_BAR"));                  
                
            } else {                   
                
                startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), JMD_Utils.REQUEST_CODE_ACCESSIBILITY_SETTINGS);
                
            }
            
        }
        
        
        else if (id == R.id.split_toggle){

            // In both directions, the split state changes only when the accessibility service is
            // on and the stored service flag is true. Split on stores true and broadcasts
            // ACTION_INVISIBLE_PILL; split off stores false and broadcasts ACTION_VISIBLE_PILL. If
            // either condition fails, a toast is shown, the stored split flag is left as it was,
            // and the toggle keeps its new visual state.
            if (!isChecked){

                if (JMD_Utils.isAccessibilityServiceEnabled(this.context)){

                    if(JMD_Prefrence_Utills.isServiceEnabled()){

                        Log.e("invisible", "true");

                        JMD_Prefrence_Utills.setSplitPill(false);

                        // The toggle already holds this value here, so setChecked changes nothing
                        // and does not fire this listener again.
                        split_togle.setChecked(false);

                        sendBroadcast(new Intent("com.action.ACTION_VISIBLE_PILL"));

                    }else{
                        Toast.makeText(this, "Please On Main Button", Toast.LENGTH_SHORT).show();
                    } 

                }else{
                    Toast.makeText(this, "Acessbility off", Toast.LENGTH_SHORT).show();
                }
                
            }else{
                
                if (JMD_Utils.isAccessibilityServiceEnabled(this.context)){

                    if(JMD_Prefrence_Utills.isServiceEnabled()){

                        Log.e("invisible", "true");

                        JMD_Prefrence_Utills.setSplitPill(true);

                        split_togle.setChecked(true);

                        sendBroadcast(new Intent("com.action.ACTION_INVISIBLE_PILL"));

                    }else{
                        Toast.makeText(this, "Please On Main Button", Toast.LENGTH_SHORT).show();
                    } 

                }else{
                    Toast.makeText(this, "Acessbility off", Toast.LENGTH_SHORT).show();
                }
                
            }

        }
        
    }      
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {         
        
        // The overlay result is handled in the outer else branch. Every other request code goes
        // through the switch, and codes not listed there go to the superclass.
        if (requestCode != JMD_Utils.REQUEST_CODE_OVERLAY_PERMISSION) {              
            
            switch (requestCode) {                  
                
                case JMD_Utils.REQUEST_CODE_ACCESSIBILITY_SETTINGS:                      
                
                    // On return from the accessibility settings, the bar is shown if the service
                    // is now on. Otherwise both switches are cleared, and because listeners are
                    // attached, those setChecked calls also run onCheckedChanged, which stores the
                    // service flag as false again and broadcasts a hide.
                    if (JMD_Utils.isAccessibilityServiceEnabled(this.context)){                          
                        
                        sendBroadcast(new Intent("com.action.ACTION_SHOW_PILL_BAR"));                          
                        
                    } else {                          
                        
                        JMD_Prefrence_Utills.setServiceEnabled(false);                          
                        
                        this.swService.setChecked(false);
                        
                        this.split_togle.setChecked(false);
                        
                    }                      
                    
                    break;                  
                
                case JMD_Utils.REQUEST_CODE_GO_TO_INFO:                      
                
                    // On return from the app details screen, a full grant reloads the UI through
                    // declareUI. Otherwise a dialog that cannot be dismissed offers to finish or
                    // to reopen the details screen with the same request code, so this case
                    // repeats until the permissions are granted or the user chooses to finish.
                    if (JMD_Utils.checkPermission(JMD_Utils.PERMISSIONS, this.context)== PackageManager.PERMISSION_GRANTED){                          
                        
                        declareUI();                          
                        
                    } else {                          
                        
                        JMD_PermissionRequestDialog dialog = new JMD_PermissionRequestDialog(this.context, 
                                new PermissionRequestListener() {
                            
                            @Override                                  
                        
                            public void sureClicked() {                                      
                                
                                finish();                                  
                                
                            }                                  
                            
                            @Override                                  
                            
                            public void goToInfo() {                                      
                                
                                Intent infoIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");                                      
                                
                                infoIntent.setData(Uri.fromParts("package", getPackageName(), null));                                      
                                
                                startActivityForResult(infoIntent, JMD_Utils.REQUEST_CODE_GO_TO_INFO);                                  
                                
                            }                              
                            
                        });                          
                        
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        
                        dialog.getWindow().setWindowAnimations(R.style.DialogAnim);                          
                        
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);                          
                        
                        dialog.setCancelable(false);                          
                        
                        dialog.setCanceledOnTouchOutside(false);                          
                        
                        dialog.show();                      
                        
                    }                      
                    
                    break;                  
                
                case JMD_Utils.REQUEST_CODE_ADMIN:                      
                
                    try {                          
                        
                        // Admin results are forwarded to the gesture fragment instance; any
                        // exception from that call is caught and printed so it does not escape
                        // this callback.
                        this.gestureFragment.onActivityResult(requestCode, resultCode, data);                          
                        
                    } catch (Exception e) {                          
                        
                        e.printStackTrace();                          
                        
                    }                      
                    
                    break;                  
                
                default:                      
                    
                    super.onActivityResult(requestCode, resultCode, data);                      
                    
                    break;              
            }           
            
        } else if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){              
            
            // When the user comes back without granting overlay access, both switches are turned
            // off; with it, the switch-on steps go on to accessibility. Below M there is no
            // overlay permission, so nothing is reset.
            if (!Settings.canDrawOverlays(this.context)) {                  
                
                this.swService.setChecked(false);

                this.split_togle.setChecked(false);
                
            } else {

                // Calls the listener directly with true, re-entering the switch-on path at the
                // accessibility stage now that the overlay check passes; the toggle's state itself
                // is not changed here.
                onCheckedChanged(this.swService, true);

            }          
            
        }
        
    }   
    
    @Override
    @TargetApi(Build.VERSION_CODES.M)     
    
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, 
        @NonNull int[] grantResults) {         
        
        // Only REQUEST_CODE_APP_PERMISSION results are handled here; any other code goes to the
        // superclass. Nothing happens if the JMD_Utils.PERMISSIONS set is fully granted.
        if (requestCode != JMD_Utils.REQUEST_CODE_APP_PERMISSION) {              
            
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);             
            
        } else if (JMD_Utils.checkPermission(JMD_Utils.PERMISSIONS, this.context)!= PackageManager.PERMISSION_GRANTED){             
            
            // When shouldShowRequestPermissionRationale returns false for storage after a denial,
            // a new request would not show a prompt, so the user gets the blocking dialog that
            // leads to the app details screen. Otherwise the permissions are requested again with
            // the same code, which brings the result back here.
            if (!shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")){                  
                
                JMD_PermissionRequestDialog dialog = new JMD_PermissionRequestDialog(this.context, 
                new PermissionRequestListener() {                     
                    
                    @Override                      
                    
                    public void sureClicked() {                          
                        
                        finish();                      
                        
                    }                      
                    
                    @Override                      
                    
                    public void goToInfo() {                          
                        
                        Intent infoIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");                          
                        
                        infoIntent.setData(Uri.fromParts("package", getPackageName(), null));                          
                        
                        startActivityForResult(infoIntent, JMD_Utils.REQUEST_CODE_GO_TO_INFO);                      
                        
                    }                  
                    
                });                  
                
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                
                dialog.getWindow().setWindowAnimations(R.style.DialogAnim);                  
                
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);                  
                
                dialog.setCancelable(false);                  
                
                dialog.setCanceledOnTouchOutside(false);                  
                
                dialog.show();              
                
            } else if (JMD_Utils.checkPermission(JMD_Utils.PERMISSIONS, this.context)!= PackageManager.PERMISSION_GRANTED){                  
                
                requestPermissions(JMD_Utils.PERMISSIONS, JMD_Utils.REQUEST_CODE_APP_PERMISSION);              
                
            }           
            
        }
        
    }   
    
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {     
    
    }    
    
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {     
    
    }     
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {         
        
        // Only user drags are handled, so the programmatic setProgress calls in declareUI never
        // write values back.
        if (fromUser) {              
            
            int id = seekBar.getId();              
            
            // The seek bar ids are told apart as alpha, then anything other than height, which is
            // handled only if it is width, and finally height; an id matching none of the three
            // does nothing.
            if (id == R.id.sb_alpha) {                
              
                JMD_Prefrence_Utills.setBarAlpha(this.sbAlpha.getProgress());                 

                imColor.setImageDrawable(new ColorDrawable(JMD_Prefrence_Utills.getBarColorWithAlpha()));
                
                updateNavigationBarColor();                 
                
            } else if (id != R.id.sb_height) {                  
            
                if (id == R.id.sb_width) {                      
                    
                    // Adds back the offset that declareUI subtracted: progress 70 is stored as
                    // width 120, and the previews are then resized from the stored value.
                    JMD_Prefrence_Utills.setBarWidth(this.sbWidth.getProgress()+ 50);                      
                    
                    updateNavigationBarSize(this.context);                  
                    
                }              
                
            } else {                  
            
                JMD_Prefrence_Utills.setBarHeight(this.sbHeight.getProgress()+ 5);                  
                
                updateNavigationBarSize(this.context);              
                
            }           
            
        }
        
    }   
    
    @Override
    public void onBackPressed() {         
        
        // A back stack count of exactly 1 means the gesture fragment is showing, since that
        // transaction is the only one this activity pushes. super pops it while the title slides
        // back. At any other count the activity simply finishes.
        if (this.fragmentManager.getBackStackEntryCount()== 1) {
            
            animateExitGestureTitle();             
            
            super.onBackPressed();             
            
        } else {             
            
            finish();         
            
        }
        
    }     
    
    /**
     * Reads width and height from preferences rather than from the seek bars, so the previews
     * always match what was stored. Both previews get the same pixel size.
     */
    void updateNavigationBarSize(Context context) {         
        
        int width = JMD_Utils.convertDpToPixel(JMD_Prefrence_Utills.getBarWidth(), context);         
        
        int height = JMD_Utils.convertDpToPixel(JMD_Prefrence_Utills.getBarHeight(), context);         
        
        this.imNavigation.getLayoutParams().width = width;         
        
        this.imNavigation.getLayoutParams().height = height;         
        
        // The layout params are changed in place, and that alone does not trigger a new layout
        // pass, so requestLayout is needed for the new size to show.
        this.imNavigation.requestLayout();         
        
        this.imNavigation1.getLayoutParams().width = width;         
        
        this.imNavigation1.getLayoutParams().height = height;         
        
        this.imNavigation1.requestLayout();         
        
        sendBroadcast(new Intent("com.action.ACTION_UPDATE_PILL_SIZE"));
        
    }     
    
    public void updateNavigationBarColor() {         
        
        // SRC_IN keeps each image's shape from its alpha channel and replaces its color with the
        // bar color, including the stored alpha. The border color is not applied to the previews
        // here.
        this.imNavigation.setColorFilter(JMD_Prefrence_Utills.getBarColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        
        this.imNavigation1.setColorFilter(JMD_Prefrence_Utills.getBarColorWithAlpha(), PorterDuff.Mode.SRC_IN);
        
        // Sent after every color or alpha change so that components outside this activity can
        // react to the new pill color.
        sendBroadcast(new Intent("com.action.ACTION_UPDATE_PILL_COLOR"));
        
    }    
    
    /**
     * runOnUiThread runs the block at once when already on the main thread, as from onClick. The
     * 300 ms duration replaces the one in the animation resource.
     */
    void animateEnterGestureTitle() {         
        
        runOnUiThread(new Runnable() {             
            
            @Override              
            
            public void run() {                  
                
                Animation enterAnim = AnimationUtils.loadAnimation(context, R.anim.anim_enter_rtl);                  
                
                enterAnim.setDuration(300);                  
                
                enterAnim.setAnimationListener(new Animation.AnimationListener() {                      
                    
                    @Override                      
                    public void onAnimationEnd(Animation animation) {                      
                    }                       
                    
                    @Override                      
                    public void onAnimationRepeat(Animation animation) {                      
                    }                      
                    
                    @Override                      
                    public void onAnimationStart(Animation animation) {                          
                        
                        // The title swap happens when the animation starts, so the gesture title
                        // is visible while it slides in and the plain title disappears
                        // immediately.
                        layoutTitleGesture.setVisibility(View.VISIBLE);                          
                        
                        tvTitle.setVisibility(View.INVISIBLE);                      
                        
                    }                  
                    
                });                  
                
                layoutTitleGesture.startAnimation(enterAnim);
                
            }
            
        });
        
    }     
    
    /**
     * Mirrors the enter animation: the plain title comes back as the slide begins, and the gesture
     * title is hidden only when the slide ends, so it stays visible while it moves out.
     */
    void animateExitGestureTitle() {         
        
        runOnUiThread(new Runnable() {             
            
            @Override             
            
            public void run() {                 
                
                Animation exitAnim = AnimationUtils.loadAnimation(context, R.anim.anim_exit_ltr);                 
                
                exitAnim.setDuration(300);                 
                
                exitAnim.setAnimationListener(new Animation.AnimationListener() {                     
                    
                    @Override                     
                    
                    public void onAnimationStart(Animation animation) {                         
                        
                        tvTitle.setVisibility(View.VISIBLE);                     
                        
                    }                      
                    
                    @Override                     
                    public void onAnimationRepeat(Animation animation) {                     
                    }                      
                    
                    @Override                     
                    
                    public void onAnimationEnd(Animation animation) {                         
                        
                        layoutTitleGesture.setVisibility(View.INVISIBLE);                     
                        
                    }                 
                    
                });                 
                
                layoutTitleGesture.startAnimation(exitAnim);
                
            }
            
        });
        
    }     
    
    /**
     * Returns the bottom strip of the bitmap at full width. The strip height comes from the _60sdp
     * dimension in pixels, cast to int and passed through convertDpToPixel. For a 1080x1920 bitmap
     * and a resulting height of 240, the strip starts at y = 1680 and is 1080x240. If that height
     * exceeds the bitmap's height, y becomes negative and Bitmap.createBitmap throws
     * IllegalArgumentException.
     */
    Bitmap cropBitmap(Bitmap originalBitmap) {         
        
        return Bitmap.createBitmap(
                originalBitmap, 
                0, originalBitmap.getHeight()- 
                JMD_Utils.convertDpToPixel((int)context.getResources().getDimension(R.dimen._60sdp), this.context)
                , originalBitmap.getWidth(), 
                JMD_Utils.convertDpToPixel((int)this.context.getResources().getDimension(R.dimen._60sdp), this.context));
        
    }    
    
    Bitmap drawableToBitmap(Drawable drawable) {         
        
        Bitmap bitmap;          
        
        // A BitmapDrawable with a bitmap returns that same bitmap object, not a copy, so changes
        // to the result also affect the drawable.
        if (drawable instanceof BitmapDrawable) {              
            
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;              
            
            if (bitmapDrawable.getBitmap()!= null) {                  
                
                return bitmapDrawable.getBitmap();              
                
            }           
            
        }          
        
        // Drawables without an intrinsic size report -1; ColorDrawable is one example. They are
        // drawn into a 1x1 bitmap, which yields their single color.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0){              
            
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            
        } else {              
            
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);           
            
        }          
        
        Canvas canvas = new Canvas(bitmap);          
        
        // The bounds are set to the canvas size so the drawable fills the whole bitmap instead of
        // drawing at its previous bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());         
        
        drawable.draw(canvas);          
        
        return bitmap;        
        
    }       
    
    Bitmap rotateImage(Bitmap source, float angle) {         
        
        // Rotates about the origin; createBitmap with a matrix sizes the result to the rotated
        // bounds, and filtering is on. A 100x50 bitmap rotated by 90 comes back as 50x100.
        Matrix matrix = new Matrix();         
        matrix.postRotate(angle); return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);     }     
        
        /**
         * Created and registered in onCreate and unregistered in onDestroy; it stays null if
         * onCreate did not reach the assignment.
         */
        BroadcastReceiver mReceiver; 
    
 }
