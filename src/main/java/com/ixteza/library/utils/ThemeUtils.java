package com.ixteza.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ImageView;

import com.ixteza.library.MainBaseActivity;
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

    /**
     * The store's toolbar colour, or the app's primary colour.
     */
    public static int getActionBarColor(Activity activity) {
        return StoreSharedPreference.getInt("pref_color_toolbar_string", activity.getResources().getColor(R.color.colorPrimary));
    }

    /**
     * The colour halfway between the given one and white, keeping its alpha.
     */
    public static int getLighterColor(int color) {
        return Color.argb(Color.alpha(color), (Color.red(color) + 255) / 2, (Color.green(color) + 255) / 2, (Color.blue(color) + 255) / 2);
    }

    /**
     * Gives the drawer's header the store's toolbar colours.
     */
    public static void changeDrawerMenuColor(Activity activity) {
        if (MainBaseActivity.llHeaderProfile != null) {
            MainBaseActivity.llHeaderProfile.setBackgroundColor(getActionBarColor(activity));
        }
        if (MainBaseActivity.tvProfileName != null) {
            MainBaseActivity.tvProfileName.setTextColor(StoreSharedPreference.getInt("pref_color_text_string", activity.getResources().getColor(R.color.colorWhite)));
        }
    }

    /**
     * The store's text colour, for dividers and arrows.
     */
    public static int getDividerColor() {
        return StoreSharedPreference.getInt("pref_color_text_string", Color.GRAY);
    }

    public static int getPrimaryTextColor() {
        return StoreSharedPreference.getInt("pref_color_text_string", Color.BLACK);
    }

    /**
     * The colour at four fifths of its brightness, keeping its alpha.
     */
    public static int getDarkerColor(int color) {
        return Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
    }

    public static void setImageColor(Activity activity, ImageView imageView, int drawableRes, int color) {
        imageView.setImageResource(drawableRes);
        setImageColor(imageView, color);
    }

    public static int getListDividerColor() {
        return StoreSharedPreference.getInt("pref_color_accent_string", Color.GRAY);
    }

    public static int getSecondaryTextColor() {
        return getLighterColor(getPrimaryTextColor());
    }

    /**
     * Black or white, whichever reads better on the given colour.
     */
    public static int colorGet(Activity activity, int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
