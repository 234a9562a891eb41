/*
 * Robolectric tests for the floating menu button the SDK adds to the game's content view, and for
 * the menu activity and dialog it leads to. Each test starts from fresh singletons. openMenu
 * starts the game once per test, clicks the floating button and builds MultipleMenuActivity from
 * the intent that click fired, so repeated calls reuse one game and one button. The tests cover
 * visibility, styling taken from saved preferences, links built from SDK params and the locale,
 * and the order in which the dialog's listeners run.
 */
package com.melredor.menusdk;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melredor.Host;
import com.melredor.example.ExampleGame.GameActivity;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating menu and the menu dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Params returned by Host.fresh; edits to it before a menu opens change the links that menu
     * builds.
     */
    private MLSDKParams params;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        params = Host.fresh();
    }

    /**
     * Takes the last child of the game's content view as the floating button.
     */
    private View floatingButton() {
        ViewGroup content = game.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    private MultipleMenuActivity openMenu() throws Exception {
        // The game start and MLMUSDK init happen only on the first call; a test that already
        // started the game skips them.
        if (game == null) {
            game = Host.start();
            MLMUSDK.getInstance().init(game);
        }
        floatingButton().performClick();
        // Opening the menu hides the button; click checks that closing the menu brings it back.
        assertEquals(View.GONE, floatingButton().getVisibility());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MultipleMenuActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started activity without launching it, so the menu is built here
        // from the captured intent.
        return Robolectric.buildActivity(MultipleMenuActivity.class, intent).setup().get();
    }

    /**
     * Clicks the menu's button; the menu closes and the floating button is back.
     */
    private Intent click(MultipleMenuActivity menu, int id) {
        menu.findViewById(id).performClick();
        assertTrue(menu.isFinishing());
        assertEquals(View.VISIBLE, floatingButton().getVisibility());
        // Null when the clicked button starts no activity.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void floatingButtonOpensTheMenuWhoseButtonsBringItBack() throws Exception {
        MultipleMenuActivity menu = openMenu();
        // With the default settings: button text Menu, no unread dot, fan page shown and a white
        // service label.
        assertEquals("Menu", ((TextView) floatingButton()).getText().toString());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.hw_kf_red_dian).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_fanpage).getVisibility());
        assertEquals(Color.WHITE, ((TextView) menu.findViewById(R.id.ml_txt_service_1)).getCurrentTextColor());
        Intent web = click(menu, R.id.ll_website);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.menu-portal.example/Info/web_200033", web.getDataString());
    }

    @Test
    public void styleRedDotAndFanPageFollowTheServersSettings() throws Exception {
        game = Host.start();
        MLMUSDK.getInstance().init(game);
        // Committed before the menu opens, so the activity reads them while building: the
        // korea_slg login mode, three unread messages and showFBIcon false.
        game.getSharedPreferences("AccountVists", 0).edit().putString("loginMode", "korea_slg")
                .putInt("msgRedCount", 3).putString("showFBIcon", "false").commit();
        MultipleMenuActivity menu = openMenu();
        // A non-zero unread count shows the red dot, and showFBIcon false hides the fan page and
        // its icon.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.hw_kf_red_dian).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.ll_fanpage).getVisibility());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.ml_img_fb_1).getVisibility());
        assertEquals(Color.rgb(0x8e, 0x88, 0x56), ((TextView) menu.findViewById(R.id.ml_txt_service_1)).getCurrentTextColor());
        // korea_slg also changes the service label color and swaps in the iocn_kefu_slg icon.
        assertEquals(R.drawable.iocn_kefu_slg, shadowOf(((ImageView) menu.findViewById(R.id.ml_img_service_1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void linksFollowServiceUrlLoungeAndLocale() throws Exception {
        // The fan page link takes ML_Service_Url as its base, followed by /Info/fb_200033.
        params.put("ML_Service_Url", "https://help.example");
        assertEquals("https://help.example/Info/fb_200033", click(openMenu(), R.id.ll_fanpage).getDataString());

        // With Lounge_Id set, the fan page switches to the cafe page, and the website button then
        // opens the fb page.
        params.put("Lounge_Id", "1");
        assertEquals("https://help.example/Info/cafe_200033", click(openMenu(), R.id.ll_fanpage).getDataString());
        assertEquals("https://help.example/Info/fb_200033", click(openMenu(), R.id.ll_website).getDataString());

        params.remove("Lounge_Id");
        // A base without a scheme is not used: under the Korean locale the website button falls
        // back to the default address, still pointing at the fb page.
        params.put("ML_Service_Url", "help.example");
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            assertEquals("https://www.menu-portal.example/Info/fb_200033", click(openMenu(), R.id.ll_website).getDataString());
        } finally {
            // Restores the JVM default locale even if the assertion fails, so later tests are
            // unaffected.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void serviceHideAndBackKey() throws Exception {
        MultipleMenuActivity menu = openMenu();
        // The service button finishes the menu and starts KFActivity with the extra kf set to kf.
        menu.findViewById(R.id.ll_kefu).performClick();
        assertTrue(menu.isFinishing());
        Intent service = shadowOf(menu).getNextStartedActivity();
        assertEquals(KFActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("kf", service.getStringExtra("kf"));

        // Hide starts no activity but still brings the floating button back.
        assertEquals(null, click(openMenu(), R.id.ll_hide));

        menu = openMenu();
        // Back closes the menu the same way and makes the button visible again.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, floatingButton().getVisibility());
    }

    @Test
    public void menuDialogRunsEachListenerFirst() throws Exception {
        game = Host.start();
        List<String> calls = new ArrayList<>();
        // Listeners for kefu, website and fanpage, with null for the fourth; createCommon builds
        // the dialog without starting an activity.
        MultipleMenuDialog dialog = new MultipleMenuDialog$Builder(game).setPositiveButton(
                (d, which) -> calls.add("kefu " + which), (d, which) -> calls.add("website " + which),
                (d, which) -> calls.add("fanpage " + which), null).createCommon();
        dialog.show();
        // Website and fan page each run their listener and then open their link, and they keep
        // working on repeated clicks.
        dialog.findViewById(R.id.ll_website).performClick();
        assertEquals("https://www.menu-portal.example/Info/web_200033", shadowOf(game).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.ll_website).performClick();
        assertEquals("https://www.menu-portal.example/Info/web_200033", shadowOf(game).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.ll_fanpage).performClick();
        assertEquals("https://www.menu-portal.example/Info/fb_200033", shadowOf(game).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.ll_fanpage).performClick();
        assertEquals("https://www.menu-portal.example/Info/fb_200033", shadowOf(game).getNextStartedActivity().getDataString());
        // The null listener leaves the hide button with no click handler at all.
        assertFalse(dialog.findViewById(R.id.ll_hide).hasOnClickListeners());

        // The service button runs its listener and then shows a second dialog that holds the
        // support page in a WebView.
        dialog.findViewById(R.id.ll_kefu).performClick();
        // Every listener receives -1 as which, in click order.
        assertEquals("[website -1, website -1, fanpage -1, fanpage -1, kefu -1]", calls.toString());
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("https://www.menu-portal.example/Info/kf_200033",
                shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.ml_kf_webview)).getLastLoadedUrl());
    }
}
