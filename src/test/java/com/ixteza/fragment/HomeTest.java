package com.ixteza.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixteza.CollectionDetailActivity;
import com.ixteza.ProductDetailDescriptionActivity;
import com.ixteza.ProductDetailsActivity;
import com.ixteza.R;
import com.ixteza.ServerTestSupport;
import com.ixteza.SplashActivity;
import com.ixteza.library.CollectionBaseDetailActivity;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.WebViewActivity;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's slider, from the store document the splash takes from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends ServerTestSupport {
    private AppCompatActivity activity;
    private FrameLayout container;
    private ViewPager pager;

    private void openHome() throws Exception {
        startServer();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        HomeFragment home = new HomeFragment();
        Utils.changeFragment(container.getId(), home, activity.getSupportFragmentManager(), null, "");
        waitFor(() -> home.getView() != null && ((ViewGroup) home.getView().findViewById(R.id.view_pager_slider)).getChildCount() == 3);
        pager = (ViewPager) home.getView().findViewById(R.id.view_pager_slider);
    }

    private View slide(String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.contentEquals(((TextView) page.findViewById(R.id.tv_slider_title)).getText())) {
                return page;
            }
        }
        throw new AssertionError("No slide " + title);
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void slidesShowByPriorityAndOpenTheProductOrTheWebPage() throws Exception {
        openHome();

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Summer sale", HomeFragment.homeSlidersList.get(0).getmTitleText());
        assertEquals("Our story", HomeFragment.homeSlidersList.get(2).getmTitleText());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator_pager).getVisibility());

        slide("Running Shoes").performClick();
        Intent product = next();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p03", ((ProductDTO) product.getSerializableExtra("product_data")).getpId());

        slide("Our story").findViewById(R.id.lr_slider_button).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("https://shop.example/pages/about", shadowOf((WebView) web.findViewById(R.id.web_view_slider)).getLastLoadedUrl());
    }

    @Test
    public void slideAndButtonRouteShopLinksAlike() throws Exception {
        freshData();
        editData("store.json", "https://shop.example/pages/about", "https://tea.example/products");
        editData("store.json", "https://shop.example", "https://tea.example");
        openHome();
        SplashBaseActivity.CategoryDetailClass = Activity.class;
        try {
            slide("Summer sale").performClick();
            assertEquals("shirts", next().getStringExtra("category_slug"));
            slide("Summer sale").findViewById(R.id.lr_slider_button).performClick();
            assertEquals("shirts", next().getStringExtra("category_slug"));
        } finally {
            SplashBaseActivity.CategoryDetailClass = null;
        }

        Fragment productList = new Fragment();
        MainBaseActivity.FragmentLayoutID = container.getId();
        MainBaseActivity.ProductListFragment = productList;
        slide("Our story").findViewById(R.id.lr_slider_button).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(productList, activity.getSupportFragmentManager().findFragmentById(container.getId()));
        assertEquals("product_type_product", productList.getArguments().getString("product_type"));
    }

    @Test
    public void aSlideLinkingToACollectionByItsIdOpensThatCollection() throws Exception {
        freshData();
        editData("store.json", "https://shop.example/pages/about", "https://shop.example/collections/104/tea-time");
        editData("collections.json", "{\"_id\": \"c01\",", "{\"_id\": \"c04\", \"collectionId\": \"104\", \"name\": \"Tea Time\", \"slug\": \"tea-time\", \"description\": \"\", \"images\": [],"
                + " \"productIds\": [\"p08\"], \"categories_ss\": [], \"manufacturer_s\": \"\", \"lowestPrice_tl\": 0, \"highestPrice_tl\": 0},\n{\"_id\": \"c01\",");
        openHome();
        slide("Our story").performClick();

        CollectionDetailActivity collection = Robolectric.buildActivity(CollectionDetailActivity.class, next()).setup().get();
        waitFor(() -> "Tea Time".equals(collection.tvCategoryName.getText().toString()));
        assertEquals(1, CollectionBaseDetailActivity.productList.size());
        assertEquals("Green Tea", CollectionBaseDetailActivity.productList.get(0).getmProductName());
    }

    /** Running Shoes' more-details screen, opened from its slide, in a store with these addons too and the product with these fields. */
    private ProductDetailDescriptionActivity moreDetailsOfRunningShoes(String addons, String fields) throws Exception {
        freshData();
        editData("store.json", "\"addons\": [\"WISHLIST\", \"FACETS\"]", "\"addons\": [\"WISHLIST\", \"FACETS\", " + addons + "]");
        editData("products.json", "\"name\": \"Running Shoes\",", "\"name\": \"Running Shoes\", " + fields);
        openHome();
        slide("Running Shoes").performClick();
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, next()).setup().get();
        waitFor(() -> product.lrProductMoreDetails.getVisibility() == View.VISIBLE);

        product.lrProductMoreDetails.performClick();
        return Robolectric.buildActivity(ProductDetailDescriptionActivity.class, shadowOf(product).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aProductsMoreDetailsShowItsDescriptionAndSpecification() throws Exception {
        ProductDetailDescriptionActivity details = moreDetailsOfRunningShoes("\"DETAIL_DESCRIPTION\"",
                "\"description\": \"Light shoes for long runs.\", \"features\": [{\"name\": \"Sole\", \"value\": \"Rubber\"}],");
        assertEquals(2, details.viewPager.getAdapter().getCount());
        assertEquals("Light shoes for long runs.", ((TextView) details.ProductDescriptionFragmentClass.getView().findViewById(R.id.tv_product_description)).getText().toString());
        details.viewPager.setCurrentItem(1);
        assertEquals(1, ((ProductSpecificationFragment) details.ProductSpecificationFragmentClass).recyclerViewFeature.getAdapter().getItemCount());
    }

    @Test
    public void aProductWithNoFeaturesNorAttributeGroupsSaysItHasNoSpecification() throws Exception {
        ProductDetailDescriptionActivity details = moreDetailsOfRunningShoes("\"DETAIL_DESCRIPTION\", \"PRODUCT_ATTRIBUTES\"",
                "\"description\": \"Light shoes for long runs.\", \"features\": null,");
        details.viewPager.setCurrentItem(1);
        ProductSpecificationFragment specification = (ProductSpecificationFragment) details.ProductSpecificationFragmentClass;
        assertEquals(View.GONE, specification.tvKeyFeatures.getVisibility());
        assertEquals(View.VISIBLE, specification.llNoDataFound.getVisibility());
    }

    @Test
    public void carouselMediaSlidesWithoutAVideoStillShow() throws Exception {
        freshData();
        editData("store.json", "\"sliderId\": \"hero-image\"", "\"sliderId\": \"carousel-media\"");
        openHome();

        TextView subTitle = (TextView) slide("Our story").findViewById(R.id.tv_slider_sub_title);
        assertNotNull(subTitle);
        assertEquals("Now Playing", subTitle.getText().toString());
        assertEquals(View.GONE, slide("Our story").findViewById(R.id.video_view_slider).getVisibility());
    }
}
