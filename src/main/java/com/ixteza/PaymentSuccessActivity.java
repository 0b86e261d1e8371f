/*
 * Confirms a placed order. It applies the saved theme, clears the device's cart tables and the
 * stored cart id, and shows the order number from the orderId extra.
 */
package com.ixteza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.views.TextView;

/**
 * The order placed: its number (extra "orderId"). The order took the cart, so the device's cart
 * is emptied.
 */
public class PaymentSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are set up first because the theme name is read from them, with
        // theme_slide_navigation_view as the default. The theme is applied before super.onCreate
        // so the activity's views are built with it.
        StoreSharedPreference.init(this);
        ThemeUtils.changeToTheme(this, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);
        ToolbarViewUtils.SetToolBar(this, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, getString(R.string.title_activity_payment), false);
        // Both the local cart rows and the cart id are dropped, so nothing of the ordered cart
        // stays on the device.
        new CartDataBase(this).clearTables();
        StoreSharedPreference.putString("pref_cart_id", "");
        ((TextView) findViewById(R.id.tv_payment_success_order_id)).setText(getString(R.string.label_payment_success_order_id, getIntent().getStringExtra("orderId")));
    }
}
