/*
 * Provides the collection list's views to the library's CollectionBaseListFragment.
 * CollectionCustomFragmentView registers this fragment as adapterSetListener and hands the base
 * its list, empty-state view and swipe-refresh layout. onSetAdapter then creates or refreshes a
 * CollectionListAdapter over the base's collectionList.
 */
package com.ixteza.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixteza.R;
import com.ixteza.adapter.CollectionListAdapter;
import com.ixteza.library.fragment.CollectionBaseListFragment;
import com.ixteza.library.utils.LayoutManagerUtils;

/**
 * The collection list: one card a collection, each opening the collection's products.
 */
public class CollectionListFragment extends CollectionBaseListFragment implements CollectionBaseListFragment.AdapterSetListener {
    private CollectionListAdapter mAdapter;

    @Override
    public View CollectionCustomFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swipe_list, container, false);
        // Set before initializeView, so the listener is in place when the base receives its views.
        adapterSetListener = this;
        initializeView(view, (RecyclerView) view.findViewById(R.id.recycler_view_list),
                (LinearLayout) view.findViewById(R.id.ll_no_data_found_main),
                (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_list));
        return view;
    }

    /**
     * The first call sets the adapter over the collection list; later pages only tell it of the
     * rows added.
     */
    @Override
    public LinearLayoutManager onSetAdapter() {
        // Reuse needs the same adapter still attached and the very same list object. Rows appended
        // to collectionList only trigger a refresh, while a new list object, or a first call with
        // mAdapter null, builds a new adapter.
        if (mAdapter != null && recyclerView.getAdapter() == mAdapter && mAdapter.collectionDataList == collectionList) {
            mAdapter.notifyDataSetChanged();
            // No new layout manager is set on this path, and the base's layoutManager field is
            // returned instead.
            return layoutManager;
        }
        LinearLayoutManager linearLayoutManager = LayoutManagerUtils.setLinerLayoutManager(getActivity(), recyclerView);
        mAdapter = new CollectionListAdapter(getActivity(), collectionList);
        recyclerView.setAdapter(mAdapter);
        return linearLayoutManager;
    }
}
