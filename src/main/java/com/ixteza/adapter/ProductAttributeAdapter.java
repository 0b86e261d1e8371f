/*
 * Binds a list of product attribute groups to the shared item_name_value row. onBindViewHolder
 * puts the group name in the first text view. It builds the second from the group's attributes,
 * one "name : value" pair a line. The list is held by reference, and its size is the row count.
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
 * A product's attribute groups: the group name, then its attributes one a line.
 */
public class ProductAttributeAdapter extends RecyclerView.Adapter<ProductAttributeAdapter.AttributeViewHolder> {
    private final List<ProductDTO.ProductGroup> mGroupList;

    public ProductAttributeAdapter(Activity mActivity, List<ProductDTO.ProductGroup> mGroupList) {
        this.mGroupList = mGroupList;
    }

    public static class AttributeViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvValue;

        public AttributeViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_item_name);
            tvValue = view.findViewById(R.id.tv_item_value);
        }
    }

    @Override
    public AttributeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttributeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_value, parent, false));
    }

    @Override
    public void onBindViewHolder(AttributeViewHolder holder, int position) {
        ProductDTO.ProductGroup group = mGroupList.get(position);
        StringBuilder attributes = new StringBuilder();
        // A line break goes before every pair but the first, decided by whether the builder is
        // still empty. For example, Color/Red then Size/M gives "Color : Red" and "Size : M" on
        // two lines, and a group with no attributes shows an empty value.
        for (ProductDTO.ProductFeature attribute : group.getmProductGroupAttributes()) {
            attributes.append(attributes.length() > 0 ? "\n" : "").append(attribute.getmProductFeatureName()).append(" : ").append(attribute.getmProductFeatureValue());
        }
        holder.tvName.setText(group.getmProductGroupName());
        // The StringBuilder is passed directly, as the CharSequence that setText accepts.
        holder.tvValue.setText(attributes);
    }

    @Override
    public int getItemCount() {
        return mGroupList.size();
    }
}
