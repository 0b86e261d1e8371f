/*
 * Robolectric tests of CartActivity against the test server: each test seeds the device cart and
 * preferences, builds the activity, then waits until the screen or the server's carts.json reaches
 * the expected state. The server's cart c1 and the device lines that openCart adds carry the same
 * two lines, so most expected totals are derived from prices 499/799 and 1299/1299.
 */
package com.ixteza;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixteza.fragment.CartFragment;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.utils.StoreSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The cart screen, opened as the add-to-cart flow leaves the cart: its id in pref_cart_id, its
 * lines in CartDataBase and in the server's carts.json.
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends ServerTestSupport {
    /**
     * Set by each test when it builds the activity; text, row and fragment read from it, so they
     * only work after that.
     */
    private CartActivity activity;

    @Before
    public void setUp() throws Exception {
        freshData();
        // Server cart c1 for customer cu1: l1 holds two of p01v1 and l2 one of p02v1, matching
        // what openCart puts on the device; loggedInCartIsTakenFromTheServer relies on l1's
        // quantity 2 and on line l2.
        Files.write(new File(dataDir, "carts.json").toPath(), ("{\"carts\": [{\"_id\": \"c1\", \"customer\": \"cu1\", \"items\": ["
                + "{\"_id\": \"l1\", \"quantity\": 2, \"item\": {\"variantId\": \"p01v1\", \"name\": \"Cotton Shirt\"}},"
                + "{\"_id\": \"l2\", \"quantity\": 1, \"item\": {\"variantId\": \"p02v1\", \"name\": \"Linen Shirt\"}}]}]}").getBytes(StandardCharsets.UTF_8));
        // Changes two sale/list price pairs in products.json; the totals in
        // removeFromCartOfProductPagesCountsTheLinesLeft match these sale prices, 1845 + 236 =
        // 2081.
        editData("products.json", "\"salePrice\": 1999, \"listPrice\": 1999", "\"salePrice\": 1845, \"listPrice\": 2100");
        editData("products.json", "\"salePrice\": 150, \"listPrice\": 150", "\"salePrice\": 236, \"listPrice\": 236");
        startServer();
        // The splash has run before: it leaves the passphrase key and the store's modules.
        StoreSharedPreference.putString("pref_aes_key", "passphrase");
        // The list is static, so it is cleared first and DISCOUNTS is left as its only entry.
        SplashBaseActivity.moduleStaticList.clear();
        SplashBaseActivity.moduleStaticList.add("DISCOUNTS");
    }

    private void addLine(String lineId, String product, int qty) {
        // Builds the product from JSON, sets the quantity, writes it to CartDataBase, then pairs
        // its variant id with the given server line id.
        ProductDTO productDTO = new Gson().fromJson(product, ProductDTO.class);
        productDTO.setmProductQTY(qty);
        CartDataBase cartDataBase = new CartDataBase(RuntimeEnvironment.getApplication());
        cartDataBase.updateData(productDTO);
        cartDataBase.updateItemId(productDTO.getmProductVariantId(), lineId);
    }

    /** Opens the cart of two lines and waits for the server's cart in the fragment. */
    private CartFragment openCart() throws Exception {
        StoreSharedPreference.putString("pref_cart_id", "c1");
        // Device lines: 2 × 499 = 998 plus 1 × 1299 = 1299 give the 2297 subtotal; (799 − 499) × 2
        // = 600 is the saving, and the second line, sold at list price, saves nothing.
        addLine("l1", "{\"_id\":\"p01v1\",\"variantId\":\"p01v1\",\"name\":\"Cotton Shirt\",\"variantName\":\"M\",\"salePrice\":499,\"listPrice\":799}", 2);
        addLine("l2", "{\"_id\":\"p02v1\",\"variantId\":\"p02v1\",\"name\":\"Linen Shirt\",\"variantName\":\"M\",\"salePrice\":1299,\"listPrice\":1299}", 1);
        activity = Robolectric.buildActivity(CartActivity.class).setup().get();
        // Returns only once cartDTO is non-null; setup() alone does not wait for it.
        waitFor(() -> fragment().cartDTO != null);
        return fragment();
    }

    private CartFragment fragment() {
        return (CartFragment) activity.getSupportFragmentManager().findFragmentByTag("cart");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out, so
        // this throws for such rows.
        return ((RecyclerView) activity.findViewById(R.id.recycler_view_cart_products)).findViewHolderForAdapterPosition(position).itemView;
    }

    private List<Map<String, Object>> serverLines() {
        // Walks the server's carts.json: the "carts" list, then its first cart, then that cart's
        // "items"; the casts are unchecked.
        return (List<Map<String, Object>>) ((List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts")).get(0).get("items");
    }

    @Test
    public void cartShowsItsLinesAndTotals() throws Exception {
        openCart();

        assertEquals("TOTAL ITEMS (2)", text(R.id.tv_cart_total_item));
        assertEquals("Cotton Shirt (M)", ((TextView) row(0).findViewById(R.id.tv_cart_product_name)).getText().toString());
        assertEquals("2", ((TextView) row(0).findViewById(R.id.tv_cart_product_qty)).getText().toString());
        // With no coupon and no shipping, the grand total equals the 2297 subtotal.
        assertEquals("₹ 2297.00", text(R.id.tv_cart_sub_total_amount));
        assertEquals("₹ 600.00", text(R.id.tv_cart_saved_price));
        assertEquals("₹ 2297.00", text(R.id.tv_cart_grand_total_amount));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_cart_coupon_code).getVisibility());
    }

    @Test
    public void pinCodeAddsTheServersShipping() throws Exception {
        openCart();
        ((EditText) activity.findViewById(R.id.et_cart_pincode_check)).setText("560001");
        // The pin-code check brings back a shipping charge of 60 from the server, which raises the
        // grand total from 2297 to 2357; the pin code is also kept in preferences.
        activity.findViewById(R.id.lr_cart_pincode_check).performClick();

        waitFor(() -> text(R.id.tv_cart_grand_total_amount).equals("₹ 2357.00"));
        assertEquals("Delivery available ₹ 60.00", text(R.id.tv_cart_delivery_details));
        assertEquals("560001", StoreSharedPreference.getString("pref_pin_code", ""));
    }

    @Test
    public void quantityChangeGoesThroughTheServer() throws Exception {
        openCart();
        // Raises the first line from 2 to 3: 3 × 499 + 1299 = 2796, checked on the row, on the
        // server's line and in CartDataBase.
        row(0).findViewById(R.id.lr_cart_product_qty_add).performClick();

        waitFor(() -> text(R.id.tv_cart_grand_total_amount).equals("₹ 2796.00"));
        assertEquals("3", ((TextView) row(0).findViewById(R.id.tv_cart_product_qty)).getText().toString());
        assertEquals(3, ((Number) serverLines().get(0).get("quantity")).intValue());
        assertEquals(3, new CartDataBase(activity).getData().get(0).getmProductCartQTY());
    }

    @Test
    public void removedLineLeavesServerAndDevice() throws Exception {
        openCart();
        // Removing the second line leaves 2 × 499 = 998 and a single line on screen, on the server
        // and on the device.
        row(1).findViewById(R.id.lr_cart_product_remove).performClick();

        waitFor(() -> text(R.id.tv_cart_grand_total_amount).equals("₹ 998.00"));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view_cart_products)).getAdapter().getItemCount());
        assertEquals(1, serverLines().size());
        assertEquals(1, new CartDataBase(activity).getData().size());
    }

    @Test
    public void removeFromCartOfProductPagesCountsTheLinesLeft() throws Exception {
        activity = cartFromProductPages("p06", "p08").get();
        waitFor(() -> fragment().cartDTO != null);
        assertEquals("₹ 2081.00", text(R.id.tv_cart_grand_total_amount));
        assertEquals("TOTAL ITEMS (2)", text(R.id.tv_cart_total_item));
        row(0).findViewById(R.id.lr_cart_product_remove).performClick();

        // After the first row is removed, 236 is left and the item count drops to one.
        waitFor(() -> text(R.id.tv_cart_grand_total_amount).equals("₹ 236.00"));
        assertEquals("TOTAL ITEMS (1)", text(R.id.tv_cart_total_item));
    }

    @Test
    public void unknownCouponCodeIsToldAsNotValid() throws Exception {
        // With a single line at 236, an unknown code must leave the total unchanged and show a
        // toast naming the code.
        activity = cartFromProductPages("p08").get();
        waitFor(() -> fragment().cartDTO != null);
        ((EditText) activity.findViewById(R.id.et_cart_coupon_code)).setText("WRONG12");
        activity.findViewById(R.id.lr_cart_coupon_apply).performClick();

        waitFor(() -> "Invalid coupon code WRONG12".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("₹ 236.00", text(R.id.tv_cart_grand_total_amount));
    }

    /**
     * Native graphics mode makes Robolectric really draw the views, so the pixels of the rendered
     * window can be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quantityButtonsShowOnTheLine() throws Exception {
        activity = cartFromProductPages("p08").get();
        waitFor(() -> fragment().cartDTO != null);
        View screen = activity.getWindow().getDecorView();
        // Draws the whole window into a bitmap the size of the decor view, so the positions from
        // getLocationInWindow index straight into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        for (int button : new int[]{R.id.lr_cart_product_qty_remove, R.id.lr_cart_product_qty_add}) {
            View view = row(0).findViewById(button);
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The button stands out of the white line, and its sign out of the button.
            int edge = bitmap.getPixel(at[0] + 1, at[1] + 1);
            assertNotEquals(Color.WHITE, edge);
            // The centre is compared with the edge pixel rather than with a fixed colour, so any
            // button colour passes as long as the sign differs from it.
            assertNotEquals(edge, bitmap.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2));
        }
    }

    @Test
    public void couponCodeTakesItsDiscount() throws Exception {
        openCart();
        ((EditText) activity.findViewById(R.id.et_cart_coupon_code)).setText("SAVE10");
        // SAVE10 takes 10% of 2297 = 229.70, leaving 2297 − 229.70 = 2067.30; once applied, the
        // apply button shows the remove label.
        activity.findViewById(R.id.lr_cart_coupon_apply).performClick();

        waitFor(() -> text(R.id.tv_cart_grand_total_amount).equals("₹ 2067.30"));
        assertEquals("Coupon applied: SAVE10", text(R.id.tv_cart_coupon_code_detail));
        assertEquals(" - ₹ 229.70", text(R.id.tv_cart_discount));
        assertEquals(activity.getString(R.string.label_cart_remove), text(R.id.tv_cart_coupon_apply));
    }

    @Test
    public void loggedInCartIsTakenFromTheServer() throws Exception {
        // Logged in as cu1, the customer of setUp's server cart.
        StoreSharedPreference.putBoolean("LoginStatus", true);
        StoreSharedPreference.putString("id", "cu1");
        StoreSharedPreference.putString("pref_cart_id", "c1");
        // The device holds only l1, with quantity 1, while the server has 2 of l1 and also l2.
        addLine("l1", "{\"_id\":\"p01v1\",\"variantId\":\"p01v1\",\"name\":\"Cotton Shirt\",\"salePrice\":499,\"listPrice\":799}", 1);
        activity = Robolectric.buildActivity(CartActivity.class).setup().get();

        // The server's cart replaces the device's: two lines are shown, l1's quantity becomes 2,
        // l2 gets its line id, and the subtotal is again 2297.
        waitFor(() -> text(R.id.tv_cart_total_item).equals("TOTAL ITEMS (2)"));
        assertEquals(2, new CartDataBase(activity).getData().get(0).getmProductCartQTY());
        assertEquals("l2", new CartDataBase(activity).getItemId("p02v1"));
        assertEquals("₹ 2297.00", text(R.id.tv_cart_sub_total_amount));
    }

    @Test
    public void emptyCartShowsTheEmptyView() {
        StoreSharedPreference.putString("pref_cart_id", "c1");
        // No device lines are added, and the assertions run straight after setup() with no wait,
        // so the empty state has to be shown synchronously.
        activity = Robolectric.buildActivity(CartActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_cart_no_data_found).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_cart_main_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_cart_bottom_layout).getVisibility());
    }
}
