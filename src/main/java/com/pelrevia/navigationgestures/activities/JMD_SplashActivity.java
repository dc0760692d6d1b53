/*
 * Runs a four-page onboarding pager. Its Next button moves past the first three pages only once
 * the app permissions are granted, overlays are allowed and the accessibility service is on, in
 * that order. The last page clears the first-launch flag before closing. Permission and activity
 * results that reach the activity are routed by request code to the page fragment kept in a field.
 * A broadcast receiver registered for the screen's lifetime can close it at any point.
 */
package com.pelrevia.navigationgestures.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.adapters.JMD_SplashAdapter;
import com.pelrevia.navigationgestures.fragments.JMD_AccessibilityServiceFragment;
import com.pelrevia.navigationgestures.fragments.JMD_DeviceAdministratorFragment;
import com.pelrevia.navigationgestures.fragments.JMD_OverlayPermissionFragment;
import com.pelrevia.navigationgestures.fragments.JMD_RequestPermissionFragment;
import com.pelrevia.navigationgestures.models.JMD_NonSwipeableViewPager;
import com.pelrevia.navigationgestures.utils.JMD_Prefrence_Utills;
import com.pelrevia.navigationgestures.utils.JMD_Utils;
import com.rd.PageIndicatorView;

import java.util.ArrayList;

public class JMD_SplashActivity extends AppCompatActivity implements View.OnClickListener {
    private PageIndicatorView pageIndicatorView;
    private JMD_NonSwipeableViewPager splashViewPager;
    private TextView tvSkip;
    private ImageView tvNext;
    private Context context;

    private JMD_AccessibilityServiceFragment accessibilityServiceFragment = new JMD_AccessibilityServiceFragment();
    private JMD_DeviceAdministratorFragment deviceAdministratorFragment = new JMD_DeviceAdministratorFragment();
    private JMD_OverlayPermissionFragment overlayPermissionFragment = new JMD_OverlayPermissionFragment();
    private JMD_RequestPermissionFragment requestPermissionFragment = new JMD_RequestPermissionFragment();

    private JMD_SplashAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fragment manager's saved pages are not restored, so that after a restart the pager
        // shows the page fields below, which the result callbacks reach.
        super.onCreate(null);
        this.context = this;
        setContentView(R.layout.jmd_activity_splash);
        JMD_Prefrence_Utills.initprefrence(this);
        initViews();
        declareUI();
        initAction();

