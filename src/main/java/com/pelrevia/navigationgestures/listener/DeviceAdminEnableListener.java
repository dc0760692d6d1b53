/*
 * Receives the two button choices of the device-admin enable dialog.
 */
package com.pelrevia.navigationgestures.listener;

public interface DeviceAdminEnableListener {
    void onOkClicked();

    void onCancelClicked();
}
