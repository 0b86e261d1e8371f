/*
 * Asks the user for storage and SMS permissions, then continues to a main screen whose class the
 * subclass supplies. A subclass calls setContentView to apply the stored theme, then
 * initializeView with its views and the main activity class. bindViews colours the views and wires
 * the two buttons. Next requests the permissions; the result callback stores a grant flag, opens
 * the main screen and finishes this one. Skip opens the main screen directly, without storing a
 * flag or finishing.
 */
package com.ixteza.library;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

public abstract class PermissionGetBaseActivity extends AppCompatActivity implements Constants {
    /**
     * All three permissions are requested together in one call.
     */
    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS
    };

    /**
     * Request code matched in onRequestPermissionsResult; results with other codes are ignored.
     */
    private static final int REQUEST_APP_STORAGE_PERMISSION = 300;
    private Activity mActivity;
    private Class MainBaseActivity;

    private RelativeLayout rlPermissionMain;
    private LayoutRipple lrNext;
    private LayoutRipple lrSkip;
    private TextView tvPermissionNext;
    private TextView tvPermissionLabel;
    private ImageView imgPermission;

    @Override
    public void setContentView(int layoutResID) {
        try {
            // mActivity is set here, so this override must run before initializeView, whose
            // colouring uses it.
            mActivity = this;
            StoreSharedPreference.init(mActivity);
            ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
            super.setContentView(layoutResID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow setContentView. All views are stored before bindViews colours them and attaches
     * the listeners.
     */
    public void initializeView(LayoutRipple lrNext, LayoutRipple lrSkip, RelativeLayout rlPermissionMain, TextView tvPermissionNext,
                               TextView tvPermissionLabel, ImageView imgPermission, Class mainBaseActivity) {
        this.lrNext = lrNext;
        this.lrSkip = lrSkip;
        this.rlPermissionMain = rlPermissionMain;
        this.tvPermissionNext = tvPermissionNext;
        this.tvPermissionLabel = tvPermissionLabel;
        this.imgPermission = imgPermission;
        MainBaseActivity = mainBaseActivity;
        bindViews();
    }

    private void bindViews(){
        setThemeColor();

        lrNext.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                goToSettings();
            }
        });

        lrSkip.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                // Skip starts the main screen but neither finishes this activity nor writes the
                // grant flag.
                Intent mainActivityIntent = new Intent(getApplicationContext(), MainBaseActivity);
                startActivity(mainActivityIntent);
            }
        });
    }

    private void setThemeColor() {
        try {
            // The stored accent colour, or the resource accent when none is stored, fills both the
            // background and the Next button.
            int colorAccent = StoreSharedPreference.getInt("pref_color_accent_string", getResources().getColor(R.color.colorAccent));
            rlPermissionMain.setBackgroundColor(colorAccent);
            lrNext.setBackgroundColor(colorAccent);
            tvPermissionNext.setTextColor(StoreSharedPreference.getInt("pref_color_text_string", getResources().getColor(R.color.colorWhite)));
            tvPermissionLabel.setTextColor(StoreSharedPreference.getInt("pref_color_text_string", getResources().getColor(R.color.colorWhite)));
            ThemeUtils.init(mActivity);
            // The icon tint falls back to black, while the text colours fall back to the white
            // resource.
            ThemeUtils.setImageColor(imgPermission, StoreSharedPreference.getInt("pref_color_text_string", Color.BLACK));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * requestPermissions is an API 23 Activity method; the annotation declares that level for lint
     * only.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void goToSettings() {
        try {
            requestPermissions(requiredPermissions, REQUEST_APP_STORAGE_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_APP_STORAGE_PERMISSION:
                try {
                    StoreSharedPreference.init(getApplicationContext());
                    // The stored flag follows only the first result, the storage permission. An
                    // empty result array makes this index throw, the catch prints it, and the
                    // screen stays open.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        StoreSharedPreference.putBoolean("pref_permission_grant_status", true);
                    } else {
                        StoreSharedPreference.putBoolean("pref_permission_grant_status", false);
                    }
                    Intent mainBaseActivityIntent = new Intent(getApplicationContext(), MainBaseActivity);
                    startActivity(mainBaseActivityIntent);
                    // Finishing removes this screen, so going back from the main screen does not
                    // return here.
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
