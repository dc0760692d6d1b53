/*
 * Supplies the overlay page of the grant pager. isGranted checks the draw-over-apps permission,
 * and the button opens the system overlay screen for this app.
 */
package com.pelrevia.navigationgestures.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

/**
 * Onboarding page 1: drawing over other apps, asked for in this package's overlay settings with
 * code 1.
 */
public class JMD_OverlayPermissionFragment extends JMD_GrantPageFragment {
    public JMD_OverlayPermissionFragment() {
        super(R.string.overlay_title, R.string.overlay_text);
    }

    @Override
    boolean isGranted() {
        // Before Android M there is no runtime overlay grant, so the page counts as granted and
        // its button is disabled straight away.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getActivity());
    }

    @Override
    public void onClick(View v) {
        // The package: URI points the settings screen at this app's own entry instead of the full
        // list.
        getActivity().startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName())), JMD_Utils.REQUEST_CODE_OVERLAY_PERMISSION);
    }
}
