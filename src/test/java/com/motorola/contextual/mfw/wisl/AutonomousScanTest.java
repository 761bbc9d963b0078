/*
 * Checks that the bgscan_check and bgscan_start broadcasts act only when the wifi system service
 * is a PhoneWifiManager. installPhoneWifi sets one as WIFI_SERVICE on the application's base
 * context. broadcast sends the intent and idles the main looper so the receiver runs. It then
 * creates the service the receiver started and calls onHandleIntent with that intent directly, so
 * all the work finishes before the asserts.
 */
package com.motorola.contextual.mfw.wisl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.motorola.contextual.mfw.stubs.PhoneWifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

@RunWith(RobolectricTestRunner.class)
public class AutonomousScanTest {

    private static final String PREFIX = "com.motorola.contextual.virtualsensor.locationsensor.";

    private final Application app = RuntimeEnvironment.getApplication();

    private PhoneWifiManager installPhoneWifi() {
        PhoneWifiManager wifi = new PhoneWifiManager(app);
        ShadowContextImpl base = Shadow.extract(app.getBaseContext());
        base.setSystemService(Context.WIFI_SERVICE, wifi);
        return wifi;
    }

    /** Broadcasts as the system does, then runs the service that the receiver starts. */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(AutonomousScanService.class, started).create().get()
                .onHandleIntent(started);
    }

    /**
     * True if any broadcast the app sent carries the bgscan_exist action.
     */
    private boolean existSent() {
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ((PREFIX + "bgscan_exist").equals(sent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void checkAnswersExistWhenTheWifiServiceHasAutonomousScan() {
        installPhoneWifi();

        broadcast(new Intent(PREFIX + "bgscan_check"));

        assertTrue(existSent());
    }

    @Test
    public void startSetsAutonomousScanAsAsked() {
        PhoneWifiManager wifi = installPhoneWifi();

        // The START extra turns autonomous scan on when true and off when false.
        broadcast(new Intent(PREFIX + "bgscan_start").putExtra("START", true));
        assertTrue(wifi.isWifiEnabledAutonomous());

        broadcast(new Intent(PREFIX + "bgscan_start").putExtra("START", false));
        assertFalse(wifi.isWifiEnabledAutonomous());
    }

    @Test
    public void stockWifiServiceGetsNothingSentOrSet() {
        broadcast(new Intent(PREFIX + "bgscan_check"));
        broadcast(new Intent(PREFIX + "bgscan_start").putExtra("START", true));

        assertFalse(existSent());
        // Only the two intents the test itself sent were broadcast, so the service sent nothing
        // back.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }
}
