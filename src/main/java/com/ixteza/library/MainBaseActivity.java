/*
 * Base for the store app's main screen. It applies the saved theme, wires the toolbar, builds
 * either a slide-out drawer or a bottom navigation bar from store settings, and routes menu
 * choices to fragments or other activities. A subclass calls setContentView, then initializeView
 * with its views (which runs bindViews), and initializeAllFragments with the container id and
 * destination screens; setFragment, onResume and the back handler rely on both. Almost all state
 * is static, so views, destinations, labels and the drawer list are shared by every instance and
 * overwritten by whichever one initializes last. Store settings and module lists are read from
 * SplashBaseActivity's static fields, and preferences from StoreSharedPreference, which
 * setContentView initializes first.
 */
package com.ixteza.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixteza.library.adapter.CurrencySelectionListAdapter;
import com.ixteza.library.database.ImageDataBase;
import com.ixteza.library.database.WishListDataBase;
import com.ixteza.library.dto.CurrencyDTO;
import com.ixteza.library.dto.NavigationDTO;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Abstract, so a concrete subclass supplies the layout and the views; implementing Constants lets
 * this class and its subclasses use those constants unqualified.
 */
public abstract class MainBaseActivity extends AppCompatActivity implements Constants {
    /**
     * Destination fragments, held statically; setFragment, setNavigationItemSelected and onResume
     * hand them to Utils.changeFragment, so they are null until initializeAllFragments runs.
     */
    public static Fragment HomeBaseFragment, CategoryBaseListFragment, ProductListFragment, CollectionBaseListFragment, ManufacturerListFragment;
    /**
     * Activity classes opened by menu routes and toolbar buttons; the listeners read them at tap
     * time, so initializeAllFragments only has to run before the first tap.
     */
    public static Class CartClass, WishListClass, LoginClass, NotificationBaseListActivity, MyOrdersClass, ProfileClass, ChatClass, AboutUsClass, HelpFAQClass, ContactUsClass, GiftCardClass;
    /**
     * Menu labels double as routing keys: setNavigationDrawerView fills them from resources and
     * then from server strings, and setFragment compares the tapped text against them in a fixed
     * order, so two equal labels always resolve to the earlier branch.
     */
    public static String ProductLabel, CategoryLabel, CollectionLabel, BrandLabel, NotificationLabel, ShoppingCartLabel, WishListLabel,
            OrdersLabel, MyAccountLabel, HomeLabel, ChatLabel;

    public static LinearLayout llHeaderProfile;
    public static ImageView imgStoreIcon;

    /**
     * Container view id that every fragment change targets; onBackPressed also uses it to find the
     * visible fragment.
     */
    public static int FragmentLayoutID;
    /**
     * Label of the last setFragment request, replayed by onResume after a login.
     */
    public static String targetFragment;
    public static NavigationView navigationView;
    public static TextView tvProfileName, tvCurrencyTitle, tvHeaderCurrency;
    public static DrawerLayout drawer;
    public static LayoutRipple lrToolbarCart, lrToolbarWishList, lrToolbarSearchBack;
    public static Toolbar toolbar;
    public static FragmentManager fragmentManager;
    /**
     * activity and mActivity both end up as the latest instance: mActivity is set in
     * setContentView and activity copies it in bindViews; context is its application context, used
     * to decode the drawer icons.
     */
    public static Activity activity;
    public static Context context;
    public static Activity mActivity;
    public ImageView imgToolbarWishList, imgToolbarSearch;
    /**
     * doublePressToExit is true only during the two seconds after a first back press on the home
     * screen; isBottomNavigationTheme is read from theme_type in bindViews.
     */
    public boolean doublePressToExit = false, isBottomNavigationTheme;
    public RecyclerView recyclerViewCurrency;
    /**
     * True when the pref_app_theme preference equals 1; it adds blank divider rows to the drawer
     * and changes the first visibility argument given to the toolbar setup.
     */
    private static boolean isGroceryTheme;
    public LinearLayout llFilterBottomLayout;
    public static LinearLayout llMainCurrency, llCurrency;
    public static BottomNavigationView bottomNavigationView;
    public static LinearLayout llBottomNavigation;
    public static ActionBarDrawerToggle toggle;
    public static RecyclerView recycleView;
    public static Bundle bundle;
    /**
     * Starts true and is recomputed in bindViews from the store settings. It controls the toolbar
     * cart button, the cart, gift card and orders entries, and the cart count and search handling
     * in onResume.
     */
    public static boolean isAllowPurchase = true;

