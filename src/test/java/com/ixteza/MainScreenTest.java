package com.ixteza;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixteza.fragment.HomeFragment;
import com.ixteza.fragment.ProductListFragment;
import com.ixteza.library.HelpFAQActivity;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.WebViewActivity;
import com.ixteza.library.adapter.ProductBaseListAdapter;
import com.ixteza.library.fragment.ProductBaseListFragment;
import com.ixteza.library.utils.StoreSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ServerTestSupport {

    /** The start through the splash, with the permission asked before; the main screen it opens. */
    private MainActivity start(String themeType) throws Exception {
        startServer();
        StoreSharedPreference.init(RuntimeEnvironment.getApplication());
        StoreSharedPreference.putBoolean("pref_permission_grant_status", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        StoreSharedPreference.putString("theme_type", themeType);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    private Class<?> shownFragment(MainActivity main) {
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
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ProductListFragment.class, shownFragment(main));

        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_account)));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private int row(String label) {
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
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ProductListFragment.class, shownFragment(main));
        bottomNavigation.setSelectedItemId(R.id.nav_home);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        main.onBackPressed();
        assertEquals(main.getString(R.string.message_press_back), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void wishListShowsTheWishlistedProducts() throws Exception {
        startServer();
        StoreSharedPreference.init(RuntimeEnvironment.getApplication());
        StoreSharedPreference.putString("pref_aes_key", "key");
        StoreSharedPreference.putString("id", "u1");
        WishListActivity wishList = Robolectric.buildActivity(WishListActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) wishList.findViewById(R.id.recycler_view_list);

        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("w1", StoreSharedPreference.getString("wishlist_Id", ""));
    }

    @Test
    public void theFirstScreenOpensUnderTheStoresLabels() throws Exception {
        freshData();
        editData("store.json", "\"androidAppStrings\": \"\"", "\"androidAppStrings\": \"{\\\"navigationArray\\\":{\\\"Home\\\":\\\"Start\\\"}}\"");
        MainActivity main = start("theme_slide_navigation_view");
        assertEquals("Start", MainBaseActivity.navigationItem.get(0).getNavigationMenu());
        assertEquals(HomeFragment.class, shownFragment(main));
    }

    @Test
    public void aProlistStoreOpensTheProductListUnderItsLabel() throws Exception {
        freshData();
        editData("store.json", "\"androidAppStrings\": \"\"", "\"androidAppStrings\": \"{\\\"navigationArray\\\":{\\\"Products\\\":\\\"Shop\\\"}}\"");
        editData("store.json", "\"directory\": \"/default\"", "\"directory\": \"/prolist\"");
        MainActivity main = start("theme_slide_navigation_view");
        assertEquals(ProductListFragment.class, shownFragment(main));
    }

    @Test
    public void drawerRowsOpenGiftCardContactAboutAndHelp() throws Exception {
        MainActivity main = start("theme_slide_navigation_view");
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
        editData("store.json", "\"navigation\": []", "\"navigation\": [{\"text\": \"Kitchen\", \"link\": \"/c/kitchen\"},"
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
        assertEquals("104", collection.getStringExtra("collection_id"));
        main.onNavigationItemClicked(row("Journal"));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://journal.example/c/tea", page.getStringExtra("slider_url"));
    }

    @Test
    public void homeOpensTheStoresOnSaleList() throws Exception {
        freshData();
        editData("store.json", "\"On Sale\"", "\"Deals\"");
        MainActivity main = start("theme_slide_navigation_view");
        TextView onSale = (TextView) main.findViewById(R.id.tv_home_on_sale);
        assertEquals("Deals", onSale.getText().toString());

        onSale.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ProductListFragment list = (ProductListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        assertEquals("product_type_product_on_sale", list.getArguments().getString("product_type"));
        waitFor(() -> ProductBaseListFragment.productList.size() > 0);
    }

    @Test
    public void aProductCardShowsThePriceOfItsProductPage() throws Exception {
        freshData();
        editData("store.json", "\"currency\": \"INR\"", "\"currency\": \"USD\"");
        MainActivity main = start("theme_slide_navigation_view");
        main.onNavigationItemClicked(row(main.getString(R.string.label_menu_Product)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ProductListFragment list = (ProductListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        waitFor(() -> list.isDataLoaded);
        ProductBaseListAdapter.ProductBaseViewHolder card = (ProductBaseListAdapter.ProductBaseViewHolder) list.recyclerView.getAdapter().createViewHolder(list.recyclerView, 0);
        list.recyclerView.getAdapter().bindViewHolder(card, 0);
        assertTrue(card.tvProductSellPrice.getText().toString().startsWith("$"));

        card.llProductMain.performClick();
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> card.tvName.getText().toString().equals(details.tvProductName.getText().toString()));
        assertEquals(details.tvProductSellPrice.getText().toString(), card.tvProductSellPrice.getText().toString());
    }
}
