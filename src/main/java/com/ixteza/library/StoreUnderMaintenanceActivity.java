/*
 * Shows a fixed maintenance screen in the stored theme.
 */
package com.ixteza.library;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;

/**
 * Shown instead of the store while the store is down for maintenance.
 */
public class StoreUnderMaintenanceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StoreSharedPreference.init(this);
        // The theme is applied before setContentView so the layout is inflated with it; a missing
        // setting falls back to theme_slide_navigation_view.
        ThemeUtils.changeToTheme(this, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        setContentView(R.layout.activity_store_under_maintenance);
    }
}
