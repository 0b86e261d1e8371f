/*
 * Shows a list of category label strings, one text view per item. The inflated row is itself the
 * TextView. The adapter keeps the caller's list as given, so changes to it show only after the
 * caller notifies the adapter.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixteza.R;
import com.ixteza.library.views.TextView;

import java.util.List;

/**
 * The categories of a brand's products, one label each, in a row.
 */
public class CategorySlugListAdapter extends RecyclerView.Adapter<CategorySlugListAdapter.CategorySlugViewHolder> {
    private final List<String> categoryList;

    public CategorySlugListAdapter(Activity activity, List<String> categoryList) {
        this.categoryList = categoryList;
    }

    @Override
    public CategorySlugViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategorySlugViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_slug, parent, false));
    }

    /**
     * The row's root view is cast directly to the library TextView, so item_category_slug must
     * have that view as its root.
     */
    @Override
    public void onBindViewHolder(CategorySlugViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(categoryList.get(position));
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    static class CategorySlugViewHolder extends RecyclerView.ViewHolder {
        CategorySlugViewHolder(View itemView) {
            super(itemView);
        }
    }
}
