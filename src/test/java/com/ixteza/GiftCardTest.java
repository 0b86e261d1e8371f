/*
 * Checks gift card buying on GiftCardBuyActivity against the server set up by ServerTestSupport.
 * fill types the receiver, email, amount and message into the screen and taps buy. Each test then
 * reads three things: the CartActivity intent the screen starts, the rows in the local
 * CartDataBase, and the server's carts.json. setUp gives the server one empty cart, c1, and points
 * the app at it before the activity is built, then waits for the socket, so every test starts from
 * the same cart. Two tests build the CartActivity from the started intent and use loaded to wait
 * for the server cart before reading totals.
 */
package com.ixteza;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteza.fragment.CartFragment;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.StoreFrontApplication;
import com.ixteza.library.database.CartDataBase;
import com.ixteza.library.utils.StoreSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buying a gift card: it goes into the server's cart and, as an e-gift card line, into the
 * device's cart, and the cart opens.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTest extends ServerTestSupport {
    /**
     * Rebuilt in setUp for each test; fill types into this screen and taps its buy button, and
     * tests read the intents it starts.
     */
    private GiftCardBuyActivity activity;

    @Before
    public void setUp() throws Exception {
        freshData();
        // Replaces the bundled carts with one empty cart c1 after freshData, so a bought gift card
        // always lands in cart 0 of carts.json, which the assertions read back by index.
        Files.write(new File(dataDir, "carts.json").toPath(), "{\"carts\": [{\"_id\": \"c1\", \"items\": []}]}".getBytes(StandardCharsets.UTF_8));
        // Moves a 150 price to 236, the amount the totals test adds to the gift card.
        editData("products.json", "\"salePrice\": 150, \"listPrice\": 150", "\"salePrice\": 236, \"listPrice\": 236");
        startServer();
        StoreSharedPreference.putString("pref_aes_key", "passphrase");
        // Set before the activity is built on the next line, so the screen adds to cart c1.
        StoreSharedPreference.putString("pref_cart_id", "c1");
        activity = Robolectric.buildActivity(GiftCardBuyActivity.class).setup().get();
        // The screen connects its socket as it opens; a user takes longer than that to fill the form.
        waitFor(() -> StoreFrontApplication.getSocket().connected());
    }

    /**
     * Sets all four fields, then taps buy; the add goes through the server asynchronously, so
     * callers wait for a started activity before checking anything.
     */
    private void fill(String name, String email, String amount, String message) {
        ((EditText) activity.findViewById(R.id.et_gift_card_receiver_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_gift_card_receiver_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_gift_card_amount)).setText(amount);
        ((EditText) activity.findViewById(R.id.et_gift_card_message)).setText(message);
        activity.findViewById(R.id.fab_gift_card_buy).performClick();
    }

    /** The cart screen has its server cart. */
    private static boolean loaded(CartActivity cart) {
        // cartDTO stays null until the server's cart has arrived in the fragment tagged cart, so
        // tests wait on this before reading any total.
        return ((CartFragment) cart.getSupportFragmentManager().findFragmentByTag("cart")).cartDTO != null;
    }

    @Test
    public void giftCardGoesIntoTheCart() throws Exception {
        fill("Ben", "ben@example.com", "500", "Happy birthday");

        // The cart opens only after the server accepts the gift card. peekNextStartedActivity
        // leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(500f, new CartDataBase(activity).getData().get(0).getmProductSalePrice(), 0f);
        // Walks the parsed carts.json maps and lists: the carts array, its only cart c1, and that
        // cart's giftCard object.
        Map<String, Object> giftCard = (Map<String, Object>) ((List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts")).get(0).get("giftCard");
        assertEquals("ben@example.com", giftCard.get("receiverEmail"));
        // The amount comes back as a JSON number, so it is compared with the integer 500, not with
        // the typed text.
        assertEquals(500, giftCard.get("amount"));
    }

    @Test
    public void giftCardCountsInTheTotalsAndRemoveTakesItOut() throws Exception {
        // moduleStaticList is static and outlives a single test, so it is cleared before DISCOUNTS
        // is added as the only module.
        SplashBaseActivity.moduleStaticList.clear();
        SplashBaseActivity.moduleStaticList.add("DISCOUNTS");
        // Puts product p08, priced 236 by setUp, in the cart from its product page before the gift
        // card is bought.
        CartActivity greenTea = cartFromProductPages("p08").get();
        waitFor(() -> loaded(greenTea));
        fill("Ben", "ben@example.com", "750", "Happy birthday");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A fresh CartActivity is built from the intent the gift card screen started, so it loads
        // the cart holding both lines.
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        waitFor(() -> loaded(cart));
        // Both the grand total and the place-order price are 750 for the gift card plus 236 for
        // p08, which is 986.
        assertEquals("₹ 986.00", ((TextView) cart.findViewById(R.id.tv_cart_grand_total_amount)).getText().toString());
        assertEquals("₹ 986.00", ((TextView) cart.findViewById(R.id.tv_cart_place_order_price)).getText().toString());
        RecyclerView lines = cart.findViewById(R.id.recycler_view_cart_products);
        // Row 1 of the cart list is the gift card line; removing it leaves only p08, so the total
        // falls to 236.
        lines.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lr_cart_product_remove).performClick();
        waitFor(() -> "₹ 236.00".equals(((TextView) cart.findViewById(R.id.tv_cart_grand_total_amount)).getText().toString()));
        // The removal also reaches the server: cart c1 loses its giftCard, and the device's cart
        // is left with one row.
        assertNull(((List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts")).get(0).get("giftCard"));
        assertEquals(1, new CartDataBase(cart).getData().size());
    }

    @Test
    public void loggedInCustomersGiftCardStaysInTheCart() throws Exception {
        ((List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts")).get(0).put("customer", "cu1");
        StoreSharedPreference.putBoolean("LoginStatus", true);
        StoreSharedPreference.putString("id", "cu1");
        fill("Ben", "ben@example.com", "750", "Happy birthday");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        waitFor(() -> loaded(cart));
        // The empty-cart view stays hidden, and the customer's cart shows the 750 gift card as its
        // only line and its total.
        assertEquals(View.GONE, cart.findViewById(R.id.ll_cart_no_data_found).getVisibility());
        assertEquals(750f, new CartDataBase(cart).getData().get(0).getmProductSalePrice(), 0f);
        assertEquals("₹ 750.00", ((TextView) cart.findViewById(R.id.tv_cart_grand_total_amount)).getText().toString());
    }

    @Test
    public void wrongEmailIsNotSent() {
        // The address has no @, so validation stops the buy on the screen itself, and the checks
        // can follow at once without waiting.
        fill("Ben", "ben.example.com", "500", "Happy birthday");

        assertEquals(activity.getString(R.string.error_valid_email), ((TextInputLayout) activity.findViewById(R.id.text_input_gift_card_receiver_email)).getError().toString());
        assertNull(((List<Map<String, Object>>) ((Map<String, Object>) server.data("carts.json")).get("carts")).get(0).get("giftCard"));
    }
}
