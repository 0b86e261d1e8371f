/*
 * Shows one product's detail screen with a grocery-style quantity stepper, on top of the inherited
 * detail activity, which supplies the shared fields and cart helpers. onCreate binds every view
 * with setIDs before bindViews, initializeClass and setGroceryThemeColor run, then registers
 * itself as both listener callbacks so the base class can hand back lists for the attribute,
 * feature, offer, review and related-product recyclers. The Add card and the plus and minus
 * ripples share productDefaultVariant and maxQty with the base class and change the cart through
 * AddCartData or a socket remove event. onQtyAddClickEvent syncs the stepper with the local cart
 * database, and four header rows fold their sections open or shut through changeDropDownAction.
 */
package com.ixteza;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixteza.adapter.OfferListAdapter;
import com.ixteza.adapter.ProductAttributeAdapter;
import com.ixteza.adapter.ProductFeaturesListAdapter;
import com.ixteza.adapter.ProductListAdapter;
import com.ixteza.adapter.RatingAndReviewsListAdapter;
import com.ixteza.library.ProductDetailsBaseActivity;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.DiscountDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.RatingAndReviewsDTO;
import com.ixteza.library.helper.CirclePageIndicator;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextViewJustify;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both base-class listener interfaces so the base class can call back into this screen
 * once product data is available; the same instance is stored in adapterSetListener and
 * groceryViewSetListener in onCreate.
 */
