/*
 * Lists the store's categories vertically, one StoreCategoryView per category, with a fixed gap
 * under each row. The category data is read once from RepositoryManager's liteData when the
 * fragment attaches and is kept in a field. The adapter reads that field for both its count and
 * its bindings. Binding fills each category view's title and app count, then refreshes that view's
 * own adapter.
 */
package com.in.lite.web.app.browser.b;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in.lite.web.app.browser.R;
import com.in.lite.web.app.browser.util.TaskShortcutUtils;
import com.in.lite.web.app.browser.reposity.RepositoryManager;
import com.in.lite.web.app.browser.reposity.model.LiteCategory;
import com.in.lite.web.app.browser.reposity.model.LiteData;
import com.in.lite.web.app.browser.view.StoreCategoryView;

/**
 * 用于展示 Store 里面所有的 LiteApp 分类信息
 */
public final class CategoryFragment extends Fragment {
    /**
     * A snapshot taken in onAttach; it stays as it was until the fragment attaches again.
     */
    private LiteData data;
    /**
     * Set in onAttach and cleared in onDetach.
     */
    private Context context;

    private RecyclerView recyclerView;
    private CategoryAdapter adapter;

    @Override public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_store, container, false);
        recyclerView = view.findViewById(R.id.rl_store_content);
        // context is already set here because onAttach runs before onCreateView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Eight dp converted to pixels becomes the bottom gap under every row, including the last.
        recyclerView.addItemDecoration(new SpacingDecoration(TaskShortcutUtils.dp2px(8.0F)));
        adapter = new CategoryAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override public final void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // May be null when liteData holds no value yet; the adapter then reports zero items.
        data = RepositoryManager.getInstance().liteData.getValue();
    }

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public final void onDetach() {
        super.onDetach();
        this.context = null;
    }

    final class CategoryAdapter extends RecyclerView.Adapter {

        @Override public final int getItemCount() {
            // Reports zero when either data or its list is missing, so the list shows nothing
            // instead of failing.
            if (data == null) {
                return 0;
            }
            if (data.getData() == null) {
                return 0;
            }
            return data.getData().size();
        }

        @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_store_category, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Leaves the holder unchanged when data is absent, isValidIndex rejects the position,
            // or the entry is null.
            if (data == null || !TaskShortcutUtils.isValidIndex(data.getData(), position)) {
                return;
            }
            CategoryViewHolder vh = (CategoryViewHolder) holder;
            LiteCategory category = data.getData().get(position);
            if (category == null) {
                return;
            }
            StoreCategoryView categoryView = vh.categoryView;
            // The category is assigned before notifyDataSetChanged so the inner adapter refreshes
            // after the new category is in place.
            categoryView.category = category;
            categoryView.titleView.setText(category.getCategory());
            // The format resource takes the category's app count as its one argument; for example,
            // a category with 5 apps formats with 5.
            categoryView.quantityView.setText(String.format(categoryView.getContext()
                            .getString(R.string.store_category_lite_apps_quantity),
                    category.getLiteAppList().size()));
            categoryView.adapter.notifyDataSetChanged();
        }
    }

    final class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int bottom;

        public SpacingDecoration(int bottom) {
            this.bottom = bottom;
        }

        @Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            // Only the bottom offset is set, so rows get vertical spacing and no side margins.
            outRect.bottom = bottom;
        }
    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder {
        StoreCategoryView categoryView;

        public CategoryViewHolder(View view) {
            super(view);
            // The inflated row layout must contain a StoreCategoryView with this id, or
            // categoryView is null at bind time.
            categoryView = view.findViewById(R.id.category_view);
        }
    }
}
