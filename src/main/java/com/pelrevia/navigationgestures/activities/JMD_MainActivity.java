/*
 * Serves as the app's home screen. It sets up the database and preference helpers, sizes its five
 * image buttons from the screen size, and wires them to open the settings screen, the privacy
 * page, a store rating page, a more-apps link and a share chooser. Only on the first run, it
 * checks the device maker or brand, and for four of them it shows a dialog whose Allow button
 * opens that vendor's auto start screen. The Allow handler reads the package and activity fields
 * that the matching branch assigns just before showing the dialog. Opening settings or privacy
 * finishes this activity, and back from here goes to the launcher.
 */
package com.pelrevia.navigationgestures.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.databases.JMD_DBManager;
import com.pelrevia.navigationgestures.utils.JMD_Prefrence_Utills;

public class JMD_MainActivity extends AppCompatActivity {
    ImageView btn_start,btn_share_app,btn_rate_app,btn_more_app,btn_privacy;
    SharedPreferences pref;
    /**
     * Filled from preferences in onCreate; false means the key was never stored, which is the
     * first-run case.
     */
    boolean is_first_time=false;
    SharedPreferences.Editor et;

    // Autostart
    String TITLE;
    /**
     * Assigned by deviceCheck from the detected brand and read only when Allow is tapped; both
     * stay null while no brand matches.
     */
    String PACKAGE_NAME;
    String PACKAGE_ACITIVITY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmd_activity_main1);
        JMD_DBManager.init(this);
        JMD_Prefrence_Utills.initprefrence(this);
        btn_start=findViewById(R.id.btn_start);
        btn_share_app=findViewById(R.id.btn_share_app);
        btn_rate_app=findViewById(R.id.btn_rate_app);
        btn_more_app=findViewById(R.id.btn_more_app);
        btn_privacy=findViewById(R.id.btn_privacy);
        pref=getSharedPreferences("Nav_Getures",MODE_PRIVATE);
        et=pref.edit();
        // On a first run the key is absent, so the default false triggers deviceCheck once; the
        // key is then written as true, so later launches skip the dialog.
        is_first_time=pref.getBoolean("is_first_time",false);
        if(!is_first_time){
            deviceCheck();
        }
        et.putBoolean("is_first_time",true);
        et.commit();
        et.apply();
        // Open settings
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(JMD_MainActivity.this,JMD_SettingsActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the task, and the settings screen takes its
                // place.
                finish();

            }
        });
        // Rate App
        btn_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The rate link string acts as a prefix with this app's package name appended,
                    // so the page opened is this app's own listing. If no app can handle the URI,
                    // startActivity throws and the toast is shown instead.
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // More App
        btn_more_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent mintent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.more)));
                startActivity(mintent);

            }
        });
        // Share App
        btn_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the download line, a newline, the app name followed by a tab,
                // a space and a newline, then the share link with the package name appended.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.download) + "\n" + getResources().getString(R.string.app_name) + "\t \n" + getResources().getString(R.string.share_app_link) + getPackageName());
                // The chooser makes the system show the app picker on every share, titled with the
                // share_app string.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_app)));

            }
        });
        btn_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JMD_MainActivity.this, JMD_Privacy.class);
                startActivity(intent);
                // This screen is finished here; the privacy screen's back handler starts it again.
                finish();
            }
        });
        setLayout();
    }
    /**
     * Scales button sizes against a 1080 by 1920 reference using integer math that multiplies
     * first and then truncates. On a 720 by 1280 screen, the four small buttons become
     * 720*245/1080 = 163 by 1280*143/1920 = 95 pixels, and the start button becomes 284 by 284.
     * One LayoutParams object is shared by the four small buttons.
     */
    void setLayout(){

        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels*245/1080), (getResources().getDisplayMetrics().heightPixels*143/1920));
        buttonLp.gravity = Gravity.CENTER;
        btn_share_app.setLayoutParams(buttonLp);
        btn_more_app.setLayoutParams(buttonLp);
        btn_rate_app.setLayoutParams(buttonLp);
        btn_privacy.setLayoutParams(buttonLp);

        LinearLayout.LayoutParams startButtonLp = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels*427/1080), (getResources().getDisplayMetrics().heightPixels*427/1920));
        startButtonLp.gravity = Gravity.CENTER;
        btn_start.setLayoutParams(startButtonLp);

    }
    /**
     * Builds one dialog and shows it only when a listed maker or brand matches; other devices see
     * nothing. The first test uses Build.MANUFACTURER and the rest use Build.BRAND, all
     * case-insensitively.
     */
    public void deviceCheck() {
        String manufacturer = Build.MANUFACTURER;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("This devices require additional auto start permission to work properly.");
        // The listener reads PACKAGE_NAME and PACKAGE_ACITIVITY when tapped, not when built, so it
        // uses whatever the matching branch below assigned. If that component is absent,
        // startActivity throws, and the empty catch ends the click with no toast.
        builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(PACKAGE_NAME, PACKAGE_ACITIVITY));
                    startActivity(intent);
                    Toast.makeText(JMD_MainActivity.this, "Turn on autostart for this app from the list", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                }
            }
        });

        if (manufacturer.equalsIgnoreCase("Xiaomi")) {
            TITLE = "Xiaomi device detected";
            PACKAGE_NAME = "com.miui.securitycenter";
            PACKAGE_ACITIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";
            builder.setTitle(TITLE);
            builder.show();
        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            TITLE = "Letv device detected";
            PACKAGE_NAME = "com.letv.android.letvsafe";
            PACKAGE_ACITIVITY = "com.letv.android.letvsafe.AutobootManageActivity";
            builder.setTitle(TITLE);
            builder.show();
        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            TITLE = "vivo device detected";
            PACKAGE_NAME = "com.vivo.permissionmanager";
            PACKAGE_ACITIVITY = "com.vivo.permissionmanager.activity.BgStartUpManagerActivity";
            builder.setTitle(TITLE);
            builder.show();
        }

        // This test stands apart from the chain above. On a match it shows the dialog and then
        // immediately calls initOPPO, which starts another screen right after show().
        if (Build.BRAND.equalsIgnoreCase("oppo")) {
            TITLE = "oppo device detected";
            PACKAGE_NAME = "com.coloros.safecenter";
            PACKAGE_ACITIVITY = "com.coloros.safecenter.permission.startup.StartupAppListActivity";
            builder.setTitle(TITLE);
            builder.show();
            initOPPO();
        }
    }

    /**
     * Handle OPPO permission
     */
    private void initOPPO() {
        // Tries three component names in turn. Each later attempt runs only if the one before
        // threw, for example because the component is not installed. If all three fail, the errors
        // are only printed.
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.floatwindow.FloatWindowListActivity"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"));
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    Intent intent = new Intent("com.coloros.safecenter");
                    intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
                    startActivity(intent);
                } catch (Exception exx) {
                    exx.printStackTrace();

                }
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, the launcher home screen is started with clear flags
        // and this activity is finished, so back from here lands on the home screen.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        finish();
    }
}
