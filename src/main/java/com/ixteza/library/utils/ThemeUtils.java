package com.ixteza.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.ixteza.library.R;

/**
 * Applies the store's theme (chosen by the theme_type preference) and its colours.
 */
public class ThemeUtils {

    /**
     * Must run before the activity inflates its layout.
     */
    public static void changeToTheme(Activity activity, String themeType) {
        if ("theme_bottom_navigation_view".equals(themeType)) {
            activity.setTheme(R.style.AppTheme_BottomNavigation);
        } else {
            activity.setTheme(R.style.AppTheme_SlideNavigation);
        }
    }

    public static void init(Context context) {
        StoreSharedPreference.init(context);
    }

    public static void setImageColor(ImageView imageView, int color) {
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static int getListDividerColor() {
        return StoreSharedPreference.getInt("pref_color_accent_string", Color.GRAY);
    }
}
