/*
 * Static helpers for the lite-app launcher: unit conversion and status bar height, finding and
 * raising the task that runs a given lite app, labelling the current task, pinning a home-screen
 * shortcut for an app, and checking network state. findAppTask and findRecentTask both scan system
 * task lists and hand each base intent to matchesLiteApp, which matches on the lite-app id extra
 * and on LiteAppActivity as the target class; their results feed the two move methods.
 * createShortcut builds a launch intent carrying that same id extra and pins it only after Glide
 * delivers the icon.
 */
package com.in.lite.web.app.browser.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.in.lite.web.app.browser.CustomApplication;
import com.in.lite.web.app.browser.LiteAppActivity;
import com.in.lite.web.app.browser.R;
import com.in.lite.web.app.browser.SdkLevels;
import com.in.lite.web.app.browser.SplashActivity;
import com.in.lite.web.app.browser.reposity.model.LiteApp;

import java.util.List;

public class TaskShortcutUtils {

    private static final String TAG = "TaskShortcutUtils";

    /**
     * Cached screen density factor; zero until the first dp2px call fills it.
     */
    private static float density = 0;

    public static int dp2px(float dp) {
        // Density is densityDpi / 160, so 480 dpi gives 3.0 and 16 dp rounds to 48 px; the value
        // is read once from the application context.
        if (!(density > 0)) {
            density = CustomApplication.getAppContext().getResources().getDisplayMetrics().densityDpi / 160f;
        }
        return Math.round(dp * density);
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; an unknown name gives id 0 and the
        // method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Scans only tasks belonging to this app and returns the first whose base intent matches the
     * id, or null for an empty id or no match.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static ActivityManager.AppTask findAppTask(final String liteAppId) {
        if (TextUtils.isEmpty(liteAppId)) {
            return null;
        }
        ActivityManager am = (ActivityManager) CustomApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTasks = am.getAppTasks();
        for (ActivityManager.AppTask task : appTasks) {
            ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
            boolean matched = matchesLiteApp(liteAppId, taskInfo.baseIntent);
            if (matched) {
                return task;
            }
        }
        // not found
        return null;
    }

    /**
     * A missing label falls back to app_name and a missing icon to the launcher drawable; below
     * Lollipop nothing is applied.
     */
    public static void setTaskDescription(Activity activity, String label, Bitmap icon, int color) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(label)) {
            label = activity.getString(R.string.app_name);
        }
        if (icon == null) {
            icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
        }
        if (SdkLevels.LOLLIPOP_OR_LATER) {
            activity.setTaskDescription(new ActivityManager.TaskDescription(label, icon, color));
        }
    }

    /**
     * Null is ignored, so an unmatched findAppTask result can be passed straight in.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void moveAppTaskToFront(ActivityManager.AppTask task) {
        if (task == null) {
            return;
        }
        task.moveToFront();
    }


    public static void moveRecentTaskToFront(ActivityManager.RecentTaskInfo recentTaskInfo) {
        if (recentTaskInfo == null) {
            return;
        }
        ActivityManager am = (ActivityManager) CustomApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Raises the task by its id; MOVE_TASK_WITH_HOME places the home screen behind it.
        am.moveTaskToFront(recentTaskInfo.id, ActivityManager.MOVE_TASK_WITH_HOME);
    }


    /**
     * Requests a pinned home-screen shortcut for the given lite app.
     *
     * @param context context
     * @param app     app
     */
    public static void createShortcut(final Context context, final LiteApp app) {
        // The launch intent targets SplashActivity in a new task; the id extra uses the same key
        // that matchesLiteApp reads.
        final Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("intent_extra_source", 2);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("intent_extra_liteapp_id", app.getId());
        intent.putExtra("intent_extra_liteapp_label", app.getLabel());

        // Nothing happens when a shortcut with this id is already pinned or the launcher cannot
        // pin; otherwise the method returns at once and the request completes when the icon
        // arrives.
        if (app != null && !isShortcutPinned(context, app.getId())) {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                intent.setAction(Intent.ACTION_VIEW);
                // Glide loads the icon string asynchronously; a failed load never reaches
                // onResourceReady, so no shortcut is requested then.
                Glide.with(context)
                        .asBitmap()
                        .load(app.getIcon())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Bitmap b, Transition<? super Bitmap> transition) {
                                // Everything below runs in the callback that receives the icon.
                                // build() throws inside this callback for an empty label.
                                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, app.getId())
                                        .setShortLabel(app.getLabel())
                                        .setIcon(IconCompat.createWithBitmap(b))
                                        .setIntents(new Intent[]{intent})
                                        .build();

                                // The result intent is wrapped in a broadcast PendingIntent that
                                // the system sends once the shortcut is pinned; request code 0
                                // with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
                                // its extras.
                                Intent resultIntent = ShortcutManagerCompat.createShortcutResultIntent(context, shortcut);
                                PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                ShortcutManagerCompat.requestPinShortcut(context, shortcut, successCallback.getIntentSender());
                            }
                        });
            }
        }

    }

    /**
     * False when no network is active; otherwise reports whether the active one is available.
     */
    public static boolean isNetworkAvailable() {
        Context context = CustomApplication.getAppContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo == null) {
            return false;
        }
        return netInfo.isAvailable();
    }

    public static boolean isShortcutPinned(Context context, String shortcutId) {
        // Pinned shortcuts can only be queried from API 26, so older devices always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            List<ShortcutInfo> pinnedShortcuts = shortcutManager.getPinnedShortcuts();
            for (int i = 0; i < pinnedShortcuts.size(); i++) {
                ShortcutInfo info = pinnedShortcuts.get(i);
                if (TextUtils.equals(info.getId(), shortcutId)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * True only when both the id extra and the target class agree: an intent for LiteAppActivity
     * with id extra news matches news, while the same extra on SplashActivity does not.
     */
    private static boolean matchesLiteApp(String liteAppId, Intent intent) {
        if (intent == null || TextUtils.isEmpty(liteAppId)) {
            return false;
        }
        String extraLiteAppId = intent.getStringExtra("intent_extra_liteapp_id");
        String className = intent.getComponent().getClassName();

        boolean idMatched = TextUtils.equals(liteAppId, extraLiteAppId);
        boolean activityMatched = TextUtils.equals(className, LiteAppActivity.class.getName());
        return idMatched && activityMatched;
    }

    /**
     * Bounds check that rejects a null list: for a list of size 3, positions 0 to 2 pass and -1 or
     * 3 fail.
     */
    public static <T> boolean isValidIndex(List<T> collection, int position) {
        return collection != null && position < collection.size() && position >= 0;
    }


    public static ActivityManager.RecentTaskInfo findRecentTask(final String liteAppId) {
        if (TextUtils.isEmpty(liteAppId)) {
            return null;
        }
        ActivityManager am = (ActivityManager) CustomApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Integer.MAX_VALUE asks for every recent task and RECENT_IGNORE_UNAVAILABLE drops tasks
        // that cannot be resumed; the first match in the returned order wins.
        List<ActivityManager.RecentTaskInfo> taskInfoList = am.getRecentTasks(Integer.MAX_VALUE,
                ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        for (ActivityManager.RecentTaskInfo taskInfo : taskInfoList) {
            boolean matched = matchesLiteApp(liteAppId, taskInfo.baseIntent);
            if (matched) {
                return taskInfo;
            }
        }
        // not found
        return null;
    }

}
