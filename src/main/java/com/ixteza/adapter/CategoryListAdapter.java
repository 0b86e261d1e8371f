/*
 * Category rows for the category fragment, built on CategoryBaseListAdapter. The constructor fills
 * the base's fields: the activity, an adapter type tag, the detail activity class and itself as
 * the sub-category callback. CustomOnCreateViewHolder inflates each row, and ViewHolder assigns
 * its views to the base holder's fields. When the base asks for sub-categories,
 * onSubCategoryAdapterSet shows them in a horizontal list.
 */
package com.ixteza.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixteza.CategoryDetailActivity;
import com.ixteza.R;
import com.ixteza.library.adapter.CategoryBaseListAdapter;
import com.ixteza.library.adapter.SubCategoryBaseListAdapter;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.views.TextView;

/**
 * The store's categories as rows; a tap opens the category. In theme 1 a row expands to show
 * its sub-categories.
 */
public class CategoryListAdapter extends CategoryBaseListAdapter implements CategoryBaseListAdapter.SubCategoryAdapterSet {

    public CategoryListAdapter(Activity activity) {
        mActivity = activity;
        adapterType = "category_fragment_adapter";
        CategoryDetailActivity = CategoryDetailActivity.class;
        // Registering itself lets the base class call onSubCategoryAdapterSet when a row needs its
        // sub-category list.
        subCategoryAdapterSet = this;
    }

    @Override
    public CategoryBaseViewHolder CustomOnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onSubCategoryAdapterSet(CategoryBaseViewHolder holder, com.ixteza.library.dto.CategoryDTO data) {
        // This class-wide field is written for each row just before that row's sub-category
        // adapter is built.
        SubCategoryBaseListAdapter.categoryDataList = data.getmListSubCategory();
        // A new horizontal manager is set on each call, so a recycled row does not keep the
        // previous row's layout setup.
        LayoutManagerUtils.setHorizontalLayoutManager(mActivity, holder.recycleViewSubCategory);
        holder.recycleViewSubCategory.setAdapter(new SubCategoryListAdapter(mActivity));
    }

    static class ViewHolder extends CategoryBaseViewHolder {
        ViewHolder(View itemView) {
            // The base holder gets a null click listener, and its view fields are assigned after
            // the super call.
            super(itemView, (ClickListener) null);
            imgCategory = (ImageView) itemView.findViewById(R.id.img_category);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
            tvCategoryDescription = (TextView) itemView.findViewById(R.id.tv_category_description);
            viewCategoryList = itemView.findViewById(R.id.view_category_list);
            llCategoryList = (LinearLayout) itemView.findViewById(R.id.ll_category_list);
            llCategoryListMain = (LinearLayout) itemView.findViewById(R.id.ll_category_list_main);
            imgCategoryDropDown = (ImageView) itemView.findViewById(R.id.img_category_drop_down);
            recycleViewSubCategory = (RecyclerView) itemView.findViewById(R.id.recycle_view_sub_category);
        }
    }
}
