package com.ixteza;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;

import com.ixteza.fragment.HomeFragment;
import com.ixteza.fragment.ProductListFragment;
import com.ixteza.library.MainBaseActivity;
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
}
