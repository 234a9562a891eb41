// Stand-in for Firebase (an analytics service, not served here; see README): only what the SDK calls.
package com.google.firebase.inappmessaging;

import android.util.Log;

public class FirebaseInAppMessaging {
    public static FirebaseInAppMessaging getInstance() {
        return new FirebaseInAppMessaging();
    }

    /**
     * Both setters only log; Firebase stores and applies these settings.
     */
    public void setAutomaticDataCollectionEnabled(boolean enabled) {
        Log.d("FirebaseInAppMessaging", "setAutomaticDataCollectionEnabled " + enabled);
    }

    public void setMessagesSuppressed(Boolean suppressed) {
        Log.d("FirebaseInAppMessaging", "setMessagesSuppressed " + suppressed);
    }
}