public class ProductDetailsActivity extends ProductDetailsBaseActivity
        implements ProductDetailsBaseActivity.AdapterSetListener, ProductDetailsBaseActivity.GroceryViewSetListener {

    /**
     * Attribute list; it is made visible only when onProductAttributeSet receives a non-empty
     * list, otherwise it stays GONE.
     */
    public RecyclerView recyclerViewAttributes;

    /**
     * llKeyFeatures is the whole key-features block hidden for an empty feature list, while
     * llOtherLayout is the body that the rlOtherDetail header folds open and shut.
     */
    public LinearLayout llKeyFeatures, llSortDescription, llOtherDetail, llOtherLayout;

    /**
     * Section dividers, all tinted with the stored button color in setGroceryThemeColor.
     */
    public View dividerOffer, divicerDelivery, dividerHeighlight, dividerRatingReview, dividerRelative;

    /**
     * The rl*Detail, rlKeyFeatures, rlSortDescription and rlProductDownload rows act as clickable
     * section headers; rlProductQty (the stepper) and rlProductQtyAdd (the Add button) are always
     * shown one at a time, never both.
     */
    private RelativeLayout rlKeyFeatures, rlSortDescription, rlProductDownload, rlOtherDetail, rlProductQty, rlProductQtyAdd, rlDarkColor;

    /**
     * tvItemQty displays the current cart quantity written by onQtyAddClickEvent.
     */
    public TextView tvAddLabel, tvItemQty;

    private ImageView imgKeyFeatureDropDown, imgSortDescriptionDropDown, imgDownloadDropDown, imgOtherDropDown, imgQtyAdd, imgQtyRemove, imgDarkColor;

    public CardView cardViewProductAdd, cardViewQtyRemove, cardViewQtyAdd;

    /**
     * Assigned first in onCreate so the color lookups and adapters below have a context to use.
     */
    private Activity mActivity;

    public LayoutRipple lrProductQtyRemove, lrProductQtyAdd;

    /**
     * Replaced by a fresh read from CartDataBase on every onQtyAddClickEvent call; it is not kept
     * in sync between calls.
     */
    List<ProductDTO> productCartList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The whole setup runs inside one try, so any exception is only printed and the screen is
        // left with whatever listeners were attached before the failure.
        try {
            // do the setContent part and add layout in this layout
            mActivity = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_single_product_details);
            // setIDs must follow setContentView, because findViewById only finds views once the
            // layout is inflated; called earlier every field would be null.
            setIDs();

            // set listener for adapter
            adapterSetListener = this;
            // Both listeners and the grocery flag are set before bindViews and initializeClass, so
            // they are already in place when those inherited calls run.
            groceryViewSetListener = this;
            isGroceryTheme = true;

            bindViews();
            // Hands the base class the activity classes for the cart, chat, full description,
            // reviews and quote screens.
            initializeClass(CartActivity.class, ChatActivity.class, ProductDetailDescriptionActivity.class, RatingAndReviewsActivity.class, GetQuoteActivity.class);
            // Must run after setIDs, since it dereferences the buttons, cards, icons and dividers
            // that setIDs fills.
            setGroceryThemeColor();

            rlKeyFeatures.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the features recycler rather than llKeyFeatures, so the header row
                    // stays visible while its body folds.
                    changeDropDownAction(imgKeyFeatureDropDown, recycleViewFeatures);
                }
            });

            rlSortDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeDropDownAction(imgSortDescriptionDropDown, tvProductDescription);
                }
            });

            rlProductDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeDropDownAction(imgDownloadDropDown, recyclerViewSelectedFiles);
                }
            });

            rlOtherDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeDropDownAction(imgOtherDropDown, llOtherLayout);
                }
            });

            cardViewProductAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Swaps the Add button for the stepper, caps maxQty at the variant's stock,
                    // and asks AddCartData for an increase.
                    rlProductQty.setVisibility(View.VISIBLE);
                    rlProductQtyAdd.setVisibility(View.GONE);
                    maxQty = productDefaultVariant.getmProductQTY();
                    AddCartData(true);
                }
            });

            lrProductQtyAdd.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    // The update flag is written before the stock check, so it is set even when
                    // the press is refused with the toast.
                    StoreSharedPreference.putBoolean("update_cart_data", true);
                    // An increase is allowed only while the cart quantity is below the variant's
                    // stock; with stock 5 and cart quantity 5 the error toast shows and the cart
                    // is untouched.
                    if (productDefaultVariant.getProductCartQuantity() < (productDefaultVariant.getmProductQTY())) {
                        try {
                            maxQty = productDefaultVariant.getmProductQTY();
                            AddCartData(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogToastUtils.ShowToast(getString(R.string.message_cart_qty_error), Toast.LENGTH_SHORT);
                    }
                }
            });

            lrProductQtyRemove.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    StoreSharedPreference.putBoolean("update_cart_data", true);
                    // Above 1 the quantity is decreased through AddCartData(false); at exactly 1
                    // (or lower) the stepper collapses back to the Add button and the item is
                    // dropped with the shoppingCart:remove:item socket event instead.
                    if (productDefaultVariant.getProductCartQuantity() > 1) {
                        try {
                            maxQty = productDefaultVariant.getmProductQTY();
                            AddCartData(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        rlProductQty.setVisibility(View.GONE);
                        rlProductQtyAdd.setVisibility(View.VISIBLE);
                        maxQty = productDefaultVariant.getmProductQTY();
                        callSocketAsyncUtils("", "", "shoppingCart:remove:item", "", false);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills both the inherited fields and this class's own view fields from
     * activity_single_product_details; each cast must match the view type in that layout, and a
     * mismatch throws ClassCastException, which is caught below and leaves every later field null.
     */
    public void setIDs() {
        try {
            // initialize toolbar view
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            imgToolbarWishList = (ImageView) findViewById(R.id.img_toolbar_wish_list);
            imgToolbarCart = (ImageView) findViewById(R.id.img_toolbar_cart);
            // These casts target the library's own TextView class, not android.widget.TextView, so
            // the layout must declare that custom view for each of these ids.
            tvToolbarPinName = (com.ixteza.library.views.TextView) findViewById(R.id.tv_toolbar_pin_name);
            lrToolbarPinCart = (LayoutRipple) findViewById(R.id.lr_toolbar_pin_cart);
            lrToolbarPinBack = (LayoutRipple) findViewById(R.id.lr_toolbar_pin_search_back);
            tvToolbarCartItemCount = (com.ixteza.library.views.TextView) findViewById(R.id.tv_toolbar_pin_total_item);
            tvProductOffer = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_offer);
            flToolbarCartItemCount = (FrameLayout) findViewById(R.id.fl_toolbar_pin_cart_item_count);
            imgToolbarItemCountBackground = (ImageView) findViewById(R.id.img_toolbar_pin_cart_item_count_background);
            tvToolbarName = (com.ixteza.library.views.TextView) findViewById(R.id.tv_toolbar_name);
            mViewPager = (ViewPager) findViewById(R.id.pager_single_product);
            mIndicator = (CirclePageIndicator) findViewById(R.id.indicator_single_product);
            tvProductName = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_name);
            tvProductVariantName = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_variant_name);
            tvProductSellPrice = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_sale_price);
            tvProductListPrice = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_list_price);
            tvProductDiscount = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_discount);
            tvProductRating = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_rating);
            tvProductTotalReview = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_total_review);
            tvProductFirstVariantName = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_first_variant_name);
            tvProductSecondVariantName = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_second_variant_name);
            tvProductThirdVariantName = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_third_variant_name);
            tvProductPincodeDetail = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_pincode_detail);
            tvProductDeliveryDetail = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_shipping_charges_detail);
            tvProductPincodeCheck = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_pincode_check);
            tvBuyNow = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_buy_now);
            tvGetQuote = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_get_quote);
            tvProductSku = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_sku);
            tvProductCategory = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_category);
            tvProductManufacturer = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_manufacturer);
            tvProductType = (com.ixteza.library.views.TextView) findViewById(R.id.tv_product_detail_type);
            tvNoDataFound = (com.ixteza.library.views.TextView) findViewById(R.id.tv_no_data_found_button_text);

            llProductRatingReview = (LinearLayout) findViewById(R.id.ll_product_detail_rating_review);
            llProductShare = (LinearLayout) findViewById(R.id.ll_product_detail_share);
            llProductChat = (LinearLayout) findViewById(R.id.ll_product_detail_call_seller);
            llProductShortDescription = (LinearLayout) findViewById(R.id.ll_product_detail_description);
            llProductRelatedProduct = (LinearLayout) findViewById(R.id.ll_product_detail_related_product);

            lrProductAddToCart = (LayoutRipple) findViewById(R.id.lr_product_detail_add_to_cart);
            lrProductBuyNow = (LayoutRipple) findViewById(R.id.lr_product_detail_buy_now);
            llProductLayout = (LinearLayout) findViewById(R.id.ll_product_details_layout);
            llProductBottomLayout = (LinearLayout) findViewById(R.id.ll_product_detail_bottom_layout);
            llProductReviews = (LinearLayout) findViewById(R.id.ll_product_detail_reviews);
            llProductDownload = (LinearLayout) findViewById(R.id.ll_product_detail_download);
            lrReviewsViewMore = (LayoutRipple) findViewById(R.id.lr_product_detail_reviews_view_more);
            lrGetQuote = (LayoutRipple) findViewById(R.id.lr_product_detail_get_quote);
            lrProductMoreDetails = (LayoutRipple) findViewById(R.id.lr_product_detail_more_details);
            llGetQuoteBottomLayout = (LinearLayout) findViewById(R.id.ll_product_detail_get_quote_bottom_layout);
            llDetailActionView = (LinearLayout) findViewById(R.id.ll_product_detail_action_view);
            llDetailOffer = (LinearLayout) findViewById(R.id.ll_product_detail_offer);
            llSku = (LinearLayout) findViewById(R.id.ll_product_detail_sku);
            llCategory = (LinearLayout) findViewById(R.id.ll_product_detail_category);
            llManufacturer = (LinearLayout) findViewById(R.id.ll_product_detail_manufacturer);
            llType = (LinearLayout) findViewById(R.id.ll_product_detail_type);

            recycleViewFirstVariant = (RecyclerView) findViewById(R.id.rv_product_detail_first_variant);
            recycleViewSecondVariant = (RecyclerView) findViewById(R.id.rv_product_detail_second_variant);
            recycleViewThirdVariant = (RecyclerView) findViewById(R.id.rv_product_detail_third_variant);
            recycleViewRelatedProduct = (RecyclerView) findViewById(R.id.rv_product_detail_related_product);
            recycleViewFeatures = (RecyclerView) findViewById(R.id.rv_product_detail_features);
            recycleViewReviews = (RecyclerView) findViewById(R.id.recycle_view_product_detail_reviews);
            recyclerViewSelectedFiles = (RecyclerView) findViewById(R.id.recycler_view_product_download);
            recyclerViewProductOffer = (RecyclerView) findViewById(R.id.recycler_view_product_offer);
            recyclerViewAttributes = (RecyclerView) findViewById(R.id.rv_product_detail_attribute);

            // The short description uses the justified text view; this same view is the body
            // toggled by the description header.
            tvProductDescription = (TextViewJustify) findViewById(R.id.tv_product_short_description);

            etProductPincodeValidate = (EditText) findViewById(R.id.et_product_detail_pincode_validate);
            lrCheckPincode = (LayoutRipple) findViewById(R.id.lr_product_detail_send_pincode);

            // initialize toolbar cart view
            lrToolbarCart = (LayoutRipple) findViewById(R.id.lr_toolbar_cart);

            //back button view
            imgToolbarBack = (ImageView) findViewById(R.id.img_toolbar_back);
            imgMoewReviews = (ImageView) findViewById(R.id.img_product_detail_reviews_view_more);
            imgWishlist = (ImageView) findViewById(R.id.img_product_detail_wishlist);
            llWishlist = (LinearLayout) findViewById(R.id.ll_product_detail_wishlist);
            llPincodeValidate = (LinearLayout) findViewById(R.id.ll_product_detail_pincode_validate);
            appbarProductDetails = (AppBarLayout) findViewById(R.id.appbar_product_details_view);
            toolbarPin = (Toolbar) findViewById(R.id.toolbar_pin);

            llKeyFeatures = (LinearLayout) findViewById(R.id.ll_product_detail_features);
            rlKeyFeatures = (RelativeLayout) findViewById(R.id.rl_product_detail_features);
            imgKeyFeatureDropDown = (ImageView) findViewById(R.id.img_key_feature_drop_down);

            llSortDescription = (LinearLayout) findViewById(R.id.ll_product_detail_sort_description);
            rlSortDescription = (RelativeLayout) findViewById(R.id.rl_product_detail_description);
            imgSortDescriptionDropDown = (ImageView) findViewById(R.id.img_description_drop_down);

            rlProductDownload = (RelativeLayout) findViewById(R.id.rl_product_download);
            imgDownloadDropDown = (ImageView) findViewById(R.id.img_download_drop_down);

            llOtherLayout= (LinearLayout) findViewById(R.id.ll_product_detail_other_layout);
            llOtherDetail = (LinearLayout) findViewById(R.id.ll_product_detail_other);

            rlOtherDetail = (RelativeLayout) findViewById(R.id.rl_product_detail_other);
            imgOtherDropDown = (ImageView) findViewById(R.id.img_other_drop_down);

            rlProductQty = (RelativeLayout) findViewById(R.id.rl_product_qty);
            lrProductQtyRemove = (LayoutRipple) findViewById(R.id.lr_product_qty_remove);
            lrProductQtyAdd= (LayoutRipple) findViewById(R.id.lr_product_qty_add);
            // Unlike the fields above, the stepper label and Add label are plain
            // android.widget.TextView instances.
            tvItemQty= (TextView) findViewById(R.id.tv_product_qty);
            imgQtyRemove= (ImageView) findViewById(R.id.img_product_qty_remove);
            cardViewProductAdd= (CardView) findViewById(R.id.card_view_product_add);
            rlProductQtyAdd= (RelativeLayout) findViewById(R.id.rl_product_qty_add);
            tvAddLabel= (TextView) findViewById(R.id.tv_product_add_label);
            rlDarkColor= (RelativeLayout) findViewById(R.id.rl_product_dark_color);
            imgDarkColor= (ImageView) findViewById(R.id.img_product_dark_color);
            imgQtyAdd= (ImageView) findViewById(R.id.img_product_qty_add);
            cardViewQtyRemove= (CardView) findViewById(R.id.card_view_product_qty_remove);
            cardViewQtyAdd= (CardView) findViewById(R.id.card_view_product_qty_add);
            dividerOffer= findViewById(R.id.view_product_offer);
            divicerDelivery= findViewById(R.id.view_product_delivery);
            dividerHeighlight= findViewById(R.id.view_product_heighlight);
            dividerRatingReview= findViewById(R.id.view_product_rating_review);
            dividerRelative= findViewById(R.id.view_product_relative);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setGroceryThemeColor() {
        try {
            // Colors come from shared preferences, falling back to the app's resource colors when
            // no theme color has been stored.
            int primaryAccentColor =StoreSharedPreference.getInt("pref_color_accent_string", getResources().getColor(R.color.colorAccent));
            int primaryTextColor = StoreSharedPreference.getInt("pref_color_text_string",getResources().getColor(R.color.colorSmokeBlack));

            lrProductBuyNow.setBackgroundColor(primaryAccentColor);
            lrGetQuote.setBackgroundColor(primaryAccentColor);
            mIndicator.setFillColor(primaryAccentColor);
            tvBuyNow.setTextColor(primaryTextColor);
            tvGetQuote.setTextColor(primaryTextColor);

            int colorAccent = StoreSharedPreference.getInt("pref_color_accent_string", ContextCompat.getColor(mActivity, R.color.colorPrimary));
            // The button color drives the Add and stepper cards, the drop-down arrow tint and
            // every section divider, so one stored value recolors all of them.
            int colorButton = StoreSharedPreference.getInt("pref_color_button_string", ContextCompat.getColor(mActivity, R.color.colorAccent));
            // The button text color tints the Add label and the stepper icons so they stay
            // readable on the button color.
            int colorButtonText = StoreSharedPreference.getInt("pref_button_text_color", ContextCompat.getColor(mActivity, R.color.colorButtonText));

            cardViewProductAdd.setCardBackgroundColor(colorButton);
            cardViewQtyRemove.setCardBackgroundColor(colorButton);
            cardViewQtyAdd.setCardBackgroundColor(colorButton);

            tvAddLabel.setTextColor(colorButtonText);
            // The strip behind the dark icon uses a darker shade of the same button color.
            rlDarkColor.setBackgroundColor(ThemeUtils.getDarkerColor(colorButton));

            ThemeUtils.setImageColor(imgDarkColor, colorButtonText);
            ThemeUtils.setImageColor(imgQtyRemove, colorButtonText);
            ThemeUtils.setImageColor(imgQtyAdd, colorButtonText);
            ThemeUtils.setImageColor(imgKeyFeatureDropDown, colorButton);
            ThemeUtils.setImageColor(imgSortDescriptionDropDown, colorButton);
            ThemeUtils.setImageColor(imgDownloadDropDown, colorButton);
            ThemeUtils.setImageColor(imgOtherDropDown, colorButton);

            dividerOffer.setBackgroundColor(colorButton);
            divicerDelivery.setBackgroundColor(colorButton);
            dividerHeighlight.setBackgroundColor(colorButton);
            dividerRatingReview.setBackgroundColor(colorButton);
            dividerRelative.setBackgroundColor(colorButton);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the section's current visibility as its only state: a VISIBLE section is hidden and its
     * arrow reset to 0 degrees, while a GONE or INVISIBLE one is shown and its arrow turned 180
     * degrees; two clicks therefore return both to where they started.
     */
    private void changeDropDownAction(ImageView dropDown, View productDetailView) {
        try {
            boolean isExpanded = productDetailView.getVisibility() == View.VISIBLE;
            dropDown.setRotation(isExpanded ? 0 : 180);
            productDetailView.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the variant's own cart quantity, then reads every stored cart row and looks for
     * one whose _id equals the variant id; a match supplies the quantity and marks the product as
     * present. With a stored row at quantity 3, the label reads 3 and the stepper shows; with no
     * match, the Add button shows. A row with a null _id throws inside equals and is caught below.
     */
    @Override
    public void onQtyAddClickEvent(ProductDTO.ProductVariants productVariants) {
        try {
            int productCartQTY = productVariants.getProductCartQuantity();
            CartDataBase cartDataBase = new CartDataBase(mActivity);
            productCartList = cartDataBase.getData();
            boolean productExist = false;
            // With an empty database the variant's quantity is left as it was; with a non-empty
            // one it is written back, unchanged when no row matched.
            if (productCartList.size() > 0) {
                for (ProductDTO prodData : productCartList) {
                    if (prodData != null && prodData.get_id().equals(productVariants.getmVariantId())) {
                        productExist = true;
                        productCartQTY = prodData.getmProductCartQTY();
                        break;
                    }
                }
                productVariants.setProductCartQuantity(productCartQTY);
            }

            tvItemQty.setText(productCartQTY + "");
            rlProductQty.setVisibility(productExist ? View.VISIBLE : View.GONE);
            rlProductQtyAdd.setVisibility(productExist ? View.GONE : View.VISIBLE);
            // Forces the minus icon to white after the themed tint from setGroceryThemeColor, so
            // this call decides its final color.
            ThemeUtils.setImageColor(imgQtyRemove, Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProductAttributeSet(List<ProductDTO.ProductGroup> attributeList) {
        // Not wrapped in try: a null list throws NullPointerException at size(), while an empty
        // one just hides the recycler.
        if (attributeList.size() > 0) {
            recyclerViewAttributes.setVisibility(View.VISIBLE);
            ProductAttributeAdapter attributeAdapter = new ProductAttributeAdapter(mActivity, attributeList);
            LayoutManagerUtils.setLinerLayoutManager(mActivity, recyclerViewAttributes);
            recyclerViewAttributes.setAdapter(attributeAdapter);
        } else {
            recyclerViewAttributes.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProductFeaturesAdapterSet(List<ProductDTO.ProductFeature> productFeatureList) {
        // An empty list hides the whole key-features block, header included, so the section is not
        // shown with nothing in it.
        if (productFeatureList.size()>0) {
            llKeyFeatures.setVisibility(View.VISIBLE);
            ProductFeaturesListAdapter productFeaturesListAdapter = new ProductFeaturesListAdapter(mActivity, productFeatureList, false);
            LayoutManagerUtils.setLinerLayoutManager(mActivity, recycleViewFeatures);
            recycleViewFeatures.setAdapter(productFeaturesListAdapter);
        } else {
            llKeyFeatures.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOfferListAdapterSet(List<DiscountDTO> discountDTOList) {
        // The adapter is set whatever the list size; this method leaves the visibility of the
        // offer section unchanged.
        OfferListAdapter adapter = new OfferListAdapter(this, discountDTOList);
        LayoutManagerUtils.setLinerLayoutManager(this, recyclerViewProductOffer);
        recyclerViewProductOffer.setAdapter(adapter);
    }

    @Override
    public void onRatingAndReviewsListAdapterSet(List<RatingAndReviewsDTO> ratingAndReviewsDTOList) {
        // set adapter in reviews view
        RatingAndReviewsListAdapter ratingAndReviewsListAdapter = new RatingAndReviewsListAdapter(this, 1, ratingAndReviewsDTOList);
        // Reviews use a vertical linear layout manager from the shared helper before the adapter
        // is attached.
        LayoutManagerUtils.setLinerLayoutManager(this, recycleViewReviews);
        recycleViewReviews.setAdapter(ratingAndReviewsListAdapter);
    }


    @Override
    public void onProductListAdapterSet() {
        // set adapter for related product
        ProductListAdapter adapter = new ProductListAdapter(this, null, productList, 6, 1);
        // Uses the inherited productList, passing the same list both to the adapter and to the
        // helper that fills the horizontal related-products row.
        LayoutViewUtils.setProductHorizontalView(this, productList, recycleViewRelatedProduct, adapter, false, null);
    }
}
