package com.ixteza.fragment;

import android.content.Intent;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The brand list as the main screen hosts it, and a brand's page opened from it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandsTest extends ServerTestSupport {

    @Test
    public void listOpensABrandWithItsProductsAndCategories() throws Exception {
        startServer();
        StoreSharedPreference.putString("pref_aes_key", "key");
        StoreSharedPreference.putString("pref_manufacturer", "");
        ManufacturerBaseListFragment.manufacturerList.clear();
        SplashBaseActivity.ManufacturerBaseClass = ManufacturerDetailActivity.class;
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        container.setId(View.generateViewId());
        controller.get().setContentView(container);
        ManufacturerListFragment fragment = new ManufacturerListFragment();
        Utils.changeFragment(container.getId(), fragment, controller.get().getSupportFragmentManager(), null, "");
        waitFor(() -> ManufacturerBaseListFragment.manufacturerList.size() == 4);

        RecyclerView recyclerView = (RecyclerView) fragment.getView().findViewById(com.ixteza.R.id.recycler_view_list);
        RecyclerView.ViewHolder card = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
        recyclerView.getAdapter().bindViewHolder(card, 0);
        card.itemView.performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("acme", intent.getStringExtra("manufacturer_slug"));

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
}
