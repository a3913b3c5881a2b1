/*
 * Entry point that launches a lite app by id and has no layout of its own. It logs the launch,
 * then brings an existing task for that id to the front if there is one. Otherwise it opens
 * LiteAppActivity for a stored app, or MainActivity with source 3 so that MainActivity shows its
 * dialog for the id. It finishes itself on every path.
 */
package com.in.lite.web.app.browser;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.in.lite.web.app.browser.a.LiteAppDao;
import com.in.lite.web.app.browser.reposity.model.LiteApp;
import com.in.lite.web.app.browser.util.TaskShortcutUtils;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String liteAppId = intent.getStringExtra("intent_extra_liteapp_id");
        // A missing source counts as 1; only 2 is logged as desktop, and any other value as
        // inlite.
        int source = intent.getIntExtra("intent_extra_source", 1);
        String place = source == 2 ? "desktop" : "inlite";
        Bundle bundle = new Bundle();
        bundle.putString("place", place);
        FirebaseAnalytics.getInstance(this).logEvent("lite_app_launch", bundle);
        // This is the same fixed default id that LiteAppActivity uses.
        if (TextUtils.isEmpty(liteAppId)) {
            liteAppId = "QLTwDBmXJAzUj7CVbr";
        }

        // From Lollipop on, tasks are looked up as AppTask; earlier versions search recent task
        // info. Either way a match reuses the running task instead of starting a new one.
        if (SdkLevels.LOLLIPOP_OR_LATER) {
            ActivityManager.AppTask task = TaskShortcutUtils.findAppTask(liteAppId);
            if (task != null) {
                TaskShortcutUtils.moveAppTaskToFront(task);
                finish();
                return;
            }
        } else {
            ActivityManager.RecentTaskInfo info = TaskShortcutUtils.findRecentTask(liteAppId);
            if (info != null) {
                TaskShortcutUtils.moveRecentTaskToFront(info);
                finish();
                return;
            }
        }
        if (TextUtils.isEmpty(liteAppId)) {
            liteAppId = "QLTwDBmXJAzUj7CVbr";
        }
        LiteApp liteApp = LiteAppDao.getInstance().getById(liteAppId);
        if (liteApp != null) {
            Intent intentToActivity = new Intent(this, LiteAppActivity.class);
            intentToActivity.putExtra("intent_extra_liteapp_id", liteAppId);
            startActivity(intentToActivity);
            finish();
        } else {
            // The label comes from the original intent and is passed on for MainActivity's dialog
            // message.
            String liteAppLabel = getIntent().getStringExtra("intent_extra_liteapp_label");
            Intent intentToActivity = new Intent(this, MainActivity.class);
            intentToActivity.putExtra("intent_extra_source", 3);
            intentToActivity.putExtra("intent_extra_liteapp_id", liteAppId);
            intentToActivity.putExtra("intent_extra_liteapp_label", liteAppLabel);

            startActivity(intentToActivity);
        }
        finish();
    }
}
