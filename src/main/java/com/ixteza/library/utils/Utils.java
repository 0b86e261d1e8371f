package com.ixteza.library.utils;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cloudinary.Transformation;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.R;
import com.ixteza.library.StoreFrontApplication;
import com.ixteza.library.helper.CirclePageIndicator;
import com.ixteza.library.receiver.BackReceiver;

import java.util.Currency;
import java.util.Locale;

/**
 * Static helpers shared by the screens.
 */
public class Utils {
    private static ProgressDialog sProgressDialog;

    /**
     * Fills the no-data block (ll_no_data_found_main, looked up in container, or in the activity
     * when container is null) and shows it with the given visibility; mainLayout gets the
     * opposite one.
     */
    public static void NoDataFoundLayout(Activity activity, View container, int drawableRes, String message, String subMessage, String buttonLabel, View mainLayout, int visibility) {
        View noDataLayout = container != null ? container.findViewById(R.id.ll_no_data_found_main) : activity.findViewById(R.id.ll_no_data_found_main);
        if (noDataLayout == null) {
            return;
        }
        ((ImageView) noDataLayout.findViewById(R.id.img_no_data_found)).setImageResource(drawableRes);
        ((TextView) noDataLayout.findViewById(R.id.tv_no_data_found_message)).setText(message);
        TextView tvSubMessage = noDataLayout.findViewById(R.id.tv_no_data_found_sub_message);
        tvSubMessage.setText(subMessage);
        tvSubMessage.setVisibility(subMessage.isEmpty() ? View.GONE : View.VISIBLE);
        TextView tvButton = noDataLayout.findViewById(noDataLayout.findViewById(R.id.tv_no_data_found_button) != null ? R.id.tv_no_data_found_button : R.id.tv_no_data_found_button_text);
        tvButton.setText(buttonLabel);
        tvButton.setVisibility(buttonLabel.isEmpty() ? View.GONE : View.VISIBLE);
        noDataLayout.setVisibility(visibility);
        if (mainLayout != null) {
            mainLayout.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The same, in the activity's no-data block, with the image at the given size.
     */
    public static void NoDataFoundLayout(Activity activity, int imageWidth, int imageHeight, int drawableRes, String message, String subMessage, String buttonLabel, View mainLayout, int visibility) {
        NoDataFoundLayout(activity, null, drawableRes, message, subMessage, buttonLabel, mainLayout, visibility);
        View image = activity.findViewById(R.id.img_no_data_found);
        if (image != null) {
            image.getLayoutParams().width = imageWidth;
            image.getLayoutParams().height = imageHeight;
            image.requestLayout();
        }
    }

    /**
     * The Cloudinary URL of a store's media file, filled to the given size; 0 leaves a side free.
     */
    public static String generateCloudinaryUrl(String mediaFileId, int width, int height) {
        Transformation transformation = new Transformation().crop("fill");
        if (width > 0) {
            transformation.width(width);
        }
        if (height > 0) {
            transformation.height(height);
        }
        return StoreFrontApplication.getCloudinaryContext().url().transformation(transformation)
                .generate(StoreSharedPreference.getString("pref_store_id", "") + "/" + mediaFileId);
    }

    public static void changeActivity(Activity activity, Class activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
        setActivityTransitionAnimation(activity);
    }

    public static void changeActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
        setActivityTransitionAnimation(activity);
    }

    public static void setActivityTransitionAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void setActivityBackAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void setSwipeRefreshAttribute(SwipeRefreshLayout swipeRefreshLayout, Activity activity) {
        swipeRefreshLayout.setColorSchemeColors(StoreSharedPreference.getInt("pref_color_accent_string", activity.getResources().getColor(R.color.colorAccent)));
    }

    /**
     * Shows the fragment, with the arguments given, in the container. A fragment replaced by
     * itself would stay as it is, so one already shown there is attached again and loads them.
     */
    public static void changeFragment(int containerId, Fragment fragment, FragmentManager fragmentManager, Bundle bundle, String tag) {
        fragment.setArguments(bundle);
        if (fragment.isAdded() && fragment.getId() == containerId) {
            fragmentManager.beginTransaction().detach(fragment).attach(fragment).commitAllowingStateLoss();
            return;
        }
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).commitAllowingStateLoss();
    }

    /**
     * Opens the login screen (MainBaseActivity.LoginClass); code, as "login_from_type", says
     * which screen asked for it.
     */
    public static void RedirectToLogin(Activity activity, int code) {
        Intent intent = new Intent(activity, MainBaseActivity.LoginClass);
        intent.putExtra("login_from_type", code);
        activity.startActivity(intent);
        setActivityTransitionAnimation(activity);
    }

