/*
 * Sends a Wi-Fi signal-change broadcast and a Wi-Fi state-change broadcast to the app, capturing
 * standard output meanwhile, and checks that both actions are printed and that an RSSI of -50
 * yields a line ending in the level 4.
 */
package com.syrivel;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiStateReceiverTest {

    @Test
    public void manifestReceiverLogsTheSignalLevel() {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(info).setRssi(-50);
        // Installs the fake connection so the Wi-Fi service returns it.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            app.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
            app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
            // Broadcasts run on the main looper, so it is idled before output is read.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally so a throwing receiver cannot leave later tests printing into
            // the buffer.
            System.setOut(out);
        }
        String printed = log.toString();
        assertTrue(printed, printed.contains(WifiManager.RSSI_CHANGED_ACTION));
        // The separator makes " 4" the line's last token, so " 40" would not match.
        assertTrue(printed, printed.contains(" 4" + System.lineSeparator()));
        assertTrue(printed, printed.contains(WifiManager.WIFI_STATE_CHANGED_ACTION));
    }
}
