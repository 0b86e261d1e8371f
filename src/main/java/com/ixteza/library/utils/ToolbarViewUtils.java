package com.ixteza.library.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixteza.library.R;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.ProductDTO;

/**
 * The toolbar's cart badge.
 */
public class ToolbarViewUtils {

    /**
     * Shows the number of items in the cart on the screen's badge, and hides the badge when the
     * cart is empty.
     */
    public static void SetToolBarCartCount(Activity activity) {
        View flCartCount = activity.findViewById(R.id.fl_toolbar_pin_cart_item_count);
        TextView tvCartCount = activity.findViewById(R.id.tv_toolbar_pin_total_item);
        if (flCartCount == null || tvCartCount == null) {
            return;
        }
        int count = 0;
        for (ProductDTO productDTO : new CartDataBase(activity).getData()) {
            count += productDTO.getmProductCartQTY();
        }
        tvCartCount.setText("" + count);
        flCartCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }
}
