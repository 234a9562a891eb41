/*
 * Drives a Robolectric test of the game's side of the SDK. GameActivity hands itself to MLSDK.init
 * as both activity and listener, forwards its lifecycle, activity results and permission results
 * to MLSDK, and records every listener call in heard. A result code of 1 starts the login through
 * the user plugin. The test method builds the activity and pumps the main looper with waitFor
 * until the expected text appears in heard, so the steps run in order: login, then the role event,
 * then the pay. Because server is static, one server serves every activity built in the same JVM.
 */
package com.melredor.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKListener;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.server.SdkServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's example: plays the game's part in the Robolectric host and no more. Its activity
 * starts the stand-in server, inits the SDK, forwards its lifecycle and logs in from its listener
 * at result 1 (init success); then the player creates a role and pays once (the stand-in store
 * answers unpaid, so that pay ends cancelled).
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    public static class GameActivity extends Activity implements MLSDKListener {
        /** The stand-in server at the port of ML_URL, started once. */
        public static SdkServer server;
        /** What the listener heard, in order. */
        public final List<String> heard = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
                // Only the first onCreate in the JVM starts a server; later activities reuse the
                // static one, so the port is never bound twice by this code.
                if (server == null) server = SdkServer.start(18443);
            } catch (Exception e) {
                // Wrapped as unchecked because onCreate cannot throw checked exceptions; the test
                // then fails during setup.
                throw new IllegalStateException(e);
            }
            // init keeps this activity and listener and starts the server init on its own thread;
            // the plugin appears later on the main looper, which only waitFor drives here.
            MLSDK.getInstance().init(this, this);
            MLSDK.getInstance().onCreate();
        }

        @Override
        protected void onResume() {
            super.onResume();
            MLSDK.getInstance().onResume();
        }

        @Override
        protected void onDestroy() {
            // The SDK's callbacks hear destroy before the activity itself tears down.
            MLSDK.getInstance().onDestroy();
            super.onDestroy();
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            MLSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            MLSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        @Override
        public void onResult(int code, String msg) {
            hear("onResult " + code + " " + msg);
            // getUser returns null until the plugin has been created, which happens before result
            // 1 is reported, so login is started here and not in onCreate.
            if (code == 1) MLSDK.getInstance().getUser().login();
        }

        @Override
        public void onLoginResult(String result) {
            hear("onLoginResult " + result);
        }

        @Override
        public void onLogout() {
            hear("onLogout");
        }

        /**
         * Prints for the test log and appends to heard, which waitFor polls through its joined
         * string.
         */
        private void hear(String call) {
            System.out.println("game: " + call);
            heard.add(call);
        }
    }

    @Test
    public void play() throws InterruptedException {
        // setup runs create, start and resume, so init and the forwarded lifecycle calls happen
        // inside this line; the login still waits on the background server init.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The whole list is matched as one string, so any recorded call whose text contains
        // onLoginResult ends the wait.
        waitFor(() -> game.heard.toString().contains("onLoginResult"));

        Map<String, String> event = new HashMap<>();
        event.put("eventName", "createRole");
        event.put("roleId", "r1");
        event.put("serverId", "s1");
        // The role event goes straight to the plugin; nothing is awaited for it.
        MLSDK.getInstance().getUser().submitExtraData(new MLUserExtraData(event));

        MLPayParams pay = new MLPayParams();
        pay.setOrderID("game-order-1");
        pay.setExtension("{\"productId\":\"gem_1\"}");
        // Cents: 499 means 4.99 in the currency set below.
        pay.setPrice(499);
        pay.setCurrency("USD");
        // Pays through SolnoMexSDK, not MelreDorPay; the wait below ends when code 11, pay fail,
        // reaches the listener.
        SolnoMexSDK.getInstance().pay(pay);
        waitFor(() -> game.heard.toString().contains("onResult 11"));
    }

    /**
     * Runs the main looper until the condition holds, or for ten seconds.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds of idle plus a 10 ms sleep bound the wait at about ten seconds; the method
        // returns either way and reports nothing about which case ended it.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Idling runs the tasks queued on the main looper, which is how handler posts and
            // runOnUiThread calls made from the SDK's threads get delivered in the test.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
