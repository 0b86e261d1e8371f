/*
 * Supplies the row layout for the library's SubCategoryBaseListAdapter. The constructor fills the
 * base's activity and category-detail screen fields. CustomOnCreateViewHolder inflates
 * item_sub_category into a ViewHolder that stores the name and image views in fields declared by
 * SubCategoryBaseViewHolder.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixteza.CategoryDetailActivity;
import com.ixteza.R;
import com.ixteza.library.adapter.SubCategoryBaseListAdapter;
import com.ixteza.library.views.TextView;

/**
 * Sub-categories as small image cards; a tap opens the sub-category's own screen.
 */
public class SubCategoryListAdapter extends SubCategoryBaseListAdapter {

    public SubCategoryListAdapter(Activity activity) {
        mActivity = activity;
        CategoryDetailClass = CategoryDetailActivity.class;
    }

    @Override
    public SubCategoryBaseViewHolder CustomOnCreateViewHolder(ViewGroup parent, int position) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_category, parent, false));
    }

    /**
     * Only looks up the two views, and what they show is set outside this class.
     */
    static class ViewHolder extends SubCategoryBaseViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            imgCategory = (ImageView) itemView.findViewById(R.id.img_category);
        }
    }
}
