// Stand-in for AppsFlyer (an ad-attribution service, not served here; see README): only what the SDK calls.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Logs each event with its values, tag AppsFlyerLib.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Nothing is sent to AppsFlyer, unlike the real library.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyerLib", "logEvent " + eventName + " " + eventValues);
    }
}
