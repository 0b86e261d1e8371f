/*
 * An abstract Android screen that lists the products of one store collection. A subclass calls
 * setContentView and then initializeView, and bindViews reads the intent and asks the socket
 * helper for the collection. Its match rules then drive paged "search:filters" requests, which are
 * queued in eventQueueList so only one page is waiting for a reply at a time. Replies arrive in
 * onSuccessListener, pages are parsed in GetProductData, and products build up in the static
 * productList that the grid and list builders draw into a plain LinearLayout. In the grocery
 * theme, each item also gets quantity controls that send cart events and mirror them in the local
 * CartDataBase.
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
import com.google.gson.reflect.TypeToken;
import com.ixteza.library.adapter.SortListAdapter;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.database.WishListDataBase;
import com.ixteza.library.dto.CollectionDTO;
import com.ixteza.library.dto.CollectionGetAllRequestDTO;
import com.ixteza.library.dto.EventQueueDTO;
import com.ixteza.library.dto.FilterDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.ProductFilterDTO;
import com.ixteza.library.dto.ProductSolrDTO;
import com.ixteza.library.dto.WishListDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.receiver.BackReceiver;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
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
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must call setContentView before initializeView, because bindViews uses mActivity,
 * which setContentView sets. Fields not passed to initializeView, such as lrShare and the
 * collection header views, must be set beforehand. Otherwise the first null one throws inside
 * bindViews, and the rest of its setup is skipped. setProductDataListener must be set before any
 * product is drawn, because setData and qtyAddClickEvent call it for every item.
 */
public abstract class CollectionBaseDetailActivity extends AppCompatActivity implements Constants, SocketAsyncInterfaceUtils.SuccessListener, SortListAdapter.SortViewHolder.ClickListener {

    /**
     * The collection on screen. It comes from the intent for "collection_type_main", or from the
     * first result of "search:collections". GetProductData reads its product list, so it must be
     * set before any page reply arrives.
     */
    public CollectionDTO collectionData;
    /**
     * Stays null until setCollectionData runs; onSuccessListener checks for null to decide whether
     * the header still has to be drawn.
     */
    public String titleName;
    public List<ProductDTO> productRelatedList = new ArrayList<>();
    public List<ProductSolrDTO> productSolrList = new ArrayList<>();
    public List<FilterDTO.FilterNamesDTO> filterNamesList = new ArrayList<>();

    /**
     * Static, so it is shared by every instance of this screen; bindViews clears it on start. Cart
     * handlers use positions in it (the index field), so an item's index must match its place
     * here.
     */
    public static List<ProductDTO> productList = new ArrayList<>();
    /**
     * Static as well; only clearData(true) empties it.
     */
    public static List<FilterDTO.FilterValuesDTO> filterValuesList = new ArrayList<>();

    /**
     * Page requests waiting to be sent or answered. Each entry holds a page number, a start offset
     * and whether it has been sent. GetProductData removes the answered entry.
     */
    public List<EventQueueDTO> eventQueueList = new ArrayList<>();
    public List<ProductDTO> productCartList = new ArrayList<>();

    /**
     * The product's quantity in the local cart. AddCartData reads it, then raises or lowers it
     * before a request. The update request sends it as "quantity", and the add-item reply checks
     * whether it is 0 to insert or update the local row.
     */
    public int availableQty = 0;
    /**
     * The stock ceiling of the product being changed, copied from its max quantity just before
     * AddCartData.
     */
    public int maxQty = 0;

    /**
     * productCartDTO is the local cart row built by AddCartData and saved after a successful
     * add-item reply. productData is the product of the latest cart or wishlist action.
     * GetProductData also assigns it the whole parsed page, and changeQTY replaces it with an
     * empty object.
     */
    public ProductDTO productCartDTO, productData;
    public Toolbar toolbar;
    int selectedColor;

    public CollapsingToolbarLayout appbarCollapsing;

    public ImageView imgQtyAdd;
    public ImageView imgQtyRemove;
    public ImageView imgToolbarBack, imgProductGrid, imgCategory, imgWishlist, imgRelatedProduct, imgProductMain, imgDarkColor;

    /**
     * Per-item fields such as tvName, tvItemQty and the price views are filled by
     * setProductDataListener for the item being bound. They point into whichever item view was
     * bound last.
     */
    public TextView tvToolbarName, tvToolbarPinName, tvToolbarCartItemCount, tvNoDataFound, tvCategoryName, tvCategoryDescription, tvCategoryItems, tvProductSellPrice, tvProductListPrice, tvProductDiscount, tvProductVariant, tvName,tvAddLabel,tvItemQty;

    public AppBarLayout appbarLayout;

    /**
     * Built in bindViews from three string resources, with the product label lowercased.
     */
    public String NoDataString = "";

    public LayoutRipple lrToolbarWishList, lrToolbarSearchBack, lrToolbarCart, lrProductGridList, lrShare, lrWishList, lrRelatedProduct, lrProductQtyAdd, lrProductQtyRemove;
    public NestedScrollView scCategoryDetail;

    public LinearLayout recyclerView, llNoDataFound, llCategoryImageBlur, llProductBottomLayout;

    public RelativeLayout rlProductQty, rlDarkColor, rlProductQtyAdd;
    public FrameLayout flProductAddToCart;
    public CardView   cardViewProductAdd,cardViewQtyRemove,cardViewQtyAdd;

    /**
     * collectionId, collectionSlug and collectionColId identify the collection. collectionColId is
     * the key for "search:collections" and is part of the share link.
     */
    public String collectionId = "";
    public String collectionSlug = "";
    public String collectionColId = "";
    /**
     * Wrapped in asterisks again when sent, so the default "*" goes out as "***".
     */
    public String query = "*";

    /**
     * sort is the direction and sortPara the field. They are sent as a one-key object, by default
     * {"createdAt":"desc"}.
     */
    public String sort = "desc";
    public String sortPara = "createdAt";
    /**
     * isGroceryTheme picks the list layout and the quantity controls, isAllowPurchase shows the
     * cart button, and isFacets allows the filter and sort bar.
     */
    public boolean isGroceryTheme, isAllowPurchase, isFacets, isRemoveView;
    /**
     * Static; set true when a page comes back empty, which stops GetProductData from asking for
     * the next page.
     */
    static public boolean disableProductLazyLoad = false;
    /**
     * True draws two products per row, false draws one per row. The grid-list button flips it.
     */
    public boolean isGridLayout = false;

    /**
     * Set to this activity in bindViews and handed to the filter and sort bar, so sort picks reach
     * onSortClick.
     */
    public SortListAdapter.SortViewHolder.ClickListener clickListener;

    /**
     * Server id of the cart line for the product being changed. It is looked up in the local cart
     * table and sent with the update and remove events.
     */
    public String productItemID;
    /**
     * The queue entry currently in flight. GetProductData adds a page's products only when the
     * reply's start equals this entry's start.
     */
    public EventQueueDTO eventQueueDto = new EventQueueDTO();
    /**
     * The productList position of the item whose cart controls were used last. Cart replies use it
     * to update that product and redraw its controls.
     */
    public int index = 0;
    /**
     * The item view whose cart controls were used last, so replies can rebind its controls.
     */
    public View itemMainView;

    /**
     * productPageNo counts from 1, startNum is the item offset, limit is the page size, and
     * maxPageNo is the last page worth asking for. They advance in step: page 2 starts at 20, page
     * 3 at 40.
     */
    public int productPageNo = 1, startNum = 0, limit = 20, maxPageNo = 0;
    /**
     * Copy of isOnlyAPICall from the latest reply. It is true for follow-up pages and for the
     * request sent by setCollectionFromMainData, and in those cases the empty-state view and the
     * progress reset are skipped.
     */
    public boolean isLazyLoad;
    /**
     * Price bounds of the collection; when either is nonzero, a salePrice filter is applied.
     */
    public int lowestPrice, highestPrice;
    /**
     * The collection's category and brand rules, sent with each page request only when non-empty.
     */
    public String[] categoriesToMatch;
    public String brandToMatch;
    /**
     * objectString holds the JSON item for a wishlist add or cart add-item, prepared before the
     * event is sent. variantId names the item for a wishlist remove.
     */
    public String objectString, variantId;
    public LinearLayout.LayoutParams params;
    public Activity mActivity;

