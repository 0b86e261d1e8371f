/*
 * Shows the payment methods that the store settings enable, lets the user pick one, and places the
 * order through the socket helper when the pay button is tapped. A subclass calls setContentView
 * first, then initializeView with its adapter, views and target activity classes; initializeView
 * stores them and runs bindViews, which fills paymentOptionList and wires the click handler. The
 * click handler reads the saved user's addresses, builds an OrderPlaceDTO, serialises it with Gson
 * and sends it on the "order:place" route through callSocketAsyncUtils. The reply comes back in
 * onSuccessListener, which uses the paymentMethod and paymentSubMethod fields set at click time to
 * choose the next screen.
 */
package com.ixteza.library;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixteza.library.database.GuestUserDataBase;
import com.ixteza.library.dto.CustomerDataPassDTO;
import com.ixteza.library.dto.GuestUserDTO;
import com.ixteza.library.dto.OrderPlaceDTO;
import com.ixteza.library.dto.PaymentOptionDTO;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the payment screen. It registers itself as the socket SuccessListener, so
 * every route it sends is answered through onSuccessListener on this instance.
 */
public abstract class PaymentOptionBaseActivity extends AppCompatActivity implements Constants, SocketAsyncInterfaceUtils.SuccessListener {
    private Activity mActivity;
    /**
     * Mode sent with the order and switched on when the reply arrives. The click handler
     * overwrites it with the selected option's mode, or with "cash-on-delivery" for a zero total;
     * with nothing selected it keeps its previous value, initially this one.
     */
    private String paymentMethod = "credit-debit-card";
    /**
     * Kept after the click so the Paytm branch of onSuccessListener can pass the same order object
     * on as an extra.
     */
    private OrderPlaceDTO orderPlaceDTO;
    /**
     * Serialised order JSON, kept so the passcode branch can forward it to the verification
     * screen.
     */
    private String objectString;
    private GuestUserDTO guestUserData;
    /**
     * Ends each click holding the shipping address when the two addresses differ, otherwise the
     * billing address; the passcode route reads its phone number.
     */
    private CustomerDataPassDTO.CustomerAddress customerAddress;
    /**
     * Activity classes supplied by the subclass through initializeView and used as Intent targets.
     */
    private Class LoginCodeVerificationActivity;
    private Class RazorPayActivity;
    private Class AboutUsClass;
    private Class PaymentSuccessBaseActivity;

    public RelativeLayout rlPaymentOptionSelection;
    public RecyclerView recycleViewPaymentSelection;
    public RecyclerView.Adapter mAdapter;
    public TextView tvPaymentTotalAmount;
    public TextView tvPayNow;
    public LayoutRipple lrPayNow;
    /**
     * Public so the subclass's adapter can bind to it. bindViews appends to it, and the click
     * handler reads each entry's selected flag.
     */
    public List<PaymentOptionDTO> paymentOptionList = new ArrayList<>();
    /**
     * Razorpay sub mode: 1 card, 2 net banking, 3 wallet, 4 UPI, matching the values given to the
     * "razor" options in bindViews. It changes only when the selected option's mode is "razor".
     */
    private int paymentSubMethod = 1;

    @Override
    public void setContentView(int layoutResID) {
        // Set before anything else because bindViews and every callback use mActivity, so this
        // override must run before initializeView.
        mActivity = this;
        StoreSharedPreference.init(mActivity);
        // The stored theme is applied before super.setContentView because a theme has to be in
        // place before the layout is inflated to affect it.
        ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.setContentView(layoutResID);
    }

