/*
 * Opens the Razorpay checkout for a payment the server has prepared, then reports the outcome.
 * onCreate reads the order id and the checkout fields from the payment_details reply. It prefills
 * the stored customer's email and phone and any chosen method, then opens the checkout, which
 * calls back onPaymentSuccess or onPaymentError. A failure while building the options also goes to
 * onPaymentError, so the screen closes with a message before any checkout opens.
 */
package com.ixteza.library;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixteza.library.database.GuestUserDataBase;
import com.ixteza.library.dto.GuestUserDTO;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONObject;

/**
 * RazorPayActivity --> external library --> Razorpay checkout. "payment_details" is the order:place
 * or membership:purchase reply, "payment_sub_method" the method: 1 card, 2 net banking, 3 wallet,
 * 4 UPI, any other lets the checkout offer all.
 */
public class RazorPayActivity extends Activity implements PaymentResultListener {
    /**
     * Index 0 is empty and never sent, because the guard below only accepts 1 to 4: e.g. 4 gives
     * upi, while 0 or 5 leaves the method out.
     */
    private static final String[] METHODS = {"", "card", "netbanking", "wallet", "upi"};
    /**
     * Kept from onCreate so that the success callback can pass it on to the success screen.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            StoreSharedPreference.init(this);
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("payment_details"));
            orderId = jsonObject.getJSONObject("order").getString("orderId");
            JSONObject formObject = jsonObject.getJSONObject("formObject");
            JSONObject options = new JSONObject();
            options.put("key", formObject.getString("key"));
            options.put("amount", formObject.getLong("amount"));
            options.put("currency", formObject.getString("currency"));
            options.put("order_id", formObject.getString("order_id"));
            JSONObject prefill = new JSONObject();
            // The customer is looked up by the id stored in the preferences; with no match, no
            // email or phone is prefilled.
            GuestUserDTO customer = new GuestUserDataBase(this).getData(StoreSharedPreference.getString("id", ""));
            if (customer != null) {
                prefill.put("email", customer.getmUserEmail());
                prefill.put("contact", customer.getmUserPhone());
            }
            int subMethod = getIntent().getIntExtra("payment_sub_method", 0);
            if (subMethod > 0 && subMethod < METHODS.length)
                prefill.put("method", METHODS[subMethod]);
            options.put("prefill", prefill);
            new Checkout().open(this, options);
        } catch (Exception e) {
            e.printStackTrace();
            onPaymentError(0, e.toString());
        }
    }

    /**
     * The checkout has taken the payment: the success screen shows the order.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        Intent successIntent = new Intent(getApplicationContext(), SplashBaseActivity.PaymentSuccessClass);
        successIntent.putExtra("orderId", orderId);
        startActivity(successIntent);
        finish();
    }

    @Override
    public void onPaymentError(int code, String response) {
        LogToastUtils.ShowToast(getString(R.string.error_payment_success), Toast.LENGTH_LONG);
        finish();
    }
}
