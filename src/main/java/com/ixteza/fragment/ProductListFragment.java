/*
 * Builds the product list screen on top of ProductBaseListFragment. The custom view inflates the
 * layout, stores the recycler view in the base, registers itself as listGridChangeListener, starts
 * a grid layout manager and passes every view, the saved state and FilterActivity to
 * initializeView. The base then calls onListGridChangeListener, which either refreshes the current
 * adapter or builds a new adapter and layout manager for grid or list mode. mAdapter is the only
 * state kept here; recyclerView, productList, isGridLayout and layoutManager are base fields.
 */
package com.ixteza.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixteza.FilterActivity;
import com.ixteza.R;
import com.ixteza.adapter.ProductListAdapter;
import com.ixteza.library.fragment.ProductBaseListFragment;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

/**
 * The product list: a grid of cards, or a list, over the base's products.
 */
public class ProductListFragment extends ProductBaseListFragment implements ProductBaseListFragment.ListGridChangeListener {
    /**
     * The adapter last set on the recycler view; it is null until the first
     * onListGridChangeListener call, so that call always builds one.
     */
    private ProductListAdapter mAdapter;

    @Override
    public View ProductCustomFragmentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_product);
        // Stored in the base field that onListGridChangeListener reads; it must be set before that
        // callback runs.
        this.recyclerView = recyclerView;
        listGridChangeListener = this;
        layoutManager = LayoutManagerUtils.setGridLayoutManager(getActivity(), recyclerView, false);
        initializeView(view, recyclerView,
                (LinearLayout) view.findViewById(R.id.ll_no_data_found_main),
                (LinearLayout) view.findViewById(R.id.ll_filter_bottom_layout),
                (ImageView) view.findViewById(R.id.img_product_grid_list),
                (TextView) view.findViewById(R.id.tv_no_data_found_button),
                (TextView) view.findViewById(R.id.tv_filter_total_item),
                (LayoutRipple) view.findViewById(R.id.lr_product_grid_list),
                (AppBarLayout) view.findViewById(R.id.appbar_product_list),
                (FrameLayout) view.findViewById(R.id.fl_filter_item_count),
                (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_product),
                savedInstanceState, FilterActivity.class);
        return view;
    }

    /**
     * Rows added to the same list are shown by the adapter; otherwise a new adapter, a grid or a
     * list as isGridLayout says, takes the list.
     */
    @Override
    public void onListGridChangeListener(boolean isChange) {
        // Identity check (==), not equals: a notify is enough only while the adapter still holds
        // the very same list object. For example, if the base has swapped in a new list object, a
        // call with isChange true still builds a new adapter.
        if (isChange && mAdapter != null && mAdapter.productDataList == productList) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        // The layout manager is replaced together with the adapter, so that the row style chosen
        // below matches it.
        layoutManager = isGridLayout ? LayoutManagerUtils.setGridLayoutManager(getActivity(), recyclerView, false)
                : LayoutManagerUtils.setLinerLayoutManager(getActivity(), recyclerView);
        // The last argument is 1 for grid cards and 0 for list rows; the null and the 1 before it
        // are passed as they stand.
        mAdapter = new ProductListAdapter(getActivity(), null, productList, 1, isGridLayout ? 1 : 0);
        recyclerView.setAdapter(mAdapter);
    }
}
