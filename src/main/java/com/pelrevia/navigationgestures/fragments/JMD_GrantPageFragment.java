/*
 * Base for the onboarding pages. Each subclass passes its title and text resources and supplies
 * isGranted and onClick. This class inflates the shared page layout and refreshes the grant button
 * from isGranted on every resume and every activity result it receives.
 */
package com.pelrevia.navigationgestures.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrevia.navigationgestures.R;

/**
 * One onboarding page: a title, a line of text and a button that asks for the page's grant until
 * it is there, then shows that it is granted. Results reach the page through JMD_SplashActivity.
 */
public abstract class JMD_GrantPageFragment extends Fragment implements View.OnClickListener {
    private final int titleRes;
    private final int textRes;
    /**
     * Set in onCreateView and read by showState, so showState must not run before the view has
     * been created.
     */
    private Button btnGrant;

    /**
     * Package-private, so only subclasses in this package can become pages.
     */
    JMD_GrantPageFragment(int titleRes, int textRes) {
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    abstract boolean isGranted();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.jmd_fragment_splash_page, container, false);
        ((TextView) view.findViewById(R.id.tv_page_title)).setText(titleRes);
        ((TextView) view.findViewById(R.id.tv_page_text)).setText(textRes);
        btnGrant = view.findViewById(R.id.btn_grant);
        // The fragment itself is the listener, so each subclass's onClick handles the button.
        btnGrant.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking again on resume catches grants made in a settings screen the user returns from,
        // even when no result is delivered.
        showState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and data are all ignored, and the state is simply read
        // again from the system.
        showState();
    }

    void showState() {
        boolean granted = isGranted();
        // A granted page disables its button so the request cannot be started again. For example,
        // isGranted true gives a disabled button labelled granted, and false gives an enabled
        // button labelled grant.
        btnGrant.setEnabled(!granted);
        btnGrant.setText(granted ? R.string.granted : R.string.grant);
    }
}
