// Stand-in for Firebase (an analytics service, not served here; see README): only what the SDK calls.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    public static FirebaseCrashlytics getInstance() {
        return new FirebaseCrashlytics();
    }

    /**
     * Firebase attaches this to crash reports; here it is only logged.
     */
    public void log(String message) {
        Log.d("FirebaseCrashlytics", "log " + message);
    }
}
