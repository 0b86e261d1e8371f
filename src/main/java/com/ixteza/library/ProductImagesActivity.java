/*
 * Shows the images in ProductDetailsBaseActivity.variantImages in a full-screen pager, passes the
 * product_name extra to the adapter, and opens the pager at the product_selected_position extra.
 */
package com.ixteza.library;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.ixteza.library.adapter.ViewPagerImagesAdapter;

/**
 * The product's images full screen, to swipe and zoom, opened at the image that was tapped.
 */
public class ProductImagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_images);
        ViewPager viewPager = findViewById(R.id.pager_product_images);
        viewPager.setAdapter(new ViewPagerImagesAdapter(this, getIntent().getStringExtra("product_name"), ProductDetailsBaseActivity.variantImages, ":get", "pager_product_images_full_screen", 1000));
        // Without that extra the pager starts at the first image, position 0.
        viewPager.setCurrentItem(getIntent().getIntExtra("product_selected_position", 0));
    }
}
