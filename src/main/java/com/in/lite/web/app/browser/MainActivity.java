/*
 * Home screen with two tabs, a launcher and a store, each backed by a fragment shown in one
 * container. Tabs change on click or on string events from EventBus, and switchTab keeps one
 * fragment visible and its tab view selected, tracked in currentTab. When started with source 3,
 * as SplashActivity does for an id that is not stored, it shows a dialog. On cancel, that dialog
 * finds the app in the store data, stores it and posts it on EventBus. A red point on the store
 * tab shows until the store is first clicked, which is recorded in shared preferences.
 */
package com.in.lite.web.app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.in.lite.web.app.browser.a.LiteAppDao;
import com.in.lite.web.app.browser.b.CategoryFragment;
import com.in.lite.web.app.browser.b.LauncherFragment;
import com.in.lite.web.app.browser.reposity.RepositoryManager;
import com.in.lite.web.app.browser.reposity.model.LiteApp;
import com.in.lite.web.app.browser.reposity.model.LiteCategory;
import com.in.lite.web.app.browser.reposity.model.LiteData;
import com.in.lite.web.app.browser.util.AppPreferences;
import com.in.lite.web.app.browser.util.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends ImmersiveBaseActivity implements View.OnClickListener {

    /**
     * Index order matches fragments: 0 is the launcher, 1 the store.
     */
    private static int[] TAB_IDS = {R.id.fl_liteapp_launcher, R.id.fl_liteapp_store};
    private View[] tabViews;
    private View storeRedPoint;
    private Fragment[] fragments;
    /**
     * -1 means no tab is shown yet, so switchTab has nothing to hide on the first call.
     */
    private int currentTab = -1;

    private void showAddLiteAppDialog(Intent intent) {
        final String liteAppId = intent.getStringExtra("intent_extra_liteapp_id");
        String liteAppLabel = intent.getStringExtra("intent_extra_liteapp_label");
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
        // The label fills both placeholders of the message string.
        builder.message = getString(R.string.start_but_not_add_tip, liteAppLabel, liteAppLabel);
        builder.listener = new ConfirmDialog.CancelListener() {
            @Override
            public void onCancel() {
                RepositoryManager repository = RepositoryManager.getInstance();
                LiteData data = repository.appStore.getLiteData();
                LiteApp app = null;
                // Null store data or category lists are skipped, and the first app with a matching
                // id wins.
                if (data != null && data.getData() != null) {
                    // Look up the lite app with the given id across all categories
                    outer:
                    for (LiteCategory category : data.getData()) {
                        if (category.getLiteAppList() != null) {
                            for (LiteApp candidate : category.getLiteAppList()) {
                                if (TextUtils.equals(candidate.getId(), liteAppId)) {
                                    app = candidate;
                                    break outer;
                                }
                            }
                        }
                    }
                }
                // With no match, for example when the store data is null, nothing is stored or
                // posted.
                if (app != null) {
                    LiteAppDao.getInstance().insert(app);
                    EventBus.getDefault().post(app);
                }
            }
        };
        builder.create().show();
    }

    /**
     * Out-of-range indices are ignored.
     */
    private void selectTab(int index) {
        if (index >= 0 && index < TAB_IDS.length) {
            switchTab(index);
        }
    }

    private void switchTab(int tabIndex) {
        // Reselecting the current tab does nothing, so no transaction is committed.
        if (tabIndex == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        Fragment fragment = fragments[tabIndex];
        if (fragment == null) {
            return;
        }
        // The previous fragment is hidden, not removed, so it keeps its state when it is selected
        // again.
        if (currentTab != -1) {
            transaction.hide(fragments[currentTab]);
            tabViews[currentTab].setSelected(false);
        }
        currentTab = tabIndex;

        // The first visit adds the fragment to the container; later visits only show it again.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_fragment_container, fragment);
        }
        tabViews[currentTab].setSelected(true);
        transaction.commit();
    }

    /**
     * Receives plain string events posted on EventBus; unknown strings are ignored.
     */
    @Subscribe
    public void dealEvent(String event) {
        switch (event) {
            case "event_change_to_launcher_fragment":
                switchTab(0);
                break;
            case "event_change_to_store_fragment":
                switchTab(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In any launcher mode other than NORMAL, back returns to NORMAL instead of leaving the
        // activity.
        if (fragments[currentTab] instanceof LauncherFragment) {
            LauncherFragment launcherFragment = (LauncherFragment) fragments[currentTab];
            boolean isContextualMode = launcherFragment.mode != LauncherFragment.Mode.NORMAL;
            if (isContextualMode) {
                launcherFragment.setMode(LauncherFragment.Mode.NORMAL);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        String type = null;
        switch (v.getId()) {
            case R.id.fl_liteapp_launcher:
                type = "home";
                selectTab(0);
                break;

            case R.id.fl_liteapp_store:
                type = "store";
                selectTab(1);
                // The first store click while the red point is visible writes CLICK_STORE as true
                // into the "default" preferences with a synchronous commit and hides the point;
                // later clicks skip this.
                if (storeRedPoint.getVisibility() != View.GONE &&
                        !AppPreferences.Instance.getInstance().getFlag("CLICK_STORE")) {
                    SharedPreferences.Editor editor = AppPreferences.Instance.getInstance().context
                            .getSharedPreferences("default", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("CLICK_STORE", true);
                    editor.commit();
                    storeRedPoint.setVisibility(View.GONE);
                }
                break;
        }
        // Only the two tab clicks log a home_click event, tagged home or store.
        if (type != null) {
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            FirebaseAnalytics.getInstance(MainActivity.this).logEvent("home_click", bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies when the views are created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setStatusBarBackground(ContextCompat.getColor(this, R.color.toolbar_background_color));
        // Registering lets dealEvent receive tab events; onDestroy unregisters.
        EventBus.getDefault().register(this);

        tabViews = new View[TAB_IDS.length];
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabViews[i] = findViewById(TAB_IDS[i]);
            tabViews[i].setOnClickListener(this);
        }
        storeRedPoint = findViewById(R.id.iv_store_red_point);
        // The point is shown only while CLICK_STORE has not been recorded.
        if (!AppPreferences.Instance.getInstance().getFlag("CLICK_STORE") && storeRedPoint.getVisibility() != View.VISIBLE) {
            storeRedPoint.setVisibility(View.VISIBLE);
        }

        Intent intent = getIntent();
        int source = intent.getIntExtra("intent_extra_source", -1);
        // SplashActivity sends source 3 when the requested lite app is not stored; onNewIntent
        // handles the same case when this activity already exists.
        if (source == 3) {
            showAddLiteAppDialog(getIntent());
        }

        // After a recreation the fragment manager has restored the old tab fragments. They are
        // removed, because fresh ones are added below.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored.getId() == R.id.fl_fragment_container) {
                    transaction.remove(restored);
                }
            }
            transaction.commitNow();
        }
        // Fragments are created fresh on each onCreate, before the first tab is selected.
        fragments = new Fragment[2];
        fragments[0] = new LauncherFragment();
        fragments[1] = new CategoryFragment();

        selectTab(0);
        RepositoryManager.getInstance().appStore.getLiteData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the new intent directly, since getIntent still returns the old one.
        int source = intent.getIntExtra("intent_extra_source", -1);
        if (source == 3) {
            showAddLiteAppDialog(intent);
        }
    }

}
