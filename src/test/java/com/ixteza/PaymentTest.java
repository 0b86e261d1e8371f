/*
 * Runs checkout end to end in Robolectric against the store server on fresh data. setUp writes a
 * one-line cart for CUSTOMER into carts.json and adds an office address to customers.json. It then
 * starts the server and stores the login, store and cart in the preferences and statics, and puts
 * the same line into the device cart. placeOrder, pickAddress and payWith act as the user does,
 * while started and row find the next screen and force list rows to exist. Assertions read
 * server.data to see what the server kept. Further tests cover the address form from the account
 * screen.
 */
package com.ixteza;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixteza.library.PayTmActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.database.GuestUserDataBase;
import com.ixteza.library.dto.CustomerDataPassDTO;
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
import org.robolectric.android.controller.ActivityController;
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
 * Checkout: the cart's Place order opens the customer's addresses (or the address form when there
 * is none), then the payment screen, which places the order of the logged-in customer's cart
 * (carts.json) with the chosen address and payment method. The account screen edits and deletes
 * the addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends ServerTestSupport {
    /**
     * The same id is used in carts.json, the login preferences and the GuestUserDataBase lookup.
     */
    private static final String CUSTOMER = "5c1f0a2e9b1d4a0012a3b4c5";

    @Before
    public void setUp() throws Exception {
        freshData();
        // Replaces the bundled carts.json with one cart, c1, owned by CUSTOMER, holding two of
        // variant p01v1 under line id l1.
        Files.write(new File(dataDir, "carts.json").toPath(), ("{\"carts\": [{\"_id\": \"c1\", \"customer\": \"" + CUSTOMER + "\", \"items\": ["
                + "{\"_id\": \"l1\", \"quantity\": 2, \"item\": {\"variantId\": \"p01v1\", \"name\": \"Cotton Shirt\"}}]}]}").getBytes(StandardCharsets.UTF_8));
        // The customer has a second address, at the office.
        editData("customers.json", "\"isDeleted\": false\n      }\n    ]", "\"isDeleted\": false\n      }, {\"_id\": \"a2\", \"type\": \"office\", "
                + "\"address1\": \"4 MG Road\", \"city\": \"Bengaluru\", \"state\": \"Karnataka\", \"country\": \"India\", \"zip\": \"560001\", "
                + "\"email\": \"ann@work.example.com\", \"firstName\": \"Ann\", \"lastName\": \"Lee\", \"phone\": {\"number\": \"9123456780\"}}\n    ]");
        // Started after both file edits, so the server runs on the changed data.
        startServer();
        // The splash and the login have run before: the passphrase key, the store and the customer.
        StoreSharedPreference.putString("pref_aes_key", "passphrase");
        // moduleStaticList is static, so it is cleared to keep modules left by an earlier test in
        // this process from applying.
        SplashBaseActivity.moduleStaticList.clear();
        // The store is parsed from store.json straight into the splash's static StoreDTO, as the
        // splash would hold it.
        SplashBaseActivity.storeDTO = new Gson().fromJson(new String(Files.readAllBytes(new File(dataDir, "store.json").toPath()), StandardCharsets.UTF_8), StoreDTO.class);
        StoreSharedPreference.putBoolean("LoginStatus", true);
        StoreSharedPreference.putString("id", CUSTOMER);
        // Points the app at cart c1, which was written above.
        StoreSharedPreference.putString("pref_cart_id", "c1");
        StoreSharedPreference.putString("pref_pin_code", "560001");
        // The device line mirrors the server line: 2 × 499 = 998 of the ₹ 1038.00 the tests expect
        // at payment; the other 40 does not come from this line.
        ProductDTO line = new Gson().fromJson("{\"_id\":\"p01v1\",\"variantId\":\"p01v1\",\"name\":\"Cotton Shirt\",\"salePrice\":499,\"listPrice\":799}", ProductDTO.class);
        line.setmProductQTY(2);
        new CartDataBase(RuntimeEnvironment.getApplication()).updateData(line);
    }

    /**
     * Casts the parsed file to a map and returns the list under the given key; the cast is
     * unchecked.
     */
    private List<Map<String, Object>> list(String file, String key) {
        return (List<Map<String, Object>>) ((Map<String, Object>) server.data(file)).get(key);
    }

    /** Opens the cart, waits for its requests to end, and taps Place order. */
    private void placeOrder() throws Exception {
        final CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        // The cart has finished loading once a positive shipping charge is stored and no progress
        // dialog shows; tapping earlier would race the cart's own requests.
        waitFor(() -> StoreSharedPreference.getFloat("pref_shipping_charge", 0f) > 0f && !dialogShowing());
        cart.findViewById(R.id.lr_cart_place_order).performClick();
    }

    /** On the address list that opens, picks the address at that position and goes on to the payment screen. */
    private PaymentOptionActivity pickAddress(int position) throws Exception {
        CustomerAddressListActivity addresses = Robolectric.buildActivity(CustomerAddressListActivity.class, started(CustomerAddressListActivity.class)).setup().get();
        final RecyclerView list = addresses.findViewById(R.id.recycler_view_customer_address);
        // Waits until a row exists at that position and the address request has ended.
        waitFor(() -> !dialogShowing() && list.getAdapter().getItemCount() > position);
        // Selecting a row and then tapping continue starts the payment screen, which started picks
        // out.
        row(list, position).performClick();
        addresses.findViewById(R.id.lr_customer_address_continue).performClick();
        return Robolectric.buildActivity(PaymentOptionActivity.class, started(PaymentOptionActivity.class)).setup().get();
    }

    /**
     * address is the row position on the address list: 0 is the customer's first address, and 1 is
     * the office address added in setUp.
     */
    private PaymentOptionActivity openPayment(int address) throws Exception {
        placeOrder();
        return pickAddress(address);
    }

    private boolean dialogShowing() {
        // No dialog may have been shown yet, in which case getLatestDialog is null.
        return ShadowProgressDialog.getLatestDialog() != null && ShadowProgressDialog.getLatestDialog().isShowing();
    }

    /** Waits for the screen of that class to be opened, passing over others. */
    private Intent started(Class<?> screen) throws Exception {
        // A one-element array lets the lambda store the intent, because locals it captures must be
        // effectively final.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains every queued start of the application and keeps the last match, so intents
            // for other screens are dropped and no later call can see them.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Measuring and laying out by hand creates the view holders; a row outside the 1000-pixel area
     * has no holder, and the call then throws NullPointerException, which waitFor counts as not
     * yet.
     */
    private View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The customer's addresses as the server keeps them. */
    private List<Map<String, Object>> addresses() {
        // customers.json is a list, and the first customer's addresses are returned.
        return (List<Map<String, Object>>) ((List<Map<String, Object>>) server.data("customers.json")).get(0).get("addresses");
    }

    /** Fills the address form with a new address in that city. */
    private void fillAddress(Activity form, String city) {
        // fields and values are parallel arrays in the same order, and only the city comes from
        // the caller.
        int[] fields = {R.id.et_customer_first_name, R.id.et_customer_last_name, R.id.et_customer_email, R.id.et_customer_mobile,
                R.id.et_customer_address1, R.id.et_customer_city, R.id.et_customer_state, R.id.et_customer_country, R.id.et_customer_zip};
        String[] values = {"Ravi", "Kumar", "ravi@example.com", "9000000001", "7 Lake View", city, "Karnataka", "India", "560002"};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
    }

    /**
     * position is the row on the payment method list; tapping it selects the method before Pay
     * now.
     */
    private void payWith(PaymentOptionActivity payment, int position) {
        row(payment.findViewById(R.id.recycle_view_payment_selection), position).performClick();
        payment.findViewById(R.id.lr_payment_pay_now).performClick();
    }

    @Test
    public void cashOnDeliveryPlacesTheOrder() throws Exception {
        // Position 0 is the customer's first address, 12 Park Street.
        final PaymentOptionActivity payment = openPayment(0);
        assertEquals("₹ 1038.00", ((android.widget.TextView) payment.findViewById(R.id.tv_payment_total_amount)).getText().toString());
        // Row 1 of the payment methods is cash on delivery, as the paymentMethod check below
        // shows.
        payWith(payment, 1);

        Intent success = started(PaymentSuccessActivity.class);
        Map<String, Object> order = list("orders.json", "orders").get(0);
        assertEquals(order.get("_id"), success.getStringExtra("orderId"));
        assertEquals("cash-on-delivery", order.get("paymentMethod"));
        assertEquals("placed", order.get("status"));
        assertEquals("12 Park Street", ((Map<String, Object>) order.get("billingAddress")).get("address1"));
        // A placed order removes the cart from the server, and the success screen empties the
        // device cart.
        assertEquals(0, list("carts.json", "carts").size());
        PaymentSuccessActivity done = Robolectric.buildActivity(PaymentSuccessActivity.class, success).setup().get();
        assertEquals("Order number: " + order.get("_id"), ((android.widget.TextView) done.findViewById(R.id.tv_payment_success_order_id)).getText().toString());
        assertEquals(0, new CartDataBase(done).getData().size());
    }

    @Test
    public void paytmIsNeverPaidHere() throws Exception {
        final PaymentOptionActivity payment = openPayment(0);
        // Row 0 of the payment methods opens the Paytm screen.
        payWith(payment, 0);

        PayTmActivity payTm = Robolectric.buildActivity(PayTmActivity.class, started(PayTmActivity.class)).setup().get();

        assertEquals(payTm.getString(R.string.error_payment_success), ShadowToast.getTextOfLatestToast());
        // Drains every screen Paytm started, and none of them may be the success screen.
        for (Intent next; (next = shadowOf(payTm).getNextStartedActivity()) != null; ) {
            assertNotEquals(PaymentSuccessActivity.class.getName(), next.getComponent().getClassName());
        }
        // Without a payment, the order stays pending and the server keeps the cart.
        assertEquals("payment-pending", list("orders.json", "orders").get(0).get("status"));
        assertEquals(1, list("carts.json", "carts").size());
    }

    @Test
    public void refusedOrderLeavesThePaymentScreenUsable() throws Exception {
        final PaymentOptionActivity payment = openPayment(0);
        // The store stops taking cash on delivery after the screen opened.
        ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) ((Map<String, Object>) server.data("store.json")).get("settings")).get("payment")).get("methods")).put("cash-on-delivery", false);
        payWith(payment, 1);

        // After the refusal, the fail toast shows, the progress dialog is gone, and no order is
        // stored.
        waitFor(() -> payment.getString(R.string.error_order_place_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialogShowing());
        assertEquals(0, list("orders.json", "orders").size());
    }

    @Test
    public void newCustomerAddsAnAddressFromPlaceOrderAndReachesPayment() throws Exception {
        // With the customer's addresses emptied, Place order opens the address form instead of the
        // list.
        addresses().clear();
        placeOrder();
        CustomerAddressAddEditActivity form = Robolectric.buildActivity(CustomerAddressAddEditActivity.class, started(CustomerAddressAddEditActivity.class)).setup().get();
        fillAddress(form, "Mysuru");
        // Saving the form leads on to the address list, where the new address is row 0.
        form.findViewById(R.id.lr_customer_address_save).performClick();

        PaymentOptionActivity payment = pickAddress(0);
        assertEquals("₹ 1038.00", ((android.widget.TextView) payment.findViewById(R.id.tv_payment_total_amount)).getText().toString());
        assertEquals("7 Lake View", addresses().get(0).get("address1"));
        // GuestUserDataBase keeps the billing address as JSON under the customer id, and it is
        // parsed here to read the city.
        assertEquals("Mysuru", new Gson().fromJson(new GuestUserDataBase(payment).getData(CUSTOMER).getmUserBillingAddress(), CustomerDataPassDTO.CustomerAddress.class).getmCustomerCity());
    }

    @Test
    public void theAddressPickedAtCheckoutIsWhereTheOrderShips() throws Exception {
        // Address row 1 is the office address, and payment row 1 is cash on delivery.
        payWith(openPayment(1), 1);

        started(PaymentSuccessActivity.class);
        Map<String, Object> order = list("orders.json", "orders").get(0);
        // The customer's own (first) address bills; the office address picked is shipped to.
        assertEquals("12 Park Street", ((Map<String, Object>) order.get("billingAddress")).get("address1"));
        assertEquals("4 MG Road", ((Map<String, Object>) order.get("shippingAddress")).get("address1"));
        List<Map<String, Object>> customerAddresses = (List<Map<String, Object>>) ((Map<String, Object>) order.get("customer")).get("addresses");
        // The customer copy stored in the order lists the office address second, as on the server.
        assertEquals("4 MG Road", customerAddresses.get(1).get("address1"));
    }

    @Test
    public void accountScreenEditsAndDeletesAnAddress() throws Exception {
        // From the account screen, the addresses entry opens the same address list that checkout
        // uses.
        Robolectric.buildActivity(ProfileActivity.class).setup().get().findViewById(R.id.tv_profile_addresses).performClick();
        ActivityController<CustomerAddressListActivity> addresses = Robolectric.buildActivity(CustomerAddressListActivity.class, started(CustomerAddressListActivity.class)).setup();
        final RecyclerView list = addresses.get().findViewById(R.id.recycler_view_customer_address);
        waitFor(() -> !dialogShowing() && list.getAdapter().getItemCount() == 2);
        // On this list, a row tap opens the edit form for that address.
        row(list, 1).performClick();
        CustomerAddressAddEditActivity form = Robolectric.buildActivity(CustomerAddressAddEditActivity.class, started(CustomerAddressAddEditActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.et_customer_city)).setText("Mysuru");
        form.findViewById(R.id.lr_customer_address_save).performClick();
        // The form finishes only after the save has ended.
        waitFor(form::isFinishing);

        // Pausing and resuming makes the list load the addresses again, so the edit shows.
        addresses.pause().resume();
        waitFor(() -> !dialogShowing() && ((android.widget.TextView) row(list, 1).findViewById(R.id.tv_customer_address)).getText().toString().contains("Mysuru"));
        // Deleting row 0 removes the first address, so a2 with its edited city is left.
        row(list, 0).findViewById(R.id.img_customer_address_delete).performClick();
        waitFor(() -> !dialogShowing() && list.getAdapter().getItemCount() == 1);
        assertEquals(1, addresses().size());
        assertEquals("a2", addresses().get(0).get("_id"));
        assertEquals("Mysuru", addresses().get(0).get("city"));
    }

    @Test
    public void anEmptyRequiredFieldIsRefusedWithItsMessage() throws Exception {
        Robolectric.buildActivity(ProfileActivity.class).setup().get().findViewById(R.id.tv_profile_addresses).performClick();
        Robolectric.buildActivity(CustomerAddressListActivity.class, started(CustomerAddressListActivity.class)).setup().get()
                .findViewById(R.id.lr_customer_address_add).performClick();
        CustomerAddressAddEditActivity form = Robolectric.buildActivity(CustomerAddressAddEditActivity.class, started(CustomerAddressAddEditActivity.class)).setup().get();
        // Every field is filled except the city, which is left empty.
        fillAddress(form, "");
        form.findViewById(R.id.lr_customer_address_save).performClick();

        // The error shows on the city's input layout, the form stays open, and the server still
        // holds both addresses.
        assertEquals(form.getString(R.string.error_required_field), ((TextInputLayout) form.findViewById(R.id.text_input_customer_city)).getError().toString());
        assertFalse(form.isFinishing());
        assertEquals(2, addresses().size());
    }
}
