/*
 * Supplies the device-admin page of the grant pager. isGranted asks DevicePolicyManager whether
 * JMD_MyAdmin is active, and the button opens the system screen that offers to activate it.
 */
package com.pelrevia.navigationgestures.fragments;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.receivers.JMD_MyAdmin;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

/**
 * Onboarding page 3: JMD_MyAdmin as device administrator, which the turn-off-screen action needs.
 */
public class JMD_DeviceAdministratorFragment extends JMD_GrantPageFragment {
    public JMD_DeviceAdministratorFragment() {
        super(R.string.device_admin_title, R.string.device_admin_text);
    }

    @Override
    boolean isGranted() {
        // This ComponentName must name the same receiver as the one put in the intent below, or
        // the check and the request would refer to different admins.
        return ((DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(new ComponentName(getActivity(), JMD_MyAdmin.class));
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        // EXTRA_DEVICE_ADMIN tells the system which receiver to activate. The result returns to
        // the activity under REQUEST_CODE_ADMIN, not to this fragment.
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(getActivity(), JMD_MyAdmin.class));
        getActivity().startActivityForResult(intent, JMD_Utils.REQUEST_CODE_ADMIN);
    }
}
