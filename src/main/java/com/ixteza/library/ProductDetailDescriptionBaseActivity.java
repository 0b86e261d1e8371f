/*
 * Shows one product variant's details: its name, its variation lines, its prices, its image, and a
 * tab pager with description and specification fragments. A subclass calls setContentView, which
 * applies the stored theme before inflating. It then calls initializeView with its views, which
 * stores them and runs bindViews. bindViews reads the variant from the intent extra "product_data"
 * into the static productData, decides whether a description tab appears, builds the adapter and
 * fills the views. The adapter reads isDetailDescriptionVisible, tabTitles and the two public
 * fragment fields, so a fragment field left null makes getItem return null.
 */
package com.ixteza.library;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.TextView;

import java.util.regex.Pattern;

/**
 * <p>
 * This activity used for display product details in description and specification tabs.
 * </p>
 */
public abstract class ProductDetailDescriptionBaseActivity extends AppCompatActivity implements Constants {

    private Activity mActivity;
    /**
     * Static, so one value is shared across every instance; bindViews overwrites it from the
     * intent and onDestroy replaces it with an empty variant.
     */
    public static ProductDTO.ProductVariants productData;

    /**
     * Supplied by the subclass; getItem returns these exact instances, so both should be set
     * before initializeView runs.
     */
    public Fragment ProductSpecificationFragmentClass;
    public Fragment ProductDescriptionFragmentClass;

    public TabLayout tabLayout;
    /**
     * Always length 2; when only the specification tab shows, index 1 stays null but is never read
     * because getCount returns 1.
     */
    private String tabTitles[] = new String[2];
    public ViewPager viewPager;
    /**
     * Set once in bindViews; it drives the tab count, the title order and which fragment sits at
     * position 0.
     */
    private boolean isDetailDescriptionVisible;
    public ImageView imgBack, imgProductImage;
    public TextView tvProductName, tvProductVariant, tvProductSellPrice, tvProductListPrice, tvProductDiscount;

