package com.razorpay;

/**
 * Stand-in for the Razorpay checkout library's result listener, which the checkout's activity
 * implements.
 */
public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
