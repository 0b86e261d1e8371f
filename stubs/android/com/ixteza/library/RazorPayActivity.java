package com.ixteza.library;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ixteza.library.utils.LogToastUtils;

/**
 * Stand-in for the screen that hands an order (extras "payment_details", the order:place or
 * membership:purchase reply, and "payment_sub_method") to the Razorpay checkout, which cannot be
 * had here. No payment can be made through it: it tells the user the payment was not completed
 * and closes.
 */
public class RazorPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogToastUtils.ShowToast(getString(R.string.error_payment_success), Toast.LENGTH_LONG);
        finish();
    }
}
