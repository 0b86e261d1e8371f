/*
 * Shows one product page: it fetches the product by its id over a socket request and renders the
 * default variant's images, prices, description, features, variant chips and downloadable files.
 * Every request is built in callSocketAsyncUtils from an event name, and every reply comes back
 * through onSuccessListener, which switches on the same names and, on the UI thread, updates views
 * and often sends the next request in a chain (offers, related products, ratings, delivery check).
 * Cart actions build a cart item JSON, create a remote cart first when no cart id is stored, and
 * copy accepted changes into the local cart database. Subclasses must assign the public view
 * fields, call setContentView and initializeClass, and then call bindViews; the two listener
 * fields let them render lists and quantity controls.
 */
package com.ixteza.library;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.ixteza.library.adapter.FileListAdapter;
import com.ixteza.library.adapter.SelectableAdapter;
import com.ixteza.library.adapter.ViewPagerImagesAdapter;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.database.WishListDataBase;
import com.ixteza.library.dto.DiscountDTO;
import com.ixteza.library.dto.MediaFileDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.RatingAndReviewsDTO;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.helper.CirclePageIndicator;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.receiver.BackReceiver;
import com.ixteza.library.utils.FileManagerUtils;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.ProgressUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.utils.WishListUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;
import com.ixteza.library.views.TextViewJustify;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for product detail screens. It implements SuccessListener so socket replies arrive
 * in onSuccessListener, and the file list click listener so taps on downloadable files arrive in
 * onItemClicked. Views are public fields because subclasses find and assign them; this class only
 * configures and fills them.
 */
public abstract class ProductDetailsBaseActivity extends AppCompatActivity implements Constants, SocketAsyncInterfaceUtils.SuccessListener, FileListAdapter.FileViewHolder.ClickListener {

    /**
     * Set in setContentView and used as the context for receivers, toasts and the local cart
     * database; anything that reads it before setContentView runs sees null.
     */
    public Activity mActivity;
    public ViewPager mViewPager;
    public CirclePageIndicator mIndicator;
    public TextView tvProductName, tvProductVariantName, tvNoDataFound;
    public TextView tvProductFirstVariantName, tvProductSecondVariantName, tvProductThirdVariantName;
    public TextView tvProductSellPrice, tvProductListPrice, tvProductDiscount, tvProductSku, tvProductManufacturer;
    public TextView tvProductCategory, tvProductType, tvProductOffer;
    public TextViewJustify tvProductDescription;
    public ExpandableTextView expandableTextViewProductDescription;
    public TextView tvProductTotalReview, tvProductRating;
    public TextView tvProductPincodeDetail, tvProductDeliveryDetail, tvAddToCart, tvBuyNow, tvGetQuote;
    public TextView tvProductPincodeCheck, tvToolbarCartItemCount, tvToolbarName, tvToolbarPinName;
    public EditText etProductPincodeValidate;
    public ImageView imgToolbarBack, imgToolbarWishList, imgToolbarCart, imgMoewReviews,imgToolbarItemCountBackground;
    public ImageView imgWishlist, imgMoreDetail;
    public LayoutRipple lrToolbarPinBack, lrToolbarPinCart;
    public LinearLayout llWishlist, llPincodeValidate, llProductReviews, llProductRelatedProduct;
    public LinearLayout llProductShare, llProductChat, llProductDownload;
    public LinearLayout llDetailActionView, llDetailOffer, llProductShortDescription, llProductRatingReview;
    public LinearLayout llCategory, llManufacturer, llType, llSku, llProductBottomLayout, llGetQuoteBottomLayout;
    public LayoutRipple lrCheckPincode, lrProductBuyNow, lrProductAddToCart, lrReviewsViewMore;
    public LayoutRipple lrGetQuote,lrToolbarCart,lrProductMoreDetails;
    public FrameLayout flToolbarCartItemCount;
    public Toolbar toolbar, toolbarPin;
    public RecyclerView recycleViewRelatedProduct, recycleViewReviews,recyclerViewProductOffer;
    public RecyclerView recycleViewFirstVariant, recycleViewSecondVariant, recycleViewThirdVariant,recycleViewFeatures,recyclerViewSelectedFiles;
    /**
     * Activity classes used as Intent targets by the cart, chat, full description, reviews and
     * quote taps. They stay null until initializeClass stores them, so it must run before any of
     * those taps can happen.
     */
    public Class CartClass,ChatClass,ProductDetailDescriptionClass,RatingAndReviewsClass,GetQuoteClass;
    public AppBarLayout appbarProductDetails;
    public LinearLayout llProductLayout;

    /**
     * JSON of the last cart or wishlist item built by AddItemToCart or setWishListData. It is kept
     * as a field because the reply to "shoppingCart:add" resends it as "shoppingCart:add:item"
     * once the new cart id is stored.
     */
    public String objectString;
    /**
     * The "group|value" pairs of the variant handled last. setProductVariantData overwrites it for
     * every variant it loops over, so after a render it holds the last variant's pairs;
     * setVariantion reads it by position, and the chip adapter count is chosen from its length.
     */
    public String[] productVariation;
    /**
     * Image list shown in the pager. Because it is static, every instance of the screen shares it
     * and the latest render replaces it.
     */
    public static List<MediaFileDTO> variantImages = new ArrayList<>();
    /**
     * One chip list per variant group position (first, second, third). Entries are unique by
     * value, and each carries the flag that marks the selected chip; bindViews empties all three
     * before a new fetch.
     */
    public List<ProductDTO.ProductVariantDataDTO> variantFirstNameArray = new ArrayList<>();
    public List<ProductDTO.ProductVariantDataDTO> variantSecondNameArray = new ArrayList<>();
    public List<ProductDTO.ProductVariantDataDTO> variantThirdNameArray = new ArrayList<>();
    /**
     * Related products from the last "solr:products:by:ids" reply. The reply handler replaces the
     * list object, so holders of the old reference keep the old list; onProductListAdapterSet
     * passes no list, so implementers read this field.
     */
    public List<ProductDTO> productList = new ArrayList<>();
    public static StoreDTO storeDTO;


    /**
     * Optional renderer for the offers, reviews, related products and features lists; every call
     * checks it for null first.
     */
    public AdapterSetListener adapterSetListener;
    /**
     * Renderer for quantity controls and product attributes. setProductVariantData checks it for
     * null, but the cart reply handlers call onQtyAddClickEvent directly, so it must be set before
     * any cart action.
     */
    public GroceryViewSetListener groceryViewSetListener;
    /**
     * Built in setSelectedVariantData: one "group|value" string per variant group, in group order,
     * with empty slots removed. It is compared in order against each variant's pairs.
     */
    public String[] selectedCombination;
    /**
     * isToolbarTransparent is set by the subclass before bindViews. isGroceryTheme is set in
     * initializeClass and picks the chip layout in VariantListAdapter.
     */
    public boolean isToolbarTransparent,isGroceryTheme;
    public static final int REQUEST_APP_STORAGE_PERMISSION = 300;

    /**
     * productVariantData first holds the whole parsed reply, whose variant list fills
     * productVariantList. setProductVariantData then assigns it each variant in turn, so later
     * reads (related ids, _id, shipping settings) use the last variant in the list.
     * productDefaultVariant is the variant flagged as default, or the last one handled if none is
     * flagged, and it is what cart actions use.
     */
    public ProductDTO.ProductVariants productVariantData, productDefaultVariant;
    /**
     * productData comes from the launching Intent and feeds the share text, wishlist and review
     * screens. productCartDTO is the local cart row built by AddCartData and saved only after the
     * server accepts the item.
     */
    public ProductDTO productData, productCartDTO;
    /**
     * The file last tapped. It is kept so that the download can start from
     * onRequestPermissionsResult after the user grants storage access.
     */
    public MediaFileDTO fileData;

    public String variantImageUrl = "";


    /**
     * isAllowPurchase comes from the stored store settings and hides the cart, purchase and
     * pincode views when false. isDataSet makes the add-item reply update local data only once per
     * cart action: AddCartData and the cart taps clear it, and the first successful reply sets it.
     */
    public boolean isAllowPurchase, isDataSet;

    /**
     * maxQty is the default variant's stock count and caps cart increments. Qty is the quantity
     * last sent, which the update request body and its reply read. availableQty is the quantity
     * found in the local cart database.
     */
    public int maxQty = 1;
    public int Qty = 1;
    public int availableQty = 0;
    /**
     * Shipping charge from the last pincode reply, before currency conversion, plus the per-item
     * cost when shipping is paid by the customer. It is sent inside each cart item that
     * AddItemToCart builds.
     */
    public float shippingCharge = 0;

    /**
     * All variants of the product from the fetch reply. Their default flags are rewritten on every
     * chip tap to mark the chosen combination.
     */
    public List<ProductDTO.ProductVariants> productVariantList = new ArrayList<>();

    /**
     * isRedirectToCart is set by Buy Now and cleared by Add to Cart and decides whether a
     * successful cart update opens the cart. isWishList mirrors the wishlist icon. isReConnect
     * allows one automatic refetch when handling the product reply throws.
     */
    public boolean isRedirectToCart = false, isWishList = false,isReConnect;

    /**
     * Stores the target screens and reads the theme choice. The theme check uses
     * StoreSharedPreference, so this should run after setContentView has initialised it.
     */
    public void initializeClass(Class cartClass,Class chatClass,Class productDetailDescripotion,Class productRatingReviews,Class GetQuoteClass){
        this.CartClass = cartClass;
        this.ChatClass = chatClass;
        this.ProductDetailDescriptionClass = productDetailDescripotion;
        this.RatingAndReviewsClass = productRatingReviews;
        this.GetQuoteClass = GetQuoteClass;
        // A stored theme value of 1 selects the grocery chip layout; any other value, or no stored
        // value (default 0), selects the standard one.
        this.isGroceryTheme = StoreSharedPreference.getInt("pref_app_theme",0) == 1;
    }

