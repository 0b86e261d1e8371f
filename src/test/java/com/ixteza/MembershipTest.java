package com.ixteza;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The membership screen: the groups of memberships.json, the customer's own membership, and a
 * purchase handed to the payment screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest extends ServerTestSupport {

    @Before
    public void setUp() throws Exception {
        startServer();
        StoreSharedPreference.putString("pref_aes_key", "passphrase");
        StoreSharedPreference.putBoolean("LoginStatus", true);
        StoreSharedPreference.putString("id", "5c1f0a2e9b1d4a0012a3b4c5");
        SplashBaseActivity.RazorPayClass = RazorPayActivity.class;
    }

    @Test
    public void groupsShowAndPurchaseGoesToPayment() throws Exception {
        final MembershipActivity activity = Robolectric.buildActivity(MembershipActivity.class).setup().get();
        final RecyclerView groups = activity.findViewById(R.id.recycler_view_membership);
        waitFor(() -> groups.getAdapter() != null && groups.getChildCount() > 0);

        assertEquals(3, groups.getAdapter().getItemCount());
        assertEquals("Silver", ((TextView) groups.getChildAt(0).findViewById(R.id.tv_membership_name)).getText().toString());
        assertEquals("Purchase", ((TextView) activity.findViewById(R.id.tv_membership_plan)).getText().toString());

        activity.findViewById(R.id.lr_membership_plan).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payment = shadowOf(activity).getNextStartedActivity();
        assertEquals(RazorPayActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(6, payment.getIntExtra("payment_sub_method", 0));
        Map<String, Object> purchase = ((List<Map<String, Object>>) ((Map<String, Object>) server.data("memberships.json")).get("purchases")).get(0);
        assertEquals("m-silver", purchase.get("group"));
        assertEquals("payment-pending", purchase.get("status"));
    }
}
