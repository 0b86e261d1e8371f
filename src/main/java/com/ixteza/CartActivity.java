package com.ixteza;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixteza.fragment.CartFragment;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.Utils;

/**
 * The cart screen: the cart fragment on its own, with no arguments, so it runs as the cart in an
 * activity.
 */
public class CartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StoreSharedPreference.init(this);
        ThemeUtils.changeToTheme(this, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        if (savedInstanceState == null) {
            Utils.changeFragment(R.id.fl_cart_container, new CartFragment(), getSupportFragmentManager(), null, "cart");
        }
    }
}