    /**
     * The amount with two decimals, e.g. 1299.5 gives "1299.50".
     */
    public static String PriceFormat(float price) {
        return String.format(Locale.US, "%.2f", price);
    }

    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int getActionBarHeight(Activity activity) {
        TypedValue typedValue = new TypedValue();
        return activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                ? TypedValue.complexToDimensionPixelSize(typedValue.data, activity.getResources().getDisplayMetrics()) : 0;
    }

    public static String getCurrencySymbol(String currencyCode) {
        return Currency.getInstance(currencyCode).getSymbol();
    }

    /**
     * The MIME type from the URL's file extension, or "" when it is unknown.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType != null ? mimeType : "";
    }

    /**
     * Whether the text is a phone number, without marking the field.
     */
    public static boolean validatePhoneNoError(EditText editText, TextInputLayout textInputLayout) {
        return Patterns.PHONE.matcher(editText.getText().toString().trim()).matches();
    }

    /**
     * Whether the text is a phone number; if not, the layout shows the error.
     */
    public static boolean validatePhone(EditText editText, TextInputLayout textInputLayout) {
        return setError(validatePhoneNoError(editText, textInputLayout), textInputLayout, R.string.error_valid_mobile_number);
    }

    /**
     * Whether the text is an email address; if not, the layout shows the error.
     */
    public static boolean validateEmailId(EditText editText, TextInputLayout textInputLayout) {
        return setError(Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches(), textInputLayout, R.string.error_valid_email);
    }

    private static boolean setError(boolean isValid, TextInputLayout textInputLayout, int errorRes) {
        textInputLayout.setError(isValid ? null : textInputLayout.getContext().getString(errorRes));
        return isValid;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows (VISIBLE) or dismisses (any other visibility) one progress dialog over the activity,
     * which the user cannot cancel. A dialog needs no view of the caller, so view may be null.
     */
    private static final BackReceiver sLoginBackReceiver = new BackReceiver();

    /** Lets a "login_back" broadcast close BackReceiver.mActivity. */
    public static void registerLoginBackReceiver(Activity activity) {
        LocalBroadcastManager.getInstance(activity).registerReceiver(sLoginBackReceiver, new IntentFilter("login_back"));
    }

    public static void unregisterLoginBackReceiver(Activity activity) {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(sLoginBackReceiver);
    }

    public static Drawable ConvertBitmapTODrawable(Activity activity, Bitmap bitmap) {
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    /** True for "true" (the default colour) and for a colour that Color.parseColor reads. */
    public static boolean isValidColor(String color) {
        return color != null && (color.equals("true") || color.matches("#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})"));
    }

    public static void SetProgressDialog(Activity activity, View view, int visibility) {
        if (sProgressDialog != null && sProgressDialog.isShowing()) {
            sProgressDialog.dismiss();
        }
        sProgressDialog = null;
        if (visibility == View.VISIBLE) {
            sProgressDialog = new ProgressDialog(activity);
            sProgressDialog.setMessage(activity.getString(R.string.message_please_wait));
            sProgressDialog.setCancelable(false);
            sProgressDialog.show();
        }
    }

    /**
     * Slides a list row up into place as it first shows, unless the list has locked animations.
     */
    public static void firstEnterAnimation(View view, int position, boolean animationsLocked) {
        if (!animationsLocked) {
            view.setTranslationY(dpToPx(50));
            view.animate().translationY(0).setStartDelay(position * 30L).setDuration(300).start();
        }
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The home slider's pager in root, keeping all its slides, with the dots (indicator_pager)
     * following it; the dots show only for more than one slide.
     */
    public static ViewPager setpagerView(Activity activity, View root, int slideCount) {
        ViewPager viewPager = (ViewPager) root.findViewById(R.id.view_pager_slider);
        viewPager.setOffscreenPageLimit(slideCount);
        CirclePageIndicator indicator = (CirclePageIndicator) root.findViewById(R.id.indicator_pager);
        indicator.setViewPager(viewPager);
        indicator.setVisibility(slideCount > 1 ? View.VISIBLE : View.GONE);
        return viewPager;
    }

    /**
     * Whether the field is filled; if not, the layout shows the error.
     */
    public static boolean validateForRequriedData(EditText editText, TextInputLayout textInputLayout) {
        return setError(!editText.getText().toString().trim().isEmpty(), textInputLayout, R.string.error_required_field);
    }

    /**
     * Grows the selection mark to full size and colour.
     */
    public static void SelectionAnimation(Activity activity, ImageView imageView, Animator.AnimatorListener listener) {
        imageView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(200).setListener(listener).start();
    }

    /**
     * Shrinks and fades the selection mark.
     */
    public static void DeselectionAnimation(Activity activity, ImageView imageView, Animator.AnimatorListener listener) {
        imageView.animate().scaleX(0.8f).scaleY(0.8f).alpha(0.3f).setDuration(200).setListener(listener).start();
    }
}
