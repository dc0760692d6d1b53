package com.pelrevia.navigationgestures.fragments;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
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
import com.pelrevia.navigationgestures.receivers.JMD_MyAdmin;
import com.pelrevia.navigationgestures.utils.JMD_Utils;

/**
 * Onboarding page 3: JMD_MyAdmin as device administrator, which the turn-off-screen action needs.
 */
public class JMD_DeviceAdministratorFragment extends Fragment implements View.OnClickListener {
    private Button btnGrant;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jmd_fragment_splash_page, container, false);
        ((TextView) view.findViewById(R.id.tv_page_title)).setText(R.string.device_admin_title);
        ((TextView) view.findViewById(R.id.tv_page_text)).setText(R.string.device_admin_text);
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
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(getActivity(), JMD_MyAdmin.class));
        getActivity().startActivityForResult(intent, JMD_Utils.REQUEST_CODE_ADMIN);
    }

    /**
     * The button asks for the grant until it is there, then shows that it is granted.
     */
    private void showState() {
        boolean granted = ((DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE)).isAdminActive(new ComponentName(getActivity(), JMD_MyAdmin.class));
        btnGrant.setEnabled(!granted);
        btnGrant.setText(granted ? R.string.granted : R.string.grant);
    }
}
