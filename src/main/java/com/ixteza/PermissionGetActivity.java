/*
 * Binds the permission screen's layout and hands its buttons, labels and image to
 * PermissionGetBaseActivity.initializeView, which runs the request flow. The activity to open
 * afterwards is the main activity class recorded in SplashBaseActivity.MainActivityClass.
 */
package com.ixteza;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixteza.library.PermissionGetBaseActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

/**
 * Asks for the storage and SMS permissions on the first start, then opens the main screen.
 */
public class PermissionGetActivity extends PermissionGetBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        // setContentView must come first, since every view passed here is looked up in that
        // layout.
        initializeView((LayoutRipple) findViewById(R.id.lr_permission_next), (LayoutRipple) findViewById(R.id.lr_permission_skip),
                (RelativeLayout) findViewById(R.id.rl_permission_main), (TextView) findViewById(R.id.tv_permission_next),
                (TextView) findViewById(R.id.tv_permission_label), (ImageView) findViewById(R.id.img_permission),
                SplashBaseActivity.MainActivityClass);
    }
}
