package com.pelrevia.navigationgestures.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

/**
 * Onboarding page 1: drawing over other apps, asked for in this package's overlay settings with
 * code 1.
 */
public class JMD_OverlayPermissionFragment extends Fragment implements View.OnClickListener {
    private Button btnGrant;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jmd_fragment_splash_page, container, false);
        ((TextView) view.findViewById(R.id.tv_page_title)).setText(R.string.overlay_title);
        ((TextView) view.findViewById(R.id.tv_page_text)).setText(R.string.overlay_text);
        btnGrant = view.findViewById(R.id.btn_grant);
        btnGrant.setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        showState();
    }

    @Override
    public void onClick(View v) {
        getActivity().startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getActivity().getPackageName())), JMD_Utils.REQUEST_CODE_OVERLAY_PERMISSION);
    }

    /**
     * The button asks for the grant until it is there, then shows that it is granted.
     */
    private void showState() {
        boolean granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getActivity());
        btnGrant.setEnabled(!granted);
        btnGrant.setText(granted ? R.string.granted : R.string.grant);
    }
}
