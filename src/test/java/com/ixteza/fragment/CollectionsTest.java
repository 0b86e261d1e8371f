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

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The collection list as the main screen hosts it, and a collection's own screen opened from it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest extends ServerTestSupport {
    private ActivityController<AppCompatActivity> controller;
    private CollectionListFragment fragment;

    @Before
    public void setUp() throws Exception {
        startServer();
        StoreSharedPreference.putString("pref_aes_key", "key");
        StoreSharedPreference.putString("pref_collection", "");
        CollectionBaseListFragment.collectionList.clear();
        CollectionBaseListFragment.startNum = 0;
        CollectionBaseListFragment.collectionPageNo = 1;
        FilterBaseActivity.filterSelectedList.clear();
        SplashBaseActivity.CollectionDetailClass = CollectionDetailActivity.class;
        SplashBaseActivity.ProductDetailsClass = com.ixteza.ProductDetailsActivity.class;
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FrameLayout container = new FrameLayout(controller.get());
        container.setId(View.generateViewId());
        controller.get().setContentView(container);
        fragment = new CollectionListFragment();
        Utils.changeFragment(container.getId(), fragment, controller.get().getSupportFragmentManager(), null, "");
        waitFor(() -> CollectionBaseListFragment.collectionList.size() > 0);
    }

    @Test
    public void listShowsCollectionsWithProductsAndOpensOneWithItsRules() throws Exception {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < CollectionBaseListFragment.collectionList.size(); i++) {
            names.add(CollectionBaseListFragment.collectionList.get(i).getmCollectionName());
        }
        assertEquals("[Summer Picks, Shirts under 1000]", names.toString());

        RecyclerView recyclerView = fragment.recyclerView;
        RecyclerView.ViewHolder card = recyclerView.getAdapter().createViewHolder(recyclerView, 0);
        recyclerView.getAdapter().bindViewHolder(card, 1);
        card.itemView.performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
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
        assertEquals("3 Items", detail.tvCategoryItems.getText().toString());
    }
}
