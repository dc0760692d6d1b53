/*
 * Reuses the confirm layout and relabels its two buttons: btn_ok becomes the app-info button and
 * btn_cancel the finish button. A single handler closes the dialog and maps each button to one
 * listener call.
 */
package com.pelrevia.navigationgestures.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.listener.PermissionRequestListener;

/**
 * Shown once storage access is denied for good: one choice closes the app (sureClicked), the other
 * opens the app info screen (goToInfo).
 */
public class JMD_PermissionRequestDialog extends Dialog implements View.OnClickListener {
    /**
     * Called without a null check in onClick, so it must be set before either button can be
     * pressed.
     */
    private PermissionRequestListener listener;

    public JMD_PermissionRequestDialog(Context context, PermissionRequestListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmd_dialog_confirm);
        ((TextView) findViewById(R.id.tv_dialog_text)).setText(R.string.permission_request);
        // The ids keep their OK and Cancel names from the shared layout and only the labels
        // change. onClick therefore still tests btn_ok for the info choice.
        Button btnInfo = findViewById(R.id.btn_ok);
        Button btnFinish = findViewById(R.id.btn_cancel);
        btnInfo.setText(R.string.app_info);
        btnFinish.setText(R.string.finish);
        btnInfo.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, so goToInfo can start the info screen without the dialog still
        // covering it.
        dismiss();
        // btn_ok, relabelled app_info, leads to goToInfo, and any other click leads to
        // sureClicked.
        if (v.getId() == R.id.btn_ok) {
            listener.goToInfo();
        } else {
            listener.sureClicked();
        }
    }
}