    /**
     * Adapter over navigationItem; it must be assigned before setNavigationDrawerView runs,
     * because that method calls notifyDataSetChanged on it.
     */
    public static RecyclerView.Adapter navigationDrawerAdapter;
    /**
     * One drawer list shared by all instances; bindViews clears it and setNavigationDrawerView
     * rebuilds it.
     */
    public static List<NavigationDTO> navigationItem = new ArrayList<>();

    @Override
    public void setContentView(int layoutResID) {
        // Storing the instance and initializing preferences before super.setContentView lets the
        // theme apply before the layout is inflated. The theme comes from theme_type and defaults
        // to the slide-drawer theme.
        mActivity = this;
        StoreSharedPreference.init(mActivity);
        ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.setContentView(layoutResID);
    }

    /**
     * Must run after setContentView, because bindViews depends on mActivity and on initialized
     * preferences. The views go into fields that are mostly static, so a later instance replaces
     * them for every instance.
     */
    public void initializeView(NavigationView navigationView, DrawerLayout drawer, Toolbar toolbar, LayoutRipple lrToolbarCart, LayoutRipple lrToolbarWishList, LayoutRipple lrToolbarSearchBack,
                               ImageView imgStoreIcon, ImageView imgToolbarWishList, TextView tvProfileName, LinearLayout llHeaderProfile, RecyclerView recycleView, ImageView imgToolbarSearch,
                               LinearLayout llFilterBottomLayout, BottomNavigationView bottomNavigationView, LinearLayout llBottomNavigation) {
        this.navigationView = navigationView;
        this.drawer = drawer;
        this.toolbar = toolbar;
        this.lrToolbarCart = lrToolbarCart;
        this.lrToolbarWishList = lrToolbarWishList;
        this.lrToolbarSearchBack = lrToolbarSearchBack;
        this.imgStoreIcon = imgStoreIcon;
        this.imgToolbarWishList = imgToolbarWishList;
        this.tvProfileName = tvProfileName;
        this.llHeaderProfile = llHeaderProfile;
        this.recycleView = recycleView;
        this.imgToolbarSearch = imgToolbarSearch;
        this.llFilterBottomLayout = llFilterBottomLayout;
        this.bottomNavigationView = bottomNavigationView;
        this.llBottomNavigation = llBottomNavigation;
        isGroceryTheme = StoreSharedPreference.getInt("pref_app_theme", 0) == 1;
        // Runs last, so the toolbar, drawer and other views above are assigned before it wires
        // them.
        bindViews();
    }

    /**
     * Only stores its arguments. Call it before onResume, setFragment or a back press, which all
     * use these fragments or FragmentLayoutID.
     */
    public void initializeAllFragments(int fragmentLayoutID, Fragment HomeBaseFragment, Fragment CategoryBaseListFragment, Fragment ProductListFragment,
                                       Fragment CollectionBaseListFragment, Fragment ManufacturerListFragment, Class NotificationBaseListActivity, Class LoginClass, Class CartClass, Class WishListClass, Class MyOrdersClass, Class ProfileClass,
                                       Class GiftCardClass, Class ChatClass,Class ContactUsClass, Class AboutUsClass, Class HelpFAQClass) {
        FragmentLayoutID = fragmentLayoutID;
        this.HomeBaseFragment = HomeBaseFragment;
        this.CategoryBaseListFragment = CategoryBaseListFragment;
        this.ProductListFragment = ProductListFragment;
        this.CollectionBaseListFragment = CollectionBaseListFragment;
        this.ManufacturerListFragment = ManufacturerListFragment;
        this.NotificationBaseListActivity = NotificationBaseListActivity;
        this.LoginClass = LoginClass;
        this.CartClass = CartClass;
        this.WishListClass = WishListClass;
        this.MyOrdersClass = MyOrdersClass;
        this.ProfileClass = ProfileClass;
        this.GiftCardClass=GiftCardClass;
        this.ChatClass = ChatClass;
        this.ContactUsClass = ContactUsClass;
        this.AboutUsClass = AboutUsClass;
        this.HelpFAQClass = HelpFAQClass;
    }

