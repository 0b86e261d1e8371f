/*
 * Builds the cart screen for the library's CartBaseFragment, which does the cart's work.
 * CartCustomFragmentView inflates fragment_cart, puts a CartListAdapter made for this fragment on
 * a linear RecyclerView, and registers this fragment as the base's setProductDataListener. It then
 * fills the base's summary fields and last calls initializeView with the adapter, the remaining
 * views and the four activity classes. When the base calls onSetProductDataListener, the adapter
 * redraws its rows.
 */
package com.ixteza.fragment;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixteza.CustomerAddressAddEditActivity;
import com.ixteza.CustomerAddressListActivity;
import com.ixteza.LoginActivity;
import com.ixteza.R;
import com.ixteza.WishListActivity;
import com.ixteza.adapter.CartListAdapter;
import com.ixteza.library.fragment.CartBaseFragment;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

/**
 * The cart: the base's lines in a list, with the pin code, coupon and totals below them.
 */
public class CartFragment extends CartBaseFragment implements CartBaseFragment.setProductDataListener {
    /**
     * This field is set in CartCustomFragmentView and read by onSetProductDataListener, so a
     * callback from the base before the view is built would find it null.
     */
    private CartListAdapter mAdapter;

    @Override
    public View CartCustomFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_cart_products);
        // A RecyclerView shows no rows without a layout manager, and the helper sets a linear one
        // on it.
        LayoutManagerUtils.setLinerLayoutManager(getActivity(), recyclerView);
        // The adapter is given the fragment itself, not the activity.
        mAdapter = new CartListAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // Registering here, before initializeView, means a data callback made by the base during
        // setup already reaches this fragment.
        setProductDataListener = this;
        // Not parameters of initializeView: the base reads these fields.
        cbCartSuperCash = (AppCompatCheckBox) view.findViewById(R.id.cb_cart_super_cash);
        // A view missing from the layout leaves its field null. A view of another type fails its
        // cast here, before initializeView runs.
        llCartCouponCode = (LinearLayout) view.findViewById(R.id.ll_cart_coupon_code);
        tvCartAmount = (TextView) view.findViewById(R.id.tv_cart_amount);
        rlCartWalletCredit = (RelativeLayout) view.findViewById(R.id.rl_cart_wallet_credit);
        tvCartWalletCredit = (TextView) view.findViewById(R.id.tv_cart_wallet_credit);
        rlCartSuperWalletCredit = (RelativeLayout) view.findViewById(R.id.rl_cart_super_wallet_credit);
        tvCartSuperWalletCredit = (TextView) view.findViewById(R.id.tv_cart_super_wallet_credit);
        tvSuperWalletCreditLabel = (TextView) view.findViewById(R.id.tv_super_wallet_credit_label);
        rlCartSuperCash = (RelativeLayout) view.findViewById(R.id.rl_cart_super_cash);
        tvCartSuperCash = (TextView) view.findViewById(R.id.tv_cart_super_cash);
        // The quantity text is each line's own: CartListAdapter sets etQTY before a change.
        initializeView(view, mAdapter, (NestedScrollView) view.findViewById(R.id.sc_cart),
                (TextView) view.findViewById(R.id.tv_cart_total_item),
                (TextView) view.findViewById(R.id.tv_cart_total_amount),
                (TextView) view.findViewById(R.id.tv_cart_place_order),
                (TextView) view.findViewById(R.id.tv_cart_place_order_price),
                (TextView) view.findViewById(R.id.tv_cart_coupon_apply),
                (TextView) view.findViewById(R.id.tv_cart_coupon_code_detail),
                (TextView) view.findViewById(R.id.tv_cart_sub_total_amount),
                (TextView) view.findViewById(R.id.tv_cart_saved_price),
                (TextView) view.findViewById(R.id.tv_cart_discount_label),
                (TextView) view.findViewById(R.id.tv_cart_discount),
                (TextView) view.findViewById(R.id.tv_cart_shipping_charge),
                (TextView) view.findViewById(R.id.tv_cart_grand_total_amount),
                (TextView) view.findViewById(R.id.tv_cart_pincode_check),
                (TextView) view.findViewById(R.id.tv_cart_delivery_details),
                (TextView) view.findViewById(R.id.tv_cart_login), null,
                (RelativeLayout) view.findViewById(R.id.rl_cart_discount),
                (RelativeLayout) view.findViewById(R.id.rl_cart_saved_amount), recyclerView,
                (RelativeLayout) view.findViewById(R.id.rl_cart_toolbar_main),
                (LayoutRipple) view.findViewById(R.id.lr_cart_add_more_wishlist),
                (LayoutRipple) view.findViewById(R.id.lr_cart_pincode_check),
                (LayoutRipple) view.findViewById(R.id.lr_cart_place_order),
                (LayoutRipple) view.findViewById(R.id.lr_cart_coupon_apply),
                (LayoutRipple) view.findViewById(R.id.lr_toolbar_search_back),
                (ImageView) view.findViewById(R.id.img_toolbar_back),
                (EditText) view.findViewById(R.id.et_cart_pincode_check),
                (EditText) view.findViewById(R.id.et_cart_coupon_code),
                (LinearLayout) view.findViewById(R.id.ll_cart_blur_layout),
                (LinearLayout) view.findViewById(R.id.ll_cart_no_data_found),
                (LinearLayout) view.findViewById(R.id.ll_cart_main_layout),
                (LinearLayout) view.findViewById(R.id.ll_cart_bottom_layout),
                CustomerAddressListActivity.class, WishListActivity.class, CustomerAddressAddEditActivity.class, LoginActivity.class);
        // The returned view is the one whose children the base now holds in its fields, so those
        // references point at what is on screen.
        return view;
    }

    @Override
    public void onSetProductDataListener() {
        // The callback carries no position, so every row is rebound from the adapter's data.
        mAdapter.notifyDataSetChanged();
    }
}
