/*
 * Binds a shared static list of category records into RecyclerView rows whose views come from
 * subclasses through CustomOnCreateViewHolder. The binding path depends on adapterType. The home
 * horizontal type sets the name, an optional description and the image. Every other type sets the
 * name and a Cloudinary image 700 wide, and in app theme 1 it also adds a description and an
 * expandable subcategory section. Expanding passes the holder to SubCategoryAdapterSet to fill the
 * nested list, and a row tap either opens the configured detail activity or goes to the assigned
 * ClickListener.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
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
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryBaseListAdapter extends RecyclerView.Adapter<CategoryBaseListAdapter.CategoryBaseViewHolder> implements Constants {
    /**
     * Static, so all instances of every subclass share one list; getItemCount and onBindViewHolder
     * both read it directly.
     */
    public static List<CategoryDTO> categoryDataList = new ArrayList<>();
    public Activity mActivity;
    public boolean animationsLocked = false;
    public String adapterType;
    public CategoryBaseViewHolder.ClickListener clickListener;
    /**
     * Activity class started on a row tap when clickListener is null; the intent carries the
     * category slug and the type category_type_main.
     */
    public Class CategoryDetailActivity;
    /**
     * Called only when a row that has subcategories is expanded, to fill that holder's nested
     * RecyclerView; when it is null nothing fills the list.
     */
    public SubCategoryAdapterSet subCategoryAdapterSet;

    public interface SubCategoryAdapterSet {
        void onSubCategoryAdapterSet(CategoryBaseViewHolder holder, CategoryDTO data);
    }


    @Override
    public CategoryBaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Delegates to the subclass so each screen inflates its own layout while sharing the
        // binding logic below.
        return CustomOnCreateViewHolder(parent, viewType);
    }

    public abstract CategoryBaseViewHolder CustomOnCreateViewHolder(ViewGroup parent, final int viewType);

    @Override
    public void onBindViewHolder(final CategoryBaseViewHolder holder, final int position) {
        try {
            final CategoryDTO categoryData = categoryDataList.get(position);
            ThemeUtils.init(mActivity);
            // adapterType must be set before binding: switching on a null String throws, and the
            // outer catch only logs it, so the row keeps whatever an earlier bind left.
            switch (adapterType) {
                case "category_home_horizontal_adapter":
                    try {
                        // Any failure in this block, such as a null name on trim, leaves the name
                        // blank instead of ending the bind.
                        holder.tvCategoryName.setText("" + categoryData.getmCategoryName().trim());
                        // The description view is optional for this type; when it is null the
                        // description is skipped.
                        if (holder.tvCategoryDescription != null)
                            holder.tvCategoryDescription.setText("" + categoryData.getmCategoryDescription());
                        CloudinaryImageSetUtils.SetImageLayout(mActivity, holder.imgCategory, categoryData.getmCategoryImage(), 0, 200);
                    } catch (Exception ex) {
                        holder.tvCategoryName.setText("");
                    }
                    break;
                default:
                    try {
                        holder.tvCategoryName.setText("" + categoryData.getmCategoryName().trim());

                        // Only theme 1 shows the description and the expandable subcategory
                        // section; other themes get just the name and image.
                        if (StoreSharedPreference.getInt("pref_app_theme", 0) == 1) {
                            holder.tvCategoryDescription.setText("" + categoryData.getmCategoryDescription());
                            // The toggle row and its divider are hidden when there are no
                            // subcategories, so an empty category offers nothing to expand.
                            boolean isSubPresent = categoryData.getmListSubCategory().size() > 0;
                            holder.viewCategoryList.setVisibility(isSubPresent ? View.VISIBLE : View.GONE);
                            holder.llCategoryList.setVisibility(isSubPresent ? View.VISIBLE : View.GONE);
                            // A recycled holder may still be expanded for its previous category.
                            holder.recycleViewSubCategory.setVisibility(View.GONE);
                            holder.imgCategoryDropDown.setRotation(0);
                            holder.llCategoryListMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));


                            // Each bind installs a fresh listener, so the captured categoryData
                            // always matches the category this holder currently shows.
                            holder.llCategoryList.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Collapsing restores the closed state that bind sets: arrow
                                    // at 0 degrees, divider shown, white background.
                                    if (holder.recycleViewSubCategory.getVisibility() == View.VISIBLE) {
                                        holder.imgCategoryDropDown.setRotation(0);
                                        holder.viewCategoryList.setVisibility(View.VISIBLE);
                                        holder.recycleViewSubCategory.setVisibility(View.GONE);
                                        holder.llCategoryListMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                                    } else {
                                        // Expanding highlights the row, turns the arrow 180
                                        // degrees and hides the divider; the nested list is filled
                                        // on every expand, not at bind time.
                                        if (categoryData.getmListSubCategory().size() > 0) {
                                            holder.llCategoryListMain.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorCategoryDisplay));
                                            holder.imgCategoryDropDown.setRotation(180);
                                            holder.recycleViewSubCategory.setVisibility(View.VISIBLE);
                                            holder.viewCategoryList.setVisibility(View.GONE);
                                            if (subCategoryAdapterSet != null)
                                                subCategoryAdapterSet.onSubCategoryAdapterSet(holder, categoryData);
                                        } else {
                                            holder.viewCategoryList.setVisibility(View.VISIBLE);
                                            holder.recycleViewSubCategory.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        }
                        try {
                            // The media file ID is placed under the stored store ID path and
                            // resized to width 700. A missing image or any exception here shows
                            // the loading placeholder, so a recycled row does not keep an old
                            // image.
                            if (categoryData.getmCategoryImage() != null) {
                                String imageURL = categoryData.getmCategoryImage().getmMediaFileID();
                                imageURL = StoreFrontApplication.getCloudinaryContext().url().transformation(new Transformation().width(700))
                                        .generate(StoreSharedPreference.getString("pref_store_id", "") + "/" + imageURL);
                                imageURL = imageURL.replace("n07t21i7", "ixteza");
                                CloudinaryImageSetUtils.LoadImage(mActivity, imageURL, holder.imgCategory);
                            } else {
                                holder.imgCategory.setImageResource(R.drawable.ic_image_loading);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            holder.imgCategory.setImageResource(R.drawable.ic_image_loading);
                        }
                    } catch (Exception ex) {
                        holder.tvCategoryName.setText("");
                    }
                    break;
            }

            // Replaces the listener the holder set in its constructor, so taps are handled here
            // and not by the holder's own onClick.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no clickListener the row opens the detail activity itself; otherwise
                    // the position is read at tap time, so it reflects moves since binding.
                    if (clickListener == null) {
                        Intent intent = new Intent(mActivity, CategoryDetailActivity);
                        intent.putExtra("category_slug", categoryData.getmCategorySlug());
                        intent.putExtra("category_type", "category_type_main");
                        mActivity.startActivity(intent);
                        Utils.setActivityTransitionAnimation(mActivity);
                    } else {
                        clickListener.onItemClicked(holder.getAdapterPosition());
                    }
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


    /**
     * Holds every view either binding path may touch; subclasses assign the fields, and any a
     * layout lacks stay null.
     */
    public static abstract class CategoryBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ClickListener listener;
        public ImageView imgCategory, imgNoImageFound, imgCategoryDropDown;
        public TextView tvCategoryName, tvCategoryDescription;
        public LinearLayout llNoImageLayout, llCategoryList, llCategoryListMain;
        public View viewCategoryList;
        public RecyclerView recycleViewSubCategory;

        public CategoryBaseViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        /**
         * Leaves listener null, so the holder's own onClick does nothing; the fromSpinner argument
         * is not read.
         */
        public CategoryBaseViewHolder(View itemView, String fromSpinner) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being removed, and the
            // listener receives that value unchanged.
            if (listener != null)
                listener.onItemClicked(getAdapterPosition());
        }

        public interface ClickListener {
            void onItemClicked(int position);
        }
    }
}
