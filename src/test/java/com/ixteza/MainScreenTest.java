/*
 * Drives the main screen and the screens it opens with Robolectric: the drawer and bottom
 * navigation, categories, brands, search, product pages, wish lists, currencies and the cart. Most
 * tests first rewrite the server data with freshData and editData, then call start, which goes
 * through SplashActivity and builds MainActivity under controller with the chosen theme. The
 * helpers build on one another. row finds a drawer row by its label, firstCard opens the Products
 * row and binds its first card, and productPage opens that card's page. openSearch and
 * searchBySuggestion pause controller while the search screen runs, and search and
 * searchBySuggestion resume it afterwards. Much of the state checked here sits in static fields of
 * the app's classes, so the assertions read those directly.
 */
package com.ixteza;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

import com.ixteza.fragment.CartFragment;
import com.ixteza.fragment.CategoryListFragment;
import com.ixteza.fragment.CollectionListFragment;
import com.ixteza.fragment.HomeFragment;
import com.ixteza.fragment.ProductListFragment;
import com.ixteza.library.CategoryBaseDetailActivity;
import com.ixteza.library.HelpFAQActivity;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.WebViewActivity;
import com.ixteza.library.adapter.ProductBaseListAdapter;
import com.ixteza.library.SearchActivity;
import com.ixteza.library.adapter.CategoryBaseListAdapter;
import com.ixteza.library.adapter.CurrencySelectionListAdapter;
import com.ixteza.library.adapter.SearchSuggestionListAdapter;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.database.WishListDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.fragment.CollectionBaseListFragment;
import com.ixteza.library.fragment.ManufacturerBaseListFragment;
import com.ixteza.library.fragment.ProductBaseListFragment;
import com.ixteza.library.utils.StoreSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTestSupport {
    /**
     * Set by start; the search helpers pause and resume it around the search screen, and the
     * toolbar test pauses and resumes it too.
     */
    private ActivityController<MainActivity> controller;

    /** The start through the splash, with the permission asked before; the main screen it opens. */
    private MainActivity start(String themeType) throws Exception {
        startServer();
        // Preferences are initialised here, so the flag below is in place before SplashActivity
        // runs.
        StoreSharedPreference.init(RuntimeEnvironment.getApplication());
        // With the permission recorded, the splash's next screen is MainActivity, which the check
        // below confirms.
        StoreSharedPreference.putBoolean("pref_permission_grant_status", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        final Intent[] next = new Intent[1];
        // The splash works before moving on, so the test polls for its next screen; the holder
        // keeps the intent that the consuming call took.
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The theme is set after the splash and before MainActivity is built, so the main screen
        // is built with the slide drawer or the bottom navigation layout.
        StoreSharedPreference.putString("theme_type", themeType);
        controller = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        return controller.get();
    }

    /** Puts products of a brand and category of its own in front of the bundled ones. */
    private void addProducts(String category, String brand, String... names) throws Exception {
        // Each name becomes a product whose id is the name without spaces, with one variant (that
        // id plus v) at price 30 and quantity 5; Zephyr Kettle becomes ZephyrKettle with variant
        // ZephyrKettlev.
        StringBuilder products = new StringBuilder();
        for (String name : names) {
            String id = name.replace(" ", "");
            products.append("{\"_id\": \"").append(id).append("\", \"name\": \"").append(name).append("\", \"category\": \"").append(category)
                    .append("\", \"manufacturerName\": \"").append(brand).append("\", \"createdAt\": \"2024-03-01\", \"images\": [], \"variants\": [{\"_id\": \"")
                    .append(id).append("v\", \"name\": \"One\", \"variation\": [], \"salePrice\": 30, \"listPrice\": 30, \"quantity\": 5}]},\n");
        }
        // Inserts the new objects before the p01 entry; each ends in a comma, so the array stays
        // valid.
        editData("products.json", "{\"_id\": \"p01\",", products + "{\"_id\": \"p01\",");
    }

    private Class<?> shownFragment(MainActivity main) {
        // The class of whatever fragment fills the main container just now.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_main).getClass();
    }

    @Test
    public void startOpensHomeAndPermissionSkipOpensTheMainScreen() throws Exception {
        MainActivity main = start("theme_slide_navigation_view");
        assertEquals(HomeFragment.class, shownFragment(main));

        PermissionGetActivity permission = Robolectric.buildActivity(PermissionGetActivity.class).setup().get();
        permission.findViewById(R.id.lr_permission_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(permission).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerRowsOpenTheirFragmentOrLoginForAGuest() throws Exception {
        MainActivity main = start("theme_slide_navigation_view");
        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_Product)));
        // The fragment change commits through the main looper, so the looper is idled before the
        // shown fragment is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ProductListFragment.class, shownFragment(main));

        // A guest tapping the account row is sent to login instead of a fragment.
        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_account)));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoriesRowListsTheStoresCategoriesAndASortKeepsTheSubCategoryTiles() throws Exception {
        freshData();
        // Adds Kitchen at the top level and Kettles under it, ahead of c01.
        editData("categories.json", "{\"_id\": \"c01\",", "{\"_id\": \"c07\", \"slug\": \"kitchen\", \"name\": \"Kitchen\", \"image\": null, \"parent\": null},\n"
                + "{\"_id\": \"c08\", \"slug\": \"kettles\", \"name\": \"Kettles\", \"image\": null, \"parent\": \"c07\"},\n{\"_id\": \"c01\",");
        addProducts("Kettles", "Brewster", "Zephyr Kettle");
        MainActivity main = start("theme_slide_navigation_view");
        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_categories)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CategoryListFragment categories = (CategoryListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);

        // Waits for both the adapter's entries and laid-out children, because the click below
        // needs a real child view.
        waitFor(() -> categories.recyclerView.getAdapter().getItemCount() == 5 && categories.recyclerView.getChildCount() > 0);
        assertTrue(categories.recyclerView.isShown());
        // Kitchen, inserted before the bundled categories, is listed first.
        assertEquals("Kitchen", CategoryBaseListAdapter.categoryDataList.get(0).getmCategoryName());
        categories.recyclerView.getChildAt(0).performClick();
        Intent kitchen = shadowOf(main).getNextStartedActivity();
        assertEquals("kitchen", kitchen.getStringExtra("category_slug"));

        CategoryDetailActivity category = Robolectric.buildActivity(CategoryDetailActivity.class, kitchen).setup().get();
        waitFor(() -> CategoryBaseDetailActivity.productList.size() == 1 && category.recyclerViewSubCategory.getAdapter() != null);
        // Sorting reloads the products; afterwards the sub-category strip must still hold its one
        // tile, Kettles.
        category.onSortClick("asc", "salePrice");
        waitFor(() -> CategoryBaseDetailActivity.productList.size() == 1 && category.recyclerView.getChildCount() > 0);
        assertEquals(1, category.recyclerViewSubCategory.getAdapter().getItemCount());
    }

    @Test
    public void aBrandFromTheBrandsRowShowsAllItsProducts() throws Exception {
        freshData();
        editData("manufacturers.json", "{\"_id\": \"m01\",", "{\"_id\": \"m05\", \"id\": \"5\", \"name\": \"Brewster\", \"coverImages\": [], \"slug\": \"brewster\", \"type\": \"brand\"},\n{\"_id\": \"m01\",");
        // Thirty-six Brewster kettles, so the brand page has to list every one of them.
        String[] kettles = new String[36];
        for (int i = 0; i < kettles.length; i++) {
            kettles[i] = "Kettle " + i;
        }
        addProducts("Kettles", "Brewster", kettles);
        // manufacturerList is static, so it is emptied for the wait below to count only this run's
        // brands.
        ManufacturerBaseListFragment.manufacturerList.clear();
        MainActivity main = start("theme_slide_navigation_view");
        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_brand)));
        waitFor(() -> ManufacturerBaseListFragment.manufacturerList.size() == 5);
        RecyclerView brands = (RecyclerView) main.findViewById(R.id.recycler_view_list);
        // Creates and binds a holder for position 0 by hand instead of waiting for a layout pass,
        // then taps it.
        RecyclerView.ViewHolder card = brands.getAdapter().createViewHolder(brands, 0);
        brands.getAdapter().bindViewHolder(card, 0);
        card.itemView.performClick();

        ManufacturerDetailActivity brand = Robolectric.buildActivity(ManufacturerDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> brand.productList.size() == 36);
        assertEquals("Brewster", brand.tvManufacturerName.getText().toString());
        assertTrue(brand.recyclerView.isShown());
    }

    /** Opens the search from the main screen's toolbar and types the text. */
    private SearchActivity openSearch(String text) {
        // The main screen is paused while the search screen is in front, as happens when another
        // activity opens over it; the callers resume it.
        controller.pause();
        MainBaseActivity.lrToolbarSearchBack.performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        // etSearchingText is static and belongs to the search screen just built, so the text goes
        // there.
        SearchActivity.etSearchingText.setText(text);
        return search;
    }

    private void search(String text) {
        openSearch(text);
        // The keyboard's search action submits the query; resuming the main screen afterwards lets
        // it show the results.
        SearchActivity.etSearchingText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        controller.resume();
    }

    /**
     * True only when productList holds exactly these names, in this order and nothing more.
     */
    private boolean listed(String... names) {
        List<String> shown = new ArrayList<>();
        for (ProductDTO product : ProductBaseListFragment.productList) {
            shown.add(product.getmProductName());
        }
        return shown.equals(Arrays.asList(names));
    }

    private void startOverAKettleAndAMug() throws Exception {
        // freshData runs only when the test has not made a data directory yet, so edits the test
        // made beforehand stay in place.
        if (dataDir == null) {
            freshData();
        }
        addProducts("Kettles", "Brewster", "Zephyr Kettle");
        addProducts("Mugs", "Wombat", "Quokka Mug");
        start("theme_slide_navigation_view");
    }

    @Test
    public void eachSearchListsItsOwnResults() throws Exception {
        startOverAKettleAndAMug();
        search("zeph");
        // disableProductLazyLoad is part of the wait, so the list has finished loading before the
        // next search.
        waitFor(() -> listed("Zephyr Kettle") && ProductBaseListFragment.disableProductLazyLoad);
        search("quokka");
        // The second search's list must hold only the mug, with no kettle left over from the first
        // search.
        waitFor(() -> listed("Quokka Mug"));
    }

    /** Opens the search, types the text and taps its first suggestion of the type (2 category, 3 brand, 4 title). */
    private void searchBySuggestion(String text, int type) throws Exception {
        SearchActivity search = openSearch(text);
        int[] position = {-1};
        // Polls until a suggestion of the wanted type appears and keeps its index; indexOf gives
        // -1 until one has loaded.
        waitFor(() -> (position[0] = search.suggestionList.stream().map(suggestion -> suggestion.getType()).collect(Collectors.toList()).indexOf(type)) >= 0);
        RecyclerView suggestions = (RecyclerView) search.findViewById(R.id.rv_search_suggestion);
        // A holder is created and bound at that index by hand, so its row can be tapped without
        // any layout.
        SearchSuggestionListAdapter.SearchViewHolder row = search.mAdapter.createViewHolder(suggestions, 0);
        search.mAdapter.bindViewHolder(row, position[0]);
        row.lrRecentSearch.performClick();
        controller.resume();
    }

    @Test
    public void aTypedSearchDropsTheFilterOfABrandSuggestion() throws Exception {
        startOverAKettleAndAMug();
        // Type 3 picks the brand suggestion for brew, which lists Brewster's kettle; the typed
        // search afterwards must not stay filtered to that brand.
        searchBySuggestion("brew", 3);
        waitFor(() -> listed("Zephyr Kettle") && ProductBaseListFragment.disableProductLazyLoad);

        search("quokka");
        waitFor(() -> listed("Quokka Mug"));
    }

    @Test
    public void aSecondSearchByASuggestionListsThatSuggestionsResults() throws Exception {
        freshData();
        // Swaps watches for quokka in store.json before the server starts.
        editData("store.json", "\"watches\"", "\"quokka\"");
        startOverAKettleAndAMug();
        search("quokka");
        waitFor(() -> listed("Quokka Mug") && ProductBaseListFragment.disableProductLazyLoad);

        // Type 2 picks a category suggestion and type 4 a title; each suggestion search must
        // replace the list left by the one before.
        searchBySuggestion("kett", 2);
        waitFor(() -> listed("Zephyr Kettle") && ProductBaseListFragment.disableProductLazyLoad);
        searchBySuggestion("quokka", 4);
        waitFor(() -> listed("Quokka Mug") && ProductBaseListFragment.disableProductLazyLoad);
    }

    @Test
    public void theProductsRowAfterASearchListsAllProducts() throws Exception {
        startOverAKettleAndAMug();
        search("quokka");
        waitFor(() -> listed("Quokka Mug") && ProductBaseListFragment.disableProductLazyLoad);

        controller.get().onNavigationItemClicked(row(controller.get().getString(R.string.label_menu_Product)));
        // Twelve entries here is the whole product list, so the Products row does not keep the
        // earlier search's filter.
        waitFor(() -> ProductBaseListFragment.productList.size() == 12);
    }

    private int row(String label) {
        // Scans the static navigationItem list in order and returns the first row with this label;
        // a missing label fails the test with the label in the message.
        for (int i = 0; i < MainBaseActivity.navigationItem.size(); i++) {
            if (label.equals(MainBaseActivity.navigationItem.get(i).getNavigationMenu())) {
                return i;
            }
        }
        throw new AssertionError("no drawer row " + label);
    }

    @Test
    public void bottomNavigationLayoutShowsAndBackExitsFromHome() throws Exception {
        MainActivity main = start("theme_bottom_navigation_view");
        BottomNavigationView bottomNavigation = (BottomNavigationView) main.findViewById(R.id.bottom_navigation);
        assertTrue(bottomNavigation.isShown());
        assertEquals(HomeFragment.class, shownFragment(main));

        bottomNavigation.setSelectedItemId(R.id.nav_product);
        // Bottom navigation swaps fragments through the main looper, so the looper is idled after
        // each selection.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ProductListFragment.class, shownFragment(main));
        bottomNavigation.setSelectedItemId(R.id.nav_home);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // On Home, the first back press only shows a warning toast, and the second one finishes
        // the screen.
        main.onBackPressed();
        assertEquals(main.getString(R.string.message_press_back), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void wishListShowsTheWishlistedProducts() throws Exception {
        startServer();
        StoreSharedPreference.init(RuntimeEnvironment.getApplication());
        // Logs user u1 in through preferences alone, without going through the login screens.
        StoreSharedPreference.putString("pref_aes_key", "key");
        StoreSharedPreference.putBoolean("LoginStatus", true);
        StoreSharedPreference.putString("id", "u1");
        WishListActivity wishList = Robolectric.buildActivity(WishListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) wishList.findViewById(R.id.recycler_view_list);

        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Loading the list also stores the server wish list's id, w1.
        assertEquals("w1", StoreSharedPreference.getString("wishlist_Id", ""));
    }

    @Test
    public void theFirstScreenOpensUnderTheStoresLabels() throws Exception {
        freshData();
        // androidAppStrings is a JSON string inside store.json, hence the escaped quotes. It
        // renames the Home drawer row to Start, and Home must still open first.
        editData("store.json", "\"androidAppStrings\": \"\"", "\"androidAppStrings\": \"{\\\"navigationArray\\\":{\\\"Home\\\":\\\"Start\\\"}}\"");
        MainActivity main = start("theme_slide_navigation_view");
        assertEquals("Start", MainBaseActivity.navigationItem.get(0).getNavigationMenu());
        assertEquals(HomeFragment.class, shownFragment(main));
    }

    @Test
    public void aProlistStoreOpensTheProductListUnderItsLabel() throws Exception {
        freshData();
        editData("store.json", "\"androidAppStrings\": \"\"", "\"androidAppStrings\": \"{\\\"navigationArray\\\":{\\\"Products\\\":\\\"Shop\\\"}}\"");
        // The /prolist directory makes the store open on the product list, with the Products row
        // renamed Shop.
        editData("store.json", "\"directory\": \"/default\"", "\"directory\": \"/prolist\"");
        MainActivity main = start("theme_slide_navigation_view");
        assertEquals(ProductListFragment.class, shownFragment(main));
    }

    @Test
    public void drawerRowsOpenGiftCardContactAboutAndHelp() throws Exception {
        MainActivity main = start("theme_slide_navigation_view");
        // Each pair is a drawer label and the activity its row must start.
        Object[][] rows = {{R.string.label_menu_gift_card, GiftCardBuyActivity.class}, {R.string.title_contact_us, ContactUsActivity.class},
                {R.string.title_about_us, AboutUsActivity.class}, {R.string.title_help_faq, HelpFAQActivity.class}};
        for (Object[] label : rows) {
            main.onNavigationItemClicked(row(main.getString((Integer) label[0])));
            assertEquals(((Class<?>) label[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void storeMenuLinksOpenTheStoresOwnScreensAndOthersTheWebView() throws Exception {
        freshData();
        // Three store links: a /c/ path, a /collections/ path with an id, and one flagged as
        // external.
        editData("store.json", "\"navigation\": []", "\"navigation\": [{\"text\": \"Kitchen\", \"link\": \"https://shop.example/c/kitchen\"},"
                + " {\"text\": \"Tea Time\", \"link\": \"https://shop.example/collections/104/tea-time\"},"
                + " {\"text\": \"Journal\", \"link\": \"https://journal.example/c/tea\", \"hasExternalLink\": true}]");
        MainActivity main = start("theme_slide_navigation_view");

        main.onNavigationItemClicked(row("Kitchen"));
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("kitchen", category.getStringExtra("category_slug"));
        main.onNavigationItemClicked(row("Tea Time"));
        Intent collection = shadowOf(main).getNextStartedActivity();
        assertEquals(CollectionDetailActivity.class.getName(), collection.getComponent().getClassName());
        // The collection id 104 comes from the link's path.
        assertEquals("104", collection.getStringExtra("collection_id"));
        main.onNavigationItemClicked(row("Journal"));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The external link reaches the web view unchanged.
        assertEquals("https://journal.example/c/tea", page.getStringExtra("slider_url"));
    }

    @Test
    public void homeOpensTheStoresOnSaleList() throws Exception {
        freshData();
        // Renames the store's On Sale label to Deals, which the home screen must show.
        editData("store.json", "\"On Sale\"", "\"Deals\"");
        MainActivity main = start("theme_slide_navigation_view");
        TextView onSale = (TextView) main.findViewById(R.id.tv_home_on_sale);
        assertEquals("Deals", onSale.getText().toString());

        onSale.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ProductListFragment list = (ProductListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        // Tapping the label opens the product list in its on-sale mode, which must load products.
        assertEquals("product_type_product_on_sale", list.getArguments().getString("product_type"));
        waitFor(() -> ProductBaseListFragment.productList.size() > 0);
    }

    /** The first card of the Products row. */
    private ProductBaseListAdapter.ProductBaseViewHolder firstCard(MainActivity main) throws Exception {
        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_Product)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ProductListFragment list = (ProductListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        waitFor(() -> list.isDataLoaded);
        // Creates and binds a holder for position 0, so the card exists without a layout pass.
        ProductBaseListAdapter.ProductBaseViewHolder card = (ProductBaseListAdapter.ProductBaseViewHolder) list.recyclerView.getAdapter().createViewHolder(list.recyclerView, 0);
        list.recyclerView.getAdapter().bindViewHolder(card, 0);
        return card;
    }

    /** The product page the card opens, once it shows the card's product. */
    private ProductDetailsActivity productPage(Activity screen, ProductBaseListAdapter.ProductBaseViewHolder card) throws Exception {
        card.llProductMain.performClick();
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The page shows the card's name only once the product data has loaded.
        waitFor(() -> card.tvName.getText().toString().equals(details.tvProductName.getText().toString()));
        return details;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aProductCardShowsThePriceOfItsProductPageAsTheCartPrintsIt() throws Exception {
        freshData();
        editData("store.json", "\"currency\": \"INR\"", "\"currency\": \"CHF\"");
        // Adds a CHF rate of 0.0107 for a store whose currency is now CHF.
        editData("currency-rates.json", "\"USD\": 0.012,", "\"USD\": 0.012, \"CHF\": 0.0107,");
        MainActivity main = start("theme_slide_navigation_view");
        ProductBaseListAdapter.ProductBaseViewHolder card = firstCard(main);
        // The price reads as CHF followed by an amount with two decimals.
        assertTrue(card.tvProductSellPrice.getText().toString().matches("CHF \\d+\\.\\d\\d"));
        // On the drawn cards, in the grid and then in the list, each price text reads whole on one line.
        ProductListFragment list = (ProductListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        // Two passes: the grid first, then the tap at the end of each pass switches the layout, so
        // the second pass checks the list.
        for (int layout = 0; layout < 2; layout++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
                for (int id : new int[]{R.id.tv_product_sale_price, R.id.tv_product_list_price, R.id.tv_product_discount}) {
                    TextView price = (TextView) list.recyclerView.getChildAt(i).findViewById(id);
                    // A hidden price passes; a shown one must take one line and end inside its
                    // parent's width.
                    assertTrue(price.getText() + "", !price.isShown() || price.getLineCount() == 1 && price.getRight() <= ((View) price.getParent()).getWidth());
                }
            }
            list.lrProductGridList.performClick();
        }
        // The product page shows the same converted price text as its card.
        assertEquals(productPage(main, card).tvProductSellPrice.getText().toString(), card.tvProductSellPrice.getText().toString());
    }

    @Test
    public void aStoreInAnotherCurrencyOffersItsRatesInTheDrawerAndTheChosenOnePricesTheCards() throws Exception {
        freshData();
        editData("store.json", "\"currency\": \"INR\"", "\"currency\": \"CHF\"");
        editData("currency-rates.json", "\"USD\": 0.012,", "\"USD\": 0.012, \"CHF\": 0.0107,");
        MainActivity main = start("theme_slide_navigation_view");
        // Opens the drawer without animation, then idles so its views are shown.
        MainBaseActivity.drawer.openDrawer(GravityCompat.START, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(MainBaseActivity.llMainCurrency.isShown());
        MainBaseActivity.llMainCurrency.performClick();
        assertTrue(MainBaseActivity.llCurrency.isShown());

        RecyclerView rates = main.recyclerViewCurrency;
        // Binds each rate into a fresh holder and taps the one whose name ends in USD.
        for (int i = 0; i < rates.getAdapter().getItemCount(); i++) {
            CurrencySelectionListAdapter.CurrencyViewHolder rate = (CurrencySelectionListAdapter.CurrencyViewHolder) rates.getAdapter().createViewHolder(rates, 0);
            rates.getAdapter().bindViewHolder(rate, i);
            if (rate.tvCurrencyName.getText().toString().endsWith("USD")) {
                rate.lrCurrency.performClick();
            }
        }
        assertEquals("$", MainBaseActivity.tvHeaderCurrency.getText().toString());
        assertTrue(!MainBaseActivity.llCurrency.isShown());
        // At the USD rate of 0.012, the first card's 1499 gives 17.988, shown as $ 17.99.
        assertEquals("$ 17.99", firstCard(main).tvProductSellPrice.getText().toString());
    }

    @Test
    public void theProductPagesHeartWishesAndUnwishesAndItsShareCarriesTheStoresDomain() throws Exception {
        freshData();
        editData("store.json", "https://shop.example", "https://tea.example");
        MainActivity main = start("theme_slide_navigation_view");
        ProductDetailsActivity details = productPage(main, firstCard(main));
        WishListDataBase wishes = new WishListDataBase(details);
        // Each tap toggles the state: wished, unwished, then wished again, each checked against
        // the device's wish list.
        for (boolean wished : new boolean[]{true, false, true}) {
            details.llWishlist.performClick();
            assertEquals(wished, wishes.getAvailability(details.productData.get_id()));
        }

        details.llProductShare.performClick();
        // The share goes out wrapped in a chooser, and EXTRA_INTENT holds the share intent itself.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The link is built from the edited domain tea.example and the product's pId.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://tea.example/product/" + details.productData.getpId() + "/"));
    }

    @Test
    public void theProductPageShowsTheSkuAsTheStoreSetsItAndEachVariantsImagesOnce() throws Exception {
        freshData();
        // Gives p01 one product image, pi1.
        editData("products.json", "\"createdAt\": \"2024-01-10\", \"images\": []", "\"createdAt\": \"2024-06-01\", \"images\": [{\"_id\": \"pi1\", \"fileId\": \"pi1\"}]");
        // Gives variant M the sku CS-M and its own image, vi1.
        editData("products.json", "{\"_id\": \"p01v1\", \"name\": \"M\",", "{\"_id\": \"p01v1\", \"name\": \"M\", \"sku\": \"CS-M\", \"images\": [{\"_id\": \"vi1\", \"fileId\": \"vi1\"}],");
        MainActivity main = start("theme_slide_navigation_view");
        ProductDetailsActivity details = productPage(main, firstCard(main));
        assertEquals(View.VISIBLE, details.llSku.getVisibility());
        // The sku is shown after a fixed colon prefix.
        assertEquals(" : CS-M", details.tvProductSku.getText().toString());

        RecyclerView chips = details.recycleViewFirstVariant;
        // L is chosen first and M second. M shows 2 pages (the product image plus its own) and L
        // shows 1, so going back to M does not repeat images.
        for (String size : new String[]{"L", "M"}) {
            for (int i = 0; i < chips.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder chip = chips.getAdapter().createViewHolder(chips, 0);
                chips.getAdapter().bindViewHolder(chip, i);
                if (size.equals(((TextView) chip.itemView.findViewById(R.id.tv_variant_name)).getText().toString())) {
                    chip.itemView.performClick();
                }
            }
            waitFor(() -> size.equals(details.tvProductVariantName.getText().toString()));
            assertEquals(size.equals("M") ? 2 : 1, details.mViewPager.getAdapter().getCount());
        }
    }

    /** Types the pincode on the product page and checks it, until the check's dialog is gone. */
    private void checkPincode(ProductDetailsActivity details, String pincode) throws Exception {
        details.etProductPincodeValidate.setText(pincode);
        details.lrCheckPincode.performClick();
        // The check shows a dialog while it runs, and it is done once that dialog is closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theProductPageChecksTheTypedPincodeAndTellsOfACheckThatFails() throws Exception {
        freshData();
        // Adds 400001 with a non-numeric shipping charge, so its check fails.
        editData("logistics.json", "{ \"pincode\": \"110001\"", "{ \"pincode\": \"400001\", \"shippingCharge\": \"n/a\" },\n    { \"pincode\": \"110001\"");
        MainActivity main = start("theme_slide_navigation_view");
        ProductDetailsActivity details = productPage(main, firstCard(main));
        checkPincode(details, "560001");
        // 560001 is accepted, and the detail line ends with the typed pincode.
        assertEquals(main.getString(R.string.message_single_product_delivery_details) + " 560001", details.tvProductPincodeDetail.getText().toString());

        details.lrCheckPincode.performClick();
        checkPincode(details, "999999");
        // 999999 is in no logistics entry, so delivery is reported as not available.
        assertEquals(main.getString(R.string.message_single_product_delivery_not_available), details.tvProductDeliveryDetail.getText().toString());
        checkPincode(details, "400001");
        // The n/a charge for 400001 makes the check fail, and the page shows message_fetch.
        assertEquals(main.getString(R.string.message_fetch), details.tvProductDeliveryDetail.getText().toString());
    }

    /** Puts the first card's product in the cart from its page, as a guest does. */
    private ProductDetailsActivity addTheFirstCardToTheCart(MainActivity main) throws Exception {
        ProductDetailsActivity details = productPage(main, firstCard(main));
        details.lrProductAddToCart.performClick();
        CartDataBase cart = new CartDataBase(details);
        // Also waits for the server's item id, so the line exists on the server as well as on the
        // device.
        waitFor(() -> cart.getData().size() == 1 && cart.getItemId(cart.getData().get(0).get_id()) != null);
        return details;
    }

    /** The cart button is as wide as the other button, with the cart's count shown on it. */
    private void assertTheCountStandsOnTheCartButton(Activity screen, int cart, int other) {
        // Idles so the toolbar is laid out before any widths are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View button = screen.findViewById(cart), count = button.findViewById(R.id.fl_toolbar_pin_cart_item_count);
        assertEquals(screen.findViewById(other).getWidth(), button.getWidth());
        assertTrue(count.isShown() && count.getRight() <= button.getWidth());
    }

    /**
     * Records each button's left..right span in window pixels as text, so two layouts can be
     * compared as one string.
     */
    private String places(Activity screen, int... buttons) {
        StringBuilder places = new StringBuilder();
        for (int button : buttons) {
            int[] at = new int[2];
            screen.findViewById(button).getLocationInWindow(at);
            places.append(at[0]).append("..").append(at[0] + screen.findViewById(button).getWidth()).append(' ');
        }
        return places.toString();
    }

    @Test
    public void withAnItemInTheCartEachToolbarKeepsItsButtonsAndShowsTheCountOnTheCart() throws Exception {
        freshData();
        editData("products.json", "\"Canvas Sneakers\"", "\"Canvas Loafers\"");
        MainActivity main = start("theme_slide_navigation_view");
        int[] buttons = {R.id.lr_toolbar_search_back, R.id.lr_toolbar_wish_list, R.id.lr_toolbar_cart};
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Button spans with an empty cart, compared after an item is added to show the count badge
        // moves no button.
        String emptyCart = places(main, buttons);
        ProductDetailsActivity details = addTheFirstCardToTheCart(main);
        // Pausing and resuming makes the main screen refresh its toolbar for the new cart count.
        controller.pause().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(emptyCart, places(main, buttons));
        assertTheCountStandsOnTheCartButton(main, R.id.lr_toolbar_cart, R.id.lr_toolbar_search_back);
        // the page's pinned toolbar, as it shows once the page is scrolled
        details.toolbarPin.setVisibility(View.VISIBLE);
        assertTheCountStandsOnTheCartButton(details, R.id.lr_toolbar_pin_cart, R.id.lr_toolbar_pin_search_back);

        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_categories)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CategoryListFragment categories = (CategoryListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        waitFor(() -> categories.recyclerView.getChildCount() > 0);
        categories.recyclerView.getChildAt(0).performClick();
        Activity category = Robolectric.buildActivity(CategoryDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The category page's toolbar is checked against its wish list button.
        assertTheCountStandsOnTheCartButton(category, R.id.lr_toolbar_cart, R.id.lr_toolbar_wish_list);

        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_collection)));
        waitFor(() -> CollectionBaseListFragment.collectionList.size() > 0);
        RecyclerView collections = ((CollectionListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main)).recyclerView;
        RecyclerView.ViewHolder card = collections.getAdapter().createViewHolder(collections, 0);
        collections.getAdapter().bindViewHolder(card, 0);
        card.itemView.performClick();
        Activity collection = Robolectric.buildActivity(CollectionDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The collection page is opened from a holder bound by hand for its first card.
        assertTheCountStandsOnTheCartButton(collection, R.id.lr_toolbar_cart, R.id.lr_toolbar_wish_list);

        MainBaseActivity.lrToolbarSearchBack.performClick();
        // The main toolbar's search button still opens the search screen.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestsWishListListsTheProductsWishedOnTheDeviceAndKeepsThem() throws Exception {
        freshData();
        editData("products.json", "\"Canvas Sneakers\"", "\"Canvas Loafers\"");
        MainActivity main = start("theme_slide_navigation_view");
        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_wishlist)));
        WishListActivity empty = Robolectric.buildActivity(WishListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView message = (TextView) empty.findViewById(R.id.tv_list_message);
        // Before anything is wished, the guest's list shows the no-wishlist message.
        waitFor(() -> message.getText().toString().equals(main.getString(R.string.message_no_wishlist)));

        ProductBaseListAdapter.ProductBaseViewHolder first = firstCard(main);
        RecyclerView products = ((ProductListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main)).recyclerView;
        ProductBaseListAdapter.ProductBaseViewHolder second = (ProductBaseListAdapter.ProductBaseViewHolder) products.getAdapter().createViewHolder(products, 0);
        // A second holder bound at position 1 gives the second card.
        products.getAdapter().bindViewHolder(second, 1);
        first.lrWishList.performClick();
        second.lrWishList.performClick();
        // A mutable list, so the name of the product removed below can be taken out of it.
        List<String> names = new ArrayList<>(Arrays.asList(first.tvName.getText().toString(), second.tvName.getText().toString()));
        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_wishlist)));
        ActivityController<WishListActivity> wishList = Robolectric.buildActivity(WishListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView wished = (RecyclerView) wishList.get().findViewById(R.id.recycler_view_list);
        waitFor(() -> wished.getAdapter().getItemCount() == 2);
        // The device's wish list holds both ids, so a guest's wishes are kept on the device.
        assertEquals(2, new WishListDataBase(main).getProductIds().size());

        ProductBaseListAdapter.ProductBaseViewHolder row = (ProductBaseListAdapter.ProductBaseViewHolder) wished.getAdapter().createViewHolder(wished, 0);
        wished.getAdapter().bindViewHolder(row, 0);
        names.remove(row.tvName.getText().toString());
        // Unwishes the first listed product from its own page.
        productPage(wishList.get(), row).llWishlist.performClick();
        // Pausing and resuming reloads the list, which should then hold only the other product.
        wishList.pause().resume();
        waitFor(() -> wished.getAdapter().getItemCount() == 1);
        // The same holder is bound again at position 0 to read the remaining product.
        wished.getAdapter().bindViewHolder(row, 0);
        assertEquals(names, Arrays.asList(row.tvName.getText().toString()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aCartInAnotherCurrencyShowsEachAmountConvertedOnceAndItsRowsAddUp() throws Exception {
        freshData();
        editData("store.json", "\"currency\": \"INR\"", "\"currency\": \"CHF\"");
        // A CHF rate of 0.02, with the first card's product at a sale price of 745 and a list
        // price of 1000.
        editData("currency-rates.json", "\"USD\": 0.012,", "\"USD\": 0.012, \"CHF\": 0.02,");
        editData("products.json", "\"salePrice\": 1499, \"listPrice\": 1499", "\"salePrice\": 745, \"listPrice\": 1000");
        MainActivity main = start("theme_slide_navigation_view");
        ProductDetailsActivity details = addTheFirstCardToTheCart(main);
        details.lrToolbarCart.performClick();
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        waitFor(() -> ((CartFragment) cart.getSupportFragmentManager().findFragmentByTag("cart")).cartDTO != null);
        // 745 × 0.02 = 14.90; converting a second time would show 0.30 instead.
        assertEquals("CHF 14.90", text(cart, R.id.tv_cart_sub_total_amount));
        // (1000 − 745) × 0.02 = 5.10 saved.
        assertEquals("CHF 5.10", text(cart, R.id.tv_cart_saved_price));

        ((EditText) cart.findViewById(R.id.et_cart_pincode_check)).setText("560001");
        cart.findViewById(R.id.lr_cart_pincode_check).performClick();
        // 14.90 plus 0.40 of shipping makes 15.30.
        waitFor(() -> text(cart, R.id.tv_cart_grand_total_amount).equals("CHF 15.30"));
        assertEquals("CHF 0.40", text(cart, R.id.tv_cart_shipping_charge));
        assertEquals("Delivery available CHF 0.40", text(cart, R.id.tv_cart_delivery_details));

        ((EditText) cart.findViewById(R.id.et_cart_coupon_code)).setText("SAVE1O");
        cart.findViewById(R.id.lr_cart_coupon_apply).performClick();
        // SAVE1O, written with the letter O, is refused, and the toast names the code.
        waitFor(() -> "Invalid coupon code SAVE1O".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) cart.findViewById(R.id.et_cart_coupon_code)).setText("SAVE10");
        cart.findViewById(R.id.lr_cart_coupon_apply).performClick();
        // The 1.49 discount is a tenth of the 14.90 subtotal, leaving 15.30 − 1.49 = 13.81.
        waitFor(() -> text(cart, R.id.tv_cart_grand_total_amount).equals("CHF 13.81"));
        assertEquals(" - CHF 1.49", text(cart, R.id.tv_cart_discount));
        // The saving grows by the discount: 5.10 + 1.49 = 6.59.
        assertEquals("CHF 6.59", text(cart, R.id.tv_cart_saved_price));
    }
}
