/*
 * Runs the brand list fragment inside a bare AppCompatActivity against the test server from
 * ServerTestSupport, then follows a tapped brand into ManufacturerDetailActivity. open() resets
 * the static brand list and the detail class the list launches, builds a container view and swaps
 * the fragment into it with Utils.changeFragment. Each test calls open() before it touches the
 * fragment. One test follows a click from the first card to the detail screen and its grid or list
 * toggle. The other serves manufacturer data with no list in it and checks that a refresh ends
 * with the spinner off and the empty-state view shown.
 */
package com.ixteza.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ixteza.ManufacturerDetailActivity;
import com.ixteza.ServerTestSupport;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.fragment.ManufacturerBaseListFragment;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The brand list as the main screen hosts it, and a brand's page opened from it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandsTest extends ServerTestSupport {

    private ActivityController<AppCompatActivity> controller;
    private ManufacturerListFragment fragment;

    private void open() throws Exception {
        startServer();
        StoreSharedPreference.putString("pref_aes_key", "key");
        StoreSharedPreference.putString("pref_manufacturer", "");
        // manufacturerList is static, so it outlives a test; without clearing it, the wait below
        // for four entries could count leftovers from an earlier test.
        ManufacturerBaseListFragment.manufacturerList.clear();
        // When a card is tapped, the list launches whatever class this static field names, so it
        // is pointed at the app's detail screen.
        SplashBaseActivity.ManufacturerBaseClass = ManufacturerDetailActivity.class;
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        // The fragment transaction needs a container with an id, and generateViewId gives one that
        // does not clash with the resource ids.
        container.setId(View.generateViewId());
        controller.get().setContentView(container);
        fragment = new ManufacturerListFragment();
        Utils.changeFragment(container.getId(), fragment, controller.get().getSupportFragmentManager(), null, "");
    }

    @Test
    public void listOpensABrandWithItsProductsAndCategories() throws Exception {
        open();
        waitFor(() -> ManufacturerBaseListFragment.manufacturerList.size() == 4);

        RecyclerView recyclerView = (RecyclerView) fragment.getView().findViewById(com.ixteza.R.id.recycler_view_list);
        // The RecyclerView is never laid out here, so the test builds and binds the first card
        // itself to get a view it can click.
        RecyclerView.ViewHolder card = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
        recyclerView.getAdapter().bindViewHolder(card, 0);
        card.itemView.performClick();
        // Robolectric records started activities instead of launching them, and the recorded
        // intent carries the chosen brand's slug.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("acme", intent.getStringExtra("manufacturer_slug"));

        // The detail screen is built from that same intent, so it loads the brand that the card
        // chose.
        ManufacturerDetailActivity detail = Robolectric.buildActivity(ManufacturerDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.productList.size() == 2);
        assertEquals("Acme", detail.tvManufacturerName.getText().toString());
        assertEquals("[Shirts, Shoes]", detail.categoryList.toString());

        // The list toggle puts a new adapter on the products, in a list.
        RecyclerView.Adapter gridAdapter = detail.recyclerView.getAdapter();
        detail.lrProductGridList.performClick();
        assertNotSame(gridAdapter, detail.recyclerView.getAdapter());
        assertFalse(detail.recyclerView.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void aPullToRefreshThatTheServerFailsStopsSpinning() throws Exception {
        freshData();
        // After freshData, manufacturers.json is overwritten with an empty JSON object, so the
        // server's answer holds no manufacturers.
        Files.write(new File(dataDir, "manufacturers.json").toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        open();
        // Waiting for the first request lets the first load finish before the refresh, so the
        // count of 2 below is the refresh's own request.
        waitFor(() -> server.received("solr:manufacturer:getAll") == 1);
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) fragment.getView().findViewById(com.ixteza.R.id.swipe_refresh_list);
        // The spinner is turned on by hand, as a pull gesture would do, because onRefresh is
        // called directly.
        swipeRefresh.setRefreshing(true);
        fragment.onRefresh();
        waitFor(() -> server.received("solr:manufacturer:getAll") == 2);
        assertFalse(swipeRefresh.isRefreshing());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(com.ixteza.R.id.ll_no_data_found_main).getVisibility());
    }
}
