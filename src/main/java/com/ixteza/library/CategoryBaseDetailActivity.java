/*
 * Drives a category screen: it fetches a category by slug, then requests its products page by page
 * with search:filters events and draws each page into a LinearLayout, as two-per-row grid rows or
 * one-per-row list rows. Requests go out through callSocketAsyncUtils and replies return through
 * onSuccessListener on the UI thread, dispatched by event name; GetProductData parses product
 * pages and keeps paging until one comes back empty. Subclasses call setContentView first, which
 * sets mActivity, then initializeView, and supply a setProductDataListener that binds each row's
 * widgets into the shared view fields. Rows also toggle the wishlist and step cart quantities,
 * keeping a local cart database in step.
 */
package com.ixteza.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixteza.library.adapter.SortListAdapter;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.database.WishListDataBase;
import com.ixteza.library.dto.AuthDTO;
import com.ixteza.library.dto.CategoryDTO;
import com.ixteza.library.dto.EventQueueDTO;
import com.ixteza.library.dto.FilterDTO;
import com.ixteza.library.dto.GetAllListDTO;
import com.ixteza.library.dto.ManufacturerDTO;
import com.ixteza.library.dto.MediaFileDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.ProductFilterDTO;
import com.ixteza.library.dto.ProductSolrDTO;
import com.ixteza.library.dto.WishListDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.receiver.BackReceiver;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.ProgressUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.utils.WishListUtils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract screen base that is also the reply listener for its own socket requests and the click
 * listener for the sort list; subclasses supply layouts, target activity classes and per-row view
 * binding.
 */
public abstract class CategoryBaseDetailActivity extends AppCompatActivity implements Constants, SocketAsyncInterfaceUtils.SuccessListener, SortListAdapter.SortViewHolder.ClickListener {
    /**
     * Set in setContentView; bindViews and every helper use it as the context, so nothing here may
     * run before setContentView.
     */
    public Activity mActivity;
    /**
     * Static, so one product list is shared by every instance; bindViews clears it on open. Row
     * positions passed to setData and the index field point into it, and each accepted page is
     * appended here before being drawn.
     */
    public static List<ProductDTO> productList = new ArrayList<>();
    public List<ProductDTO> productRelatedList = new ArrayList<>();
    public List<ProductSolrDTO> productSolrList = new ArrayList<>();
    public List<FilterDTO.FilterNamesDTO> filterNamesList = new ArrayList<>();
    /**
     * Static like productList; emptied by clearData(true) together with the filter names.
     */
    public static List<FilterDTO.FilterValuesDTO> filterValuesList = new ArrayList<>();
    /**
     * Pending product page requests, one EventQueueDTO per search:filters call; an entry leaves
     * the list only when GetProductData handles a reply or clearData empties it, and a sent,
     * unanswered entry holds back later pages.
     */
    public List<EventQueueDTO> eventQueueList = new ArrayList<>();
    public List<CategoryDTO> subCategoryList = new ArrayList<>();
    public List<ManufacturerDTO> manufacturerList = new ArrayList<>();
    public List<ProductDTO> productCartList = new ArrayList<>();
    /**
     * These row widgets are never assigned in this class: setData and qtyAddClickEvent use them
     * right after handing a freshly inflated row to setProductDataListener, so they point at
     * whichever row was bound last. Click handlers copy the ones they need into locals for that
     * reason.
     */
    public RelativeLayout rlProductQty, rlProductQtyAdd, rlDarkColor;
    public CardView cardViewProductAdd, cardViewQtyRemove, cardViewQtyAdd;
    public LayoutRipple lrProductQtyRemove, lrProductQtyAdd, lrShare, lrWishList, lrRelatedProduct;
    public ImageView imgQtyRemove, imgQtyAdd, imgDarkColor, imgWishlist, imgRelatedProduct;
    public TextView tvProductSellPrice, tvProductVariant, tvProductListPrice, tvProductDiscount, tvItemQty, tvAddLabel;
    public TextView tvName, tvNoDataFound;
    public LinearLayout llProductBottomLayout;
    public ImageView imgProductGrid, imgProductMain, imgToolbarBack;
    public LayoutRipple lrProductGridList, lrToolbarSearchBack, lrToolbarWishList, lrToolbarCart;
    /**
     * Text of the no-products placeholder, built in bindViews from string resources.
     */
    public String NoDataString = "";
    int selectedColor;
    public LinearLayout recyclerView;
    public int categoryListLayoutId, categoryGridLayoutId;
    /**
     * query starts as the wildcard and becomes the category id once the category arrives; sort is
     * the direction and sortPara the field, sent together as one sort object.
     */
    public String titleName, query = "*", sort = "desc";
    public boolean isGridLayout = false, isRemoveView, isFacets;
    public LinearLayout.LayoutParams params;
    public EventQueueDTO eventQueueDto = new EventQueueDTO();
    public TextView tvToolbarPinName;
    public CollapsingToolbarLayout appbarCollapsing;
    /**
     * index is the productList position of the row whose cart control was tapped last, used by
     * reply handlers to update that row; maxQty is that variant's stock cap for the stepper.
     */
    public int index = 0, maxQty = 0;
    /**
     * productItemID is the server cart line id of a variant, read from the local cart before an
     * update or remove; variantId and objectString carry the variant and the JSON item body from a
     * click handler into the matching request.
     */
    public String productItemID, sortPara = "createdAt", variantId, objectString;
    /**
     * productData is the product behind the cart action in flight; productCartDTO is the local
     * cart row built by AddCartData and stored by the shoppingCart:add:item reply handler.
     */
    public ProductDTO productData, productCartDTO;
    public String categorySlug;
    public Toolbar toolbar;

    /**
     * Activity classes opened from the toolbar, the facets bar and product taps, supplied through
     * initializeView.
     */
    public Class CartActivity, WishListBaseActivity, FilterClass, ProductDetailsClass;
    /**
     * Static flag that stops chained page loading; GetProductData sets it true when an accepted
     * page is empty, and every paging reset sets it back to false.
     */
    public static boolean disableProductLazyLoad;
    public RecyclerView.Adapter manufacturerSlugListAdapter;
    public SortListAdapter.SortViewHolder.ClickListener clickListener;
    /**
     * Copied from each reply in onSuccessListener: false marks a first page, which clears
     * productList and hides the progress bar, true a follow-on page.
     */
    public boolean isLazyLoad;

    public TextView tvToolbarName;
    public View itemMainView;
    public ImageView imgCategory;
    public LinearLayout llCategoryImageBlur;
    /**
     * Last category received; setCategoryFromMainData takes the search query, slug and title from
     * it.
     */
    public CategoryDTO categoryDTO;
    public TextView tvCategoryDescription, tvCategoryName, tvCategoryItems;
    public AppBarLayout appbarLayout;
    /**
     * Paging state: page n of the search starts at startNum (n - 1) * limit, so with limit 20 page
     * 3 starts at 40. subCatSize is the subcategory count, which keeps the empty placeholder away
     * when a category has subcategories but no products.
     */
    public int subCatSize = 0, productPageNo = 1, startNum = 0, limit = 20, maxPageNo = 0;
    public RecyclerView recyclerViewManufacturer, recyclerViewSubCategory;
    public NestedScrollView scCategoryDetail;
    /**
     * True when the stored app theme is 1; such screens set up cart controls on every row and
     * start in list layout.
     */
    public boolean isGroceryTheme;
    /**
     * Read from the store settings in bindViews and used for the toolbar cart button;
     * qtyAddClickEvent reads its own value from a preference instead.
     */
    public boolean isAllowPurchase;
    public TextView tvToolbarCartItemCount;
    public LinearLayout llNoDataFound;
    public FrameLayout flProductAddToCart;
    /**
     * Quantity of the variant already in the local cart, loaded in AddCartData and then stepped up
     * or down by one; the quantity update body and the add reply handler use the stepped value.
     */
    public int availableQty = 0;
    /**
     * Must be set by the subclass before any product is drawn, since setData calls it for every
     * row without a null check.
     */
    public setProductDataListener setProductDataListener;

    /**
     * Initialises preferences and applies the stored theme before calling super, since a theme
     * only affects views inflated after it is set; the default theme name is used when none is
     * stored.
     */
    @Override
    public void setContentView(int layoutResID) {
        mActivity = this;
        StoreSharedPreference.init(mActivity);
        ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.setContentView(layoutResID);
    }

