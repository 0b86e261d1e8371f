/*
 * Binds this layout's views into the fields of the base category detail screen, which drives the
 * header, the product grid or list, filtering and the cart and wishlist controls. The base calls
 * back through setProductDataListener: once per product card for its main views and its cart
 * views, and once when the sub-category list is ready. The header fields and the listener are
 * assigned before initializeView, so they are already set whenever the base reads them from that
 * call on. The card fields hold one card at a time, and each callback overwrites them.
 */
package com.ixteza;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixteza.adapter.SubCategoryListAdapter;
import com.ixteza.library.CategoryBaseDetailActivity;
import com.ixteza.library.adapter.SubCategoryBaseListAdapter;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;

/**
 * One category: its header, its sub-categories as a strip, and its products as grid or list
 * cards with wishlist and cart controls.
 */
public class CategoryDetailActivity extends CategoryBaseDetailActivity implements CategoryBaseDetailActivity.setProductDataListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base creation runs first; setContentView must come before every findViewById below,
        // since lookups before it return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        // Registers this activity for the base's per-card and sub-category callbacks before
        // initializeView runs.
        setProductDataListener = this;
        // Header views go into inherited fields rather than into initializeView; the collection
        // screen fills the same fields from its own ids.
        lrShare = (LayoutRipple) findViewById(R.id.lr_category_share);
        tvCategoryName = (TextView) findViewById(R.id.tv_category_detail_name);
        tvCategoryDescription = (TextView) findViewById(R.id.tv_category_detail_description);
        tvToolbarPinName = (TextView) findViewById(R.id.tv_toolbar_pin_name);
        appbarCollapsing = (CollapsingToolbarLayout) findViewById(R.id.collapsing_category_detail);
        imgCategory = (ImageView) findViewById(R.id.img_category_detail);
        llCategoryImageBlur = (LinearLayout) findViewById(R.id.ll_category_image_blur);
        // Hands over the content, empty-state and filter bar views, the toolbar controls, the
        // scroll view, the sub-category and manufacturer strips, the screen classes opened for
        // cart, wishlist, filter and product details, and the grid and list card layouts.
        initializeView(null, (LinearLayout) findViewById(R.id.ll_category_products),
                (LinearLayout) findViewById(R.id.ll_no_data_found_main),
                (LinearLayout) findViewById(R.id.ll_filter_bottom_layout),
                (ImageView) findViewById(R.id.img_product_grid_list),
                (AppBarLayout) findViewById(R.id.appbar_category_detail),
                (TextView) findViewById(R.id.tv_no_data_found_button),
                (TextView) findViewById(R.id.tv_toolbar_name),
                (TextView) findViewById(R.id.tv_category_items),
                (ImageView) findViewById(R.id.img_toolbar_back),
                (Toolbar) findViewById(R.id.toolbar),
                (LayoutRipple) findViewById(R.id.lr_toolbar_cart),
                (LayoutRipple) findViewById(R.id.lr_toolbar_search_back),
                (LayoutRipple) findViewById(R.id.lr_toolbar_wish_list),
                (LayoutRipple) findViewById(R.id.lr_product_grid_list),
                (NestedScrollView) findViewById(R.id.sc_category_detail),
                (RecyclerView) findViewById(R.id.recycler_view_sub_category),
                (RecyclerView) findViewById(R.id.recycler_view_manufacturer),
                CartActivity.class, WishListActivity.class, R.layout.activity_category_detail, R.layout.item_product_grid,
                R.layout.item_product_list, FilterActivity.class, ProductDetailsActivity.class);
    }

    @Override
    public void onSetProductListener(View view) {
        // Called with one product card view; its name, prices, discount, variant, image, wishlist
        // and related-product views replace those of the previous card in the shared fields.
        tvName = (TextView) view.findViewById(R.id.tv_product_name);
        tvProductSellPrice = (TextView) view.findViewById(R.id.tv_product_sale_price);
        tvProductListPrice = (TextView) view.findViewById(R.id.tv_product_list_price);
        tvProductDiscount = (TextView) view.findViewById(R.id.tv_product_discount);
        tvProductVariant = (TextView) view.findViewById(R.id.tv_product_variant);
        imgProductMain = (ImageView) view.findViewById(R.id.img_product_main);
        lrWishList = (LayoutRipple) view.findViewById(R.id.lr_product_wishlist);
        imgWishlist = (ImageView) view.findViewById(R.id.img_product_wishlist);
        lrRelatedProduct = (LayoutRipple) view.findViewById(R.id.lr_product_related_product);
        imgRelatedProduct = (ImageView) view.findViewById(R.id.img_product_related_product);
    }

    @Override
    public void onCartViewsSetListener(View view) {
        // The same per-card pattern for the add-to-cart block: the add button and label, the
        // quantity count with its minus and plus controls, and the dark-colour overlay.
        flProductAddToCart = (FrameLayout) view.findViewById(R.id.fl_product_add_to_cart);
        cardViewProductAdd = (CardView) view.findViewById(R.id.card_view_product_add);
        cardViewQtyRemove = (CardView) view.findViewById(R.id.card_view_product_qty_remove);
        cardViewQtyAdd = (CardView) view.findViewById(R.id.card_view_product_qty_add);
        tvAddLabel = (TextView) view.findViewById(R.id.tv_product_add_label);
        tvItemQty = (TextView) view.findViewById(R.id.tv_product_qty);
        rlDarkColor = (RelativeLayout) view.findViewById(R.id.rl_product_dark_color);
        imgDarkColor = (ImageView) view.findViewById(R.id.img_product_dark_color);
        imgQtyRemove = (ImageView) view.findViewById(R.id.img_product_qty_remove);
        imgQtyAdd = (ImageView) view.findViewById(R.id.img_product_qty_add);
        rlProductQty = (RelativeLayout) view.findViewById(R.id.rl_product_qty);
        rlProductQtyAdd = (RelativeLayout) view.findViewById(R.id.rl_product_qty_add);
        lrProductQtyAdd = (LayoutRipple) view.findViewById(R.id.lr_product_qty_add);
        lrProductQtyRemove = (LayoutRipple) view.findViewById(R.id.lr_product_qty_remove);
    }

    @Override
    public void onSetSubCategoryListener() {
        // Copies subCategoryList into the adapter's static list, which SubCategoryListAdapter
        // reads; later changes to subCategoryList do not show until this runs again.
        SubCategoryBaseListAdapter.categoryDataList = new ArrayList<>(subCategoryList);
        // Lays the sub-categories out as a horizontal strip.
        LayoutManagerUtils.setHorizontalLayoutManager(this, recyclerViewSubCategory);
        // The adapter is created only after the static list is filled, so it starts with the
        // current sub-categories.
        recyclerViewSubCategory.setAdapter(new SubCategoryListAdapter(this));
    }
}
