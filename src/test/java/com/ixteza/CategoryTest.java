/*
 * Robolectric tests of the category list fragment and of CategoryDetailActivity against the test
 * server, which a test may start early so that it can edit the server's data first. The list is
 * shown either in a bare AppCompatActivity through Utils.changeFragment, or by walking the real
 * flow from SplashActivity through MainActivity's navigation. Loading runs asynchronously, so each
 * test waits on a condition, and many checks read static lists such as
 * CategoryBaseListAdapter.categoryDataList and CategoryBaseDetailActivity.productList.
 */
package com.ixteza;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.ixteza.fragment.CategoryListFragment;
import com.ixteza.library.CategoryBaseDetailActivity;
import com.ixteza.library.MainBaseActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The category list and a category's screen against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends ServerTestSupport {

    @Before
    public void setUp() throws Exception {
        freshData();
        // Preferences are initialised here because the tests write to them before any activity
        // exists.
        StoreSharedPreference.init(RuntimeEnvironment.getApplication());
        StoreSharedPreference.putString("pref_aes_key", "key");
        // The add-on list is static, so it is cleared first and FACETS is left as its only entry.
        SplashBaseActivity.addonStaticList.clear();
        SplashBaseActivity.addonStaticList.add("FACETS");
    }

    private CategoryDetailActivity open(String slug) throws Exception {
        // The server is started only if the test has not already started it, which lets a test
        // start it and edit its data before the screen loads.
        if (server == null) {
            startServer();
        }
        // The category is chosen by its slug, passed in the "category_slug" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryDetailActivity.class).putExtra("category_slug", slug);
        return Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
    }

    private AppCompatActivity host;

    private CategoryListFragment showList() throws Exception {
        startServer();
        // A plain AppCompatActivity hosts the fragment in a FrameLayout that gets a generated id,
        // so changeFragment has a container to replace into.
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        CategoryListFragment fragment = new CategoryListFragment();
        // The fragment is new, so changeFragment replaces into the container instead of detaching
        // and reattaching; commitAllowingStateLoss leaves the commit to run later, hence the wait.
        Utils.changeFragment(container.getId(), fragment, host.getSupportFragmentManager(), null, "");
        // Waits until the server's four top-level categories are in the adapter.
        waitFor(() -> fragment.recyclerView.getAdapter().getItemCount() == 4);
        return fragment;
    }

    @Test
    public void theListShowsTheTopCategoriesAndATapOpensOne() throws Exception {
        CategoryListFragment fragment = showList();
        assertEquals("Fashion", CategoryBaseListAdapter.categoryDataList.get(0).getmCategoryName());

        // The RecyclerView is measured and laid out at 720 × 1280 by hand so that it has child
        // views to click.
        fragment.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        fragment.recyclerView.layout(0, 0, 720, 1280);
        fragment.recyclerView.getChildAt(0).performClick();
        // Robolectric records the started intent instead of launching it, so its target and its
        // slug can be checked.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("fashion", started.getStringExtra("category_slug"));
    }

    @Test
    public void inTheGroceryThemeARowShownForAnotherCategoryIsNotLeftExpanded() throws Exception {
        // The theme preference is set to 1 before the list is built.
        StoreSharedPreference.putInt("pref_app_theme", 1);
        CategoryListFragment fragment = showList();
        RecyclerView.Adapter<CategoryBaseListAdapter.CategoryBaseViewHolder> adapter = fragment.recyclerView.getAdapter();
        // The holder is created and bound by hand so that the same holder can then be bound to a
        // second position, as a recycled row would be.
        CategoryBaseListAdapter.CategoryBaseViewHolder row = adapter.createViewHolder(fragment.recyclerView, 0);
        adapter.bindViewHolder(row, 0);
        row.llCategoryList.performClick();
        assertEquals(View.VISIBLE, row.recycleViewSubCategory.getVisibility());

        // Scrolled away, the row is drawn again for Watches, which has no sub-categories.
        adapter.bindViewHolder(row, 1);
        assertEquals("Watches", row.tvCategoryName.getText().toString());
        // Binding must reset both the sub-category list and the drop-down arrow's rotation, or
        // Fashion's expanded state would show on Watches.
        assertEquals(View.GONE, row.recycleViewSubCategory.getVisibility());
        assertEquals(0f, row.imgCategoryDropDown.getRotation(), 0f);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aCategoryShowsItsHeaderSubCategoriesAndTheProductsOfAllOfThem() throws Exception {
        // Two products name the same brand by id with another spelling; one names a brand without an id.
        startServer();
        // Edits the server's parsed products.json in place; each manufacturer is put as a JSON
        // string, not as a nested object.
        List<Map<String, Object>> products = (List<Map<String, Object>>) server.data("products.json");
        products.get(0).put("manufacturer", "{\"_id\": \"m01\", \"name\": \"Acme\"}");
        products.get(2).put("manufacturer", "{\"_id\": \"m01\", \"name\": \"Acme Inc\"}");
        products.get(1).put("manufacturer", "{\"name\": \"Northwind\"}");
        CategoryDetailActivity category = open("fashion");
        // Waits until all six products are loaded; from these three manufacturer entries the
        // screen's manufacturerList is expected to hold two.
        waitFor(() -> CategoryBaseDetailActivity.productList.size() == 6);
        assertEquals(2, category.manufacturerList.size());
        assertEquals("Fashion", category.tvCategoryName.getText().toString());
        assertEquals("6 Items", category.tvCategoryItems.getText().toString());
        assertEquals(2, SubCategoryBaseListAdapter.categoryDataList.size());
        assertEquals(View.VISIBLE, category.recyclerViewSubCategory.getVisibility());
        // The six products are drawn as three recycler children.
        assertEquals(3, category.recyclerView.getChildCount());

        // A sort draws the rows again in the new order, in place of the old ones.
        category.onSortClick("asc", "salePrice");
        // Waits for the reloaded list to start with Cotton Shirt and for rows to be drawn; the
        // isEmpty check keeps get(0) from throwing while the list is empty.
        waitFor(() -> !CategoryBaseDetailActivity.productList.isEmpty() && "Cotton Shirt".equals(CategoryBaseDetailActivity.productList.get(0).getmProductName())
                && category.recyclerView.getChildCount() > 0);
        // Still three children, so the sorted rows replaced the old ones rather than being added
        // after them.
        assertEquals(3, category.recyclerView.getChildCount());

        View firstCard = ((android.view.ViewGroup) category.recyclerView.getChildAt(0).findViewById(R.id.ll_product_main_left)).getChildAt(0);
        firstCard.performClick();
        Intent started = shadowOf(category).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), started.getComponent().getClassName());
        // The product is passed as a Serializable "product_data" extra.
        assertEquals("Cotton Shirt", ((ProductDTO) started.getSerializableExtra("product_data")).getmProductName());
    }

    @Test
    public void aCategoryWithoutProductsOrSubCategoriesSaysSo() throws Exception {
        CategoryDetailActivity category = open("electronics");
        // Electronics has neither products nor sub-categories, so only the no-data block appears,
        // while the header still names the category.
        waitFor(() -> category.llNoDataFound.getVisibility() == View.VISIBLE);
        assertEquals("Electronics", category.tvCategoryName.getText().toString());
    }

    /** The splash, the main screen's Categories row and its row of that name, as a user opens a category. */
    private CategoryDetailActivity fromTheSplash(String name) throws Exception {
        startServer();
        StoreSharedPreference.putBoolean("pref_permission_grant_status", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent, since a lambda cannot assign to
        // a local variable.
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        // Clicks the navigation entry whose label is the Categories string; the loop has no break,
        // so every match is clicked.
        for (int i = 0; i < MainBaseActivity.navigationItem.size(); i++) {
            if (main.getString(R.string.label_menu_categories).equals(MainBaseActivity.navigationItem.get(i).getNavigationMenu())) {
                main.onNavigationItemClicked(i);
            }
        }
        // Idling the main looper runs the pending fragment transaction before fragment_main is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        CategoryListFragment categories = (CategoryListFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        // Waits until each category has a row on screen, so getChildAt(i) lines up with
        // categoryDataList position i.
        waitFor(() -> categories.recyclerView.getChildCount() == CategoryBaseListAdapter.categoryDataList.size());
        for (int i = 0; i < CategoryBaseListAdapter.categoryDataList.size(); i++) {
            if (name.equals(CategoryBaseListAdapter.categoryDataList.get(i).getmCategoryName())) {
                categories.recyclerView.getChildAt(i).performClick();
            }
        }
        return Robolectric.buildActivity(CategoryDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String qty(View row) {
        return ((android.widget.TextView) row.findViewById(R.id.tv_product_qty)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> serverLine(String variant) {
        // Finds the first cart's line whose item has this variantId, returning null when no line
        // has it.
        for (Map<String, Object> line : (List<Map<String, Object>>) ((List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts")).get(0).get("items")) {
            if (variant.equals(((Map<String, Object>) line.get("item")).get("variantId"))) {
                return line;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void inAGroceryStoreEachRowsQuantityButtonsChangeThatRowsProductOnTheServerToo() throws Exception {
        // The store's directory is set to /grocery before the splash runs, so the whole flow runs
        // as a grocery store.
        editData("store.json", "\"directory\": \"/default\"", "\"directory\": \"/grocery\"");
        StringBuilder products = new StringBuilder();
        // Puts 21 one-variant products, g0 to g20, each priced 80 with stock 5, before p01 in
        // products.json.
        for (int i = 0; i < 21; i++) {
            products.append("{\"_id\": \"g").append(i).append("\", \"name\": \"Lentils ").append(i).append("\", \"category\": \"Grocery\", \"manufacturerName\": \"Fresh Farms\", \"createdAt\": \"2023-01-01\", \"images\": [], ")
                    .append("\"variants\": [{\"_id\": \"g").append(i).append("v\", \"name\": \"1 kg\", \"salePrice\": 80, \"listPrice\": 80, \"quantity\": 5}]},\n");
        }
        editData("products.json", "{\"_id\": \"p01\",", products + "{\"_id\": \"p01\",");
        CategoryDetailActivity category = fromTheSplash("Grocery");
        // 23 products: a page of 20, then a second page of 3; the second page is asked for at once,
        // and one request runs at a time, so Add waits for it.
        waitFor(() -> category.recyclerView.getChildCount() == 23 && CategoryBaseDetailActivity.disableProductLazyLoad);
        // Index 0 falls on the first page of 20, and index 21 on the second page (indices 20 to
        // 22).
        List<ProductDTO> shown = CategoryBaseDetailActivity.productList;
        View first = category.recyclerView.getChildAt(0), later = category.recyclerView.getChildAt(21);
        String firstVariant = shown.get(0).getmProductVariantId(), laterVariant = shown.get(21).getmProductVariantId();
        CartDataBase cart = new CartDataBase(category);

        // Tapping Add waits until CartDataBase holds a server line id for the variant.
        first.findViewById(R.id.card_view_product_add).performClick();
        waitFor(() -> cart.getItemId(firstVariant) != null);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_product_qty).getVisibility());
        // Row 1 still shows its own add button, so the first row's change has not spread to other
        // rows.
        assertEquals(View.VISIBLE, category.recyclerView.getChildAt(1).findViewById(R.id.rl_product_qty_add).getVisibility());
        // The line id on the device is the one the server created.
        assertEquals(cart.getItemId(firstVariant), serverLine(firstVariant).get("_id"));
        first.findViewById(R.id.lr_product_qty_add).performClick();
        waitFor(() -> ((Number) serverLine(firstVariant).get("quantity")).intValue() == 2);
        assertEquals("2", qty(first));

        // Add on a second page's row, after the first row's buttons: the row shows its own product's 1.
        later.findViewById(R.id.card_view_product_add).performClick();
        waitFor(() -> cart.getItemId(laterVariant) != null);
        assertEquals(View.VISIBLE, later.findViewById(R.id.rl_product_qty).getVisibility());
        assertEquals("1", qty(later));
        later.findViewById(R.id.lr_product_qty_add).performClick();
        waitFor(() -> ((Number) serverLine(laterVariant).get("quantity")).intValue() == 2);
        assertEquals("2", qty(later));
        // Each list entry keeps its own cart quantity, and the first row still shows 2 after the
        // later row's changes.
        assertEquals(2, shown.get(21).getmProductCartQTY());
        assertEquals(2, shown.get(0).getmProductCartQTY());
        assertEquals("2", qty(first));

        // From 2 to 1 the server's line goes to 1 as the device's does.
        later.findViewById(R.id.lr_product_qty_remove).performClick();
        // Waits on the device's quantity, then checks that the server's agrees.
        waitFor(() -> cart.getAvailableQty(laterVariant) == 1);
        assertEquals(1, ((Number) serverLine(laterVariant).get("quantity")).intValue());
        assertEquals("1", qty(later));

        // Stock sold elsewhere meanwhile: the server refuses 2, the row keeps 1 and the wait dialog goes.
        for (Map<String, Object> product : (List<Map<String, Object>>) server.data("products.json")) {
            // Stock for the later variant drops to 1 in the server's parsed products, so the next
            // step up to 2 goes past it.
            for (Map<String, Object> variant : (List<Map<String, Object>>) product.get("variants")) {
                if (variant.get("_id").equals(laterVariant)) {
                    variant.put("quantity", 1);
                }
            }
        }
        later.findViewById(R.id.lr_product_qty_add).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().equals(category.getString(R.string.message_not_change_qty)));
        assertEquals(1, ((Number) serverLine(laterVariant).get("quantity")).intValue());
        assertEquals("1", qty(later));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
