/*
 * Binds a list of ProductFeature to the shared item_name_value row, one feature a row.
 * FeatureViewHolder finds the name and value views once per row, and onBindViewHolder copies the
 * feature's name and value into them. The list is held by reference, so its current size is always
 * the row count.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteza.R;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * A product's key features, one name and value a row.
 */
public class ProductFeaturesListAdapter extends RecyclerView.Adapter<ProductFeaturesListAdapter.FeatureViewHolder> {
    private final List<ProductDTO.ProductFeature> mFeatureList;

    public ProductFeaturesListAdapter(Activity mActivity, List<ProductDTO.ProductFeature> mFeatureList, boolean isFullView) {
        this.mFeatureList = mFeatureList;
    }

    public static class FeatureViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvValue;

        public FeatureViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_item_name);
            tvValue = view.findViewById(R.id.tv_item_value);
        }
    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeatureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_value, parent, false));
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        // Each feature gets its own row here, unlike ProductAttributeAdapter, which joins a
        // group's features into a single value text.
        ProductDTO.ProductFeature feature = mFeatureList.get(position);
        holder.tvName.setText(feature.getmProductFeatureName());
        holder.tvValue.setText(feature.getmProductFeatureValue());
    }

    @Override
    public int getItemCount() {
        return mFeatureList.size();
    }
}
