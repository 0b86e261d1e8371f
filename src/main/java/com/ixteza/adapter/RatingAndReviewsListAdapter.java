/*
 * Binds a list of RatingAndReviewsDTO to the shared item_name_value row. ReviewViewHolder finds
 * the two text views once per row. onBindViewHolder writes the rating and customer name into the
 * first and the review into the second. The list is held by reference.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteza.R;
import com.ixteza.library.dto.RatingAndReviewsDTO;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * Reviews of a product: each rating with the customer's name, and the review.
 */
public class RatingAndReviewsListAdapter extends RecyclerView.Adapter<RatingAndReviewsListAdapter.ReviewViewHolder> {
    private final List<RatingAndReviewsDTO> mReviewList;

    public RatingAndReviewsListAdapter(Activity mActivity, int mode, List<RatingAndReviewsDTO> mReviewList) {
        this.mReviewList = mReviewList;
    }

    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName, tvValue;

        public ReviewViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_item_name);
            tvValue = view.findViewById(R.id.tv_item_value);
        }
    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReviewViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_name_value, parent, false));
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        RatingAndReviewsDTO review = mReviewList.get(position);
        // String concatenation joins the parts: a rating of 4 gives "4 - " followed by the name,
        // and a null name shows as the text null.
        holder.tvName.setText(review.getRating() + " - " + review.getCustomerName());
        holder.tvValue.setText(review.getReview());
    }

    @Override
    public int getItemCount() {
        return mReviewList.size();
    }
}
