/*
 * Called by the disable-admin dialog only when its OK button is pressed.
 */
package com.pelrevia.navigationgestures.listener;

public interface DisableDeviceAdminListener {
    void onOkClicked();
}
