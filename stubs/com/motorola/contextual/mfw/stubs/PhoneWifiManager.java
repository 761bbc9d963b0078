/*
 * Stand-in for the Wi-Fi service of the phones that have autonomous (smart) background scan: a
 * WifiManager with setWifiEnabledAutonomous(boolean), which AutonomousScanService finds by
 * reflection. It keeps the state it was given and logs it. A run installs it as the context's
 * Wi-Fi service.
 */
package com.motorola.contextual.mfw.stubs;

import android.content.Context;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiManager;
import android.util.Log;

public class PhoneWifiManager extends WifiManager {

    private static final String TAG = "PhoneWifiManager";

    private boolean autonomous;

    public PhoneWifiManager(Context context) {
        super(context, new IWifiManager.Default(), context.getMainLooper());
    }

    public boolean setWifiEnabledAutonomous(boolean enabled) {
        autonomous = enabled;
        Log.i(TAG, "setWifiEnabledAutonomous " + enabled);
        return true;
    }

    public boolean isWifiEnabledAutonomous() {
        return autonomous;
    }
}
