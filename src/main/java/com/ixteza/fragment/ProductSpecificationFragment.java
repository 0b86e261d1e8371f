/*
 * Builds the specification tab's view for ProductSpecificationBaseFragment and fills the base's
 * view fields. It then registers itself as adapterSetListener and calls bindViews. The two
 * callbacks each set a vertical linear layout manager and an adapter over the base's current list,
 * one for the key-feature list and one for the attribute groups. The empty-state message is
 * prepared here but starts hidden.
 */
package com.ixteza.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteza.R;
import com.ixteza.adapter.ProductAttributeAdapter;
import com.ixteza.adapter.ProductFeaturesListAdapter;
import com.ixteza.library.fragment.ProductSpecificationBaseFragment;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.Utils;

/**
 * The specification tab of the product's description screen: its key features and attribute
 * groups.
 */
public class ProductSpecificationFragment extends ProductSpecificationBaseFragment implements ProductSpecificationBaseFragment.AdapterSetListener {

    @Override
    public View ProductSpecificationCustomFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_specification, container, false);
        tvKeyFeatures = (TextView) view.findViewById(R.id.tv_product_specification_key_features);
        recyclerViewFeature = (RecyclerView) view.findViewById(R.id.rv_product_specification_features);
        recyclerViewAttributes = (RecyclerView) view.findViewById(R.id.rv_product_specification_attributes);
        llNoDataFound = (LinearLayout) view.findViewById(R.id.ll_no_data_found_main);
        // The message joins three string resources with spaces, the middle one lower-cased;
        // View.GONE keeps the no-data layout hidden until the base shows it.
        Utils.NoDataFoundLayout(getActivity(), view, R.drawable.ic_nodata_thumb_down, getString(R.string.message_no) + " "
                + getString(R.string.title_single_product_specification).toLowerCase() + " " + getString(R.string.message_found), "", "", null, View.GONE);
        // Registered before bindViews, so the callbacks are in place if bindViews reaches them.
        adapterSetListener = this;
        bindViews();
        return view;
    }

    @Override
    public void onFeatureAdapterSet() {
        // Each call sets a new layout manager and a new adapter, so a repeated call replaces the
        // earlier adapter rather than updating it.
        LayoutManagerUtils.setLinerLayoutManager(getActivity(), recyclerViewFeature);
        recyclerViewFeature.setAdapter(new ProductFeaturesListAdapter(getActivity(), productFeatureList, true));
    }

    @Override
    public void onAttributeAdapterSet() {
        // The attribute list is set up the same way, over productAttributeDataList.
        LayoutManagerUtils.setLinerLayoutManager(getActivity(), recyclerViewAttributes);
        recyclerViewAttributes.setAdapter(new ProductAttributeAdapter(getActivity(), productAttributeDataList));
    }
}
