/*
 * Launcher splash screen. It inflates the layout and passes the logo, progress bar and the app's
 * own activity classes to SplashBaseActivity.initializeView. It then sets the product-detail and
 * payment activity classes in the base class's fields.
 */
package com.ixteza;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ixteza.library.RazorPayActivity;
import com.ixteza.library.SplashBaseActivity;

/**
 * The launcher: the splash, with the app's own screens handed to the start.
 */
public class SplashActivity extends SplashBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initializeView((ImageView) findViewById(R.id.img_splash_logo), (ProgressBar) findViewById(R.id.progress_splash),
                PermissionGetActivity.class, MainActivity.class, PaymentSuccessActivity.class, CategoryDetailActivity.class, CollectionDetailActivity.class, ManufacturerDetailActivity.class);
        // These two classes are assigned directly to base fields after initializeView instead of
        // being passed to it.
        ProductDetailsClass = ProductDetailsActivity.class;
        RazorPayClass = RazorPayActivity.class;
    }
}
