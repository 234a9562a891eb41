/*
 * Drives the game's login path under Robolectric: Host.fresh hands each test the live parameters,
 * Host.start brings up the game, and the game's callbacks pile up as strings in game.heard in
 * arrival order. A login first signs in and then logs in to the server, and the tests check the
 * token, the stored refresh token and the analytics events found through Host.logs. Logout, login
 * and switchLogin report asynchronously, so each test waits with Host.waitFor on the heard count
 * before reading entries.
 */
package com.melredor.sdk;

import com.melredor.Host;
import com.melredor.example.ExampleGame.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, logout and switch account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The parameters the SDK reads live: a put after start still reaches later logins, as
     * serverLoginFailureShowsErrorAndGivesResult5 relies on.
     */
    private MLSDKParams params;

    @Before
    public void setUp() throws Exception {
        params = Host.fresh();
        // A web client id of this test's own, so the sign-in is a new account on the server.
        params.put("google_web_client_id", "client-" + System.nanoTime());
    }

    @Test
    public void gameLoggingInAtInitSignsInThenLogsInToTheServer() throws Exception {
        GameActivity game = Host.start();
        // Index 0 is the init result, so the sign-in result is index 1 and the server login result
        // is index 2.
        assertEquals("onResult 4 login success", game.heard.get(1));
        assertTrue(game.heard.get(2).startsWith("onLoginResult {"));
        assertNotNull(MLSDK.getInstance().getUToken().getUserID());
        assertEquals(36, MLSDK.getInstance().getUToken().getSdkUserID().length());
        // The refresh token must also be saved under "AccountMsg", not only held in the token
        // object.
        assertEquals(36, game.getSharedPreferences("AccountMsg", 0).getString("refreshToken", "").length());
        assertTrue(Host.logs("AppsFlyerLib").contains("af_complete_registration"));
        assertTrue(Host.logs("FirebaseAnalytics").contains("sign_up"));
        assertTrue(Host.logs("FirebaseAnalytics").contains("logEvent login"));
    }

    @Test
    public void registrationEventsOnlyForANewAccountAndByChannel() throws Exception {
        // Set before start, so the first login already runs under this channel: the registration
        // event goes out under the prefixed name and sign_up is not logged.
        params.put("ML_Channel", "610290033");
        GameActivity game = Host.start();
        assertTrue(Host.logs("FirebaseAnalytics").contains("huanpi_af_complete_registration"));
        assertFalse(Host.logs("FirebaseAnalytics").contains("sign_up"));

        // switchLogin logs out and signs in again with the same web client id, so heard grows from
        // 3 to 6: onLogout at 3, the sign-in result at 4, the server result at 5.
        MLSDK.getInstance().getUser().switchLogin();
        Host.waitFor(() -> game.heard.size() == 6);
        assertEquals("[onLogout, onResult 4 login success]", game.heard.subList(3, 5).toString());
        assertTrue(game.heard.get(5).contains("\"regFlag\":0"));
        // Splitting on the event name gives one more piece than there are occurrences, hence the
        // minus one: one registration across both logins.
        assertEquals(1, Host.logs("AppsFlyerLib").split("af_complete_registration").length - 1);
    }

    @Test
    public void signInFailureGivesResult5AndLeavesNothingToLogOut() throws Exception {
        // Without a web client id the sign-in fails with result 5 and no token is set.
        params.remove("google_web_client_id");
        GameActivity game = Host.start();
        assertEquals("onResult 5 login fail no web client id", game.heard.get(1));
        assertNull(MLSDK.getInstance().getUToken());
        // With no session, logout must not report onLogout, so heard stays at the init and failure
        // entries.
        MLSDK.getInstance().getUser().logout();
        assertEquals(2, game.heard.size());
    }

    @Test
    public void serverLoginFailureShowsErrorAndGivesResult5() throws Exception {
        GameActivity game = Host.start();
        // After this, heard holds init, the two login results and onLogout at index 3.
        MLSDK.getInstance().getUser().logout();
        // Changed only after start, so init already succeeded and only the next server login meets
        // this address.
        params.put("ML_URL", "https://localhost:1");
        MLSDK.getInstance().getUser().login();
        // Six entries: the new sign-in result at index 4 and the failed server login at index 5.
        Host.waitFor(() -> game.heard.size() == 6);
        assertEquals("onResult 5 login fail sdkerror1:IO Exception", game.heard.get(5));
        // The same error text reaches the player in a dialog.
        assertEquals("sdkerror1:IO Exception", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(MLSDK.getInstance().getUToken());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        GameActivity game = Host.start();
        MLSDK.getInstance().getUser().logout();
        // onLogout arrives asynchronously, so the session checks wait for it.
        Host.waitFor(() -> Host.heard(game, "onLogout"));
        assertNull(MLSDK.getInstance().getUToken());
        assertTrue(Host.logs("HWGame").contains("logout google"));
    }
}
