package com.in.lite.web.app.browser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.in.lite.web.app.browser.a.LiteAppDao;
import com.in.lite.web.app.browser.reposity.RepositoryManager;
import com.in.lite.web.app.browser.reposity.model.LiteApp;
import com.in.lite.web.app.browser.reposity.model.LiteCategory;
import com.in.lite.web.app.browser.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Shared set-up for the app's tests. The app's singletons outlive one Robolectric test, so each
 * test starts with an empty installed table and empty preferences, and every activity that a test
 * started is destroyed after it, which unregisters it from EventBus's default bus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String EXTRA_ID = "intent_extra_liteapp_id";
    static final String EXTRA_LABEL = "intent_extra_liteapp_label";
    static final String EXTRA_SOURCE = "intent_extra_source";
    /** Apps of the bundled store: the code's default id, and two of the second category. */
    static final String WIKIPEDIA_ID = "QLTwDBmXJAzUj7CVbr";
    static final String HACKER_NEWS_ID = "Pk3RtYu7IoAs9DfGh2";
    /** Its primary colour is empty. */
    static final String WIKINEWS_ID = "Zx4CvBn6MqWe8RtYu3";

    final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public final void clearAppState() {
        LiteAppDao.getInstance().database.delete("installed", null, null);
        AppPreferences.Instance.getInstance().context.getSharedPreferences("default", 0).edit().clear().commit();
    }

    @After
    public final void destroyActivities() {
        for (ActivityController<?> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        Glide.tearDown();
    }

    /** Starts the activity as the host does, up to resumed and visible. */
    final <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle(0);
        return controller.get();
    }

    /** Runs the main looper for the given time of its clock, with each task that falls due. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets Glide's background threads and the main looper run until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** The bundled store's app with that id, as the store lists it. */
    static LiteApp storeApp(String id) {
        for (LiteCategory category : RepositoryManager.getInstance().appStore.loadLiteData().getData()) {
            for (LiteApp app : category.getLiteAppList()) {
                if (app.getId().equals(id)) {
                    return app;
                }
            }
        }
        throw new AssertionError("no store app " + id);
    }

    static void save(String... ids) {
        for (String id : ids) {
            LiteAppDao.getInstance().insert(storeApp(id));
        }
    }
}
