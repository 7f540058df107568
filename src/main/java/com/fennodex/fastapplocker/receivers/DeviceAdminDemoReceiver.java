package com.fennodex.fastapplocker.receivers;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin named in the manifest (policies in res/xml/device_admin.xml). While it is
 * active the app cannot be uninstalled.
 */
public class DeviceAdminDemoReceiver extends DeviceAdminReceiver {
}
