/*
 * Gives the base list fragment its view. It inflates the swipe-refresh list layout and passes
 * initializeView four things: an adapter over the base's manufacturerList, the recycler view, the
 * empty-state layout and the refresh layout.
 */
package com.ixteza.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixteza.R;
import com.ixteza.adapter.ManufacturerListAdapter;
import com.ixteza.library.fragment.ManufacturerBaseListFragment;

/**
 * The brand list: a grid of brands, each opening the brand's page.
 */
public class ManufacturerListFragment extends ManufacturerBaseListFragment {

    @Override
    public View ManufacturerCustomFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_swipe_list, container, false);
        initializeView(view, new ManufacturerListAdapter(getActivity(), manufacturerList),
                (RecyclerView) view.findViewById(R.id.recycler_view_list),
                (LinearLayout) view.findViewById(R.id.ll_no_data_found_main),
                (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_list));
        return view;
    }
}
