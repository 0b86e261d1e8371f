package com.ixteza.library.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixteza.library.R;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.views.LayoutRipple;

/**
 * The screens' toolbar and its cart badge.
 */
public class ToolbarViewUtils {

    /**
     * Sets up the toolbar found in view (or in the activity when view is null): the store's
     * toolbar colours, the title, and the visibility of the search icon, the back icon, the
     * currency opener, the wishlist and the cart. The search and back icons share one ripple,
     * which is shown while either is. A visible back finishes the screen, unless the toolbar
     * sits in the slide-out menu, whose screen handles its own back. Views a layout lacks are
     * skipped.
     */
    public static void SetToolBar(final Activity activity, View view, int searchVisibility, int backVisibility, int currencyVisibility,
                                  int wishListVisibility, int cartVisibility, String title, boolean isSlideMenu) {
        View root = view != null ? view : activity.getWindow().getDecorView();
        setToolbarColors(activity, root, R.id.toolbar, R.id.tv_toolbar_name, title);
        setVisibility(root, R.id.img_toolbar_search, searchVisibility);
        setVisibility(root, R.id.img_toolbar_back, backVisibility);
        setVisibility(root, R.id.lr_toolbar_search_back, searchVisibility == View.VISIBLE || backVisibility == View.VISIBLE ? View.VISIBLE : View.GONE);
        setVisibility(root, R.id.ll_main_currency, currencyVisibility);
        setVisibility(root, R.id.lr_toolbar_wish_list, wishListVisibility);
        setVisibility(root, R.id.lr_toolbar_cart, cartVisibility);
        LayoutRipple lrBack = root.findViewById(R.id.lr_toolbar_search_back);
        if (lrBack != null && backVisibility == View.VISIBLE && !isSlideMenu) {
            lrBack.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    activity.finish();
                    Utils.setActivityBackAnimation(activity);
                }
            });
        }
    }

    /**
     * The toolbar pinned while the page is scrolled: the store's colours, the title, and the
     * back and cart ripples with the given visibilities.
     */
    public static void SetToolBarPin(Activity activity, View view, int searchVisibility, int backVisibility, int currencyVisibility,
                                     int wishListVisibility, int cartVisibility, String title, boolean isSlideMenu) {
        View root = view != null ? view : activity.getWindow().getDecorView();
        setToolbarColors(activity, root, R.id.toolbar_pin, R.id.tv_toolbar_pin_name, title);
        setVisibility(root, R.id.lr_toolbar_pin_search_back, backVisibility);
        setVisibility(root, R.id.lr_toolbar_pin_cart, cartVisibility);
    }

    /**
     * The toolbar in the store's toolbar colour, and its title in the store's text colour.
     */
    private static void setToolbarColors(Activity activity, View root, int toolbarId, int titleId, String title) {
        View toolbar = root.findViewById(toolbarId);
        if (toolbar != null) {
            toolbar.setBackgroundColor(ThemeUtils.getActionBarColor(activity));
        }
        TextView tvTitle = root.findViewById(titleId);
        if (tvTitle != null) {
            tvTitle.setText(title);
            tvTitle.setTextColor(StoreSharedPreference.getInt("pref_color_text_string", activity.getResources().getColor(R.color.colorWhite)));
        }
    }

    private static void setVisibility(View root, int id, int visibility) {
        View view = root.findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows the number of items in the cart on the screen's badge, and hides the badge when the
     * cart is empty.
     */
    public static void SetToolBarPinCartCount(Activity activity) {
        SetToolBarCartCount(activity);
    }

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
