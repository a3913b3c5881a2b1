/*
 * Checks MainActivity's two tabs, the store red point, and the add-app prompt opened by an intent
 * with source 3, an app id and a label. The shown tab is found by scanning the fragments in
 * fl_fragment_container for the one that is not hidden. Tabs switch on clicks on fl_liteapp_store
 * and fl_liteapp_launcher and on string events posted to EventBus. Each switch is followed by
 * idle(0), so fragment transactions posted to the main looper run before the check.
 */
package com.in.lite.web.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.in.lite.web.app.browser.a.LiteAppDao;
import com.in.lite.web.app.browser.b.CategoryFragment;
import com.in.lite.web.app.browser.b.LauncherFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 2, the main screen's tabs, and job 3, the add prompt. */
public class MainActivityTest extends AppTestBase {

    /** The one tab fragment that is shown; tab fragments are added once and then hidden. */
    private static Fragment shown(MainActivity main) {
        // Returns null if no tab fragment is visible, and assertNull fails as soon as a second
        // visible one is found.
        Fragment visible = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments placed in the tab container count.
            if (fragment.getId() == R.id.fl_fragment_container && !fragment.isHidden()) {
                assertNull("two fragments shown", visible);
                visible = fragment;
            }
        }
        return visible;
    }

    private Intent addPrompt(String id, String label) {
        // Source 3 is the value SplashActivityTest sees SplashActivity send to MainActivity along
        // with an id.
        return new Intent(context, MainActivity.class)
                .putExtra(EXTRA_SOURCE, 3).putExtra(EXTRA_ID, id).putExtra(EXTRA_LABEL, label);
    }

    @Test
    public void tabClicksAndEventsSwitchFragments() {
        MainActivity main = launch(MainActivity.class, new Intent(context, MainActivity.class));
        assertTrue(shown(main) instanceof LauncherFragment);

        main.findViewById(R.id.fl_liteapp_store).performClick();
        idle(0);
        assertTrue(shown(main) instanceof CategoryFragment);
        main.findViewById(R.id.fl_liteapp_launcher).performClick();
        idle(0);
        assertTrue(shown(main) instanceof LauncherFragment);
        // Analytics lines are read from the FirebaseAnalytics log tag in order: the store click
        // first, then the home click.
        assertEquals("home_click type=store", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        assertEquals("home_click type=home", ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg);

        // Events are plain strings on the default bus; the activity receives them while launch()
        // keeps it alive, until AppTestBase destroys it.
        EventBus.getDefault().post("event_change_to_store_fragment");
        idle(0);
        assertTrue(shown(main) instanceof CategoryFragment);
        EventBus.getDefault().post("event_change_to_launcher_fragment");
        idle(0);
        assertTrue(shown(main) instanceof LauncherFragment);
    }

    @Test
    public void recreationLeavesOneTabFragmentShown() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(context, MainActivity.class)).setup();
        controller.get().findViewById(R.id.fl_liteapp_store).performClick();
        idle(0);
        // After recreate() the launcher tab is shown again, and shown() also checks that the store
        // fragment added before is not visible beside it.
        MainActivity main = controller.recreate().get();
        idle(0);
        assertTrue(shown(main) instanceof LauncherFragment);
        // Built without launch(), so this test destroys the controller itself.
        controller.pause().stop().destroy();
    }

    @Test
    public void storeRedPointStaysHiddenOnceStoreWasClicked() {
        MainActivity first = launch(MainActivity.class, new Intent(context, MainActivity.class));
        View redPoint = first.findViewById(R.id.iv_store_red_point);
        assertEquals(View.VISIBLE, redPoint.getVisibility());
        first.findViewById(R.id.fl_liteapp_store).performClick();
        // The red point hides on the click itself, with no idling.
        assertEquals(View.GONE, redPoint.getVisibility());

        MainActivity later = launch(MainActivity.class, new Intent(context, MainActivity.class));
        // A later activity in the same test still sees it hidden, so the state outlives the first
        // activity; AppTestBase clears preferences between tests.
        assertEquals(View.GONE, later.findViewById(R.id.iv_store_red_point).getVisibility());
    }

    @Test
    public void okOnAddPromptSavesStoreAppAndGridShowsIt() {
        MainActivity main = launch(MainActivity.class, addPrompt(HACKER_NEWS_ID, "Hacker News"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The label fills both format arguments of the prompt.
        assertEquals(main.getString(R.string.start_but_not_add_tip, "Hacker News", "Hacker News"),
                shadowOf(dialog).getMessage().toString());

        // In this prompt the negative button adds the app, and the positive one cancels.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // The saved row carries the store's URL, though the intent gave only the id and the label.
        assertEquals("https://news.ycombinator.com/", LiteAppDao.getInstance().getById(HACKER_NEWS_ID).getUrl());
        RecyclerView grid = main.findViewById(R.id.rl_lite_app_list);
        idle(100);
        assertEquals(1, grid.getChildCount());
        assertEquals("Hacker News",
                ((TextView) grid.getChildAt(0).findViewById(R.id.tv_launcher_app_label)).getText().toString());
    }

    @Test
    public void cancelOnAddPromptSavesNothing() {
        launch(MainActivity.class, addPrompt(HACKER_NEWS_ID, "Hacker News"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertNull(LiteAppDao.getInstance().getById(HACKER_NEWS_ID));
    }

    @Test
    public void addPromptThroughNewIntentSavesNothingForIdTheStoreLacks() {
        MainActivity main = launch(MainActivity.class, new Intent(context, MainActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
        // Called directly on the running activity, which had no dialog before; the prompt appears
        // now.
        main.onNewIntent(addPrompt("not-in-store", "Gone"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming an id that the store lacks saves nothing, and the grid's adapter stays empty.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertNull(LiteAppDao.getInstance().getById("not-in-store"));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rl_lite_app_list)).getAdapter().getItemCount());
    }
}