    /**
     * Stores the subclass's views, layouts and target activity classes, then runs bindViews last
     * so every reference it needs is already in place. The layoutId argument is not kept.
     */
    public void initializeView(RecyclerView.Adapter manufacturerSlugListAdapter, LinearLayout recyclerView, LinearLayout llNoDataFound, LinearLayout llProductBottomLayout,
                               ImageView imgProductGrid, AppBarLayout appbarLayout,
                               TextView tvNoDataFound, TextView tvToolbarName,
                               TextView tvCategoryItems, ImageView imgToolbarBack, Toolbar toolbar,
                               LayoutRipple lrToolbarCart, LayoutRipple lrToolbarSearchBack, LayoutRipple lrToolbarWishList,
                               LayoutRipple lrProductGridList, NestedScrollView scCategoryDetail, RecyclerView recyclerViewSubCategory,
                               RecyclerView recyclerViewManufacturer,  Class CartActivity, Class WishListBaseActivity, int layoutId, int categoryGridLayoutId,
                               int categoryListLayoutId, Class FilterClass, Class ProductDetailsClass) {
        this.manufacturerSlugListAdapter = manufacturerSlugListAdapter;
        this.recyclerView = recyclerView;
        this.llNoDataFound = llNoDataFound;
        this.llProductBottomLayout = llProductBottomLayout;
        this.imgProductGrid = imgProductGrid;
        this.appbarLayout = appbarLayout;
        this.tvNoDataFound = tvNoDataFound;
        this.tvToolbarName = tvToolbarName;
        this.tvCategoryItems = tvCategoryItems;
        this.imgToolbarBack = imgToolbarBack;
        this.toolbar = toolbar;

        this.lrToolbarCart = lrToolbarCart;
        this.lrToolbarSearchBack = lrToolbarSearchBack;
        this. lrToolbarWishList = lrToolbarWishList;
        this.lrProductGridList = lrProductGridList;
        this.scCategoryDetail = scCategoryDetail;
        this.recyclerViewSubCategory = recyclerViewSubCategory;
        this.recyclerViewManufacturer = recyclerViewManufacturer;

        this.CartActivity = CartActivity;
        this.WishListBaseActivity = WishListBaseActivity;
        this.categoryGridLayoutId = categoryGridLayoutId;
        this.categoryListLayoutId = categoryListLayoutId;
        this.FilterClass = FilterClass;
        this.ProductDetailsClass = ProductDetailsClass;
        bindViews();
    }