    /**
     * Activity classes the subclass supplies for the cart, wishlist, filter and product detail
     * screens.
     */
    public Class CartActivity, WishListBaseActivity, FilterClass, ProductDetailsClass;
    /**
     * Item layouts used by setData: the grid one inside each two-column row, the list one for
     * single rows.
     */
    public int categoryListLayoutId, categoryGridLayoutId;

    /**
     * The theme must be applied before super.setContentView inflates the layout, or the views
     * would be drawn with the old theme. The theme key is read from preferences, with
     * "theme_slide_navigation_view" as the fallback.
     */
    @Override
    public void setContentView(int layoutResID) {
        mActivity = CollectionBaseDetailActivity.this;
        StoreSharedPreference.init(mActivity);
        ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.setContentView(layoutResID);
    }

    /**
     * Stores the views and screen classes from the subclass and then runs bindViews, which needs
     * all of them. layoutId is accepted but not stored.
     */
    public void initializeView(LinearLayout recyclerView, LinearLayout llNoDataFound,
                               LinearLayout llProductBottomLayout, ImageView imgProductGrid,
                               AppBarLayout appbarLayout, TextView tvNoDataFound,
                               TextView tvToolbarName, TextView tvCategoryItems,
                               ImageView imgToolbarBack, Toolbar toolbar,
                               LayoutRipple lrToolbarCart, LayoutRipple lrToolbarSearchBack,
                               LayoutRipple lrToolbarWishList, LayoutRipple lrProductGridList,
                               NestedScrollView scCategoryDetail, Class CartActivity,
                               Class WishListBaseActivity, int layoutId,
                               int categoryGridLayoutId, int categoryListLayoutId,
                               Class FilterClass, Class ProductDetailsClass) {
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
        this.lrToolbarWishList = lrToolbarWishList;
        this.lrProductGridList = lrProductGridList;
        this.scCategoryDetail = scCategoryDetail;
        this.CartActivity = CartActivity;
        this.WishListBaseActivity = WishListBaseActivity;
        this.categoryGridLayoutId = categoryGridLayoutId;
        this.categoryListLayoutId = categoryListLayoutId;
        this.FilterClass = FilterClass;
        this.ProductDetailsClass = ProductDetailsClass;
        bindViews();
    }

