/*
 * Holds one static helper that searches the device's network interfaces for the one named wlan0
 * and formats its hardware address; the order screens send the result as mac.
 */
package com.torroza.morelike;

import java.net.NetworkInterface;
import java.util.Collections;

public class SplashScreen {

    /** The Wi-Fi interface's hardware address as colon-separated hex, or "" where there is none. */
    public static String getMacAddr() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) return "";
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // For example, byte 0x0A becomes "0A"; negative bytes also give two digits,
                    // because %X formats a Byte as unsigned.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when no wlan0 exists or the lookup throws.
        return "";
    }
}