    /**
     * Prepares the screen: connects the socket, registers the sort receiver, resets the shared
     * product state, sets up the toolbar and placeholder text, requests the category named by the
     * intent, and wires toolbar, share and layout toggle clicks. Any exception stops the remaining
     * setup, since the whole body sits in one try block.
     */
    protected void bindViews() {
        try {
            // The socket is connected before the category request below goes out.
            SocketAsyncInterfaceUtils.connectSocket();
            StoreSharedPreference.init(mActivity);
            ThemeUtils.init(mActivity);
            selectedColor = ThemeUtils.getListDividerColor();

            // Sort choices sent as local broadcasts reach SortDataReceiver; destroyData
            // unregisters it.
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(SortDataReceiver, new IntentFilter("response_data_sort"));

            // productList is static, so without this clear the rows of a previously opened
            // category screen would be drawn again.
            eventQueueList.clear();
            productList.clear();
            ToolbarViewUtils.SetToolBar(mActivity, null, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, isAllowPurchase ? View.VISIBLE : View.GONE, titleName, false);

            // Preference value 1 selects the grocery theme and 0 the default header layout; other
            // values get neither.
            isGroceryTheme = StoreSharedPreference.getInt("pref_app_theme", 0) == 1;

            BackReceiver.mActivity = mActivity;
            Utils.registerLoginBackReceiver(mActivity);
            isRemoveView = true;
            recyclerView.removeAllViews();

            clickListener = this;
            // The progress bar and load-more indicator both live inside the product container and
            // are toggled by later requests.
            ProgressUtils.initProgressbar(mActivity, recyclerView);
            ProgressUtils.initLoadMore(mActivity, recyclerView);
            try {
                // Each step of the settings chain is null-checked, but a missing storeDTO throws;
                // the catch then leaves isAllowPurchase at its previous value.
                isAllowPurchase = SplashBaseActivity.storeDTO.getmSettingsData() != null && SplashBaseActivity.storeDTO.getmSettingsData().getmStore() != null &&
                        SplashBaseActivity.storeDTO.getmSettingsData().getmStore().isAllowPurchase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The toolbar above was set before this was known.
            lrToolbarCart.setVisibility(isAllowPurchase ? View.VISIBLE : View.GONE);

            // isFacets is only updated when the addon list has entries, so with no addons it keeps
            // its earlier value, false on a fresh screen. When true, the filter and sort bar is
            // built after the first page.
            int size = SplashBaseActivity.addonStaticList != null ? SplashBaseActivity.addonStaticList.size() : 0;
            if (size > 0)
                isFacets = SplashBaseActivity.addonStaticList.contains("FACETS");
            llProductBottomLayout.setVisibility(View.GONE);

            // Joins three string resources with spaces, lowercasing the middle one.
            NoDataString = mActivity.getString(R.string.message_no) + " " + mActivity.getString(R.string.label_menu_Product).toLowerCase() + " " + mActivity.getString(R.string.message_found);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.TOP;
            int top = (int) getResources().getDimension(R.dimen.dmn_dp_20);
            int bottom = (int) getResources().getDimension(R.dimen.dmn_dp_30);
            params.setMargins(0, top, 0, bottom);

            try {
                Intent intent = getIntent();
                if (intent != null) {
                    StoreSharedPreference.init(getApplicationContext());
                    // Clears the filter and search flags so a newly opened category screen starts
                    // unfiltered.
                    StoreSharedPreference.putBoolean("apply_filter_data", false);
                    StoreSharedPreference.putBoolean("pref_searching_perform", false);

                    // With no extras, getExtras() returns null, the exception falls to the catch
                    // below and the just-cleared productList is drawn, which adds no rows.
                    categorySlug = intent.getExtras().getString("category_slug");
                    try {
                        // A slug holding a slash keeps its second segment: cat/shoes becomes
                        // shoes. A slug such as shoes/ splits into one part, the index throws
                        // before the assignment, and the slug stays unchanged.
                        if (categorySlug.contains("/")) {
                            String data[] = categorySlug.split("/");
                            categorySlug = data[1];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the category is requested here; the product search needs the category
                    // id as its query, so setCategoryFromMainData sends it once this reply
                    // arrives. Load-more stays off and the full progress bar shows meanwhile.
                    callSocketAsyncUtils(false, "get:category:by:slug", "", true, false);
                    ProgressUtils.setLoadMore(false);
                    ProgressUtils.setProgressbar(true);
                    llNoDataFound.setVisibility(View.GONE);
                } else {
                    setProductGridData(productList);
                }
            } catch (Exception e) {
                e.printStackTrace();
                setProductGridData(productList);
            }

            // Toolbar cart and wishlist buttons open the classes given to initializeView; the
            // search-back button behaves like Back.
            lrToolbarCart.setOnRippleCompleteListener(ripple -> Utils.changeActivity(mActivity, CartActivity));
            lrToolbarWishList.setOnRippleCompleteListener(ripple -> Utils.changeActivity(mActivity, WishListBaseActivity));
            lrToolbarSearchBack.setOnRippleCompleteListener(ripple -> onBackPressed());

            StoreSharedPreference.init(getApplicationContext());
            StoreSharedPreference.putBoolean("pref_searching_perform", false);

            // Until setNoDataFoundView replaces it, tapping the placeholder text closes the screen
            // with the back animation.
            tvNoDataFound.setOnClickListener(view -> {
                finish();
                Utils.setActivityBackAnimation(mActivity);
            });

            // lrShare is only set if a subclass assigned it. The shared text is the title, a
            // newline and a link made of the stored domain, /shop when the store is static, and
            // /c/ plus the slug: domain D with slug shoes gives D/shop/c/shoes.
            if (lrShare != null)
                lrShare.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(LayoutRipple ripple) {
                        try {
                            String url = "";
                            if (StoreSharedPreference.getBoolean("pref_static_store", false))
                                url = "/shop";
                            url = StoreSharedPreference.getString("pref_domain", "") + url + "/c/" + categorySlug;
                            String msg = titleName + "\n" + url;

                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, titleName);
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, msg);
                            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.message_single_product_share_using)));
                            Utils.setActivityTransitionAnimation(mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            ThemeUtils.setImageColor(imgProductGrid, selectedColor);
            // Grid is the default except in the grocery theme; each toggle redraws every loaded
            // product in the other layout.
            isGridLayout = !isGroceryTheme;
            setGridListLayout(isGridLayout);
            lrProductGridList.setOnRippleCompleteListener(ripple -> {
                isGridLayout = !isGridLayout;
                setGridListLayout(isGridLayout);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when a sort is picked elsewhere: stores the new direction and field, resets lists and
     * paging through clearData(true), and requests page 1 again. With filters applied the search
     * is sent directly; otherwise callProductEvent clears once more and also shows the progress
     * bar.
     */
    private BroadcastReceiver SortDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Missing extras make getExtras() null, and the catch drops the broadcast before
                // anything changes.
                sort = intent.getExtras().getString("sort_data");
                sortPara = intent.getExtras().getString("sort_para");
                clearData(true);

                //call product
                boolean isFilter = StoreSharedPreference.getBoolean("apply_filter_data", false);
                if (isFilter)
                    callSocketAsyncUtils(false, "search:filters", "", false, false);
                else
                    callProductEvent(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the facets bar and draws the thumbs-down placeholder inside the product container;
     * tapping it closes the screen with the forward transition animation rather than the back one
     * set in bindViews.
     */
    private void setNoDataFoundView() {
        llProductBottomLayout.setVisibility(View.GONE);
        Utils.NoDataFoundLayout(mActivity, null, R.drawable.ic_nodata_thumb_down, NoDataString, "",
                "" + getString(R.string.label_browse_category), recyclerView, View.VISIBLE);
        tvNoDataFound.setOnClickListener(view -> {
            finish();
            Utils.setActivityTransitionAnimation(mActivity);
        });
    }

    /**
     * Resets all product state and asks for page 1 without the request's own progress view, then
     * shows the shared progress bar.
     */
    private void callProductEvent(boolean isProgress) {
        clearData(true);
        callSocketAsyncUtils(false, "search:filters", "", false, isProgress);
        ProgressUtils.setProgressbar(true);
    }

    /**
     * Removes every drawn row and redraws the whole productList in the chosen layout. The toggle
     * icon shows the mode it would switch to, list while the grid is on, and the app bar is
     * expanded so the redraw starts in view.
     */
    private void setGridListLayout(boolean isGrid) {
        try {
            recyclerView.removeAllViews();
            if (isGrid) {
                imgProductGrid.setImageResource(R.drawable.ic_list);
                setProductGridData(productList);
            } else {
                imgProductGrid.setImageResource(R.drawable.ic_menu_product);
                setProductListData(productList);
            }

            if (appbarLayout != null)
                appbarLayout.setExpanded(true);
            ThemeUtils.setImageColor(imgProductGrid, selectedColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON body for eventName and sends it through SocketAsyncInterfaceUtils with this
     * activity as listener. The default body is a products filter with the current query, page and
     * limit; the wishlist add and remove and cart remove cases add to it, events with no case send
     * it unchanged, and the other cases replace it. Only search:filters can decide not to send.
     */
    private void callSocketAsyncUtils(boolean isCheckForSolr, String eventName, String apiEndPoint, boolean isOnlyAPICall, boolean isProgress) {
        try {
            llNoDataFound.setVisibility(View.GONE);
            JSONObject jsonObject_filter = null;
            ProductFilterDTO productFilterDTO = null;

            GetAllListDTO filtersDTO = new GetAllListDTO();
            filtersDTO.setFilters(new GetAllListDTO.Filters("products", query, productPageNo, limit));
            String getAllList_filter = new Gson().toJson(filtersDTO);
            JSONObject jsonObject_main = new JSONObject(getAllList_filter);
            JSONObject jsonObject_user = new JSONObject();
            // Carries the stored user id; used as the auth part of the discount, wishlist fetch
            // and quantity update bodies.
            jsonObject_user.put("userId", StoreSharedPreference.getString("id", ""));
            //a search waiting behind an unanswered search is not sent
            boolean isCall = true;


                switch (eventName) {
                    // The auth object is a default AuthDTO serialised by Gson.
                    case "get:category:by:slug":
                        jsonObject_main = new JSONObject();
                        AuthDTO authDTO = new AuthDTO();
                        String auth = new Gson().toJson(authDTO);
                        JSONObject jsonObject = new JSONObject(auth);

                        jsonObject_main.put("auth", jsonObject);
                        jsonObject_main.put("slug", categorySlug);
                        ProgressUtils.setLoadMore(false);
                        break;
                    case "getAll:discount:products":
                        jsonObject_main = new JSONObject();
                        jsonObject_main.put("auth", jsonObject_user);
                        break;
                    case "search:filters":
                        ProgressUtils.setLoadMore(isLazyLoad);

                        // Every call queues the current page and start. The loop then sends the
                        // first entry not yet sent, which can be older than the one just added,
                        // and makes it eventQueueDto; once it meets an entry sent and unanswered,
                        // isCall stays false for the rest of the walk. Example: page 2 is out and
                        // this call adds page 3, so the walk meets page 2 first and page 3 waits
                        // in the queue.
                        EventQueueDTO eventQueueDTO = new EventQueueDTO(productPageNo, startNum, false);
                        eventQueueList.add(eventQueueDTO);
                        int qPageNo = productPageNo;
                        int qStart = startNum;
                        for (EventQueueDTO eQueueDTO : eventQueueList) {
                            if (eQueueDTO.isEventCalled() && !eQueueDTO.isResponseGet()) {
                                isCall = false;
                            }
                            if (isCall) {
                                if (!eQueueDTO.isEventCalled()) {
                                    qPageNo = eQueueDTO.getPageNo();
                                    qStart = eQueueDTO.getStart();
                                    eQueueDTO.setEventCalled(true);
                                    eQueueDTO.setQueueReserved(true);
                                    eventQueueDto = eQueueDTO;
                                    break;
                                }
                            }
                        }
                        if (isCall) {
                            // The page and start come from the queue entry chosen above, not
                            // necessarily from productPageNo and startNum.
                            productFilterDTO = new ProductFilterDTO("products", qPageNo, fields, qStart, limit, catProductListData);
                            jsonObject_main = new JSONObject();
                            jsonObject_filter = new JSONObject(new Gson().toJson(productFilterDTO));

                            JSONObject jsonObject_sort = new JSONObject();
                            // The sort object maps the field to the direction, for example
                            // createdAt to desc.
                            jsonObject_sort.put(sortPara, sort);
                            jsonObject_filter.put("sort", jsonObject_sort);
                            jsonObject_filter.put("forStore", true);
                            jsonObject_filter.put("withoutFilters", false);
                            jsonObject_filter.put("withExtras", false);

                            JSONObject jsonObject_query = new JSONObject();
                            // The category id is wrapped in asterisks, so id 42 is sent as *42*.
                            jsonObject_query.put("categories", "*" + query + "*");
                            jsonObject_filter.put("query", jsonObject_query);

                            //set filter query
                            boolean isFilter = StoreSharedPreference.getBoolean("apply_filter_data", false);
                            // With filters applied, the list and drawn rows are cleared and each
                            // selected filter from FilterBaseActivity becomes one filterQuery
                            // entry. A value carrying a variation name is sent under the name
                            // variation with its quotes removed: variation name "Red" gives
                            // variation and Red; otherwise the filter's own name and value are
                            // sent.
                            if (isFilter) {
                                if (productList != null)
                                    productList.clear();

                                recyclerView.removeAllViews();
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0; i < FilterBaseActivity.filterSelectedList.size(); i++) {
                                    FilterDTO.FilterValuesDTO filterValuesDTO = FilterBaseActivity.filterSelectedList.get(i);
                                    String filterName = filterValuesDTO.getmFilterName();
                                    String filterValue = filterValuesDTO.getmFilterValue();

                                    String variationName = filterValuesDTO.getmFilterVariationName();
                                    filterName = variationName.equals("") ? filterName : "variation";
                                    filterValue = variationName.equals("") ? filterValue : variationName.replace("\"", "");
                                    ProductFilterDTO.FilterQueryDTO filterQueryDTO = new ProductFilterDTO.FilterQueryDTO(filterName, filterValue);
                                    JSONObject jsonObjectFilterQuery = new JSONObject(new Gson().toJson(filterQueryDTO));
                                    jsonArray.put(jsonObjectFilterQuery);
                                }
                                jsonObject_filter.put("filterQuery", jsonArray);
                            }
                            jsonObject_main.put("filters", jsonObject_filter);
                        }
                        break;
                    case "wishlist:remove:item":
                        //wishList
                        JSONObject jsonObject_wishlist = new JSONObject();
                        // Removal names the stored wishlist id and the variantId set by the row's
                        // wishlist click.
                        jsonObject_wishlist.put("_id", StoreSharedPreference.getString("wishlist_Id", ""));
                        jsonObject_wishlist.put("itemId", variantId);
                        jsonObject_main.put("wishlist", jsonObject_wishlist);
                        break;
                    case "wishlist:add:item":
                        JSONObject jsonObject_wishlist1 = new JSONObject();
                        jsonObject_wishlist1.put("_id", StoreSharedPreference.getString("wishlist_Id", ""));
                        // objectString holds the item JSON from WishListUtils.SetWishListItemData;
                        // unparsable text throws and nothing is sent.
                        jsonObject_wishlist1.put("item", new JSONObject(objectString));
                        jsonObject_main.put("wishlist", jsonObject_wishlist1);
                        break;
                    case "wishlist:get":
                        jsonObject_main = new JSONObject();
                        jsonObject_main.put("auth", jsonObject_user);
                        jsonObject_main.put("_id", StoreSharedPreference.getString("wishlist_Id", ""));
                        break;

                    case "shoppingCart:add":
                        //cart
                        JSONObject jsonObject_cartData = new JSONObject();
                        // Creates an empty cart owned by the stored id, as guest when logged out
                        // and as customer when logged in; the reply handler stores the new cart id
                        // and then adds the pending item.
                        if (!StoreSharedPreference.getBoolean("LoginStatus", false))
                            jsonObject_cartData.put("guest", StoreSharedPreference.getString("id", ""));
                        else
                            jsonObject_cartData.put("customer", StoreSharedPreference.getString("id", ""));

                        jsonObject_cartData.put("items", new JSONArray());
                        jsonObject_main = new JSONObject();
                        jsonObject_main.put("shoppingCart", jsonObject_cartData);
                        break;

                    case "shoppingCart:add:item":
                        jsonObject_main = new JSONObject();
                        // objectString is the cart item body built by AddItemToCart, sent under
                        // the stored cart id.
                        JSONObject jsonObject_item = new JSONObject(objectString);
                        jsonObject_main.put("_id", StoreSharedPreference.getString("pref_cart_id", ""));
                        jsonObject_main.put("items", jsonObject_item);
                        break;
                    case "shoppingCart:update:item:quantity":
                        // availableQty has already been stepped by AddCartData, and productItemID
                        // was just read from the local cart.
                        jsonObject_main = new JSONObject();
                        jsonObject_main.put("auth", jsonObject_user);
                        jsonObject_main.put("_id", StoreSharedPreference.getString("pref_cart_id", ""));
                        jsonObject_main.put("quantity", availableQty);
                        jsonObject_main.put("productId", productItemID);
                        break;
                    case "shoppingCart:remove:item":
                        // Looks up the server line id of productData's variant before the body is
                        // built.
                        getProductItemId();
                        jsonObject_main.put("_id", StoreSharedPreference.getString("pref_cart_id", ""));
                        jsonObject_main.put("productId", productItemID);
                        break;
                }

                String nextCursor = "*";

                if (isCall) {
                    // The utility is configured with this activity as listener plus the request's
                    // progress and no-data views, then executed; its reply arrives in
                    // onSuccessListener.
                    SocketAsyncInterfaceUtils.init(mActivity, this, eventName, apiEndPoint,
                            isCheckForSolr, isOnlyAPICall, nextCursor, jsonObject_main, null);
                    SocketAsyncInterfaceUtils.setProgressbar(recyclerView, mActivity, isProgress);
                    SocketAsyncInterfaceUtils.setNoDataFoundView(recyclerView, mActivity, getString(R.string.label_menu_Product));
                    new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the server line id for productData's variant from the local cart; on failure
     * productItemID keeps its previous value.
     */
    private void getProductItemId() {
        try {
            CartDataBase cartDataBase = new CartDataBase(mActivity);
            productItemID = cartDataBase.getItemId(productData.getmProductVariantId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses one search:filters reply off the UI thread and draws it in onPostExecute. Results
     * pass between the two through fields, since doInBackground returns null.
     */
    private class GetProductData extends AsyncTask<String, Integer, String> {
        String result = "";
        private JSONObject jsonObject;
        private ProductDTO.productResponse productResponse;
        private int start;
        private boolean isSetData;

        @Override
        protected String doInBackground(String... params) {
            try {
                result = params[0];
                jsonObject = new JSONObject(result);
                // A reply not marked lazy is a first page, so the list is emptied before adding.
                if (!isLazyLoad && productList != null)
                    productList.clear();
                StoreSharedPreference.putBoolean("pref_searching_perform", false);
                ProductDTO responseData = new Gson().fromJson(result, ProductDTO.class);
                productResponse = responseData.getProductResponse();
                start = productResponse.getStart();

                // A reply is used only if its start matches the queue entry sent last: with
                // eventQueueDto at start 20, a late reply for start 0 adds and draws nothing. An
                // empty accepted page ends chained paging.
                if (start == eventQueueDto.getStart()) {
                    isSetData = true;
                    if (productResponse.getmListProducts() != null && productResponse.getmListProducts().size() > 0) {
                        productList.addAll(productResponse.getmListProducts());
                        disableProductLazyLoad = false;

                        //setManufacturer
                        try {
                            // Each product's manufacturer JSON string is parsed; the LinkedHashSet
                            // then removes duplicates by ManufacturerDTO equality while keeping
                            // first-seen order.
                            for (ProductDTO productDTO : productResponse.getmListProducts()) {
                                ManufacturerDTO mManufacturerDTO = new Gson().fromJson(productDTO.getmProductManufacturerString(), ManufacturerDTO.class);
                                if (mManufacturerDTO != null) {
                                    manufacturerList.add(mManufacturerDTO);
                                    manufacturerList.add(mManufacturerDTO);
                                }
                            }
                            Set<ManufacturerDTO> uniqueManufacturers = new LinkedHashSet<ManufacturerDTO>(manufacturerList);
                            manufacturerList = new ArrayList<ManufacturerDTO>(uniqueManufacturers);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        disableProductLazyLoad = true;
                }

                // The sent entry is removed whether or not the reply matched, which lets the next
                // search:filters call send.
                if (eventQueueDto != null)
                    eventQueueList.remove(eventQueueDto);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Runs on the UI thread. If parsing failed, productResponse is null and the catch
                // below skips all drawing.
                ProgressUtils.setLoadMore(false);
                // Only the first page updates the header count, so 57 found gives 57 Items; a
                // count of 0 leaves the header as it was.
                if (start == 0) {
                    int totalCount = productResponse.getNumFound();
                    if (totalCount > 0) {
                        tvCategoryItems.setVisibility(View.VISIBLE);
                        tvCategoryItems.setText(totalCount + " Items");
                    }
                }

                // Lazy replies leave the main progress bar alone.
                if (!isLazyLoad)
                    ProgressUtils.setProgressbar(false);

                if (isSetData) {
                    int size = productList != null ? productList.size() : 0;
                    if (size > 0) {
                        // Only the new page is drawn, appended under existing rows; its positions
                        // are computed from the tail of productList.
                        if (isGridLayout)
                            setProductGridData(productResponse.getmListProducts());
                        else

                            setProductListData(productResponse.getmListProducts());
                        //set short data
                        if (isFacets) {
                            // The facets bar is built only when no filter is applied, and the
                            // reply's filters JSON is saved under pref_filter_string; with filters
                            // on, the earlier unfiltered facets stay.
                            boolean isFilter = StoreSharedPreference.getBoolean("apply_filter_data", false);
                            if (!isFilter) {
                                StoreSharedPreference.putString("pref_filter_string", jsonObject.get("filters").toString());
                                llProductBottomLayout.setVisibility(View.VISIBLE);
                                LayoutViewUtils.SetFilterShortLayout(mActivity, jsonObject.getJSONObject("filters"), clickListener, FilterClass);
                            }
                        }

                        try {
                            if (manufacturerList.size() > 0) {
                                if (manufacturerSlugListAdapter != null)
                                    manufacturerSlugListAdapter.notifyDataSetChanged();
                                else {
                                    recyclerViewManufacturer.setVisibility(View.VISIBLE);
                                    LayoutManagerUtils.setHorizontalLayoutManager(mActivity, recyclerViewManufacturer);
                                    recyclerViewManufacturer.setAdapter(manufacturerSlugListAdapter);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //product lazy load
                        if (!disableProductLazyLoad) {
                            // Each accepted non-empty page at once asks for the next one, so the
                            // category loads in steps of limit until an empty page stops it. After
                            // page 1 of 57 items: startNum 20, page 2, maxPageNo 57 / 20 + 1 = 3.
                            startNum = startNum + limit;
                            productPageNo = productPageNo + 1;
                            maxPageNo = productResponse.getNumFound() / limit + 1;
                            callSocketAsyncUtils(false, "search:filters", "", true, false);
                        }
                    }
                    //nodata
                    else {
                        // The placeholder appears only for a first page with no products in a
                        // category without subcategories.
                        if (subCatSize == 0 && !isLazyLoad) {
                            setNoDataFoundView();
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Called with each request's reply; isLazyLoad is stored at once, before the UI-thread handler
     * runs. Events without a case below, such as wishlist add and remove, get no handling.
     */
    @Override
    public void onSuccessListener(boolean isResult, String result, String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        try {
            this.isLazyLoad = isLazyLoad;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (eventName) {
                        // A parsed category triggers the product search through
                        // setCategoryFromMainData.
                        case "get:category:by:slug":
                            ProgressUtils.setProgressbar(false);
                            if (isResult) {
                                categoryDTO = new Gson().fromJson(result, CategoryDTO.class);
                                if (categoryDTO != null)
                                    setCategoryFromMainData(categoryDTO);
                            }
                            break;
                        case "search:filters":
                            try {
                                if (isResult) {
                                    new GetProductData().execute(result);
                                } else {
                                    // A failed search only resets the searching flag; the list and
                                    // rows stay as they were.
                                    boolean isFilter = StoreSharedPreference.getBoolean("pref_searching_perform", false);
                                    if (isFilter)
                                        StoreSharedPreference.putBoolean("pref_searching_perform", false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "wishlist:get":
                            WishListDTO wishListDto = new Gson().fromJson(result, WishListDTO.class);
                            WishListUtils.SettWishListDataFromAPI(mActivity, wishListDto);
                            break;
                        // The new cart id is stored first because the add:item body and later
                        // updates read it; a reply without _id closes the progress views and shows
                        // the add-to-cart error.
                        case "shoppingCart:add":
                            try {
                                ProgressUtils.setProgressbar(false);
                                JSONObject jsonObject = new JSONObject(result);

                                StoreSharedPreference.putString("pref_cart_id", jsonObject.getString("_id"));
                                callSocketAsyncUtils(false, "shoppingCart:add:item", "", false, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                disableProgressView();
                                LogToastUtils.ShowToast(mActivity.getString(R.string.error_single_product_add_cart), Toast.LENGTH_SHORT);
                            }
                            break;

                        case "shoppingCart:add:item":
                            try {
                                disableProgressView();
                                int cartSize = 0;
                                String variantId;
                                CartDataBase addRemoveItemDBHelper = new CartDataBase(mActivity);
                                // The local cart gets a new row when the variant had none, an
                                // update while below maxQty, and no change at the cap. The reply's
                                // cart lines are then searched for productData's variant, and that
                                // line's _id is stored against the variant, which later quantity
                                // updates and removals send as productId.
                                if (isResult) {

                                    ProductDTO.CartItemDTO cartItemDTO = new Gson().fromJson(result, ProductDTO.CartItemDTO.class);
                                    if (availableQty == 0)
                                        addRemoveItemDBHelper.addData(productCartDTO);
                                    else if (availableQty < maxQty)
                                        addRemoveItemDBHelper.updateData(productCartDTO);
                                    // A reply without cart lines leaves cartSize 0, so no line id
                                    // is stored.
                                    cartSize = cartItemDTO != null && cartItemDTO.getCartDTO() != null ? cartItemDTO.getCartDTO().size() : 0;
                                    for (int j = 0; j < cartSize; j++) {
                                        ProductDTO.CartItemDTO.cartItem cartItem = cartItemDTO.getCartDTO().get(j);
                                        variantId = productData.getmProductVariantId();
                                        if (cartItem.getCartItemObject().getVariantId().equals(variantId)) {
                                            String itemId = cartItem.get_id();

                                            addRemoveItemDBHelper.updateItemId(productData.getmProductVariantId(), itemId);
                                            // In the grocery theme the tapped row's controls are
                                            // rebuilt on itemMainView so its stepper reflects the
                                            // local cart.
                                            if (isGroceryTheme) {
                                                qtyAddClickEvent(index, itemMainView, productList.get(index));
                                            }
                                            break;
                                        }
                                    }
                                } else {
                                    LogToastUtils.ShowToast(mActivity.getString(R.string.error_single_product_add_item_to_cart), Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogToastUtils.ShowToast(mActivity.getString(R.string.error_single_product_add_item_to_cart), Toast.LENGTH_SHORT);
                            }

                            break;
                        // A successful update is mirrored locally by changeQTY; a failure leaves
                        // the local cart unchanged and shows a toast.
                        case "shoppingCart:update:item:quantity":
                            disableProgressView();
                            if (isResult) {
                                changeQTY();
                            } else
                                LogToastUtils.ShowToast(mActivity.getString(R.string.message_not_change_qty), Toast.LENGTH_SHORT);
                            break;

                        case "shoppingCart:remove:item":
                            // On success the variant leaves the local cart, the row's quantity
                            // becomes 0 and productCartList is reloaded; in the grocery theme the
                            // row then shows its add button again.
                            if (isResult) {
                                disableProgressView();
                                try {
                                    CartDataBase addRemoveItemDBHelper1 = new CartDataBase(mActivity);
                                    addRemoveItemDBHelper1.deleteData(productData.getmProductVariantId());
                                    productList.get(index).setmProductQTY(0);
                                    productCartList = addRemoveItemDBHelper1.getData();
                                    if (isGroceryTheme) {
                                        qtyAddClickEvent(index, itemMainView, productList.get(index));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogToastUtils.ShowToast(mActivity.getString(R.string.error_cart_delete_product), Toast.LENGTH_SHORT);
                                }
                            } else {
                                LogToastUtils.ShowToast(mActivity.getString(R.string.message_not_delete_data), Toast.LENGTH_SHORT);
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Applies a confirmed quantity change: availableQty is set on productData and on the
     * productList entry at index, and productData's cart quantity is written to the local cart
     * before productCartList is reloaded. productData is then replaced by an empty ProductDTO
     * until the next tap sets it.
     */
    private void changeQTY() {
        try {
            CartDataBase DBHelper = new CartDataBase(mActivity);
            productData.setmProductQTY(availableQty);
            productList.get(index).setmProductQTY(availableQty);
            String variantId = productData.getmProductVariantId();
            int qty = productData.getmProductCartQTY();
            DBHelper.updateQty(variantId, qty);
            productCartList = DBHelper.getData();
            productData = new ProductDTO();
            if (isGroceryTheme) {
                qtyAddClickEvent(index, itemMainView, productList.get(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides both the inline progress bar and the dialog that AddItemToCart shows.
     */
    private void disableProgressView() {
        ProgressUtils.setProgressbar(false);
        Utils.SetProgressDialog(mActivity, null, View.GONE);
    }


    /**
     * Shows subcategories when there are any, takes the id, slug and title from the category,
     * fills the header or toolbar for the current theme, and then starts the product search.
     */
    private void setCategoryFromMainData(CategoryDTO categoryDTO) {
        subCategoryList = categoryDTO.getmListSubCategory();
        try {
            // subCatSize is kept for GetProductData, which uses it to decide on the placeholder;
            // the listener draws the subcategories.
            subCatSize = subCategoryList != null ? subCategoryList.size() : 0;
            if (subCatSize > 0) {
                llNoDataFound.setVisibility(View.GONE);
                recyclerViewSubCategory.setVisibility(View.VISIBLE);
                if (setProductDataListener != null)
                    setProductDataListener.onSetSubCategoryListener();
            }
            else
                recyclerViewSubCategory.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            recyclerViewSubCategory.setVisibility(View.GONE);
        }

        // The id becomes the search query, sent as the asterisk-wrapped categories term.
        query = categoryDTO.get_Id() + "";
        categorySlug = categoryDTO.getmCategorySlug();
        titleName = categoryDTO.getmCategoryName();

        if (isGroceryTheme)
            tvToolbarName.setText(titleName + "");

        // Theme 0 fills the collapsing header: the first cover image, else the category image,
        // else a plain secondary-text colour, plus the pinned toolbar title and share button.
        if (StoreSharedPreference.getInt("pref_app_theme", 0) == 0) {
            tvCategoryName.setText(categoryDTO.getmCategoryName());
            tvCategoryDescription.setText(categoryDTO.getmCategoryDescription());
            //set category header image
            appbarCollapsing.setContentScrimColor(Color.WHITE);
            try {
                MediaFileDTO mediaFileDTO = categoryDTO.getCoverImagesSize() > 0 ? categoryDTO.getmListCategoryCoverImages().get(0) : categoryDTO.getmCategoryImage();
                String imgURL = "";
                if (mediaFileDTO != null) {
                    imgURL = mediaFileDTO.getmMediaUrl();
                    CloudinaryImageSetUtils.LoadImage(this, imgURL, imgCategory);
                    llCategoryImageBlur.setVisibility(View.VISIBLE);
                } else imgCategory.setBackgroundColor(ThemeUtils.getSecondaryTextColor());
            } catch (Exception e) {
                e.printStackTrace();
            }
            //pin toolbar visible
            lrShare.setVisibility(View.VISIBLE);
            tvToolbarPinName.setVisibility(View.VISIBLE);
            tvToolbarPinName.setText(titleName);
        }
        // This is the first product request; it runs only after the category reply, so the query
        // holds the category id.
        callSocketAsyncUtils(false, "search:filters", "", false, false);
        ProgressUtils.setLoadMore(true);
    }

    /**
     * Called by the sort list: stores the choice and asks for page 1 again. clearData(false)
     * leaves productList itself for GetProductData to clear when a first-page reply arrives.
     */
    @Override
    public void onSortClick(String sort, String sortPara) {
        try {
            this.sort = sort;
            this.sortPara = sortPara;

            // The drawn rows go, and paging is reset by hand below.
            clearData(false);
            recyclerView.removeAllViews();
            productPageNo = 1;
            startNum = 0;
            disableProductLazyLoad = false;
            callSocketAsyncUtils(false, "search:filters", "", false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //grid layout
    private void setProductGridData(List<ProductDTO> list) {
        try {
            int size = list != null ? list.size() : 0;
            // Inflates one row per pair of products, left then right; an odd count leaves the last
            // right slot empty, so 5 products give 3 rows. With 40 products loaded and a 20-item
            // page passed in, the positions are 20 to 39.
            for (int i = 0; i < size; i += 2) {
                View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout
                        .item_cat_product_grid, null);
                LinearLayout llProductMainLeft = (LinearLayout) view.findViewById(R.id.ll_product_main_left);
                LinearLayout llProductMainRight = (LinearLayout) view.findViewById(R.id.ll_product_main_right);
                llProductMainLeft.removeAllViews();
                // Positions are indexes into productList, whose last entries are the list passed in.
                View childLayout = setData(list.get(i), categoryGridLayoutId, productList.size() - size + i);
                llProductMainLeft.addView(childLayout);
                if ((i + 1) < size) {
                    llProductMainRight.removeAllViews();
                    childLayout = setData(list.get(i + 1), categoryGridLayoutId, productList.size() - size + i + 1);
                    llProductMainRight.addView(childLayout);
                }
                recyclerView.addView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //list layout
    private void setProductListData(List<ProductDTO> list) {
        try {
            int size = list != null ? list.size() : 0;
            // One list row per product, appended under any rows already drawn.
            for (int i = 0; i < size; i++) {
                View childLayout = setData(list.get(i), categoryListLayoutId, productList.size() - size + i);
                recyclerView.addView(childLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflates one product row and fills it: the listener binds the shared widget fields to this
     * row, then name, prices, variant text, image, wishlist heart and related-products marker are
     * set and a tap opens the product details. The row is returned even when filling throws,
     * possibly half filled.
     */
    private View setData(final ProductDTO productDTO, int layoutId, int position) {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
        try {
            // With no listener set this throws, and the bare inflated layout is returned.
            setProductDataListener.onSetProductListener(view);
            if (isGroceryTheme)
                qtyAddClickEvent(position, view, productDTO);
            tvName.setText(productDTO.getmProductName());
            LayoutViewUtils.setPriceDetails(mActivity, productDTO.getmProductSalePrice(), productDTO.getmProductListPrice(),
                    tvProductSellPrice, tvProductListPrice, tvProductDiscount);
            try {
                String variationStr = LayoutViewUtils.SetVariantDataFromVariation(productDTO.getmProductVariation());
                // INVISIBLE rather than GONE keeps the variant line's space whether or not there
                // is text.
                if (tvProductVariant != null) {
                    if (variationStr != null) {
                        tvProductVariant.setVisibility(View.VISIBLE);
                        tvProductVariant.setText(variationStr);
                    } else
                        tvProductVariant.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                ThemeUtils.setImageColor(imgWishlist, ThemeUtils.getDividerColor());
                ThemeUtils.setImageColor(imgRelatedProduct, mActivity.getResources().getColor(R.color.colorGrayShade1));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The main image is requested at 200 by 200.
            CloudinaryImageSetUtils.SetImageLayout(mActivity, false, false, imgProductMain, productDTO.getmListProductImages(), 200, 200);

            //set wishlist
            if (SplashBaseActivity.addonStaticList.contains("WISHLIST")) {
                lrWishList.setVisibility(View.VISIBLE);

                //set wish list data
                try {
                    // Wishlist state comes from the local wishlist database's product ids, so the
                    // heart shows red for saved products.
                    WishListDataBase wishListDataBase = new WishListDataBase(mActivity);
                    productDTO.setmProductWishList(wishListDataBase.getProductIds().contains(productDTO.get_id()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    ThemeUtils.init(mActivity);
                    ThemeUtils.setImageColor(imgWishlist, productDTO.ismProductWishList() ? mActivity.getResources().getColor(R.color.colorMaterialRed) : ThemeUtils.getDividerColor());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The heart is copied to a local because imgWishlist moves on to the next row.
                final ImageView heart = imgWishlist;
                // Toggles the saved state at once and recolours the heart. Adding saves locally
                // and, when logged in, also sends wishlist:add:item; removing sends
                // wishlist:remove:item when logged in and only removes locally when logged out.
                lrWishList.setOnRippleCompleteListener(ripple -> {
                    try {
                        variantId = productDTO.getmProductVariantId();
                        if (!productDTO.ismProductWishList()) {
                            productDTO.setmProductWishList(true);
                            WishListUtils.AddWishListData(mActivity, productDTO);
                            //call event
                            try {
                                boolean isLogin = StoreSharedPreference.getBoolean("LoginStatus", false);
                                if (isLogin) {
                                    objectString = WishListUtils.SetWishListItemData(productDTO);
                                    callSocketAsyncUtils(false, "wishlist:add:item", "", true, true);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            productDTO.setmProductWishList(false);

                            boolean isLogin = StoreSharedPreference.getBoolean("LoginStatus", false);
                            if (isLogin)
                                callSocketAsyncUtils(false, "wishlist:remove:item", "", true, true);
                            else
                                WishListUtils.RemoveWishListData(mActivity, variantId);
                        }

                        try {
                            ThemeUtils.init(mActivity);
                            ThemeUtils.setImageColor(heart, productDTO.ismProductWishList() ? mActivity.getResources().getColor(R.color.colorMaterialRed) : ThemeUtils.getDividerColor());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } else
                lrWishList.setVisibility(View.GONE);

            // The product travels as the product_data extra, so ProductDTO must be Serializable or
            // Parcelable for this putExtra call to compile.
            view.setOnClickListener(v -> {
                try {
                    Intent intent = new Intent(getApplicationContext(), ProductDetailsClass);
                    intent.putExtra("product_data", productDTO);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

            //show related product
            boolean isVisible = SplashBaseActivity.addonStaticList.contains("RELATED_PRODUCTS");
            // The related-products marker shows only with the RELATED_PRODUCTS addon and a
            // non-empty related array; INVISIBLE keeps its space.
            if (isVisible && productDTO.getmRelatedProduct() != null && productDTO.getmRelatedProduct().length > 0)
                isVisible = true;
            else
                isVisible = false;
            imgRelatedProduct.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            lrRelatedProduct.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Sets up the add button and quantity stepper for one row. The purchase switch here is the
     * pref_allow_purchase preference, a local that shadows the isAllowPurchase field.
     */
    private void qtyAddClickEvent(int index, View view, ProductDTO productDTO) {
        try {
            //product add to cart
            boolean isAllowPurchase = StoreSharedPreference.getBoolean("pref_allow_purchase", false);
            if (isAllowPurchase) {
                setProductDataListener.onCartViewsSetListener(view);
                flProductAddToCart.setVisibility(View.VISIBLE);
                //set color
                try {
                    // Button and text colours come from stored preferences, defaulting to the
                    // accent and button text resources.
                    int colorCode = StoreSharedPreference.getInt("pref_color_button_string", ContextCompat.getColor(mActivity, R.color.colorAccent));
                    int colorTextCode = StoreSharedPreference.getInt("pref_button_text_color", ContextCompat.getColor(mActivity, R.color.colorButtonText));

                    cardViewProductAdd.setCardBackgroundColor(colorCode);
                    cardViewQtyRemove.setCardBackgroundColor(colorCode);
                    cardViewQtyAdd.setCardBackgroundColor(colorCode);

                    tvAddLabel.setTextColor(colorTextCode);
                    rlDarkColor.setBackgroundColor(ThemeUtils.getDarkerColor(colorCode));
                    ThemeUtils.setImageColor(imgDarkColor, colorTextCode);
                    ThemeUtils.setImageColor(imgQtyRemove, colorTextCode);
                    ThemeUtils.setImageColor(imgQtyAdd, colorTextCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The shown quantity is the product's own cart quantity unless the local cart
                // holds a matching entry, matched by ProductDTO equality; then the stored quantity
                // wins and is copied to the productList entry at index. Example: the local cart
                // holds 3 for this variant, so the stepper shows 3.
                int qty;
                boolean isCart = false;
                productDTO.setmProductMaxQTY(productDTO.getmProductVariantQuantity());//set max qty
                qty = productDTO.getmProductCartQTY();
                CartDataBase DBHelper = new CartDataBase(mActivity);
                productCartList = DBHelper.getData();
                if (productCartList.size() > 0) {
                    isCart = productCartList.contains(productDTO);
                    int i = productCartList.indexOf(productDTO);
                    qty = isCart ? productCartList.get(i).getmProductCartQTY() : qty;
                    productList.get(index).setmProductQTY(qty);
                }
                tvItemQty.setText(qty + "");
                productDTO.setmProductMaxQTY(productDTO.getmProductVariantQuantity()); //set max qty
                // A product already in the cart shows the stepper; any other shows the add button.
                rlProductQty.setVisibility(isCart ? View.VISIBLE : View.GONE);
                rlProductQtyAdd.setVisibility(isCart ? View.GONE : View.VISIBLE);

                // Captured locally because the row fields move on to later rows; each handler also
                // records this row's view, index and product for the reply handlers.
                final RelativeLayout rowQty = rlProductQty, rowQtyAdd = rlProductQtyAdd;
                // Add switches to the stepper straight away, before the server replies, and asks
                // AddCartData for an increase.
                cardViewProductAdd.setOnClickListener(v -> {
                    itemMainView = view;
                    CategoryBaseDetailActivity.this.index = index;
                    rowQty.setVisibility(View.VISIBLE);
                    rowQtyAdd.setVisibility(View.GONE);
                    productData = new ProductDTO();
                    productData = productDTO;
                    maxQty = productDTO.getmProductMaxQTY();
                    AddCartData(true, productData);
                });

                lrProductQtyAdd.setOnRippleCompleteListener(ripple -> {
                    itemMainView = view;
                    StoreSharedPreference.putBoolean("update_cart_data", true);
                    // Plus is refused with a toast once the product's cart quantity reaches its
                    // max quantity.
                    if (productDTO.getmProductCartQTY() < productDTO.getmProductMaxQTY()) {
                        try {
                            productData = new ProductDTO();
                            productData = productDTO;
                            CategoryBaseDetailActivity.this.index = index;
                            maxQty = productDTO.getmProductMaxQTY();
                            AddCartData(true, productData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogToastUtils.ShowToast(mActivity.getString(R.string.message_cart_qty_error), Toast.LENGTH_SHORT);
                    }
                });

                lrProductQtyRemove.setOnRippleCompleteListener(ripple -> {
                    itemMainView = view;
                    StoreSharedPreference.putBoolean("update_cart_data", true);
                    // Minus above 1 asks for a one-step decrease; at 1 the row returns to the add
                    // button and the whole line is removed.
                    if (productDTO.getmProductCartQTY() > 1) {
                        try {
                            productData = new ProductDTO();
                            productData = productDTO;
                            CategoryBaseDetailActivity.this.index = index;
                            maxQty = productDTO.getmProductMaxQTY();
                            AddCartData(false, productData);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //change visibility
                    else {
                        rowQty.setVisibility(View.GONE);
                        rowQtyAdd.setVisibility(View.VISIBLE);
                        productData = new ProductDTO();
                        productData = productDTO;
                        CategoryBaseDetailActivity.this.index = index;
                        maxQty = productDTO.getmProductMaxQTY();
                        callSocketAsyncUtils(false, "shoppingCart:remove:item", "", false, true);
                    }
                });
            } else {
                flProductAddToCart.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns one tap into a cart request: reads the variant's local quantity, steps it within 1 and
     * maxQty, builds the local row stored later and hands the quantity to AddItemToCart. Example:
     * local 3, max 5, plus sends 4; local 5, max 5, plus only shows a toast; local 1, minus
     * removes the line.
     */
    private void AddCartData(boolean isIncrement, ProductDTO productDTO) {
        try {
            String variantText = "";
            String imageUrl = "";
            CartDataBase DBHelper = new CartDataBase(mActivity);
            try {
                // A lookup failure counts as not in the cart, so the tap becomes a first add of
                // quantity 1.
                availableQty = DBHelper.getAvailableQty(productDTO.getmProductVariantId());
            } catch (Exception e) {
                e.printStackTrace();
                availableQty = 0;
            }
            variantText = LayoutViewUtils.SetVariantDataFromVariation(productDTO.getmProductVariation());
            // The whole product is stored as JSON in the local cart row.
            String data = new Gson().toJson(productDTO);
            if (variantText == null)
                variantText = "";

            try {
                if (productDTO.getmListProductImages() != null && productDTO.getmListProductImages().size() > 0)
                    imageUrl = productDTO.getmListProductImages().get(0).getmMediaUrl();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A variant not yet in the local cart always starts at quantity 1, whichever direction
            // was tapped.
            if (availableQty == 0) {
                productCartDTO = new ProductDTO(productDTO.getmProductVariantId(), "1234", productDTO.getmProductName(), variantText, imageUrl,
                        productDTO.getmProductSalePrice(), productDTO.getmProductListPrice(), 1, maxQty, data);
                AddItemToCart(productDTO, 1);
            } else {
                if (isIncrement) {
                    if (availableQty < maxQty) {
                        availableQty = availableQty + 1;
                        productCartDTO = new ProductDTO(productDTO.getmProductVariantId(), "", productDTO.getmProductName(), variantText, imageUrl,
                                productDTO.getmProductSalePrice(), productDTO.getmProductListPrice(), availableQty, maxQty, data);
                        AddItemToCart(productDTO, availableQty);
                    } else {
                        LogToastUtils.ShowToast(mActivity.getString(R.string.message_cart_qty_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (availableQty > 1) {
                        availableQty = availableQty - 1;
                        productCartDTO = new ProductDTO(productDTO.getmProductVariantId(), "", productDTO.getmProductName(), variantText, imageUrl,
                                productDTO.getmProductSalePrice(), productDTO.getmProductListPrice(), availableQty, maxQty, data);
                        AddItemToCart(productDTO, availableQty);
                    } else
                        callSocketAsyncUtils(false, "shoppingCart:remove:item", "", false, true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogToastUtils.ShowToast(mActivity.getString(R.string.error_single_product_add_cart), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Serialises the cart item for the product and quantity into objectString, shows the progress
     * dialog and picks the request: cart creation when no cart id is stored, else add or quantity
     * update.
     */
    private void AddItemToCart(ProductDTO productDTO, int qty) {
        try {
            StoreSharedPreference.putBoolean("update_cart_data", true);
            // The stored float charge is cast to int, which truncates, so 4.75 is sent as 4.
            int itemShippingCharge = (int) StoreSharedPreference.getFloat("pref_shipping_charge", 0);
            ProductDTO.CartItemsDTO cartItemsDTO;
            String[] productVariation = productDTO.getmProductVariation();
            String[] tags = null;

            // One media id per product image, in image order.
            String[] imageIds = new String[productDTO.getmListProductImages().size()];
            for (int i = 0; i < productDTO.getmListProductImages().size(); i++) {
                MediaFileDTO mediaFileDTO = productDTO.getmListProductImages().get(i);
                imageIds[i] = mediaFileDTO.getmMediaID();
            }

            // Without variations the item uses the shorter constructor; tags are null in both
            // branches.
            if (productVariation == null) {
                ProductDTO.CartItemsDTO.CartItemDTO cartItemDTO = new ProductDTO.CartItemsDTO.CartItemDTO(productDTO.get_id(),
                        productDTO.getmProductVariantId(), productDTO.getmProductName(), productDTO.getmProductSalePrice(), productDTO.getmProductListPrice(),
                        imageIds, productDTO.getmProductSKU(), tags, itemShippingCharge, productDTO.getmProductSlug(), productDTO.isPreOrder());
                cartItemsDTO = new ProductDTO.CartItemsDTO(qty, cartItemDTO);
                objectString = new Gson().toJson(cartItemsDTO);
            } else {
                String[] variationValue = new String[productVariation.length];
                String[] variationKey = new String[productVariation.length];
                // Each variation string is split on a literal pipe, quoted because | is a regex
                // metacharacter: Color|Red gives key Color and value Red. A string without a pipe
                // throws, and the outer catch sends nothing.
                for (int i = 0; i < productVariation.length; i++) {
                    String[] temp = productVariation[i].split(Pattern.quote("|"));
                    variationKey[i] = temp[0];
                    variationValue[i] = temp[1];
                }
                ProductDTO.CartItemsDTO.CartItemDTO cartItemDTO = new ProductDTO.CartItemsDTO.CartItemDTO(productDTO.get_id(),
                        productDTO.getmProductVariantId(), productDTO.getmProductName(), productDTO.getmProductSalePrice(), productDTO.getmProductListPrice(),
                        imageIds, productDTO.getmProductSKU(), tags, itemShippingCharge, productDTO.getmProductSlug(), variationValue, variationKey, productDTO.isPreOrder());
                cartItemsDTO = new ProductDTO.CartItemsDTO(qty, cartItemDTO);
                objectString = new Gson().toJson(cartItemsDTO);
            }
            // Closed again by the reply handlers through disableProgressView.
            Utils.SetProgressDialog(mActivity, null, View.VISIBLE);

            // An empty stored cart id means no server cart yet, so one is created first and the
            // shoppingCart:add reply then sends the item.
            if (StoreSharedPreference.getString("pref_cart_id", "").equals("")) {
                callSocketAsyncUtils(false, "shoppingCart:add", "", false, true);
            } else {
                // A variant not yet in the local cart is a first add. Any other quantity, 1 after a
                // minus too, updates the existing line, which needs the server item id stored
                // locally by the shoppingCart:add:item handler.
                if (availableQty == 0)
                    callSocketAsyncUtils(false, "shoppingCart:add:item", "", false, true);
                else {
                    // The stored line id is needed for the quantity update body; on failure the
                    // previous productItemID is sent.
                    try {
                        CartDataBase cartDataBase = new CartDataBase(mActivity);
                        productItemID = cartDataBase.getItemId(productDTO.getmProductVariantId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callSocketAsyncUtils(false, "shoppingCart:update:item:quantity", "", false, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on every return to the screen: sends the user to login when products need a login,
     * refreshes the cart badge, and reloads page 1 when the filter flag or a one-shot sort
     * preference is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            boolean isLogin = StoreSharedPreference.getBoolean("LoginStatus", false);
            boolean isRequiredLogin = SplashBaseActivity.displaySettingDTO.requireLoginToViewProducts && !isLogin;
            if (isRequiredLogin)
                Utils.RedirectToLogin(mActivity, 0);
            else {
                ToolbarViewUtils.SetToolBarCartCount(mActivity);
                if (SortDataReceiver == null)
                    LocalBroadcastManager.getInstance(mActivity).registerReceiver(SortDataReceiver, new IntentFilter("response_data_sort"));
                boolean isFilter = StoreSharedPreference.getBoolean("apply_filter_data", false);
                // A set filter flag restarts paging from page 1; callSocketAsyncUtils clears the
                // list and rows itself while that flag is on.
                if (isFilter) {
                    productPageNo = 1;
                    startNum = 0;
                    disableProductLazyLoad = false;
                    callSocketAsyncUtils(false, "search:filters", "", false, false);
                }
                llNoDataFound.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);


                // The sort string is consumed once and both preferences reset, so the reload does
                // not repeat on the next resume. Only the direction changes; sortPara keeps its
                // value.
                boolean isShort = StoreSharedPreference.getBoolean("pref_short", false);
                if (isShort) {
                    sort = StoreSharedPreference.getString("pref_short_string", "");
                    StoreSharedPreference.putString("pref_short_string", "");
                    StoreSharedPreference.putBoolean("pref_short", false);

                    isFilter = StoreSharedPreference.getBoolean("apply_filter_data", false);
                    if (isFilter) {
                        productPageNo = 1;
                        startNum = 0;
                        disableProductLazyLoad = false;
                        callSocketAsyncUtils(false, "search:filters", "", false, false);
                    } else {
                        // Without filters, lists and rows are cleared here and the request shows
                        // its own progress view.
                        clearData(false);
                        recyclerView.removeAllViews();
                        productPageNo = 1;
                        startNum = 0;
                        disableProductLazyLoad = false;
                        callSocketAsyncUtils(false, "search:filters", "", false, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down shared state before finishing; onDestroy calls destroyData again later.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        destroyData();
        finish();
        Utils.setActivityBackAnimation(mActivity);
    }

    /**
     * Resets the filter flag, clears all lists, disconnects the socket, clears progress state and
     * unregisters the login-back and sort receivers.
     */
    private void destroyData() {
        try {
            StoreSharedPreference.putBoolean("apply_filter_data", false);
            clearData(false);
            SocketAsyncInterfaceUtils.disconnectSocket();
            ProgressUtils.clearProgressData();
            Utils.unregisterLoginBackReceiver(mActivity);
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(SortDataReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * With isRemoveView true it also clears the product and filter lists, resets paging and
     * removes the drawn rows; the related, solr and subcategory lists and the request queue are
     * always cleared. Emptying the queue drops any unanswered page, so the next search:filters
     * call sends at once.
     */
    private void clearData(boolean isRemoveView) {
        try {
            if (isRemoveView) {
                if (productList != null)
                    productList.clear();
                else
                    productList = new ArrayList<>();

                if (filterNamesList != null)
                    filterNamesList.clear();
                else
                    filterNamesList = new ArrayList<>();

                if (filterValuesList != null)
                    filterValuesList.clear();
                else
                    filterValuesList = new ArrayList<>();

                productPageNo = 1;
                startNum = 0;
                disableProductLazyLoad = false;

                try{
                    recyclerView.removeAllViews();
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }

            if (productSolrList != null)
                productSolrList.clear();
            else
                productSolrList = new ArrayList<>();

            if (productRelatedList != null)
                productRelatedList.clear();
            else
                productRelatedList = new ArrayList<>();

            if (subCategoryList != null)
                subCategoryList.clear();
            else
                subCategoryList = new ArrayList<>();

            if (eventQueueList != null)
                eventQueueList.clear();
            else
                eventQueueList = new ArrayList<>();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyData();
    }

    /**
     * Hooks the subclass implements: binding a product row's widgets, binding its cart widgets,
     * and drawing the subcategory list.
     */
    public interface setProductDataListener {
        public void onSetProductListener(View view);

        public void onCartViewsSetListener(View view);

        public void onSetSubCategoryListener();
    }
}
