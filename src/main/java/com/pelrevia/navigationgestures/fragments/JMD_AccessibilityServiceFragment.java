/*
 * Supplies the accessibility page of the grant pager. The base class asks isGranted to set the
 * state of its button, and a click on that button opens the system accessibility settings.
 */
package com.pelrevia.navigationgestures.fragments;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

/**
 * Onboarding page 2: NavigationService as an accessibility service, turned on in the accessibility
 * settings opened with code 3.
 */
public class JMD_AccessibilityServiceFragment extends JMD_GrantPageFragment {
    public JMD_AccessibilityServiceFragment() {
        super(R.string.accessibility_title, R.string.accessibility_text);
    }

    @Override
    boolean isGranted() {
        return JMD_Utils.isAccessibilityServiceEnabled(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Started from the activity rather than the fragment, so the result for this request code
        // reaches the activity's onActivityResult. The activity has to pass it on for the page to
        // refresh.
        getActivity().startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), JMD_Utils.REQUEST_CODE_ACCESSIBILITY_SETTINGS);
    }
}
