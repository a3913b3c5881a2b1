/*
 * Opens the store tab of MainActivity and checks the category cards built from the bundled store
 * data, then installing from it. Tapping an app not yet saved logs store_download, saves the app
 * at once and covers the screen with a DownloadLoadingView. After 4200 ms of looper time the cover
 * is gone, a toast confirms and a shortcut is pinned. Tapping a saved app only shows a toast.
 */
package com.in.lite.web.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.in.lite.web.app.browser.a.LiteAppDao;
import com.in.lite.web.app.browser.view.DownloadLoadingView;
import com.in.lite.web.app.browser.view.StoreCategoryView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 4, the store, and job 5, installing from it. */
public class StoreTest extends AppTestBase {

    private MainActivity openStore() {
        MainActivity main = launch(MainActivity.class, new Intent(context, MainActivity.class));
        main.findViewById(R.id.fl_liteapp_store).performClick();
        // Runs the store tab's fragment transaction and list layout before the cards are read.
        idle(100);
        return main;
    }

    private static StoreCategoryView card(MainActivity main, int position) {
        RecyclerView store = main.findViewById(R.id.rl_store_content);
        // Cards are taken by child position: 0 is Tools and 1 is News.
        return store.getChildAt(position).findViewById(R.id.category_view);
    }

    private static View appItem(StoreCategoryView card, int position) {
        return ((RecyclerView) card.findViewById(R.id.rl_category_content)).getChildAt(position);
    }

    private static View cover(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        // The cover is found by its tag, the DownloadLoadingView class name, anywhere under the
        // content frame; null means no cover is shown.
        return content.findViewWithTag(DownloadLoadingView.class.getName());
    }

    @Test
    public void storeListsBundledCategoriesWithTheirApps() throws Exception {
        MainActivity main = openStore();
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rl_store_content)).getChildCount());
        String[][] expected = {{"Tools", "Wikipedia", "OpenStreetMap"}, {"News", "Hacker News", "Wikinews"}};
        for (int i = 0; i < expected.length; i++) {
            StoreCategoryView card = card(main, i);
            assertEquals(expected[i][0], card.titleView.getText().toString());
            // Every card shows the quantity string formatted with 2.
            assertEquals(main.getString(R.string.store_category_lite_apps_quantity, 2), card.quantityView.getText().toString());
            for (int j = 0; j < 2; j++) {
                final View item = appItem(card, j);
                assertEquals(expected[i][j + 1],
                        ((TextView) item.findViewById(R.id.tv_store_app_label)).getText().toString());
                // Glide loads icons off the main thread, so each one is polled until its drawable
                // is set.
                waitFor(() -> ((AppCompatImageView) item.findViewById(R.id.iv_store_app_icon)).getDrawable() != null);
            }
        }
    }

    @Test
    public void installingNewAppSavesItPinsShortcutAndAddsItToGrid() throws Exception {
        MainActivity main = openStore();
        // Position 0 of card 1 is Hacker News, in the News category.
        appItem(card(main, 1), 0).performClick();
        // The store_download line is the second FirebaseAnalytics entry, after the one logged by
        // opening the store tab.
        assertEquals("store_download style=News", ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg);
        assertNotNull(cover(main));
        assertNotNull(LiteAppDao.getInstance().getById(HACKER_NEWS_ID));

        // The cover is gone after 4200 ms of looper time, and only then do the toast and the pin
        // follow.
        idle(4200);
        assertNull(cover(main));
        assertEquals(main.getString(R.string.tip_already_installed_success, "Hacker News"),
                ShadowToast.getTextOfLatestToast());
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        waitFor(() -> shortcuts.getPinnedShortcuts().size() == 1);
        assertEquals(HACKER_NEWS_ID, shortcuts.getPinnedShortcuts().get(0).getId());
        // Switching back to the launcher tab shows the grid with the newly saved app.
        main.findViewById(R.id.fl_liteapp_launcher).performClick();
        idle(100);
        RecyclerView grid = main.findViewById(R.id.rl_lite_app_list);
        assertEquals(1, grid.getChildCount());
        assertEquals("Hacker News",
                ((TextView) grid.getChildAt(0).findViewById(R.id.tv_launcher_app_label)).getText().toString());
    }

    @Test
    public void tappingSavedAppOnlyToastsWithoutCover() {
        save(WIKIPEDIA_ID);
        MainActivity main = openStore();
        appItem(card(main, 0), 0).performClick();
        // A saved app gets no cover, only a toast, though a store_download line is still logged.
        assertNull(cover(main));
        assertEquals(main.getString(R.string.tip_already_has_installed, "Wikipedia"),
                ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg.startsWith("store_download"));
    }
}
