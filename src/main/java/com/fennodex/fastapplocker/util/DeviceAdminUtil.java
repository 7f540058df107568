/*
 * Keeps the device policy manager and admin receiver component in static fields shared by the
 * whole process. activateDeviceAdmin must run first: until then the fields are null and
 * isAdminActive and removeAdmin cannot work. The one-argument form uses DeviceAdminDemoReceiver.
 */
package com.fennodex.fastapplocker.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.fennodex.fastapplocker.receivers.DeviceAdminDemoReceiver;

/**
 * Holds the device policy manager and the admin receiver's component once activateDeviceAdmin has
 * prepared them. It asks the user nothing: SettingsFragment.requestDeviceAdmin does.
 */
public class DeviceAdminUtil {
    private static Context context;
    private static DevicePolicyManager devicePolicyManager;
    private static ComponentName componentName;

    public static void activateDeviceAdmin(Context activity) {
        activateDeviceAdmin(activity, DeviceAdminDemoReceiver.class);
    }

    public static void activateDeviceAdmin(Context activity, Class<?> receiverClass) {
        // The application context is kept, so no activity is held through this static field.
        context = activity.getApplicationContext();
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        componentName = new ComponentName(context, receiverClass);
    }

    public static ComponentName getComponentName() {
        return componentName;
    }

    public static boolean isAdminActive() {
        return devicePolicyManager.isAdminActive(componentName);
    }

    public static void removeAdmin() {
        devicePolicyManager.removeActiveAdmin(componentName);
    }
}
