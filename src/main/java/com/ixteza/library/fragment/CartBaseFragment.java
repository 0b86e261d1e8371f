/*
 * Runs a shopping cart screen whose layout comes from a subclass: it returns its view from
 * CartCustomFragmentView and passes its widgets and target activity classes to initializeView,
 * which stores them and wires the listeners in bindViews. Cart rows are read from CartDataBase.
 * Server work goes through callSocketAsyncUtils, which builds a JSON payload per event, and
 * replies arrive in onSuccessListener, which switches on the event name on the UI thread. In
 * activity mode with a non-empty cart, resuming starts a chain: the server cart for a logged-in
 * user, then the saved pin code, then after 200 ms the saved coupon or the automatic cart
 * discount, then the super wallet balance. setCount recomputes every total from the product list,
 * cartDTO, the static wallet fields and preference keys such as pref_pin_code, pref_discount_code
 * and pref_cart_discount, which the reply handlers write and setCount reads.
 */
package com.ixteza.library.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.R;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.CartDTO;
import com.ixteza.library.dto.DiscountDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.LoginSignUpUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the socket success listener itself, and callSocketAsyncUtils passes this instance
 * when it sends a request, so each reply to those requests comes back to onSuccessListener here.
 */
public abstract class CartBaseFragment extends Fragment implements Constants, SocketAsyncInterfaceUtils.SuccessListener {
    public String currencySymbol;
    /**
     * Plain wallet credit taken from the last server cart. setCount multiplies it by the currency
     * rate for display, so it is held in base currency. Being static, it is shared by all
     * instances and keeps its value across views.
     */
    public static float walletCredit;
    /**
     * Super wallet balance, set from the server cart in setCartListData and from the
     * superwallet:get reply; static like walletCredit.
     */
    public static float superWalletCredit;
    /**
     * Mirrors the super wallet checkbox and starts true; setCount subtracts superWalletCredit from
     * the stored sub total and shows its row only while this is true.
     */
    public static boolean isSuperWalletChecked = true;
    /**
     * Display mode read from the fragment arguments under cart_type. cart_slide_menu makes
     * onResume set up a drawer toolbar, and any other value treats the cart as its own activity.
     */
    public static String cartType = "cart_in_activity";
    public ProductDTO productData;
    /**
     * Latest cart parsed from a server reply. When it is non-null, setCount takes the grand total
     * and the original grand total from it; when it is null, setCount falls back to the local sum
     * of the product list.
     */
    public CartDTO cartDTO;
    /**
     * Notified after the list is drawn, after a quantity change and after the pin code view
     * changes; it must be set before those paths run.
     */
    public setProductDataListener setProductDataListener;
    public EditText etCouponCode, etPincodeCheck;
    public RelativeLayout rlSavedAmount, llToolbarMain, rlCartDiscount, rlCartWalletCredit, rlCartSuperWalletCredit, rlCartSuperCash;
    public LinearLayout llCartMainLayout, llCartBottomLayout, llNoDataFound, llBlurLayout, llCartCouponCode;
    public TextView tvTotalItem, tvTotalAmount, tvPlaceOrder, tvCouponApply, etQTY, tvShippingCharge, tvPlaceOrderPrice, tvSubTotalAmount, tvSavedPrice,
            tvCartDiscount, tvCartDiscountLabel, tvGrandTotalAmount, tvPincodeCheck, tvDeliveryDetails, tvCartCouponCodeDetail, tvCartLogin, tvCartSuperCash, tvCartSignUp, tvCartWalletCredit, tvCartSuperWalletCredit, tvSuperWalletCreditLabel, tvCartAmount;
    /**
     * Sum of each product's shipping charge times its quantity, in base currency; setCount resets
     * it to zero and rebuilds it on every call.
     */
    public float shippingCharge = 0;
    public AppCompatCheckBox cbCartSuperCash;
    /**
     * Request inputs that callSocketAsyncUtils reads at call time: pinCode for the pin code check,
     * and productItemID with productID for the remove and quantity requests.
     */
    public String pinCode, couponCode, productItemID, productID;
    public List<ProductDTO> productCartDataList = new ArrayList<>();
    public RecyclerView recyclerViewProducts;
    public NestedScrollView scCart;
    public View view;
    public LayoutRipple lrPincodeCheck, lrPlaceOrder, lrCouponApply, lrAddMoreWishlist, lrToolbarBack;
    public ImageView imgToolbarBack;
    /**
     * cartPosition is the list index removeCartItem drops, Qty is the quantity sent by the update
     * request and written by changeQTY, and Timer is the delay in milliseconds before onResume's
     * first request.
     */
    public int cartPosition, Timer = 200, Qty;
    /**
     * Activity classes received by initializeView: LoginClass for the guest order path,
     * WishListActivity for the add-more button, and the other two for the customer:get reply.
     */
    private Class LoginClass, CheckOutActivity, WishListActivity, CustomerAddressAddEditActivity;
    /**
     * bindViews sets both once per view: the wallet needs a logged-in user and the SUPERWALLET
     * addon, and discounts need the DISCOUNTS module.
     */
    private boolean isWalletAvailabe, isDiscountApply;
    /**
     * Reloads the list from CartDataBase and redraws it when a response_cart_data_updated
     * broadcast carries update_cart_data true. removeCartItem sends one when the last item is
     * removed, so the empty state is drawn through this path.
     */
    private BroadcastReceiver CartUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getBooleanExtra("update_cart_data", false)) {
                    try {
                        CartDataBase cartDataBase = new CartDataBase(getActivity());
                        productCartDataList = cartDataBase.getData();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Runs even when the database read failed, in which case the previous list is
                    // drawn again.
                    setCartData(productCartDataList);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is left to the subclass. It has to call initializeView before onResume,
        // because onResume and the listeners read the stored views.
        return CartCustomFragmentView(inflater, container, savedInstanceState);
    }

    public abstract View CartCustomFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Stores the given widgets and activity classes, then calls bindViews, so the views that
     * bindViews, setThemeColor and onResume dereference have to be non-null here. Fields that are
     * not parameters, such as llCartCouponCode, cbCartSuperCash, tvCartAmount and the wallet rows,
     * keep whatever value they already hold.
     */
    public void initializeView(View view, RecyclerView.Adapter ProductCartAdapter, NestedScrollView scCart, TextView tvTotalItem, TextView tvTotalAmount, TextView tvPlaceOrder,
                               TextView tvPlaceOrderPrice, TextView tvCouponApply, TextView tvCartCouponCodeDetail, TextView tvSubTotalAmount, TextView tvSavedPrice,
                               TextView tvCartDiscountLabel, TextView tvCartDiscount, TextView tvShippingCharge, TextView tvGrandTotalAmount, TextView tvPincodeCheck,
                               TextView tvDeliveryDetails, TextView tvCartLogin, TextView cartQuantity, RelativeLayout rlCartDiscount, RelativeLayout rlSavedAmount,
                               RecyclerView recyclerViewProducts, RelativeLayout llToolbarMain, LayoutRipple lrAddMoreWishlist, LayoutRipple lrPincodeCheck, LayoutRipple lrPlaceOrder,
                               LayoutRipple lrCouponApply, LayoutRipple lrToolbarBack, ImageView imgToolbarBack, EditText etPincodeCheck, EditText etCouponCode,
                               LinearLayout llBlurLayout, LinearLayout llNodataFound, LinearLayout llCartMainLayout, LinearLayout llCartBottomLayout,
                               Class CheckOutActivity, Class WishListActivity, Class CustomerAddressAddEditActivity, Class LoginActivity) {
        this.view = view;
        this.scCart = scCart;
        this.tvTotalItem = tvTotalItem;
        this.tvTotalAmount = tvTotalAmount;
        this.tvPlaceOrder = tvPlaceOrder;
        this.tvPlaceOrderPrice = tvPlaceOrderPrice;
        this.tvCouponApply = tvCouponApply;
        this.tvCartCouponCodeDetail = tvCartCouponCodeDetail;
        this.tvSubTotalAmount = tvSubTotalAmount;
        this.tvSavedPrice = tvSavedPrice;
        this.tvCartDiscountLabel = tvCartDiscountLabel;
        this.tvCartDiscount = tvCartDiscount;
        this.tvShippingCharge = tvShippingCharge;
        this.tvGrandTotalAmount = tvGrandTotalAmount;
        this.tvPincodeCheck = tvPincodeCheck;
        this.tvDeliveryDetails = tvDeliveryDetails;
        this.tvCartLogin = tvCartLogin;
        this.etQTY = cartQuantity;
        this.rlCartDiscount = rlCartDiscount;
        this.rlSavedAmount = rlSavedAmount;
        this.recyclerViewProducts = recyclerViewProducts;
        this.llToolbarMain = llToolbarMain;
        this.lrAddMoreWishlist = lrAddMoreWishlist;
        this.lrPincodeCheck = lrPincodeCheck;
        this.lrPlaceOrder = lrPlaceOrder;
        this.lrCouponApply = lrCouponApply;
        this.lrToolbarBack = lrToolbarBack;
        this.imgToolbarBack = imgToolbarBack;
        this.etPincodeCheck = etPincodeCheck;
        this.etCouponCode = etCouponCode;
        this.llBlurLayout = llBlurLayout;
        this.llNoDataFound = llNodataFound;
        this.llCartMainLayout = llCartMainLayout;
        this.llCartBottomLayout = llCartBottomLayout;
        this.CheckOutActivity = CheckOutActivity;
        this.WishListActivity = WishListActivity;
        this.CustomerAddressAddEditActivity = CustomerAddressAddEditActivity;
        this.LoginClass = LoginActivity;
        bindViews();
    }

    private void bindViews() {
        try {
            // The socket is connected before any listener below can send a request.
            SocketAsyncInterfaceUtils.connectSocket();
            //for cart updates
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(CartUpdateReceiver, new IntentFilter("response_cart_data_updated"));
            //Initialize Theme
            ThemeUtils.init(getActivity());
            // Theme and preference helpers are set up before setThemeColor and the preference
            // reads that follow.
            StoreSharedPreference.init(getActivity());
            // Starts from an empty list; onResume or the broadcast receiver fills it again from
            // the database.
            productCartDataList.clear();
            setThemeColor();
            //Check user wallet access

            isWalletAvailabe = StoreSharedPreference.getBoolean("LoginStatus", false) && SplashBaseActivity.addonStaticList.contains("SUPERWALLET");

            // Without the DISCOUNTS module the coupon row and the bottom bar are hidden, but
            // setCartData shows the bottom bar again whenever the list has items.
            isDiscountApply = SplashBaseActivity.moduleStaticList.contains("DISCOUNTS");
            if (llCartCouponCode != null)
                llCartCouponCode.setVisibility(isDiscountApply ? View.VISIBLE : View.GONE);
            if (llCartBottomLayout != null)
                llCartBottomLayout.setVisibility(isDiscountApply ? View.VISIBLE : View.GONE);
            try {
                // If there is no arguments bundle, this call throws and the catch falls back to
                // activity mode.
                cartType = getArguments().getString("cart_type");
            } catch (Exception ex) {
                ex.printStackTrace();
                cartType = "cart_in_activity";
            }

            // Prices are shown with this symbol; the R.string.Rs resource is the default when none
            // is stored.
            currencySymbol = StoreSharedPreference.getString("pref_currency_symbol", getString(R.string.Rs));
            lrPincodeCheck.setOnRippleCompleteListener(lr_cart_pin_code_check -> checkPinCode());
            // An order needs a saved pin code. A logged-in user triggers customer:get, and its
            // reply goes to LayoutViewUtils.setCustomerAddressInDataBase with the checkout and
            // address classes. A guest is sent to the login screen with login_from_type 1.
            lrPlaceOrder.setOnRippleCompleteListener(lr_cart_place_order -> {
                //for check login or not for order
                if (!StoreSharedPreference.getString("pref_pin_code", "").equals("")) {
                    if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                        callSocketAsyncUtils("customer", ":get");
                    } else {
                        Intent LoginActivity = new Intent(getActivity(), LoginClass);
                        LoginActivity.putExtra("login_from_type", 1);
                        LoginActivity.putExtra("login_title", getString(R.string.title_activity_login_signup));
                        Utils.changeActivity(getActivity(), LoginActivity);
                    }
                } else
                    LogToastUtils.ShowToast(getString(R.string.error_single_product_add_pincode), Toast.LENGTH_SHORT);
            });
            lrCouponApply.setOnRippleCompleteListener(lr_cart_coupon_code_apply -> checkCouponCode());
            lrAddMoreWishlist.setOnRippleCompleteListener(lr_cart_add_more_wishlist -> {
                Intent WishListActivity = new Intent(getActivity(), CartBaseFragment.this.WishListActivity);
                startActivity(WishListActivity);
                Utils.setActivityTransitionAnimation(getActivity());
            });

            // The keyboard Done action does what tapping the matching button does; other editor
            // actions are not consumed.
            etPincodeCheck.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkPinCode();
                    return true;
                }
                return false;
            });

            etCouponCode.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    checkCouponCode();
                    return true;
                }
                return false;
            });

            // Stores the choice in the static flag that setCount reads, shows the progress dialog
            // and asks the server to apply or remove the wallet, with the whole event name in
            // eventName; the reply goes through getDiscountValue.
            cbCartSuperCash.setOnCheckedChangeListener((buttonView, isChecked) -> {
                isSuperWalletChecked = isChecked;
                Utils.SetProgressDialog(getActivity(), view, View.VISIBLE);
                callSocketAsyncUtils(isChecked ? "superwallet:apply" : "superwallet:remove", "");
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Colours come from preferences, with resources as fallbacks: the accent for the place order
     * bar, the button colour for the login text, and the text colour for the two optional place
     * order labels.
     */
    private void setThemeColor() {
        try {
            int colorAccent = StoreSharedPreference.getInt("pref_color_accent_string", ContextCompat.getColor(getActivity(), R.color.colorAccent));
            int colorTheme = StoreSharedPreference.getInt("pref_color_text_string", ContextCompat.getColor(getActivity(), R.color.colorWhite));
            int colorButton = StoreSharedPreference.getInt("pref_color_button_string", ContextCompat.getColor(getActivity(), R.color.colorAccent));
            lrPlaceOrder.setBackgroundColor(colorAccent);
            tvCartLogin.setTextColor(colorButton);
            if (tvPlaceOrder != null)
                tvPlaceOrder.setTextColor(colorTheme);
            if (tvPlaceOrderPrice != null)
                tvPlaceOrderPrice.setTextColor(colorTheme);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //check pin code
    private void checkPinCode() {
        try {
            Utils.hideSoftKeyboard(getActivity());
            // The button label doubles as state. While it reads the check label, a non-empty entry
            // is sent to logistic:get:by-pincode. Once a pin code is accepted the label reads
            // change, and a tap resets the view, which also forgets the saved pin code.
            if (tvPincodeCheck.getText().toString().equals(getString(R.string.label_single_product_pincode_check))) {
                if (!TextUtils.isEmpty(etPincodeCheck.getText().toString())) {
                    Utils.SetProgressDialog(getActivity(), view, View.VISIBLE);
                    // pinCode has to be set before the request, because the payload is built from
                    // this field.
                    pinCode = etPincodeCheck.getText().toString();
                    callSocketAsyncUtils("logistic:get:by-pincode", "");
                } else {
                    etPincodeCheck.setText("");
                    LogToastUtils.ShowToast(getString(R.string.error_single_product_add_pincode), Toast.LENGTH_SHORT);
                }
            } else {
                setPinCodeView(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkCouponCode() {
        try {
            Utils.hideSoftKeyboard(getActivity());
            // The apply button toggles the same way: the remove label means a coupon or cart
            // discount is applied, so a tap removes it by cart id. Tapping apply with an empty
            // field does nothing and shows no message.
            if (tvCouponApply.getText().toString().equals(getString(R.string.label_cart_remove))) {
                Utils.SetProgressDialog(getActivity(), view, View.VISIBLE);
                callSocketAsyncUtils("discount:remove:byCartId", "");
            } else {
                if (!TextUtils.isEmpty(etCouponCode.getText().toString())) {
                    Utils.SetProgressDialog(getActivity(), view, View.VISIBLE);
                    callSocketAsyncUtils("discount:byCode", "");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pin code step of the resume chain. A saved pin code is checked on the server again, and that
     * reply moves on to the coupon step after 200 ms. Without a saved pin code, the pin view is
     * reset and the coupon step runs at once.
     */
    private void checkPinCodeAvailability() {
        if (!TextUtils.isEmpty(StoreSharedPreference.getString("pref_pin_code", ""))) {
            pinCode = StoreSharedPreference.getString("pref_pin_code", "");
            Utils.SetProgressDialog(getActivity(), view, View.VISIBLE);
            callSocketAsyncUtils("logistic:get:by-pincode", "");
        } else {
            setPinCodeView(false);
            checkCouponCodeAvailability();
        }
    }

    /**
     * Coupon step of the chain. A saved code is put back in the field, because the discount:byCode
     * payload reads it from there. Otherwise the automatic cart discount is requested when
     * discounts are enabled, and the progress dialog stays up until that reply arrives.
     */
    private void checkCouponCodeAvailability() {
        if (!TextUtils.isEmpty(StoreSharedPreference.getString("pref_discount_code", ""))) {
            etCouponCode.setText(StoreSharedPreference.getString("pref_discount_code", ""));
            Utils.SetProgressDialog(getActivity(), view, View.VISIBLE);
            callSocketAsyncUtils("discount:byCode", "");
        } else {
            if (isDiscountApply)
                callSocketAsyncUtils("apply:cart:discount", "");
            else Utils.SetProgressDialog(getActivity(), view, View.GONE);
        }
    }

    /**
     * The switch keys on eventName plus eventMethodName, so a call split as customer and :get
     * matches customer:get. Most cases add fields to a base payload that holds auth.userId. The
     * shoppingCart:by:customer and logistic:get:by-pincode cases replace it with a payload that
     * has no auth. A key with no case sends only the auth object.
     */
    public void callSocketAsyncUtils(String eventName, String eventMethodName) {
        try {
            StoreSharedPreference.init(getActivity());
            JSONObject jsonSendObject = new JSONObject();
            JSONObject auth = new JSONObject();
            auth.put("userId", StoreSharedPreference.getString("id", ""));
            jsonSendObject.put("auth", auth);

            // Empty when no cart id is saved; it is still sent as is.
            String shoppingCartId = StoreSharedPreference.getString("pref_cart_id", "");
            switch (eventName + eventMethodName) {
                case "shoppingCart:by:customer":
                    jsonSendObject = new JSONObject();
                    jsonSendObject.put("customerId", StoreSharedPreference.getString("id", ""));
                    break;
                case "logistic:get:by-pincode":
                    jsonSendObject = new JSONObject();
                    JSONObject logistic = new JSONObject();
                    logistic.put("pincode", pinCode);
                    jsonSendObject.put("logistic", logistic);
                    // The pin code check carries the cart id, and onSuccessListener reads the cart
                    // with shipping charges from the updatedCart of its reply.
                    jsonSendObject.put("shoppingCartId", shoppingCartId);
                    break;
                case "customer:get":
                    jsonSendObject.put("_id", StoreSharedPreference.getString("id", ""));
                    break;
                case "shoppingCart:remove:item":
                    jsonSendObject.put("_id", shoppingCartId);
                    jsonSendObject.put("productId", productItemID);
                    break;
                case "shoppingCart:update:item:quantity":
                    // productID goes out as variantId and productItemID as productId;
                    // getProductItemId derives the second from the first, so it runs before this
                    // request.
                    jsonSendObject.put("_id", shoppingCartId);
                    jsonSendObject.put("quantity", Qty);
                    jsonSendObject.put("variantId", productID);
                    jsonSendObject.put("productId", productItemID);
                    break;
                case "discount:byCode":
                    // The code is read from the input field, not from couponCode or preferences,
                    // which is why the callers fill the field first.
                    jsonSendObject.put("discountCode", etCouponCode.getText().toString());
                    jsonSendObject.put("cartId", shoppingCartId);
                    break;
                case "discount:remove:byCartId":
                    jsonSendObject.put("cartId", shoppingCartId);
                    break;
                case "apply:cart:discount":
                    jsonSendObject.put("cartId", shoppingCartId);
                    jsonSendObject.put("source", "app");
                    break;
                case "superwallet:get":
                    jsonSendObject.put("_id", StoreSharedPreference.getString("superWallet", ""));
                    break;
                case "superwallet:apply":
                    jsonSendObject.put("id", shoppingCartId);
                    jsonSendObject.put("wallet", StoreSharedPreference.getString("superWallet", ""));
                    break;
                case "superwallet:remove":
                    jsonSendObject.put("id", shoppingCartId);
                    break;
            }
            // Registers this fragment as the listener for the event, then runs the request in a
            // new GetSocketAsyncUtils. An exception while building the payload skips the request
            // entirely.
            SocketAsyncInterfaceUtils.init(getActivity(), this, eventName, eventMethodName, false, false, "", jsonSendObject, null);
            SocketAsyncInterfaceUtils.GetSocketAsyncUtils getSocketAsyncUtils = new SocketAsyncInterfaceUtils.GetSocketAsyncUtils();
            getSocketAsyncUtils.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recomputes the totals first, so in the false case setCount may still see the old pin code
     * and write shipping text that this branch then replaces with the not-available text. True
     * shows the delivery line that setCount filled and the change label. False shows the input
     * again, clears the saved pin code and stores a zero shipping charge.
     */
    private void setPinCodeView(boolean isCheckPinCode) {
        try {
            etPincodeCheck.setText("");
            setCount();
            if (isCheckPinCode) {
                etPincodeCheck.setVisibility(View.GONE);
                tvDeliveryDetails.setVisibility(View.VISIBLE);
                tvPincodeCheck.setText(getString(R.string.label_single_product_pincode_change));
            } else {
                etPincodeCheck.setVisibility(View.VISIBLE);
                tvDeliveryDetails.setVisibility(View.GONE);
                tvDeliveryDetails.setText("");
                tvPincodeCheck.setText(getString(R.string.label_single_product_pincode_check));
                //Hide ship fee value
                tvShippingCharge.setText(getString(R.string.message_single_product_delivery_not_available_short));
                StoreSharedPreference.putString("pref_pin_code", "");
                StoreSharedPreference.putFloat("pref_shipping_charge", 0);
            }
            setProductDataListener.onSetProductDataListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null or empty list shows the no-data layout and leaves the totals untouched. A non-empty
     * list shows the cart and the item count label, notifies the listener, asks the scroll view's
     * parent to focus it and then recomputes the totals.
     */
    private void setCartData(List<ProductDTO> productCartDataList) {
        try {
            if (productCartDataList != null && productCartDataList.size() > 0) {
                llNoDataFound.setVisibility(View.GONE);
                llCartMainLayout.setVisibility(View.VISIBLE);
                llCartBottomLayout.setVisibility(View.VISIBLE);

                tvTotalItem.setText(getString(R.string.label_cart_total_item_caps) + " (" + productCartDataList.size() + ")");
                recyclerViewProducts.setVisibility(View.VISIBLE);
                // Nested scrolling is turned off so the list moves with the outer NestedScrollView
                // instead of scrolling on its own.
                recyclerViewProducts.setNestedScrollingEnabled(false);
                setProductDataListener.onSetProductDataListener();

                scCart.getParent().requestChildFocus(scCart, scCart);
                setCount();
            } else {
                llNoDataFound.setVisibility(View.VISIBLE);
                llCartMainLayout.setVisibility(View.GONE);
                llCartBottomLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ProductDTO prices are in base currency and are multiplied by pref_currency_rate for display,
     * while shipping, discounts, savings and wallet credits stay in base currency until they are
     * shown.
     */
    private void setCount() {
        try {
            // A missing rate counts as 1.0. A rate that does not parse throws, and the whole
            // recount is skipped.
            float currencyRate = Float.parseFloat(StoreSharedPreference.getString("pref_currency_rate", "1.0"));

            shippingCharge = 0;
            float subtotal = 0, subTotalAmount = 0, totalPayable = 0;
            float couponDiscount = 0, savedPriceList = 0;
            // Worked example with rate 2 and one product with sale price 100, list price 120,
            // quantity 2, coupon 30 and shipping 5: price 400, priceList 480, shippingCharge 10,
            // subTotalAmount 400, subtotal 370, couponDiscount 30, saving (480 - 400) / 2 = 40.
            for (ProductDTO data : productCartDataList) {
                int itemCount = data.getmProductCartQTY();
                float couponPrice = data.getmProductCouponPrice();
                float price = data.getmProductSalePrice() * itemCount * currencyRate;
                // Takes the larger of the list and sale prices, and the saving below counts only
                // when the list price is strictly above the sale price.
                float priceList = (data.getmProductListPrice() >= data.getmProductSalePrice() ? data.getmProductListPrice() : data.getmProductSalePrice()) * itemCount * currencyRate;
                shippingCharge += (data.getmProductShippingCharge() * itemCount);
                subTotalAmount += price;
                // A coupon larger than the line price adds nothing to subtotal, so it never goes
                // negative, but its full value still goes into couponDiscount.
                if (price > couponPrice) subtotal += (price - couponPrice);
                couponDiscount += couponPrice;
                // Savings are kept in base prices, as the coupon and cart discounts added to them.
                if (data.getmProductListPrice() > data.getmProductSalePrice())
                    savedPriceList += (priceList - price) / currencyRate;
            }

            // Used as the grand total only when no server cart is held in cartDTO; in base prices,
            // as the server's grand total.
            totalPayable = subTotalAmount / currencyRate + shippingCharge;
            // The item total and sub total rows both show the converted sum before discounts and
            // shipping, for example 400 in the worked example.
            tvTotalAmount.setText(currencySymbol + " " + Utils.PriceFormat(subTotalAmount));
            tvSubTotalAmount.setText(currencySymbol + " " + Utils.PriceFormat(subTotalAmount));
            String sCharge = "";
            // Shipping is shown and stored only once a pin code is saved. Zero shows the free
            // label in green, and any other amount shows the converted charge in grey. Without a
            // pin code, sCharge stays empty.
            if (!(StoreSharedPreference.getString("pref_pin_code", "").equals(""))) {
                StoreSharedPreference.putFloat("pref_shipping_charge", shippingCharge);
                sCharge = "" + (shippingCharge == 0 ? getString(R.string.label_free) : currencySymbol + " " + Utils.PriceFormat(shippingCharge * currencyRate));
                tvShippingCharge.setText("" + sCharge);
                tvDeliveryDetails.setText(getString(R.string.message_single_product_delivery_available) + " " + sCharge);
                tvShippingCharge.setTextColor(ContextCompat.getColor(getActivity(), shippingCharge == 0 ? R.color.colorGreen : R.color.colorGrayShade1));
            }

            // The automatic cart discount amount that getDiscountValue stores. Zero means there is
            // none, and then the coupon sum is shown instead if a coupon code is saved.
            float cartDiscount = StoreSharedPreference.getFloat("pref_cart_discount", 0);
            float grandTotal;
            if (cartDTO != null) {
                // The server grand total, in base currency. The cart amount row shows the server's
                // original grand total, converted.
                grandTotal = cartDTO.getGrandTotal();
                LogToastUtils.ShowLog("grandTotal==" + grandTotal);
                tvCartAmount.setText(String.format("%s %s", currencySymbol, Utils.PriceFormat(cartDTO.getOriginalGrandTotal() * currencyRate)));
            } else {
                // In the worked example, with no server cart, this is 400 / 2 + 10 = 210, shown as
                // 420.
                grandTotal = totalPayable;
                tvCartAmount.setText(String.format("%s %s", currencySymbol, Utils.PriceFormat(subTotalAmount)));
            }

            if (cartDiscount != 0) {
                rlCartDiscount.setVisibility(View.VISIBLE);
                tvCartDiscountLabel.setText(String.format("%s %s", getString(R.string.label_discount), StoreSharedPreference.getString("pref_cart_discount_type_string", "")));
                tvCartDiscount.setText(String.format(" - %s %s", currencySymbol, Utils.PriceFormat(cartDiscount * currencyRate)));

                //Get discount
                savedPriceList += cartDiscount;

                // With a free-delivery discount and a non-zero charge, both the shipping row and
                // the delivery line show the charge followed by a zero amount. The first span
                // strikes the charge from the start of the text; in the delivery line it covers
                // chargeLength characters starting at the message's length.
                if (StoreSharedPreference.getBoolean("pref_cart_discount_delivery_free", false) && shippingCharge > 0) {
                    String deliveryMessage = getString(R.string.message_single_product_delivery_available);
                    int chargeLength = sCharge.length();
                    SpannableString spannableString1 = new SpannableString(String.format("%s  %s 0.00", sCharge, currencySymbol));
                    spannableString1.setSpan(new StrikethroughSpan(), 0, chargeLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvShippingCharge.setText(spannableString1);

                    SpannableString spannableString2 = new SpannableString(String.format("%s %s  %s 0.00", deliveryMessage, sCharge, currencySymbol));
                    spannableString2.setSpan(new StrikethroughSpan(), deliveryMessage.length(), deliveryMessage.length() + chargeLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tvDeliveryDetails.setText(spannableString2);
                }

            } else {
                // A saved coupon with no cart discount shows the sum of the per-item coupon prices
                // under the stored type label.
                if (!StoreSharedPreference.getString("pref_discount_code", "").equals("")) {
                    rlCartDiscount.setVisibility(View.VISIBLE);
                    tvCartDiscountLabel.setText(String.format("%s %s", getString(R.string.label_discount), StoreSharedPreference.getString("pref_cart_discount_type_string", "")));
                    tvCartDiscount.setText(String.format(" - %s %s", currencySymbol, Utils.PriceFormat(couponDiscount * currencyRate)));
                } else {
                    rlCartDiscount.setVisibility(View.GONE);
                    tvCartDiscountLabel.setText(getString(R.string.label_discount));
                    tvCartDiscount.setText("0");
                }
                // Coupon prices count toward the savings even when the row is hidden; with no
                // coupon prices the sum is zero.
                savedPriceList += couponDiscount;
            }

            // In the worked example, savings of 40 plus a coupon of 30 give 70, shown as 140.
            if ((savedPriceList) > 0) {
                rlSavedAmount.setVisibility(View.VISIBLE);
                tvSavedPrice.setText(String.format("%s %s", currencySymbol, Utils.PriceFormat(savedPriceList * currencyRate)));
            } else {
                rlSavedAmount.setVisibility(View.GONE);
                tvSavedPrice.setText("0");
            }

            //check wallet condition for credit
            try {
                // Wallet credits lower only the stored sub total, not grandTotal, which keeps the
                // server or local value. The question row with the checkbox appears whenever there
                // is a super wallet balance, and the credit row only while the box is checked.
                if (isWalletAvailabe) {
                    //check normal wallet
                    if (walletCredit > 0) {
                        rlCartWalletCredit.setVisibility(View.VISIBLE);
                        tvCartWalletCredit.setText(String.format("- %s %s", currencySymbol, Utils.PriceFormat(walletCredit * currencyRate)));
                        subtotal -= walletCredit;
                    }
                    if (superWalletCredit > 0) {
                        tvCartSuperWalletCredit.setText(String.format("- %s %s", currencySymbol, Utils.PriceFormat(superWalletCredit * currencyRate)));

                        rlCartSuperCash.setVisibility(View.VISIBLE);

                        // The wallet name comes from the store settings that SplashBaseActivity
                        // holds. If it is missing, a throw here skips the rest of the wallet rows
                        // through the inner catch.
                        String superWalletName = SplashBaseActivity.storeDTO.getmSettingsData().walletDTO.name;
                        tvCartSuperCash.setText("Use Credit from " + superWalletName + " ?");

                        tvSuperWalletCreditLabel.setText(superWalletName);
                        if (isSuperWalletChecked) {
                            subtotal -= superWalletCredit;
                            rlCartSuperWalletCredit.setVisibility(View.VISIBLE);
                        } else rlCartSuperWalletCredit.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // With the SUPERWALLET_ONLY addon, a logged-in user sees the place order bar only
                // while the grand total is exactly zero; other users' bar visibility is not
                // touched here.
                if (StoreSharedPreference.getBoolean("LoginStatus", false) && SplashBaseActivity.addonStaticList.contains("SUPERWALLET_ONLY")) {
                    if (grandTotal == 0)
                        lrPlaceOrder.setVisibility(View.VISIBLE);
                    else {
                        lrPlaceOrder.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Both grand total labels show the same converted value.
            tvGrandTotalAmount.setText(String.format("%s %s", currencySymbol, Utils.PriceFormat(grandTotal * currencyRate)));
            if (tvPlaceOrderPrice != null)
                tvPlaceOrderPrice.setText(String.format("%s %s", currencySymbol, Utils.PriceFormat(grandTotal * currencyRate)));

            // Stores the results under the pref_cart keys: the item count, the converted item
            // total, and the saved amount, sub total and payable total as computed above.
            StoreSharedPreference.init(getActivity());
            StoreSharedPreference.putInt("pref_cart_total_item_count", productCartDataList.size());
            StoreSharedPreference.putFloat("pref_cart_item_total", subTotalAmount);
            StoreSharedPreference.putFloat("pref_cart_saved_amount", savedPriceList);
            StoreSharedPreference.putFloat("pref_cart_sub_total", subtotal);
            StoreSharedPreference.putFloat("pref_cart_total_payable", grandTotal);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolves productItemID from productID through CartDataBase, so productID has to be set
     * first; the remove and quantity payloads send the result.
     */
    public void getProductItemId() {
        try {
            CartDataBase cartDataBase = new CartDataBase(getActivity());
            productItemID = cartDataBase.getItemId(productID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after the server confirms a removal. It deletes the row by productID and drops index
     * cartPosition, so both must describe the same item. Removing the last item zeroes the stored
     * totals and sends the update broadcast, whose receiver draws the empty state. Otherwise the
     * list is redrawn directly.
     */
    private void removeCartItem() {
        try {
            CartDataBase cartDataBase = new CartDataBase(getActivity());
            cartDataBase.deleteData(productID);
            // An index outside the list throws, and the catch shows the delete error toast.
            productCartDataList.remove(cartPosition);

            if (productCartDataList.size() == 0) {
                StoreSharedPreference.init(getActivity());
                StoreSharedPreference.putBoolean("update_cart_data", true);
                sendBroadcast();
                StoreSharedPreference.putInt("pref_cart_total_item_count", 0);
                StoreSharedPreference.putFloat("pref_cart_item_total", 0);
                StoreSharedPreference.putFloat("pref_cart_saved_amount", 0);
                StoreSharedPreference.putFloat("pref_cart_sub_total", 0);
                StoreSharedPreference.putFloat("pref_cart_total_payable", 0);
            } else {
                setCartData(productCartDataList);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogToastUtils.ShowToast(getActivity().getString(R.string.error_cart_delete_product), Toast.LENGTH_SHORT);
        }
    }

    private void sendBroadcast() {
        try {
            Intent cartUpdateIntent = new Intent("response_cart_data_updated");
            cartUpdateIntent.putExtra("update_cart_data", true);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(cartUpdateIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs after the server accepts a new quantity. It writes Qty into productData, shows the
     * product's cart quantity in etQTY, saves it to CartDataBase under the product id and notifies
     * the listener. Totals are not recomputed here.
     */
    private void changeQTY() {
        try {
            CartDataBase cartDataBase = new CartDataBase(getActivity());
            productData.setmProductQTY(Qty);
            etQTY.setText("" + productData.getmProductCartQTY());
            cartDataBase.updateQty(productData.get_id(), productData.getmProductCartQTY());
            setProductDataListener.onSetProductDataListener();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccessListener(final boolean responseStatus, final String responseString, final String responseEventName, String method, boolean isLazyLoad, boolean isInternetError) {
        try {
            // Each reply is handled on the UI thread because the handlers change views. An
            // exception in one case is caught below and ends the handling of that reply.
            getActivity().runOnUiThread(() -> {
                try {
                    switch (responseEventName) {
                        // A failed reply with a non-empty body is ignored. Gson gives null for an
                        // empty body, so setCartListData leaves cartDTO null and the wallet
                        // credits unchanged, and setCount then uses the local total.
                        case "shoppingCart:by:customer":
                            // An empty reply (no cart of this customer on the server) keeps the device's cart.
                            if (responseStatus || TextUtils.isEmpty(responseString)) setCartListData(responseString, false);
                            break;
                        case "logistic:get:by-pincode":
                            try {
                                // The socket for this event is closed before the reply is parsed.
                                SocketAsyncInterfaceUtils.disconnectSocket(false, "logistic:get:by-pincode");
                                JSONObject jsonObject = new JSONObject(responseString);
                                boolean isAvailable = jsonObject.getBoolean("isAvailable");
                                // The reply is read twice: as JSON for isAvailable and
                                // updatedCart, and through Gson into CartDTO, whose getCartDTO
                                // gives the nested cart used below.
                                cartDTO = new Gson().fromJson(responseString, CartDTO.class);
                                cartDTO = cartDTO.getCartDTO();
                                if (isAvailable) {
                                    float currencyRate = Float.parseFloat(StoreSharedPreference.getString("pref_currency_rate", "1.0"));
                                    StoreSharedPreference.init(getActivity());
                                    StoreSharedPreference.putString("pref_pin_code", pinCode);
                                    JSONObject updatedCart = jsonObject.getJSONObject("updatedCart");
                                    // Stores the integer shippingCharges times the rate.
                                    // setPinCodeView below runs setCount, which stores
                                    // pref_shipping_charge again from the per-item sums.
                                    if (!updatedCart.isNull("shippingCharges"))
                                        StoreSharedPreference.putFloat("pref_shipping_charge", updatedCart.getInt("shippingCharges") * currencyRate);
                                    else
                                        StoreSharedPreference.putFloat("pref_shipping_charge", 0);
                                    List<CartDTO.CartItemsDTO> cartItemlist = new ArrayList<>();
                                    cartItemlist = cartDTO.getmListCartItem();
                                    // Copies each server line's shipping charge to the local
                                    // product whose _id equals its variant id, stopping at the
                                    // first match; products without a match keep their previous
                                    // charge.
                                    for (ProductDTO pdc : productCartDataList) {
                                        for (int i = 0; i < cartItemlist.size(); i++) {
                                            CartDTO.CartItemsDTO citdto = cartItemlist.get(i);
                                            if (citdto.getOrderItemDTO().getVariantId().equals(pdc.get_id())) {
                                                pdc.setmProductShippingCharge(citdto.getOrderItemDTO().getShippingCharge());
                                                break;
                                            }
                                        }
                                    }

                                    setPinCodeView(true);
                                } else {
                                    StoreSharedPreference.putString("pref_pin_code", "");
                                    setPinCodeView(false);
                                    LogToastUtils.ShowToast(getString(R.string.message_single_product_delivery_not_available), Toast.LENGTH_SHORT);
                                }
                            } catch (Exception ex) {
                                // Any parse failure is handled like an unavailable pin code: the
                                // saved pin is cleared, the view is reset and a toast is shown.
                                ex.printStackTrace();
                                StoreSharedPreference.putString("pref_pin_code", "");
                                setPinCodeView(false);
                                LogToastUtils.ShowToast(getString(R.string.message_single_product_delivery_not_available), Toast.LENGTH_SHORT);
                            }

                            // After 200 ms the chain goes on to the coupon step only if the pin
                            // code was accepted; otherwise the progress dialog is closed.
                            new Handler().postDelayed(() -> {
                                if (!TextUtils.isEmpty(StoreSharedPreference.getString("pref_pin_code", ""))) {
                                    checkCouponCodeAvailability();
                                } else Utils.SetProgressDialog(getActivity(), view, View.GONE);
                            }, 200);
                            break;
                        case "shoppingCart:remove:item":
                            if (responseStatus) {
                                // The new server cart replaces cartDTO before the local removal,
                                // so the recount uses its grand total. Without a saved coupon, the
                                // automatic discount is requested again when discounts are
                                // enabled.
                                cartDTO = new Gson().fromJson(responseString, CartDTO.class);
                                removeCartItem();
                                if (TextUtils.isEmpty(StoreSharedPreference.getString("pref_discount_code", "")) && isDiscountApply) {
                                    callSocketAsyncUtils("apply:cart:discount", "");
                                }
                            } else
                                LogToastUtils.ShowToast(getActivity().getString(R.string.message_not_delete_data), Toast.LENGTH_SHORT);
                            break;
                        case "shoppingCart:update:item:quantity":
                            if (responseStatus) {
                                // After the quantity change, a saved coupon is sent again through
                                // the input field, which the discount:byCode payload reads;
                                // otherwise the automatic discount is requested when discounts are
                                // enabled.
                                cartDTO = new Gson().fromJson(responseString, CartDTO.class);
                                changeQTY();
                                if (!TextUtils.isEmpty(StoreSharedPreference.getString("pref_discount_code", ""))) {
                                    etCouponCode.setText(StoreSharedPreference.getString("pref_discount_code", ""));
                                    callSocketAsyncUtils("discount:byCode", "");
                                } else if (isDiscountApply)
                                    callSocketAsyncUtils("apply:cart:discount", "");
                            } else
                                LogToastUtils.ShowToast(getActivity().getString(R.string.message_not_change_qty), Toast.LENGTH_SHORT);
                            break;
                        case "customer:get":
                            // A successful customer reply goes to LayoutViewUtils with the
                            // checkout and address classes; a failure is ignored.
                            if (responseStatus)
                                LayoutViewUtils.setCustomerAddressInDataBase(getActivity(), responseString, false, CheckOutActivity, CustomerAddressAddEditActivity);
                            break;
                        // The wallet request, or closing the progress dialog, happens before the
                        // reply is read, so it runs on success and on failure alike.
                        case "discount:byCode": {
                            //call wallet function
                            if (isWalletAvailabe)
                                callSocketAsyncUtils("superwallet:get", "");
                            else Utils.SetProgressDialog(getActivity(), view, View.GONE);

                            if (responseStatus) {
                                try {
                                    JSONObject cartDiscountJSONObject = new JSONObject(responseString);
                                    DiscountDTO discountDTO = new Gson().fromJson(responseString, DiscountDTO.class);

                                    // Throws if the reply has no discount object, which sends
                                    // control to the catch that shows the server message.
                                    JSONObject jsonObject = cartDiscountJSONObject.getJSONObject("discount");
                                    cartDTO = new Gson().fromJson(responseString, CartDTO.class);
                                    // The saved code comes from the nested discount, while the
                                    // label uses the outer DiscountDTO code.
                                    StoreSharedPreference.putString("pref_discount_code", discountDTO.getDiscountDTO().getmDiscountCode());
                                    String discountType = "";
                                    discountType = getString(R.string.label_cart_coupon_apply) + " " + discountDTO.getmDiscountCode();

                                    List<CartDTO.CartItemsDTO> cartItemsList = new ArrayList<>();

                                    cartItemsList = discountDTO.getCartItemsList();
                                    // Each server line's total discount becomes the coupon price
                                    // of the first local product with the same id; setCount adds
                                    // these into couponDiscount.
                                    for (CartDTO.CartItemsDTO cartItemDTO : cartItemsList) {
                                        for (ProductDTO pdc : productCartDataList) {
                                            if (cartItemDTO.getOrderItemDTO().getVariantId().equals(pdc.get_id())) {
                                                pdc.setmProductCouponPrice(cartItemDTO.getTotalDiscount());
                                                break;
                                            }
                                        }
                                    }

                                    // Example: a percentage-discount with value 10 is stored as
                                    // (10.0% off) because the value is a float; other types use
                                    // the flat form with the R.string.Rs symbol.
                                    float discountValue = (float) jsonObject.getDouble("discountValue");
                                    if (jsonObject.getString("type").equals("percentage-discount"))
                                        StoreSharedPreference.putString("pref_cart_discount_type_string", "(" + discountValue + "% off)");
                                    else
                                        StoreSharedPreference.putString("pref_cart_discount_type_string", "(Flat " + getString(R.string.Rs) + " " + discountValue + " off)");

                                    setCartData(productCartDataList);
                                    tvCartCouponCodeDetail.setVisibility(View.VISIBLE);
                                    tvCartCouponCodeDetail.setText(discountType);
                                    etCouponCode.setText("");
                                    etCouponCode.setVisibility(View.GONE);
                                    // From here on the apply button reads remove, so the next tap
                                    // in checkCouponCode removes the coupon.
                                    tvCouponApply.setText(getString(R.string.label_cart_remove));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // The fallback reads message from the reply. A reply without
                                    // it throws out of this catch to the one around the switch,
                                    // and the discount keys below are then left as they were.
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    String message = jsonObject.getString("message");
                                    LogToastUtils.ShowToast(message == null ? "" : message, Toast.LENGTH_SHORT);
                                    // Zeroing the amount makes setCount stop showing a cart
                                    // discount.
                                    StoreSharedPreference.putFloat("pref_cart_discount", 0);
                                    StoreSharedPreference.putFloat("pref_cart_discount_type", 0);
                                }
                            } else {
                                StoreSharedPreference.putFloat("pref_cart_discount", 0);
                                StoreSharedPreference.putFloat("pref_cart_discount_type", 0);
                            }
                            break;
                        }
                        case "apply:cart:discount": {
                            //call wallet function
                            if (isWalletAvailabe)
                                callSocketAsyncUtils("superwallet:get", "");
                            else Utils.SetProgressDialog(getActivity(), view, View.GONE);

                            if (responseStatus) {
                                // getDiscountValue decides whether this is a cart discount and
                                // updates the labels and totals.
                                cartDTO = new Gson().fromJson(responseString, CartDTO.class);
                                getDiscountValue(responseString, true);
                            } else {
                                StoreSharedPreference.putFloat("pref_cart_discount", 0);
                                StoreSharedPreference.putFloat("pref_cart_discount_type", 0);
                                // The free-delivery flag is cleared as well, so setCount stops
                                // striking through the shipping charge.
                                StoreSharedPreference.putBoolean("pref_cart_discount_delivery_free", false);
                            }
                            break;
                        }
                        case "discount:remove:byCartId":
                            try {
                                // The stored discount and its labels are cleared before the status
                                // is checked, so a failed removal still zeroes them, while the
                                // saved code and the coupon views stay as they were.
                                Utils.SetProgressDialog(getActivity(), view, View.GONE);
                                StoreSharedPreference.putFloat("pref_cart_discount", 0);
                                StoreSharedPreference.putFloat("pref_cart_discount_type", 0);
                                StoreSharedPreference.putString("pref_cart_discount_type_string", "");
                                StoreSharedPreference.putBoolean("pref_cart_discount_delivery_free", false);
                                if (responseStatus) {
                                    StoreSharedPreference.putString("pref_discount_code", "");
                                    cartDTO = new Gson().fromJson(responseString, CartDTO.class);
                                    // Coupon prices are reset so that couponDiscount in setCount
                                    // falls to zero.
                                    for (ProductDTO data : productCartDataList)
                                        data.setmProductCouponPrice(0f);

                                    setCartData(productCartDataList);
                                    tvCartCouponCodeDetail.setVisibility(View.GONE);
                                    tvCartCouponCodeDetail.setText("");
                                    etCouponCode.setVisibility(View.VISIBLE);
                                    tvCouponApply.setText(getString(R.string.label_cart_apply_coupon));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case "superwallet:get":
                            Utils.SetProgressDialog(getActivity(), view, View.GONE);
                            if (responseStatus) {
                                LogToastUtils.ShowLog("EVENTS_SUPER_WALLET_GET_ALL==" + responseString);
                                // value is the wallet balance as a double, narrowed to float
                                // before setCount uses it.
                                superWalletCredit = (float) new JSONObject(responseString).getDouble("value");
                                LogToastUtils.ShowLog("value==" + superWalletCredit);
                                setCount();
                            }
                            break;
                        case "superwallet:apply":
                        case "superwallet:remove":
                            Utils.SetProgressDialog(getActivity(), view, View.GONE);
                            if (responseStatus) {
                                // The wallet change comes back as a cart reply, which
                                // getDiscountValue handles like an automatic discount reply.
                                cartDTO = new Gson().fromJson(responseString, CartDTO.class);
                                getDiscountValue(responseString, false);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the discount object of a cart reply; a reply without it throws, and the catch zeroes
     * the discount keys and recounts. Only a cart discount stores an amount, puts the server grand
     * total under pref_cart_discount_type and runs setCount. When nothing throws, the coupon
     * detail shows either the applied label or empty text, and the button switches to remove.
     */
    private void getDiscountValue(String responseString, boolean isApplyCartDiscount) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            JSONObject discountJsonObject = jsonObject.getJSONObject("discount");
            boolean isCartDiscount = discountJsonObject.getBoolean("isCartDiscount");
            // The free-delivery flag is stored before the isCartDiscount check, so it is set even
            // when no amount is stored.
            StoreSharedPreference.putBoolean("pref_cart_discount_delivery_free", discountJsonObject.getBoolean("isFreeDelivery"));
            cartDTO = new Gson().fromJson(responseString, CartDTO.class);
            String discountType = "";
            if (isCartDiscount) {
                discountType = getString(R.string.label_cart_discount_apply);
                float discountAmt = (float) jsonObject.getDouble("discountAmt");
                float grandTotal = (float) jsonObject.getDouble("grandTotal");
                StoreSharedPreference.putFloat("pref_cart_discount", discountAmt);
                StoreSharedPreference.putFloat("pref_cart_discount_type", grandTotal);
                float discountValue = (float) discountJsonObject.getDouble("discountValue");
                // Same label rule as for coupons: a percentage value of 5 gives (5.0% off), and
                // any other type gives the flat form.
                if (discountJsonObject.getString("type").equals("percentage-discount"))
                    StoreSharedPreference.putString("pref_cart_discount_type_string", "(" + discountValue + "% off)");
                else
                    StoreSharedPreference.putString("pref_cart_discount_type_string", "(Flat " + getString(R.string.Rs) + " " + discountValue + " off)");
                setCount();
            }
            tvCartCouponCodeDetail.setVisibility(View.VISIBLE);
            tvCartCouponCodeDetail.setText(discountType);
            etCouponCode.setText("");
            etCouponCode.setVisibility(View.GONE);
            tvCouponApply.setText(getString(R.string.label_cart_remove));
        } catch (Exception ex) {
            ex.printStackTrace();
            StoreSharedPreference.putFloat("pref_cart_discount", 0);
            StoreSharedPreference.putFloat("pref_cart_discount_type", 0);
            StoreSharedPreference.putBoolean("pref_cart_discount_delivery_free", false);
            setCount();
        }
    }

    /**
     * Loads the customer's server cart. The progress dialog is closed first, and the reply goes to
     * LoginSignUpUtils.setCartData before the list is read again from CartDataBase.
     */
    private void setCartListData(String responseString, boolean isUpdateCartData) {
        try {
            Utils.SetProgressDialog(getActivity(), view, View.GONE);
            LoginSignUpUtils.setCartData(getActivity(), responseString);
            try {
                CartDataBase cartDataBase = new CartDataBase(getActivity());
                productCartDataList = cartDataBase.getData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            cartDTO = new Gson().fromJson(responseString, CartDTO.class);
            // Wallet credits change only when the reply parses to a cart.
            if (cartDTO != null) {
                walletCredit = cartDTO.getWalletCredit();
                superWalletCredit = cartDTO.getSuperWalletCredit();
            }
            setCartData(productCartDataList);
            // Only the initial fetch closes the socket for its event and, when items exist, starts
            // the pin code step.
            if (!isUpdateCartData) {
                SocketAsyncInterfaceUtils.disconnectSocket(false, "shoppingCart:by:customer");
                if (productCartDataList.size() > 0) checkPinCodeAvailability();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // With a saved cart id, the list is reloaded from the database. Without one, the
            // in-memory list is drawn and the database tables are cleared.
            CartDataBase cartDataBase = new CartDataBase(getActivity());
            if (!StoreSharedPreference.getString("pref_cart_id", "").equals("")) {
                try {
                    productCartDataList = cartDataBase.getData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                setCartData(productCartDataList);
            } else {
                setCartData(productCartDataList);
                cartDataBase.clearTables();
            }

            // Slide menu mode: the toolbar has no back arrow, the timer is 8000 ms, the pin code
            // text is smaller, and the back control closes the end drawer and hides the blur layer
            // and the progress dialog.
            if (cartType.equals("cart_slide_menu")) {
                //SetToolBar Title
                ToolbarViewUtils.SetToolBar(getActivity(), view, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, getString(R.string.label_menu_my_cart), true);
                Timer = 8000;
                tvPincodeCheck.setTextSize(13);
                lrToolbarBack.setOnRippleCompleteListener(lr_cart_toolbar_back -> {
                    //Close Navigation Drawer
                    MainBaseActivity.drawer.closeDrawer(GravityCompat.END);
                    llBlurLayout.setVisibility(View.GONE);
                    Utils.SetProgressDialog(getActivity(), view, View.GONE);
                });

                // The toolbar is padded by the status bar height. On Android M and later its
                // height also grows to the status bar height plus the action bar height.
                int statusBarHeight = Utils.getStatusBarHeight(getActivity());
                int actionBarHeight = Utils.getActionBarHeight(getActivity());
                llToolbarMain.setPadding(0, statusBarHeight, 0, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
                    toolbar.getLayoutParams().height = statusBarHeight + actionBarHeight;
                    toolbar.requestLayout();
                }
            } else {
                //SetToolBar Title
                ToolbarViewUtils.SetToolBar(getActivity(), view, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, getString(R.string.label_menu_my_cart), false);
                // Activity mode: the back control finishes the activity with its back animation.
                Timer = 200;
                lrToolbarBack.setOnRippleCompleteListener(lr_cart_toolbar_back -> {
                    getActivity().finish();
                    Utils.setActivityBackAnimation(getActivity());
                });

                // The first request waits Timer milliseconds. A logged-in user fetches the server
                // cart first, and a guest goes straight to the pin code step. An empty list sends
                // nothing.
                if (productCartDataList.size() > 0) {
                    new Handler().postDelayed(() -> {
                        Utils.SetProgressDialog(getActivity(), view, View.VISIBLE);
                        if (StoreSharedPreference.getBoolean("LoginStatus", false))
                            callSocketAsyncUtils("shoppingCart:by:customer", "");
                        else checkPinCodeAvailability();
                    }, Timer);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Sits outside the try, so the keyboard is hidden on each resume even if the setup above
        // threw.
        Utils.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // bindViews registers it again when the view is made again.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(CartUpdateReceiver);
    }

    /**
     * Implemented by the owner of the list view; its single method takes no arguments, so the
     * owner reads productCartDataList and the other public fields itself.
     */
    public interface setProductDataListener {
        void onSetProductDataListener();
    }
}
