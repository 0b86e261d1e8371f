/*
 * Runs a paged product list that can be sorted and filtered, and that shows search results, sale
 * items or a collection passed in as an argument. A subclass inflates the layout and hands its
 * views to initializeView. bindViews then wires up the theme, broadcasts and refresh, and sends
 * the first request, chosen by the "product_type" argument. Requests go out through
 * SocketAsyncInterfaceUtils with this fragment as the SuccessListener. Search pages pass through
 * eventQueueList, which holds back a new page while an earlier queued one still waits for its
 * answer. Search answers are parsed in GetProductData, which replaces or extends the static
 * productList and chains the next page; setProductData shows the rows or the no-data layout and
 * adds the scroll listener that asks for more. Paging counters, sort and the preference flags
 * "apply_filter_data", "pref_short" and "pref_searching_perform" are reset or reread in onResume,
 * onSortClick, onRefresh and clearData.
 */
package com.ixteza.library.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixteza.library.FilterBaseActivity;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.R;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.adapter.SortListAdapter;
import com.ixteza.library.dto.CollectionDTO;
import com.ixteza.library.dto.EventQueueDTO;
import com.ixteza.library.dto.FilterDTO;
import com.ixteza.library.dto.GetAllListDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.ProductFilterDTO;
import com.ixteza.library.dto.WishListDTO;
import com.ixteza.library.helper.Constants;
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
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses return their layout from ProductCustomFragmentView and then call initializeView with
 * its views. Most methods use those fields, listGridChangeListener and layoutManager without null
 * checks, so all of them must be set before a list is shown. Nearly every method catches and
 * prints its own failures, so a missing view usually just ends the method it occurs in without any
 * visible error.
 */
