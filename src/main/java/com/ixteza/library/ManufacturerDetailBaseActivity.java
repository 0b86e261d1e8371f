/*
 * Drives a brand page through two socket requests. initializeView stores the views a subclass
 * passes, wires the buttons and asks for the brand named by the manufacturer_slug extra.
 * onSuccessListener routes each reply by event name: the brand reply fills the header and starts
 * product loading at offset zero. Each product page of limit items, requested through
 * search:filters, is appended to productList and triggers the next request until numFound is
 * reached or a page comes back empty. A sort click, or a resume with filters applied, resets the
 * offset and the list and starts again.
 */
package com.ixteza.library;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixteza.library.adapter.SortListAdapter;
import com.ixteza.library.dto.AuthDTO;
import com.ixteza.library.dto.FilterDTO;
import com.ixteza.library.dto.ManufacturerDTO;
import com.ixteza.library.dto.ManufacturerDataPassDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.ProductFilterDTO;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.receiver.BackReceiver;
import com.ixteza.library.utils.CloudinaryImageSetUtils;
import com.ixteza.library.utils.LayoutManagerUtils;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.ProgressUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for a brand's page: the brand (found by the "manufacturer_slug" extra) with its image,
 * website and description, the categories of its products, and its products page after page, with
 * sort, filters, a grid/list toggle, the cart and sharing.
 */
public abstract class ManufacturerDetailBaseActivity extends AppCompatActivity implements Constants, SocketAsyncInterfaceUtils.SuccessListener, SortListAdapter.SortViewHolder.ClickListener {

    /**
     * This class only clears and appends to this list and never reassigns it, so an adapter
     * holding it stays in step after notifyDataSetChanged.
     */
    public List<ProductDTO> productList = new ArrayList<>();
    /**
     * Category names from the first page's category facet, shown by the category adapter; they are
     * left unchanged while filters are applied.
     */
    public List<String> categoryList = new ArrayList<>();
    /**
     * The subclass must set this before the grid/list toggle is used; a null value throws on the
     * toggle.
     */
    public ListGridChangeListener listGridChangeListener;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * True at start, matching the grid layout manager and list icon set in initializeView.
     */
    public boolean isGridLayout = true;

    public Toolbar toolbar, toolbarPin;
    public ImageView imgManufacturer, imgToolbarBack, imgToolbarWishList, imgToolbarCart, imgToolbarItemCountBackground, imgProductGrid;
    public TextView tvManufacturerName, tvManufacturerLink, tvManufacturerDescription, tvToolbarPinName, tvToolbarCartItemCount, tvNoDataFound, tvToolbarName;
    public LayoutRipple lrToolbarCart, lrToolbarWishList, lrShare, lrToolbarPinCart, lrToolbarPinBack, lrProductGridList;
    public AppBarLayout appbarProduct;
    public FrameLayout flToolbarCartItemCount;
    public RecyclerView recyclerView, recyclerViewCategory;
    public LinearLayout llNoDataFound, llProductBottomLayout, llProgressbarMain;

    /**
     * The cart screen opened by both cart buttons, and the filter screen handed to the filter/sort
     * bar.
     */
    private Class cartClass, filterClass;
    /**
     * Null until the brand reply arrives; callProducts and onResume depend on it.
     */
    private ManufacturerDTO manufacturerDTO;
    private String manufacturerSlug = "";
    /**
     * Newest first by createdAt until onSortClick changes the pair; it is sent as {sortPara:
     * sort}, for example {"createdAt": "desc"}.
     */
    private String sort = "desc", sortPara = "createdAt";
    /**
     * startNum is the offset of the next page to request, and the start that a reply must carry to
     * be accepted; limit is the page size.
     */
    private int startNum = 0, limit = 20;