    @Override
    public void setContentView(int layoutResID) {
        // The theme is changed before super.setContentView so the inflated layout picks it up;
        // "theme_slide_navigation_view" is used when no theme was stored.
        mActivity = this;

        //set some common initialization setup for all the activities
        StoreSharedPreference.init(mActivity);
        ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));

        super.setContentView(layoutResID);
    }

    public void initializeView(ViewPager viewPager, TabLayout tabLayout, ImageView imgBack, ImageView imgProductImage, TextView tvProductName, TextView tvProductVariant, TextView tvProductSellPrice, TextView tvProductListPrice, TextView tvProductDiscount) {
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.imgBack = imgBack;
        this.imgProductImage = imgProductImage;
        this.tvProductName = tvProductName;
        this.tvProductVariant = tvProductVariant;
        this.tvProductSellPrice = tvProductSellPrice;
        this.tvProductListPrice = tvProductListPrice;
        this.tvProductDiscount = tvProductDiscount;
        // Every field must be assigned first, because bindViews dereferences them all.
        bindViews();
    }

    private void bindViews() {
        try {
            SocketAsyncInterfaceUtils.connectSocket();
            setThemeColor();

            // Initialization of toolbar.
            ToolbarViewUtils.SetToolBar(mActivity, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE, getString(R.string.title_product_details_description_screen), false);
            try {
                // If the extra is missing, the exception is swallowed and productData keeps
                // whatever it held before; if that is null, the visibility check below throws and
                // the outer catch skips the rest of the setup.
                productData = (ProductDTO.ProductVariants) getIntent().getExtras().get("product_data");
            } catch (Exception e) {
                e.printStackTrace();
            }

            //check the display setting for the detail description tab visibility.
            isDetailDescriptionVisible = SplashBaseActivity.addonStaticList.contains("DETAIL_DESCRIPTION")
                    && !productData.getmProductDetailDescription().equals("") && SplashBaseActivity.displaySettingDTO.showProductDescription;

            // add titles of the fragments which are added to view pager.
            if (isDetailDescriptionVisible) {
                // Description takes position 0 and specification position 1, matching the order
                // getItem returns them in.
                tabTitles[0] = getResources().getString(R.string.title_single_product_description);
                tabTitles[1] = getResources().getString(R.string.title_single_product_specification);
            } else {
                // Only one title is needed because getCount reports a single page.
                tabTitles[0] = getResources().getString(R.string.title_single_product_specification);
            }
            ProductDetailViewPagerAdapter adapter = new ProductDetailViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            // setupWithViewPager creates one tab per adapter page; each tab is then given an
            // inflated custom view whose text comes from tabTitles.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
            }

            tvProductName.setText(productData.getmProductVariantName());

            //get dynamic variant of selected variant into this newline separated string.
            String mVariants = "";
            try {
                // Each entry is split on a literal '|' (quoted because split takes a regex), so
                // "Color|Red" and "Size|M" give "Color : Red\nSize : M". An entry without '|'
                // throws at index [1], and the catch leaves tvProductVariant unset.
                for (int i = 0; i < productData.getmProductVariation().length; i++) {
                    mVariants += productData.getmProductVariation()[i].split(Pattern.quote("|"))[0] + " : "
                            + productData.getmProductVariation()[i].split(Pattern.quote("|"))[1];

                    // A newline is added only between entries, never after the last one.
                    if (i != productData.getmProductVariation().length - 1) {
                        mVariants += "\n";
                    }
                }
                tvProductVariant.setText(mVariants);
            } catch (Exception e) {
                e.printStackTrace();
            }

            setThemeColor();
            // When prices are hidden, all three price views are removed from the layout; otherwise
            // they are shown and filled from the sale and list prices.
            if (!SplashBaseActivity.displaySettingDTO.showProductPrice) {
                tvProductDiscount.setVisibility(View.GONE);
                tvProductSellPrice.setVisibility(View.GONE);
                tvProductListPrice.setVisibility(View.GONE);
            } else {
                tvProductDiscount.setVisibility(View.VISIBLE);
                tvProductSellPrice.setVisibility(View.VISIBLE);
                tvProductListPrice.setVisibility(View.VISIBLE);
                LayoutViewUtils.setPriceDetails(mActivity, productData.getmProductSalePrice(), productData.getmProductListPrice(), tvProductSellPrice, tvProductListPrice, tvProductDiscount);
            }

            try {
                String mImage = "";
                // The first product image is preferred, with the first cover image as a fallback;
                // "?h=200" is appended as a query parameter. With neither present, mImage stays
                // empty and nothing is loaded.
                if (productData.getmProductImages() != null && productData.getmProductImages().size() > 0) {
                    mImage = productData.getmProductImages().get(0).getmMediaUrl() + "?h=200";
                } else if (productData.getmProductCoverImages() != null && productData.getmProductCoverImages().size() > 0) {
                    mImage = productData.getmProductCoverImages().get(0).getmMediaUrl() + "?h=200";
                }
                if (!mImage.equals("")) {
                    CloudinaryImageSetUtils.LoadImage(mActivity, mImage, imgProductImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back animation is set before onBackPressed finishes the activity.
                    Utils.setActivityBackAnimation(mActivity);
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setThemeColor() {
        try {
            ThemeUtils.init(getApplicationContext());
            // The accent colour comes from preferences, falling back to the colorAccent resource;
            // it colours both the indicator and the selected tab text.
            tabLayout.setSelectedTabIndicatorColor(StoreSharedPreference.getInt("pref_color_accent_string", getResources().getColor(R.color.colorAccent)));
            tabLayout.setTabTextColors(ThemeUtils.getPrimaryTextColor(), StoreSharedPreference.getInt("pref_color_accent_string", getResources().getColor(R.color.colorAccent)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared static value to a fresh empty variant rather than null.
        productData = new ProductDTO.ProductVariants();

    }

    /*
    * This is a pager adapter class which is used for open specification and description fragment in tabs.
    * */
    private class ProductDetailViewPagerAdapter extends FragmentPagerAdapter {
        public ProductDetailViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            // One page when the description is hidden, two otherwise, matching the titles filled
            // in bindViews.
            return isDetailDescriptionVisible ? 2 : 1;
        }

        @Override
        public Fragment getItem(int position) {

            // Position 1 is only requested when two pages exist; any other position falls through
            // to return null.
            switch (position) {
                case 0:
                    try {
                        return (isDetailDescriptionVisible ? ProductDescriptionFragmentClass : ProductSpecificationFragmentClass);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                case 1:
                    try {
                        return ProductSpecificationFragmentClass;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
            }
            return null;
        }

        public View getTabView(int position) {
            // Inflated with a null parent because the tab attaches the view itself once it is set
            // as a custom view.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.item_tab_layout, null);
            TextView tvTab = (TextView) v.findViewById(R.id.tv_tab_name);
            tvTab.setText(tabTitles[position]);
            return v;
        }
    }
}
