/*
 * Robolectric tests for the customer support page, shown either as KFActivity or as a dialog built
 * by KFDiaLog$Builder. Both hosts load the support URL into a WebView, and the tests drive its
 * clients by hand. They check the loading and error views, link handling, the error page, and file
 * uploads through the page's file chooser, whose answer must come back through the activity that
 * started the chooser.
 */
package com.melredor.menusdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melredor.Host;
import com.melredor.example.ExampleGame.GameActivity;
import com.melredor.sdk.R;
import com.melredor.sdk.utils.MLWebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The support page and the support dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportPageTest {
    /**
     * The page both hosts are expected to load first.
     */
    private static final String PAGE = "https://www.menu-portal.example/Info/kf_200033";
    private final List<Uri[]> chosen = new ArrayList<>();
    /**
     * Each chooser answer is appended, so index 0 holds the first answer, and a cancelled choice
     * shows up as a null entry.
     */
    private final ValueCallback<Uri[]> fileInput = chosen::add;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // Every test gets fresh singletons and a started game, which is the dialog's host
        // activity.
        Host.fresh();
        game = Host.start();
    }

    /**
     * The page's file input asks for a file; the chooser answers the activity that started it.
     */
    private void chooseFile(WebView web, Activity host, int resultCode, Intent data) {
        // Calls the chrome client the host installed, passing this test's callback so the answer
        // can be read back from chosen.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, fileInput, null);
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // The request code must be KFActivity.FILE_CHOOSER, and the dialog uses it too when it
        // goes through the game.
        assertEquals(KFActivity.FILE_CHOOSER, request.requestCode);
        // Delivers the result to the activity's onActivityResult, which has to pass it on to the
        // pending callback.
        shadowOf(host).receiveResult(request.intent, resultCode, data);
    }

    @Test
    public void supportPageShowsLoadingPageOrErrorAndTakesFiles() {
        MLMUSDK.getInstance().init(game);
        ActivityController<KFActivity> controller = Robolectric.buildActivity(KFActivity.class,
                new Intent(game, KFActivity.class).putExtra("kf", "kf")).setup();
        KFActivity kf = controller.get();
        WebView web = kf.findViewById(R.id.ml_kf_webview);
        View loading = kf.findViewById(R.id.ml_kf_loading);
        View error = kf.findViewById(R.id.ml_kf_error);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The page is requested as soon as setup ends, and the loading view stays up until the
        // page finishes.
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageStarted(web, PAGE, null);
        client.onPageFinished(web, PAGE);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        String faq = "https://www.menu-portal.example/Info/faq";
        // Other links load in the same WebView and return true; a second request for the main page
        // is handled but not loaded, so the last URL stays faq.
        assertTrue(client.shouldOverrideUrlLoading(web, faq));
        assertEquals(faq, shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, PAGE));
        assertEquals(faq, shadowOf(web).getLastLoadedUrl());

        client.onPageStarted(web, faq, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // An error during a load leaves the error view up at finish, while the page turns
        // INVISIBLE, keeping its space, not GONE.
        client.onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", faq);
        client.onPageFinished(web, faq);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.INVISIBLE, web.getVisibility());

        // RESULT_OK with data gives the callback an array holding that URI; RESULT_CANCELED gives
        // it null.
        chooseFile(web, kf, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        chooseFile(web, kf, Activity.RESULT_CANCELED, null);
        assertEquals("content://files/1", chosen.get(0)[0].toString());
        assertNull(chosen.get(1));

        // The floating button is clicked to hide it; once the support activity is closed and
        // destroyed, it must be visible again.
        View floating = ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        floating.performClick();
        kf.findViewById(R.id.ml_kf_close).performClick();
        assertTrue(kf.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(View.VISIBLE, floating.getVisibility());
    }

    @Test
    public void supportDialogShowsPageErrorsAndFilesThroughTheGame() {
        List<Integer> closed = new ArrayList<>();
        // The close listener records the which value it receives.
        Dialog dialog = new KFDiaLog$Builder(game).setPositiveButton((d, which) -> closed.add(which)).createCommon();
        dialog.show();
        WebView web = dialog.findViewById(R.id.ml_kf_webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertTrue(client instanceof MLWebViewClient);
        // An error in a sub-frame is ignored; only a main-frame error replaces the page with an
        // error text that includes the code.
        client.onReceivedError(web, request(false), error(-6));
        assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
        client.onReceivedError(web, request(true), error(-2));
        // Error code -2, for instance, gives a page whose text contains Load fail:-2.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Load fail:-2"));

        // Having no activity of its own, the dialog sends its chooser request through the game
        // activity.
        chooseFile(web, game, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/2")));
        assertEquals("content://files/2", chosen.get(0)[0].toString());

        dialog.findViewById(R.id.ml_kf_close).performClick();
        // Close calls the listener with -1 and dismisses the dialog.
        assertEquals("[-1]", closed.toString());
        assertFalse(dialog.isShowing());
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // A minimal request whose only varying answer is isForMainFrame; the URL is always the
        // support page.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(PAGE); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    private static WebResourceError error(int code) {
        return new WebResourceError() {
            public int getErrorCode() { return code; }
            public CharSequence getDescription() { return "failed"; }
        };
    }
}