    /**
     * Told when the grid/list toggle changes isGridLayout, to set the matching adapter and layout
     * manager.
     */
    public interface ListGridChangeListener {
        void onListGridChangeListener();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Preferences are read and the theme applied before super.onCreate, so the chosen theme is
        // in force for the views built afterwards.
        StoreSharedPreference.init(this);
        ThemeUtils.changeToTheme(this, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores each view and the cart and filter screens, prepares the toolbars and the socket,
     * resets the filter flag, wires the buttons and, last, requests the brand.
     */
    public void initializeView(RecyclerView.Adapter productAdapter, RecyclerView.Adapter categorySlugAdapter, Toolbar toolbar, Toolbar toolbarPin,
                               ImageView imgManufacturer, ImageView imgToolbarBack, ImageView imgToolbarWishList, ImageView imgToolbarCart,
                               ImageView imgToolbarItemCountBackground, TextView tvManufacturerName, TextView tvManufacturerLink,
                               TextView tvManufacturerDescription, TextView tvToolbarPinName, TextView tvToolbarCartItemCount,
                               TextView tvNoDataFound, TextView tvToolbarName, LayoutRipple lrToolbarCart, LayoutRipple lrToolbarWishList,
                               LayoutRipple lrShare, LayoutRipple lrToolbarPinCart, LayoutRipple lrToolbarPinBack, LayoutRipple lrProductGridList,
                               AppBarLayout appbarProduct, FrameLayout flToolbarCartItemCount, RecyclerView recyclerView,
                               RecyclerView recyclerViewCategory, LinearLayout llNoDataFound, LinearLayout llProductBottomLayout,
                               LinearLayout llProgressbarMain, ImageView imgProductGrid, Class cartClass, Class filterClass) {
        this.toolbar = toolbar;
        this.toolbarPin = toolbarPin;
        this.imgManufacturer = imgManufacturer;
        this.imgToolbarBack = imgToolbarBack;
        this.imgToolbarWishList = imgToolbarWishList;
        this.imgToolbarCart = imgToolbarCart;
        this.imgToolbarItemCountBackground = imgToolbarItemCountBackground;
        this.tvManufacturerName = tvManufacturerName;
        this.tvManufacturerLink = tvManufacturerLink;
        this.tvManufacturerDescription = tvManufacturerDescription;
        this.tvToolbarPinName = tvToolbarPinName;
        this.tvToolbarCartItemCount = tvToolbarCartItemCount;
        this.tvNoDataFound = tvNoDataFound;
        this.tvToolbarName = tvToolbarName;
        this.lrToolbarCart = lrToolbarCart;
        this.lrToolbarWishList = lrToolbarWishList;
        this.lrShare = lrShare;
        this.lrToolbarPinCart = lrToolbarPinCart;
        this.lrToolbarPinBack = lrToolbarPinBack;
        this.lrProductGridList = lrProductGridList;
        this.appbarProduct = appbarProduct;
        this.flToolbarCartItemCount = flToolbarCartItemCount;
        this.recyclerView = recyclerView;
        this.recyclerViewCategory = recyclerViewCategory;
        this.llNoDataFound = llNoDataFound;
        this.llProductBottomLayout = llProductBottomLayout;
        this.llProgressbarMain = llProgressbarMain;
        this.imgProductGrid = imgProductGrid;
        this.cartClass = cartClass;
        this.filterClass = filterClass;

        ThemeUtils.init(this);
        // The socket connected here is disconnected in onBackPressed.
        SocketAsyncInterfaceUtils.connectSocket();
        ToolbarViewUtils.SetToolBar(this, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, "", false);
        ToolbarViewUtils.SetToolBarPin(this, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, "", false);
        // The login back receiver registered here is unregistered in onBackPressed.
        BackReceiver.mActivity = this;
        Utils.registerLoginBackReceiver(this);
        // Clearing the flag makes the first product request unfiltered, and lets the first page's
        // facets replace pref_filter_string.
        StoreSharedPreference.putBoolean("apply_filter_data", false);

        recyclerView.setAdapter(productAdapter);
        // Starts as a grid, matching isGridLayout true and the list icon that offers the switch.
        layoutManager = LayoutManagerUtils.setGridLayoutManager(this, recyclerView, false);
        // Categories scroll horizontally in a single row.
        recyclerViewCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewCategory.setAdapter(categorySlugAdapter);
        imgProductGrid.setImageResource(R.drawable.ic_list);

        // One listener is shared by the cart buttons of the normal and the pinned toolbar.
        LayoutRipple.OnRippleCompleteListener cartListener = new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                Utils.changeActivity(ManufacturerDetailBaseActivity.this, ManufacturerDetailBaseActivity.this.cartClass);
            }
        };
        lrToolbarCart.setOnRippleCompleteListener(cartListener);
        lrToolbarPinCart.setOnRippleCompleteListener(cartListener);
        lrToolbarPinBack.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                onBackPressed();
            }
        });
        // The no-data button leaves the page, like the pinned toolbar's back button.
        tvNoDataFound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lrShare.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                // The shared text is the brand name, then the stored domain followed by an
                // optional /shop, /brands/ and the slug; for example, a static store and the slug
                // acme give the domain followed by /shop/brands/acme.
                String shop = StoreSharedPreference.getBoolean("pref_static_store", false) ? "/shop" : "";
                String name = tvManufacturerName.getText().toString();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, name);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, name + "\n" + StoreSharedPreference.getString("pref_domain", "") + shop + "/brands/" + manufacturerSlug);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.message_single_product_share_using)));
            }
        });
        lrProductGridList.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
            @Override
            public void onComplete(LayoutRipple rippleView) {
                // Flips the mode and shows the icon of the other mode; swapping the adapter and
                // the layout manager is left to the listener.
                isGridLayout = !isGridLayout;
                imgProductGrid.setImageResource(isGridLayout ? R.drawable.ic_list : R.drawable.ic_menu_product);
                listGridChangeListener.onListGridChangeListener();
            }
        });

        try {
            manufacturerSlug = getIntent().getStringExtra("manufacturer_slug");
            // Asks for the brand matching the slug; the numeric arguments are passed as they
            // stand, and Gson turns the DTO into the request JSON.
            ManufacturerDataPassDTO dataPassDTO = new ManufacturerDataPassDTO("manufacturers", manufacturerSlug, 0, 1, 1, true, manufacturerListData);
            // The reply is handled in onSuccessListener under the event solr:manufacturer:getAll.
            callSocket("manufacturer", ":getAll", true, new JSONObject(new Gson().toJson(dataPassDTO)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callSocket(String moduleName, String endPoint, boolean isSolr, JSONObject jsonObject) {
        // Passes startNum > 0, so only requests after the first page set that flag.
        SocketAsyncInterfaceUtils.init(this, this, moduleName, endPoint, isSolr, startNum > 0, "", jsonObject, null);
        SocketAsyncInterfaceUtils.setProgressbar(recyclerView, this, false);
        SocketAsyncInterfaceUtils.setNoDataFoundView(recyclerView, this, getString(R.string.label_menu_Product));
        new SocketAsyncInterfaceUtils.GetSocketAsyncUtils().execute();
    }

    /**
     * Asks for the brand's products from startNum on, in the chosen sort and with the filters the
     * filter screen applied.
     */
    private void callProducts() {
        try {
            Gson gson = new Gson();
            // The page number is startNum / limit + 1; for example, startNum 40 and limit 20 give
            // page 3.
            JSONObject filters = new JSONObject(gson.toJson(new ProductFilterDTO("products", startNum / limit + 1, fields, startNum, limit, catProductListData)));
            filters.put("sort", new JSONObject().put(sortPara, sort));
            filters.put("query", new JSONObject(gson.toJson(new ProductFilterDTO.QueryDTO("*"))));
            // Products are limited to the brand by its name, so manufacturerDTO must be set first;
            // setManufacturerData does that before the first call.
            filters.put("brandToMatch", manufacturerDTO.getmManufacturerName());
            // Selections from the filter screen are sent only while apply_filter_data is true.
            if (StoreSharedPreference.getBoolean("apply_filter_data", false)) {
                JSONArray filterQuery = new JSONArray();
                for (FilterDTO.FilterValuesDTO filterValuesDTO : FilterBaseActivity.filterSelectedList) {
                    // salePrice values are split on commas into an array, so "100,500" becomes
                    // ["100","500"]; other values are sent as plain strings.
                    Object value = filterValuesDTO.getmFilterName().equals("salePrice") ? new JSONArray(filterValuesDTO.getmFilterValue().split(",")) : filterValuesDTO.getmFilterValue();
                    filterQuery.put(new JSONObject().put("key", filterValuesDTO.getmFilterName()).put("value", value));
                }
                filters.put("filterQuery", filterQuery);
            }
            // The request is {auth, filters}, and its reply is handled under search:filters.
            callSocket("search:filters", "", false, new JSONObject().put("auth", new JSONObject(gson.toJson(new AuthDTO()))).put("filters", filters));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadProducts() {
        // Resetting to offset 0 makes setProductData ignore replies for later pages of the
        // previous query.
        startNum = 0;
        productList.clear();
        // The adapter is told at once, so it drops the cleared rows before new ones arrive.
        recyclerView.getAdapter().notifyDataSetChanged();
        callProducts();
    }

    @Override
    public void onSuccessListener(final boolean isSuccess, final String response, final String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The progress bar is hidden for every event, including events not handled
                    // below.
                    ProgressUtils.setProgressbar(false);
                    switch (eventName) {
                        case "solr:manufacturer:getAll":
                            List<ManufacturerDTO> manufacturers = isSuccess ? new Gson().fromJson(response, ManufacturerDTO.class).getmListManufacturer() : null;
                            // A failed reply and an empty brand list both show the no-data view.
                            if (manufacturers != null && manufacturers.size() > 0) {
                                setManufacturerData(manufacturers.get(0));
                                // Products can only be requested once the brand is set, since the
                                // request filters by the brand's name.
                                reloadProducts();
                            } else {
                                setNoDataFound();
                            }
                            break;
                        case "search:filters":
                            if (isSuccess) {
                                setProductData(response);
                            } else {
                                setNoDataFound();
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setManufacturerData(ManufacturerDTO manufacturerDTO) {
        this.manufacturerDTO = manufacturerDTO;
        ToolbarViewUtils.SetToolBar(this, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, manufacturerDTO.getmManufacturerName(), false);
        tvManufacturerName.setText(manufacturerDTO.getmManufacturerName());
        tvManufacturerLink.setText(manufacturerDTO.getmManufacturerWebsite());
        tvManufacturerDescription.setText(manufacturerDTO.getmManufacturerDescription());
        tvToolbarPinName.setText(manufacturerDTO.getmManufacturerName());
        if (manufacturerDTO.getmManufacturerImage() != null) {
            CloudinaryImageSetUtils.LoadImage(this, manufacturerDTO.getmManufacturerImage().getmMediaUrl(), imgManufacturer);
        }
    }

    /**
     * Adds a page of products; the first page also gives the brand's categories and the filter
     * and sort bar. The next page is asked for until all are there.
     */
    private void setProductData(String response) throws Exception {
        ProductDTO.productResponse page = new Gson().fromJson(response, ProductDTO.class).getProductResponse();
        // A reply whose start differs from startNum belongs to an older or duplicate request and
        // is dropped; for example, after a sort change resets startNum to 0, a late reply with
        // start 20 is ignored.
        if (page.getStart() != startNum) {
            return;
        }
        productList.addAll(page.getmListProducts());
        recyclerView.getAdapter().notifyDataSetChanged();
        // Facets are read from the raw JSON's filters object, not from the Gson model.
        JSONObject filters = new JSONObject(response).optJSONObject("filters");
        if (startNum == 0 && filters != null) {
            // While filters are applied, the categories and the stored facets are kept, so the
            // filter screen still offers the unfiltered choices.
            if (!StoreSharedPreference.getBoolean("apply_filter_data", false)) {
                categoryList.clear();
                JSONObject categories = filters.optJSONObject("category");
                // A missing category facet gives an empty iterator and so an empty category row.
                for (Iterator<String> keys = categories != null ? categories.keys() : new ArrayList<String>().iterator(); keys.hasNext(); ) {
                    categoryList.add(keys.next());
                }
                recyclerViewCategory.getAdapter().notifyDataSetChanged();
                StoreSharedPreference.putString("pref_filter_string", filters.toString());
            }
            // The sort and filter bar appears only after a first page that carries facets.
            llProductBottomLayout.setVisibility(View.VISIBLE);
            LayoutViewUtils.SetFilterShortLayout(this, filters, this, filterClass);
        }
        // Checked after adding, so an empty first page shows the no-data view, but an empty later
        // page does not while rows exist.
        if (productList.isEmpty()) {
            setNoDataFound();
        }
        // Advances by limit rather than by the rows received, matching the start the next reply
        // must carry.
        startNum += limit;
        // Pages load one after another without user action; for example, numFound 45 with limit 20
        // requests starts 0, 20 and 40, then stops at 60.
        if (startNum < page.getNumFound() && page.getmListProducts().size() > 0) {
            callProducts();
        }
    }

    private void setNoDataFound() {
        // The message joins three strings with the product label lower-cased, and the button shows
        // the browse-category label.
        Utils.NoDataFoundLayout(this, null, R.drawable.ic_nodata_thumb_down, getString(R.string.message_no) + " "
                        + getString(R.string.label_menu_Product).toLowerCase() + " " + getString(R.string.message_found), "",
                getString(R.string.label_browse_category), recyclerView, View.VISIBLE);
    }

    @Override
    public void onSortClick(String sort, String sortPara) {
        // Any sort choice restarts paging from the first page with the new order.
        this.sort = sort;
        this.sortPara = sortPara;
        reloadProducts();
    }

    /**
     * Back from the filter screen with filters applied, the products are asked for again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is refreshed on every resume, so changes made on other screens show up.
        ToolbarViewUtils.SetToolBarCartCount(this);
        // The manufacturerDTO check keeps this from running before the brand has loaded, since
        // callProducts needs its name.
        if (manufacturerDTO != null && StoreSharedPreference.getBoolean("apply_filter_data", false)) {
            reloadProducts();
        }
    }

    @Override
    public void onBackPressed() {
        // Releases the socket and the login receiver set up in initializeView before leaving.
        SocketAsyncInterfaceUtils.disconnectSocket();
        Utils.unregisterLoginBackReceiver(this);
        super.onBackPressed();
        // The back animation is applied after super.onBackPressed has started finishing the
        // activity.
        Utils.setActivityBackAnimation(this);
    }
}