    /**
     * Runs for every layout the subclass sets. It prepares mActivity and the preference store that
     * bindViews and the rest of the class rely on, and it applies the stored theme before super
     * inflates the layout. With no stored theme type, the slide-navigation theme name is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        mActivity = this;
        StoreSharedPreference.init(mActivity);
        ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.setContentView(layoutResID);
    }

    /**
     * Wires the whole screen and starts loading. The earlier data lists are cleared so that a
     * repeat call starts with empty variant and chip data. The only data request sent here is the
     * product fetch; its reply in onSuccessListener starts the render and the follow-up chain. Any
     * uncaught exception stops the remaining setup and is only printed.
     */
    public void bindViews() {
        try {
            SocketAsyncInterfaceUtils.connectSocket();
            productList.clear();
            productVariantList.clear();
            variantFirstNameArray.clear();
            variantSecondNameArray.clear();
            variantThirdNameArray.clear();

            // The progress bar is attached to llProductLayout, so the subclass must assign that
            // view before this call.
            ProgressUtils.initProgressbar(this, llProductLayout);
            setThemeColor();
            // Must run before anything reads productData: the fetch below, the share text and the
            // toolbar title all depend on it.
            getIntentData();
            BackReceiver.mActivity = mActivity;
            Utils.registerLoginBackReceiver(mActivity);
            try{
                // Store settings are restored from the saved JSON when the shared static copy is
                // empty. If the JSON is missing or unreadable, the exception leaves
                // isAllowPurchase false, which hides every purchase control set up below.
                if(SplashBaseActivity.storeDTO == null){
                    SplashBaseActivity.storeDTO = new Gson().fromJson(StoreSharedPreference.getString("pref_store_dto", ""), StoreDTO.class);
                }
                isAllowPurchase = SplashBaseActivity.storeDTO.getmSettingsData().getmStore().isAllowPurchase();

            }catch (Exception e){
                e.printStackTrace();
            }

            // The main and pinned toolbars get the same setup; only the cart icon depends on
            // isAllowPurchase.
            ToolbarViewUtils.SetToolBar(this, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, isAllowPurchase ? View.VISIBLE : View.GONE, "", false);
            ToolbarViewUtils.SetToolBarPin(this, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, isAllowPurchase ? View.VISIBLE : View.GONE, "", false);

            ThemeUtils.init(getApplicationContext());
            if (imgMoreDetail != null) {
                ThemeUtils.setImageColor(imgMoreDetail, ThemeUtils.getDividerColor());
            }
            ThemeUtils.setImageColor(imgMoewReviews, ThemeUtils.getDividerColor());

            // A transparent toolbar gets a shadow drawable and white icons so they stay visible
            // over the images, hides its title, and leaves the pinned toolbar to carry the action
            // bar colour.
            if (isToolbarTransparent) {
                Drawable toolbarShadow = getResources().getDrawable(R.drawable.toolbar_dropshadow);
                toolbar.setBackground(toolbarShadow);
                ThemeUtils.setImageColor(imgToolbarBack, Color.WHITE);
                ThemeUtils.setImageColor(imgToolbarWishList, Color.WHITE);
                ThemeUtils.setImageColor(imgToolbarCart, Color.WHITE);
                tvToolbarName.setVisibility(View.GONE);
                toolbarPin.setBackgroundColor(ThemeUtils.getActionBarColor(this));
            }


            imgToolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                    Utils.setActivityBackAnimation(ProductDetailsBaseActivity.this);
                }
            });

            // isDataSet is cleared before leaving for the cart so that the next add-item reply on
            // return is processed again.
            lrToolbarCart.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    isDataSet = false;
                    Intent intent = new Intent(getApplicationContext(), CartClass);
                    startActivity(intent);
                    Utils.setActivityTransitionAnimation(ProductDetailsBaseActivity.this);
                }
            });


            // The purchase bar starts hidden. The display settings step below may show it again,
            // and the product reply sets its final visibility from isAllowPurchase.
            llProductBottomLayout.setVisibility(View.GONE);

            ProgressUtils.setProgressbar(true);
            // Starts the load. The reply arrives as "search:product:by:id" in onSuccessListener,
            // which hides this progress bar.
            callSocketAsyncUtils(productData.getpId(), "", "search:product:by:id", "", false);

            // The wishlist controls appear only when the store lists the WISHLIST add-on. The
            // initial heart state comes from the local wishlist database, keyed by productData's
            // _id.
            if (SplashBaseActivity.addonStaticList.contains("WISHLIST")) {
                llWishlist.setVisibility(View.VISIBLE);
                try {
                    isWishList = new WishListDataBase(getApplicationContext()).getAvailability(productData.get_id());

                    if (isWishList) {
                        imgWishlist.setImageResource(R.drawable.ic_menu_wishlist_fill);
                    } else {
                        imgWishlist.setImageResource(R.drawable.ic_wishlist);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                llWishlist.setVisibility(View.GONE);
                llDetailActionView.setVisibility(View.GONE);
            }


            lrToolbarPinCart.setVisibility(isAllowPurchase ? View.VISIBLE : View.GONE);

            // verticalOffset is zero when the app bar is fully open and negative as it collapses.
            // The pinned toolbar shows from an offset of -350 or lower: at -400 it is visible, at
            // -300 it is hidden.
            appbarProductDetails.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
                    toolbarPin.setVisibility(verticalOffset <= -350 ? View.VISIBLE : View.GONE);
                }
            });


            // The share link is the stored domain, plus "/shop" for a static store, plus
            // "/product/<pId>/". For pId 42 on a static store it ends in "/shop/product/42/"; the
            // product name goes on the line above the link.
            llProductShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String changedUrlWithStatic = StoreSharedPreference.getBoolean("pref_static_store", false) ? "/shop" : "";
                    String changedUrl = StoreSharedPreference.getString("pref_domain", "") + changedUrlWithStatic+"/product/" + productData.getpId() + "/";
                    String shareMessage = productData.getmProductName() + "\n" + changedUrl;
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, productData.getmProductName());
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.message_single_product_share_using)));
                    Utils.setActivityTransitionAnimation(ProductDetailsBaseActivity.this);
                }
            });


            llProductChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ProductDetailsBaseActivity.this, ChatClass);
                    startActivity(intent);
                    Utils.setActivityTransitionAnimation(ProductDetailsBaseActivity.this);
                }
            });

            // The button's label doubles as its state. While it shows the "check" label, a tap
            // validates the typed pincode; an empty field shows a red error and sends nothing. Any
            // other label means a pincode is already accepted, and a tap clears the result and
            // returns to entry mode through setPincodeView(false).
            lrCheckPincode.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    Utils.hideSoftKeyboard(ProductDetailsBaseActivity.this);
                    if (tvProductPincodeCheck.getText().toString().equals(getString(R.string.label_single_product_pincode_check))) {
                        if (!TextUtils.isEmpty(etProductPincodeValidate.getText().toString())) {
                            Utils.SetProgressDialog(ProductDetailsBaseActivity.this, null, View.VISIBLE);
                            callSocketAsyncUtils("",  "", "logistic:get:by-pincode", "", true);
                        } else {
                            etProductPincodeValidate.setText("");
                            tvProductDeliveryDetail.setText(getString(R.string.error_single_product_add_pincode));
                            tvProductDeliveryDetail.setTextColor(getResources().getColor(R.color.colorMaterialRed));
                        }
                    } else {
                        tvProductDeliveryDetail.setText("");
                        setPincodeView(false);
                    }
                }
            });

            // The more-details row exists only in some layouts, so it is checked for null here and
            // wherever its visibility changes. It opens the description screen with the default
            // variant.
            if(lrProductMoreDetails != null) {
                lrProductMoreDetails.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(LayoutRipple rippleView) {
                        Intent intent = new Intent(ProductDetailsBaseActivity.this, ProductDetailDescriptionClass);
                        intent.putExtra("product_data", productDefaultVariant);
                        startActivity(intent);
                        Utils.setActivityTransitionAnimation(ProductDetailsBaseActivity.this);
                    }
                });
            }

            // Buy Now and Add to Cart both add one unit of the default variant; only
            // isRedirectToCart differs, and redirectToCart reads it after the server confirms the
            // item.
            lrProductBuyNow.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    isRedirectToCart = true;
                    AddCartData(true);
                }
            });

            lrProductAddToCart.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    isRedirectToCart = false;
                    AddCartData(true);
                }
            });


            lrReviewsViewMore.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    Intent intent = new Intent(getApplicationContext(), RatingAndReviewsClass);
                    intent.putExtra("product_id", productData.get_id());
                    startActivity(intent);
                    Utils.setActivityTransitionAnimation(ProductDetailsBaseActivity.this);
                }
            });

            llWishlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setWishListData();
                }
            });


            lrGetQuote.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    Intent intent = new Intent(getApplicationContext(), GetQuoteClass);
                    intent.putExtra("product_name", productData.getmProductName());
                    intent.putExtra("title", getString(R.string.label_send_inquiry));
                    startActivity(intent);
                    Utils.setActivityTransitionAnimation(ProductDetailsBaseActivity.this);
                }
            });

            // The retry view resends the same product fetch without resetting the lists or the
            // retry flag.
            tvNoDataFound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callSocketAsyncUtils(productData.getpId(), "", "search:product:by:id", "", false);

                }
            });

            // The pinned back button finishes directly, skipping onBackPressed and its receiver
            // step.
            lrToolbarPinBack.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    finish();
                    Utils.setActivityBackAnimation(ProductDetailsBaseActivity.this);
                }
            });

            // Same as the main cart button: isDataSet is cleared before the cart screen opens.
            lrToolbarPinCart.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    isDataSet = false;
                    Utils.changeActivity(ProductDetailsBaseActivity.this, CartClass);
                }
            });


            tvToolbarPinName.setVisibility(View.VISIBLE);
            // Button labels can be overridden by a JSON string in the store settings. Any parse
            // failure leaves the layout's default labels, and the exception is not logged.
            // setProductVariantData later replaces the Buy Now label again.
            try {
                StoreDTO storeDTO = SplashBaseActivity.storeDTO;
                if (storeDTO != null && !storeDTO.getmSettingsData().androidAppStrings.equals("")) {
                    Gson gson = new Gson();
                    StoreDTO.AppStringDTO alertStringsDTO = gson.fromJson(storeDTO.getmSettingsData().androidAppStrings, StoreDTO.AppStringDTO.class);
                    StoreDTO.AppStringDTO.ButtonsArray buttonsArray = alertStringsDTO.buttonsArray;
                    String strAddToCart = buttonsArray.getAddToCart(mActivity);
                    String strBuyNow = buttonsArray.getBuyNow(mActivity);
                    String strGetQuote = buttonsArray.getGetAQuote(mActivity);
                    tvBuyNow.setText(strBuyNow);
                    tvAddToCart.setText(strAddToCart);
                    tvGetQuote.setText(strGetQuote);
                }
            } catch (Exception e) {

            }

            // When the store hides the instant-buy button, Add to Cart is resized to full width
            // and 50dp high so it fills the bar alone. With no display settings, the bar stays
            // hidden until the product reply.
            try {
                StoreDTO.SettingsDTO.DisplaySettingDTO displaySettingDTO = SplashBaseActivity.displaySettingDTO;
                if (displaySettingDTO != null) {
                    boolean showInstantBuyButton = displaySettingDTO.showInstantBuyButton;
                    lrProductBuyNow.setVisibility(showInstantBuyButton ? View.VISIBLE : View.GONE);
                    llProductBottomLayout.setVisibility(View.VISIBLE);
                    if (!showInstantBuyButton) {
                        lrProductAddToCart.getLayoutParams().height = (int) getResources().getDimension(R.dimen.dmn_dp_50);
                        lrProductAddToCart.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                        lrProductAddToCart.requestLayout();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            try {

                // The toolbar title is cut to keep it short: a name longer than 20 characters
                // becomes its first 19 characters plus "...". A 25-character name shows as 22
                // characters, while a 20-character name is shown whole.
                String productName = "";

                if(productData != null){
                    if(productData.getmProductName().length() > 20) {
                        productName = productData.getmProductName().substring(0, 19) + "...";
                    } else {
                        productName = productData.getmProductName();
                    }
                }
                tvToolbarPinName.setText(productName);
                if(tvToolbarName!=null) {
                    tvToolbarName.setText(productName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cart badge appears only for a stored count above zero, drawn as a red circle
            // behind the number.
            if (StoreSharedPreference.getInt("pref_cart_count", 0) > 0) {
                flToolbarCartItemCount.setVisibility(View.VISIBLE);
                tvToolbarCartItemCount.setText("" + StoreSharedPreference.getInt("pref_cart_count", 0));
                ThemeUtils.init(this);
                ThemeUtils.setImageColor(this, imgToolbarItemCountBackground, R.drawable.ic_circle, getResources().getColor(R.color.colorMaterialRed));
            }else{
                flToolbarCartItemCount.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Buy Now and Get Quote take the stored accent colour as their background, and the stored text
     * colour is used for their labels and the page indicator fill. When nothing is stored, the
     * resource colours are used.
     */
    public void setThemeColor() {
        try {
            int color_accent = StoreSharedPreference.getInt("pref_color_accent_string", getResources().getColor(R.color.colorAccent));
            int color_text = StoreSharedPreference.getInt("pref_color_text_string", getResources().getColor(R.color.colorSmokeBlack));

            lrProductBuyNow.setBackgroundColor(color_accent);
            lrGetQuote.setBackgroundColor(color_accent);
            mIndicator.setFillColor(color_text);
            tvBuyNow.setTextColor(color_text);
            tvGetQuote.setTextColor(color_text);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the "product_data" extra and saves the product's own JSON inside it. When the extra is
     * missing, productData stays null; bindViews then throws at the fetch and its catch skips the
     * rest of the setup.
     */
    public ProductDTO getIntentData() {
        try {
            Intent intent = getIntent();
            productData = (ProductDTO) intent.getExtras().get("product_data");
            productData.setmProductResponseString("" + new Gson().toJson(productData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productData;
    }

    /**
     * Works out the new cart quantity for the default variant from the local database. With 0 in
     * the cart, a new row of quantity 1 is sent. A plus below maxQty adds one (3 of 5 becomes 4),
     * and a plus at maxQty shows the limit toast. A minus above 1 takes one off; a minus at 1 asks
     * the server to remove the item. isForPlus is false only when a subclass calls it for a
     * decrease.
     */
    public void AddCartData(boolean isForPlus) {
        isDataSet = false;
        try {
            CartDataBase cartDataBase = new CartDataBase(getApplicationContext());
            try {
                // A failed lookup counts as not in the cart, so the item is sent as a new
                // addition.
                availableQty = cartDataBase.getAvailableQty(productDefaultVariant.getmVariantId());
            } catch (Exception e) {
                e.printStackTrace();
                availableQty = 0;
            }
            // Variant display text built from the variation pairs; a null result becomes an empty
            // string so the local row never holds null.
            String variantData = LayoutViewUtils.SetVariantDataFromVariation(productDefaultVariant.getmProductVariation());
            if (variantData == null) {
                variantData = "";
            }
            // The full variant JSON is stored with the local cart row so the cart can be rebuilt
            // from it later.
            String ProductResponsedata = new Gson().toJson(productDefaultVariant);

            try {
                // The first image, when present, is the cart thumbnail; otherwise the URL is
                // empty.
                if (productDefaultVariant.getmProductImages() != null && productDefaultVariant.getmProductImages().size() > 0) {
                    variantImageUrl = productDefaultVariant.getmProductImages().get(0).getmMediaUrl();
                } else {
                    variantImageUrl = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
                variantImageUrl = "";
            }

            if (availableQty == 0) {
                productCartDTO = new ProductDTO(productDefaultVariant.getmVariantId(), "1234", productDefaultVariant.getmProductVariantName(), variantData, variantImageUrl, productDefaultVariant.getmProductSalePrice(), productDefaultVariant.getmProductListPrice(), 1, maxQty, ProductResponsedata);
                AddItemToCart(1);
            } else {
                if (isForPlus) {
                    if (availableQty < maxQty) {
                        availableQty++;
                        productCartDTO = new ProductDTO(productDefaultVariant.getmVariantId(), "", productDefaultVariant.getmProductVariantName(), variantData, variantImageUrl, productDefaultVariant.getmProductSalePrice(), productDefaultVariant.getmProductListPrice(), availableQty, maxQty, ProductResponsedata);
                        AddItemToCart(availableQty);
                    } else {
                        LogToastUtils.ShowToast(getString(R.string.message_cart_qty_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (availableQty > 1) {
                        availableQty--;
                        productCartDTO = new ProductDTO(productDefaultVariant.getmVariantId(), "", productDefaultVariant.getmProductVariantName(), variantData, variantImageUrl, productDefaultVariant.getmProductSalePrice(), productDefaultVariant.getmProductListPrice(), availableQty, maxQty, ProductResponsedata);
                        AddItemToCart(availableQty);
                    } else {
                        callSocketAsyncUtils("",  "", "shoppingCart:remove:item", "", false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogToastUtils.ShowToast(getString(R.string.error_single_product_add_cart), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds the server cart item for the default variant and picks the request. Qty is saved
     * first because both the update request body and its reply read it. The update flag stored in
     * preferences is set before any request is made. Any exception only prints, and no request is
     * sent.
     */
    public void AddItemToCart(int qty) {
        try {
            this.Qty = qty;
            StoreSharedPreference.init(getApplicationContext());
            StoreSharedPreference.putBoolean("update_cart_data", true);

            // The cart item stores media ids, not URLs, in the variant's image order. The
            // variant's image list must not be null here.
            String[] productImageIds = new String[productDefaultVariant.getmProductImages().size()];
            for (int imageCount = 0; imageCount < productDefaultVariant.getmProductImages().size(); imageCount++) {
                productImageIds[imageCount] = productDefaultVariant.getmProductImages().get(imageCount).getmMediaID();
            }

            // Variants without variation pairs use the shorter constructor. Otherwise each pair is
            // split on a literal "|"; Pattern.quote is needed because split takes a regex, where a
            // bare "|" would match the empty string. "Size|XL" gives name "Size" and value "XL"; a
            // pair without "|" throws here.
            String[] productVariation = productDefaultVariant.getmProductVariation();
            if (productVariation == null) {
                ProductDTO.CartItemsDTO.CartItemDTO cartItemDTO = new ProductDTO.CartItemsDTO.CartItemDTO(productDefaultVariant.get_id(), productDefaultVariant.getmVariantId(), productDefaultVariant.getmProductVariantName(), productDefaultVariant.getmProductSalePrice(), productDefaultVariant.getmProductListPrice(), productImageIds, productDefaultVariant.getmProductSKU(), productDefaultVariant.getmProductVariantsDimensions(), shippingCharge, productDefaultVariant.getSlug(),productDefaultVariant.isPreOrder(productDefaultVariant.getmProductQTY()));
                ProductDTO.CartItemsDTO cartItemsDTO = new ProductDTO.CartItemsDTO(qty, cartItemDTO);
                Gson gson = new Gson();
                objectString = gson.toJson(cartItemsDTO);
            } else {
                String[] variationValue = new String[productVariation.length];
                String[] variationName = new String[productVariation.length];
                for (int i = 0; i < productVariation.length; i++) {
                    String[] textSplit = productVariation[i].split(Pattern.quote("|"));
                    variationName[i] = textSplit[0];
                    variationValue[i] = textSplit[1];
                }

                ProductDTO.CartItemsDTO.CartItemDTO cartItemDTO = new ProductDTO.CartItemsDTO.CartItemDTO(productDefaultVariant.get_id(), productDefaultVariant.getmVariantId(), productDefaultVariant.getmProductVariantName(), productDefaultVariant.getmProductSalePrice(), productDefaultVariant.getmProductListPrice(), productImageIds, productDefaultVariant.getmProductSKU(), productDefaultVariant.getmProductVariantsDimensions(), shippingCharge, productDefaultVariant.getSlug(), variationValue, variationName,productDefaultVariant.isPreOrder(productDefaultVariant.getmProductQTY()));
                ProductDTO.CartItemsDTO cartItemsDTO = new ProductDTO.CartItemsDTO(qty, cartItemDTO);
                Gson gson = new Gson();
                objectString = gson.toJson(cartItemsDTO);
            }

            Utils.SetProgressDialog(this, null, View.VISIBLE);
            // Without a stored cart id, a cart is created first, and its reply saves the id and
            // sends objectString as an add-item request. With a cart id, a quantity of 1 is sent
            // as a new item, and any other quantity updates the existing item by the cart item id
            // saved in the local database (an empty id if the lookup fails).
            if (StoreSharedPreference.getString("pref_cart_id", "").equals("")) {
                callSocketAsyncUtils("", "", "shoppingCart:add", "", true);
            } else {
                if (qty == 1) {
                    callSocketAsyncUtils("",  objectString, "shoppingCart:add:item", "", true);
                } else {
                    String cartProductId = "";
                    try {
                        cartProductId = new CartDataBase(getApplicationContext()).getItemId(productDefaultVariant.getmVariantId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callSocketAsyncUtils(cartProductId,  objectString, "shoppingCart:update:item:quantity", "", true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after the server confirms a cart change. Buy Now opens the cart; Add to Cart only
     * refreshes both toolbar badges.
     */
    public void redirectToCart() {
        try {
            if (isRedirectToCart) {
                isDataSet = false;
                Intent intent = new Intent(this, CartClass);
                startActivity(intent);
                Utils.setActivityTransitionAnimation(ProductDetailsBaseActivity.this);
            } else {
                ToolbarViewUtils.SetToolBarCartCount(this);
                ToolbarViewUtils.SetToolBarPinCartCount(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON body for eventName and sends it; the reply comes back to onSuccessListener
     * with the same event name. Most bodies start with an auth block holding the stored user id,
     * but cart creation, add-item and the pincode check replace the body completely, and the
     * wishlist add builds its own. productId means a product pId for the fetch, a cart item id for
     * quantity updates, and a product id for offers. An unknown event name sends only the auth
     * block.
     */
    public void callSocketAsyncUtils(String productId,  String itemDetails, String eventName, String eventParams, boolean isQuitRequest) {
        try {
            StoreSharedPreference.init(getApplicationContext());

            JSONObject json = new JSONObject();
            JSONObject auth = new JSONObject();
            auth.put("userId", StoreSharedPreference.getString("id", ""));
            json.put("auth", auth);

            switch (eventName) {

                case "search:product:by:id":
                    // The fetch finds the product whose pId field equals productId, sorted by id
                    // descending, with the field list taken from productDetailData. The id is also
                    // stored as "product_id" in preferences.
                    JSONArray requiredFields = new JSONArray(Arrays.asList(productDetailData));
                    JSONObject searchSort = new JSONObject();
                    searchSort.put("id", "desc");

                    JSONObject filters = new JSONObject();
                    filters.put("core", "products");
                    filters.put("query", productId);
                    filters.put("start", 0);
                    filters.put("field", "pId");
                    filters.put("sort", searchSort);
                    filters.put("requiredFields", requiredFields);
                    filters.put("storeId",StoreSharedPreference.getString("pref_store_id", ""));
                    json.put("filters", filters);
                    StoreSharedPreference.putString("product_id", "" + productId);
                    break;

                // Related products are looked up by the ids in productVariantData's related array,
                // which after a render belongs to the last variant handled. At most 10 are asked
                // for, starting at 0 with cursorMark "*" and store filtering on.
                case "solr:products:by:ids":
                    JSONArray relatedRequiredFields = new JSONArray(Arrays.asList(productListData));
                    JSONObject relatedSort = new JSONObject();
                    relatedSort.put("id", "desc");

                    JSONObject relatedFilters = new JSONObject();
                    relatedFilters.put("core", "products");
                    relatedFilters.put("query", "");
                    relatedFilters.put("start", 0);
                    relatedFilters.put("sort", relatedSort);
                    relatedFilters.put("cursorMark", "*");
                    relatedFilters.put("limit", 10);
                    relatedFilters.put("requiredFields", relatedRequiredFields);
                    relatedFilters.put("forStore", true);
                    relatedFilters.put("withoutFilters", false);
                    relatedFilters.put("withExtras", false);
                    relatedFilters.put("storeId",StoreSharedPreference.getString("pref_store_id", ""));
                    json.put("filters", relatedFilters);

                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < productVariantData.getmRelatedProduct().length; i++) {
                        jsonArray.put(i, productVariantData.getmRelatedProduct()[i]);
                    }
                    json.put("productIds", jsonArray);
                    break;

                // The cart owner key is "guest" when not logged in and "customer" otherwise, with
                // the stored id as its value in both cases. The cart starts with no items.
                case "shoppingCart:add":
                    JSONObject shoppingCart = new JSONObject();
                    shoppingCart.put(!StoreSharedPreference.getBoolean("LoginStatus", false) ?  "guest"   : "customer", StoreSharedPreference.getString("id", ""));
                    shoppingCart.put("items", new JSONArray());
                    json = new JSONObject();
                    json.put("shoppingCart", shoppingCart);
                    break;

                // itemDetails must be the JSON object built by AddItemToCart; if it cannot be
                // parsed, the outer catch prints the error and no request is sent.
                case "shoppingCart:add:item":
                    json = new JSONObject();
                    JSONObject items_data = new JSONObject(itemDetails);
                    json.put("_id", StoreSharedPreference.getString("pref_cart_id", ""));
                    json.put("items", items_data);
                    break;

                // Qty is the value AddItemToCart saved; productId here is the server's cart item
                // id, not a product id.
                case "shoppingCart:update:item:quantity":
                    json.put("_id", StoreSharedPreference.getString("pref_cart_id", ""));
                    json.put("quantity",Qty);
                    json.put("productId", productId);
                    break;

                // The cart item id comes from the local cart database, keyed by the default
                // variant's id.
                case "shoppingCart:remove:item":
                    CartDataBase manageCart = new CartDataBase(mActivity);
                    String cartProductId = manageCart.getItemId(productDefaultVariant.getmVariantId());
                    json.put("_id", StoreSharedPreference.getString("pref_cart_id", ""));
                    json.put("productId", cartProductId);
                    break;


                // The productId argument is not read for this event; productData's _id is sent
                // instead.
                case "rating:get:by:productId":
                    json.put("productId", productData.get_id());
                    break;


                // This body carries only the logistic block, with no auth.
                case "logistic:get:by-pincode":
                    json = new JSONObject();
                    JSONObject logisticDetails = new JSONObject();
                    String pinCode = StoreSharedPreference.getString("pref_pin_code", "");
                    // A typed pincode takes priority; the stored one is sent while the field is empty.
                    if (pinCode.equals("") || etProductPincodeValidate.getText().length() > 0) {
                        logisticDetails.put("pincode", etProductPincodeValidate.getText().toString());
                    } else {
                        logisticDetails.put("pincode", pinCode);
                    }
                    json.put("logistic", logisticDetails);
                    break;


                // The body is rebuilt with the auth block and a wishlist object that holds the
                // stored wishlist id and the item JSON passed in.
                case "wishlist:add:item":
                    try {
                        json = new JSONObject();
                        json.put("auth", auth);
                        JSONObject wishListObject = new JSONObject();
                        wishListObject.put("_id", StoreSharedPreference.getString("wishlist_Id", ""));
                        wishListObject.put("item", new JSONObject(itemDetails));
                        json.put("wishlist", wishListObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // variantId is the field set by setWishListData just before this request, so the
                // request removes the item the user just untapped.
                case "wishlist:remove:item":
                    JSONObject wishListObject = new JSONObject();
                    wishListObject.put("_id", StoreSharedPreference.getString("wishlist_Id",""));
                    wishListObject.put("itemId", variantId);
                    json.put("wishlist", wishListObject);
                    break;

                case "get:offers:by:product":
                    json.put("product", productId);
                    break;
            }

            // The request runs as an AsyncTask; passing this as the listener sends the reply to
            // onSuccessListener. isQuitRequest and eventParams are passed through unchanged.
            SocketAsyncInterfaceUtils.init(this, this, eventName, eventParams, false, isQuitRequest,"", json,null);
            SocketAsyncInterfaceUtils.GetSocketAsyncUtils task = new SocketAsyncInterfaceUtils.GetSocketAsyncUtils();
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both purchase bars so no cart or quote action can run on a product that failed to
     * load.
     */
    public void setNoDataFoundView() {
        llProductBottomLayout.setVisibility(View.GONE);
        llGetQuoteBottomLayout.setVisibility(View.GONE);
        // The last argument, View.VISIBLE, shows the no-data layout.
        Utils.NoDataFoundLayout(this, null, R.drawable.ic_nodata_thumb_down, getString(R.string.message_fetch), getString(R.string.message_please_try_again), getString(R.string.label_reload), llProductLayout, View.VISIBLE);
    }

    /**
     * Shows the download section only for a non-empty file list; taps on files come back through
     * onItemClicked. A null list, from missing JSON, hides the section like an empty one.
     */
    public void setFileData(List<MediaFileDTO> fileArray){
        try {
            if (fileArray != null && fileArray.size() > 0) {
                llProductDownload.setVisibility(View.VISIBLE);
                recyclerViewSelectedFiles.setVisibility(View.VISIBLE);
                FileListAdapter adapter = new FileListAdapter(this, fileArray, this);
                LayoutManagerUtils.setLinerLayoutManager(this, recyclerViewSelectedFiles);
                recyclerViewSelectedFiles.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                recyclerViewSelectedFiles.setVisibility(View.GONE);
                llProductDownload.setVisibility(View.GONE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Switches the pincode area between its two modes. true shows the accepted pincode and a
     * delivery message, and false reopens the entry field. The charge shown is the stored,
     * converted value, not the shippingCharge field, which the local variable hides. When reading
     * a float fails, an int is read.
     */
    public void setPincodeView(boolean isSet) {
        try {
            if (isSet) {
                etProductPincodeValidate.setText("");
                float shippingCharge = 0;
                try {
                    shippingCharge = StoreSharedPreference.getFloat("pref_shipping_charge", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    shippingCharge = StoreSharedPreference.getInt("pref_shipping_charge", 0);
                }
                etProductPincodeValidate.setVisibility(View.GONE);
                tvProductPincodeDetail.setVisibility(View.VISIBLE);
                tvProductPincodeCheck.setText(getString(R.string.label_single_product_pincode_change));
                String message = getString(R.string.message_single_product_delivery_details) + " " + StoreSharedPreference.getString("pref_pin_code", "");
                tvProductPincodeDetail.setText(message);
                boolean isDeliveryBySeller = false;
                String checkFreeDelivery = "";
                if (productVariantData != null && productVariantData.getmProductDeliveryBySeller() != null) {
                    isDeliveryBySeller = productVariantData.getmProductDeliveryBySeller();
                }
                checkFreeDelivery = isDeliveryBySeller ? getString(R.string.message_single_product_pincode_by_seller) + "\n" : "";
                // A stored charge of 0 shows the free label; 40 shows the currency symbol followed
                // by "40.0", since the float is joined as text. When delivery is by the seller,
                // that notice comes first on its own line.
                String deliveryMessage = checkFreeDelivery + getString(R.string.message_single_product_delivery_available) + " " + (shippingCharge == 0 ? getString(R.string.label_free) : StoreSharedPreference.getString("pref_currency_symbol", getString(R.string.Rs)) + shippingCharge);
                tvProductDeliveryDetail.setText(deliveryMessage);

            } else {
                etProductPincodeValidate.setVisibility(View.VISIBLE);
                tvProductPincodeDetail.setVisibility(View.GONE);
                tvProductPincodeDetail.setText("");
                tvProductPincodeCheck.setText(getString(R.string.label_single_product_pincode_check));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a variant list. For every variant it sets productVariantData and productVariation
     * and adds the variant's values to the chip lists. Only a variant flagged as default updates
     * the title, images, prices and stock cap, so with several flagged the last one wins. After
     * the loop it fills the description, details, features and attributes from the default
     * variant, then rebuilds one chip row per variation group. A chip tap calls it again through
     * setSelectedVariantData.
     */
    public void setProductVariantData(List<ProductDTO.ProductVariants> productVariantData, boolean isSetImage, boolean isSetVariantName) {
        try {
            if (productVariantData != null && productVariantData.size() > 0) {
                List<MediaFileDTO> mProductImages = new ArrayList<>();
                for (ProductDTO.ProductVariants productVariants : productVariantData) {

                    this.productVariantData = productVariants;
                    productVariation = productVariants.getmProductVariation();

                    if (productVariants.ismProductDefaultVariant()) {

                        this.productDefaultVariant = productVariants;

                        // The Buy Now label is set by text each time, replacing any store-defined
                        // label from bindViews: "Pre Order" when the variant reports pre-order for
                        // its stock count, otherwise "Buy Now".
                        tvBuyNow.setText( !productDefaultVariant.isPreOrder(productDefaultVariant.getmProductQTY()) ? "Buy Now": "Pre Order");

                        // The no-data layout is hidden (View.GONE argument) because a default
                        // variant was found.
                        Utils.NoDataFoundLayout(this, null, R.drawable.ic_nodata_thumb_down, getString(R.string.message_fetch), getString(R.string.message_please_try_again), getString(R.string.label_reload), llProductLayout, View.GONE);
                        tvProductName.setText(productVariants.getmProductVariantName().trim());
                        // Values are joined without a separator: ["Size|XL", "Color|Red"] gives
                        // the subtitle "XLRed". A pair without "|" throws and ends the whole
                        // render in the outer catch.
                        String productVariantTitle = "";
                        if (productVariation != null) {
                            for (String s : productVariation) {
                                productVariantTitle += s.split(Pattern.quote("|"))[1];
                            }
                        }
                        tvProductVariantName.setText(productVariantTitle.trim());
                        productVariants.setmProductVariantNameString(productVariantTitle);
                        // The variant's stock count becomes the cart cap that AddCartData checks.
                        maxQty = productVariants.getmProductQTY();

                        try {
                            mProductImages = new ArrayList<>();
                            List<MediaFileDTO> variantImagesArray = productVariants.getmProductVariantImages();
                            // Variant-specific images come first and cover images are appended
                            // after them, so the pager opens on the variant's own pictures. When
                            // the cover list or the current image list is null, the image list is
                            // replaced by the cover list. The list is built anew on each render (a
                            // chip tap renders again), so no list of the variant's grows.
                            if (variantImagesArray != null) {
                                productVariants.setmProductImages(new ArrayList<>(variantImagesArray));
                            } else {
                                productVariants.setmProductImages(null);
                            }
                            List<MediaFileDTO> productImages = productVariants.getmProductCoverImages();
                            if (productImages != null && productVariants.getmProductImages() != null) {
                                productVariants.getmProductImages().addAll(productImages);
                            } else {
                                productVariants.setmProductImages(productImages);
                            }
                            // The pager is replaced only when the merged list has at least one
                            // image; with none, the previous adapter and images stay on screen.
                            int productImagesCount = productVariants.getmProductImages().size() > 10 ? 10 : productVariants.getmProductImages().size();
                            if (productImagesCount > 0) {
                                variantImages = productVariants.getmProductImages();
                                String productImageName="";
                                if(productData!=null){
                                    productImageName =productData.getmProductName();
                                }
                                ViewPagerImagesAdapter viewPagerImages = new ViewPagerImagesAdapter(this,productImageName, variantImages, ":get",  "pager_product_images", 350);
                                mViewPager.setAdapter(viewPagerImages);
                                mIndicator.setViewPager(mViewPager);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Lets the subclass refresh its quantity controls for the newly chosen
                        // default variant.
                        if (groceryViewSetListener != null) {
                            groceryViewSetListener.onQtyAddClickEvent(productDefaultVariant);
                        }

                        // Prices are shown only when the store allows both showing prices and
                        // purchasing. productData takes the variant's prices so that later uses of
                        // productData carry the chosen variant's values.
                        if (SplashBaseActivity.displaySettingDTO.showProductPrice && SplashBaseActivity.storeDTO.getmSettingsData().getmStore().isAllowPurchase()) {
                                tvProductSellPrice.setVisibility(View.VISIBLE);
                                tvProductListPrice.setVisibility(View.VISIBLE);
                                tvProductDiscount.setVisibility(View.VISIBLE);
                                float mProductSalePrice = productVariants.getmProductSalePrice();
                                float mProductListPrice = productVariants.getmProductListPrice();
                                LayoutViewUtils.setPriceDetails(this, mProductSalePrice, mProductListPrice, tvProductSellPrice, tvProductListPrice, tvProductDiscount);
                                productData.setmProductSalePrice(mProductSalePrice);
                                productData.setmProductListPrice(mProductListPrice);
                        }else {
                            tvProductSellPrice.setVisibility(View.GONE);
                            tvProductListPrice.setVisibility(View.GONE);
                            tvProductDiscount.setVisibility(View.GONE);
                        }

                    }

                    // The cases fall through on purpose: three groups fill the third, second and
                    // first chip lists, two fill the second and first, and one only the first.
                    // Hiding the more-details row here is replaced later in this method whenever a
                    // default variant exists.
                    try {
                        if (productVariation != null) {
                            switch (productVariation.length) {
                                case 3:
                                    variantThirdNameArray = setVariantion(2, productVariants, tvProductThirdVariantName, variantThirdNameArray);
                                case 2:
                                    variantSecondNameArray = setVariantion(1, productVariants, tvProductSecondVariantName, variantSecondNameArray);
                                case 1:
                                    variantFirstNameArray = setVariantion(0, productVariants, tvProductFirstVariantName, variantFirstNameArray);
                                    if(lrProductMoreDetails !=null){
                                        lrProductMoreDetails.setVisibility(View.GONE);
                                    }
                                    break;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                try {
                    // When no variant is flagged as default, the last variant handled is used.
                    if (productDefaultVariant == null && this.productVariantData != null) {
                        productDefaultVariant = this.productVariantData;
                    }
                    if (productDefaultVariant != null) {

                        // Layouts provide either an expandable or a justified description view;
                        // the expandable one takes priority, and an empty description hides it.
                        if(expandableTextViewProductDescription != null) {

                            if (!productDefaultVariant.getmProductShortDescription().equals("")) {
                                expandableTextViewProductDescription.setVisibility(View.VISIBLE);
                                expandableTextViewProductDescription.setText(productDefaultVariant.getmProductShortDescription());
                            } else {
                                expandableTextViewProductDescription.setVisibility(View.GONE);
                            }
                        } else if (tvProductDescription != null) {
                            if (!productDefaultVariant.getmProductShortDescription().equals("")) {
                                tvProductDescription.setVisibility(View.VISIBLE);
                                tvProductDescription.setText(productDefaultVariant.getmProductShortDescription());
                            } else {
                                tvProductDescription.setVisibility(View.GONE);
                            }
                        }



                        ThemeUtils.init(this);

                        // The SKU, category, manufacturer and type rows are only made visible
                        // here, each when its value is non-empty; this method never hides them.
                        if (SplashBaseActivity.displaySettingDTO.showProductSKU) {
                            if (!productDefaultVariant.getmProductSKU().equals("")) {
                                llSku.setVisibility(View.VISIBLE);
                                tvProductSku.setText(String.format(" : %s", productDefaultVariant.getmProductSKU()));
                            }
                            if (productDefaultVariant.getmProductCategoryArray() != null && productDefaultVariant.getmProductCategoryArray().length > 0) {
                                llCategory.setVisibility(View.VISIBLE);
                                // Arrays.toString gives "[Shoes, Sale]", and removing the brackets
                                // leaves " : Shoes, Sale".
                                tvProductCategory.setText(String.format(" : %s", Arrays.toString(productDefaultVariant.getmProductCategoryArray()).replace("[", "").replace("]", "")));
                            }
                            if (!productDefaultVariant.getmProductManufacturerName().equals("")) {
                                llManufacturer.setVisibility(View.VISIBLE);
                                tvProductManufacturer.setText(String.format(" : %s", productDefaultVariant.getmProductManufacturerName()));
                            }
                            if (!productDefaultVariant.getmProductTypeName().equals("")) {
                                llType.setVisibility(View.VISIBLE);
                                tvProductType.setText(String.format(" : %s", productDefaultVariant.getmProductTypeName()));
                            }

                        }


                        // Features are parsed from a JSON string. Entries with a null or empty
                        // name, or a null value, are first set to null and then removed together,
                        // which avoids index shifts while looping. [{"Material","Cotton"},
                        // {"","x"}] leaves one feature.
                        List<ProductDTO.ProductFeature> productFeatureResponse = new Gson().fromJson(productDefaultVariant.getmProductVariantFeature(), new TypeToken<Collection<ProductDTO.ProductFeature>>() {
                        }.getType());
                        try {
                            if(productFeatureResponse!=null && productFeatureResponse.size()>0){

                                int productFeatureSize = productFeatureResponse.size();
                                for(int i=0; i<productFeatureSize; i++){
                                    ProductDTO.ProductFeature productFeature=productFeatureResponse.get(i);

                                        if(productFeature.getmProductFeatureName() ==null || productFeature.getmProductFeatureName().equals("") || productFeature.getmProductFeatureValue() == null){
                                            productFeatureResponse.set(i,null);
                                        }
                                }

                                productFeatureResponse.removeAll(Collections.<ProductDTO.ProductFeature>singleton(null));

                                if(productFeatureResponse.size()>0) {
                                    recycleViewFeatures.setVisibility(View.VISIBLE);

                                    if (adapterSetListener != null) {
                                        adapterSetListener.onProductFeaturesAdapterSet(productFeatureResponse);
                                    }
                                }

                            } else {
                                recycleViewFeatures.setVisibility(View.GONE);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }



                        boolean containProductAttributes = false;
                        try {
                            // Attribute groups are read only when the PRODUCT_ATTRIBUTES add-on is
                            // on and the group JSON is non-empty. Any non-empty group list counts
                            // as having attributes.
                            if (SplashBaseActivity.addonStaticList.contains("PRODUCT_ATTRIBUTES")  && !productDefaultVariant.getmListProductGroups().equals("")) {
                                List<ProductDTO.ProductGroup> productGroup = new Gson().fromJson(productDefaultVariant.getmListProductGroups(), new TypeToken<Collection<ProductDTO.ProductGroup>>() {
                                }.getType());
                                containProductAttributes = productGroup.size() > 0;
                                try {
                                    if (groceryViewSetListener != null) {
                                        groceryViewSetListener.onProductAttributeSet(productGroup);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The section shows if any of the four sources has content. The
                        // more-details row leaves out the short description because that text is
                        // already shown inline, so a product with only a short description shows
                        // the section without the row.
                        boolean availableFeatures = productFeatureResponse != null && productFeatureResponse.size()>0;
                        boolean isDescriptionAvailable = !productDefaultVariant.getmProductDetailDescription().equals("");
                        boolean availableShortDescription = !productDefaultVariant.getmProductShortDescription().equals("");
                        LogToastUtils.ShowLog("ShortDescriptionAvailable==" + productDefaultVariant.getmProductShortDescription());
                        LogToastUtils.ShowLog("isAttributeAvailable==" + containProductAttributes);

                        llProductShortDescription.setVisibility(isDescriptionAvailable || availableShortDescription || availableFeatures || containProductAttributes ? View.VISIBLE: View.GONE);
                        if(lrProductMoreDetails !=null) {
                            lrProductMoreDetails.setVisibility(isDescriptionAvailable || availableFeatures || containProductAttributes ? View.VISIBLE : View.GONE);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Chip rows are numbered 1 to 3; the number is passed to each adapter so a tap
                // reports which group changed.
                try {
                    if (productVariation != null) {
                        switch (productVariation.length) {
                            case 1:
                                setVariantAdapter(tvProductFirstVariantName, recycleViewFirstVariant, variantFirstNameArray, 1);
                                break;
                            case 2:
                                setVariantAdapter(tvProductFirstVariantName, recycleViewFirstVariant, variantFirstNameArray, 1);
                                setVariantAdapter(tvProductSecondVariantName, recycleViewSecondVariant, variantSecondNameArray, 2);
                                break;
                            case 3:
                                setVariantAdapter(tvProductFirstVariantName, recycleViewFirstVariant, variantFirstNameArray, 1);
                                setVariantAdapter(tvProductSecondVariantName, recycleViewSecondVariant, variantSecondNameArray, 2);
                                setVariantAdapter(tvProductThirdVariantName, recycleViewThirdVariant, variantThirdNameArray, 3);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Recomputed on every render from the related products already loaded, so it stays
                // correct after a chip tap.
                llProductRelatedProduct.setVisibility(productList != null && productList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one chip for the variant's value at the given group position. It reads the pair from
     * productVariation, which the caller has just set to this variant's pairs. The group label is
     * capitalised when longer than 2 characters ("COLOR" becomes "Color") and upper-cased
     * otherwise ("sz" becomes "SZ"). A value already in the list is skipped, so each chip appears
     * once; a new chip is flagged from the variant's default flag.
     */
    public List<ProductDTO.ProductVariantDataDTO> setVariantion(int position, ProductDTO.ProductVariants productVariantData, TextView tvVariantName, List<ProductDTO.ProductVariantDataDTO> variantNameArray) {
        try {
            String[] variationName = productVariation[position].split(Pattern.quote("|"));
            String productTitle = variationName[0];
            String productName = productVariation[position].split(Pattern.quote("|"))[1];
            tvVariantName.setText(productTitle.length() > 2 ? productTitle.substring(0, 1).toUpperCase() + productTitle.substring(1).toLowerCase() : productTitle.toUpperCase());
            if (variantNameArray.size() > 0) {
                boolean isItemExist = false;
                for (int i = 0; i < variantNameArray.size(); i++) {
                    if (variantNameArray.get(i).getmProductName().equals(productName)) {
                        isItemExist = true;
                        break;
                    }
                }
                if (!isItemExist) {
                    variantNameArray.add(new ProductDTO.ProductVariantDataDTO(productTitle, productName, productVariantData.ismProductDefaultVariant()));
                }
            } else {
                variantNameArray.add(new ProductDTO.ProductVariantDataDTO(productTitle, productName, productVariantData.ismProductDefaultVariant()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return variantNameArray;
    }

    /**
     * A new adapter and layout manager are created on every render, so chip state is always drawn
     * from the current flags in the list.
     */
    public void setVariantAdapter(TextView tvProductVariantName, RecyclerView recyclerView, List<ProductDTO.ProductVariantDataDTO> variantData, int variantId) {
        try {
            tvProductVariantName.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager recycleViewManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            VariantListAdapter variantAdapter = new VariantListAdapter(this, variantData, variantId);
            recycleViewManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(recycleViewManager);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(variantAdapter);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs after a chip tap, once the adapter has flagged only the tapped chip. The tapped group's
     * slot is built from its position; the group name is read from the list's last entry, which
     * works because every entry in one list shares the group. The other slots come from their
     * currently flagged chips. With Size [S, M, L] and a tap on position 1, the slot is "Size|M".
     */
    public void setSelectedVariantData(int selectedPosition, int variantId, List<ProductDTO.ProductVariantDataDTO> variantNameArray) {
        try{
            selectedCombination = new String[3];
            switch (variantId) {
                case 1:
                    selectedCombination[0] = variantFirstNameArray.get(variantFirstNameArray.size() - 1).getmVariantGroup() + "|" + variantFirstNameArray.get(selectedPosition).getmProductName();
                    getVariantCombinationData(variantSecondNameArray, 1);
                    getVariantCombinationData(variantThirdNameArray, 2);
                    break;
                case 2:
                    getVariantCombinationData(variantFirstNameArray, 0);
                    selectedCombination[1] = variantSecondNameArray.get(variantSecondNameArray.size() - 1).getmVariantGroup() + "|" + variantSecondNameArray.get(selectedPosition).getmProductName();
                    getVariantCombinationData(variantThirdNameArray, 2);
                    break;
                case 3:
                    getVariantCombinationData(variantFirstNameArray, 0);
                    getVariantCombinationData(variantSecondNameArray, 1);
                    selectedCombination[2] = variantThirdNameArray.get(variantThirdNameArray.size() - 1).getmVariantGroup() + "|" + variantThirdNameArray.get(selectedPosition).getmProductName();
                    break;
            }
            // Products with fewer than three groups leave null slots; removing them gives a
            // combination the same length as each variant's pairs.
            try {
                List<String> allNames = new ArrayList<String>(Arrays.asList(selectedCombination));
                allNames.removeAll(Collections.singleton(null));
                selectedCombination = allNames.toArray(new String[allNames.size()]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each variant is flagged as default only when its pairs equal the combination in the
            // same order; at most one variant can match exactly.
            for (int j = 0; j < productVariantList.size(); j++) {
                String[] variantList = productVariantList.get(j).getmProductVariation();
                List<String> allValues = new ArrayList<String>(Arrays.asList(selectedCombination));
                List<String> variationList = new ArrayList<String>(Arrays.asList(variantList));
                productVariantList.get(j).setmProductDefaultVariant(variationList.equals(allValues));
                productVariation = productVariantList.get(j).getmProductVariation();
            }

            boolean isVariationAvailable = false;
            for (int j = 0; j < productVariantList.size(); j++) {
                String[] variantList = productVariantList.get(j).getmProductVariation();
                List<String> allValues = new ArrayList<String>(Arrays.asList(selectedCombination));
                List<String> variationList = new ArrayList<String>(Arrays.asList(variantList));
                isVariationAvailable = variationList.equals(allValues);
                if (isVariationAvailable) {
                    break;
                }
            }


            // The fallback flags every variant that contains the tapped value, and the last one
            // found sets the combination and chips. With no M/Blue variant and a tap on Blue, both
            // S/Blue and L/Blue are flagged, the chips move to L and Blue, and L/Blue renders
            // because it is the last default the render meets.
            if (!isVariationAvailable) {
                // No exact combination exists: fall back to a variant that contains the selected value
                String[] variantList = new String[3];
                for (int i = 0; i < productVariantList.size(); i++) {
                    String[] selectedList = productVariantList.get(i).getmProductVariation();
                    List<String> values = new ArrayList<String>(Arrays.asList(selectedCombination));

                    for (int j = 0; j < selectedList.length; j++) {
                        if (!selectedList[j].equals(values.get(variantId - 1))) {
                            productVariantList.get(i).setmProductDefaultVariant(false);
                        } else {
                            productVariantList.get(i).setmProductDefaultVariant(true);
                            selectedCombination = selectedList;
                            productVariation = productVariantList.get(i).getmProductVariation();
                            variantList = selectedList;
                            break;
                        }
                    }
                }

                try {
                    List<String> allNames = new ArrayList<String>(Arrays.asList(variantList));
                    allNames.removeAll(Collections.singleton(null));
                    variantList = allNames.toArray(new String[allNames.size()]);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Chip flags are rewritten only in the fallback, because in the exact case the
                // adapter has already flagged the tapped chip and the others are unchanged.
                if (variantList.length > 0) {
                    for (int j = 0; j < variantFirstNameArray.size(); j++) {
                        ProductDTO.ProductVariantDataDTO valueData = variantFirstNameArray.get(j);
                        String variantTitle = valueData.getmVariantGroup() + "|" + valueData.getmProductName();
                        boolean isSelected = variantTitle.equals(variantList[0]);
                        variantFirstNameArray.get(j).setmVariantIsDefault(isSelected);
                    }
                }

                if (variantList.length > 1) {
                    for (int j = 0; j < variantSecondNameArray.size(); j++) {
                        ProductDTO.ProductVariantDataDTO valueData = variantSecondNameArray.get(j);
                        String variantTitle = valueData.getmVariantGroup() + "|" + valueData.getmProductName();
                        boolean isSelected = variantTitle.equals(variantList[1]);
                        variantSecondNameArray.get(j).setmVariantIsDefault(isSelected);
                    }
                }

                if (variantList.length > 2) {
                    for (int j = 0; j < variantThirdNameArray.size(); j++) {
                        ProductDTO.ProductVariantDataDTO valueData = variantThirdNameArray.get(j);
                        String variantTitle = valueData.getmVariantGroup() + "|" + valueData.getmProductName();
                        boolean isSelected = variantTitle.equals(variantList[2]);
                        variantThirdNameArray.get(j).setmVariantIsDefault(isSelected);
                    }
                }
            }
            // Renders everything again from the updated default flags; the chip lists keep their
            // entries, so only the highlighted chips change.
            setProductVariantData(productVariantList, false, true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills one slot of selectedCombination from the flagged chip in a group. With several
     * flagged, the last one wins; with none, the slot stays null and is removed later.
     */
    public void getVariantCombinationData(List<ProductDTO.ProductVariantDataDTO> variantNameArray, int pos) {
        try {
            for (ProductDTO.ProductVariantDataDTO item : variantNameArray) {
                if (item.ismVariantIsDefault()) {
                    selectedCombination[pos] = item.getmVariantGroup() + "|" + item.getmProductName();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant id from the last wishlist toggle, read by the remove request body and by its reply
     * handler.
     */
    public String variantId;

    /**
     * Toggles the wishlist at once in the UI. Adding always saves to the local list and also to
     * the server when logged in. Removing goes to the server when logged in, and the local entry
     * is removed only after that reply succeeds; guests remove it locally right away. The flag is
     * flipped last, so an exception before that leaves both flag and icon as they were.
     */
    public void setWishListData() {
        try {
            variantId = productData.getmProductVariantId();
            if (!isWishList) {
                WishListUtils.AddWishListData(this, productData);
                try {
                    if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                        objectString = WishListUtils.SetWishListItemData(productData);
                        callSocketAsyncUtils("", objectString, "wishlist:add:item", "", true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                imgWishlist.setImageResource(R.drawable.ic_menu_wishlist_fill);

            } else {
                if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                    callSocketAsyncUtils("",  "", "wishlist:remove:item", "", true);

                } else {
                    WishListUtils.RemoveWishListData(this, variantId);
                }
                imgWishlist.setImageResource(R.drawable.ic_wishlist);
            }
            isWishList = !isWishList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * May be called off the UI thread, so all handling is posted to it. The load chain runs one
     * step at a time: the fetch asks for offers (DISCOUNTS add-on), else related products, else
     * ratings. Offers lead to related products or ratings, ratings lead to related products or the
     * delivery check, and related products lead to the delivery check. Each next step is sent
     * whether or not the current reply succeeded.
     */
    @Override
    public void onSuccessListener(final boolean responseStatus, final String responseString, final String responseEventName, String eventParams, boolean isLazyLoad, boolean isInternetError) {

        try {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (responseEventName) {

                        case "search:product:by:id":

                            try{
                                // Purchase and pincode controls follow isAllowPurchase. With the
                                // PRODUCT_QUOTES add-on, the quote bar appears instead when
                                // purchase is off.
                                llProductBottomLayout.setVisibility(isAllowPurchase ? View.VISIBLE : View.GONE);
                                llPincodeValidate.setVisibility(isAllowPurchase ? View.VISIBLE : View.GONE);

                                if(SplashBaseActivity.addonStaticList.contains("PRODUCT_QUOTES")) {
                                    llGetQuoteBottomLayout.setVisibility(isAllowPurchase ? View.GONE : View.VISIBLE);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            try {
                                ProgressUtils.setProgressbar(false);
                                if (responseStatus) {

                                    productVariantData = new ProductDTO.ProductVariants();
                                    Gson gson = new Gson();
                                    // A reply without a variant list throws at addAll. Parse and
                                    // render errors go to the catch, which refetches once and
                                    // shows the no-data view on the second failure.
                                    productVariantData = gson.fromJson(responseString, ProductDTO.ProductVariants.class);
                                    productVariantList.clear();
                                    productVariantList.addAll(productVariantData.getmProductVariantResponse());

                                    if (productVariantList != null && productVariantList.size() > 0) {

                                        setProductVariantData(productVariantList, true, true);

                                        // Downloadable files are read from the first variant in
                                        // the list only.
                                        if (SplashBaseActivity.addonStaticList.contains("PRODUCT_DOWNLOADS")) {
                                            List<MediaFileDTO> fileArray = new Gson().fromJson(productVariantList.get(0).getmProductFiles(), new TypeToken<Collection<MediaFileDTO>>() {
                                            }.getType());
                                            setFileData(fileArray);

                                        }

                                        try {

                                            if (SplashBaseActivity.addonStaticList.contains("DISCOUNTS")) {
                                                // productVariantData here is the last variant
                                                // handled by the render, so its _id and related ids
                                                // choose the next requests.
                                                callSocketAsyncUtils(productVariantData.get_id(),  "", "get:offers:by:product", "", true);

                                            } else if (SplashBaseActivity.addonStaticList.contains("RELATED_PRODUCTS")  && productVariantData.getmRelatedProduct().length > 0) {
                                                callSocketAsyncUtils("",  "", "solr:products:by:ids", "", false);

                                            } else if (SplashBaseActivity.displaySettingDTO.showProductRating) {
                                                callSocketAsyncUtils(productVariantData.get_id(),  "", "rating:get:by:productId", "", true);

                                            }


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        setNoDataFoundView();
                                    }
                                } else {
                                    setNoDataFoundView();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if(!isReConnect) {
                                    isReConnect = true;
                                    callSocketAsyncUtils(productData.getpId(), "", "search:product:by:id", "", false);
                                }  else {
                                    setNoDataFoundView();
                                }
                            }
                            break;


                        case "get:offers:by:product":

                            // The next request is sent first, so the chain continues even when the
                            // offers reply fails or cannot be parsed.
                            try {
                                try {
                                    if (SplashBaseActivity.addonStaticList.contains("RELATED_PRODUCTS") && productVariantData.getmRelatedProduct().length > 0) {
                                        callSocketAsyncUtils("","",  "solr:products:by:ids","", false);
                                    } else {
                                        callSocketAsyncUtils(productVariantData.get_id(), "", "rating:get:by:productId","", true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (responseStatus) {

                                    List<DiscountDTO> discountsData = new ArrayList<>();
                                    Type discountList = new TypeToken<List<DiscountDTO>>() {
                                    }.getType();
                                    discountsData = new Gson().fromJson(responseString, discountList);
                                    if (discountsData.size() > 0) {
                                        llDetailOffer.setVisibility(View.VISIBLE);
                                        if (adapterSetListener != null) {
                                            adapterSetListener.onOfferListAdapterSet(discountsData);
                                        }
                                    } else {
                                        llDetailOffer.setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            break;


                        case "rating:get:by:productId":
                            try {
                                try {
                                    if (SplashBaseActivity.addonStaticList.contains("RELATED_PRODUCTS") && productVariantData.getmRelatedProduct().length > 0) {
                                        callSocketAsyncUtils("", "", "solr:products:by:ids", "", false);
                                    } else {
                                        // With a saved pincode, the field is filled and checked
                                        // automatically; without one, the area opens in entry
                                        // mode.
                                        if (!StoreSharedPreference.getString("pref_pin_code","").equals("")){
                                            etProductPincodeValidate.setText(StoreSharedPreference.getString("pref_pin_code",""));
                                            callSocketAsyncUtils("", "", "logistic:get:by-pincode", "", true);
                                        } else {
                                            setPincodeView(false);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (responseStatus) {
                                    List<RatingAndReviewsDTO> ratingAndReviewsData = new ArrayList<>();
                                    Type ratingAndReviewsType = new TypeToken<List<RatingAndReviewsDTO>>() {
                                    }.getType();
                                    ratingAndReviewsData = new Gson().fromJson(responseString, ratingAndReviewsType);
                                    if (ratingAndReviewsData != null && ratingAndReviewsData.size() > 0) {
                                        llProductReviews.setVisibility(View.VISIBLE);
                                        // The total is the number of reviews returned: 3 reviews
                                        // show "3 " plus the review label. The rating text is
                                        // taken from the first review in the list.
                                        String total = ratingAndReviewsData.size() + " " + getString(R.string.label_review);
                                        tvProductTotalReview.setText(total);
                                        tvProductRating.setText(ratingAndReviewsData.get(0).getRating());
                                        if (adapterSetListener != null) {
                                            adapterSetListener.onRatingAndReviewsListAdapterSet(ratingAndReviewsData);
                                        }
                                    } else {
                                        llProductReviews.setVisibility(View.GONE);
                                    }
                                    llProductRatingReview.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                llProductReviews.setVisibility(View.GONE);
                                llProductRatingReview.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                            break;


                        case "solr:products:by:ids":

                            try {
                                try {
                                    // The delivery check is the last step of the chain, sent
                                    // before the related reply is read.
                                    if (!StoreSharedPreference.getString("pref_pin_code","").equals("")){
                                        etProductPincodeValidate.setText(StoreSharedPreference.getString("pref_pin_code",""));
                                        callSocketAsyncUtils("", "", "logistic:get:by-pincode", "", true);
                                    } else {
                                        setPincodeView(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (responseStatus) {
                                    JSONObject jsonResponse = new JSONObject(responseString);
                                    // Products are read from the "response" array; a reply without
                                    // it throws and hides the section.
                                    JSONArray products = jsonResponse.getJSONArray("response");

                                    Type productListType = new TypeToken<List<ProductDTO>>() {
                                    }.getType();
                                    productList = new ArrayList<ProductDTO>();
                                    productList = new Gson().fromJson(products.toString(), productListType);

                                    if (productList != null && productList.size() > 0) {
                                        llProductRelatedProduct.setVisibility(View.VISIBLE);
                                    }

                                    if (adapterSetListener != null) {
                                        adapterSetListener.onProductListAdapterSet();
                                    }
                                }else {
                                    llProductRelatedProduct.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                llProductRelatedProduct.setVisibility(View.GONE);
                            }
                            break;


                        case "logistic:get:by-pincode":
                            // Every reply ends the check. A failed request or an unreadable reply
                            // leaves this message; the replies read below replace it.
                            Utils.SetProgressDialog(ProductDetailsBaseActivity.this, null, View.GONE);
                            tvProductDeliveryDetail.setText(getString(R.string.message_fetch));
                            if (responseStatus) {
                                try {
                                    JSONObject jsonResponse = new JSONObject(responseString);
                                    // The server answers with isAvailable and an optional
                                    // shippingCharge. An accepted pincode is saved only when the
                                    // field holds text, so an automatic check keeps the saved one.
                                    boolean isShippingAvailable = jsonResponse.getBoolean("isAvailable");
                                    tvProductDeliveryDetail.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGrayShade1));
                                    if (isShippingAvailable) {
                                        StoreSharedPreference.init(getApplicationContext());
                                        if (!etProductPincodeValidate.getText().toString().equals("")) {
                                            StoreSharedPreference.putString("pref_pin_code", etProductPincodeValidate.getText().toString());
                                        }
                                        if (!jsonResponse.isNull("shippingCharge")) {
                                            shippingCharge = Float.parseFloat("" + jsonResponse.getDouble("shippingCharge"));

                                            // When shipping is paid by the customer, the per-item
                                            // cost is added and the sum is stored after
                                            // multiplying by the saved currency rate (default
                                            // 1.0). A charge of 30, a per-item cost of 10 and a
                                            // rate of 1.5 store 60.0, while the field keeps 40. In
                                            // the other cases 0 is stored, though the field keeps
                                            // any charge from the reply.
                                            if (productVariantData.getmProductHasShippingByCustomer()) {
                                                float mCurrencyValue = Float.parseFloat(StoreSharedPreference.getString("pref_currency_rate", "1.0"));
                                                Utils.SetProgressDialog(ProductDetailsBaseActivity.this, null, View.GONE);
                                                    if (productVariantData.getmProductShippingCostPerItem() > 0) {
                                                    shippingCharge += productVariantData.getmProductShippingCostPerItem();
                                                }
                                                StoreSharedPreference.putFloat("pref_shipping_charge", shippingCharge * mCurrencyValue);
                                                setPincodeView(true);
                                            } else {
                                                Utils.SetProgressDialog(ProductDetailsBaseActivity.this, null, View.GONE);
                                                StoreSharedPreference.putFloat("pref_shipping_charge", 0);
                                                setPincodeView(true);
                                            }
                                        } else {
                                            shippingCharge = 0;
                                            Utils.SetProgressDialog(ProductDetailsBaseActivity.this, null, View.GONE);
                                            StoreSharedPreference.putFloat("pref_shipping_charge", shippingCharge);
                                            setPincodeView(true);
                                        }
                                    } else {
                                        Utils.SetProgressDialog(ProductDetailsBaseActivity.this, null, View.GONE);
                                        tvProductDeliveryDetail.setText(getString(R.string.message_single_product_delivery_not_available));
                                        // Clearing the stored pincode stops the next page from
                                        // checking it again.
                                        StoreSharedPreference.putString("pref_pin_code", "");
                                        setPincodeView(false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;


                        // The isDataSet check makes only the first successful reply per cart
                        // action touch local data. With availableQty 0, a new local row is added;
                        // otherwise the existing row is updated when availableQty is below maxQty,
                        // as after a decrease from 2 to 1.
                        case "shoppingCart:add:item":
                            try {
                                Utils.SetProgressDialog(ProductDetailsBaseActivity.this, null, View.GONE);
                                CartDataBase cartDataBase = new CartDataBase(getApplicationContext());
                                if (!isDataSet) {
                                    if (responseStatus) {
                                        isDataSet = true;
                                        Gson gson = new Gson();
                                        ProductDTO.CartItemDTO cartItemDTO = gson.fromJson(responseString, ProductDTO.CartItemDTO.class);
                                        if (availableQty == 0) {
                                            cartDataBase.addData(productCartDTO);
                                        } else if (availableQty < maxQty) {
                                            cartDataBase.updateData(productCartDTO);
                                        }

                                        int count = 0;
                                        if(cartItemDTO!=null && cartItemDTO.getCartDTO()!=null){
                                            count =  cartItemDTO.getCartDTO().size();
                                        }
                                        // The server's cart item _id is saved against the variant
                                        // so that later quantity updates and removals can send it.
                                        for (int i = 0; i < count; i++) {
                                            if (cartItemDTO.getCartDTO().get(i).getCartItemObject().getVariantId().equals(productDefaultVariant.getmVariantId())) {
                                                cartDataBase.updateItemId(productDefaultVariant.getmVariantId(), cartItemDTO.getCartDTO().get(i).get_id());
                                            }
                                        }

                                        groceryViewSetListener.onQtyAddClickEvent(productDefaultVariant);

                                        if(isAllowPurchase) {
                                            ToolbarViewUtils.SetToolBarCartCount(mActivity);
                                        }

                                        redirectToCart();
                                    } else {
                                        LogToastUtils.ShowToast(getString(R.string.error_single_product_add_item_to_cart), Toast.LENGTH_SHORT);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogToastUtils.ShowToast(getString(R.string.error_single_product_add_item_to_cart), Toast.LENGTH_SHORT);
                            }
                            break;


                        // The new cart id is saved before the item is sent, so the next cart
                        // action skips creation. A reply that is not JSON or has no _id hides the
                        // dialog and shows an error, and no item is sent.
                        case "shoppingCart:add":
                            try {
                                JSONObject response = new JSONObject(responseString);
                                StoreSharedPreference.putString("pref_cart_id",response.getString("_id"));
                                callSocketAsyncUtils("",  objectString, "shoppingCart:add:item", "", true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.SetProgressDialog(ProductDetailsBaseActivity.this, null, View.GONE);
                                LogToastUtils.ShowToast(getString(R.string.error_single_product_add_cart), Toast.LENGTH_SHORT);
                            }
                            break;

                        case "shoppingCart:update:item:quantity":
                            Utils.SetProgressDialog(ProductDetailsBaseActivity.this, null, View.GONE);
                            if (responseStatus) {
                                try {
                                    CartDataBase cartDataBase = new CartDataBase(getApplicationContext());
                                    // The local quantity takes the value sent in the request, so
                                    // the database matches the server only after it confirms.
                                    cartDataBase.updateQty(productDefaultVariant.getmVariantId(), Qty);
                                    groceryViewSetListener.onQtyAddClickEvent(productDefaultVariant);
                                    redirectToCart();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogToastUtils.ShowToast(getString(R.string.error_single_product_add_item_to_cart), Toast.LENGTH_SHORT);
                                }
                            } else {
                                LogToastUtils.ShowToast(getString(R.string.error_single_product_add_item_to_cart), Toast.LENGTH_SHORT);
                            }
                            break;


                        case "shoppingCart:remove:item":
                            if (responseStatus) {
                                try {
                                    CartDataBase cartDataBase = new CartDataBase(mActivity);
                                    // The local row goes only after the server confirms removal;
                                    // on failure both stay unchanged and a message is shown.
                                    cartDataBase.deleteData(productDefaultVariant.getmVariantId());
                                    groceryViewSetListener.onQtyAddClickEvent(productDefaultVariant);
                                    if(isAllowPurchase) {
                                        ToolbarViewUtils.SetToolBarCartCount(mActivity);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogToastUtils.ShowToast(mActivity.getString(R.string.error_cart_delete_product), Toast.LENGTH_SHORT);
                                }
                            } else {
                                LogToastUtils.ShowToast(mActivity.getString(R.string.message_not_delete_data), Toast.LENGTH_SHORT);
                            }
                            break;


                        case "wishlist:remove:item":
                            try {
                                // Throwing on failure routes into the catch, which restores the
                                // filled icon and the wished state already cleared by
                                // setWishListData and shows an error.
                                if (!responseStatus) throw new NullPointerException();
                                WishListUtils.RemoveWishListData(ProductDetailsBaseActivity.this, variantId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                imgWishlist.setImageResource(R.drawable.ic_menu_wishlist_fill);
                                isWishList = true;
                                LogToastUtils.ShowToast(getString(R.string.message_wishlist_can_not_remove), Toast.LENGTH_SHORT);
                            }
                            break;

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * On Android 6 and later, the stored grant flag, not a live permission check, decides whether
     * to ask again; the download then starts from the permission result. Older versions start the
     * download at once. The file is named from its metadata name.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onItemClicked(MediaFileDTO data) {
        fileData = data;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (!StoreSharedPreference.getBoolean("pref_permission_grant_status", false))) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_APP_STORAGE_PERMISSION);

        } else {
            DownloadFileTask downloadTask = new DownloadFileTask(data.getmMediaUrl(),  "" + data.getmMediaMetaData().getmMediaMetaDataName());
            downloadTask.execute();
        }
    }

    /**
     * Only the first result is checked, since one permission was asked for. A grant is saved so
     * later taps skip the prompt, and a refusal clears it so the next tap asks again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_APP_STORAGE_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    StoreSharedPreference.putBoolean("pref_permission_grant_status", true);
                    Toast.makeText(getApplicationContext(), "Start downloading file!!", Toast.LENGTH_SHORT).show();
                    DownloadFileTask downloadTask = new DownloadFileTask(fileData.getmMediaUrl(),  "" + fileData.getmMediaMetaData().getmMediaMetaDataName());
                    downloadTask.execute();

                }else {
                    StoreSharedPreference.putBoolean("pref_permission_grant_status", false);
                    Toast.makeText(getApplicationContext(), "Can not download file without your Permissions!!", Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
    }

    /**
     * Every return to the screen checks the login rule again. When the store requires login to
     * view products and the user is logged out, they go to login; otherwise both cart badges
     * refresh, showing changes made on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean isRedirect = SplashBaseActivity.displaySettingDTO.requireLoginToViewProducts && !StoreSharedPreference.getBoolean("LoginStatus", false);
        if (isRedirect) {
            Utils.RedirectToLogin(mActivity, 0);
        } else {
            ToolbarViewUtils.SetToolBarCartCount(this);
            ToolbarViewUtils.SetToolBarPinCartCount(this);
        }
    }

    /**
     * Unregisters the receiver that bindViews registered.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.unregisterLoginBackReceiver(mActivity);
        finish();
    }


    /**
     * Chip row adapter for one variant group. As an inner class it reads the screen's theme choice
     * and sends taps to setSelectedVariantData. variantArray is the screen's own list, so the
     * flags it sets are seen by the screen.
     */
    public class VariantListAdapter extends SelectableAdapter<VariantListAdapter.VariantViewHolder> {
        List<ProductDTO.ProductVariantDataDTO> variantArray = new ArrayList<>();
        public Activity mActivity;
        int variantParentId;

        VariantListAdapter(Activity activity, List<ProductDTO.ProductVariantDataDTO> variantArray, int variantId) {
            this.variantArray = variantArray;
            this.mActivity = activity;
            this.variantParentId = variantId;
        }


        class VariantViewHolder extends RecyclerView.ViewHolder {
            TextView tvVariantName;
            CardView cardVariantList;

            VariantViewHolder(View itemView) {
                super(itemView);
                tvVariantName = (TextView) itemView.findViewById(R.id.tv_variant_name);
                cardVariantList = (CardView) itemView.findViewById(R.id.card_variant_list);
            }
        }

        @NonNull
        @Override
        public VariantViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The grocery theme uses its own chip layout; both must contain the tv_variant_name
            // and card_variant_list views.
            int layoutId = isGroceryTheme ? R.layout.item_variant_list_grocery_theme : R.layout.item_variant_list;
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new VariantViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull VariantViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            ProductDTO.ProductVariantDataDTO data = variantArray.get(position);
            holder.tvVariantName.setText(data.getmProductName());

            // The selected chip uses the stored button colours and other chips use grey with the
            // primary text colour. When the button colour is pure white, the chip turns smoke
            // black with white text so it stays visible.
            if (data.ismVariantIsDefault()) {
                ThemeUtils.init(mActivity);
                int color_button = StoreSharedPreference.getInt("pref_color_button_string", mActivity.getResources().getColor(R.color.colorAccent));
                int color_button_text = StoreSharedPreference.getInt("pref_button_text_color", getResources().getColor(R.color.colorWhite));
                // A white button colour would hide the selection, so use a dark background instead
                if (color_button == Color.WHITE) {
                    color_button = mActivity.getResources().getColor(R.color.colorSmokeBlack);
                    color_button_text = Color.WHITE;
                }
                holder.cardVariantList.setCardBackgroundColor(color_button);
                holder.tvVariantName.setTextColor(color_button_text);

            } else {
                ThemeUtils.init(mActivity);
                holder.tvVariantName.setTextColor(ThemeUtils.getPrimaryTextColor());
                holder.cardVariantList.setCardBackgroundColor(getResources().getColor(R.color.colorGrayShadd2));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped chip stays flagged; setSelectedVariantData then works out
                    // the variant and renders the page again.
                    for (int i = 0; i < variantArray.size(); i++) {
                        if (i == position) {
                            variantArray.get(position).setmVariantIsDefault(true);
                        } else {
                            variantArray.get(i).setmVariantIsDefault(false);
                        }
                    }
                    setSelectedVariantData(position, variantParentId, variantArray);
                }
            });
        }

        @Override
        public int getItemCount() {
            return variantArray.size();
        }
    }


    /**
     * Downloads one file in the background and reports it in a notification. All updates use
     * notification id 1, so they replace each other, and only one download notification shows at a
     * time.
     */
    class DownloadFileTask extends AsyncTask<String, Integer, String> {

        public String urlString, fileName;
        public int id = 1;
        public boolean isFileDownload;
        public NotificationCompat.Builder mBuilder;
        public NotificationManager mNotifyManager;

        public DownloadFileTask(String urlString, String fileName) {
            this.urlString = urlString;
            this.fileName = fileName;
        }

        /**
         * The notification builder is created before the background work starts, because the
         * progress and completion steps both reuse it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(ProductDetailsBaseActivity.this);
            mBuilder.setContentTitle("File Download")
                    .setContentText("Download in progress")
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        /**
         * Each update posts the notification from a new thread, which then sleeps for 5 seconds;
         * the sleep holds only that thread and does not block the UI thread.
         */
        @Override
        protected void onProgressUpdate(final Integer... values) {
            super.onProgressUpdate(values);
            new Thread(new Runnable() {
                public void run() {
                    mBuilder.setProgress(100, values[0], false);
                    mNotifyManager.notify(id, mBuilder.build());
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        /**
         * The download runs to completion inside FileManagerUtils.DownloadFile, and its result
         * decides what onPostExecute shows. Progress values 0 to 90 in steps of 10 are published
         * afterwards. An IOException leaves isFileDownload at its last value, false if the
         * download call threw.
         */
        @Override
        protected String doInBackground(String... params) {

            try {
                isFileDownload = FileManagerUtils.DownloadFile(ProductDetailsBaseActivity.this, urlString, fileName);


                URL url = new URL(urlString);
                URLConnection conection = url.openConnection();
                conection.connect();

                conection.getContentLength();

                for (int total = 0; total < 100; total += 10) {
                    publishProgress(total);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (isFileDownload) {


                // The file is expected under the external storage root in a folder named after the
                // app; tapping the notification opens it with ACTION_VIEW and a wildcard type.
                // setProgress(0, 0, false) removes the progress bar.
                File folderPath = new File(new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name)), fileName);

                Uri path = Uri.fromFile(folderPath);

                Intent openIntent = new Intent();
                openIntent.setAction(Intent.ACTION_VIEW);
                openIntent.setDataAndType(path, "*/*");
                PendingIntent pendingIntent = PendingIntent.getActivity(ProductDetailsBaseActivity.this, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pendingIntent);

                mBuilder.setContentText(getString(R.string.message_single_product_file_download)).setProgress(0, 0, false);
                mNotifyManager.notify(id, mBuilder.build());

                LogToastUtils.ShowToast(getString(R.string.message_single_product_file_download),Toast.LENGTH_SHORT);

            } else {
                LogToastUtils.ShowToast(getString(R.string.error_single_product_file_download),Toast.LENGTH_SHORT);

            }
        }
    }


    /**
     * Hooks for themes that show quantity controls and product attribute groups.
     * onQtyAddClickEvent is called after every render of a default variant and after each cart
     * change the server confirms.
     */
    public interface GroceryViewSetListener {
        void onQtyAddClickEvent(ProductDTO.ProductVariants productVariants);

        void onProductAttributeSet(List<ProductDTO.ProductGroup> productGroup);
    }

    /**
     * Hooks for subclasses to fill the lists this class does not render. Each is called only with
     * non-empty data, except onProductListAdapterSet, which runs on every successful
     * related-products reply and takes no list, so implementers read productList.
     */
    public interface AdapterSetListener {

        void onRatingAndReviewsListAdapterSet(List<RatingAndReviewsDTO> ratingAndReviewsData);

        void onOfferListAdapterSet(List<DiscountDTO> discountsData);

        void onProductListAdapterSet();

        void onProductFeaturesAdapterSet(List<ProductDTO.ProductFeature> productFeature);
    }



}
