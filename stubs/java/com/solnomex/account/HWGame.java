// Stand-in for the account SDK's sign-in service (not served here; see README): only what the SDK calls.
package com.solnomex.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

/**
 * Signs the device in as a Google account derived from the device and the web client id given to
 * init; answers on the main looper.
 */
public class HWGame {
    private static String webClientId;
    private static String userId;

    public static void init(Context context, String pWebClientId, String billingPublicKey, String productIds, String subProductIds) {
        webClientId = pWebClientId;
    }

    public static void Login(Context context, final HWOnLoginListener listener) {
        final HashMap<String, String> result = new HashMap<>();
        if (webClientId == null || webClientId.isEmpty()) {
            result.put("code", "-1");
            result.put("msg", "no web client id");
        } else {
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            userId = UUID.nameUUIDFromBytes((device + webClientId).getBytes(StandardCharsets.UTF_8)).toString();
            result.put("haiwai", "google");
            result.put("userId", userId);
            result.put("token", UUID.randomUUID().toString());
        }
        Log.d("HWGame", "Login " + result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.containsKey("userId")) listener.onSuccess(result);
                else listener.onFailure(result);
            }
        });
    }

    public static void logout(Context context, String loginType, HWOnLoginListener listener) {
        Log.d("HWGame", "logout " + loginType + " " + userId);
        userId = null;
    }
}
