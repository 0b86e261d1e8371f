/*
 * Binds this layout's views into the fields of the base collection detail screen, which loads the
 * collection's products and runs the header, grid or list, filter, cart and wishlist controls. The
 * base calls back through setProductDataListener once per product card, for its main views and for
 * its cart views. The header fields and the listener are all assigned before initializeView, so
 * they are set whenever the base reads them from that call on. There is no sub-category or
 * manufacturer strip, so unlike the category screen no sub-category callback is implemented.
 */
package com.ixteza;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixteza.library.CollectionBaseDetailActivity;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

/**
 * One collection's products: binds the header and the product cards for the base screen.
 */
public class CollectionDetailActivity extends CollectionBaseDetailActivity implements CollectionBaseDetailActivity.setProductDataListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base creation first, then the layout; the lookups below return null if they run before
        // setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);

        // Fills the same inherited header fields the category screen uses, with the collection
        // layout's ids, so the base treats both screens alike.
        appbarCollapsing = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_collection);
        imgCategory = (ImageView) findViewById(R.id.img_collection_detail);
        llCategoryImageBlur = (LinearLayout) findViewById(R.id.ll_collection_image_blur);
        tvCategoryName = (TextView) findViewById(R.id.tv_collection_name);
        tvCategoryDescription = (TextView) findViewById(R.id.tv_collection_description);
        tvToolbarPinName = (TextView) findViewById(R.id.tv_toolbar_pin_name);
        lrShare = (LayoutRipple) findViewById(R.id.lr_product_share_collection);
        // Set after the header fields and before initializeView, so the base has the card
        // callbacks from that call on.
        setProductDataListener = this;

        // The same order of arguments as the category screen, minus its leading argument and the
        // two recycler views; the collection layout supplies its own product container, app bar,
        // item count label and scroll view.
        initializeView((LinearLayout) findViewById(R.id.ll_collection_product), (LinearLayout) findViewById(R.id.ll_no_data_found_main),
                (LinearLayout) findViewById(R.id.ll_filter_bottom_layout), (ImageView) findViewById(R.id.img_product_grid_list),
                (AppBarLayout) findViewById(R.id.appbar_collection_detail), (TextView) findViewById(R.id.tv_no_data_found_button),
                (TextView) findViewById(R.id.tv_toolbar_name), (TextView) findViewById(R.id.tv_collection_items),
                (ImageView) findViewById(R.id.img_toolbar_back), (Toolbar) findViewById(R.id.toolbar),
                (LayoutRipple) findViewById(R.id.lr_toolbar_cart), (LayoutRipple) findViewById(R.id.lr_toolbar_search_back),
                (LayoutRipple) findViewById(R.id.lr_toolbar_wish_list), (LayoutRipple) findViewById(R.id.lr_product_grid_list),
                (NestedScrollView) findViewById(R.id.sc_collection_detail), CartActivity.class, WishListActivity.class,
                R.layout.activity_collection_detail, R.layout.item_product_grid, R.layout.item_product_list,
                FilterActivity.class, ProductDetailsActivity.class);
    }

    @Override
    public void onSetProductListener(View mView) {
        // Called with one inflated product card; its views replace the previous card's in the
        // shared fields, so each card is handled before the next call.
        tvName = (TextView) mView.findViewById(R.id.tv_product_name);
        tvProductSellPrice = (TextView) mView.findViewById(R.id.tv_product_sale_price);
        tvProductListPrice = (TextView) mView.findViewById(R.id.tv_product_list_price);
        tvProductDiscount = (TextView) mView.findViewById(R.id.tv_product_discount);
        tvProductVariant = (TextView) mView.findViewById(R.id.tv_product_variant);
        imgWishlist = (ImageView) mView.findViewById(R.id.img_product_wishlist);
        imgRelatedProduct = (ImageView) mView.findViewById(R.id.img_product_related_product);
        imgProductMain = (ImageView) mView.findViewById(R.id.img_product_main);
        lrWishList = (LayoutRipple) mView.findViewById(R.id.lr_product_wishlist);
        lrRelatedProduct = (LayoutRipple) mView.findViewById(R.id.lr_product_related_product);
    }

    @Override
    public void onCartViewsSetListener(View mView) {
        // The cart block of the same card: the add button and label, the quantity count with minus
        // and plus controls, and the dark-colour overlay.
        flProductAddToCart = (FrameLayout) mView.findViewById(R.id.fl_product_add_to_cart);
        cardViewProductAdd = (CardView) mView.findViewById(R.id.card_view_product_add);
        cardViewQtyRemove = (CardView) mView.findViewById(R.id.card_view_product_qty_remove);
        cardViewQtyAdd = (CardView) mView.findViewById(R.id.card_view_product_qty_add);
        tvAddLabel = (TextView) mView.findViewById(R.id.tv_product_add_label);
        tvItemQty = (TextView) mView.findViewById(R.id.tv_product_qty);
        rlDarkColor = (RelativeLayout) mView.findViewById(R.id.rl_product_dark_color);
        rlProductQty = (RelativeLayout) mView.findViewById(R.id.rl_product_qty);
        rlProductQtyAdd = (RelativeLayout) mView.findViewById(R.id.rl_product_qty_add);
        imgDarkColor = (ImageView) mView.findViewById(R.id.img_product_dark_color);
        imgQtyRemove = (ImageView) mView.findViewById(R.id.img_product_qty_remove);
        imgQtyAdd = (ImageView) mView.findViewById(R.id.img_product_qty_add);
        lrProductQtyAdd = (LayoutRipple) mView.findViewById(R.id.lr_product_qty_add);
        lrProductQtyRemove = (LayoutRipple) mView.findViewById(R.id.lr_product_qty_remove);
    }
}
