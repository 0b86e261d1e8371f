/*
 * Main host screen. It picks a bottom navigation or drawer layout from the stored theme_type,
 * builds the navigation drawer adapter, and hands the bound views to MainBaseActivity. It
 * registers the fragments and activity classes that navigation can open, then shows the first
 * fragment. The static listener field exposes the current instance as the drawer's click listener,
 * so item taps come back to onNavigationItemClicked.
 */
package com.ixteza;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixteza.adapter.NavigationDrawerAdapter;
import com.ixteza.fragment.CategoryListFragment;
import com.ixteza.fragment.CollectionListFragment;
import com.ixteza.fragment.HomeFragment;
import com.ixteza.fragment.ManufacturerListFragment;
import com.ixteza.fragment.ProductListFragment;
import com.ixteza.library.HelpFAQActivity;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.adapter.NavigationDrawerBaseAdapter;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

public class MainActivity extends MainBaseActivity implements NavigationDrawerBaseAdapter.NavigationBaseViewHolder.ClickListener {

    /**
     * Static, and overwritten with the newest instance each time onCreate runs.
     */
    public static NavigationDrawerBaseAdapter.NavigationBaseViewHolder.ClickListener listener;
    private static Activity mActivity;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            mActivity = MainActivity.this;
            StoreSharedPreference.init(mActivity);

            // This runs before super.onCreate so any theme it applies is set before the layout is
            // inflated.
            ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));

            super.onCreate(savedInstanceState);

            // Only "theme_bottom_navigation_view" picks the bottom navigation layout. Any other
            // value, including the default, uses the single drawer layout.
            if(StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view").equals("theme_bottom_navigation_view")) {
                setContentView(R.layout.activity_main_bottom_navigation);
            }else {
                setContentView(R.layout.activity_main_single_drawer);
            }

            listener = this;

            // Must run before the adapter and initializeView, which read these fields. An id
            // missing from the inflated layout leaves its field null, because findViewById returns
            // null.
            setId();

            super.FragmentLayoutID = R.id.fragment_main;

            // navigationItem comes from the base class, and the adapter reports taps to listener,
            // which is this activity.
            super.navigationDrawerAdapter = new NavigationDrawerAdapter(mActivity, navigationItem, listener);

            LayoutManagerUtils.setLinerLayoutManager(mActivity, recycleView);
            recycleView.setAdapter(navigationDrawerAdapter);
            // The first drawer item is highlighted before any tap.
            navigationDrawerAdapter.notifyDataSetChanged();
            ((NavigationDrawerAdapter) navigationDrawerAdapter).toggleSelection(0);

            initializeView(navigationView, drawer, toolbar, lrToolbarCart, lrToolbarWishList, lrToolbarSearchBack,
                    imgStoreIcon, imgToolbarWishList, tvProfileName, llHeaderProfile, recycleView,
                    imgToolbarSearch, llFilterBottomLayout, bottomNavigationView,llBottomNavigation);

            // Registers the container id, the five fragments and the activity classes that
            // navigation can open.
            initializeAllFragments(R.id.fragment_main, new HomeFragment(), new CategoryListFragment(), new ProductListFragment(), new CollectionListFragment(), new ManufacturerListFragment(),
                    NotificationListActivity.class, LoginActivity.class, CartActivity.class, WishListActivity.class, MyOrdersActivity.class, ProfileActivity.class, GiftCardBuyActivity.class,
                    ChatActivity.class, ContactUsActivity.class, AboutUsActivity.class, HelpFAQActivity.class);

            String fragmentName = HomeLabel;

            try {
                // When the intent has no extras, getExtras() is null. The exception is caught and
                // Home is used.
                fragmentName = getIntent().getExtras().getString("fragment");
            } catch (Exception e) {
                fragmentName = HomeLabel;
            }


            // Only a fresh start sets a fragment. After recreation, savedInstanceState is non-null
            // and no fragment is set again here.
            if (savedInstanceState == null) {
                try {
                    // A store theme directory of "/prolist" always opens the product list,
                    // whatever extra was passed. If storeDTO or its theme is null, the exception
                    // falls back to Home.
                    setFragment(SplashActivity.storeDTO.getmTheme().getDirectory().equals("/prolist") ? ProductLabel : fragmentName);
                } catch (Exception e) {
                    e.printStackTrace();
                    setFragment(HomeLabel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setId() {
        llFilterBottomLayout = (LinearLayout) findViewById(R.id.ll_filter_bottom_layout);
        imgToolbarSearch = (ImageView) findViewById(R.id.img_toolbar_search);
        recycleView = (RecyclerView) findViewById(R.id.recycle_view_navigation_drawer);
        imgToolbarWishList = (ImageView) findViewById(R.id.img_toolbar_wish_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        lrToolbarSearchBack = (LayoutRipple) findViewById(R.id.lr_toolbar_search_back);
        lrToolbarWishList = (LayoutRipple) findViewById(R.id.lr_toolbar_wish_list);
        lrToolbarCart = (LayoutRipple) findViewById(R.id.lr_toolbar_cart);
        llHeaderProfile = (LinearLayout) findViewById(R.id.ll_header_profile);
        tvProfileName = (TextView) findViewById(R.id.tv_main_profile_name);
        imgStoreIcon = (ImageView) findViewById(R.id.img_main_store_icon);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        llBottomNavigation = (LinearLayout) findViewById(R.id.ll_bottom_navigation);
        llMainCurrency = (LinearLayout) findViewById(R.id.ll_main_currency);
        recyclerViewCurrency = (RecyclerView) findViewById(R.id.recycle_view_currency);
        llCurrency = (LinearLayout) findViewById(R.id.ll_currency);
        tvCurrencyTitle = (TextView) findViewById(R.id.tv_currency_title);
        tvHeaderCurrency=(TextView)findViewById(R.id.tv_main_currency);
    }

    @Override
    public void onNavigationItemClicked(int position) {

        try {
            // A position outside navigationItem throws, and the catch below only prints it.
            String strNavigationName = navigationItem.get(position).getNavigationMenu();
            // With app-link items loaded, the filter and currency bars are hidden, the target is
            // opened through setViewFromAppLinks, and the drawer closes. Otherwise the item's name
            // selects a fragment directly.
            if (SplashBaseActivity.navigationItemList.size() > 0) {
                llFilterBottomLayout.setVisibility(View.GONE);
                llCurrency.setVisibility(View.GONE);
                LayoutViewUtils.setViewFromAppLinks(mActivity, strNavigationName);
                drawer.closeDrawer(GravityCompat.START);
            } else {
                setFragment(strNavigationName);
            }
            ((NavigationDrawerAdapter) navigationDrawerAdapter).singleSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
