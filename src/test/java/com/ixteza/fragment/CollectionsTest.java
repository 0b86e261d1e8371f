/*
 * Exercises the collection list fragment inside a bare AppCompatActivity against the test server,
 * together with the collection screen it opens. setUp resets the static list, paging counters,
 * selected filters and launch classes before each test, because they all live on static fields.
 * open() starts the server, registers the container and a ProductListFragment as the main screen's
 * own, and shows the list, waiting for data and an adapter. tapCollection binds a card by hand and
 * clicks it. The tests cover showing the list again from its stored first page, the grocery theme
 * sending a tap into the product list, and paging after a refresh.
 */
package com.ixteza.fragment;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ixteza.CollectionDetailActivity;
import com.ixteza.R;
import com.ixteza.ServerTestSupport;
import com.ixteza.library.CollectionBaseDetailActivity;
import com.ixteza.library.MainBaseActivity;
import com.ixteza.library.FilterBaseActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.fragment.CollectionBaseListFragment;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collection list as the main screen hosts it, and a collection's own screen opened from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest extends ServerTestSupport {
    private ActivityController<AppCompatActivity> controller;
    private FrameLayout container;
    private CollectionListFragment fragment;

    @Before
    public void setUp() throws Exception {
        freshData();
        StoreSharedPreference.putString("pref_collection", "");
        StoreSharedPreference.putInt("pref_app_theme", 0);
        // collectionList, startNum and collectionPageNo are static paging state, so a value left
        // by an earlier test would carry into this test's first load.
        CollectionBaseListFragment.collectionList.clear();
        CollectionBaseListFragment.startNum = 0;
        CollectionBaseListFragment.collectionPageNo = 1;
        FilterBaseActivity.filterSelectedList.clear();
        // The list and the collection screen launch the classes named in these static fields, so
        // the fields are pointed at the app's own activities.
        SplashBaseActivity.CollectionDetailClass = CollectionDetailActivity.class;
        SplashBaseActivity.ProductDetailsClass = com.ixteza.ProductDetailsActivity.class;
    }

    /** The collection list in the main screen's container, with the product list beside it. */
    private void open() throws Exception {
        startServer();
        StoreSharedPreference.putString("pref_aes_key", "key");
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        container = new FrameLayout(controller.get());
        container.setId(View.generateViewId());
        controller.get().setContentView(container);
        // In the grocery theme, a tapped collection is shown in the container and fragment named
        // by these static fields rather than in a new activity, and the second test relies on
        // that.
        MainBaseActivity.FragmentLayoutID = container.getId();
        MainBaseActivity.ProductListFragment = new ProductListFragment();
        showCollections();
    }

    private void showCollections() throws Exception {
        fragment = new CollectionListFragment();
        Utils.changeFragment(container.getId(), fragment, controller.get().getSupportFragmentManager(), null, "");
        // The adapter is checked as well as the list, because tapCollection reads the adapter and
        // the list alone does not show that one has been set.
        waitFor(() -> CollectionBaseListFragment.collectionList.size() > 0 && fragment.recyclerView.getAdapter() != null);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < CollectionBaseListFragment.collectionList.size(); i++) {
            names.add(CollectionBaseListFragment.collectionList.get(i).getmCollectionName());
        }
        return names;
    }

    private void tapCollection(int position) {
        RecyclerView recyclerView = fragment.recyclerView;
        // The RecyclerView is not laid out, so one card is created and bound to the given position
        // by hand; its click handler then acts on that position.
        RecyclerView.ViewHolder card = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
        recyclerView.getAdapter().bindViewHolder(card, position);
        card.itemView.performClick();
    }

    @Test
    public void listShowsCollectionsWithProductsAndOpensOneWithItsRules() throws Exception {
        // Renaming Summer Picks in the served data means the names asserted below can only have
        // come from this test's data.
        editData("collections.json", "\"name\": \"Summer Picks\"", "\"name\": \"Beach Picks\"");
        open();
        assertEquals("[Beach Picks, Shirts under 1000]", names().toString());

        // Started again, the app shows the first page it stored: the same collections.
        CollectionBaseListFragment.collectionList = new ArrayList<>();
        // The list is reshown after its static list was emptied, so any names that come back must
        // come from what the first load stored.
        showCollections();
        assertEquals("[Beach Picks, Shirts under 1000]", names().toString());

        tapCollection(1);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // Outside the grocery theme, a tapped collection starts CollectionDetailActivity.
        assertEquals(CollectionDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Hand-picked Linen Shirt first, then the shirts the category and price rules find.
        CollectionDetailActivity detail = Robolectric.buildActivity(CollectionDetailActivity.class, intent).setup().get();
        waitFor(() -> CollectionBaseDetailActivity.productList.size() == 3);
        List<String> products = new ArrayList<>();
        for (ProductDTO productDTO : CollectionBaseDetailActivity.productList) {
            products.add(productDTO.getmProductName());
        }
        assertEquals("[Linen Shirt, Cotton Shirt, Denim Shirt]", products.toString());
        assertEquals("Shirts under 1000", detail.tvCategoryName.getText().toString());
        // The header shows the collection's name and its product count in the form "N Items".
        assertEquals("3 Items", detail.tvCategoryItems.getText().toString());
    }

    @Test
    public void aCollectionOpenedAgainInTheGroceryThemeStillShowsItsProducts() throws Exception {
        // Adding p03 to the hand-picked ids gives three products, the count that both taps below
        // must show.
        editData("collections.json", "\"productIds\": [\"p01\", \"p06\"]", "\"productIds\": [\"p01\", \"p06\", \"p03\"]");
        StoreSharedPreference.putInt("pref_app_theme", 1);
        open();
        tapCollection(0);
        // The cast holds because open() put a ProductListFragment in this static field, and in the
        // grocery theme the tap loads products into that same instance.
        ProductListFragment products = (ProductListFragment) MainBaseActivity.ProductListFragment;
        waitFor(() -> products.isDataLoaded);
        assertEquals(3, products.recyclerView.getAdapter().getItemCount());

        // Back to the collections, then the same collection again.
        showCollections();
        tapCollection(0);
        // getView is checked too, because the fragment's view is rebuilt when it returns to the
        // container.
        waitFor(() -> products.getView() != null && products.isDataLoaded);
        assertEquals(View.VISIBLE, products.recyclerView.getVisibility());
        assertEquals(3, products.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void afterAPullToRefreshTwoFlingsAtTheEndAskForTheNextPageOnce() throws Exception {
        StringBuilder collections = new StringBuilder("[");
        // Builds 25 collections, each holding p01, so the first load's 20, asserted below, leaves
        // 5 for a second page.
        for (int i = 0; i < 25; i++) {
            collections.append(i > 0 ? "," : "").append("{\"_id\": \"c").append(i).append("\", \"collectionId\": \"").append(200 + i)
                    .append("\", \"name\": \"Picks ").append(i).append("\", \"slug\": \"picks-").append(i)
                    .append("\", \"description\": \"\", \"images\": [], \"productIds\": [\"p01\"], \"categories_ss\": [], \"manufacturer_s\": \"\", \"lowestPrice_tl\": 0, \"highestPrice_tl\": 0}");
        }
        Files.write(new File(dataDir, "collections.json").toPath(), collections.append("]").toString().getBytes(StandardCharsets.UTF_8));
        open();
        assertEquals(20, CollectionBaseListFragment.collectionList.size());
        // The refresh reloads the first page; the wait confirms that it ends at 20 again rather
        // than appending to the list.
        fragment.onRefresh();
        waitFor(() -> CollectionBaseListFragment.collectionList.size() == 20);

        // The request count is taken after the refresh, so only requests caused by scrolling are
        // compared below.
        int asked = server.received("search:collections");
        RecyclerView recyclerView = fragment.recyclerView;
        recyclerView.scrollToPosition(19);
        // Measuring and laying out at a fixed 720 by 1280 gives the RecyclerView real child views,
        // so scrolling to item 19 reaches the end of the list.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 720, 1280);
        // Two flings at the end of the list must produce exactly one request for the next page, as
        // the count check after the wait shows.
        for (int fling = 0; fling < 2; fling++) {
            recyclerView.smoothScrollBy(0, 100);
            recyclerView.stopScroll();
        }
        waitFor(() -> CollectionBaseListFragment.collectionList.size() >= 25);
        assertEquals(asked + 1, server.received("search:collections"));
        // A set of 25 distinct names means the second page added the five remaining collections
        // without repeating any.
        assertEquals(25, new HashSet<>(names()).size());
        assertEquals(25, recyclerView.getAdapter().getItemCount());
    }
}
