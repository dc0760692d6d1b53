package com.pelrevia.navigationgestures.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.dialogs.JMD_PermissionRequestDialog;
import com.pelrevia.navigationgestures.listener.PermissionRequestListener;
import com.pelrevia.navigationgestures.utils.JMD_ActionUtils;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

/**
 * Onboarding page 0: the runtime storage permissions, requested with code 2. A permanent denial
 * offers to close the app or to open its info screen (code 4); coming back re-checks the grant.
 */
public class JMD_RequestPermissionFragment extends JMD_GrantPageFragment {
    public JMD_RequestPermissionFragment() {
        super(R.string.storage_title, R.string.storage_text);
    }

    @Override
    boolean isGranted() {
        return JMD_Utils.checkPermission(JMD_Utils.PERMISSIONS, getActivity()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onClick(View v) {
        // Asked through the activity, which routes code 2 back to onRequestPermissionsResult here.
        ActivityCompat.requestPermissions(getActivity(), JMD_Utils.PERMISSIONS, JMD_Utils.REQUEST_CODE_APP_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        showState();
        // Without the rationale a new request would show nothing, so the dialog takes over.
        if (!isGranted() && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            JMD_PermissionRequestDialog dialog = new JMD_PermissionRequestDialog(getActivity(), new PermissionRequestListener() {
                @Override
                public void sureClicked() {
                    // The onboarding and the settings screen both close on this broadcast.
                    getActivity().sendBroadcast(new Intent(JMD_ActionUtils.ACTION_FINISH_APPLICATION));
                }

                @Override
                public void goToInfo() {
                    Intent infoIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    infoIntent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    getActivity().startActivityForResult(infoIntent, JMD_Utils.REQUEST_CODE_GO_TO_INFO);
                }
            });
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();
        }
    }
}