    /**
     * Wires the toolbar, the chosen navigation style, the wishlist and search buttons, the
     * currency picker and the wishlist icon. The steps share one outer try, so an exception in any
     * step stops all the steps after it.
     */
    protected void bindViews() {
        try {
            fragmentManager = getSupportFragmentManager();
            activity = mActivity;
            // context is derived from activity, so the drawer icon decoding in
            // setNavigationDrawerView needs this line to run first.
            context = activity.getApplicationContext();

            // Clearing first keeps a repeated call from appending a second copy of the drawer
            // entries.
            navigationItem.clear();

            try {
                // Purchasing is allowed only when the settings, their store section and the store
                // flag are all present and true. Missing settings give false, while an exception
                // such as a null storeDTO keeps the prior value.
                isAllowPurchase = (SplashBaseActivity.storeDTO.getmSettingsData() != null)
                        && (SplashBaseActivity.storeDTO.getmSettingsData().getmStore() != null) && (SplashBaseActivity.storeDTO.getmSettingsData().getmStore().isAllowPurchase());
                SplashBaseActivity.storeDTO.getmTheme().getDirectory();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The bottom bar is used only for the exact value theme_bottom_navigation_view; any
            // other value, or none, means the drawer.
            isBottomNavigationTheme = StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view").equals("theme_bottom_navigation_view");
            ThemeUtils.init(getApplicationContext());
            SocketAsyncInterfaceUtils.connectSocket();

            // Replaces the toolbar passed to initializeView with the view found by R.id.toolbar
            // before making it the action bar.
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            isGroceryTheme = StoreSharedPreference.getInt("pref_app_theme", 0) == 1;
            LogToastUtils.ShowLog("isGroceryTheme==" + isGroceryTheme);

            ToolbarViewUtils.SetToolBar(mActivity, null, isGroceryTheme ? View.GONE : View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, "", false);

            // Needs setSupportActionBar above to have run, otherwise getSupportActionBar returns
            // null.
            getSupportActionBar().setDisplayShowTitleEnabled(false);

            if (isBottomNavigationTheme) {
                // The drawer that sets the labels is not built here; setFragment routes by them.
                HomeLabel = getString(R.string.label_menu_home);
                ProductLabel = getString(R.string.label_menu_Product);
                setBottomNavigationView();
            } else {
                setNavigationDrawerView();
            }

            // The wishlist button is shown only when the WISHLIST add-on is active; otherwise its
            // visibility stays as the layout set it.
            if (SplashBaseActivity.addonStaticList.contains("WISHLIST")) {
                lrToolbarWishList.setVisibility(View.VISIBLE);
                lrToolbarWishList.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(LayoutRipple rippleView) {
                        Utils.changeActivity(mActivity, WishListClass);
                        Utils.setActivityTransitionAnimation(mActivity);
                    }
                });
            }

            // The search button opens SearchActivity. When the user comes back, onResume checks
            // pref_searching_perform.
            lrToolbarSearchBack.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    Utils.changeActivity(mActivity, SearchActivity.class);
                    Utils.setActivityTransitionAnimation(mActivity);
                }
            });

            // Builds one entry for each key of the saved rates object and marks the entry whose
            // key equals pref_currency_locale as selected. For example, rates with keys USD and
            // EUR and a locale of EUR give two entries, with EUR selected. Keys follow the
            // JSONObject iteration order. Malformed JSON, or JSON without rates, leaves the list
            // empty.
            List<CurrencyDTO> currencyDTOList = new ArrayList<>();
            try {
                JSONObject currencyResponse = new JSONObject(StoreSharedPreference.getString("pref_currency_response", ""));
                String pref_currency_locale = StoreSharedPreference.getString("pref_currency_locale", "");
                if (currencyResponse.has("rates")) {
                    JSONObject rates = currencyResponse.getJSONObject("rates");
                    Iterator<String> iterator = rates.keys();
                    List<String> rateList = new ArrayList<>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        rateList.add(key);
                    }

                    String[] obtainedRates = rateList.toArray(new String[rateList.size()]);
                    for (String currencyName : obtainedRates) {
                        String symbol = Utils.getCurrencySymbol(currencyName);
                        currencyDTOList.add(new CurrencyDTO(currencyName, symbol, currencyName.equals(pref_currency_locale)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The currency picker is filled, and its entry shown, only when at least one rate was
            // parsed. Otherwise the picker keeps its layout state and the entry is hidden.
            if (currencyDTOList.size() > 0) {
                recyclerViewCurrency.setVisibility(View.VISIBLE);
                CurrencySelectionListAdapter currencySelectionListAdapter = new CurrencySelectionListAdapter(mActivity, currencyDTOList);
                LayoutManagerUtils.setLinerLayoutManager(mActivity, recyclerViewCurrency);
                recyclerViewCurrency.setAdapter(currencySelectionListAdapter);
                // The title and the header symbol are set only when entries exist; the header
                // shows pref_currency_symbol as stored.
                tvCurrencyTitle.setText("Select Currency");
                tvHeaderCurrency.setText("" + StoreSharedPreference.getString("pref_currency_symbol", ""));
            }
            llMainCurrency.setVisibility(currencyDTOList.size() > 0 ? View.VISIBLE : View.GONE);

            // Opens the currency panel and closes the drawer. The panel hides again when tapped,
            // or when setFragment or setNavigationItemSelected runs.
            llMainCurrency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        llCurrency.setVisibility(View.VISIBLE);
                        drawer.closeDrawer(GravityCompat.START);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            llCurrency.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llCurrency.setVisibility(View.GONE);
                }
            });

            try {
                // A non-empty wishlist swaps in the filled icon. An empty one leaves the layout's
                // icon, and a database error skips only this step.
                WishListDataBase wishListDataBase = new WishListDataBase(getApplicationContext());

                if (wishListDataBase.checkTotalCount() > 0) {
                    imgToolbarWishList.setImageResource(R.drawable.ic_menu_wishlist_fill);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only for configuration changes the manifest marks as handled. The
        // toast just names the new orientation; any other orientation value shows nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(mActivity, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(mActivity, "portrait", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static, so it relies on activity, drawer, toolbar, context and navigationDrawerAdapter
     * already being set by bindViews and the subclass. It builds the drawer toggle, resolves the
     * labels, fills navigationItem and wires the cart button and the header.
     */
    public static void setNavigationDrawerView() {
        toggle = new ActionBarDrawerToggle(
                activity, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Passing 0 instead of slideOffset keeps the toggle icon in its closed shape while
                // the drawer is dragged.
                super.onDrawerSlide(drawerView, 0);
            }
        };
        drawer.setDrawerListener(toggle);
        // Syncing after attaching makes the icon match the drawer's current open or closed state.
        toggle.syncState();

        // Resource labels are the defaults; the block below replaces them with store-supplied
        // text.
        HomeLabel = activity.getString(R.string.label_menu_home);
        CategoryLabel = activity.getString(R.string.label_menu_categories);
        ProductLabel = activity.getString(R.string.label_menu_Product);
        CollectionLabel = activity.getString(R.string.label_menu_collection);
        BrandLabel = activity.getString(R.string.label_menu_brand);
        NotificationLabel = activity.getString(R.string.label_menu_notification);
        ShoppingCartLabel = activity.getString(R.string.label_menu_my_cart);
        WishListLabel = activity.getString(R.string.label_menu_wishlist);
        OrdersLabel = activity.getString(R.string.label_menu_my_order);
        MyAccountLabel = activity.getString(R.string.label_menu_account);
        ChatLabel = activity.getString(R.string.label_menu_chats);

        try {
            StoreDTO storeDTO = SplashBaseActivity.storeDTO;
            if (storeDTO != null) {
                // androidAppStrings holds JSON that Gson parses into AppStringDTO. A null storeDTO
                // skips the block, and an exception partway keeps the labels already assigned and
                // the resource defaults for the rest.
                if (!storeDTO.getmSettingsData().androidAppStrings.equals("")) {
                    Gson gson = new Gson();
                    StoreDTO.AppStringDTO appStringDTO = gson.fromJson(storeDTO.getmSettingsData().androidAppStrings, StoreDTO.AppStringDTO.class);
                    StoreDTO.AppStringDTO.NavigationArray navigationArray = appStringDTO.navigationArray;
                    HomeLabel = navigationArray.getHome(mActivity);
                    CategoryLabel = navigationArray.getCategories(mActivity);
                    ProductLabel = navigationArray.getProducts(mActivity);
                    CollectionLabel = navigationArray.getCollections(mActivity);
                    BrandLabel = navigationArray.getBrands(mActivity);
                    NotificationLabel = navigationArray.getNotification(mActivity);
                    ShoppingCartLabel = navigationArray.getShoppingCart(mActivity);
                    WishListLabel = navigationArray.getWhishlist(mActivity);
                    OrdersLabel = navigationArray.getMyOrders(mActivity);
                    MyAccountLabel = navigationArray.getMyAccount(mActivity);
                    ChatLabel = navigationArray.getChat(mActivity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        //navigation drawer setup
        {
            // Default order: home, then the module entries present in moduleStaticList, then
            // notification, cart, wishlist, orders, account, chat, gift card and three fixed info
            // pages. The last constructor flag is true only on notification, orders, account and
            // chat, the entries whose setFragment routes check LoginStatus.
            navigationItem.add(new NavigationDTO(HomeLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_home), null, false, true, false));
            if (SplashBaseActivity.moduleStaticList.contains("CATEGORIES")) {
                navigationItem.add(new NavigationDTO(CategoryLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_category), null, false, true, false));
            }

            if (SplashBaseActivity.moduleStaticList.contains("PRODUCTS")) {
                navigationItem.add(new NavigationDTO(ProductLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_product), null, false, true, false));
            }

            if (SplashBaseActivity.moduleStaticList.contains("COLLECTIONS")) {
                navigationItem.add(new NavigationDTO(CollectionLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_collection), null, false, true, false));
            }

            if (SplashBaseActivity.moduleStaticList.contains("MANUFACTURERS")) {
                navigationItem.add(new NavigationDTO(BrandLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_manufacture), null, false, true, false));
            }

            if (isGroceryTheme) {
                // A grocery-theme row with an empty label and the circle icon. It uses the same
                // constructor form as the server divider rows below, with the fourth flag true.
                navigationItem.add(new NavigationDTO("", BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_circle), null, true, true, false));
            }

            navigationItem.add(new NavigationDTO(NotificationLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_notification_flat), null, false, true, true));
            if (isAllowPurchase) {
                navigationItem.add(new NavigationDTO(ShoppingCartLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_shopping_cart), null, false, true, false));
            }

            if (SplashBaseActivity.addonStaticList.contains("WISHLIST")) {
                navigationItem.add(new NavigationDTO(WishListLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_wishlist_fill), null, false, true, false));
            }
            // Orders need both purchasing and the PRODUCTS module.
            if (isAllowPurchase && SplashBaseActivity.moduleStaticList.contains("PRODUCTS")) {
                navigationItem.add(new NavigationDTO(OrdersLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_orders), null, false, true, true));
            }
            navigationItem.add(new NavigationDTO(MyAccountLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_person), null, false, true, true));


            if (isGroceryTheme) {
                navigationItem.add(new NavigationDTO("", BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_circle), null, true, true, false));
            }

            if (SplashBaseActivity.moduleStaticList.contains("CHAT")) {
                navigationItem.add(new NavigationDTO(ChatLabel, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_chat), null, false, true, true));
            }
            // The gift card goes into the cart, so it is offered only where purchasing is allowed.
            if (isAllowPurchase) {
                navigationItem.add(new NavigationDTO(activity.getString(R.string.label_menu_gift_card), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_gift_card), null, false, true, false));
            }
            // These labels come straight from resources, not from server strings, and setFragment
            // matches them by calling getString again.
            navigationItem.add(new NavigationDTO(activity.getString(R.string.title_contact_us), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_contact), null, false, true, false));
            navigationItem.add(new NavigationDTO(activity.getString(R.string.title_about_us), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_about), null, false, true, false));
            navigationItem.add(new NavigationDTO(activity.getString(R.string.title_help_faq), BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_help), null, false, true, false));

            try {
                // A non-empty server list replaces every default entry. ImageDataBase is cleared,
                // each item's icon is saved, then all images are read back and matched to items by
                // text. An item with no match keeps the launcher icon, and the first stored image
                // with a matching name wins.
                if (SplashBaseActivity.navigationItemList.size() > 0) {
                    navigationItem.clear();
                    ImageDataBase imageDataBase = new ImageDataBase(activity);
                    imageDataBase.clearTables();
                    for (StoreDTO.AppItemDTO appItemDTO : SplashBaseActivity.navigationItemList) {
                        LayoutViewUtils.SaveNavigationIcon(mActivity, appItemDTO.getText(), appItemDTO.getIcon());
                    }
                    List<NavigationDTO> imageList = imageDataBase.getAllImages();
                    for (StoreDTO.AppItemDTO appItemDTO : SplashBaseActivity.navigationItemList) {
                        String link = appItemDTO.getLink();
                        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                        for (NavigationDTO navigationDTO : imageList) {
                            if (navigationDTO.getImageName().equals(appItemDTO.getText())) {
                                LogToastUtils.ShowLog("if==");
                                bmp = ImageDataBase.getImage(navigationDTO.getImage());
                                break;
                            }
                        }

                        // Links with a colon are split on it. A first part of divider, as in
                        // divider:x, gives a blank divider row. Any other link, with or without a
                        // colon, gives a text row that keeps the full link as its redirect.
                        if (link.contains(":")) {
                            String[] splitArray = link.split(":");
                            if (splitArray[0].equals("divider")) {
                                navigationItem.add(new NavigationDTO("", bmp, null, true, true, false));
                            } else {
                                NavigationDTO navigationDTO = new NavigationDTO(appItemDTO.getText(), bmp, null, false, true, false);
                                navigationDTO.setRedirectLink(appItemDTO.getLink());
                                navigationItem.add(navigationDTO);
                            }
                        } else {
                            NavigationDTO navigationDTO = new NavigationDTO(appItemDTO.getText(), bmp, null, false, true, false);
                            navigationDTO.setRedirectLink(appItemDTO.getLink());
                            navigationItem.add(navigationDTO);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Removes every null entry before the adapter is told to redraw.
        navigationItem.removeAll(Collections.singleton(null));
        navigationDrawerAdapter.notifyDataSetChanged();
        ThemeUtils.changeDrawerMenuColor(activity);
        // A fresh static bundle on each rebuild, carrying cart_type set to cart_slide_menu.
        bundle = new Bundle();
        bundle.putSerializable("cart_type", "cart_slide_menu");

        // In the drawer theme the toolbar cart follows isAllowPurchase; a tap opens CartClass as
        // it stands at tap time.
        lrToolbarCart.setVisibility(isAllowPurchase ? View.VISIBLE : View.GONE);
        lrToolbarCart.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                Utils.changeActivity(mActivity, CartClass);
            }
        });

        // Fills the drawer header; onResume repeats this in the drawer theme.
        LayoutViewUtils.setHeaderData(activity, llHeaderProfile, tvProfileName, imgStoreIcon, ProfileClass);
    }

    /**
     * Bottom bar setup, used instead of the drawer. The product, category and brand tabs show only
     * when their module is listed, and every selection goes to setNavigationItemSelected.
     */
    private void setBottomNavigationView() {
        bottomNavigationView.findViewById(R.id.nav_product).setVisibility(SplashBaseActivity.moduleStaticList.contains("PRODUCTS") ? View.VISIBLE : View.GONE);
        bottomNavigationView.findViewById(R.id.nav_categories).setVisibility(SplashBaseActivity.moduleStaticList.contains("CATEGORIES") ? View.VISIBLE : View.GONE);
        bottomNavigationView.findViewById(R.id.nav_brand).setVisibility(SplashBaseActivity.moduleStaticList.contains("MANUFACTURERS") ? View.VISIBLE : View.GONE);

        // The listener reports every tap as handled, whatever setNavigationItemSelected returns.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                setNavigationItemSelected(item);
                return true;
            }
        });

        try {
            // The accent color comes from preferences, defaulting to colorAccent, and fills both
            // the bar and its container. Item text and icons use the action bar color when enabled
            // and a lighter shade when disabled.
            int accentColor = StoreSharedPreference.getInt("pref_color_accent_string", getResources().getColor(R.color.colorAccent));
            int textColor = ThemeUtils.getActionBarColor(mActivity);
            ThemeUtils.init(mActivity);
            llBottomNavigation.setBackgroundColor(accentColor);
            int[][] states = new int[][]{
                    new int[]{android.R.attr.state_enabled}, // enabled
                    new int[]{-android.R.attr.state_enabled} // disabled
            };

            int[] colors = new int[]{
                    textColor,
                    ThemeUtils.getLighterColor(textColor)
            };

            ColorStateList csl = new ColorStateList(states, colors);

            bottomNavigationView.setItemTextColor(csl);
            bottomNavigationView.setItemIconTintList(csl);
            bottomNavigationView.setBackgroundColor(accentColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lrToolbarCart.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                Utils.changeActivity(mActivity, CartClass);
                Utils.setActivityTransitionAnimation(mActivity);
            }
        });
    }

    /**
     * Handles bottom-bar taps after hiding the filter bar and the currency panel. Compared with
     * setFragment, it records no targetFragment and applies no login-to-view check. It returns
     * false only when an exception escapes the branches.
     */
    public boolean setNavigationItemSelected(@NonNull MenuItem item) {

        try {
            int id = item.getItemId();
            llFilterBottomLayout.setVisibility(View.GONE);
            llCurrency.setVisibility(View.GONE);
            if (id == R.id.nav_home) {

                try {
                    // A theme directory of /prolist makes the home tab show the product list; if
                    // reading the theme throws, the category list is shown instead.
                    String targetFilePath = SplashBaseActivity.storeDTO.getmTheme().getDirectory();
                    if (targetFilePath.equals("/prolist")) {
                        Utils.changeFragment(FragmentLayoutID, ProductListFragment, fragmentManager, null, "");
                    } else {
                        Utils.changeFragment(FragmentLayoutID, HomeBaseFragment, fragmentManager, null, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.changeFragment(FragmentLayoutID, CategoryBaseListFragment, fragmentManager, null, "");
                }

            } else if (id == R.id.nav_product) {


                // Resets search, filter and sort state so the product list opens in plain product
                // mode with nothing selected.
                StoreSharedPreference.putBoolean("pref_searching_perform", false);
                StoreSharedPreference.putBoolean("apply_filter_data", false);
                StoreSharedPreference.putString("pref_search_string", "");
                StoreSharedPreference.putBoolean("pref_short", false);
                FilterBaseActivity.filterSelectedList.clear();
                Bundle bundle = new Bundle();
                bundle.putString("product_type", "product_type_product");
                Utils.changeFragment(FragmentLayoutID, ProductListFragment, fragmentManager, bundle, "");
            } else if (id == R.id.nav_categories) {
                Utils.changeFragment(FragmentLayoutID, CategoryBaseListFragment, fragmentManager, null, "");
            } else if (id == R.id.nav_brand) {
                Utils.changeFragment(FragmentLayoutID, ManufacturerListFragment, fragmentManager, null, "");
            } else if (id == R.id.nav_account) {
                if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                    Utils.changeActivity(mActivity, ProfileClass);
                } else {
                    Utils.RedirectToLogin(mActivity, 0);
                }
                Utils.setActivityTransitionAnimation(mActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Routes a drawer label to its screen by comparing it with the current labels in order; an
     * unmatched label only closes the drawer. A null label throws at the first comparison, and the
     * catch then skips closing the drawer.
     */
    public void setFragment(String label) {

        try {
            // Kept so that a return from login (pref_login, see onResume) opens what was asked.
            targetFragment = label;
            llFilterBottomLayout.setVisibility(View.GONE);
            llCurrency.setVisibility(View.GONE);
            // The browsing pages (categories, products, collections, brands) are gated when the
            // store requires login to view products and the user is not logged in. Home, cart,
            // wishlist and the fixed pages are never gated. Notification, orders, account and chat
            // check LoginStatus alone.
            boolean requireToLogin = SplashBaseActivity.displaySettingDTO.requireLoginToViewProducts
                    && !StoreSharedPreference.getBoolean("LoginStatus", false);
            if (label.equals(HomeLabel)) {
                try {
                    // Same /prolist rule as the bottom bar, but a failure here falls back to the
                    // home fragment.
                    String targetFilePath = SplashBaseActivity.storeDTO.getmTheme().getDirectory();
                    if (targetFilePath.equals("/prolist")) {
                        Utils.changeFragment(FragmentLayoutID, ProductListFragment, fragmentManager, null, "");
                    } else {
                        Utils.changeFragment(FragmentLayoutID, HomeBaseFragment, fragmentManager, null, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.changeFragment(FragmentLayoutID, HomeBaseFragment, fragmentManager, null, "");
                }

            } else if (label.equals(CategoryLabel)) {
                if (!requireToLogin) {
                    Utils.changeFragment(FragmentLayoutID, CategoryBaseListFragment, fragmentManager, null, "");
                } else {
                    Utils.RedirectToLogin(mActivity, 6);
                }

            } else if (label.equals(ProductLabel)) {

                // Search, filter and sort state is cleared even when the user is then sent to
                // login.
                StoreSharedPreference.putBoolean("pref_searching_perform", false);
                StoreSharedPreference.putBoolean("apply_filter_data", false);
                StoreSharedPreference.putString("pref_search_string", "");
                StoreSharedPreference.putString("pref_short_string", "");
                StoreSharedPreference.putBoolean("pref_short", false);
                FilterBaseActivity.filterSelectedList.clear();

                if (!requireToLogin) {
                    Bundle bundle = new Bundle();
                    bundle.putString("product_type", "product_type_product");
                    Utils.changeFragment(FragmentLayoutID, ProductListFragment, fragmentManager, bundle, "");
                } else {
                    Utils.RedirectToLogin(mActivity, 5);
                }

            } else if (label.equals(CollectionLabel)) {
                if (!requireToLogin) {
                    Utils.changeFragment(FragmentLayoutID, CollectionBaseListFragment, fragmentManager, null, "");
                } else {
                    Utils.RedirectToLogin(mActivity, 7);
                }

            } else if (label.equals(BrandLabel)) {
                if (!requireToLogin) {
                    Utils.changeFragment(FragmentLayoutID, ManufacturerListFragment, fragmentManager, null, "");
                } else {
                    Utils.RedirectToLogin(mActivity, 8);
                }

            } else if (label.equals(NotificationLabel)) {
                if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                    Utils.changeActivity(mActivity, NotificationBaseListActivity);
                } else {
                    Utils.RedirectToLogin(mActivity, 4);
                }
            } else if (label.equals(ShoppingCartLabel)) {
                Utils.changeActivity(mActivity, CartClass);
            } else if (label.equals(WishListLabel)) {
                Utils.changeActivity(mActivity, WishListClass);
            } else if (label.equals(OrdersLabel)) {
                if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                    Utils.changeActivity(mActivity, MyOrdersClass);
                } else {
                    Utils.RedirectToLogin(mActivity, 4);
                }
            } else if (label.equals(MyAccountLabel)) {
                if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                    Utils.changeActivity(mActivity, ProfileClass);
                } else {
                    Utils.RedirectToLogin(mActivity, 0);
                }
            } else if (label.equals(getString(R.string.label_menu_gift_card))) {
                Utils.changeActivity(mActivity, GiftCardClass);
            } else if (label.equals(getString(R.string.title_contact_us))) {
                Utils.changeActivity(mActivity, ContactUsClass);
            } else if (label.equals(getString(R.string.title_about_us))) {
                Utils.changeActivity(mActivity, AboutUsClass);
            } else if (label.equals(getString(R.string.title_help_faq))) {
                Utils.changeActivity(mActivity, HelpFAQClass);
            } else if (label.equals(ChatLabel)) {
                if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                    Utils.changeActivity(mActivity, ChatClass);
                } else {
                    Utils.RedirectToLogin(mActivity, 3);
                }
            }
            // Runs after every branch, including an unmatched label.
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The flag is cleared before the replay, so a later resume does not open the saved
            // label a second time.
            if (StoreSharedPreference.getBoolean("pref_login", false)) {
                StoreSharedPreference.putBoolean("pref_login", false);
                setFragment(targetFragment);
            }
            // The search-result flag is consumed only when purchasing is allowed. Otherwise it
            // stays set. A product list already shown consumes it itself and loads the search.
            if (isAllowPurchase) {
                ToolbarViewUtils.SetToolBarCartCount(mActivity);
                // The product list is opened in search mode only when it is not already attached
                // to the activity.
                if (StoreSharedPreference.getBoolean("pref_searching_perform", false) && !ProductListFragment.isAdded()) {
                    StoreSharedPreference.putBoolean("pref_searching_perform", false);
                    Bundle bundle = new Bundle();
                    bundle.putString("product_type", "product_type_searching");
                    Utils.changeFragment(FragmentLayoutID, ProductListFragment, fragmentManager, bundle, "");
                }
            }

            // The header refresh applies only to the drawer theme.
            if (!isBottomNavigationTheme) {
                LayoutViewUtils.setHeaderData(mActivity, llHeaderProfile, tvProfileName, imgStoreIcon, ProfileClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {

            // Back first closes an open drawer. Otherwise it exits only from the home screen after
            // a second press, and on any other screen it leaves the rest to the system.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {

                // The current screen is compared by class name, so any fragment of
                // HomeBaseFragment's class counts as home, as does an empty container.
                String activeFragment = fragmentManager.findFragmentById(FragmentLayoutID) == null
                        ? HomeBaseFragment.getClass().getName() : fragmentManager.findFragmentById(FragmentLayoutID).getClass().getName();
                if (activeFragment.equals(HomeBaseFragment.getClass().getName())) {
                    // Worked case: the first press sets the flag and shows the toast; a second
                    // press within 2000 ms calls super and finish. Otherwise the posted runnable
                    // clears the flag, and the next press starts over.
                    if (doublePressToExit) {
                        super.onBackPressed();
                        finish();
                    } else {
                        doublePressToExit = true;
                        LogToastUtils.ShowToast(getString(R.string.message_press_back), Toast.LENGTH_SHORT);
                        // The Handler posts to the looper of the thread that creates it, here the
                        // main thread that delivers back presses.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doublePressToExit = false;
                            }
                        }, 2000);
                    }
                } else {
                    super.onBackPressed();
                    // Leaving a non-home screen also hides the bottom navigation container, when
                    // one was given.
                    if (llBottomNavigation != null) {
                        llBottomNavigation.setVisibility(View.GONE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
