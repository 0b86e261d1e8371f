package com.ixteza;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixteza.library.PayTmActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.dto.ProductDTO;
import com.ixteza.library.dto.StoreDTO;
import com.ixteza.library.utils.StoreSharedPreference;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Checkout: the cart's Place order opens the payment screen, which places the order of the
 * logged-in customer's cart (carts.json) with the chosen payment method.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ServerTestSupport {
    private static final String CUSTOMER = "5c1f0a2e9b1d4a0012a3b4c5";

    @Before
    public void setUp() throws Exception {
        freshData();
        Files.write(new File(dataDir, "carts.json").toPath(), ("{\"carts\": [{\"_id\": \"c1\", \"customer\": \"" + CUSTOMER + "\", \"items\": ["
                + "{\"_id\": \"l1\", \"quantity\": 2, \"item\": {\"variantId\": \"p01v1\", \"name\": \"Cotton Shirt\"}}]}]}").getBytes(StandardCharsets.UTF_8));
        startServer();
        // The splash and the login have run before: the passphrase key, the store and the customer.
        StoreSharedPreference.putString("pref_aes_key", "passphrase");
        SplashBaseActivity.moduleStaticList.clear();
        SplashBaseActivity.storeDTO = new Gson().fromJson(new String(Files.readAllBytes(new File(dataDir, "store.json").toPath()), StandardCharsets.UTF_8), StoreDTO.class);
        StoreSharedPreference.putBoolean("LoginStatus", true);
        StoreSharedPreference.putString("id", CUSTOMER);
        StoreSharedPreference.putString("pref_cart_id", "c1");
        StoreSharedPreference.putString("pref_pin_code", "560001");
        ProductDTO line = new Gson().fromJson("{\"_id\":\"p01v1\",\"variantId\":\"p01v1\",\"name\":\"Cotton Shirt\",\"salePrice\":499,\"listPrice\":799}", ProductDTO.class);
        line.setmProductQTY(2);
        new CartDataBase(RuntimeEnvironment.getApplication()).updateData(line);
    }

    private List<Map<String, Object>> list(String file, String key) {
        return (List<Map<String, Object>>) ((Map<String, Object>) server.data(file)).get(key);
    }

    /** Opens the cart, waits for its requests to end, and follows Place order to the payment screen. */
    private PaymentOptionActivity openPayment() throws Exception {
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        waitFor(() -> StoreSharedPreference.getFloat("pref_shipping_charge", 0f) > 0f && !dialogShowing());
        cart.findViewById(R.id.lr_cart_place_order).performClick();
        return Robolectric.buildActivity(PaymentOptionActivity.class, started(PaymentOptionActivity.class)).setup().get();
    }

    private boolean dialogShowing() {
        return ShadowProgressDialog.getLatestDialog() != null && ShadowProgressDialog.getLatestDialog().isShowing();
    }

    /** Waits for the screen of that class to be opened, passing over others. */
    private Intent started(Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void payWith(PaymentOptionActivity payment, int position) {
        RecyclerView options = payment.findViewById(R.id.recycle_view_payment_selection);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 1000);
        options.findViewHolderForAdapterPosition(position).itemView.performClick();
        payment.findViewById(R.id.lr_payment_pay_now).performClick();
    }

    @Test
    public void cashOnDeliveryPlacesTheOrder() throws Exception {
        final PaymentOptionActivity payment = openPayment();
        assertEquals("₹ 1038.00", ((android.widget.TextView) payment.findViewById(R.id.tv_payment_total_amount)).getText().toString());
        payWith(payment, 1);

        Intent success = started(PaymentSuccessActivity.class);
        Map<String, Object> order = list("orders.json", "orders").get(0);
        assertEquals(order.get("_id"), success.getStringExtra("orderId"));
        assertEquals("cash-on-delivery", order.get("paymentMethod"));
        assertEquals("placed", order.get("status"));
        assertEquals("12 Park Street", ((Map<String, Object>) order.get("billingAddress")).get("address1"));
        assertEquals(0, list("carts.json", "carts").size());
        PaymentSuccessActivity done = Robolectric.buildActivity(PaymentSuccessActivity.class, success).setup().get();
        assertEquals("Order number: " + order.get("_id"), ((android.widget.TextView) done.findViewById(R.id.tv_payment_success_order_id)).getText().toString());
        assertEquals(0, new CartDataBase(done).getData().size());
    }

    @Test
    public void paytmIsNeverPaidHere() throws Exception {
        final PaymentOptionActivity payment = openPayment();
        payWith(payment, 0);

        PayTmActivity payTm = Robolectric.buildActivity(PayTmActivity.class, started(PayTmActivity.class)).setup().get();

        assertEquals(payTm.getString(R.string.error_payment_success), ShadowToast.getTextOfLatestToast());
        for (Intent next; (next = shadowOf(payTm).getNextStartedActivity()) != null; ) {
            assertNotEquals(PaymentSuccessActivity.class.getName(), next.getComponent().getClassName());
        }
        assertEquals("payment-pending", list("orders.json", "orders").get(0).get("status"));
        assertEquals(1, list("carts.json", "carts").size());
    }

    @Test
    public void refusedOrderLeavesThePaymentScreenUsable() throws Exception {
        final PaymentOptionActivity payment = openPayment();
        // The store stops taking cash on delivery after the screen opened.
        ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) server.data("store.json")).get("settings")).get("payment")).get("methods")).put("cash-on-delivery", false);
        payWith(payment, 1);

        waitFor(() -> payment.getString(R.string.error_order_place_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialogShowing());
        assertEquals(0, list("orders.json", "orders").size());
    }
}
