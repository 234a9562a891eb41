// Stand-in for Firebase (an analytics service, not served here; see README): only what the SDK calls.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * Keeps the application context for the other Firebase stand-ins.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        Log.d("FirebaseApp", "initializeApp");
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    /**
     * Gives null before initializeApp, where Firebase throws IllegalStateException.
     */
    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
