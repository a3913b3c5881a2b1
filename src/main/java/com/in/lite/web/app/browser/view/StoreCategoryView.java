/*
 * Shows one store category as a horizontal list of app tiles, each with an icon and a label. The
 * adapter reads the public category field on every call, so a change to it needs an adapter
 * notification to show. Tapping a tile logs an analytics event. If the app is not yet stored in
 * the DAO, the tap also covers the activity's root view with a touch-blocking layer that holds a
 * DownloadLoadingView. When that animation finishes, the cover is removed, a shortcut is created
 * and the app is posted on the EventBus.
 */
package com.in.lite.web.app.browser.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.in.lite.web.app.browser.R;
import com.in.lite.web.app.browser.SdkLevels;
import com.in.lite.web.app.browser.a.LiteAppDao;
import com.in.lite.web.app.browser.util.ActivityUtils;
import com.in.lite.web.app.browser.util.TaskShortcutUtils;
import com.in.lite.web.app.browser.reposity.model.LiteApp;
import com.in.lite.web.app.browser.reposity.model.LiteCategory;

import org.greenrobot.eventbus.EventBus;

public class StoreCategoryView extends FrameLayout {
    private static final String TAG = "StoreCategoryView";
    private RecyclerView contentList;
    public LiteCategory category;
    public AppAdapter adapter;
    public TextView titleView;
    public TextView quantityView;

    public StoreCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        LayoutInflater.from(context).inflate(R.layout.layout_store_category_item, this, true);
        titleView = findViewById(R.id.tv_category_title);
        quantityView = findViewById(R.id.tv_category_app_quantity);
        contentList = findViewById(R.id.rl_category_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contentList.setLayoutManager(layoutManager);
        // Each tile gets 8 dp on each side, so neighbours sit 16 dp apart and the two ends have 8
        // dp.
        contentList.addItemDecoration(new SpacingDecoration(TaskShortcutUtils.dp2px(8.0f)));
        adapter = new AppAdapter();
        contentList.setAdapter(adapter);
    }

    final class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            // Only left and right are set, so top and bottom keep the zero offsets RecyclerView
            // passes in.
            outRect.right = outRect.left = spacing;
        }
    }

    /**
     * Reads category live and shows no rows while the category or its list is null.
     */
    public final class AppAdapter extends RecyclerView.Adapter {
        private AppAdapter() {
        }

        public final int getItemCount() {
            if (category == null) {
                return 0;
            }
            if (category.getLiteAppList() == null) {
                return 0;
            }
            return category.getLiteAppList().size();
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new AppViewHolder(inflater.inflate(R.layout.layout_store_app_item, parent, false));
        }

        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (category == null) {
                return;
            }
            // A null category, a position outside the list or a null entry returns early. The
            // holder is then left unbound, with no new content and no new click listener.
            if (!TaskShortcutUtils.isValidIndex(category.getLiteAppList(), position)) {
                return;
            }
            LiteApp app = category.getLiteAppList().get(position);
            if (app == null) {
                return;
            }
            AppViewHolder appViewHolder = (AppViewHolder) holder;
            // Icon and label are set only when both are non-empty; otherwise neither is set and
            // the views keep their previous content.
            if (!(app == null || TextUtils.isEmpty(app.getIcon()) || TextUtils.isEmpty(app.getLabel()))) {
                Glide.with(getContext()).load(app.getIcon()).into(appViewHolder.iconView);
                appViewHolder.labelView.setText(app.getLabel());
            }
            // The listener captures the app for this position, and rebinding the holder replaces
            // it.
            holder.itemView.setOnClickListener(new OnClickListener() {
                public final void onClick(View v) {
                    String style = app.getCategory();
                    Bundle analytics = new Bundle();
                    analytics.putString("style", style);
                    FirebaseAnalytics.getInstance(getContext()).logEvent("store_download", analytics);
                    // This lookup by id chooses between the already-installed toast and the
                    // download flow.
                    LiteApp exist = LiteAppDao.getInstance().getById(app.getId());
                    if (exist != null) {
                        Toast.makeText(getContext(), String.format(getContext().getString(R.string.tip_already_has_installed), app.getLabel()), Toast.LENGTH_SHORT).show();
                    } else {
                        // Runs when the animation completes. It removes the cover, found by its
                        // class-name tag, then shows a toast, adds a shortcut and posts the app to
                        // EventBus subscribers.
                        final DownloadLoadingView.OnDownloadListener installedListener = new DownloadLoadingView.OnDownloadListener() {
                            public final void onDownloadFinished() {
                                ViewGroup rootView = ActivityUtils.getRootView(getContext());
                                // findViewWithTag matches the tag set on the cover below, so both
                                // must use the same string. If no cover is found, only the removal
                                // is skipped.
                                View loadingCover = rootView.findViewWithTag(DownloadLoadingView.class.getName());
                                if (loadingCover != null) {
                                    rootView.removeView(loadingCover);
                                }
                                Toast.makeText(getContext(), String.format(getContext().getString(R.string.tip_already_installed_success), app.getLabel()), Toast.LENGTH_SHORT).show();
                                TaskShortcutUtils.createShortcut(getContext(), app);
                                EventBus.getDefault().post(app);
                            }
                        };
                        ViewGroup root = ActivityUtils.getRootView(getContext());
                        // Full-screen cover that blocks touches while the download animation runs.
                        FrameLayout cover = new FrameLayout(getContext());
                        // The cover fills the root view.
                        cover.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                        // This tag is how installedListener finds the cover to remove it.
                        cover.setTag(DownloadLoadingView.class.getName());
                        root.addView(cover);
                        cover.setOnClickListener(new OnClickListener() {
                            public final void onClick(View v) {
                            }
                        });
                        DownloadLoadingView loadingView = new DownloadLoadingView(getContext());
                        loadingView.setBackgroundResource(R.drawable.download_loading_background);
                        // A 144 dp square, centred in the cover.
                        LayoutParams p = new LayoutParams(TaskShortcutUtils.dp2px(144.0f), TaskShortcutUtils.dp2px(144.0f));
                        p.gravity = Gravity.CENTER;
                        if (SdkLevels.LOLLIPOP_OR_LATER) {
                            // Elevation exists only from Lollipop onward, hence the guard.
                            loadingView.setElevation(10.0f);
                        }
                        loadingView.setLayoutParams(p);
                        cover.addView(loadingView);
                        // Forwards completion to installedListener. If the cover is removed before
                        // the animation ends, detaching clears this listener and the install
                        // callback never runs.
                        loadingView.setOnDownloadListener(new DownloadLoadingView.OnDownloadListener() {
                            public final void onDownloadFinished() {
                                if (installedListener != null) {
                                    installedListener.onDownloadFinished();
                                }
                            }
                        });
                        // Progress is reset to 0 before the first stage starts, because the
                        // loading view never starts its own animation.
                        loadingView.animationView.setProgress(0.0f);
                        loadingView.progressAnimator.start();
                    }
                    // Runs in both branches and after the already-installed check, so the check
                    // sees the stored state from before this tap.
                    LiteAppDao.getInstance().insert(app);
                }
            });
        }
    }

    /**
     * Holds the icon and label views, looked up once for each inflated tile.
     */
    final class AppViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView iconView;
        TextView labelView;

        public AppViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_store_app_icon);
            labelView = itemView.findViewById(R.id.tv_store_app_label);
        }
    }
}
