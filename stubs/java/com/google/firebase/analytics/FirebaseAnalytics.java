// Stand-in for Firebase (an analytics service, not served here; see README): only what the SDK calls.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Logs each event, tag FirebaseAnalytics.
 */
public class FirebaseAnalytics {
    public static class Param {
        public static final String METHOD = "method";
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    /**
     * Only logs; Firebase Analytics also records the event for upload.
     */
    public void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
