/*
 * Launches SplashActivity with different intents and checks where it routes: the next recorded
 * start and its extras, whether the splash finishes, and the lite_app_launch line in the
 * FirebaseAnalytics log. Each test seeds the installed table or ActivityManager's app tasks before
 * launch, because routing happens during setup.
 */
package com.in.lite.web.app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** Job 1, launch routing, and the app's start. */
public class SplashActivityTest extends AppTestBase {

    @Test
    public void launcherIntentOnFreshInstallLandsOnMainActivityWithAddPrompt() {
        // The manifest's real launcher intent, with an empty installed table.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        SplashActivity splash = launch(SplashActivity.class, launcher);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Source 3 with Wikipedia's id is what MainActivity turns into its add prompt, seen by
        // launching it next.
        assertEquals(3, next.getIntExtra(EXTRA_SOURCE, -1));
        assertEquals(WIKIPEDIA_ID, next.getStringExtra(EXTRA_ID));
        assertTrue(splash.isFinishing());
        launch(MainActivity.class, next);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void shortcutOfSavedAppOpensLiteAppActivityAndLogsDesktopLaunch() {
        save(HACKER_NEWS_ID);
        // Source 2, as a pinned shortcut's intent carries, with the id of an app already saved.
        Intent shortcut = new Intent(context, SplashActivity.class)
                .putExtra(EXTRA_SOURCE, 2).putExtra(EXTRA_ID, HACKER_NEWS_ID);
        SplashActivity splash = launch(SplashActivity.class, shortcut);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LiteAppActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(HACKER_NEWS_ID, next.getStringExtra(EXTRA_ID));
        assertEquals("lite_app_launch place=desktop",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void existingTaskOfTheLiteAppIsMovedToFrontAndNothingStarts() {
        save(HACKER_NEWS_ID);
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        // A recent task whose base intent opens LiteAppActivity for the same id stands for the
        // app's running task.
        info.baseIntent = new Intent(context, LiteAppActivity.class).putExtra(EXTRA_ID, HACKER_NEWS_ID);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf(context.getSystemService(ActivityManager.class)).setAppTasks(Collections.singletonList(task));

        SplashActivity splash = launch(SplashActivity.class,
                new Intent(context, SplashActivity.class).putExtra(EXTRA_ID, HACKER_NEWS_ID));

        assertTrue(shadowOf(task).hasMovedToFront());
        // No new activity starts; the task is brought forward and the launch is logged with
        // place=inlite, not desktop.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals("lite_app_launch place=inlite",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }
}
