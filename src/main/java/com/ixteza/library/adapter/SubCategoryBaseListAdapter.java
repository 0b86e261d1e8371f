/*
 * Base adapter for category rows, where subclasses inflate each row and supply its views while
 * this class binds each category's name and Cloudinary image and opens a detail screen on tap.
 * Items come from the static categoryDataList, which is shared by every instance, so filling it
 * for one adapter changes all of them. mActivity and CategoryDetailClass must be set before
 * binding and clicks, because binding initialises preferences with the activity and a tap builds
 * an Intent from both.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cloudinary.Transformation;
import com.ixteza.library.R;
import com.ixteza.library.StoreFrontApplication;
import com.ixteza.library.dto.CategoryDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class SubCategoryBaseListAdapter extends RecyclerView.Adapter<SubCategoryBaseListAdapter.SubCategoryBaseViewHolder> implements Constants {

    /**
     * Static, so every adapter instance and subclass reads and writes the same list.
     */
    public static List<CategoryDTO> categoryDataList = new ArrayList<>();
    public Activity mActivity;
    /**
     * Only stored here and changed through setAnimationsLocked. Nothing in this class reads it.
     */
    public boolean animationsLocked = false;
    public Class CategoryDetailClass;

    /**
     * Neither constructor assigns the view fields, so a subclass must find them. If tvCategoryName
     * stays null, the fallback setText also throws and the outer catch leaves the row unbound.
     */
    public static abstract class SubCategoryBaseViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCategoryName;
        public TextView tvCategoryDescription;
        public ImageView imgNoImageFound;
        public ImageView imgCategory;
        public LinearLayout llNoImageLayout;

        public SubCategoryBaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * mFlag is ignored by this constructor.
         */
        public SubCategoryBaseViewHolder(View itemView, String mFlag) {
            super(itemView);
        }
    }

    @Override
    public SubCategoryBaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return CustomOnCreateViewHolder(parent, viewType);
    }

    public abstract SubCategoryBaseViewHolder CustomOnCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(SubCategoryBaseViewHolder holder, final int position) {
        try {
            final CategoryDTO categoryData = categoryDataList.get(position);
            StoreSharedPreference.init(mActivity);
            // Category Name
            try {
                holder.tvCategoryName.setText(categoryData.getmCategoryName());
            } catch (Exception e) {
                holder.tvCategoryName.setText("");
            }
            // Image
            try {
                // A category without an image gives an empty media id, so the path ends at the
                // store id and a slash.
                String mMediaFileId = categoryData.getmCategoryImage() != null ? categoryData.getmCategoryImage().getmMediaFileID() : "";
                // Asks Cloudinary for a 700-pixel-wide version of the public id "storeId/mediaId",
                // then replaces a fixed text segment in the generated URL.
                String imageUrl = StoreFrontApplication.getCloudinaryContext().url().transformation(new Transformation().width(700)).generate(StoreSharedPreference.getString("pref_store_id","") + "/" + mMediaFileId).replace("n07t21i7", "ixteza");
                CloudinaryImageSetUtils.LoadImage(mActivity,imageUrl, holder.imgCategory);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while building the URL or starting the load shows the loading
                // drawable instead.
                holder.imgCategory.setImageResource(R.drawable.ic_image_loading);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the slug, the whole category object and the fixed type
                    // "category_type_main" to the subclass-chosen detail screen.
                    Intent intentCategory = new Intent(mActivity, CategoryDetailClass);
                    intentCategory.putExtra("category_slug", categoryData.getmCategorySlug());
                    intentCategory.putExtra("category_products", categoryData);
                    intentCategory.putExtra("category_type", "category_type_main");
                    mActivity.startActivity(intentCategory);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    @Override
    public int getItemCount() {
        return categoryDataList.size();
    }
}
