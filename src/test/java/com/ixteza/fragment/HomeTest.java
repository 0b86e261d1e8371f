/*
 * Runs SplashActivity against the test server, then hosts HomeFragment and checks its slider
 * pager, built from the store document, and where each slide and its button lead. openHome waits
 * for the splash to start its next activity, puts the home fragment in a bare AppCompatActivity's
 * container and waits until the pager holds three pages. slide finds a page by its title text, and
 * next pops the next intent Robolectric recorded. Each test first edits the served store,
 * collection or product data, then follows taps into a product, web page, category, collection,
 * product list or more-details screen. The grocery test also drives the cart buttons on each row
 * and reads the server's cart and stock through serverQuantity and stock.
 */
package com.ixteza.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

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
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
        // The splash starting its next activity is the sign that it has finished loading the store
        // document the home fragment reads.
        waitFor(() -> shadowOf(splash).getNextStartedActivity() != null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        HomeFragment home = new HomeFragment();
        Utils.changeFragment(container.getId(), home, activity.getSupportFragmentManager(), null, "");
        // The wait counts the pager's child views rather than the adapter's pages, so all three
        // slide views exist before slide() searches them.
        waitFor(() -> home.getView() != null && ((ViewGroup) home.getView().findViewById(R.id.view_pager_slider)).getChildCount() == 3);
        pager = (ViewPager) home.getView().findViewById(R.id.view_pager_slider);
    }

    private View slide(String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // contentEquals compares against the CharSequence from getText without converting it
            // to a String first.
            if (title.contentEquals(((TextView) page.findViewById(R.id.tv_slider_title)).getText())) {
                return page;
            }
        }
        // A title that is not found fails the test with that title in the message, rather than
        // with a null view later on.
        throw new AssertionError("No slide " + title);
    }

    private Intent next() {
        // Each call removes the oldest recorded start, so the tests call it once per click, in the
        // order of the clicks.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void slidesShowByPriorityAndOpenTheProductOrTheWebPage() throws Exception {
        openHome();

        assertEquals(3, pager.getAdapter().getCount());
        // homeSlidersList holds the slides sorted by priority, with Summer sale first and Our
        // story last.
        assertEquals("Summer sale", HomeFragment.homeSlidersList.get(0).getmTitleText());
        assertEquals("Our story", HomeFragment.homeSlidersList.get(2).getmTitleText());
        // The pager opens on the second slide, index 1, rather than the first.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator_pager).getVisibility());

        // Tapping a slide's body opens the product details, with the product passed as a
        // serializable extra.
        slide("Running Shoes").performClick();
        Intent product = next();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("p03", ((ProductDTO) product.getSerializableExtra("product_data")).getpId());

        // The button on Our story opens its link in WebViewActivity, which loads that link into
        // its web view.
        slide("Our story").findViewById(R.id.lr_slider_button).performClick();
        Intent page = next();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("https://shop.example/pages/about", shadowOf((WebView) web.findViewById(R.id.web_view_slider)).getLastLoadedUrl());
    }

    @Test
    public void slideAndButtonRouteShopLinksAlike() throws Exception {
        freshData();
        // The page link is edited before the host-wide edit because its text starts with the host;
        // the other way round, this edit could no longer find its text.
        editData("store.json", "https://shop.example/pages/about", "https://tea.example/products");
        editData("store.json", "https://shop.example", "https://tea.example");
        openHome();
        // With Activity.class as the category screen, the started intent can be recorded and read;
        // the finally block puts the field back to null for later tests.
        SplashBaseActivity.CategoryDetailClass = Activity.class;
        try {
            slide("Summer sale").performClick();
            // The slide body and its button must both route the shop link to the same category
            // slug.
            assertEquals("shirts", next().getStringExtra("category_slug"));
            slide("Summer sale").findViewById(R.id.lr_slider_button).performClick();
            assertEquals("shirts", next().getStringExtra("category_slug"));
        } finally {
            SplashBaseActivity.CategoryDetailClass = null;
        }

        // A bare Fragment is registered as the main screen's product list, so the test can see
        // whether the button puts it in the container and which arguments it passes.
        Fragment productList = new Fragment();
        MainBaseActivity.FragmentLayoutID = container.getId();
        MainBaseActivity.ProductListFragment = productList;
        slide("Our story").findViewById(R.id.lr_slider_button).performClick();
        // Fragment transactions are queued, so they are run now to let findFragmentById see the
        // swap.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(productList, activity.getSupportFragmentManager().findFragmentById(container.getId()));
        // The products link shows the product list with the type product_type_product instead of
        // starting an activity.
        assertEquals("product_type_product", productList.getArguments().getString("product_type"));
    }

    @Test
    public void aSlideLinkingToACollectionByItsIdOpensThatCollection() throws Exception {
        freshData();
        // The slide now links to collection 104 by its id and slug, and a matching Tea Time
        // collection holding only p08 is inserted ahead of c01.
        editData("store.json", "https://shop.example/pages/about", "https://shop.example/collections/104/tea-time");
        editData("collections.json", "{\"_id\": \"c01\",", "{\"_id\": \"c04\", \"collectionId\": \"104\", \"name\": \"Tea Time\", \"slug\": \"tea-time\", \"description\": \"\", \"images\": [],"
                + " \"productIds\": [\"p08\"], \"categories_ss\": [], \"manufacturer_s\": \"\", \"lowestPrice_tl\": 0, \"highestPrice_tl\": 0},\n{\"_id\": \"c01\",");
        openHome();
        slide("Our story").performClick();

        CollectionDetailActivity collection = Robolectric.buildActivity(CollectionDetailActivity.class, next()).setup().get();
        // The wait is on the header text because the collection loads after the screen has been
        // built.
        waitFor(() -> "Tea Time".equals(collection.tvCategoryName.getText().toString()));
        // One product, from the collection's single hand-picked id.
        assertEquals(1, CollectionBaseDetailActivity.productList.size());
        assertEquals("Green Tea", CollectionBaseDetailActivity.productList.get(0).getmProductName());
    }

    /**
     * In the grocery theme a collection's rows each have their own Add button, stepper and heart:
     * a tap acts on the row's product and redraws that row, on the first page and on the second.
     */
    @Test
    public void inTheGroceryThemeACollectionsRowButtonsActOnThatRowsProduct() throws Exception {
        freshData();
        // Switching the store directory to grocery gives the theme in which a collection's rows
        // carry their own buttons.
        editData("store.json", "\"directory\": \"/default\"", "\"directory\": \"/grocery\"");
        // The slide now opens the shirts-under-1000 collection, number 102.
        editData("store.json", "https://shop.example/pages/about", "https://shop.example/collections/102/shirts-under-1000");
        StringBuilder shirts = new StringBuilder();
        // Adds twenty tees in the Shirts category, each priced 300 with five in stock and a single
        // variant with the id t followed by its number and v, ahead of p01.
        for (int i = 1; i <= 20; i++) {
            shirts.append("{\"_id\": \"t").append(i).append("\", \"name\": \"Tee ").append(i).append("\", \"category\": \"Shirts\", \"manufacturerName\": \"Acme\",")
                    .append(" \"createdAt\": \"2020-01-01\", \"images\": [], \"variants\": [{\"_id\": \"t").append(i)
                    .append("v\", \"name\": \"M\", \"salePrice\": 300, \"listPrice\": 300, \"quantity\": 5}]},\n");
        }
        editData("products.json", "{\"_id\": \"p01\",", shirts + "{\"_id\": \"p01\",");
        openHome();
        slide("Our story").performClick();

        // Hand-picked Linen Shirt, then 22 shirts in two pages of 20: Cotton, Denim, Tee 1 to 20.
        CollectionDetailActivity collection = Robolectric.buildActivity(CollectionDetailActivity.class, next()).setup().get();
        LinearLayout rows = collection.recyclerView;
        // The wait covers both the 23 row views and the 23 products, so the second page's rows
        // have been added to the layout as well.
        waitFor(() -> rows.getChildCount() == 23 && CollectionBaseDetailActivity.productList.size() == 23);
        assertEquals("23 Items", collection.tvCategoryItems.getText().toString());
        // Row 2 is Denim Shirt, a first-page match; row 22 is Tee 20, the last row, used to check
        // that a tap changes only its own row.
        View denim = rows.getChildAt(2), last = rows.getChildAt(22);
        assertEquals("Denim Shirt", name(denim));

        denim.findViewById(R.id.card_view_product_add).performClick();
        // The local cart database is opened on the collection screen so the test can poll for
        // variants that a tap adds.
        CartDataBase cart = new CartDataBase(collection);
        // p09v1 is the variant that Denim Shirt's Add button puts into the local cart.
        waitFor(() -> cart.getItemId("p09v1") != null);
        assertEquals(View.VISIBLE, denim.findViewById(R.id.rl_product_qty).getVisibility());
        assertEquals("1", ((TextView) denim.findViewById(R.id.tv_product_qty)).getText().toString());
        assertEquals(View.VISIBLE, last.findViewById(R.id.rl_product_qty_add).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.rl_product_qty).getVisibility());
        // serverQuantity reads the server's cart, showing that the add reached the server as well
        // as the local cart.
        assertEquals(1, serverQuantity("p09v1"));

        denim.findViewById(R.id.lr_product_wishlist).performClick();
        // The heart is checked by its colour filter: red in SRC_IN mode on the tapped row only.
        PorterDuffColorFilter red = new PorterDuffColorFilter(collection.getResources().getColor(R.color.colorMaterialRed), PorterDuff.Mode.SRC_IN);
        assertEquals(red, ((ImageView) denim.findViewById(R.id.img_product_wishlist)).getColorFilter());
        assertNotEquals(red, ((ImageView) last.findViewById(R.id.img_product_wishlist)).getColorFilter());

        // Tee 19, the second page's first row: Add, + to 2, then - back to 1.
        View tee = rows.getChildAt(21);
        assertEquals("Tee 19", name(tee));
        tee.findViewById(R.id.card_view_product_add).performClick();
        waitFor(() -> cart.getItemId("t19v") != null);
        assertEquals(View.VISIBLE, tee.findViewById(R.id.rl_product_qty).getVisibility());
        tee.findViewById(R.id.lr_product_qty_add).performClick();
        waitFor(() -> cart.getAvailableQty("t19v") == 2);
        assertEquals("2", ((TextView) tee.findViewById(R.id.tv_product_qty)).getText().toString());
        assertEquals(2, serverQuantity("t19v"));
        tee.findViewById(R.id.lr_product_qty_remove).performClick();
        waitFor(() -> cart.getAvailableQty("t19v") == 1);
        assertEquals("1", ((TextView) tee.findViewById(R.id.tv_product_qty)).getText().toString());
        assertEquals(1, serverQuantity("t19v"));
        // Sold down to 1 meanwhile: the server refuses 2, and the wait dialog goes.
        stock("t19v", 1);
        tee.findViewById(R.id.lr_product_qty_add).performClick();
        // The wait dialog closing marks the end of the refused request; the server's line then
        // still holds 1.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, serverQuantity("t19v"));
        // Rows the taps did not touch keep their own state: Linen Shirt still offers Add, and
        // Denim's line still holds 1.
        assertEquals("Linen Shirt", name(rows.getChildAt(0)));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.rl_product_qty_add).getVisibility());
        assertEquals(1, cart.getAvailableQty("p09v1"));
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_product_name)).getText().toString();
    }

    /** Another buyer takes the server's stock of the variant down to quantity. */
    @SuppressWarnings("unchecked")
    private void stock(String variantId, int quantity) {
        // Sets the quantity on every variant, in every product of the server's parsed product
        // data, whose _id matches.
        for (Map<String, Object> product : (List<Map<String, Object>>) server.data("products.json")) {
            for (Map<String, Object> variant : (List<Map<String, Object>>) product.get("variants")) {
                if (variantId.equals(variant.get("_id"))) {
                    variant.put("quantity", quantity);
                }
            }
        }
    }

    /** The quantity of the variant's line in the server's cart. */
    @SuppressWarnings("unchecked")
    private int serverQuantity(String variantId) {
        // Reads the first cart in carts.json and returns 0 when no line there holds the variant.
        Map<String, Object> cart = ((List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts")).get(0);
        for (Map<String, Object> line : (List<Map<String, Object>>) cart.get("items")) {
            if (variantId.equals(((Map<String, Object>) line.get("item")).get("variantId"))) {
                return ((Number) line.get("quantity")).intValue();
            }
        }
        return 0;
    }

    /** Running Shoes' more-details screen, opened from its slide, in a store with these addons too and the product with these fields. */
    private ProductDetailDescriptionActivity moreDetailsOfRunningShoes(String addons, String fields) throws Exception {
        freshData();
        // The extra addons are appended after WISHLIST and FACETS, and the extra fields are
        // inserted right after Running Shoes' name.
        editData("store.json", "\"addons\": [\"WISHLIST\", \"FACETS\"]", "\"addons\": [\"WISHLIST\", \"FACETS\", " + addons + "]");
        editData("products.json", "\"name\": \"Running Shoes\",", "\"name\": \"Running Shoes\", " + fields);
        openHome();
        slide("Running Shoes").performClick();
        ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, next()).setup().get();
        // The more-details row appears only after the product has loaded, so the click waits for
        // it.
        waitFor(() -> product.lrProductMoreDetails.getVisibility() == View.VISIBLE);

        product.lrProductMoreDetails.performClick();
        return Robolectric.buildActivity(ProductDetailDescriptionActivity.class, shadowOf(product).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aProductsMoreDetailsShowItsDescriptionAndSpecification() throws Exception {
        ProductDetailDescriptionActivity details = moreDetailsOfRunningShoes("\"DETAIL_DESCRIPTION\"",
                "\"description\": \"Light shoes for long runs.\", \"features\": [{\"name\": \"Sole\", \"value\": \"Rubber\"}],");
        // Two pages, description first and specification second.
        assertEquals(2, details.viewPager.getAdapter().getCount());
        assertEquals("Light shoes for long runs.", ((TextView) details.ProductDescriptionFragmentClass.getView().findViewById(R.id.tv_product_description)).getText().toString());
        details.viewPager.setCurrentItem(1);
        // The single Sole feature gives one row in the specification's feature list.
        assertEquals(1, ((ProductSpecificationFragment) details.ProductSpecificationFragmentClass).recyclerViewFeature.getAdapter().getItemCount());
    }

    @Test
    public void aProductWithNoFeaturesNorAttributeGroupsSaysItHasNoSpecification() throws Exception {
        // With PRODUCT_ATTRIBUTES on, null features and no attribute groups, the specification has
        // nothing to list.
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
        // Switches the slider to carousel-media while no slide has a video entry.
        editData("store.json", "\"sliderId\": \"hero-image\"", "\"sliderId\": \"carousel-media\"");
        openHome();

        TextView subTitle = (TextView) slide("Our story").findViewById(R.id.tv_slider_sub_title);
        assertNotNull(subTitle);
        assertEquals("Now Playing", subTitle.getText().toString());
        // With no video given, the slide's video view stays hidden.
        assertEquals(View.GONE, slide("Our story").findViewById(R.id.video_view_slider).getVisibility());
    }

    /** Gives two slides a video; the pager builds all three slides, each of its own. */
    private void openHomeWithVideos(String sliderType) throws Exception {
        editData("store.json", "\"sliderId\": \"hero-image\"", "\"sliderId\": \"" + sliderType + "\"");
        // For Running Shoes and Our story, a video entry is inserted after the slide's text entry,
        // with a link built from the title with its spaces turned into dashes; Summer sale gets no
        // video.
        for (String title : new String[]{"Running Shoes", "Our story"}) {
            editData("store.json", "\"text\": \"" + title + "\", \"color\": \"true\" },", "\"text\": \"" + title + "\", \"color\": \"true\" },"
                    + " { \"type\": \"video\", \"link\": \"https://shop.example/media/" + title.replace(' ', '-') + ".mp4\" },");
        }
        openHome();
    }

    /** When a slide's video ends, that slide's video starts again, whichever slide was built last. */
    private void assertEachVideoLoopsOnItsSlide() {
        for (String title : new String[]{"Running Shoes", "Our story"}) {
            VideoView video = slide(title).findViewById(R.id.video_view_slider);
            // Stopping playback and then firing the completion listener acts as the video ending,
            // and state START shows that the listener restarted this slide's own video; the title
            // is the message, so a failure names the slide.
            video.stopPlayback();
            shadowOf(video).getOnCompletionListener().onCompletion(null);
            assertEquals(title, ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        }
    }

    @Test
    public void carouselMediaVideosLoopOnTheirOwnSlides() throws Exception {
        freshData();
        openHomeWithVideos("carousel-media");
        assertEachVideoLoopsOnItsSlide();
    }

    @Test
    public void blendModeSlidesAreTintedBySlideColourAndEachVideoReplacesItsOwnImage() throws Exception {
        freshData();
        // Adds a slide-color entry of #1565C0 to Summer sale only.
        editData("store.json", "\"text\": \"Summer sale\", \"color\": \"true\" },", "\"text\": \"Summer sale\", \"color\": \"true\" }, { \"type\": \"slide-color\", \"color\": \"#1565C0\" },");
        openHomeWithVideos("blend-mode");

        View summer = slide("Summer sale").findViewById(R.id.ll_slider_blur_layout);
        // The blur layer is filled with the slide colour 1565C0 at alpha 0x80.
        assertEquals(0x801565C0, ((ColorDrawable) summer.getBackground()).getColor());
        for (String title : new String[]{"Running Shoes", "Our story"}) {
            VideoView video = slide(title).findViewById(R.id.video_view_slider);
            // Firing each video's prepared listener must hide that slide's own image block, while
            // Summer sale, which has no video, keeps its images visible.
            shadowOf(video).getOnPreparedListener().onPrepared(null);
            assertEquals(title, View.GONE, slide(title).findViewById(R.id.ll_single_product_images).getVisibility());
        }
        assertEquals(View.VISIBLE, slide("Summer sale").findViewById(R.id.ll_single_product_images).getVisibility());
        assertEachVideoLoopsOnItsSlide();
    }
}
