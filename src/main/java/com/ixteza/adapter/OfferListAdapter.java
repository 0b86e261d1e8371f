/*
 * Binds a list of DiscountDTO to the shared item_name_value row. OfferViewHolder finds the two
 * text views once per row, and onBindViewHolder puts the discount's name in the first and its code
 * in the second. ProductAttributeAdapter, ProductFeaturesListAdapter and
 * RatingAndReviewsListAdapter use the same row layout and ids.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteza.R;
import com.ixteza.library.dto.DiscountDTO;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * The offers on a product: each offer's name and its code.
 */
public class OfferListAdapter extends RecyclerView.Adapter<OfferListAdapter.OfferViewHolder> {
    /**
     * The list is held by reference as given, so the row count always equals its current size.
     */
    private final List<DiscountDTO> mOfferList;

    public OfferListAdapter(Activity mActivity, List<DiscountDTO> mOfferList) {
        this.mOfferList = mOfferList;
    }

    public static class OfferViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvValue;

        public OfferViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_item_name);
            tvValue = view.findViewById(R.id.tv_item_value);
        }
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_value, parent, false));
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        DiscountDTO discountDTO = mOfferList.get(position);
        holder.tvName.setText(discountDTO.getmDiscountName());
        // The second column carries the discount code as text, taken straight from the DTO.
        holder.tvValue.setText(discountDTO.getmDiscountCode());
    }

    @Override
    public int getItemCount() {
        return mOfferList.size();
    }
}
