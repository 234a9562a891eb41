/*
 * Test helpers shared by the Robolectric tests. fresh resets the SDK singletons through
 * reflection. start builds the example game activity and waits for the SDK's startup callbacks.
 * heard and logs read what the game recorded and what went to the Android log.
 */
package com.melredor;

import com.melredor.example.ExampleGame;
import com.melredor.example.ExampleGame.GameActivity;
import com.melredor.menusdk.MLMUSDK;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.SolnoMexSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;
import com.solnomex.u8sdk.manlingsdk.util.MLV2PluginFactory;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The tests' host: the example's game activity, in a fresh process each time.
 */
public class Host {
    /**
     * Drops the singletons, as a new process would, and returns the settings the next start uses.
     */
    public static MLSDKParams fresh() throws Exception {
        // Each listed class must declare a static field named instance, or getDeclaredField
        // throws; nulling it makes the next getInstance build a new object, so no state carries
        // over between tests.
        for (Class<?> type : new Class<?>[]{MLSDK.class, SolnoMexSDK.class, SolnomexGooglePaySDK.class, MLV2PluginFactory.class, MLMUSDK.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Called after the reset, so it reads the properties asset anew; tests edit the returned
        // object before start to change what the SDK sees.
        return MLV2PluginFactory.getInstance().getSDKParams(RuntimeEnvironment.getApplication());
    }

    /**
     * The game starts, the SDK's init ends (public key or error dialog, result 1, the store's
     * product details) and so does the login that the game makes at result 1.
     */
    public static GameActivity start() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Waits for init result 1; then for no public key, or a login result, or result 5; and for
        // at least one cached subscription detail.
        waitFor(() -> heard(game, "onResult 1")
                && (MLSDK.getInstance().getPublicKey() == null || heard(game, "onLoginResult") || heard(game, "onResult 5"))
                && SolnomexGooglePaySDK.getInstance().getGoogleSkuSubsDetails().size() > 0);
        return game;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        ExampleGame.waitFor(condition);
    }

    public static boolean heard(GameActivity game, String call) {
        // Substring match over the whole record, so "onResult 1" would also match "onResult 10".
        return game.heard.toString().contains(call);
    }

    /**
     * The lines that a stand-in or the SDK logged under this tag.
     */
    public static String logs(String tag) {
        StringBuilder lines = new StringBuilder();
        // Robolectric's captured entries for the tag, in order and one message per line, so
        // endsWith checks see the latest entry.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) lines.append(item.msg).append('\n');
        return lines.toString();
    }
}
