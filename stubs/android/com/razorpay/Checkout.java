package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Stand-in for the Razorpay checkout library, which cannot be had here (its Google Play services
 * dependencies do not resolve). No payment can be made through it: every checkout it opens is
 * answered to the activity, a PaymentResultListener, as failed.
 */
public class Checkout {
    public static final int PAYMENT_CANCELED = 0;

    public void open(Activity activity, JSONObject options) {
        ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED, "No payment can be made here");
    }
}