    /**
     * Must be called after setContentView. It needs the views to exist and relies on the
     * preference store that setContentView initialises.
     */
    public void initializeView(RecyclerView.Adapter mAdapter, LayoutRipple lrPayNow, TextView tvPaymentTotalAmount, TextView tvPayNow, RecyclerView recycleViewPaymentSelection,
                               Class loginCodeVerificationActivity, Class razorPayActivity,Class aboutUsActivity, Class paymentSuccessActivity){
        this.mAdapter = mAdapter;
        this.lrPayNow = lrPayNow;
        this.tvPaymentTotalAmount = tvPaymentTotalAmount;
        this.tvPayNow = tvPayNow;
        this.recycleViewPaymentSelection = recycleViewPaymentSelection;
        LoginCodeVerificationActivity = loginCodeVerificationActivity;
        RazorPayActivity = razorPayActivity;
        AboutUsClass = aboutUsActivity;
        PaymentSuccessBaseActivity = paymentSuccessActivity;
        bindViews();
    }

    private void bindViews(){
        try{
            ThemeUtils.init(getApplicationContext());
            setThemeColor();
            ToolbarViewUtils.SetToolBar(mActivity, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE,
                    getString(R.string.title_activity_payment), false);
            // Read once and made final so the click listener captures the value from bind time.
            // For example, a stored 0.0 keeps the option views hidden and makes every tap place a
            // cash-on-delivery order.
            final float TOTAL_PAYABLE_AMOUNT = StoreSharedPreference.getFloat("pref_cart_total_payable", 0.0f);
            // Shows the stored currency symbol, falling back to the Rs string resource, then a
            // space, then the formatted total.
            tvPaymentTotalAmount.setText(StoreSharedPreference.getString("pref_currency_symbol", getString(R.string.Rs)) + " " + Utils.PriceFormat(TOTAL_PAYABLE_AMOUNT));
            // Reads the static store data loaded by SplashBaseActivity. If any step of this chain
            // throws, the outer catch prints it and the list and pay button stay unwired.
            StoreDTO.SettingsDTO.PaymentSettingDTO.PaymentMethodsDTO paymentMethodsDTO = SplashBaseActivity.storeDTO.getmSettingsData().getmPayment().getMethods();

            // Options are appended in a fixed order: Paytm, cash on delivery, card and net
            // banking, each only if enabled, then wallet and UPI. Non-razor options carry sub mode
            // 0.
            if (paymentMethodsDTO.isPaytm()) {
                PaymentOptionDTO paymentOptionData = new PaymentOptionDTO(getString(R.string.label_payment_paytm), false, "paytm", 0);
                paymentOptionList.add(paymentOptionData);
            }

            if (paymentMethodsDTO.isCashOnDelivery()) {
                PaymentOptionDTO paymentOptionData = new PaymentOptionDTO(getString(R.string.label_payment_title_cod), false, "cash-on-delivery", 0);
                paymentOptionList.add(paymentOptionData);
            }

            if (paymentMethodsDTO.isCreditDebitCard()) {
                PaymentOptionDTO paymentOptionData = new PaymentOptionDTO(getString(R.string.label_payment_title_credit_debit_card), false, "razor", 1);
                paymentOptionList.add(paymentOptionData);
            }

            if (paymentMethodsDTO.isNetBanking()) {
                PaymentOptionDTO paymentOptionData = new PaymentOptionDTO(getString(R.string.label_payment_title_net_banking), false, "razor", 2);
                paymentOptionList.add(paymentOptionData);
            }

            // Wallet and UPI are added without checking the store settings, so the list always
            // ends with these two razor entries.
            PaymentOptionDTO paymentOptionData = new PaymentOptionDTO(getString(R.string.label_payment_title_wallet), false, "razor", 3);
            paymentOptionList.add(paymentOptionData);

            paymentOptionData = new PaymentOptionDTO(getString(R.string.label_payment_title_upi), false, "razor", 4);
            paymentOptionList.add(paymentOptionData);

            // The selection views are shown and the adapter refreshed only for a positive total;
            // otherwise they keep their layout visibility.
            if (paymentOptionList.size() > 0 && TOTAL_PAYABLE_AMOUNT > 0.00f) {
                rlPaymentOptionSelection.setVisibility(View.VISIBLE);
                recycleViewPaymentSelection.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
            }

            lrPayNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TOTAL_PAYABLE_AMOUNT > 0.00f) {
                        // Every entry is scanned without breaking, so if several are flagged the
                        // last selected one sets paymentMethod.
                        for (int i = 0; i < paymentOptionList.size(); i++) {
                            PaymentOptionDTO paymentOptionData = paymentOptionList.get(i);
                            if (paymentOptionData.isPaymentOptionSelected()) {
                                paymentMethod = paymentOptionData.getPaymentOptionMode();
                                if (paymentMethod.equals("razor")) {
                                    // Only razor options update the sub mode; choosing Paytm or
                                    // cash leaves the previous sub mode in place, unused by those
                                    // branches.
                                    paymentSubMethod = paymentOptionData.getPaymentSubOptionMode();
                                }
                            }
                        }
                    } else {
                        paymentMethod = "cash-on-delivery";
                    }


                    try {
                        GuestUserDataBase guestUserDataBase = new GuestUserDataBase(getApplicationContext());
                        // The user row is looked up by the stored "id". If the lookup throws, it
                        // is printed and guestUserData keeps whatever the previous tap loaded.
                        guestUserData = guestUserDataBase.getData(StoreSharedPreference.getString("id", ""));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    List<CustomerDataPassDTO.CustomerAddress> customerAddressList = new ArrayList<>();
                    // Both addresses are stored as JSON strings and parsed with Gson into address
                    // objects for the order.
                    CustomerDataPassDTO.CustomerAddress billingAddress = new Gson().fromJson(guestUserData.getmUserBillingAddress(), CustomerDataPassDTO.CustomerAddress.class);
                    CustomerDataPassDTO.CustomerAddress shippingAddress = new Gson().fromJson(guestUserData.getmUserShippingAddress(), CustomerDataPassDTO.CustomerAddress.class);
                    customerAddress = new Gson().fromJson(guestUserData.getmUserBillingAddress(), CustomerDataPassDTO.CustomerAddress.class);
                    // The customer's address list always starts with the billing address. The
                    // shipping address is appended only when the two are not marked as the same,
                    // giving one or two entries.
                    customerAddressList.add(customerAddress);

                    if (!StoreSharedPreference.getBoolean("pref_both_address_same", false)) {
                        customerAddress = new Gson().fromJson(guestUserData.getmUserShippingAddress(), CustomerDataPassDTO.CustomerAddress.class);
                        customerAddressList.add(customerAddress);
                    }

                    String name;
                    // The first and last names are joined with no separator between them.
                    name = billingAddress.getmCustomerFirstName() + billingAddress.getmCustomerLastName();
                    List<CustomerDataPassDTO.CustomerOfDataPass> customerOfDataPass = new ArrayList<>();
                    // The customer record is tied to the current store through a single entry
                    // holding the stored store id.
                    customerOfDataPass.add(new CustomerDataPassDTO.CustomerOfDataPass(StoreSharedPreference.getString("pref_store_id", "")));
                    CustomerDataPassDTO customerDataPassDTO = new CustomerDataPassDTO(name, billingAddress.getmCustomerEmail(), billingAddress.getmCustomerFirstName(),
                            billingAddress.getmCustomerLastName(), customerOfDataPass, "", billingAddress.getmCustomerAddressPhone().getmCustomerAddressNumber(),
                            false, customerAddressList, null, false, false, false, false, null, null, true);
                    // Stays true unless LoginStatus is stored true. In that case the customer id
                    // is set from the stored "id" and isGuestUser becomes false.
                    boolean isGuestUser = true;
                    if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                        customerDataPassDTO.setmCustomerId(StoreSharedPreference.getString("id", ""));
                        isGuestUser = !StoreSharedPreference.getBoolean("LoginStatus", false);
                    }

                    orderPlaceDTO = new OrderPlaceDTO(isGuestUser, StoreSharedPreference.getString("pref_cart_id", ""),
                            StoreSharedPreference.getString("pref_server_url", ""), customerDataPassDTO,
                            billingAddress, shippingAddress, "app", "android", paymentMethod);

                    // Logged-in users also get their id on the order itself, in addition to the
                    // customer record.
                    if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                        orderPlaceDTO.setUserId(StoreSharedPreference.getString("id", ""));
                    }


