/*
 * Fills the product description screen. It inflates the layout and puts the description and
 * specification fragments into the base class's fields. It then passes the pager, tab bar, back
 * button, image and text views to the base initializeView. The fragment fields are set before that
 * call, so they are already in place when it runs.
 */
package com.ixteza;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.ixteza.fragment.ProductDescriptionFragment;
import com.ixteza.fragment.ProductSpecificationFragment;
import com.ixteza.library.ProductDetailDescriptionBaseActivity;
import com.ixteza.library.views.TextView;

/**
 * The product's full description and specification, in tabs under its name, variation, prices
 * and first image.
 */
public class ProductDetailDescriptionActivity extends ProductDetailDescriptionBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail_description);
        // One fragment instance each for the description tab and the specification tab.
        ProductDescriptionFragmentClass = new ProductDescriptionFragment();
        ProductSpecificationFragmentClass = new ProductSpecificationFragment();
        initializeView((ViewPager) findViewById(R.id.pager_product_description), (TabLayout) findViewById(R.id.tab_product_description),
                (ImageView) findViewById(R.id.img_toolbar_back), (ImageView) findViewById(R.id.img_product_description_image),
                (TextView) findViewById(R.id.tv_product_description_name), (TextView) findViewById(R.id.tv_product_description_variant),
                (TextView) findViewById(R.id.tv_product_description_sale_price), (TextView) findViewById(R.id.tv_product_description_list_price),
                (TextView) findViewById(R.id.tv_product_description_discount));
    }
}
