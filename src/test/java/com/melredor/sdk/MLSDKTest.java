/*
 * Covers SDK start-up and small public calls: each test takes fresh parameters from Host.fresh,
 * may change them, and then Host.start brings up the game, which loads settings, inits with the
 * server and sets up the pay plugin. The init answer fills the public key, getCurTime, getVists
 * and the "AccountVists" menu settings, and a failed init leaves the key null and shows the error
 * in a dialog. Ext_ parameters are read back through ThirdGetParamsTool, whose answers depend on
 * Ext_Channel and the Ext_URL scheme.
 */
package com.melredor.sdk;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.melredor.Host;
import com.melredor.example.ExampleGame.GameActivity;
import com.melredor.sdk.utils.ThirdGetParamsTool;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;

import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, small public calls, ext overrides and tips.
 */
@RunWith(RobolectricTestRunner.class)
public class MLSDKTest {
    @Before
    public void setUp() throws Exception {
        Host.fresh();
    }

    @Test
    public void startLoadsSettingsServerInitAndPlugin() throws Exception {
        GameActivity game = Host.start();
        assertEquals("onResult 1 init success", game.heard.get(0));
        assertEquals(32, MLSDK.getInstance().getPublicKey().length());
        // getCurTime stays within 60000 of zero, so it reads as a difference rather than a clock
        // value.
        assertTrue(Math.abs(MLSDK.getInstance().getCurTime()) < 60000);
        assertEquals(1, MLSDK.getInstance().getVists());
        SharedPreferences menu = game.getSharedPreferences("AccountVists", 0);
        assertEquals("default", menu.getString("loginMode", null));
        assertEquals("true", menu.getString("showFBIcon", null));
        // With the default parameters the channel is 200033 and counts as overseas.
        assertEquals(200033, MLSDK.getInstance().getCurrChannel());
        assertTrue(MLSDK.getInstance().isOverseasChannel());
        // Sorted through a TreeSet so the check does not depend on the map's key order; gem_1 and
        // gem_2 are one-time products and vip_month a subscription.
        assertEquals("[gem_1, gem_2]", new TreeSet<>(SolnomexGooglePaySDK.getInstance().getGoogleSkuDetails().keySet()).toString());
        assertEquals("[vip_month]", SolnomexGooglePaySDK.getInstance().getGoogleSkuSubsDetails().keySet().toString());
        assertTrue(Host.logs("FirebaseRemoteConfig").contains("prediction_spend=false"));
        assertTrue(Host.logs("FirebaseMessaging").contains("getToken"));
    }

    @Test
    public void serverDownLeavesNoKeyShowsErrorAndLoginWaits() throws Exception {
        // With the server unreachable, init fails, yet the game still hears result 1.
        Host.fresh().put("ML_URL", "https://localhost:1");
        GameActivity game = Host.start();
        assertNull(MLSDK.getInstance().getPublicKey());
        assertEquals("sdkerror1:IO Exception", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The game's login at result 1.
        assertEquals(game.getString(com.melredor.sdk.R.string.hw_yy_login_10), ShadowToast.getTextOfLatestToast());
        // Only the init result arrives; no login result follows while the key is missing.
        assertEquals("[onResult 1 init success]", game.heard.toString());
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        // An empty Ext_APPKEY makes init fail, and the dialog shows the server's own msg.
        Host.fresh().put("Ext_APPKEY", "");
        Host.start();
        assertNull(MLSDK.getInstance().getPublicKey());
        assertEquals("appKey is required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void extOverridesApplyByTheirRules() throws Exception {
        MLSDKParams params = Host.fresh();
        params.put("Ext_URL", "https://ext.example");
        params.put("Ext_APPKEY", "ext-key");
        Host.start();
        // With Ext_URL and Ext_APPKEY set, init caches its key under ext_publicKey; the main URL
        // stays the default while Ext_Channel is unset, but the app key comes from Ext_APPKEY at
        // once.
        assertEquals(MLSDK.getInstance().getPublicKey(), MLSDK.getInstance().getCache("ext_publicKey"));
        assertEquals("https://localhost:18443", ThirdGetParamsTool.getMainUrl());
        assertEquals("ext-key", ThirdGetParamsTool.getAppKey());

        // Once Ext_Channel is set, even to 0, getMainUrl gives Ext_URL; 0 keeps the channel at
        // 200033, while 300033 replaces it.
        params.put("Ext_Channel", "0");
        assertEquals("https://ext.example", ThirdGetParamsTool.getMainUrl());
        assertEquals(200033, ThirdGetParamsTool.getCurrChannel());
        params.put("Ext_Channel", "300033");
        assertEquals(300033, ThirdGetParamsTool.getCurrChannel());

        // A cached ext_publicKey wins while Ext_URL is https; an ftp Ext_URL makes getPublicKey
        // fall back to the SDK's own key.
        MLSDK.getInstance().setCache("ext_publicKey", "cached");
        assertEquals("cached", ThirdGetParamsTool.getPublicKey());
        params.put("Ext_URL", "ftp://ext.example");
        assertEquals(MLSDK.getInstance().getPublicKey(), ThirdGetParamsTool.getPublicKey());
    }

    @Test
    public void smallPublicCalls() throws Exception {
        GameActivity game = Host.start();
        assertEquals("local-af-dev-key", SolnoMexSDK.getInstance().getAppToken(MLSDK.getInstance().getSDKParams()));
        // With null parameters getAppToken gives an empty string instead of throwing.
        assertEquals("", SolnoMexSDK.getInstance().getAppToken(null));
        assertEquals("MLSDK", SolnoMexSDK.getAppName(game));
    }

    @Test
    public void showTipsFromAnyThreadShowsADialog() throws Exception {
        Host.start();
        // showTips runs off the main thread; the dialog shows only once the main looper runs,
        // hence the wait after join.
        Thread worker = new Thread(() -> MLSDK.getInstance().showTips("hello player"));
        worker.start();
        worker.join();
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("hello player", shadowOf(dialog).getMessage().toString());
    }
}
