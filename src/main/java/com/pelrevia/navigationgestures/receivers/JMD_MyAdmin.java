package com.pelrevia.navigationgestures.receivers;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator, with the force-lock policy (res/xml/device_admin.xml) that the
 * turn-off-screen action needs for lockNow.
 */
public class JMD_MyAdmin extends DeviceAdminReceiver {
}
