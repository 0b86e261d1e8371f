package com.ixteza;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ixteza.fragment.CategoryListFragment;
import com.ixteza.library.CategoryBaseDetailActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.adapter.CategoryBaseListAdapter;
import com.ixteza.library.adapter.SubCategoryBaseListAdapter;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category list and a category's screen against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends ServerTestSupport {

    @Before
    public void setUp() throws Exception {
        freshData();
        startServer();
        StoreSharedPreference.putString("pref_aes_key", "key");
        SplashBaseActivity.addonStaticList.clear();
        SplashBaseActivity.addonStaticList.add("FACETS");
    }

    private CategoryDetailActivity open(String slug) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class).putExtra("category_slug", slug);
        return Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
    }

    private AppCompatActivity host;

    private CategoryListFragment showList() throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        CategoryListFragment fragment = new CategoryListFragment();
        Utils.changeFragment(container.getId(), fragment, host.getSupportFragmentManager(), null, "");
        waitFor(() -> fragment.recyclerView.getAdapter().getItemCount() == 4);
        return fragment;
    }

    @Test
    public void theListShowsTheTopCategoriesAndATapOpensOne() throws Exception {
        CategoryListFragment fragment = showList();
        assertEquals("Fashion", CategoryBaseListAdapter.categoryDataList.get(0).getmCategoryName());

        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 720, 1280);
        fragment.recyclerView.getChildAt(0).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("fashion", started.getStringExtra("category_slug"));
    }

    @Test
    public void inTheGroceryThemeARowShownForAnotherCategoryIsNotLeftExpanded() throws Exception {
        StoreSharedPreference.putInt("pref_app_theme", 1);
        CategoryListFragment fragment = showList();
        RecyclerView.Adapter<CategoryBaseListAdapter.CategoryBaseViewHolder> adapter = fragment.recyclerView.getAdapter();
        CategoryBaseListAdapter.CategoryBaseViewHolder row = adapter.createViewHolder(fragment.recyclerView, 0);
        adapter.bindViewHolder(row, 0);
        row.llCategoryList.performClick();
        assertEquals(View.VISIBLE, row.recycleViewSubCategory.getVisibility());

        // Scrolled away, the row is drawn again for Watches, which has no sub-categories.
        adapter.bindViewHolder(row, 1);
        assertEquals("Watches", row.tvCategoryName.getText().toString());
        assertEquals(View.GONE, row.recycleViewSubCategory.getVisibility());
        assertEquals(0f, row.imgCategoryDropDown.getRotation(), 0f);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCategoryShowsItsHeaderSubCategoriesAndTheProductsOfAllOfThem() throws Exception {
        // Two products name the same brand by id with another spelling; one names a brand without an id.
        List<Map<String, Object>> products = (List<Map<String, Object>>) server.data("products.json");
        products.get(0).put("manufacturer", "{\"_id\": \"m01\", \"name\": \"Acme\"}");
        products.get(2).put("manufacturer", "{\"_id\": \"m01\", \"name\": \"Acme Inc\"}");
        products.get(1).put("manufacturer", "{\"name\": \"Northwind\"}");
        CategoryDetailActivity category = open("fashion");
        waitFor(() -> CategoryBaseDetailActivity.productList.size() == 6);
        assertEquals(2, category.manufacturerList.size());
        assertEquals("Fashion", category.tvCategoryName.getText().toString());
        assertEquals("6 Items", category.tvCategoryItems.getText().toString());
        assertEquals(2, SubCategoryBaseListAdapter.categoryDataList.size());
        assertEquals(View.VISIBLE, category.recyclerViewSubCategory.getVisibility());
        assertEquals(3, category.recyclerView.getChildCount());

        // A sort draws the rows again in the new order, in place of the old ones.
        category.onSortClick("asc", "salePrice");
        waitFor(() -> !CategoryBaseDetailActivity.productList.isEmpty() && "Cotton Shirt".equals(CategoryBaseDetailActivity.productList.get(0).getmProductName())
                && category.recyclerView.getChildCount() > 0);
        assertEquals(3, category.recyclerView.getChildCount());

        View firstCard = ((android.view.ViewGroup) category.recyclerView.getChildAt(0).findViewById(R.id.ll_product_main_left)).getChildAt(0);
        firstCard.performClick();
        Intent started = shadowOf(category).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Cotton Shirt", ((ProductDTO) started.getSerializableExtra("product_data")).getmProductName());
    }

    @Test
    public void aCategoryWithoutProductsOrSubCategoriesSaysSo() throws Exception {
        CategoryDetailActivity category = open("electronics");
        waitFor(() -> category.llNoDataFound.getVisibility() == View.VISIBLE);
        assertEquals("Electronics", category.tvCategoryName.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inTheGroceryThemeAddPutsTheRowsProductInTheCart() throws Exception {
        StoreSharedPreference.putInt("pref_app_theme", 1);
        StoreSharedPreference.putBoolean("pref_allow_purchase", true);
        CategoryDetailActivity category = open("grocery");
        // The page asks for the next page at once; one request runs at a time, so Add waits for it.
        waitFor(() -> category.recyclerView.getChildCount() == 2 && CategoryBaseDetailActivity.disableProductLazyLoad);
        View first = category.recyclerView.getChildAt(0), second = category.recyclerView.getChildAt(1);
        first.findViewById(R.id.card_view_product_add).performClick();

        CartDataBase cart = new CartDataBase(category);
        String variant = CategoryBaseDetailActivity.productList.get(0).getmProductVariantId();
        waitFor(() -> cart.getItemId(variant) != null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_product_qty).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.rl_product_qty_add).getVisibility());
        Map<String, Object> line = ((List<Map<String, Object>>) ((List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts")).get(0).get("items")).get(0);
        assertEquals(variant, ((Map<String, Object>) line.get("item")).get("variantId"));
        assertTrue(cart.getItemId(variant).equals(line.get("_id")));
    }
}
