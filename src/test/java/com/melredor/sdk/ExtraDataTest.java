/*
 * Robolectric tests for game events sent as key/value maps through submitExtraData. They check
 * what the SDK adds to the map and what it reports to the AppsFlyer and Firebase log tags. Each
 * test resets the SDK and starts the game. submit builds the event, sends it and returns the same
 * map, so entries the SDK adds, such as userId, can be read back.
 */
package com.melredor.sdk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melredor.Host;
import com.melredor.example.ExampleGame.GameActivity;
import com.melredor.sdk.log.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Game events through getUser().submitExtraData.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtraDataTest {
    @Before
    public void setUp() throws Exception {
        Host.fresh();
    }

    private static Map<String, String> submit(String... keyValues) {
        Map<String, String> event = new HashMap<>();
        // Arguments pair up as key then value; an odd count throws ArrayIndexOutOfBoundsException
        // at the last key.
        for (int i = 0; i < keyValues.length; i += 2) event.put(keyValues[i], keyValues[i + 1]);
        MLSDK.getInstance().getUser().submitExtraData(new MLUserExtraData(event));
        return event;
    }

    @Test
    public void createRoleReportsAndHandsUserToPay() throws Exception {
        Host.start();
        Map<String, String> event = submit("eventName", "createRole", "roleId", "r1", "serverId", "s1");
        // createRole writes userId from the login token into the caller's map and logs create_role
        // to both analytics tags.
        assertEquals(MLSDK.getInstance().getUToken().getUserID(), event.get("userId"));
        assertTrue(Host.logs("AppsFlyerLib").contains("logEvent create_role"));
        assertTrue(Host.logs("FirebaseAnalytics").contains("logEvent create_role"));
    }

    @Test
    public void enterGameAsksForNotificationsOnceAndNeedsAToken() throws Exception {
        GameActivity game = Host.start();
        // After logout there is no token, so the enterGame below leaves userId absent.
        MLSDK.getInstance().getUser().logout();
        ShadowActivity activity = shadowOf(game);
        Map<String, String> event = submit("eventName", "enterGame", "roleId", "r1");
        ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
        // enterGame asks the game activity for the notification permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        assertNull(event.get("userId"));

        // Debug logging is on only around the answer, so the granted line, which goes through the
        // debug log, is captured.
        LogUtil.isDebug = true;
        MLSDK.getInstance().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        LogUtil.isDebug = false;
        assertTrue(Host.logs("MLSDK").contains("POST_NOTIFICATIONS PERMISSION permissionGranted"));

        MLSDK.getInstance().getUser().login();
        // Waits for the new login to finish, marked by the game having recorded six calls.
        Host.waitFor(() -> game.heard.size() == 6);
        event = submit("eventName", "enterGame", "roleId", "r1");
        // The same request object means the second enterGame asked for no permission again.
        assertSame(request, activity.getLastRequestedPermission());
        assertEquals(MLSDK.getInstance().getUToken().getUserID(), event.get("userId"));
    }

    @Test
    public void levelAndCustomEventsFollowTheirRules() throws Exception {
        Host.start();
        // A numeric roleLevel is reported as af_level_achieved. A non-numeric level, or an event
        // without eventName, reports nothing, so the log still ends with level 12.
        submit("eventName", "upgrade", "roleLevel", "12");
        submit("eventName", "upgrade", "roleLevel", "twelve");
        submit("roleLevel", "13");
        assertTrue(Host.logs("AppsFlyerLib").endsWith("logEvent af_level_achieved {af_level=12}\n"));

        // Custom events name their event in logEvent and send the remaining entries as parameters;
        // appsflyer and AppsFlyer are both accepted.
        submit("eventName", "appsflyer", "logEvent", "af_tutorial", "step", "3");
        submit("eventName", "AppsFlyer", "logEvent", "create_role");
        submit("eventName", "Firebase", "logEvent", "buy", "value", "4.99", "item", "gem");
        // A non-numeric value drops the whole Firebase event.
        submit("eventName", "Firebase", "logEvent", "refund", "value", "not a number");
        // A custom create_role is dropped while AF_Report_CreateRole stays on, and so is a custom
        // af_initiated_checkout.
        submit("eventName", "Firebase", "logEvent", "create_role");
        submit("eventName", "Firebase", "logEvent", "af_initiated_checkout");
        assertTrue(Host.logs("AppsFlyerLib").contains("logEvent af_tutorial {step=3}"));
        assertFalse(Host.logs("AppsFlyerLib").contains("create_role"));
        String firebase = Host.logs("FirebaseAnalytics");
        assertTrue(firebase.contains("logEvent buy Bundle[{"));
        assertTrue(firebase.contains("value=4.99"));
        assertFalse(firebase.contains("refund"));
        assertFalse(firebase.contains("create_role"));
        assertFalse(firebase.contains("af_initiated_checkout"));

        // Changing the cached params takes effect at once; with the switch false, a custom
        // create_role reaches both tags.
        MLSDK.getInstance().getSDKParams().put("AF_Report_CreateRole", "false");
        submit("eventName", "AppsFlyer", "logEvent", "create_role");
        submit("eventName", "Firebase", "logEvent", "create_role");
        assertTrue(Host.logs("AppsFlyerLib").contains("create_role"));
        assertTrue(Host.logs("FirebaseAnalytics").contains("create_role"));
    }

    @Test
    public void fiveStarOpensTheStorePage() throws Exception {
        GameActivity game = Host.start();
        // googleFiveStar and score both open the store's details page for the app's package.
        submit("eventName", "googleFiveStar");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.melredor.sdk", intent.getDataString());
        submit("eventName", "score");
        assertEquals("market://details?id=com.melredor.sdk", shadowOf(game).getNextStartedActivity().getDataString());
    }
}
