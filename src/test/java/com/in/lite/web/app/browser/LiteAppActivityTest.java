/*
 * Opens LiteAppActivity with an id extra for apps copied from the bundled store, then checks the
 * WebView's URL and settings, the status bar placeholder's colour and the LiteAppSplashView over
 * the page. Web callbacks are raised by calling the shadow's WebViewClient directly. Splash timing
 * is driven with idle() on the main looper, so the times are on the looper's clock, not wall time.
 */
package com.in.lite.web.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.in.lite.web.app.browser.a.LiteAppDao;
import com.in.lite.web.app.browser.reposity.model.LiteApp;
import com.in.lite.web.app.browser.view.LiteAppSplashView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Job 9: a saved lite app opens in LiteAppActivity. */
public class LiteAppActivityTest extends AppTestBase {

    private LiteAppActivity open(String id) {
        // Tests save() the id first; an unsaved id makes the activity finish, as
        // unknownIdFinishesAtOnce checks.
        return launch(LiteAppActivity.class, new Intent(context, LiteAppActivity.class).putExtra(EXTRA_ID, id));
    }

    private static boolean hasSplash(LiteAppActivity activity) {
        // Only direct children of root_view are checked, matched by type.
        ViewGroup root = activity.findViewById(R.id.root_view);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof LiteAppSplashView) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void savedAppOpensAtItsUrlUnderItsSplash() {
        save(HACKER_NEWS_ID);
        LiteAppActivity activity = open(HACKER_NEWS_ID);
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://news.ycombinator.com/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.LOAD_DEFAULT, webView.getSettings().getCacheMode());
        View statusBar = activity.findViewById(R.id.view_statusbar_placeholder);
        // The store entry's six-digit colour is applied to the placeholder as is.
        assertEquals(Color.parseColor("#FF6600"), ((ColorDrawable) statusBar.getBackground()).getColor());
        assertTrue(hasSplash(activity));

        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://news.ycombinator.com/");
        // A finished page removes the splash at once, with no wait.
        assertFalse(hasSplash(activity));
        // Runs the looper past the two-second mark that the next test checks.
        idle(2100);

        // With history to go back to, onKeyDown consumes the back key and calls goBack exactly
        // once.
        shadowOf(webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void splashGoesAfterTwoSecondsWithoutPageAndEmptyColourIsWhite() {
        save(WIKINEWS_ID);
        LiteAppActivity activity = open(WIKINEWS_ID);
        View statusBar = activity.findViewById(R.id.view_statusbar_placeholder);
        assertEquals(Color.WHITE, ((ColorDrawable) statusBar.getBackground()).getColor());
        // The splash is still up at 1900 ms and gone by 2100 ms, so its timeout falls between the
        // two.
        idle(1900);
        assertTrue(hasSplash(activity));
        idle(200);
        assertFalse(hasSplash(activity));
    }

    @Test
    public void colourInShortHexIsWhite() {
        LiteApp app = storeApp(HACKER_NEWS_ID);
        // Rebuilds the store app with only the colour changed, to three-digit hex; the activity
        // shows white for it, as for an empty colour.
        LiteAppDao.getInstance().insert(new LiteApp(app.getId(), app.getLabel(), app.getIcon(),
                app.getCategory(), app.getUrl(), "#F60", app.getSplashIcon(), app.getIsPwa()));
        LiteAppActivity activity = open(HACKER_NEWS_ID);
        View statusBar = activity.findViewById(R.id.view_statusbar_placeholder);
        assertEquals(Color.WHITE, ((ColorDrawable) statusBar.getBackground()).getColor());
    }

    @Test
    public void loadErrorWithoutNetworkShowsErrorLayout() {
        save(HACKER_NEWS_ID);
        // With no active network the activity picks LOAD_CACHE_ONLY instead of LOAD_DEFAULT.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LiteAppActivity activity = open(HACKER_NEWS_ID);
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(WebSettings.LOAD_CACHE_ONLY, webView.getSettings().getCacheMode());

        // The request is passed as null; only the error's code and description are given.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, null, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "net::ERR_INTERNET_DISCONNECTED";
            }
        });
        // The WebView is hidden and the error layout shown in its place.
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_error_layout).getVisibility());
    }

    @Test
    public void unknownIdFinishesAtOnce() {
        // Only create() runs, as the activity finishes there; built without launch(), so this test
        // destroys it itself.
        ActivityController<LiteAppActivity> controller = Robolectric.buildActivity(LiteAppActivity.class,
                new Intent(context, LiteAppActivity.class).putExtra(EXTRA_ID, "not-saved")).create();
        assertTrue(controller.get().isFinishing());
        // The webView field stays null, showing the activity stopped before setting up the page.
        assertNull(controller.get().webView);
        controller.destroy();
    }
}