        // A broadcast with this action from this app closes the onboarding screen. The receiver is
        // unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("com.action.ACTION_FINISH_APPLICATION");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch(action) {
                    case "com.action.ACTION_FINISH_APPLICATION":
                        JMD_SplashActivity.this.finish();
                        break;
                }
            }
        };
        // Only senders holding RECEIVER_PERMISSION can deliver this broadcast, and the null
        // handler makes onReceive run on the main thread.
        this.registerReceiver(receiver, filter, JMD_Utils.RECEIVER_PERMISSION, null);
    }

    private void initViews() {
        pageIndicatorView = findViewById(R.id.page_indicator_view);
        splashViewPager = findViewById(R.id.splash_view_pager);
        tvSkip = findViewById(R.id.tv_skip);
        tvNext = findViewById(R.id.tv_next);
    }

    private void declareUI() {
        // The order of this list fixes the page indices: 0 for permissions, 1 for overlay, 2 for
        // accessibility service and 3 for the last page. onClick and the resume logic below rely
        // on these numbers.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(requestPermissionFragment);
        fragments.add(overlayPermissionFragment);
        fragments.add(accessibilityServiceFragment);
        fragments.add(deviceAdministratorFragment);
        adapter = new JMD_SplashAdapter(getSupportFragmentManager(), fragments);
        splashViewPager.setAdapter(adapter);
        // An offscreen limit equal to the page count keeps all four fragments alive instead of
        // letting distant pages be destroyed.
        splashViewPager.setOffscreenPageLimit(fragments.size());
        pageIndicatorView.setCount(fragments.size());
        pageIndicatorView.setSelected(0);
        // On later launches with app permissions granted, the pager resumes at the first unmet
        // step. Below API 23 it jumps to page 2, since Settings.canDrawOverlays exists only from
        // API 23. Newer devices go to page 1 if overlays are not allowed and to page 2 otherwise.
        // On a first launch, or with permissions missing, it stays at 0.
        if (!JMD_Prefrence_Utills.isFirstLaunch()) {
            if (JMD_Utils.checkPermission(JMD_Utils.PERMISSIONS, context) == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    splashViewPager.setCurrentItem(2);
                    pageIndicatorView.setSelected(2);
                } else if (!Settings.canDrawOverlays(context)) {
                    splashViewPager.setCurrentItem(1);
                    pageIndicatorView.setSelected(1);
                } else {
                    splashViewPager.setCurrentItem(2);
                    pageIndicatorView.setSelected(2);
                }
            }
        }
    }

    private void initAction() {
        tvSkip.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Skip closes the onboarding without clearing the first-launch flag, unlike finishing from
        // the last page.
        if (id == R.id.tv_skip) {
            finish();
            overridePendingTransition(R.anim.anim_enter_rtl, R.anim.anim_exit_rtl);
        } else if (id == R.id.tv_next) {
            // Each case advances only when its page's requirement holds. The next index is the
            // indicator selection plus one, which matches the pager position because every move in
            // this class sets both. For example, on page 1 with overlays allowed, selection 1
            // becomes 2 on both.
            switch (splashViewPager.getCurrentItem()) {
                case 0:
                    if (JMD_Utils.checkPermission(JMD_Utils.PERMISSIONS, context) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            int next = pageIndicatorView.getSelection() + 1;
                            splashViewPager.setCurrentItem(next);
                            pageIndicatorView.setSelected(next);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.you_need), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    // Below API 23 the overlay page advances without any check, since the overlay
                    // query is unavailable there.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        try {
                            int next = pageIndicatorView.getSelection() + 1;
                            splashViewPager.setCurrentItem(next);
                            pageIndicatorView.setSelected(next);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!Settings.canDrawOverlays(context)) {
                            Toast.makeText(context, context.getString(R.string.you_need_overlay), Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                int next = pageIndicatorView.getSelection() + 1;
                                splashViewPager.setCurrentItem(next);
                                pageIndicatorView.setSelected(next);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 2:
                    if(JMD_Utils.isAccessibilityServiceEnabled(context)){
                        try {
                            int next = pageIndicatorView.getSelection() + 1;
                            splashViewPager.setCurrentItem(next);
                            pageIndicatorView.setSelected(next);
                            // Reaching the last page swaps the Next image for done_icon, because
                            // the next tap on page 3 finishes.
                            tvNext.setImageResource(R.drawable.done_icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        Toast.makeText(context, context.getString(R.string.please_enable_access_service), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    // Only this path clears the first-launch flag, which declareUI reads to decide
                    // whether to jump ahead on the next start.
                    JMD_Prefrence_Utills.setFirstLaunch(false);
                    finish();
                    overridePendingTransition(R.anim.anim_enter_rtl, R.anim.anim_exit_rtl);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Back is ignored, so the screen can only be left through Skip, the final Next, or the finish
     * broadcast.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        // Only the app-permission request code is handed to the permissions page; any other code
        // goes to the default handling.
        switch (requestCode) {
            case JMD_Utils.REQUEST_CODE_APP_PERMISSION:
                requestPermissionFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by request code to a page fragment: overlay results to page 1,
        // accessibility settings to page 2, and the app-info return to the permissions page. super
        // is not called for these three codes.
        switch (requestCode) {
            case JMD_Utils.REQUEST_CODE_OVERLAY_PERMISSION:
                overlayPermissionFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case JMD_Utils.REQUEST_CODE_ACCESSIBILITY_SETTINGS:
                accessibilityServiceFragment.onActivityResult(requestCode, resultCode, data);
                break;
            case JMD_Utils.REQUEST_CODE_GO_TO_INFO:
                requestPermissionFragment.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private BroadcastReceiver receiver;

    @Override
    public void onDestroy() {
        // This matches the registration in onCreate; the system reports a receiver still
        // registered at destroy as leaked.
        if (receiver != null)
            this.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
