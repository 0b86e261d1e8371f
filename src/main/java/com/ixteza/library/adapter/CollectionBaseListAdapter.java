/*
 * Binds a list of collection records into RecyclerView rows whose layouts come from subclasses
 * through CustomOnCreateViewHolder. In the fragment type, theme 0 shows the collection images.
 * Theme 1 instead shows a titled preview of at most 15 products, passed to
 * ProductAdapterSetListener to fill the nested list, plus a View all control. The home horizontal
 * type shows the trimmed name, the description and the first image. Most taps open the product
 * list fragment through Utils.changeFragment, which needs fragmentResourceId,
 * ProductListFragmentClass, mFragmentActivity and homeClassName set first; theme 0 fragment rows
 * open the collection detail activity instead.
 */
package com.ixteza.library.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteza.library.R;
import com.ixteza.library.dto.CollectionDTO;
import com.ixteza.library.dto.MediaFileDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectionBaseListAdapter extends SelectableAdapter<CollectionBaseListAdapter.CollectionBaseViewHolder> implements Constants {
    public String adapterType;
    /**
     * Has no initial value, so it must be assigned before the adapter is attached; getItemCount
     * reads its size directly.
     */
    public List<CollectionDTO> collectionDataList;
    public Activity mActivity;
    public boolean animationsLocked = false;
    public Class CollectionDetailClass;
    /**
     * Must be set for theme 1 whenever a collection has products; it receives the holder and the
     * trimmed preview list to fill recyclerViewSaleProduct.
     */
    public ProductAdapterSetListener productAdapterSetListener;
    public Fragment ProductListFragmentClass;
    public int fragmentResourceId;
    public FragmentActivity mFragmentActivity;
    public String homeClassName;

    public interface ProductAdapterSetListener {
        void onProductAdapterSet(CollectionBaseViewHolder holder, List<ProductDTO> data);
    }


    @Override
    public CollectionBaseViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return CustomOnCreateViewHolder(parent, viewType);
    }

    public abstract CollectionBaseViewHolder CustomOnCreateViewHolder(ViewGroup parent, final int viewType);

    @Override
    public void onBindViewHolder(final CollectionBaseViewHolder holder, final int position) {
        try {
            final CollectionDTO collectionData = collectionDataList.get(position);
            // Read once per bind and captured by the click listener, so a tap uses the theme that
            // was current when the row was bound.
            final int appTheme = StoreSharedPreference.getInt("pref_app_theme", 0);
            // adapterType must be non-null here, since a null String in a switch throws and the
            // outer catch only logs it.
            switch (adapterType) {
                case "collection_fragment_adapter":
                    // Only the fragment type plays the entrance animation; animationsLocked is
                    // passed straight to Utils.firstEnterAnimation.
                    Utils.firstEnterAnimation(holder.itemView, position, animationsLocked);
                    switch (appTheme) {
                        case 0:
                            CloudinaryImageSetUtils.SetImageLayout(mActivity, true, true, holder.imgCollection, collectionData.getmListCollectionImages(), 0, 200);
                            break;
                        case 1:
                            holder.tvSaleProductTitle.setText(collectionData.getmCollectionName());

                            List<ProductDTO> collectionProductList = collectionData.getmCollectionProductList();
                            List<ProductDTO> dataList = new ArrayList<>();
                            // A null product list counts as empty. Example: 40 products give a
                            // preview of 15, 8 give all 8, and 0 hide the title, list and View all
                            // control so a recycled row drops an earlier collection's section.
                            int productCount = null != collectionProductList ? collectionProductList.size() : 0;
                            if (productCount > 0) {
                                // Preview row shows at most 15 products
                                if (productCount > 15)
                                    productCount = 15;
                                for (int k = 0; k < productCount; k++) {
                                    dataList.add(collectionProductList.get(k));
                                }

                                holder.llSaleProductTitle.setVisibility(View.VISIBLE);
                                holder.recyclerViewSaleProduct.setVisibility(View.VISIBLE);
                                holder.lrViewAllSaleProduct.setVisibility(View.VISIBLE);

                                // A null productAdapterSetListener throws here, and the outer
                                // catch only logs it, so the View all listener and button color
                                // below are not set.
                                productAdapterSetListener.onProductAdapterSet(holder, dataList);
                            } else {
                                holder.recyclerViewSaleProduct.setVisibility(View.GONE);
                                holder.llSaleProductTitle.setVisibility(View.GONE);
                                holder.lrViewAllSaleProduct.setVisibility(View.GONE);
                            }

                            // View all opens the product list fragment with the whole collection
                            // in the bundle, not just the 15-item preview.
                            holder.lrViewAllSaleProduct.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                                @Override
                                public void onComplete(LayoutRipple view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("product_type", "product_type_collection");
                                    bundle.putSerializable("collection_products", collectionData);

                                    Utils.changeFragment(fragmentResourceId, ProductListFragmentClass, mFragmentActivity.getSupportFragmentManager(), bundle, homeClassName);
                                }
                            });

                            // Falls back to the theme accent color when no button color is stored.
                            int buttonColor = StoreSharedPreference.getInt("pref_color_button_string", ContextCompat.getColor(mActivity, R.color.colorAccent));
                            holder.tvViewAll.setTextColor(buttonColor);
                            break;
                    }
                    break;

                case "collection_home_horizontal_adapter":
                    // A null name or description becomes an empty string; other values are
                    // trimmed.
                    holder.tvCollectionName.setText(collectionData.getmCollectionName() != null ? collectionData.getmCollectionName().trim() : "");
                    holder.tvCollectionDescription.setText(collectionData.getmCollectionDescription() != null ? collectionData.getmCollectionDescription().trim() : "");
                    try {
                        List<MediaFileDTO> collectionImageList = collectionData.getmListCollectionImages();
                        // Only the first image is used. An empty list shows the placeholder, so a
                        // recycled row does not keep another collection's image.
                        if (collectionImageList.size() > 0) {
                            Utils.dpToPx(500);
                            CloudinaryImageSetUtils.SetImageLayout(mActivity, holder.imgCollection, collectionImageList.get(0), 0, 200);
                        } else {
                            holder.imgCollection.setImageResource(R.drawable.ic_image_loading);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Reached when the image list is null or the image call throws; the row
                        // then gets the divider color as its background.
                        holder.imgCollection.setBackgroundColor(ThemeUtils.getListDividerColor());
                    }
                    break;
            }
            // Replaces any earlier listener on the recycled itemView. The horizontal type always
            // opens the product list fragment; the fragment type chooses by the captured theme.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapterType.equals("collection_home_horizontal_adapter")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("product_type", "product_type_collection");
                        bundle.putSerializable("collection_products", collectionData);

                        Utils.changeFragment(fragmentResourceId, ProductListFragmentClass, mFragmentActivity.getSupportFragmentManager(), bundle, homeClassName);
                    } else {
                        // Theme values other than 0 and 1 make the tap do nothing.
                        switch (appTheme) {
                            case 0:
                                // Theme 0 starts CollectionDetailClass as its own activity, with
                                // the collection as an extra and the type collection_type_main.
                                Intent intent = new Intent(mActivity, CollectionDetailClass);
                                intent.putExtra("collection_products", collectionData);
                                intent.putExtra("collection_type", "collection_type_main");
                                mActivity.startActivity(intent);
                                break;
                            case 1:
                                Bundle bundle = new Bundle();
                                bundle.putString("product_type", "product_type_collection");
                                bundle.putSerializable("collection_products", collectionData);

                                Utils.changeFragment(fragmentResourceId, ProductListFragmentClass, mFragmentActivity.getSupportFragmentManager(), bundle, homeClassName);
                                break;
                        }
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
        return collectionDataList.size();
    }


    /**
     * Holds the views for both adapter types; subclasses assign the ones their layout has, and the
     * rest stay null.
     */
    public static abstract class CollectionBaseViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgCollection, imgNoIamgeFound;
        public TextView tvCollectionName, tvCollectionDescription, tvSaleProductTitle, tvViewAll;
        public LinearLayout llHomeCollectionName, llNoImageLayout;
        public RecyclerView recyclerViewSaleProduct;
        public RelativeLayout llSaleProductTitle;
        public LayoutRipple lrViewAllSaleProduct;

        public CollectionBaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The FromSpinner argument is not read, so this behaves the same as the one-argument
         * constructor.
         */
        public CollectionBaseViewHolder(View itemView, String FromSpinner) {
            super(itemView);
        }
    }
}
