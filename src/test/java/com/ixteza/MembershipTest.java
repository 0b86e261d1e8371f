/*
 * Drives the membership screen in Robolectric against the store server that ServerTestSupport
 * starts. setUp rewrites one plan in memberships.json, then starts the server and stores a
 * logged-in customer in the preferences. It also puts the Razorpay and success screen classes into
 * the splash statics. openFromAccount reaches the screen through the account screen's Membership
 * entry and waits for the group list to fill. purchase taps the plan button and builds the
 * Razorpay screen from the intent that tap starts, and lastPurchase reads back what the server
 * recorded. A purchase must stay pending until the checkout's success callback opens the success
 * screen.
 */
package com.ixteza;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixteza.library.MembershipActivity;
import com.ixteza.library.RazorPayActivity;
import com.ixteza.library.SplashBaseActivity;
import com.ixteza.library.utils.StoreSharedPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The membership screen, opened from the account screen: the groups of memberships.json, the
 * customer's own membership, and a purchase handed to the Razorpay checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends ServerTestSupport {

    @Before
    public void setUp() throws Exception {
        freshData();
        // editData fails the test when the text is absent, so this depends on the exact formatting
        // of the bundled file; it has to run between freshData and startServer, while dataDir can
        // still be changed.
        editData("memberships.json", "\"price\": 199, \"duration\": 30", "\"price\": 79, \"duration\": 14");
        startServer();
        // startServer initialises the preference store, so these puts only work after it.
        StoreSharedPreference.putString("pref_aes_key", "passphrase");
        StoreSharedPreference.putBoolean("LoginStatus", true);
        StoreSharedPreference.putString("id", "5c1f0a2e9b1d4a0012a3b4c5");
        // The splash has run before: it hands in the Razorpay and payment success screens.
        SplashBaseActivity.RazorPayClass = RazorPayActivity.class;
        // Both are static fields, so they keep these classes for any later screen that reads them
        // in this process.
        SplashBaseActivity.PaymentSuccessClass = PaymentSuccessActivity.class;
    }

    /** The account screen's Membership entry, as a logged-in user reaches it from My Account. */
    private MembershipActivity openFromAccount() throws Exception {
        ProfileActivity account = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ArrayList<View> entries = new ArrayList<>();
        // The entry is found by its visible label, not by an id, and the first view carrying that
        // text is clicked.
        account.getWindow().getDecorView().findViewsWithText(entries, account.getString(R.string.label_menu_membership), View.FIND_VIEWS_WITH_TEXT);
        entries.get(0).performClick();
        // Building from the intent the account screen started gives the membership screen the same
        // extras it gets in the app.
        MembershipActivity activity = Robolectric.buildActivity(MembershipActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        final RecyclerView groups = activity.findViewById(R.id.recycler_view_membership);
        // waitFor idles the main looper until the adapter is set and at least one row is laid out,
        // and no socket request is left out.
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 0);
        return activity;
    }

    /** Purchases the centred group; the Razorpay screen it opens. */
    private RazorPayActivity purchase(MembershipActivity activity) throws Exception {
        activity.findViewById(R.id.lr_membership_plan).performClick();
        // peek leaves the intent queued so that getNextStartedActivity on the next line can take
        // it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        // getIntExtra falls back to 0, so an intent without payment_sub_method fails here instead
        // of passing.
        assertEquals(6, payment.getIntExtra("payment_sub_method", 0));
        return Robolectric.buildActivity(RazorPayActivity.class, payment).setup().get();
    }

    private Map<String, Object> lastPurchase() {
        // The parsed file is a map whose purchases list is read, and the entry at its end is
        // taken.
        List<Map<String, Object>> purchases = (List<Map<String, Object>>) ((Map<String, Object>) server.data("memberships.json")).get("purchases");
        return purchases.get(purchases.size() - 1);
    }

    @Test
    public void accountOpensTheGroupsWithTheirPlanLabelDrawn() throws Exception {
        MembershipActivity activity = openFromAccount();
        RecyclerView groups = activity.findViewById(R.id.recycler_view_membership);
        // Idling runs the tasks still posted to the main looper, so deferred label updates land
        // before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        // memberships.json holds three groups, and Silver is laid out in the first row.
        assertEquals(3, groups.getAdapter().getItemCount());
        assertEquals("Silver", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_membership_name)).getText().toString());
        TextView plan = activity.findViewById(R.id.tv_membership_plan);
        assertEquals("Purchase", plan.getText().toString());
        // Set in the middle of a layout pass, the label would not be laid out and drawn with it.
        assertTrue(ShadowLog.getLogsForTag("View").stream().noneMatch(log -> log.msg.contains("tv_membership_plan")));
    }

    @Test
    public void razorpayCheckoutIsNeverPaidHereAndAPaymentOpensTheSuccessScreen() throws Exception {
        // No payment is made in the test, so the checkout reports the error_payment_success text,
        // finishes, and starts no screen.
        RazorPayActivity razorPay = purchase(openFromAccount());

        assertEquals(razorPay.getString(R.string.error_payment_success), ShadowToast.getTextOfLatestToast());
        assertTrue(razorPay.isFinishing());
        assertNull(shadowOf(razorPay).getNextStartedActivity());
        // At this point the server holds the purchase for group m-silver, still marked
        // payment-pending.
        assertEquals("m-silver", lastPurchase().get("group"));
        assertEquals("payment-pending", lastPurchase().get("status"));
        // As the checkout calls back once it has taken a payment.
        razorPay.onPaymentSuccess("pay_test");
        // Only the explicit onPaymentSuccess call starts the success screen, and it passes the
        // purchase's _id as orderId.
        Intent success = shadowOf(razorPay).getNextStartedActivity();
        assertEquals(PaymentSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(lastPurchase().get("_id"), success.getStringExtra("orderId"));
    }
}
