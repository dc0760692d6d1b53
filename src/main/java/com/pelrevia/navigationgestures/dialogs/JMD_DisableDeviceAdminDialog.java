/*
 * Fills the shared confirm layout with the disable-admin text and sends both of its buttons to
 * onClick.
 */
package com.pelrevia.navigationgestures.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrevia.navigationgestures.R;
import com.pelrevia.navigationgestures.listener.DisableDeviceAdminListener;

/**
 * Asks before device administrator access is removed. OK tells the listener; Cancel only closes.
 */
public class JMD_DisableDeviceAdminDialog extends Dialog implements View.OnClickListener {
    /**
     * Must be non-null before OK is pressed, because onClick calls it without a check.
     */
    private DisableDeviceAdminListener listener;

    public JMD_DisableDeviceAdminDialog(Context context, DisableDeviceAdminListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jmd_dialog_confirm);
        ((TextView) findViewById(R.id.tv_dialog_text)).setText(R.string.device_admin_disable);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click closes the dialog, whichever button was pressed, and this happens before the
        // OK test.
        dismiss();
        // A click on Cancel falls through here with no callback, so the caller never learns of a
        // refusal.
        if (v.getId() == R.id.btn_ok) {
            listener.onOkClicked();
        }
    }
}