    /**
     * One outer try holds the whole setup, so an exception at any step skips every step after it,
     * including the click listeners.
     */
    protected void bindViews() {
        try {
            // The socket is connected first, because the intent handling below sends requests
            // right away.
            SocketAsyncInterfaceUtils.connectSocket();
            StoreSharedPreference.init(mActivity);
            ThemeUtils.init(mActivity);
            selectedColor = ThemeUtils.getListDividerColor();

            // Sort picks from other screens arrive as a "response_data_sort" broadcast;
            // destroyData unregisters the receiver.
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(SortDataReceiver, new IntentFilter("response_data_sort"));

            // productList is static and may still hold another instance's products, so it is
            // emptied before anything is drawn.
            eventQueueList.clear();
            productList.clear();

            ToolbarViewUtils.SetToolBar(mActivity, null, View.GONE, View.VISIBLE, View.GONE,
                    View.VISIBLE, isAllowPurchase ? View.VISIBLE : View.GONE, titleName, false);

            // Theme 1 is the grocery theme: list layout by default, plus the quantity controls on
            // each item.
            isGroceryTheme = StoreSharedPreference.getInt("pref_app_theme", 0) == 1;
            BackReceiver.mActivity = mActivity;
            Utils.registerLoginBackReceiver(mActivity);
            isRemoveView = true;

            // Cleared before the progress and load-more views are set up inside it, so those are
            // the only children left.
            recyclerView.removeAllViews();
            clickListener = this;
            ProgressUtils.initProgressbar(mActivity, recyclerView);
            ProgressUtils.initLoadMore(mActivity, recyclerView);

            try {
                // Every link of the chain is null-checked. If storeDTO itself is null, the
                // exception is caught and isAllowPurchase keeps its previous value.
                isAllowPurchase = SplashBaseActivity.storeDTO.getmSettingsData() != null
                        && SplashBaseActivity.storeDTO.getmSettingsData().getmStore() != null
                        && SplashBaseActivity.storeDTO.getmSettingsData().getmStore().isAllowPurchase();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The toolbar above was set before this was known.
            lrToolbarCart.setVisibility(isAllowPurchase ? View.VISIBLE : View.GONE);

            // isFacets stays false when the add-on list is null or empty, and is true only when it
            // contains "FACETS".
            int size = 0;
            if (SplashBaseActivity.addonStaticList != null) {
                size = SplashBaseActivity.addonStaticList.size();
            }
            if (size > 0) {
                isFacets = SplashBaseActivity.addonStaticList.contains("FACETS");
            }

            // Hidden until a page with facets arrives in GetProductData.
            llProductBottomLayout.setVisibility(View.GONE);

            NoDataString = getString(R.string.message_no) + " " + getString(R.string.label_menu_Product).toLowerCase() + " " + getString(R.string.message_found);

            // Full-size parameters aligned to the top, with top and bottom margins read from
            // dimension resources.
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.TOP;
            int dp_20 = (int) getResources().getDimension(R.dimen.dmn_dp_20);
            int dp_30 = (int) getResources().getDimension(R.dimen.dmn_dp_30);
            params.setMargins(0, dp_20, 0, dp_30);

            try {
                // Filter and search flags left over from another screen are reset, so the first
                // page request sends no filterQuery. Missing extras or a missing "collection_type"
                // throw here, and the handler below draws the (just emptied) productList.
                Intent intent = getIntent();
                if (intent != null) {
                    StoreSharedPreference.init(getApplicationContext());
                    StoreSharedPreference.putBoolean("apply_filter_data", false);
                    StoreSharedPreference.putBoolean("pref_searching_perform", false);

                    String collectionType = intent.getExtras().getString("collection_type");
                    switch (collectionType) {
                        // The full collection comes as an extra. Its header is drawn right away,
                        // and it is fetched again by collectionColId, because that reply is what
                        // starts the product search.
                        case "collection_type_main":
                            collectionData = (CollectionDTO) intent.getExtras().get("collection_products");

                            collectionId = collectionData.get_id();
                            collectionSlug = collectionData.getmCollectionSlug();
                            collectionColId = collectionData.getmCollectionID();

                            new setCollectionData(collectionData).execute();
                            callSocketAsyncUtils(false, "search:collections", "", false, false);
                            break;
                        // Only the id is known, so all the data comes from the
                        // "search:collections" reply.
                        case "collection_type_slider":
                            collectionColId = intent.getExtras().getString("collection_id");
                            callSocketAsyncUtils(false, "search:collections", "", false, false);
                            break;
                        default:
                            break;
                    }

                    // Load-more is hidden and the main progress bar shown until the first reply.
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

            lrToolbarCart.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    Utils.changeActivity(mActivity, CartActivity);
                }
            });

            lrToolbarWishList.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    Utils.changeActivity(mActivity, WishListBaseActivity);
                }
            });

            lrToolbarSearchBack.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    onBackPressed();
                }
            });

            StoreSharedPreference.init(getApplicationContext());
            StoreSharedPreference.putBoolean("pref_searching_perform", false);

            // Tapping the empty-state text closes the screen.
            tvNoDataFound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    Utils.setActivityBackAnimation(mActivity);
                }
            });

            // The link is the stored domain, then "/shop" for a static store, then
            // "/collections/", the collection id, "/" and the slug. With id 7 and slug "summer" on
            // a static store, it ends in "/shop/collections/7/summer". The title goes before it on
            // its own line.
            lrShare.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    try {
                        String shopPath = StoreSharedPreference.getBoolean("pref_static_store", false) ? "/shop" : "";
                        String url = StoreSharedPreference.getString("pref_domain", "") + shopPath +  "/collections/" + collectionColId + "/" + collectionSlug;
                        String shareBody = titleName + "\n" + url;

                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, titleName);
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.message_single_product_share_using)));
                        Utils.setActivityTransitionAnimation(mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ThemeUtils.setImageColor(imgProductGrid, selectedColor);
            // Grid is the default except in the grocery theme. setGridListLayout redraws whatever
            // productList already holds.
            isGridLayout = !isGroceryTheme;
            setGridListLayout(!isGroceryTheme);

            lrProductGridList.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    // The new mode is passed as an argument, so the redraw does not depend on the
                    // field. The field is flipped afterwards because GetProductData reads it to
                    // draw later pages.
                    setGridListLayout(!isGridLayout);
                    isGridLayout = !isGridLayout;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared empty-state layout inside recyclerView, with the "browse category" label,
     * and hides the filter and sort bar. Tapping it closes the screen.
     */
    private void setNoDataFoundView() {
        llProductBottomLayout.setVisibility(View.GONE);

        Utils.NoDataFoundLayout(mActivity, null, R.drawable.ic_nodata_thumb_down,
                NoDataString, "", getString(R.string.label_browse_category),
                recyclerView, View.VISIBLE);

        tvNoDataFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Utils.setActivityTransitionAnimation(mActivity);
            }
        });
    }

    /**
     * Clears products and paging, then requests the first page again. isProgress is passed on as
     * the progress flag.
     */
    private void callProductEvent(boolean isProgress) {
        // clearData(true) resets to page 1, start 0 and an empty queue, so the request below asks
        // for the first page. It also clears the apply_filter_data flag.
        clearData(true);
        callSocketAsyncUtils(false, "search:filters", "", false, isProgress);
        ProgressUtils.setProgressbar(true);
    }

    /**
     * Redraws every product in productList in the given mode. The icon shows the mode the button
     * switches to: the list icon while showing the grid. The app bar is expanded so the redrawn
     * top is visible.
     */
    private void setGridListLayout(boolean isGridLayout) {
        try {
            recyclerView.removeAllViews();

            if (isGridLayout) {
                imgProductGrid.setImageResource(R.drawable.ic_list);
                setProductGridData(productList);
            } else {
                imgProductGrid.setImageResource(R.drawable.ic_menu_product);
                setProductListData(productList);
            }

            if (appbarLayout != null) {
                appbarLayout.setExpanded(true);
            }

            ThemeUtils.setImageColor(imgProductGrid, selectedColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an event name into a JSON body and runs it through the socket helper. A name not
     * listed leaves i at -1 and sends an empty object. isCall is set only for "search:filters",
     * when an earlier page is still waiting; then nothing is sent and the new entry stays queued.
     */
    private void callSocketAsyncUtils(boolean isCheckForSolr, String eventName, String packetName, boolean isOnlyAPICall, boolean isProgress) {
        try {
            llNoDataFound.setVisibility(View.GONE);
            String nextCursor;
            JSONObject jsonObject = new JSONObject();
            JSONObject filtersObject = new JSONObject();
            JSONObject authObject = new JSONObject();

            int i = -1;
            boolean isCall = false;

            // The stored user id goes into an auth object; only some events attach it.
            authObject.put("userId", StoreSharedPreference.getString("id", ""));

            switch (eventName) {
                case "search:collections":
                    i = 0;
                    break;
                case "search:filters":
                    i = 1;
                    break;
                case "getAll:discount:products":
                    i = 2;
                    break;
                case "wishlist:add:item":
                    i = 3;
                    break;
                case "wishlist:remove:item":
                    i = 4;
                    break;
                case "wishlist:get":
                    i = 5;
                    break;
                case "shoppingCart:add":
                    i = 6;
                    break;
                case "shoppingCart:add:item":
                    i = 7;
                    break;
                case "shoppingCart:update:item:quantity":
                    i = 8;
                    break;
                case "shoppingCart:remove:item":
                    i = 9;
                    break;
                default:
                    break;
            }

            switch (i) {
                case 0:
                    // Looks up the collection by collectionColId, starting at startNum.
                    CollectionGetAllRequestDTO getAllRequestDTO = new CollectionGetAllRequestDTO("collections", "",
                            collectionColId, startNum, 1, -1, "desc",
                            "parent", true, collectionListData);
                    Gson gson = new Gson();
                    jsonObject = new JSONObject(gson.toJson(getAllRequestDTO));
                    break;
                case 1:
                    // The load-more view is shown only for follow-up pages.
                    ProgressUtils.setLoadMore(isLazyLoad);
                    // An entry for the current page and start is queued on every call, even if it
                    // cannot be sent yet.
                    EventQueueDTO newEventQueue = new EventQueueDTO(productPageNo, startNum, false);
                    eventQueueList.add(newEventQueue);

                    int pageNo = productPageNo;
                    int startValue = startNum;
                    boolean isEventFound = false;

                    // Requests the first queued page, unless an earlier request is still waiting for its response
                    for (EventQueueDTO eventQueue : eventQueueList) {
                        if (eventQueue.isEventCalled() && !eventQueue.isResponseGet()) {
                            isCall = true;
                        }

                        if (!isCall && !eventQueue.isEventCalled()) {
                            pageNo = eventQueue.getPageNo();
                            startValue = eventQueue.getStart();
                            eventQueue.setEventCalled(true);
                            eventQueue.setQueueReserved(true);
                            eventQueueDto = eventQueue;
                            isEventFound = true;
                            break;
                        }
                    }

                    // Example: page 1 is sent and waiting, and a second call queues another entry.
                    // The loop sees the sent entry first, sets isCall, and stops looking for one
                    // to send. The new entry waits until GetProductData removes page 1 and a later
                    // call finds it as the first unsent entry.
                    if (isEventFound) {
                        ProductFilterDTO productFilterDTO = new ProductFilterDTO("products", pageNo,
                                fields, startValue, limit, catProductListData);

                        // The search text is wrapped in asterisks on both sides.
                        ProductFilterDTO.QueryDTO queryDTO = new ProductFilterDTO.QueryDTO("*" + query + "*");

                        jsonObject = new JSONObject();
                        jsonObject.put("auth", authObject);

                        gson = new Gson();
                        filtersObject = new JSONObject(gson.toJson(productFilterDTO));
                        // The local variable hides the field of the same name, so the field is
                        // read as this.sort.
                        JSONObject sort = new JSONObject();
                        sort.put(sortPara, this.sort);
                        filtersObject.put("sort", sort);
                        filtersObject.put("forStore", true);
                        filtersObject.put("withoutFilters", false);
                        filtersObject.put("withExtras", false);
                        filtersObject.put("query", new JSONObject(gson.toJson(queryDTO)));

                        if (categoriesToMatch != null && categoriesToMatch.length > 0) {
                            filtersObject.put("categoriesToMatch", new JSONArray(gson.toJson(categoriesToMatch)));
                        }

                        if (brandToMatch != null && !brandToMatch.equals("")) {
                            filtersObject.put("brandToMatch", brandToMatch);
                        }

                        // The filter screen's choices are sent only while apply_filter_data is
                        // set. A variation choice is sent under the key "variation", with the
                        // variation name as its value and double quotes removed. Other choices are
                        // sent under their own name and value.
                        if (StoreSharedPreference.getBoolean("apply_filter_data", false)) {
                            JSONArray jsonArrayData = new JSONArray();
                            for (FilterDTO.FilterValuesDTO filterNameData : FilterBaseActivity.filterSelectedList) {
                                String filterValue, filterName = "";
                                if (!filterNameData.getmFilterVariationName().equals("")) {
                                    filterValue = filterNameData.getmFilterVariationName().replace("\"", "");
                                    filterName = "variation";
                                } else {
                                    filterName = filterNameData.getmFilterName();
                                    filterValue = filterNameData.getmFilterValue();
                                }
                                // A price choice holds "low,high" and is sent as two integers:
                                // "100,500" gives {"key":"salePrice","value":[100,500]}. A value
                                // with no comma throws to the handler at the end, and nothing is
                                // sent.
                                if (filterName.equals("salePrice")) {
                                    String[] split = filterNameData.getmFilterValue().split(",");
                                    JSONArray jsonA = new JSONArray();
                                    jsonA.put(Integer.parseInt(split[0]));
                                    jsonA.put(Integer.parseInt(split[1]));
                                    JSONObject jsonObj = new JSONObject();
                                    jsonObj.put("key", filterName);
                                    jsonObj.put("value", jsonA);
                                    jsonArrayData.put(jsonObj);
                                } else {
                                    ProductFilterDTO.FilterQueryDTO filterQueryDTO = new ProductFilterDTO.FilterQueryDTO(filterName, filterValue);
                                    jsonArrayData.put(new JSONObject(gson.toJson(filterQueryDTO)));
                                }
                            }
                            filtersObject.put("filterQuery", jsonArrayData);
                        }

                        jsonObject.put("filters", filtersObject);
                    }
                    break;
                case 2:
                    // Only the auth object is sent.
                    jsonObject = new JSONObject();
                    jsonObject.put("auth", authObject);
                    break;
                case 3:
                    // Adds objectString, which the caller fills first, to the wishlist whose id is
                    // stored in preferences.
                    JSONObject wishListJsonObject = new JSONObject();
                    wishListJsonObject.put("_id", StoreSharedPreference.getString("wishlist_Id", ""));
                    wishListJsonObject.put("item", new JSONObject(objectString));

                    jsonObject.put("wishlist", wishListJsonObject);
                    break;
                case 4:
                    // Removes the wishlist item named by variantId.
                    JSONObject wishListRemoveObject = new JSONObject();
                    wishListRemoveObject.put("_id", StoreSharedPreference.getString("wishlist_Id", ""));
                    wishListRemoveObject.put("itemId", variantId);

                    jsonObject.put("wishlist", wishListRemoveObject);
                    break;
                case 5:
                    jsonObject = new JSONObject();
                    jsonObject.put("auth", authObject);
                    jsonObject.put("_id", StoreSharedPreference.getString("wishlist_Id", ""));
                    break;
                case 6:
                    // Creates a cart under "customer" when logged in, otherwise under "guest",
                    // with the stored id and no items. The reply stores the new cart id and then
                    // sends the add-item that was prepared.
                    JSONObject guestCustomerObject = new JSONObject();
                    guestCustomerObject.put(StoreSharedPreference.getBoolean("LoginStatus", false) ? "customer" : "guest", StoreSharedPreference.getString("id", ""));
                    guestCustomerObject.put("items", new JSONArray());

                    jsonObject = new JSONObject();
                    jsonObject.put("shoppingCart", guestCustomerObject);
                    break;
                case 7:
                    // Sends the cart line that AddItemToCart serialised into objectString, to the
                    // cart id in preferences.
                    jsonObject = new JSONObject();
                    JSONObject objectProduct = new JSONObject(objectString);
                    jsonObject.put("_id", StoreSharedPreference.getString("pref_cart_id", ""));
                    jsonObject.put("items", objectProduct);
                    break;
                case 8:
                    // availableQty has already been raised or lowered by AddCartData, so it is the
                    // new quantity.
                    jsonObject = new JSONObject();
                    jsonObject.put("auth", authObject);
                    jsonObject.put("_id", StoreSharedPreference.getString("pref_cart_id", ""));
                    jsonObject.put("quantity", availableQty);
                    jsonObject.put("productId", productItemID);
                    break;
                case 9:
                    // The cart line id is looked up from productData before it is used.
                    getProductItemId();
                    jsonObject.put("_id", StoreSharedPreference.getString("pref_cart_id", ""));
                    jsonObject.put("productId", productItemID);
                    break;
                default:
                    break;
            }

            // The helper is set up through static calls and then run as a new task. The cursor is
            // always "*". When isProgress is true the progress view is shown inside recyclerView.
            if (!isCall) {
                nextCursor = "*";
                SocketAsyncInterfaceUtils.init(mActivity, this, eventName, packetName, isCheckForSolr, isOnlyAPICall, nextCursor, jsonObject, null);
                SocketAsyncInterfaceUtils.setProgressbar(recyclerView, mActivity, isProgress);
                SocketAsyncInterfaceUtils.setNoDataFoundView(recyclerView, mActivity, getString(R.string.label_menu_Product));
                SocketAsyncInterfaceUtils.GetSocketAsyncUtils utils = new SocketAsyncInterfaceUtils.GetSocketAsyncUtils();
                utils.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the server line id for productData's variant in the local cart table. On failure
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
     * isLazyLoad is stored before the UI work is posted, so GetProductData reads the flag of the
     * reply it is handling. The body runs on the UI thread because every branch touches views.
     */
    @Override
    public void onSuccessListener(final boolean isSuccess, final String responseData, final String eventName, final String packetName, boolean isOnlyAPICall, boolean responseExtra) {
        try {
            isLazyLoad = isOnlyAPICall;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (eventName) {
                        case "search:collections":
                            ProgressUtils.setProgressbar(false);
                            // Only the first collection returned is used. A failure or an empty
                            // list hides the progress bar and leaves the screen as it is.
                            if (isSuccess) {
                                List<CollectionDTO> collectionDTO = new Gson().fromJson(responseData, new TypeToken<Collection<CollectionDTO>>() {
                                }.getType());
                                if (collectionDTO != null && collectionDTO.size() > 0) {
                                    collectionData = collectionDTO.get(0);
                                    // A collection opened by its id alone gets its header here.
                                    if (titleName == null)
                                        new setCollectionData(collectionData).execute();
                                    // Reads the collection's match rules and starts the product
                                    // search from them.
                                    setCollectionFromMainData(collectionData);
                                }
                            }
                            break;
                        case "search:filters":
                            try {
                                ProgressUtils.setProgressbar(false);
                                if (isSuccess) {
                                    // Parsing runs in GetProductData, off the main thread. On
                                    // failure only the searching flag is cleared.
                                    new GetProductData().execute(responseData);
                                } else {
                                    if (StoreSharedPreference.getBoolean("pref_searching_perform", false)) {
                                        StoreSharedPreference.putBoolean("pref_searching_perform", false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "wishlist:get":
                            // Hands the server wishlist to WishListUtils.
                            WishListDTO wishListDTO = new Gson().fromJson(responseData, WishListDTO.class);
                            WishListUtils.SettWishListDataFromAPI(mActivity, wishListDTO);
                            break;
                        case "shoppingCart:add":
                            try {
                                ProgressUtils.setProgressbar(false);
                                // isSuccess is not checked: a reply without "_id" throws
                                // JSONException and ends in the error toast. Once the cart exists,
                                // the item prepared earlier is added to it.
                                JSONObject jsonObject = new JSONObject(responseData);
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

                                CartDataBase cartDataBase = new CartDataBase(mActivity);
                                if (isSuccess) {
                                    ProductDTO.CartItemDTO cartItemDTO = new Gson().fromJson(responseData, ProductDTO.CartItemDTO.class);

                                    // availableQty is still 0 for a product not yet in the local
                                    // cart, so a row is inserted. A lower count than maxQty means
                                    // the row already exists and is updated.
                                    if (availableQty == 0) {
                                        cartDataBase.addData(productCartDTO);
                                    } else if (availableQty < maxQty) {
                                        cartDataBase.updateData(productCartDTO);
                                    }

                                    // Finds the returned line whose variant matches productData
                                    // and saves its server id into the local row, which later
                                    // update and remove events need.
                                    int cartSize = cartItemDTO != null && cartItemDTO.getCartDTO() != null ? cartItemDTO.getCartDTO().size() : 0;
                                    for (int i = 0; i < cartSize; i++) {
                                        if (cartItemDTO.getCartDTO().get(i).getCartItemObject().getVariantId().equals(productData.getmProductVariantId())) {
                                            cartDataBase.updateItemId(productData.getmProductVariantId(), cartItemDTO.getCartDTO().get(i).get_id());

                                            // Only the grocery theme has quantity controls to
                                            // redraw.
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
                        case "shoppingCart:update:item:quantity":
                            // Both outcomes hide the progress dialog that AddItemToCart opened.
                            if (isSuccess) {
                                disableProgressView();
                                changeQTY();
                            } else {
                                disableProgressView();
                                LogToastUtils.ShowToast(mActivity.getString(R.string.message_not_change_qty), Toast.LENGTH_SHORT);
                            }
                            break;
                        case "shoppingCart:remove:item":
                            if (isSuccess) {
                                disableProgressView();
                                try {
                                    // Deletes the local row and sets the product's quantity in
                                    // productList to 0. The cart list is reloaded so the redrawn
                                    // controls show "Add" again.
                                    CartDataBase cartDataBase = new CartDataBase(mActivity);
                                    cartDataBase.deleteData(productData.getmProductVariantId());
                                    productList.get(index).setmProductQTY(0);
                                    productCartList = cartDataBase.getData();
                                    if (isGroceryTheme) {
                                        qtyAddClickEvent(index, itemMainView, productList.get(index));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogToastUtils.ShowToast(mActivity.getString(R.string.error_cart_delete_product), Toast.LENGTH_SHORT);
                                }
                            } else {
                                disableProgressView();
                                LogToastUtils.ShowToast(mActivity.getString(R.string.message_not_delete_data), Toast.LENGTH_SHORT);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the new quantity into the product and into productList at index, then into the local
     * cart row. productCartList is reloaded before the controls are redrawn from it. productData
     * is then replaced by an empty object, so the clicked product no longer sits in that field.
     */
    private void changeQTY() {
        try {
            CartDataBase cartDataBase = new CartDataBase(mActivity);
            productData.setmProductQTY(availableQty);
            productList.get(index).setmProductQTY(availableQty);
            cartDataBase.updateQty(productData.getmProductVariantId(), productData.getmProductCartQTY());
            productCartList = cartDataBase.getData();
            productData = new ProductDTO();

            if (isGroceryTheme) {
                qtyAddClickEvent(index, itemMainView, productList.get(index));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the inline progress bar and the dialog that AddItemToCart opens before each cart
     * request.
     */
    private void disableProgressView() {
        ProgressUtils.setProgressbar(false);
        Utils.SetProgressDialog(mActivity, null, View.GONE);
    }

    /**
     * Parses one page reply in the background and draws it on the main thread; the fields carry
     * the results between the two steps.
     */
    private class GetProductData extends AsyncTask<String, Integer, String> {

        private ProductDTO.productResponse productResponse;
        private int start;
        private boolean isSetData;
        private JSONObject jsonObject;

        @Override
        protected String doInBackground(String... strings) {
            try {
                String responseData = strings[0];
                jsonObject = new JSONObject(responseData);
                StoreSharedPreference.putBoolean("pref_searching_perform", false);
                // The activity's productData field receives the whole parsed reply.
                productData = new Gson().fromJson(responseData, ProductDTO.class);
                productResponse = productData.getProductResponse();
                start = productResponse.getStart();

                // A reply with start 0 is a first page. The list is rebuilt with the collection's
                // own products first, followed by the matched page.
                if (start == 0 && productList != null) {
                    productList.clear();
                }

                if (start == 0 && collectionData.getmCollectionProductList().size() > 0) {
                    productList.addAll(collectionData.getmCollectionProductList());
                }

                // A reply whose start differs from the in-flight entry is parsed but not added,
                // and isSetData stays false, so nothing is drawn. Example: the entry is at 40 and
                // a reply at 20 arrives.
                if (start == eventQueueDto.getStart()) {
                    isSetData = true;
                    if (productResponse.getmListProducts() != null && productResponse.getmListProducts().size() > 0) {
                        productList.addAll(productResponse.getmListProducts());
                        disableProductLazyLoad = false;
                    } else {
                        // An empty page ends the automatic paging.
                        disableProductLazyLoad = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (eventQueueDto != null) {
                    // Removing the answered entry lets the next queued page be sent.
                    eventQueueList.remove(eventQueueDto);
                }

                ProgressUtils.setLoadMore(false);
                // The count adds the collection's own products to the search total: 45 found plus
                // 3 in the collection shows "48 Items". The old rows are removed only when that
                // total is above 0.
                if (start == 0) {
                    int productFound = productResponse.getNumFound();
                    productFound = productFound + collectionData.getmCollectionProductList().size();

                    LogToastUtils.ShowLog("productResponse.getNumFound()==" + productResponse.getNumFound());
                    LogToastUtils.ShowLog("collectionData.getmCollectionProductList().size()==" + collectionData.getmCollectionProductList().size());

                    if (productFound > 0) {
                        recyclerView.removeAllViews();
                        tvCategoryItems.setVisibility(View.VISIBLE);
                        tvCategoryItems.setText(productFound + " Items");
                    }
                }

                if (!isLazyLoad) {
                    ProgressUtils.setProgressbar(false);
                }

                if (isSetData) {
                    int productSize = productList != null ? productList.size() : 0;
                    LogToastUtils.ShowLog("productSize==" + productSize);

                    // productSize is the size of the whole list, not of this page. A first page
                    // draws all of productList; later pages draw only the new products below the
                    // rows already there.
                    if (productSize > 0) {
                        if (isGridLayout) {
                            setProductGridData(start == 0 ? productList : productResponse.getmListProducts());
                        } else {
                            setProductListData(start == 0 ? productList : productResponse.getmListProducts());
                        }

                        // The filter and sort bar is built from the reply's "filters" only when no
                        // filter is applied. Its JSON is saved for the filter screen.
                        if (isFacets) {
                            if (!StoreSharedPreference.getBoolean("apply_filter_data", false)) {
                                StoreSharedPreference.putString("pref_filter_string", jsonObject.get("filters").toString());
                                llProductBottomLayout.setVisibility(View.VISIBLE);
                                LayoutViewUtils.SetFilterShortLayout(mActivity, jsonObject.getJSONObject("filters"), clickListener, FilterClass);
                            }
                        }

                        // Pages are fetched one after another with no scrolling, until a page is
                        // empty or the last page is passed. Example with 45 found and limit 20:
                        // maxPageNo is 45 / 20 + 1 = 3. After page 1, page 2 is asked at 20, then
                        // page 3 at 40; after page 3, productPageNo becomes 4 and the chain stops.
                        if (!disableProductLazyLoad) {
                            startNum = startNum + limit;
                            productPageNo = productPageNo + 1;
                            maxPageNo = (productResponse.getNumFound() / limit) + 1;
                            if (productPageNo <= maxPageNo) {
                                callSocketAsyncUtils(false, "search:filters", "", true, false);
                            }
                        }
                    } else {
                        // With no products at all, the empty-state view is shown, except for a
                        // follow-up or lazy request.
                        disableProductLazyLoad = true;
                        if (!isLazyLoad) {
                            setNoDataFoundView();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the collection's match rules. If any rule is set, the products come from a
     * "search:filters" request; otherwise only the products stored in the collection are drawn.
     */
    private void setCollectionFromMainData(CollectionDTO collectionData) {
        try {
            this.query = "*";
            this.categoriesToMatch = collectionData.getCategories_ss();
            this.brandToMatch = collectionData.getManufacturer_s();
            this.lowestPrice = collectionData.getLowestPrice_tl();
            this.highestPrice = collectionData.getHighestPrice_tl();

            boolean isGetApi = false;
            if (categoriesToMatch != null && categoriesToMatch.length > 0) {
                isGetApi = true;
            }

            if (brandToMatch != null && brandToMatch.length() > 0) {
                isGetApi = true;
            }

            if (lowestPrice != 0 || highestPrice != 0) {
                isGetApi = true;
            }

            if (isGetApi) {
                // A price range becomes the only selected filter. Example: 100 and 500 give id
                // "salePrice_100", name "salePrice" and value "100,500". apply_filter_data is then
                // set, so GetProductData also keeps the filter and sort bar hidden.
                if (lowestPrice != 0 || highestPrice != 0) {
                    StoreSharedPreference.putBoolean("apply_filter_data", true);

                    FilterBaseActivity.filterSelectedList.clear();
                    String priceValue = lowestPrice + "," + highestPrice;
                    FilterDTO.FilterValuesDTO filterValuesDTO = new FilterDTO.FilterValuesDTO("salePrice_" + lowestPrice, "salePrice", priceValue, "", true,"");
                    FilterBaseActivity.filterSelectedList.add(filterValuesDTO);
                }

                // Sent as a follow-up request, so an empty result does not show the empty-state
                // view.
                callSocketAsyncUtils(false, "search:filters", "", true, false);
                ProgressUtils.setLoadMore(true);
            } else if (collectionData.getmCollectionProductList().size() > 0) {
                // The collection's products replace whatever is shown.
                if (productList.size() > 0) {
                    productList.clear();
                    recyclerView.removeAllViews();
                }

                productList.addAll(collectionData.getmCollectionProductList());
                if (isGridLayout) {
                    setProductGridData(productList);
                } else {
                    setProductListData(productList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the sort list with a direction and a field. clearData(false) empties the queue
     * and resets the filter and sort flags but keeps productList. The old rows stay until the
     * first page reply, which starts at 0, clears the list and removes the old rows.
     */
    @Override
    public void onSortClick(String sort, String type) {
        try {
            this.sort = sort;
            this.sortPara = type;

            clearData(false);

            productPageNo = 1;
            startNum = 0;
            disableProductLazyLoad = false;

            callSocketAsyncUtils(false, "search:filters", "", false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one inflated row per pair of products, each cell filled by setData. An odd count
     * leaves the last right cell empty: 5 products give 3 rows. Example: a later page of 20
     * products arriving when productList holds 40 gets indexes 20 to 39.
     */
    private void setProductGridData(List<ProductDTO> productData) {
        try {
            int size = productData != null ? productData.size() : 0;
            LogToastUtils.ShowLog("setProductGridData==" + size);
            // A later page is the end of productList, so its items take their index there.
            int first = productList.size() - size;

            for (int i = 0; i < size; i = i + 2) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mView = inflater.inflate(R.layout.item_cat_product_grid, null);
                LinearLayout llProductLeft = mView.findViewById(R.id.ll_product_main_left);
                LinearLayout llProductRight = mView.findViewById(R.id.ll_product_main_right);

                llProductLeft.removeAllViews();
                View itemVieLeft = setData(productData.get(i), categoryGridLayoutId, first + i);
                llProductLeft.addView(itemVieLeft);

                int j = i + 1;
                if (j < size) {
                    llProductRight.removeAllViews();
                    View itemViewRight = setData(productData.get(j), categoryGridLayoutId, first + j);
                    llProductRight.addView(itemViewRight);
                }

                recyclerView.addView(mView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one view per product, with the same index offset as the grid builder.
     */
    private void setProductListData(List<ProductDTO> productData) {
        try {
            int size = productData != null ? productData.size() : 0;
            int first = productList.size() - size;
            llNoDataFound.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            for (int i = 0; i < size; i++) {
                View itemView = setData(productData.get(i), categoryListLayoutId, first + i);
                recyclerView.addView(itemView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one item and lets setProductDataListener bind the per-item fields to its views, so
     * every write below lands in this item. An exception at any step returns the view as it was
     * bound up to that point.
     */
    private View setData(final ProductDTO productData, int layoutId, final int index) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = inflater.inflate(layoutId, null);

        try {
            setProductDataListener.onSetProductListener(mView);

            if (isGroceryTheme) {
                qtyAddClickEvent(index, mView, productData);
            }

            tvName.setText(productData.getmProductName());

            LayoutViewUtils.setPriceDetails(mActivity,
                    productData.getmProductSalePrice(),
                    productData.getmProductListPrice(),
                    tvProductSellPrice, tvProductListPrice, tvProductDiscount);

            // A product without variant text keeps its space but hides the label.
            if (tvProductVariant != null) {
                try {
                    String variantText = LayoutViewUtils.SetVariantDataFromVariation(productData.getmProductVariation());
                    if (variantText != null) {
                        tvProductVariant.setVisibility(View.VISIBLE);
                        tvProductVariant.setText(variantText);
                    } else {
                        tvProductVariant.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvProductVariant.setVisibility(View.INVISIBLE);
                }
            }

            try {
                ThemeUtils.setImageColor(imgWishlist, ThemeUtils.getDividerColor());
                ThemeUtils.setImageColor(imgRelatedProduct, mActivity.getResources().getColor(R.color.colorGrayShade1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Loads the product images into the main image at 200 by 200.
            CloudinaryImageSetUtils.SetImageLayout(mActivity, false, false, imgProductMain, productData.getmListProductImages(), 200, 200);

            // Wishlist state comes from the local wishlist table, matched by product id. The heart
            // is red when the product is in it.
            if (SplashBaseActivity.addonStaticList.contains("WISHLIST")) {
                lrWishList.setVisibility(View.VISIBLE);

                try {
                    WishListDataBase wishListDataBase = new WishListDataBase(mActivity);
                    List<String> productIds = wishListDataBase.getProductIds();
                    boolean isWishList = productIds.contains(productData.get_id());
                    productData.setmProductWishList(isWishList);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    ThemeUtils.init(mActivity);
                    ThemeUtils.setImageColor(imgWishlist, productData.ismProductWishList() ? mActivity.getResources().getColor(R.color.colorMaterialRed) : ThemeUtils.getDividerColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                lrWishList.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(LayoutRipple rippleView) {
                        try {
                            variantId = productData.getmProductVariantId();

                            // Adding always saves locally, and sends the item to the server only
                            // when logged in. Removing goes to the server when logged in,
                            // otherwise to the local store.
                            if (!productData.ismProductWishList()) {
                                productData.setmProductWishList(true);
                                WishListUtils.AddWishListData(mActivity, productData);
                                try {
                                    if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                                        objectString = WishListUtils.SetWishListItemData(productData);
                                        callSocketAsyncUtils(false, "wishlist:add:item", "", true, true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                productData.setmProductWishList(false);

                                if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                                    callSocketAsyncUtils(false, "wishlist:remove:item", "", true, true);
                                } else {
                                    WishListUtils.RemoveWishListData(mActivity, variantId);
                                }
                            }

                            try {
                                // imgWishlist points at the last item bound; this item's views are bound again.
                                setProductDataListener.onSetProductListener(mView);
                                ThemeUtils.init(mActivity);
                                ThemeUtils.setImageColor(imgWishlist, productData.ismProductWishList() ? mActivity.getResources().getColor(R.color.colorMaterialRed) : ThemeUtils.getDividerColor());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                lrWishList.setVisibility(View.GONE);
            }

            // Tapping the item opens the detail screen with the product as an extra.
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getApplicationContext(), ProductDetailsClass);
                        intent.putExtra("product_data", productData);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The related-products icon shows only with the "RELATED_PRODUCTS" add-on and a
            // non-empty related array. INVISIBLE keeps its space, so rows stay aligned.
            int relatedSize = 0;
            if (SplashBaseActivity.addonStaticList.contains("RELATED_PRODUCTS")) {
                if (productData.getmRelatedProduct() != null && productData.getmRelatedProduct().length > 0) {
                    relatedSize = productData.getmRelatedProduct().length;
                }
            }

            boolean isAdd = relatedSize > 0;
            imgRelatedProduct.setVisibility(isAdd ? View.VISIBLE : View.INVISIBLE);
            lrRelatedProduct.setVisibility(isAdd ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mView;
    }

    /**
     * Sets up the add button and quantity stepper of one item, and only when pref_allow_purchase
     * is set. The quantity comes from the local cart, matched with equals. The stepper shows when
     * the product is in the cart, the add button otherwise. Every click handler stores its item's
     * view and index first, because the cart replies use them.
     */
    private void qtyAddClickEvent(final int index, final View itemView, final ProductDTO productData) {
        try {
            if (StoreSharedPreference.getBoolean("pref_allow_purchase", false)) {
                setProductDataListener.onCartViewsSetListener(itemView);
                flProductAddToCart.setVisibility(View.VISIBLE);

                try {
                    // Button and text colours come from preferences, with theme resources as
                    // fallback; the side panel uses a darker shade of the button colour.
                    int cardBackgroundColor = StoreSharedPreference.getInt("pref_color_button_string", ContextCompat.getColor(mActivity, R.color.colorAccent));
                    int buttonTextColor = StoreSharedPreference.getInt("pref_button_text_color", ContextCompat.getColor(mActivity, R.color.colorButtonText));

                    cardViewProductAdd.setCardBackgroundColor(cardBackgroundColor);

                    cardViewQtyRemove.setCardBackgroundColor(cardBackgroundColor);
                    cardViewQtyAdd.setCardBackgroundColor(cardBackgroundColor);
                    tvAddLabel.setTextColor(buttonTextColor);

                    rlDarkColor.setBackgroundColor(ThemeUtils.getDarkerColor(cardBackgroundColor));

                    ThemeUtils.setImageColor(imgDarkColor, buttonTextColor);
                    ThemeUtils.setImageColor(imgQtyRemove, buttonTextColor);
                    ThemeUtils.setImageColor(imgQtyAdd, buttonTextColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The stock of the variant is the ceiling for the stepper.
                productData.setmProductMaxQTY(productData.getmProductVariantQuantity());

                int cartQty = productData.getmProductCartQTY();
                boolean isQtyAdd = false;
                int cartIndex;
                productCartList = new CartDataBase(mActivity).getData();
                if (productCartList.size() > 0) {
                    isQtyAdd = productCartList.contains(productData);
                    cartIndex = productCartList.indexOf(productData);
                    if (isQtyAdd) {
                        cartQty = productCartList.get(cartIndex).getmProductCartQTY();
                    }
                    // Written only when the local cart is non-empty. Otherwise the product keeps
                    // its own cart quantity.
                    productList.get(index).setmProductQTY(cartQty);
                }
                tvItemQty.setText("" + cartQty);
                productData.setmProductMaxQTY(productData.getmProductVariantQuantity());

                rlProductQty.setVisibility(isQtyAdd ? View.VISIBLE : View.GONE);
                rlProductQtyAdd.setVisibility(isQtyAdd ? View.GONE : View.VISIBLE);

                cardViewProductAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemMainView = itemView;
                        CollectionBaseDetailActivity.this.index = index;
                        // The cart view fields point at the last item bound; this item's are bound again.
                        setProductDataListener.onCartViewsSetListener(itemView);

                        // The stepper shows at once, before the server replies.
                        rlProductQty.setVisibility(View.VISIBLE);
                        rlProductQtyAdd.setVisibility(View.GONE);

                        CollectionBaseDetailActivity.this.productData = new ProductDTO();
                        CollectionBaseDetailActivity.this.productData = productData;

                        maxQty = productData.getmProductMaxQTY();
                        AddCartData(true, CollectionBaseDetailActivity.this.productData);
                    }
                });

                lrProductQtyAdd.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(LayoutRipple rippleView) {
                        itemMainView = itemView;
                        StoreSharedPreference.putBoolean("update_cart_data", true);
                        // Example: with 5 in stock and 5 in the cart, the toast shows and no
                        // request is sent.
                        if (productData.getmProductCartQTY() < productData.getmProductMaxQTY()) {
                            try {
                                CollectionBaseDetailActivity.this.productData = new ProductDTO();
                                CollectionBaseDetailActivity.this.productData = productData;
                                CollectionBaseDetailActivity.this.index = index;
                                maxQty = productData.getmProductMaxQTY();
                                AddCartData(true, CollectionBaseDetailActivity.this.productData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            LogToastUtils.ShowToast(mActivity.getString(R.string.message_cart_qty_error), Toast.LENGTH_SHORT);
                        }
                    }
                });

                lrProductQtyRemove.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(LayoutRipple rippleView) {
                        itemMainView = itemView;
                        StoreSharedPreference.putBoolean("update_cart_data", true);
                        // Above 1, the quantity is lowered by one. At 1, the add button comes back
                        // and the whole line is removed from the server cart.
                        if (productData.getmProductCartQTY() > 1) {
                            try {
                                CollectionBaseDetailActivity.this.productData = new ProductDTO();
                                CollectionBaseDetailActivity.this.productData = productData;
                                CollectionBaseDetailActivity.this.index = index;
                                maxQty = productData.getmProductMaxQTY();
                                AddCartData(false, CollectionBaseDetailActivity.this.productData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            setProductDataListener.onCartViewsSetListener(itemView);
                            rlProductQty.setVisibility(View.GONE);
                            rlProductQtyAdd.setVisibility(View.VISIBLE);

                            CollectionBaseDetailActivity.this.productData = new ProductDTO();
                            CollectionBaseDetailActivity.this.productData = productData;
                            CollectionBaseDetailActivity.this.index = index;

                            maxQty = productData.getmProductMaxQTY();
                            callSocketAsyncUtils(false, "shoppingCart:remove:item", "", false, true);
                        }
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
     * Reads the product's quantity from the local cart (0 when missing or when the read throws)
     * and chooses the request. A new product is added with 1. "Add" raises by one up to maxQty, so
     * 2 of 5 sends 3. "Remove" lowers by one down to 1, and at 1 the line is removed.
     * productCartDTO gets the matching local row, which the add-item reply saves.
     */
    private void AddCartData(boolean isQtyAdd, ProductDTO productData) {
        try {
            CartDataBase cartDataBase = new CartDataBase(mActivity);
            try {
                availableQty = cartDataBase.getAvailableQty(productData.getmProductVariantId());
            } catch (Exception e) {
                e.printStackTrace();
                availableQty = 0;
            }
            String productVariation = "";
            String variantText = LayoutViewUtils.SetVariantDataFromVariation(productData.getmProductVariation());
            if (variantText != null) {
                productVariation = variantText;
            }

            Gson gson = new Gson();
            String productJson = gson.toJson(productData);

            // Only the first image's URL is kept for the local row.
            String productImage = "";
            try {
                if (productData.getmListProductImages() != null && productData.getmListProductImages().size() > 0) {
                    productImage = productData.getmListProductImages().get(0).getmMediaUrl();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (availableQty == 0) {
                productCartDTO = new ProductDTO(productData.getmProductVariantId(), "1234", productData.getmProductName(),
                        productVariation, productImage,
                        productData.getmProductSalePrice(),
                        productData.getmProductListPrice(), 1, maxQty, productJson);

                AddItemToCart(productData, 1);
            } else {
                if (isQtyAdd) {
                    if (availableQty < maxQty) {
                        availableQty++;
                        productCartDTO = new ProductDTO(productData.getmProductVariantId(), "", productData.getmProductName(),
                                productVariation, productImage,
                                productData.getmProductSalePrice(),
                                productData.getmProductListPrice(), availableQty, maxQty, productJson);

                        AddItemToCart(productData, availableQty);
                    } else {
                        LogToastUtils.ShowToast(mActivity.getString(R.string.message_cart_qty_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    if (availableQty > 1) {
                        availableQty--;
                        productCartDTO = new ProductDTO(productData.getmProductVariantId(), "", productData.getmProductName(),
                                productVariation, productImage,
                                productData.getmProductSalePrice(),
                                productData.getmProductListPrice(), availableQty, maxQty, productJson);

                        AddItemToCart(productData, availableQty);
                    } else {
                        callSocketAsyncUtils(false, "shoppingCart:remove:item", "", false, true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogToastUtils.ShowToast(mActivity.getString(R.string.error_single_product_add_cart), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Serialises the cart line into objectString for the add-item request and picks the event. The
     * shipping charge is truncated to an int, so 49.99 becomes 49. Images are sent by media id. A
     * product with no image list throws, and nothing is sent.
     */
    private void AddItemToCart(ProductDTO productData, int qty) {
        try {
            StoreSharedPreference.putBoolean("update_cart_data", true);

            int shippingCharge = (int) StoreSharedPreference.getFloat("pref_shipping_charge", 0);

            String[] imageList = new String[productData.getmListProductImages().size()];

            for (int i = 0; i < productData.getmListProductImages().size(); i++) {
                imageList[i] = productData.getmListProductImages().get(i).getmMediaID();
            }

            String[] productVariation = productData.getmProductVariation();

            if (productVariation == null) {
                ProductDTO.CartItemsDTO.CartItemDTO cartItemDTO = new ProductDTO.CartItemsDTO.CartItemDTO(productData.get_id(),
                        productData.getmProductVariantId(),
                        productData.getmProductName(),
                        productData.getmProductSalePrice(),
                        productData.getmProductListPrice(), imageList,
                        productData.getmProductSKU(), null, shippingCharge,productData.getmProductSlug(),productData.isPreOrder());

                ProductDTO.CartItemsDTO cartItemsDTO = new ProductDTO.CartItemsDTO(qty, cartItemDTO);
                Gson gson = new Gson();
                objectString = gson.toJson(cartItemsDTO);
            } else {
                String[] variationValues = new String[productVariation.length];
                String[] variationNames = new String[productVariation.length];
                for (int i = 0; i < productVariation.length; i++) {
                    // split takes a regular expression, and a bare "|" means alternation, so it
                    // must be quoted to split on the literal pipe. An entry "Color|Red" gives
                    // name "Color" and value "Red". An entry without a pipe throws, is caught
                    // below, and no cart request is sent.
                    String[] strings = productVariation[i].split(Pattern.quote("|"));
                    variationNames[i] = strings[0];
                    variationValues[i] = strings[1];
                }

                ProductDTO.CartItemsDTO.CartItemDTO cartItemDTO = new ProductDTO.CartItemsDTO.CartItemDTO(productData.get_id(),
                        productData.getmProductVariantId(),
                        productData.getmProductName(),
                        productData.getmProductSalePrice(),
                        productData.getmProductListPrice(), imageList,
                        productData.getmProductSKU(), null, shippingCharge,productData.getmProductSlug(), variationValues, variationNames, productData.isPreOrder());

                ProductDTO.CartItemsDTO cartItemsDTO = new ProductDTO.CartItemsDTO(qty, cartItemDTO);
                Gson gson = new Gson();
                objectString = gson.toJson(cartItemsDTO);
            }

            // The dialog stays until disableProgressView runs in a reply handler.
            Utils.SetProgressDialog(mActivity, null, View.VISIBLE);

            // With no cart id yet, a cart is created first, and its reply sends the add-item with
            // objectString.
            if (StoreSharedPreference.getString("pref_cart_id", "").equals("")) {
                callSocketAsyncUtils(false, "shoppingCart:add", "", false, true);
            } else {
                // A product not yet in the local cart is sent as an add-item. Any other quantity,
                // 1 after lowering from 2 too, is sent as an update of the line, found by its
                // server item id in the local cart table.
                if (availableQty == 0) {
                    callSocketAsyncUtils(false, "shoppingCart:add:item", "", false, true);
                } else {
                    try {
                        CartDataBase cartDataBase = new CartDataBase(mActivity);
                        productItemID = cartDataBase.getItemId(productData.getmProductVariantId());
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
     * doInBackground does nothing, so all the work happens in onPostExecute on the main thread,
     * after the current code has finished.
     */
    public class setCollectionData extends AsyncTask<String, Integer, String> {
        CollectionDTO collectionDTO;

        public setCollectionData(CollectionDTO collectionData) {
            this.collectionDTO = collectionData;
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // The title and link parts are taken from this collection, replacing those set
                // from the intent.
                titleName = collectionDTO.getmCollectionName();

                if (isGroceryTheme) {
                    tvToolbarName.setText("" + titleName);
                }

                collectionSlug = collectionDTO.getmCollectionSlug();
                collectionColId = collectionDTO.getmCollectionID();

                // Only theme 0 has the large collection header: name, description, the first image
                // (or a plain colour when there is none), the share button and the pinned title.
                if (StoreSharedPreference.getInt("pref_app_theme", 0) == 0) {
                    tvCategoryName.setText(collectionDTO.getmCollectionName());
                    tvCategoryDescription.setText(collectionDTO.getmCollectionDescription());

                    appbarCollapsing.setContentScrimColor(Color.WHITE);

                    try {
                        int size = collectionDTO.getmListCollectionImages().size();

                        if (size > 0) {
                            String imageLink = collectionDTO.getmListCollectionImages().get(0).getmMediaUrl();

                            if (!imageLink.equals("")) {
                                CloudinaryImageSetUtils.LoadImage(mActivity, imageLink, imgCategory);
                            }

                            llCategoryImageBlur.setVisibility(View.VISIBLE);
                        } else {
                            imgCategory.setBackgroundColor(ThemeUtils.getSecondaryTextColor());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    lrShare.setVisibility(View.VISIBLE);
                    tvToolbarPinName.setVisibility(View.VISIBLE);
                    tvToolbarPinName.setText(titleName);
                }

                // The collection's own products replace the list and are drawn in the current
                // mode.
                if (collectionDTO.getmCollectionProductList().size() > 0) {
                    if (productList.size() > 0) {
                        productList.clear();
                        recyclerView.removeAllViews();
                    }

                    productList.addAll(collectionDTO.getmCollectionProductList());
                    if (isGridLayout) {
                        setProductGridData(productList);
                    } else {
                        setProductListData(productList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must be set by the subclass before any product is drawn.
     */
    public setProductDataListener setProductDataListener;

    /* Binds the product and cart views of an inflated item */
    public interface setProductDataListener {
        void onSetProductListener(View mView);

        void onCartViewsSetListener(View mView);
    }

    /**
     * A login-only store sends guests to login. Otherwise the cart count is refreshed, the search
     * runs again when a filter is applied, and a sort saved by another screen is applied. With
     * both a filter and a saved sort, two requests are made, and the second waits in the queue
     * behind the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            boolean isLoginRequired = SplashBaseActivity.displaySettingDTO.requireLoginToViewProducts && !StoreSharedPreference.getBoolean("LoginStatus", false);
            if (isLoginRequired) {
                Utils.RedirectToLogin(mActivity, 0);
            } else {
                ToolbarViewUtils.SetToolBarCartCount(mActivity);

                if (SortDataReceiver == null) {
                    LocalBroadcastManager.getInstance(mActivity).registerReceiver(SortDataReceiver, new IntentFilter("response_data_sort"));
                }

                if (StoreSharedPreference.getBoolean("apply_filter_data", false)) {
                    productPageNo = 1;
                    startNum = 0;
                    disableProductLazyLoad = false;

                    callSocketAsyncUtils(false, "search:filters", "", false, false);
                }

                llNoDataFound.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Only the direction is read from preferences; sortPara is kept. The saved sort is
                // cleared so it applies once.
                if (StoreSharedPreference.getBoolean("pref_short", false)) {
                    sort = StoreSharedPreference.getString("pref_short_string", "");

                    StoreSharedPreference.putString("pref_short_string", "");
                    StoreSharedPreference.putBoolean("pref_short", false);
                    if (StoreSharedPreference.getBoolean("apply_filter_data", false)) {
                        productPageNo = 1;
                        startNum = 0;
                        disableProductLazyLoad = false;

                        callSocketAsyncUtils(false, "search:filters", "", false, false);
                    } else {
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
     * Receives a new sort direction and field. clearData(true) empties the list and resets to page
     * 1 before either branch sends "search:filters" with the progress flag off.
     */
    private BroadcastReceiver SortDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                sort = intent.getExtras().getString("sort_data");
                sortPara = intent.getExtras().getString("sort_para");

                clearData(true);
                if (StoreSharedPreference.getBoolean("apply_filter_data", false)) {
                    callSocketAsyncUtils(false, "search:filters", "", false, false);
                } else {
                    callProductEvent(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the screen's state and socket, then closes with the back animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        destroyData();
        finish();
        Utils.setActivityBackAnimation(mActivity);
    }

    /**
     * Resets the filter flag and lists, disconnects the socket, clears progress state and
     * unregisters both receivers.
     */
    private void destroyData() {
        try {
            StoreSharedPreference.putBoolean("apply_filter_data", false);
            clearData(false);

            SocketAsyncInterfaceUtils.disconnectSocket();
            ProgressUtils.clearProgressData();
            Utils.unregisterLoginBackReceiver(mActivity);
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(SortDataReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With isStartZero, also empties products and filter lists, resets to page 1 and start 0, and
     * removes the drawn rows. Every call empties the extra lists and the page queue, and clears
     * the filter and sort preferences.
     */
    private void clearData(boolean isStartZero) {
        try {
            if (isStartZero) {
                if (productList != null) {
                    productList.clear();
                } else {
                    productList = new ArrayList<>();
                }

                if (filterNamesList != null) {
                    filterNamesList.clear();
                } else {
                    filterNamesList = new ArrayList<>();
                }

                if (filterValuesList != null) {
                    filterValuesList.clear();
                } else {
                    filterValuesList = new ArrayList<>();
                }

                productPageNo = 1;
                startNum = 0;
                disableProductLazyLoad = false;
                try {
                    recyclerView.removeAllViews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (productSolrList != null) {
                productSolrList.clear();
            } else {
                productSolrList = new ArrayList<>();
            }

            if (productRelatedList != null) {
                productRelatedList.clear();
            } else {
                productRelatedList = new ArrayList<>();
            }

            if (eventQueueList != null) {
                eventQueueList.clear();
            } else {
                eventQueueList = new ArrayList<>();
            }

            StoreSharedPreference.putBoolean("apply_filter_data", false);
            StoreSharedPreference.putBoolean("pref_short", false);
            StoreSharedPreference.putString("pref_short_string", "");
            StoreSharedPreference.putString("pref_filter_string", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * destroyData runs here too, for screens closed without the back button.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyData();
    }
}