@SuppressLint("SetTextI18n")
@SuppressWarnings("ALL")
public abstract class ProductBaseListFragment extends Fragment implements Constants,
        SocketAsyncInterfaceUtils.SuccessListener, SwipeRefreshLayout.OnRefreshListener,
        SortListAdapter.SortViewHolder.ClickListener {

    public View view;
    /**
     * isFilterSortBothHide is true only when the display settings turn off both facets and
     * sorting. isGridLayout also picks which layout-manager cast setProductData and the scroll
     * listener use.
     */
    public boolean isFilterSortBothHide, isGridLayout = false, isFilterDisplay, isSortDisplay;
    /**
     * Static. It is true when the fragment was created without saved state, and the first onResume
     * clears it, so that resume does not redraw a list the first request is about to fill.
     */
    public static boolean setRecyclerView;
    public List<ProductDTO> productRelatedList = new ArrayList<>();
    // Walked on the UI thread while GetProductData removes answered entries in the background.
    public List<EventQueueDTO> eventQueueList = new CopyOnWriteArrayList<>();
    public Bundle bundle;
    public CollectionDTO collectionData;
    public boolean isLazyLoad, isCollectionProduct;
    /**
     * query is sent in the search body. sort and sortPara form its sort object, so by default
     * results come in descending createdAt order.
     */
    public String NoDataString = "", query = "*", sort = "desc", sortPara = "createdAt",
            productType = "";
    public ProductDTO productData;
    /**
     * The queued search entry that was sent last. GetProductData accepts only an answer whose
     * start equals this entry's start. It removes this entry from eventQueueList whenever any
     * answer arrives.
     */
    public EventQueueDTO eventQueueDto = new EventQueueDTO();
    /**
     * productPageNo is 1-based and startNum is the matching offset, limit*(productPageNo-1): page
     * 3 with limit 20 starts at 40. maxPageNo is recomputed from each answer's hit count.
     * relatedProductLength is how many entries of productIds go into an ids request.
     */
    public int productPageNo = 1, startNum = 0, limit = 20, maxPageNo = 1, relatedProductLength;
    public String[] productIds;

    /**
     * Static, so the list outlives view recreation and is shared by every instance. clearData and
     * the collection path replace the object rather than empty it, so anything holding the old
     * reference keeps the old items.
     */
    public static List<ProductDTO> productList = new ArrayList<>();
    public static List<FilterDTO.FilterValuesDTO> filterValuesList = new ArrayList<>();
    /**
     * Static scroll positions written by the scroll listener. setGridListLayout restores
     * lastVisibleViewPosition after a layout switch, and setProductData scrolls to
     * firstVisiblePosition when it is past the top.
     */
    public static int lastVisibleViewPosition = 1, firstVisiblePosition = 0;
    public LinearLayout llNoDataFound, llProductBottomLayout;
    public TextView tvNoDataFound, tvFilterTotalItem;
    public ImageView imgProductGrid;
    public FrameLayout flFilterItemCount;
    /**
     * isDestoryData is set in onDestroy and onDestroyView. Once set, GetProductData no longer
     * chains further page requests.
     */
    public boolean isDestoryData, isFacets, isDataLoaded, isGroceryTheme;
    public LayoutRipple lrProductGridList;
    /**
     * Top-aligned layout params with a top margin, built in bindViews and applied to the
     * collection no-data layout.
     */
    public FrameLayout.LayoutParams params;
    /**
     * Static. It becomes true once a search page comes back empty. That stops both
     * scroll-triggered and chained page requests until a reset sets it false again.
     */
    public static boolean disableProductLazyLoad = false;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public AppBarLayout appbarLayout;
    public ListGridChangeListener listGridChangeListener;
    public Bundle savedInstanceState;
    public SortListAdapter.SortViewHolder.ClickListener clickListener;
    public SwipeRefreshLayout swipeRefreshLayout;
    public Class FilterClass;

    /**
     * Entry point for subclasses. It stores the views and saved state, then runs bindViews, which
     * already sends the first request, so it should be called only once the views exist.
     */
    public void initializeView(View view,
                               RecyclerView recyclerView,
                               LinearLayout llNoDataFound,
                               LinearLayout llProductBottomLayout,
                               ImageView imgProductGrid,
                               TextView txtNoDataFound,
                               TextView txtFilterTotalItem,
                               LayoutRipple lrProductGridList,
                               AppBarLayout appbarLayout,
                               FrameLayout flFilterItemCount,
                               SwipeRefreshLayout swipeRefreshLayout,
                               Bundle savedInstanceState,
                               Class FilterClass) {
        this.view = view;
        this.recyclerView = recyclerView;
        this.llNoDataFound = llNoDataFound;
        this.llProductBottomLayout = llProductBottomLayout;
        this.imgProductGrid = imgProductGrid;
        this.tvNoDataFound = txtNoDataFound;
        this.tvFilterTotalItem = txtFilterTotalItem;
        this.lrProductGridList = lrProductGridList;
        this.appbarLayout = appbarLayout;
        this.flFilterItemCount = flFilterItemCount;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.savedInstanceState = savedInstanceState;
        this.FilterClass = FilterClass;
        bindViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return ProductCustomFragmentView(inflater, container, savedInstanceState);
    }

    /**
     * Must inflate and return the fragment's root view; onCreateView returns whatever this gives.
     */
    public abstract View ProductCustomFragmentView(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup container,
                                                   @Nullable Bundle savedInstanceState);

    /**
     * Sets things up in a fixed order. The socket and shared helpers come first, because the
     * preference reads and the first request depend on them. Then come progress views and
     * receivers, the first load, display settings and the grid/list toggle. One outer catch covers
     * all of it, so a failure midway leaves every later step undone.
     */
    public void bindViews() {
        try {
            SocketAsyncInterfaceUtils.connectSocket();
            StoreSharedPreference.init(getActivity());
            ThemeUtils.init(getActivity());
            int listDividerColor = ThemeUtils.getListDividerColor();

            clickListener = this;
            // Fresh creation only; onResume then skips its first redraw of productList.
            setRecyclerView = savedInstanceState == null;
            NoDataString = getString(R.string.message_no) + " " + getString(R.string.label_menu_Product).toLowerCase() + " " + getString(R.string.message_found);
            // Theme value 1 in preferences makes the list start in list mode instead of grid (see
            // isGridLayout below).
            isGroceryTheme = StoreSharedPreference.getInt("pref_app_theme", 0) == 1;

            ProgressUtils.initProgressbar(getActivity(), view, recyclerView);
            ProgressUtils.initLoadMore(getActivity(), view, recyclerView);
            // A currency change reloads the list through listener. The receiver is unregistered in
            // onDestroyView and onDestroy.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(listener, new IntentFilter("currency_selection"));

            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP;
            int margins = (int) getResources().getDimension(R.dimen.dmn_dp_130);
            params.setMargins(0, margins, 0, 0);

            // A null argument bundle throws right here. A missing product_type throws in
            // callProductEvent, since a switch on a null String throws NullPointerException. In
            // both cases the catch falls back to a plain search with an empty product type.
            try {
                bundle = getArguments();
                productType = bundle.getString("product_type");
                callProductEvent(false);
            } catch (Exception e) {
                productType = "";
                e.printStackTrace();
                isCollectionProduct = false;
                callSocketAsyncUtils(false, "search:filters", "", false, false);
            }
            swipeRefreshLayout.setOnRefreshListener(this);
            Utils.setSwipeRefreshAttribute(swipeRefreshLayout, getActivity());
            // A "login_back" broadcast swaps in the home fragment through BackReceiver, which
            // destroyData unregisters.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(BackReceiver, new IntentFilter("login_back"));

            try {
                // If the splash screen's settings object is absent, the catch leaves all three
                // flags false, so the bottom bar is not forced hidden.
                isFilterDisplay = SplashBaseActivity.displaySettingDTO.showFacetInProducts;
                isSortDisplay = SplashBaseActivity.displaySettingDTO.showSortingOptions;
                // Example: facets off and sorting on gives (false || true) = true, which is
                // negated to false, so the bottom bar may still show.
                isFilterSortBothHide = (isFilterDisplay || isSortDisplay);
                isFilterSortBothHide = !isFilterSortBothHide;
            } catch (Exception e) {
                e.printStackTrace();
            }

            ThemeUtils.setImageColor(imgProductGrid, listDividerColor);
            isGridLayout = !isGroceryTheme;
            setGridListLayout(isGridLayout);
            LogToastUtils.ShowLog("Main isGridLayout==" + isGridLayout);
            // The "FACETS" addon also decides whether setProductData shows the bottom bar and
            // whether search answers rebuild the filter and sort bar.
            isFacets = SplashBaseActivity.addonStaticList.contains("FACETS"); //Check Filter from list
            // Each completed ripple flips between grid and list and reapplies the layout, keeping
            // the last visible position.
            lrProductGridList.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    isGridLayout = !isGridLayout;
                    LogToastUtils.ShowLog("Click isGridLayout==" + isGridLayout);
                    setGridListLayout(isGridLayout);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(getActivity(), "landscape", Toast.LENGTH_SHORT).show();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(getActivity(), "portrait", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Hides the bottom bar and the load-more footer, then shows one of two no-data layouts.
     * Collections get a browse prompt placed with params. Anything else gets a fetch-failed
     * message with a reload label. A click on the message either leaves the collection screen or
     * reloads.
     */
    public void setNoDataFoundView() {
        llProductBottomLayout.setVisibility(View.GONE);
        ProgressUtils.setLoadMore(false);
        switch (productType) {
            case "product_type_collection":
                Utils.NoDataFoundLayout(getActivity(), view,
                        0,
                        NoDataString, "", "" + getString(R.string.label_browse_collection), recyclerView, View.VISIBLE);
                llNoDataFound.setLayoutParams(params);
                break;

            default:
                Utils.NoDataFoundLayout(getActivity(), null,
                        R.drawable.ic_nodata_thumb_down,
                        getString(R.string.message_fetch),
                        getString(R.string.message_please_try_again),
                        getString(R.string.label_reload),
                        recyclerView, View.VISIBLE);
                break;
        }

        tvNoDataFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (productType) {
                    case "product_type_collection":
                        // Leaving a collection closes the whole activity and plays the back
                        // animation.
                        getActivity().finish();
                        Utils.setActivityBackAnimation(getActivity());
                        break;

                    default:
                        // Reload applies only outside collections. It clears paging and the cached
                        // page data, then repeats the filtered search if a filter is active, or
                        // otherwise the request for the product type.
                        if (collectionData == null) {
                            clearData(true);
                            if (StoreSharedPreference.getBoolean("apply_filter_data", false))
                                callSocketAsyncUtils(false, "search:filters", "", false, false);
                            else
                                callProductEvent(false);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Starts the first load for the current productType. query is reset to "*" first so that stale
     * search text does not leak into other requests; only the search case then reads the stored
     * search string. Collections never touch the network: their products come from the
     * "collection_products" argument, and an empty or missing collection shows the no-data layout.
     */
    public void callProductEvent(boolean isSwipeRefresh) {

        query = "*";
        switch (productType) {
            case "product_type_collection":
                llProductBottomLayout.setVisibility(View.GONE);
                collectionData = (CollectionDTO) bundle.get("collection_products");
                if (collectionData != null && collectionData.getmCollectionProductList() != null && collectionData.getmCollectionProductList().size() > 0) {
                    isCollectionProduct = true;
                    // productList is now the collection's own list object, which onDestroyView
                    // relies on when it replaces productList.
                    productList = collectionData.getmCollectionProductList();
                    setProductData(productList);
                } else
                    setNoDataFoundView();
                break;
            case "product_type_searching":
                // Search keeps the filter state (clearData(false)) but restarts paging at page 1,
                // offset 0.
                clearData(false);
                productPageNo = 1;
                startNum = 0;
                disableProductLazyLoad = false;
                query = StoreSharedPreference.getString("pref_search_string", "");
                isCollectionProduct = false;
                callSocketAsyncUtils(false, "search:filters", "", false, isSwipeRefresh);
                ProgressUtils.setProgressbar(true);
                break;

            case "product_type_product_on_sale":
                // Sale products use their own event. It sends only the user id, goes through no
                // queue, and onSuccessListener handles its answer directly.
                callSocketAsyncUtils(false, "getAll:discount:products", "", false, isSwipeRefresh);
                break;

            default:
                // Any other type drops all paging and page state before a fresh search from page
                // 1.
                clearData(true);
                callSocketAsyncUtils(false, "search:filters", "", false, isSwipeRefresh);
                ProgressUtils.setProgressbar(true);
                break;
        }
    }

    /**
     * Sets the toggle icon, tells the listener to rebind, scrolls back near the last visible item
     * and expands the app bar. List mode scrolls one position earlier than grid mode.
     */
    public void setGridListLayout(boolean isGridLayout) {
        try {
            if (isGridLayout) {
                imgProductGrid.setImageResource(R.drawable.ic_list);
                listGridChangeListener.onListGridChangeListener(false);
                recyclerView.scrollToPosition(lastVisibleViewPosition);
            } else {
                imgProductGrid.setImageResource(R.drawable.ic_menu_product);
                listGridChangeListener.onListGridChangeListener(false);
                recyclerView.scrollToPosition(lastVisibleViewPosition - 1);
            }
            if (appbarLayout != null)
                appbarLayout.setExpanded(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON body for eventName and sends it, unless an earlier search request is still
     * waiting. The body starts as a generic products filter. search:filters and the auth-only
     * events replace it, so only solr:products:by:ids and unlisted events keep it. isLoadMore and
     * isSwipeRefresh choose the progress indicator and are handed on to SocketAsyncInterfaceUtils.
     */
    public void callSocketAsyncUtils(final boolean isCheckForSolr, String eventName,
                                     final String eventKey, final boolean isLoadMore, boolean isSwipeRefresh) {
        // true while an earlier search request still waits for its response
        boolean isEventCalled = false;
        try {
            // The no-data layout is hidden before every request; an empty answer brings it back.
            llNoDataFound.setVisibility(View.GONE);
            GetAllListDTO getAllListDTO = new GetAllListDTO();
            getAllListDTO.setFilters(new GetAllListDTO.Filters("products", query, productPageNo, limit));
            JSONObject jsonObjectEvent = new JSONObject(new Gson().toJson(getAllListDTO));
            JSONObject jsonObjectAuth = new JSONObject();
            jsonObjectAuth.put("userId", StoreSharedPreference.getString("id", ""));

            switch (eventName) {
                case "search:filters":
                    ProgressUtils.setLoadMore(isLoadMore);
                    // Every search call queues its own page first. A call made while another is
                    // pending is therefore kept and can be sent later.
                    EventQueueDTO eventQueueDto = new EventQueueDTO(productPageNo, startNum, false);
                    eventQueueList.add(eventQueueDto);
                    // Defaults to the current counters, but the entry picked in the loop supplies
                    // the page and offset actually sent.
                    int reqPageNo = productPageNo, start = startNum;
                    // take the first queued request that was not sent yet, unless one is still pending
                    for (EventQueueDTO data : eventQueueList) {
                        // An earlier entry that was sent but not yet answered blocks sending.
                        // Every later entry is then skipped, nothing is sent, and the new entry
                        // waits in the queue.
                        if (data.isEventCalled() && !data.isResponseGet())
                            isEventCalled = true;
                        // The first unsent entry becomes the request and is marked sent now,
                        // before any answer, so a second call cannot send it again. The local
                        // eventQueueDto is the entry just added; this.eventQueueDto is the one
                        // GetProductData later matches and removes.
                        if (!isEventCalled && !data.isEventCalled()) {
                            reqPageNo = data.getPageNo();
                            start = data.getStart();
                            data.setEventCalled(true);
                            data.setQueueReserved(true);
                            this.eventQueueDto = data;
                            break;
                        }
                    }
                    // Leaves the switch with no search body built. The send below is skipped as
                    // well, because isEventCalled stays true.
                    if (isEventCalled)
                        break;

                    // Without stored search text, the query is wrapped in wildcards: "*" becomes
                    // "***" and "shoe" becomes "*shoe*". With search text, the suggestion form is
                    // sent with the raw query instead.
                    ProductFilterDTO.QueryDTO queryDto = new ProductFilterDTO.QueryDTO("*" + query + "*");
                    ProductFilterDTO.QuerySuggestionDTO querySuggestionDto = new ProductFilterDTO.QuerySuggestionDTO(query);
                    Boolean isSearch = !StoreSharedPreference.getString("pref_search_string", "").equals("") ? true : false;
                    // Page and offset come from the queued entry chosen above, not from the
                    // current counters.
                    ProductFilterDTO productFilterDto = new ProductFilterDTO("products", reqPageNo, fields, start, limit, productListData);
                    jsonObjectEvent = new JSONObject();
                    JSONObject jsonObjectSearchFilter = new JSONObject(new Gson().toJson(productFilterDto));
                    JSONObject jsonObjectSort = new JSONObject();
                    jsonObjectSort.put(sortPara, sort);
                    jsonObjectSearchFilter.put("sort", jsonObjectSort);
                    jsonObjectSearchFilter.put("forStore", true);
                    jsonObjectSearchFilter.put("withoutFilters", false);
                    jsonObjectSearchFilter.put("withExtras", false);
                    jsonObjectSearchFilter.put("query", new JSONObject(new Gson().toJson(isSearch ? querySuggestionDto : queryDto)));
                    // An empty selection clears the stored apply-filter flag. Filtered requests,
                    // refreshes and resumes then fall back to their unfiltered paths.
                    if (FilterBaseActivity.filterSelectedList.size() <= 0)
                        StoreSharedPreference.putBoolean("apply_filter_data", false);
                    if (StoreSharedPreference.getBoolean("apply_filter_data", false)) {
                        JSONArray jsonArray = new JSONArray();
                        for (FilterDTO.FilterValuesDTO filterValuesDto : FilterBaseActivity.filterSelectedList) {
                            // Variation filters are sent under the key "variation", with double
                            // quotes stripped from the name. Other filters use their own name and
                            // value.
                            boolean isVariation = !filterValuesDto.getmFilterVariationName().equals("");
                            String filterName = isVariation ? "variation" : filterValuesDto.getmFilterName();
                            String filterValue = isVariation ? filterValuesDto.getmFilterVariationName().replace("\"", "") : filterValuesDto.getmFilterValue();
                            // Price is sent as a two-item range split on the comma, so "10,50"
                            // becomes ["10","50"]. A value without a comma throws, and the outer
                            // catch then sends nothing.
                            if (filterName.equals("salePrice")) {
                                String[] rangeData = filterValuesDto.getmFilterValue().split(",");
                                JSONArray jsonRangeArray = new JSONArray();
                                jsonRangeArray.put(rangeData[0]);
                                jsonRangeArray.put(rangeData[1]);
                                JSONObject jsonRangeFilter = new JSONObject();
                                jsonRangeFilter.put("key", filterName);
                                jsonRangeFilter.put("value", jsonRangeArray);
                                jsonArray.put(jsonRangeFilter);
                            } else {
                                ProductFilterDTO.FilterQueryDTO filterQueryDto = new ProductFilterDTO.FilterQueryDTO(filterName, filterValue);
                                JSONObject jsonfilterObj = new JSONObject(new Gson().toJson(filterQueryDto));
                                jsonArray.put(jsonfilterObj);
                            }

                        }
                        jsonObjectSearchFilter.put("filterQuery", jsonArray);
                    }
                    jsonObjectEvent.put("filters", jsonObjectSearchFilter);
                    break;

                // Sends the first relatedProductLength ids. That count must not exceed
                // productIds.length, or the index throws and nothing is sent.
                case "solr:products:by:ids":
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < relatedProductLength; i++) {
                        jsonArray.put(i, productIds[i]);
                    }
                    JSONObject jsonObjectFilter = new JSONObject();
                    jsonObjectFilter.put("forStore", true);
                    jsonObjectFilter.put("withoutFilters", false);
                    jsonObjectFilter.put("withExtras", false);
                    jsonObjectEvent.put("filters", jsonObjectFilter);
                    jsonObjectEvent.put("productIds", jsonArray);
                    break;

                // Both events send only {"auth": {"userId": ...}}. wishlist:get also gets the
                // stored wishlist id as "_id" just below.
                case "getAll:discount:products":
                case "wishlist:get":
                    jsonObjectEvent = new JSONObject();
                    jsonObjectEvent.put("auth", jsonObjectAuth);
                    break;
            }

            if (eventName.equals("wishlist:get"))
                jsonObjectEvent.put("_id", StoreSharedPreference.getString("wishlist_Id", ""));

            // Sends with this fragment passed in as the SuccessListener, sets the progress and
            // no-data views for this request, and runs the task in the background.
            if (!isEventCalled) {
                SocketAsyncInterfaceUtils.init(getActivity(),
                        ProductBaseListFragment.this,
                        eventName,
                        eventKey,
                        isCheckForSolr,
                        isLoadMore,
                        "*",
                        jsonObjectEvent, null);
                SocketAsyncInterfaceUtils.setProgressbar(recyclerView, view, isSwipeRefresh);
                SocketAsyncInterfaceUtils.setNoDataFoundView(recyclerView, view, getString(R.string.label_menu_Product));
                new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each answer. isLazyLoad is stored at once so that GetProductData, started below,
     * knows whether to append or replace. The handling runs on the UI thread. If the fragment has
     * no activity any more, getActivity() is null and the catch drops the answer.
     */
    @Override
    public void onSuccessListener(final boolean isDataSuccess,
                                  final String response, final String eventName,
                                  final String eventKey, final boolean isEventForLoadData,
                                  final boolean isInternetError) {
        try {
            isLazyLoad = isEventForLoadData;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (eventName) {
                        case "search:filters":
                            try {
                                if (isDataSuccess) {
                                    ProductBaseListFragment.GetProductData getProductData = new GetProductData();
                                    getProductData.execute(response);
                                } else {
                                    // A failed search only clears the pending-search flag, so
                                    // onResume does not start that search again.
                                    if (StoreSharedPreference.getBoolean("pref_searching_perform", false))
                                        StoreSharedPreference.putBoolean("pref_searching_perform", false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                setNoDataFoundView();
                            }
                            break;
                        case "wishlist:get":
                            // The wishlist answer is parsed and passed to WishListUtils; the
                            // product list is not touched.
                            WishListDTO wishListDTO = new Gson().fromJson(response, WishListDTO.class);
                            WishListUtils.SettWishListDataFromAPI(getActivity(), wishListDTO);
                            break;

                        case "getAll:discount:products":
                            ProgressUtils.setProgressbar(false);
                            if (isDataSuccess) {
                                // The old items are cleared, then the parsed result becomes
                                // productList and is shown. The paging counters are not changed
                                // here.
                                if (productList != null)
                                    productList.clear();
                                productList = LayoutViewUtils.getProductVariantData(response, productList);
                                setProductData(productList);
                            }
                            break;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSortClick(String sort, String sortPara) {
        try {
            this.sort = sort;
            this.sortPara = sortPara;
            clearData(false);
            productPageNo = 1;
            startNum = 0;
            disableProductLazyLoad = false;
            StoreSharedPreference.putString("pref_short_string", "");
            StoreSharedPreference.putBoolean("pref_short", false);
            eventQueueList.clear();
            callSocketAsyncUtils(false, "search:filters", "", false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows productDTOList, or the no-data layout when the list is null or empty and this is not a
     * lazy-load answer. An empty lazy page leaves the shown rows alone. Each call also stops any
     * refresh spinner and reinstalls the scroll listener.
     */
    public void setProductData(final List<ProductDTO> productDTOList) {
        try {
            isDataLoaded = true;
            if (swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.setRefreshing(false);
            if (productDTOList != null && productDTOList.size() > 0) {

                // The bottom bar shows only when the settings allow filter or sort, facets or a
                // collection apply, and there are at least 2 products; a single product hides it.
                llProductBottomLayout.setVisibility(isFilterSortBothHide ? View.GONE : ((isFacets || isCollectionProduct) && productDTOList.size() > 1) ? View.VISIBLE : View.GONE);
                llNoDataFound.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                listGridChangeListener.onListGridChangeListener(false);
                if (firstVisiblePosition > 0)
                    layoutManager.scrollToPosition(firstVisiblePosition);

                // In grid mode layoutManager must be a GridLayoutManager, or the cast throws and
                // the catch skips the rest of this method.
                int firstVisibleItemPosition = 0;
                if (isGridLayout)
                    firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                else
                    firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                // Pull-to-refresh stays on only when position 0 is first and its top touches the
                // list's top edge.
                if (recyclerView.getChildAt(0) != null) {
                    swipeRefreshLayout.setEnabled(firstVisibleItemPosition == 0 && recyclerView.getChildAt(0).getTop() == 0);
                }

                // Collection lists never page, so they get no scroll listener. Refresh and the
                // bottom bar are turned off for them instead. A list shown again keeps one listener.
                recyclerView.clearOnScrollListeners();
                if (!productType.equals("product_type_collection"))
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            try {
                                int lastVisibleItem;
                                if (isGridLayout) {
                                    lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                                    firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                } else {
                                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                                    firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                                }
                                lastVisibleViewPosition = lastVisibleItem;
                                // The next page is requested once the last visible position
                                // reaches five times the current page number; on page 2 that is
                                // position 10.
                                int endHasBeenReached = productPageNo * 5;
                                // Refresh is re-enabled only at the top; onScrolled below turns it
                                // off during any movement.
                                swipeRefreshLayout.setEnabled(firstVisiblePosition == 0);
                                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                    // The first visible position never exceeds the last, so a drag
                                    // collapses the app bar. The bottom bar is hidden until
                                    // scrolling stops.
                                    appbarLayout.setExpanded(firstVisiblePosition > lastVisibleItem);
                                    llProductBottomLayout.setVisibility(View.GONE);
                                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                    llProductBottomLayout.setVisibility(((isFacets || isCollectionProduct) && productDTOList.size() > 0)
                                            ? View.VISIBLE : View.GONE);
                                }

                                // With productPageNo 2, limit 20 and maxPageNo 4, startNum becomes
                                // 40 and productPageNo becomes 3. An active filter sends a
                                // filtered search whatever the product type. Without one, only the
                                // search, product and sale types send anything.
                                if (!disableProductLazyLoad &&
                                        lastVisibleItem >= endHasBeenReached && productPageNo <= maxPageNo) {
                                    startNum = limit * productPageNo;
                                    productPageNo++;
                                    if (StoreSharedPreference.getBoolean("apply_filter_data", false))
                                        callSocketAsyncUtils(false, "search:filters", "", true, false);
                                    else
                                        switch (productType) {
                                            case "product_type_searching":
                                            case "product_type_product":
                                                callSocketAsyncUtils(false, "search:filters", "", true, false);
                                                break;

                                            case "product_type_product_on_sale":
                                                callSocketAsyncUtils(false, "getAll:discount:products", "", true, false);
                                                break;
                                        }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            swipeRefreshLayout.setEnabled(false);
                        }
                    });
                else {
                    // Collection lists turn refresh off and keep the bottom bar hidden.
                    swipeRefreshLayout.setEnabled(false);
                    llProductBottomLayout.setVisibility(View.GONE);
                }
            } else {
                // An empty answer to a lazy load keeps the current rows; only a first load shows
                // the no-data layout.
                if (!isLazyLoad) {
                    recyclerView.setVisibility(View.GONE);
                    llProductBottomLayout.setVisibility(View.GONE);
                    setNoDataFoundView();
                }
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        try {
            if (collectionData == null) {
                clearData(true);
                if (StoreSharedPreference.getBoolean("apply_filter_data", false))
                    callSocketAsyncUtils(false, "search:filters", "", false, true);
                else
                    callProductEvent(true);
            }
            ProgressUtils.setLoadMore(false);
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout.isRefreshing())
                        swipeRefreshLayout.setRefreshing(false);
                    recyclerView.setClickable(true);
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for collections. With isClearFilterData it resets paging, the cached first page
     * and the static lists. It also gives eventQueueList a new object, which drops any pending
     * entry, so the next search is not held back. productRelatedList is replaced in either case.
     */
    public void clearData(boolean isClearFilterData) {
        if (collectionData == null) {
            try {
                if (isClearFilterData) {
                    StoreSharedPreference.putString("pref_product", "");
                    productPageNo = 1;
                    maxPageNo = 1;
                    startNum = 0;
                    disableProductLazyLoad = false;

                    productList = new ArrayList<>();
                    filterValuesList = new ArrayList<>();
                    eventQueueList = new CopyOnWriteArrayList<>();
                }
                productRelatedList = new ArrayList<>();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (SplashBaseActivity.displaySettingDTO.requireLoginToViewProducts && !StoreSharedPreference.getBoolean("LoginStatus", false))
                Utils.RedirectToLogin(getActivity(), 0);
            else {
                ToolbarViewUtils.SetToolBarCartCount(getActivity());
                if (setRecyclerView)
                    setRecyclerView = false;
                else
                    setProductData(productList);

                // A filter applied on the filter screen restarts paging at page 1 with an empty
                // queue. A search started elsewhere sends its filter itself, below.
                if (StoreSharedPreference.getBoolean("apply_filter_data", false) && !StoreSharedPreference.getBoolean("pref_searching_perform", false)) {
                    productPageNo = 1;
                    startNum = 0;
                    disableProductLazyLoad = false;
                    eventQueueList.clear();
                    callSocketAsyncUtils(false, "search:filters", "", false, false);
                }
                if (StoreSharedPreference.getBoolean("pref_short", false)) {

                    // The stored sort string replaces only the direction; sortPara keeps its
                    // value. Both preferences are cleared so the hand-off runs only once.
                    sort = StoreSharedPreference.getString("pref_short_string", "");
                    StoreSharedPreference.putString("pref_short_string", "");
                    StoreSharedPreference.putBoolean("pref_short", false);

                    // Both branches send the same search. Without a filter, the swipe indicator is
                    // used instead of the normal progress.
                    if (StoreSharedPreference.getBoolean("apply_filter_data", false)) {
                        productPageNo = 1;
                        startNum = 0;
                        disableProductLazyLoad = false;
                        eventQueueList.clear();
                        callSocketAsyncUtils(false, "search:filters", "", false, false);
                    } else {
                        productPageNo = 1;
                        startNum = 0;
                        disableProductLazyLoad = false;
                        eventQueueList.clear();
                        callSocketAsyncUtils(false, "search:filters", "", false, true);
                    }
                }
                if (StoreSharedPreference.getBoolean("pref_searching_perform", false)) {
                    StoreSharedPreference.putBoolean("pref_searching_perform", false);
                    // From here on productType stays the search type, and callProductEvent reloads
                    // using the stored search string.
                    productType = "product_type_searching";
                    callProductEvent(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored filter flag so the next list starts unfiltered, closes the socket, drops
     * the progress views and unregisters BackReceiver.
     */
    public void destroyData() {
        try {
            StoreSharedPreference.putBoolean("apply_filter_data", false);
            SocketAsyncInterfaceUtils.disconnectSocket();
            ProgressUtils.clearProgressData();
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(BackReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before teardown, so a GetProductData that finishes later does not chain another
        // request.
        isDestoryData = true;
        destroyData();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(listener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestoryData = true;
        // Only the search:filters event is disconnected here, along with unregistering the
        // currency receiver; BackReceiver stays registered until onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(listener);

        // Here productList is the collection's own list (assigned in callProductEvent): a new
        // list takes its place, so collectionData keeps its products for the view made again.
        if (productType.equals("product_type_collection"))
            productList = new ArrayList<>();
        try {
            SocketAsyncInterfaceUtils.disconnectSocket(false, "search:filters");
            ProgressUtils.clearProgressData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered for "login_back" in bindViews. It replaces this fragment with the home fragment
     * in MainBaseActivity's container.
     */
    private BroadcastReceiver BackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.changeFragment(MainBaseActivity.FragmentLayoutID, MainBaseActivity.HomeBaseFragment, getFragmentManager(), null, "");
        }
    };

    /**
     * Registered for "currency_selection". Only an intent with isCurrencyChanged true reloads,
     * through callProductEvent for the current product type.
     */
    private BroadcastReceiver listener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isCurrencyChanged = intent.getBooleanExtra("isCurrencyChanged", false);
            if (isCurrencyChanged) {
                callProductEvent(false);
            }
        }
    };

    /**
     * Implemented by the host to rebind the list. It gets false from layout switches and full
     * redraws, and true after a lazy or filtered page arrives.
     */
    public interface ListGridChangeListener {
        void onListGridChangeListener(boolean isChange);
    }

    /**
     * Parses one search:filters answer off the UI thread, then updates the views and chains the
     * next page in onPostExecute. It reads and writes the fragment's paging fields from both
     * threads.
     */
    public class GetProductData extends AsyncTask<String, Integer, String> {
        public boolean isSetData;
        public JSONObject jsonObject;
        public ProductDTO.productResponse productResponse;

        @Override
        protected String doInBackground(String... args) {
            try {
                String jsonData = args[0];
                // Only the first page (offset 0) of lists that are not collections is cached in
                // "pref_product".
                if (startNum == 0 && !productType.equals("product_type_collection"))
                    StoreSharedPreference.putString("pref_product", jsonData);
                // Kept for onPostExecute, which reads its "filters" object.
                jsonObject = new JSONObject(jsonData);
                // A full load replaces the list; lazy loads append to it. The list is the adapter's,
                // so it changes on the UI thread, before onPostExecute.
                if (!isLazyLoad) {
                    if (productList != null)
                        new Handler(Looper.getMainLooper()).post(productList::clear);
                }
                StoreSharedPreference.putBoolean("pref_searching_perform", false);
                productData = new Gson().fromJson(jsonData, ProductDTO.class);
                productResponse = productData.getProductResponse();
                // An answer whose start differs from the request last sent is parsed but dropped.
                // isSetData stays false, so onPostExecute neither redraws nor chains.
                if (productResponse.getStart() == eventQueueDto.getStart()) {
                    isSetData = true;
                    if (productResponse.getmListProducts() != null && productResponse.getmListProducts().size() > 0) {
                        // Captures the list object that is current now. If clearData swaps in a
                        // new list before the post runs, these products go into the old one.
                        List<ProductDTO> parsedInto = productList;
                        new Handler(Looper.getMainLooper()).post(() -> parsedInto.addAll(productResponse.getmListProducts()));
                        disableProductLazyLoad = false;
                    } else {
                        // An empty page marks the end, and lazy loading stops until a reset.
                        disableProductLazyLoad = true;
                    }
                }
                // The sent entry leaves the queue whether or not its answer matched, which
                // unblocks the next queued request.
                if (eventQueueDto != null) {
                    eventQueueList.remove(eventQueueDto);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            try {
                ProgressUtils.setLoadMore(false);
                if (!isLazyLoad) {
                    ProgressUtils.setProgressbar(false);
                }
                if (isSetData) {
                    flFilterItemCount.setVisibility(View.GONE);
                    // With a filter active, the badge shows the number of selected filters and a
                    // lazy page only notifies the adapter. A full filtered load neither calls
                    // setProductData nor rebuilds the filter bar here.
                    if (StoreSharedPreference.getBoolean("apply_filter_data", false)) {
                        if (isLazyLoad) {
                            listGridChangeListener.onListGridChangeListener(true);
                        }
                        flFilterItemCount.setVisibility(View.VISIBLE);
                        tvFilterTotalItem.setText(FilterBaseActivity.filterSelectedList.size() + "");
                    } else if (StoreSharedPreference.getBoolean("apply_filter_data", false) && productType.equals("product_type_collection")) {

                    } else {
                        // Without a filter, facets store the answer's filters object and rebuild
                        // the filter and sort bar. Then a lazy page notifies the adapter, and a
                        // full load redraws through setProductData.
                        if (isFacets) {
                            StoreSharedPreference.putString("pref_filter_string", jsonObject.get("filters").toString());
                            LayoutViewUtils.SetFilterShortLayout(getActivity(), jsonObject.getJSONObject("filters"), clickListener, FilterClass);
                        }
                        if (isLazyLoad)
                            listGridChangeListener.onListGridChangeListener(true);
                        else
                            setProductData(productList);
                    }
                    // Integer division: 45 hits with limit 20 gives 45/20 = 2, plus 2, so
                    // maxPageNo is 4.
                    maxPageNo = ((productResponse.getNumFound() / limit) + 2);
                    if (!isDestoryData) {
                        // After page 1 arrives, page 2 is requested at once (startNum 0+20 = 20,
                        // productPageNo 2), so the second page loads without scrolling. Past
                        // maxPageNo, a non-empty queue gets one more send.
                        if (!disableProductLazyLoad && productPageNo == 1) {
                            startNum = (startNum + limit);
                            productPageNo++;
                            callSocketAsyncUtils(false, "search:filters", "", true, false);
                        } else if (!disableProductLazyLoad && productPageNo > maxPageNo && eventQueueList.size() > 0) {
                            callSocketAsyncUtils(false, "search:filters", "", true, false);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
