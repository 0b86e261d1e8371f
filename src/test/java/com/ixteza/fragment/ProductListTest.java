/*
 * Drives the product list fragment inside a bare AppCompatActivity against the test server and
 * checks paging, search, sorting, filtering, the grid and list toggle, the on-sale list and the
 * empty view. setUp resets the data and the static splash and filter state, because those statics
 * outlive a single test. Each test then calls open, which stores the search preferences, attaches
 * the fragment through Utils.changeFragment with a product_type argument and waits until the
 * fragment reports its data loaded. Results are read from the static
 * ProductBaseListFragment.productList and from the fragment's public views.
 */
package com.ixteza.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ixteza.ProductDetailsActivity;
import com.ixteza.R;
import com.ixteza.ServerTestSupport;
import com.ixteza.adapter.ProductListAdapter;
import com.ixteza.library.FilterBaseActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.adapter.ProductBaseListAdapter;
import com.ixteza.library.dto.FilterDTO;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.fragment.ProductBaseListFragment;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The product list hosted as MainBaseActivity hosts it: in a container, with its arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest extends ServerTestSupport {
    /**
     * Set by open; tests use it to pause and resume the host, to read the started intent and to
     * find views by id.
     */
    private ActivityController<AppCompatActivity> controller;
    private ProductListFragment fragment;

    @Before
    public void setUp() throws Exception {
        // freshData runs before the statics are reset, so each test starts from the same server
        // data.
        freshData();
        SplashBaseActivity.addonStaticList.clear();
        // The FACETS addon and the facet and sort display flags are switched on for every test,
        // because the sort bar and the filter count tests rely on them.
        SplashBaseActivity.addonStaticList.add("FACETS");
        SplashBaseActivity.displaySettingDTO.showFacetInProducts = true;
        SplashBaseActivity.displaySettingDTO.showSortingOptions = true;
        FilterBaseActivity.filterSelectedList.clear();
    }

    /**
     * Everything the first load reads is stored, and the server started, before the fragment is
     * attached; the method returns only once fragment.isDataLoaded is true, so each test begins
     * with the first page already in productList.
     */
    private void open(String productType, String searchString) throws Exception {
        startServer();
        StoreSharedPreference.putString("pref_aes_key", "key");
        // An empty string is used for plain lists, and "shoe" or an unmatched phrase for the
        // search cases.
        StoreSharedPreference.putString("pref_search_string", searchString);
        StoreSharedPreference.putBoolean("apply_filter_data", false);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        // The container needs an id so that changeFragment can place the fragment into it the way
        // the real host places it in its own container.
        container.setId(View.generateViewId());
        controller.get().setContentView(container);
        Bundle bundle = new Bundle();
        // The product_type value picks which list loads: the tests pass product_type_product,
        // product_type_searching and product_type_product_on_sale.
        bundle.putString("product_type", productType);
        fragment = new ProductListFragment();
        Utils.changeFragment(container.getId(), fragment, controller.get().getSupportFragmentManager(), bundle, "");
        waitFor(() -> fragment.isDataLoaded);
    }

    private String name(int position) {
        // Reads the static list the fragment fills, not the adapter, so it reflects the data even
        // for rows that have not been bound.
        return ProductBaseListFragment.productList.get(position).getmProductName();
    }

    private void layout() {
        // Gives the RecyclerView a fixed 720 by 1280 pixel size and lays it out, so the scroll
        // calls that follow act on laid-out children.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 720, 1280);
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null if there is
     * none; the loop condition rechecks instanceof, so a plain view skips the loop.
     */
    private RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView)
            return (RecyclerView) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    @Test
    public void firstPageThenTheNextOnScroll() throws Exception {
        StringBuilder products = new StringBuilder("[");
        // Builds 45 products, p0 to p44 named "Item 0" to "Item 44"; the createdAt day is 45 - i,
        // so it falls as i rises, and the test expects Item 0 first.
        for (int i = 0; i < 45; i++) {
            products.append(i > 0 ? "," : "").append("{\"_id\":\"p").append(i).append("\",\"name\":\"Item ").append(i)
                    .append("\",\"category\":\"C\",\"manufacturerName\":\"M\",\"createdAt\":\"2024-01-").append(String.format("%02d", 45 - i))
                    .append("\",\"variants\":[{\"_id\":\"v").append(i).append("\",\"name\":\"One\",\"salePrice\":10,\"listPrice\":10,\"quantity\":1}]}");
        }
        // Written before open so the server serves these 45 products instead of the fresh data
        // set.
        Files.write(new File(dataDir, "products.json").toPath(), products.append("]").toString().getBytes(StandardCharsets.UTF_8));
        open("product_type_product", "");

        // The first page holds 40 of the 45 items, so the next page must bring exactly the
        // remaining 5.
        waitFor(() -> ProductBaseListFragment.productList.size() == 40);
        assertEquals("Item 0", name(0));
        assertTrue(fragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        // Back on the list from another screen, one fling at the end that the finger stops asks
        // for the next page once.
        controller.pause().resume();
        // The request count is taken after the pause and resume, so the final check counts only
        // what the scroll asks for.
        int asked = server.received("search:filters");
        // Scrolling to position 39, the last loaded row, and then flinging 100 pixels and stopping
        // reproduces a finger that stops at the end of the list.
        fragment.recyclerView.scrollToPosition(39);
        layout();
        fragment.recyclerView.smoothScrollBy(0, 100);
        fragment.recyclerView.stopScroll();
        waitFor(() -> ProductBaseListFragment.productList.size() == 45);
        assertEquals("Item 44", name(44));
        // Exactly one more search:filters request: the single stop at the end must not request the
        // page twice.
        assertEquals(asked + 1, server.received("search:filters"));
    }

    @Test
    public void cardTapOpensTheProductPageWithTheServersProduct() throws Exception {
        SplashBaseActivity.displaySettingDTO.showProductPrice = true;
        open("product_type_product", "");
        // The store record from dataDir is placed in pref_store_dto before the tap, so the product
        // page opened below runs with it.
        StoreSharedPreference.putString("pref_store_dto", new String(Files.readAllBytes(new File(dataDir, "store.json").toPath()), StandardCharsets.UTF_8));
        // The first card is created and bound by hand rather than through layout, so its click
        // view exists without scrolling.
        RecyclerView.ViewHolder card = fragment.recyclerView.getAdapter().createViewHolder(fragment.recyclerView, 0);
        fragment.recyclerView.getAdapter().bindViewHolder(card, 0);
        ((ProductBaseListAdapter.ProductBaseViewHolder) card).llProductMain.performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), intent.getComponent().getClassName());

        // The details activity is built from the captured intent, so it receives exactly the
        // extras the card put in; the test waits for the name that the server returns and a price
        // containing 1499.
        ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        waitFor(() -> "Canvas Sneakers".equals(details.tvProductName.getText().toString()));
        assertTrue(details.tvProductSellPrice.getText().toString().contains("1499"));
    }

    @Test
    public void searchShowsTheMatchingProducts() throws Exception {
        open("product_type_searching", "shoe");
        waitFor(() -> ProductBaseListFragment.productList.size() == 3);
        // The adapter count must match the three matches in productList.
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void sortFromTheBarReordersTheList() throws Exception {
        open("product_type_product", "");
        assertEquals("Canvas Sneakers", name(0));
        // Opens the sort dialog; its list is found inside the dialog's decor view, because the
        // dialog has no id the test can look up.
        controller.get().findViewById(R.id.lr_sort).performClick();
        RecyclerView sortList = findRecycler(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        RecyclerView.ViewHolder row = sortList.getAdapter().createViewHolder(sortList, 0);
        // Binding position 1, the second sort option, into a view-type 0 holder and clicking it
        // selects that order; the first item changes from Canvas Sneakers to Basmati Rice while
        // all 10 products remain.
        sortList.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        waitFor(() -> "Basmati Rice".equals(name(0)));
        assertEquals(10, ProductBaseListFragment.productList.size());
    }

    @Test
    public void filterFromTheFilterScreenNarrowsTheList() throws Exception {
        open("product_type_product", "");
        // After the first load, the facet counts are kept in pref_filter_string; this one shows
        // three products in the Shoes category.
        assertTrue(StoreSharedPreference.getString("pref_filter_string", "").contains("\"Shoes\":3"));
        FilterBaseActivity.filterSelectedList.add(new FilterDTO.FilterValuesDTO("", "category", "Shoes", "3", true, ""));
        StoreSharedPreference.putBoolean("apply_filter_data", true);
        // The selected filter and apply_filter_data=true are set first, then a pause and resume
        // stands in for returning from the filter screen; the list narrows to the three shoes and
        // the counter shows one selected value.
        controller.pause().resume();
        waitFor(() -> ProductBaseListFragment.productList.size() == 3);
        assertEquals("1", fragment.tvFilterTotalItem.getText().toString());
    }

    @Test
    public void gridListToggleSwapsTheCards() throws Exception {
        open("product_type_product", "");
        // The first click switches to a non-grid layout with displayType 0; the second click
        // switches back to the grid.
        fragment.lrProductGridList.performClick();
        assertFalse(fragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(0, ((ProductListAdapter) fragment.recyclerView.getAdapter()).displayType);
        fragment.lrProductGridList.performClick();
        assertTrue(fragment.recyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void onSaleListShowsEachVariantOnSale() throws Exception {
        open("product_type_product_on_sale", "");
        // Six products come back, and each one's sale price must be strictly below its list price.
        assertEquals(6, ProductBaseListFragment.productList.size());
        for (ProductDTO productDTO : ProductBaseListFragment.productList) {
            assertTrue(productDTO.getmProductSalePrice() < productDTO.getmProductListPrice());
        }
    }

    @Test
    public void emptyResultShowsTheNoDataView() throws Exception {
        // A search with no matches must show the no-data view and hide the list entirely (GONE,
        // not just empty).
        open("product_type_searching", "nothing like this");
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.ll_no_data_found_main).getVisibility());
        assertEquals(View.GONE, fragment.recyclerView.getVisibility());
    }
}
