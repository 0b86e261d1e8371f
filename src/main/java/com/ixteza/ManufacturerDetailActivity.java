/*
 * Manufacturer detail page with a product list that switches between grid and list.
 * ManufacturerDetailBaseActivity holds the views, lists and behaviour. This subclass inflates the
 * layout, binds views into base-class fields, creates the category and product adapters, and
 * registers itself as listGridChangeListener. The base class then calls onListGridChangeListener
 * when the layout mode changes, and this class swaps the adapter and layout manager.
 */
package com.ixteza;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixteza.adapter.CategorySlugListAdapter;
import com.ixteza.adapter.ProductListAdapter;
import com.ixteza.library.ManufacturerDetailBaseActivity;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

public class ManufacturerDetailActivity extends ManufacturerDetailBaseActivity implements ManufacturerDetailBaseActivity.ListGridChangeListener {

    private Activity mActivity;
    /**
     * Replaced with a new adapter on every grid or list switch.
     */
    private ProductListAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            mActivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_manufaturer_detail);
            // Must run before initializeView, which receives the bound views.
            setIDs();

            // Registers this activity so the base class can call onListGridChangeListener.
            listGridChangeListener = this;

            // categoryList and productList are base-class lists. The adapters are built over those
            // same lists.
            CategorySlugListAdapter categorySlugListAdapter = new CategorySlugListAdapter(ManufacturerDetailActivity.this, categoryList);
            // Built with the same arguments as the grid branch of onListGridChangeListener.
            mAdapter = new ProductListAdapter(mActivity, null, productList, 0, 1);


            // Passes every bound view, both adapters, and the cart and filter activity classes to
            // the base class.
            initializeView(mAdapter, categorySlugListAdapter, toolbar, toolbarPin, imgManufacturer, imgToolbarBack, imgToolbarWishList, imgToolbarCart,
                    imgToolbarItemCountBackground, tvManufacturerName, tvManufacturerLink, tvManufacturerDescription, tvToolbarPinName, tvToolbarCartItemCount,
                    tvNoDataFound, tvToolbarName, lrToolbarCart, lrToolbarWishList, lrShare, lrToolbarPinCart, lrToolbarPinBack, lrProductGridList, appbarProduct,
                    flToolbarCartItemCount, recyclerView, recyclerViewCategory, llNoDataFound, llProductBottomLayout, llProgressbarMain,imgProductGrid, CartActivity.class,
                    FilterActivity.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds layout views into base-class fields. These must be set before initializeView and
     * onListGridChangeListener use them.
     */
    public void setIDs() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imgManufacturer = (ImageView) findViewById(R.id.img_manufacturer_detail);
        imgToolbarBack = (ImageView) findViewById(R.id.img_toolbar_back);
        imgToolbarWishList = (ImageView) findViewById(R.id.img_toolbar_wish_list);
        imgToolbarCart = (ImageView) findViewById(R.id.img_toolbar_cart);
        tvManufacturerName = (TextView) findViewById(R.id.tv_product_manufacturer_name);
        tvManufacturerLink = (TextView) findViewById(R.id.tv_product_manufacturer_link);
        tvManufacturerDescription = (TextView) findViewById(R.id.tv_product_collection_description);
        tvToolbarPinName = (TextView) findViewById(R.id.tv_toolbar_pin_name);
        appbarProduct = (AppBarLayout) findViewById(R.id.appbar_product_details_view);
        toolbarPin = (Toolbar) findViewById(R.id.toolbar_pin);
        tvToolbarCartItemCount = (TextView) findViewById(R.id.tv_toolbar_pin_total_item);
        flToolbarCartItemCount = (FrameLayout) findViewById(R.id.fl_toolbar_pin_cart_item_count);
        imgToolbarItemCountBackground = (ImageView) findViewById(R.id.img_toolbar_pin_cart_item_count_background);

        lrToolbarCart = (LayoutRipple) findViewById(R.id.lr_toolbar_cart);
        lrToolbarWishList = (LayoutRipple) findViewById(R.id.lr_toolbar_wish_list);
        lrShare = (LayoutRipple) findViewById(R.id.lr_product_share_collection);
        lrToolbarPinCart = (LayoutRipple) findViewById(R.id.lr_toolbar_pin_cart);
        lrToolbarPinBack = (LayoutRipple) findViewById(R.id.lr_toolbar_pin_search_back);
        lrProductGridList=(LayoutRipple)findViewById(R.id.lr_product_grid_list);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_product);
        recyclerViewCategory = (RecyclerView) findViewById(R.id.recycler_view_manufacturer_category);
        llProductBottomLayout = (LinearLayout) findViewById(R.id.ll_filter_bottom_layout);
        llProgressbarMain = (LinearLayout) findViewById(R.id.ll_progressbar_main);
        tvNoDataFound = (TextView) findViewById(R.id.tv_no_data_found_button_text);
        llNoDataFound = (LinearLayout) findViewById(R.id.ll_no_data_found_main);
        imgProductGrid=(ImageView)findViewById(R.id.img_product_grid_list);
        tvToolbarName = (TextView) findViewById(R.id.tv_toolbar_name);
    }

    @Override
    public void onListGridChangeListener() {

        // isGridLayout true builds a grid layout manager and an adapter whose last argument is 1.
        // False builds a linear layout manager and an adapter whose last argument is 0.
        if (isGridLayout)
        {
            mAdapter = new ProductListAdapter(mActivity, null, productList, 0, 1);
            // The returned manager is kept in the base-class layoutManager field.
            layoutManager = LayoutManagerUtils.setGridLayoutManager(mActivity, recyclerView, true);


        } else {
            mAdapter = new ProductListAdapter(mActivity, null, productList, 0, 0);
            layoutManager = LayoutManagerUtils.setLinerLayoutManager(mActivity, recyclerView);

        }
        // The new adapter is attached after its matching layout manager is set on the
        // RecyclerView.
        recyclerView.setAdapter(mAdapter);

    }
}