                    // The whole order is sent as a JSON string. callSocketAsyncUtils parses it
                    // back into an object before nesting it in the request.
                    objectString = new Gson().toJson(orderPlaceDTO);
                    callSocketAsyncUtils(objectString, "order:place", "");
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setThemeColor(){
        try {
            // Colours come from preferences and fall back to the resource accent and white colours
            // when nothing is stored.
            lrPayNow.setBackgroundColor(StoreSharedPreference.getInt("pref_color_accent_string", getResources().getColor(R.color.colorAccent)));
            tvPayNow.setTextColor(StoreSharedPreference.getInt("pref_color_text_string", getResources().getColor(R.color.colorWhite)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request as {"auth":{"userId":...}} plus route-specific fields and runs it
     * asynchronously. The reply arrives in onSuccessListener. The progress dialog shown here is
     * hidden on the reply, or here when the request cannot be sent.
     */
    private void callSocketAsyncUtils(String objectString, String routes, String phoneNumber) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonAuthObj = new JSONObject();
            jsonAuthObj.put("userId", StoreSharedPreference.getString("id", ""));
            jsonObject.put("auth", jsonAuthObj);
            Utils.SetProgressDialog(mActivity, null, View.VISIBLE);

            // Routes without a case here are sent with only the auth block.
            switch (routes) {
                case "passcode:generate":
                    Utils.SetProgressDialog(mActivity, null, View.VISIBLE);
                    // Uses the phone from customerAddress, so this route depends on a prior click
                    // having set that field.
                    jsonObject.put("mobile", customerAddress.getmCustomerAddressPhone().getmCustomerAddressNumber());
                    break;
                case "order:place":
                    try {
                        // Reparsing nests the order as a JSON object rather than a quoted string.
                        // If parsing fails, the request is still sent without an "order" field.
                        jsonObject.put("order", new JSONObject(objectString));
                    } catch (JsonParseException | JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // Registers this activity as the listener for the route before the async task is
            // started, so the reply reaches onSuccessListener.
            SocketAsyncInterfaceUtils.init(mActivity, this, routes, phoneNumber, false, false, "", jsonObject, null);
            new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
        } catch (Exception e) {
            Utils.SetProgressDialog(mActivity, null, View.GONE);
            e.printStackTrace();
        }
    }


    @Override
    public void onSuccessListener(final boolean status, final String response, final String routeName, final String method, boolean isLazyLoad, boolean isInternetError) {
        try {
            // All handling is posted to the UI thread because it hides the progress dialog, shows
            // toasts and starts activities.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (routeName) {
                        case "order:place":
                            if (status) {
                                Utils.SetProgressDialog(mActivity, null, View.GONE);
                                // Branches on the mode chosen at click time, not on anything in
                                // the reply. A mode with no case here leaves the dialog hidden and
                                // nothing else happens.
                                switch (paymentMethod) {
                                    case "cash-on-delivery":
                                        Utils.SetProgressDialog(mActivity, null, View.GONE);
                                        // For example, a reply ending in "/order/42\"}" gives a
                                        // last piece of 42\"} that cleans to 42.
                                        String id[] = response.split("/");
                                        Intent paymentSuccessIntent = new Intent(getApplicationContext(), PaymentSuccessBaseActivity);
                                        // The order id is the last path segment of the response, stripped of JSON quotes and braces
                                        paymentSuccessIntent.putExtra("orderId", id[id.length - 1].replaceAll("\"", "").replace("{", "").replace("}", ""));
                                        // If the success activity is already in the task, the
                                        // activities above it are cleared.
                                        paymentSuccessIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(paymentSuccessIntent);
                                        Utils.setActivityTransitionAnimation(mActivity);
                                        break;
                                    case "razor":
                                        try {
                                            // A razor reply must parse as JSON with a
                                            // "formObject". A parse failure is printed, and the
                                            // user sees no screen change.
                                            JSONObject razorObject = new JSONObject(response);
                                            JSONObject formObject = razorObject.getJSONObject("formObject");
                                            // Each sub mode opens the Razorpay screen only if
                                            // formObject has the matching flag set true. A missing
                                            // flag reads as false and shows the toast instead; an
                                            // unknown sub mode does nothing.
                                            switch (paymentSubMethod) {
                                                case 1:
                                                    if (formObject.optBoolean("card")) {
                                                        redirectToRazorPay(response);
                                                    } else {
                                                        visibleDialog();
                                                    }
                                                    break;
                                                case 2:
                                                    if (formObject.optBoolean("netbanking")) {
                                                        redirectToRazorPay(response);
                                                    } else {
                                                        visibleDialog();
                                                    }
                                                    break;
                                                case 3:
                                                    if (formObject.optBoolean("wallet")) {
                                                        redirectToRazorPay(response);
                                                    } else {
                                                        visibleDialog();
                                                    }
                                                    break;
                                                case 4:
                                                    if (formObject.optBoolean("upi")) {
                                                        redirectToRazorPay(response);
                                                    } else {
                                                        visibleDialog();
                                                    }
                                                    break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case "paytm":
                                        Intent paytmActivityIntent = new Intent(getApplicationContext(), PayTmActivity.class);
                                        // The Paytm screen receives both the order object and the
                                        // raw reply string.
                                        paytmActivityIntent.putExtra("payment_details", orderPlaceDTO);
                                        paytmActivityIntent.putExtra("payment_response", response);
                                        startActivity(paytmActivityIntent);
                                        Utils.setActivityTransitionAnimation(mActivity);
                                        break;
                                }
                            } else {
                                // A failed order hides the dialog and shows the order failure
                                // message.
                                Utils.SetProgressDialog(mActivity, null, View.GONE);
                                LogToastUtils.ShowToast(getString(R.string.error_order_place_fail), Toast.LENGTH_SHORT);
                            }
                            break;
                        case "passcode:generate":
                            if (status) {
                                Utils.SetProgressDialog(mActivity, null, View.GONE);
                                // On a successful passcode reply, opens verification type 1 with
                                // the serialised order and the phone number read from
                                // customerAddress.
                                Intent loginCodeVerificationIntent = new Intent(getApplicationContext(), LoginCodeVerificationActivity);
                                loginCodeVerificationIntent.putExtra("verify_type", 1);
                                loginCodeVerificationIntent.putExtra("object_string", objectString);
                                loginCodeVerificationIntent.putExtra("phone_num", customerAddress.getmCustomerAddressPhone().getmCustomerAddressNumber());
                                startActivity(loginCodeVerificationIntent);
                                Utils.setActivityTransitionAnimation(mActivity);
                            } else {
                                Utils.SetProgressDialog(mActivity, null, View.GONE);
                                LogToastUtils.ShowToast(getString(R.string.error_otp_fail), Toast.LENGTH_SHORT);
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            LogToastUtils.ShowToast(getString(R.string.error_order_place_fail), Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    /**
     * Passes the raw reply and the current sub mode so the Razorpay screen knows which method to
     * open.
     */
    private void redirectToRazorPay(String paymentDetails) {
        Intent razorPayActivityIntent = new Intent(getApplicationContext(), RazorPayActivity);
        razorPayActivityIntent.putExtra("payment_details", paymentDetails);
        razorPayActivityIntent.putExtra("payment_sub_method", paymentSubMethod);
        startActivity(razorPayActivityIntent);
        Utils.setActivityTransitionAnimation(mActivity);
    }

    /**
     * Despite its name, this shows a short toast asking the user to choose another payment mode;
     * no dialog is created.
     */
    private void visibleDialog() {
        LogToastUtils.ShowToast("Some error occur!!Please select different payment mode", Toast.LENGTH_SHORT);
    }

}
