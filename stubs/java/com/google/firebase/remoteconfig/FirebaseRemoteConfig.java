// Stand-in for Firebase (an analytics service, not served here; see README): only what the SDK calls.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * No config server here: fetchAndActivate activates nothing, and values come from the defaults
 * XML resource (entry, key, value elements).
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are only logged; Firebase keeps them for later fetches.
        Log.d("FirebaseRemoteConfig", "minimumFetchIntervalInSeconds " + settings.minimumFetchIntervalInSeconds);
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("key".equals(parser.getName())) key = parser.nextText().trim();
                if ("value".equals(parser.getName())) defaults.put(key, parser.nextText().trim());
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        Log.d("FirebaseRemoteConfig", "defaults " + defaults);
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        Log.d("FirebaseRemoteConfig", "fetchAndActivate: no server");
        return Tasks.forResult(false);
    }

    public boolean getBoolean(String key) {
        // Only the exact text true counts; Firebase also takes 1, yes, on and similar, in any
        // case.
        return "true".equals(defaults.get(key));
    }
}
