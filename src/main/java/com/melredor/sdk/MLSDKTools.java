/*
 * Static helpers that read device facts for request headers: the Android ID, the Wi-Fi MAC and the
 * active network type. Each one queries the system on every call and keeps nothing.
 */
package com.melredor.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.net.NetworkInterface;

/**
 * Device fields for the request headers.
 */
public class MLSDKTools {
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The Wi-Fi hardware address as AA:BB:..., or "" where the device hides it.
     */
    public static String getMac() {
        try {
            StringBuilder mac = new StringBuilder();
            // Any failure, including no wlan0 interface or a null address, lands in the catch and
            // gives "".
            for (byte b : NetworkInterface.getByName("wlan0").getHardwareAddress()) {
                // Two upper-case hex digits per byte, with a colon before all but the first: bytes
                // 10 and -1 give 0A:FF.
                mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return mac.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI", "MOBILE" and so on, or "NONE" with no connection.
     */
    public static String GetNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not connected also gives NONE.
        return info != null && info.isConnected() ? info.getTypeName() : "NONE";
    }
}
