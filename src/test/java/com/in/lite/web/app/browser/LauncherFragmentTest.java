/*
 * Drives the launcher tab of MainActivity through its edit popup, confirm dialogs and per-item
 * icons, and checks the grid against LiteAppDao and ShortcutManager. Apps are saved with save()
 * before startMain() so their rows exist when the activity starts. pick() and press() act on the
 * latest popup or dialog that Robolectric recorded, so each must follow the click that opened it.
 * LauncherFragment.mode is read directly to tell NORMAL, DELETE and ADD apart.
 */
package com.in.lite.web.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.in.lite.web.app.browser.a.LiteAppDao;
import com.in.lite.web.app.browser.b.LauncherFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6, 7 and 8: the launcher grid, deleting apps and adding them to the home screen. */
public class LauncherFragmentTest extends AppTestBase {

    /**
     * Set by startMain; every helper below reads it, so they work only after startMain in the same
     * test.
     */
    private MainActivity main;

    private MainActivity startMain() {
        main = launch(MainActivity.class, new Intent(context, MainActivity.class));
        // launch() has already run the tasks due at once; this runs those due within the next 100
        // ms before the grid is read.
        idle(100);
        return main;
    }

    private RecyclerView grid() {
        return main.findViewById(R.id.rl_lite_app_list);
    }

    private View item(int position) {
        // Counts laid-out child views, not adapter items, so positions match items only while
        // every item is on screen.
        return grid().getChildAt(position);
    }

    private LauncherFragment launcher() {
        // Finds the fragment by type among those attached; null if there is none, and callers then
        // fail on .mode.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LauncherFragment) {
                return (LauncherFragment) fragment;
            }
        }
        return null;
    }

    /** Opens edit_menu from the edit button and picks the item. */
    private void pick(int itemId) {
        main.findViewById(R.id.tv_tool_edit).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the menu item, so the menu only has to contain
        // itemId and have a listener set.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        idle(100);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle(100);
    }

    @Test
    public void gridShowsSavedAppsAndTapOpensTheApp() {
        save(WIKIPEDIA_ID, HACKER_NEWS_ID);
        startMain();
        assertEquals(View.GONE, main.findViewById(R.id.cl_empty).getVisibility());
        assertEquals(2, grid().getChildCount());
        // The test expects Hacker News, saved second, at position 1.
        assertEquals("Hacker News", ((TextView) item(1).findViewById(R.id.tv_launcher_app_label)).getText().toString());

        item(1).performClick();
        // A tap does not open LiteAppActivity itself; it starts SplashActivity, which then starts
        // LiteAppActivity with the same id.
        Intent splash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity routed = launch(SplashActivity.class, splash);
        Intent opened = shadowOf(routed).getNextStartedActivity();
        assertEquals(LiteAppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(HACKER_NEWS_ID, opened.getStringExtra(EXTRA_ID));
    }

    @Test
    public void deleteRemovesTheConfirmedAppOnly() {
        save(WIKIPEDIA_ID, HACKER_NEWS_ID);
        startMain();
        pick(R.id.item_delete);
        assertEquals(LauncherFragment.Mode.DELETE, launcher().mode);
        assertEquals(main.getString(R.string.tool_edit_ok), ((TextView) main.findViewById(R.id.tv_tool_edit)).getText().toString());
        assertEquals(View.VISIBLE, item(0).findViewById(R.id.iv_edit).getVisibility());

        item(0).findViewById(R.id.iv_edit).performClick();
        assertEquals(main.getString(R.string.delete_lite_app_tip_title, "Wikipedia"),
                shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        // In this dialog the positive button keeps the app: both rows are still there.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, grid().getChildCount());

        item(0).findViewById(R.id.iv_edit).performClick();
        // The negative button deletes, and only the tapped app goes.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertNull(LiteAppDao.getInstance().getById(WIKIPEDIA_ID));
        assertNotNull(LiteAppDao.getInstance().getById(HACKER_NEWS_ID));
        assertEquals(1, grid().getChildCount());
        // The mode stays DELETE while any app is left.
        assertEquals(LauncherFragment.Mode.DELETE, launcher().mode);

        item(0).findViewById(R.id.iv_edit).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Deleting the last app returns to NORMAL and shows the empty view.
        assertEquals(LauncherFragment.Mode.NORMAL, launcher().mode);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cl_empty).getVisibility());
    }

    @Test
    public void deleteWithNoAppsOffersTheStore() {
        startMain();
        pick(R.id.item_delete);
        // With nothing to delete the mode never leaves NORMAL, and a dialog suggests adding apps
        // instead.
        assertEquals(LauncherFragment.Mode.NORMAL, launcher().mode);
        assertEquals(main.getString(R.string.tip_to_add_lite_app),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The negative button of this prompt leaves the launcher fragment hidden, as switching to
        // the store tab would.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(launcher().isHidden());
    }

    @Test
    public void addPinsShortcutThatLaunchesTheAppFromDesktop() throws Exception {
        save(WIKIPEDIA_ID);
        startMain();
        pick(R.id.item_add);
        assertEquals(LauncherFragment.Mode.ADD, launcher().mode);
        View addIcon = item(0).findViewById(R.id.iv_edit);
        assertEquals(View.VISIBLE, addIcon.getVisibility());

        addIcon.performClick();
        // The icon hides as soon as it is tapped, before the pin is seen.
        assertEquals(View.GONE, addIcon.getVisibility());
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        // Polled with waitFor rather than checked once, so background threads and the main looper
        // can finish the pin request.
        waitFor(() -> shortcuts.getPinnedShortcuts().size() == 1);
        ShortcutInfo shortcut = shortcuts.getPinnedShortcuts().get(0);
        assertEquals(WIKIPEDIA_ID, shortcut.getId());
        Intent intent = shortcut.getIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // Source 2 is the value SplashActivityTest also uses for a shortcut launch.
        assertEquals(2, intent.getIntExtra(EXTRA_SOURCE, -1));
        assertEquals(WIKIPEDIA_ID, intent.getStringExtra(EXTRA_ID));
        assertEquals("Wikipedia", intent.getStringExtra(EXTRA_LABEL));
    }

    @Test
    public void addWhenEveryAppIsPinnedOnlyToasts() {
        save(WIKIPEDIA_ID);
        startMain();
        // Pins a shortcut with the saved app's id beforehand, so no saved app is left without one.
        main.getSystemService(ShortcutManager.class).requestPinShortcut(new ShortcutInfo.Builder(main, WIKIPEDIA_ID)
                .setShortLabel("Wikipedia").setIntent(new Intent(Intent.ACTION_VIEW)).build(), null);
        pick(R.id.item_add);
        assertEquals(LauncherFragment.Mode.NORMAL, launcher().mode);
        // ADD mode is not entered; only a toast appears.
        assertEquals(main.getString(R.string.tip_not_need_to_add), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editButtonAndBackLeaveEditModeBeforeTheActivity() {
        save(WIKIPEDIA_ID);
        startMain();
        pick(R.id.item_delete);
        // A second click on the edit button ends the edit mode and hides the item icons.
        main.findViewById(R.id.tv_tool_edit).performClick();
        idle(100);
        assertEquals(LauncherFragment.Mode.NORMAL, launcher().mode);
        assertEquals(View.GONE, item(0).findViewById(R.id.iv_edit).getVisibility());

        pick(R.id.item_add);
        // Back in an edit mode only leaves the mode; the second back then finishes the activity.
        main.onBackPressed();
        assertEquals(LauncherFragment.Mode.NORMAL, launcher().mode);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
