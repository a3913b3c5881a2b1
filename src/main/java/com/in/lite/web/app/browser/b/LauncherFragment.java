/*
 * Shows installed lite apps in a four-column grid and lets the user open them, pin shortcuts or
 * delete them. The list is read from the installed table once in onCreate and then kept in memory.
 * A LiteApp posted on EventBus appends an app, and a confirmed delete removes the row from the
 * database and the item from the list. One mode field sets both the edit button's label and what
 * each tile's badge shows and does; setMode rebinds every tile, and onResume resets to normal. An
 * empty list hides the grid and shows a tip that posts a string event for switching to the store.
 */
package com.in.lite.web.app.browser.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.in.lite.web.app.browser.R;
import com.in.lite.web.app.browser.SplashActivity;
import com.in.lite.web.app.browser.a.LiteAppDao;
import com.in.lite.web.app.browser.util.ConfirmDialog;
import com.in.lite.web.app.browser.util.TaskShortcutUtils;
import com.in.lite.web.app.browser.reposity.model.LiteApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用于展示已安装的 LiteApp
 */
public class LauncherFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "LauncherFragment";

    private TextView editButton;
    /**
     * Holds one of Mode's constants. The adapter reads it while binding and the click handlers
     * read it at click time, so every change goes through setMode to rebind tiles.
     */
    public int mode = Mode.NORMAL;
    private View emptyView;
    /**
     * Set in onAttach and null after onDetach; used for the grid, Glide, dialogs, toasts and
     * intents.
     */
    Context context;
    /**
     * Created in onCreate, which runs before onCreateView, so updateEmptyState and the adapter see
     * a non-null list once the view exists.
     */
    List<LiteApp> apps;
    private RecyclerView appList;
    AppAdapter adapter;

    /**
     * Requires the view built by onCreateView, because it uses adapter and editButton.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        adapter.notifyDataSetChanged();
        // Normal mode shows tool_edit; the add and delete modes both show tool_edit_ok.
        editButton.setText(mode == Mode.NORMAL ? R.string.tool_edit : R.string.tool_edit_ok);
    }

    @Override public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_launcher, container, false);
        editButton = view.findViewById(R.id.tv_tool_edit);
        editButton.setOnClickListener(this);
        emptyView = view.findViewById(R.id.cl_empty);
        view.findViewById(R.id.ll_empty_tip).setOnClickListener(this);
        appList = view.findViewById(R.id.rl_lite_app_list);
        // context is available because onAttach runs before onCreateView.
        appList.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new AppAdapter();
        appList.setAdapter(adapter);
        // Sets grid and tip visibility for the list loaded in onCreate before the view is first
        // shown.
        updateEmptyState();
        return view;
    }

    @Override public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override public final void onDetach() {
        super.onDetach();
        this.context = null;
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apps = new ArrayList<>();
        // Null conditions and args read every installed row; query returns an empty list on
        // failure, so addAll never receives null.
        List<LiteApp> installedApp = LiteAppDao.getInstance().query(LiteApp.class, "installed",
                null, null);
        apps.addAll(installedApp);
        // Paired with unregister in onDestroy so OnLiteAppInstalled receives LiteApp events for
        // the fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.ll_empty_tip:
                // The same string event is posted by the dialog shown when delete is picked with
                // no apps.
                EventBus.getDefault().post("event_change_to_store_fragment");
                break;
            case R.id.tv_tool_edit:
                // In normal mode the button opens a menu for choosing add or delete mode; in
                // either edit mode it returns to normal.
                if (mode == Mode.NORMAL) {
                    PopupMenu popupMenu = new PopupMenu(context, editButton);
                    MenuInflater inflater = popupMenu.getMenuInflater();
                    inflater.inflate(R.menu.edit_menu, popupMenu.getMenu());
                    popupMenu.show();
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Starts true, so an empty list counts as fully pinned and shows the
                            // toast instead of entering add mode.
                            boolean isAllInPinState = true;
                            switch (item.getItemId()) {
                                case R.id.item_add:
                                    // Stops at the first app without a pinned shortcut; for
                                    // example, with A pinned and B not, the loop breaks at B and
                                    // add mode opens.
                                    for (LiteApp app : apps) {
                                        if (!TaskShortcutUtils.isShortcutPinned(context, app.getId())) {
                                            isAllInPinState = false;
                                            break;
                                        }
                                    }
                                    if (!isAllInPinState) {
                                        setMode(Mode.ADD);
                                    } else {
                                        Toast.makeText(context, getString(R.string.tip_not_need_to_add), Toast.LENGTH_SHORT).show();
                                    }
                                    return true;
                                case R.id.item_delete:
                                    // Delete mode opens only when there is something to delete;
                                    // otherwise a dialog appears whose listener posts the
                                    // store-switch event.
                                    if (apps.size() > 0) {
                                        setMode(Mode.DELETE);
                                    } else {
                                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);

                                        builder.message = getString(R.string.tip_to_add_lite_app);
                                        builder.positiveText = getString(R.string.cancel);
                                        builder.negativeText = getString(R.string.ok);
                                        builder.listener = new ConfirmDialog.CancelListener() {
                                            @Override
                                            public void onCancel() {
                                                EventBus.getDefault().post("event_change_to_store_fragment");
                                            }
                                        };
                                        builder.create().show();
                                    }
                                    return true;
                            }
                            // Menu items other than add and delete are also reported as handled.
                            return true;
                        }
                    });
                    popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                        @Override
                        public void onDismiss(PopupMenu menu) {

                        }
                    });
                } else {
                    // Both add and delete mode return to normal on the second tap.
                    setMode(Mode.NORMAL);
                }
        }
    }

    @Override public final void onResume() {
        super.onResume();
        // 每次切换到此执行刷新操作
        setMode(Mode.NORMAL);
    }

    @Override public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * LauncherFragment 的显示模式
     */
    public static final class Mode {
        /**
         * Plain int constants; mode always holds one of them.
         */
        public static final int DELETE = 1;
        public static final int ADD = 2;
        public static final int NORMAL = 3;
        private static final int[] VALUES = {DELETE, ADD, NORMAL};

        protected Mode() {}
    }

    final class AppAdapter extends RecyclerView.Adapter {
        @Override public final int getItemCount() {
            return apps == null ? 0 : apps.size();
        }

        @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_launcher_app_item, parent, false);
            return new AppViewHolder(view);
        }

        @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (apps == null || !TaskShortcutUtils.isValidIndex(apps, position)) {
                return;
            }
            LiteApp app = apps.get(position);
            AppViewHolder vh = (AppViewHolder) holder;
            if (app == null) {
                return;
            }
            // Badge rules: hidden in normal mode, a delete badge on every tile in delete mode, and
            // in add mode an add badge only where no shortcut is pinned yet.
            if (mode == Mode.NORMAL) {
                vh.editIcon.setVisibility(View.GONE);
            } else if (mode == Mode.DELETE) {
                vh.editIcon.setVisibility(View.VISIBLE);
                vh.editIcon.setImageResource(R.drawable.ic_delete);
            } else {
                // The pinned state is checked again on each bind, so a tile pinned earlier keeps
                // its badge hidden after later refreshes.
                if (TaskShortcutUtils.isShortcutPinned(context, app.getId())) {
                    vh.editIcon.setVisibility(View.GONE);
                } else {
                    vh.editIcon.setVisibility(View.VISIBLE);
                    vh.editIcon.setImageResource(R.drawable.ic_add_with_red_bg);
                }
            }
            // The holder's click listeners read this field when clicked, so a recycled holder acts
            // on the app it currently shows.
            vh.app = app;

            // Glide loads the icon value stored for the app into the tile's image view.
            Glide.with(context)
                    .load(app.getIcon())
                    .into(vh.icon);
            vh.label.setText(app.getLabel());
        }
    }

    /**
     * EventBus calls this for each posted LiteApp. It appends the app to the grid and updates the
     * empty tip; nothing is written to the database here.
     */
    @Subscribe
    public void OnLiteAppInstalled(LiteApp app) {
        apps.add(app);
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    final class AppViewHolder extends RecyclerView.ViewHolder {
        android.support.v7.widget.AppCompatImageView icon;
        TextView label;
        android.support.v7.widget.AppCompatImageView editIcon;
        LiteApp app;

        public AppViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_launcher_app_icon);
            label = view.findViewById(R.id.tv_launcher_app_label);
            editIcon = view.findViewById(R.id.iv_edit);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tiles open their app only in normal mode; in the edit modes only the badge
                    // responds.
                    if (mode == Mode.NORMAL) {
                        Intent intent = new Intent(context, SplashActivity.class);
                        // NEW_TASK with MULTIPLE_TASK starts SplashActivity in a new task on each
                        // launch, and CLEAR_TASK clears any task it would join.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Passes SplashActivity a source value of 1 plus the app's id and label,
                        // which identify the app to open.
                        intent.putExtra("intent_extra_source", 1);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.putExtra("intent_extra_liteapp_id", app.getId());
                        intent.putExtra("intent_extra_liteapp_label", app.getLabel());
                        startActivity(intent);
                    }
                }
            });
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mode == Mode.ADD) {
                        // The badge is hidden right away instead of waiting for a rebind.
                        TaskShortcutUtils.createShortcut(context, app);
                        editIcon.setVisibility(View.GONE);
                    } else if (mode == Mode.DELETE) {
                        // Copied to a final local so the dialog's listener deletes the app shown
                        // when the badge was tapped, even if the holder is rebound before the
                        // listener runs.
                        final LiteApp selectedApp = app;
                        String value = selectedApp.getLabel();
                        // The label fills the title resource's placeholder; for example, a label
                        // Foo yields that title with Foo inserted.
                        value = String.format(getString(R.string.delete_lite_app_tip_title), value);
                        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);

                        builder.title = value;
                        builder.message = getString(R.string.delete_lite_app_tip_value);
                        builder.positiveText = getString(R.string.cancel);
                        builder.negativeText = getString(R.string.ok);
                        builder.listener = new ConfirmDialog.CancelListener() {
                            @Override
                            public void onCancel() {
                                LiteAppDao dao = LiteAppDao.getInstance();
                                // Runs the delete on the DAO's shared connection; the transaction
                                // commits only when the delete did not throw.
                                dao.database.beginTransaction();
                                try {
                                    dao.database.delete("installed", "_id = ? ",
                                            new String[]{String.valueOf(selectedApp.getId())});
                                    dao.database.setTransactionSuccessful();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Log.d(LiteAppDao.TAG, dao.hashCode() + "   delete : Exception = " + e);
                                } finally {
                                    dao.database.endTransaction();
                                }
                                // selectedApp is the instance taken from apps, so remove finds it
                                // in the list.
                                apps.remove(selectedApp);
                                adapter.notifyDataSetChanged();
                                updateEmptyState();
                                // After the last app is deleted, the fragment returns to normal
                                // mode so it does not stay in delete mode with nothing to delete.
                                if (apps.size() == 0) {
                                    setMode(Mode.NORMAL);
                                }
                            }
                        };
                        builder.create().show();
                    }
                }
            });
        }
    }

    /**
     * Needs the views set in onCreateView and the list created in onCreate; the grid and the empty
     * tip are always shown one at a time.
     */
    final void updateEmptyState() {
        if (apps.size() > 0) {
            appList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            appList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
