// Stand-in for Firebase (an analytics service, not served here; see README): only what the SDK calls.
package com.google.firebase.messaging;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * getToken gives a token made once per install.
 */
public class FirebaseMessaging {
    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging();
    }

    public Task<String> getToken() {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext().getSharedPreferences("FirebaseMessaging", 0);
        // A random UUID, not an FCM token fetched from Google's servers.
        if (!prefs.contains("token")) prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
        Log.d("FirebaseMessaging", "getToken");
        return Tasks.forResult(prefs.getString("token", null));
    }
}
