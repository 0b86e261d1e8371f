/*
 * Drives the login screens with Robolectric. A mobile number or email entered on LoginActivity
 * leads to LoginCodeVerificationActivity, and the passcode is read from the SMS text the server
 * prints. A right code logs a known customer in, while an unknown number goes on to
 * SignUpActivity. setUp routes System.out through serverOutput so smsCode can find the printed
 * codes, and restoreOut puts the stream back after each test. continueWith, verify and nextScreen
 * chain the screens, each step taking the Intent the step before started. smsDeliverPdu and
 * gsm7BitPacked build a raw SMS, so one test can deliver the code as a broadcast.
 */
package com.ixteza;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixteza.library.database.GuestUserDataBase;
import com.ixteza.library.utils.StoreSharedPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login flow against the replacement server. The server prints the passcode's SMS; a test
 * reads the code from it as a user reads the SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTestSupport {
    /**
     * A number the bundled customer data already holds: verifying it logs a customer in rather
     * than leading to sign-up.
     */
    private static final String KNOWN_MOBILE = "9876543210";
    /**
     * Collects every byte written to System.out during a test, including the server's SMS lines
     * that smsCode searches.
     */
    private final ByteArrayOutputStream serverOutput = new ByteArrayOutputStream();
    /**
     * The stream in place before setUp, kept so restoreOut can put it back.
     */
    private PrintStream systemOut;

    @Before
    public void setUp() throws Exception {
        systemOut = System.out;
        // Autoflush is on, so output still reaches the real stream and the test log as it is
        // written.
        final PrintStream tee = new PrintStream(systemOut, true);
        // Each byte goes both to the real stream and to serverOutput. This is installed before the
        // server starts, so every SMS line the server prints is caught.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                tee.write(b);
                serverOutput.write(b);
            }
        }, true));
        freshData();
        // Gives one product a 1845 sale price and a 2100 list price; the guest cart test adds 35
        // of shipping to the 1845.
        editData("products.json", "\"salePrice\": 1999, \"listPrice\": 1999", "\"salePrice\": 1845, \"listPrice\": 2100");
        // Adds pincode 411038 with a shipping charge of 35 next to the existing 110001 entry.
        editData("logistics.json", "{ \"pincode\": \"110001\", \"shippingCharge\": 0 }", "{ \"pincode\": \"110001\", \"shippingCharge\": 0 }, { \"pincode\": \"411038\", \"shippingCharge\": 35 }");
        startServer();
        // The splash has run before: it leaves the passphrase key.
        StoreSharedPreference.putString("pref_aes_key", "passphrase");
    }

    @After
    public void restoreOut() {
        // Restores the stream after each test, so later tests do not write into this test's
        // buffer.
        System.setOut(systemOut);
    }

    /** The code in the last SMS the server sent to this number or email. */
    private String smsCode(String to) {
        // Pattern.quote makes the dots in an email match only dots; group 1 is the four digits
        // after the fixed greeting.
        Matcher matcher = Pattern.compile("SMS to " + Pattern.quote(to) + " from IG-STRAMY: Hello there! Enter (\\d{4})").matcher(serverOutput.toString());
        String code = null;
        // Each match overwrites the one before, so after two sends to the same address the newer
        // code wins; null means no SMS was printed.
        while (matcher.find()) {
            code = matcher.group(1);
        }
        return code;
    }

    private Intent nextScreen(Activity activity) throws Exception {
        final ShadowActivity shadow = shadowOf(activity);
        // A one-slot array lets the lambda keep the intent it took. getNextStartedActivity removes
        // the intent from the shadow, so calling it again would not give it back.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    /** Enters a mobile number on the login screen and taps Continue; the intent it opens. */
    private Intent continueWith(String mobile) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_email_number)).setText(mobile);
        // performClick returns true only when a click listener ran, so this checks that Continue
        // is enabled for a ten-digit number.
        assertTrue(login.findViewById(R.id.lr_continue).performClick());
        return nextScreen(login);
    }

    /**
     * Builds the verification screen from the intent, types the code and taps verify; the caller
     * then waits for whatever screen follows.
     */
    private LoginCodeVerificationActivity verify(Intent verification, String code) {
        LoginCodeVerificationActivity activity = Robolectric.buildActivity(LoginCodeVerificationActivity.class, verification).setup().get();
        ((EditText) activity.findViewById(R.id.et_verification_code)).setText(code);
        activity.findViewById(R.id.lr_verify).performClick();
        return activity;
    }

    @Test
    public void mobileNumberEnablesContinueAndSendsPasscodeGenerate() throws Exception {
        Intent verification = continueWith(KNOWN_MOBILE);

        assertEquals(LoginCodeVerificationActivity.class.getName(), verification.getComponent().getClassName());
        assertEquals(KNOWN_MOBILE, verification.getStringExtra("phone_num"));
        // With a default of true, the check passes only if the intent carries is_email set to
        // false.
        assertFalse(verification.getBooleanExtra("is_email", true));
        // A printed code for this number shows that the passcode was requested from the server.
        assertTrue(smsCode(KNOWN_MOBILE) != null);
    }

    @Test
    public void emailIsSentWithTheKeyboardDone() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText etEmailNumber = login.findViewById(R.id.et_login_email_number);
        etEmailNumber.setText("ann.lee@example.com");
        // Continue is not clickable for this email entry; the keyboard's Done action below is what
        // sends it.
        assertFalse(login.findViewById(R.id.lr_continue).isClickable());

        etEmailNumber.onEditorAction(EditorInfo.IME_ACTION_DONE);

        Intent verification = nextScreen(login);
        assertEquals(LoginCodeVerificationActivity.class.getName(), verification.getComponent().getClassName());
        // With a default of false, the check passes only if is_email was set to true.
        assertTrue(verification.getBooleanExtra("is_email", false));
        assertTrue(smsCode("ann.lee@example.com") != null);
    }

    @Test
    public void emptyOrShortEntryLeavesContinueDisabled() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText etEmailNumber = login.findViewById(R.id.et_login_email_number);

        // Taps on an empty field, on five digits and on a cleared field run no listener, so no
        // screen opens.
        assertFalse(login.findViewById(R.id.lr_continue).performClick());
        etEmailNumber.setText("98765");
        assertFalse(login.findViewById(R.id.lr_continue).performClick());
        etEmailNumber.setText("");
        assertFalse(login.findViewById(R.id.lr_continue).performClick());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rightCodeLogsTheKnownCustomerIn() throws Exception {
        Intent verification = continueWith(KNOWN_MOBILE);

        LoginCodeVerificationActivity activity = verify(verification, smsCode(KNOWN_MOBILE));

        Intent back = nextScreen(activity);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back the login screen already under the verification screen instead of
        // stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
        assertTrue(StoreSharedPreference.getBoolean("LoginStatus", false));
        assertTrue(StoreSharedPreference.getBoolean("pref_login", false));
        // The known customer's record id becomes the logged-in id, and that customer's billing
        // address is stored in GuestUserDataBase under the same id.
        assertEquals("5c1f0a2e9b1d4a0012a3b4c5", StoreSharedPreference.getString("id", ""));
        assertTrue(new GuestUserDataBase(activity).getData("5c1f0a2e9b1d4a0012a3b4c5").getmUserBillingAddress().contains("12 Park Street"));
        // The login screen, shown again above the screen that asked, leaves at once.
        assertTrue(Robolectric.buildActivity(LoginActivity.class, back).setup().get().isFinishing());
    }

    @Test
    public void guestCartStaysUsableAfterTheLoginItAskedFor() throws Exception {
        // The cart comes from product p06, whose price setUp made 1845; with the 35 charge for
        // 411038 the total is 1880.
        ActivityController<CartActivity> cart = cartFromProductPages("p06");
        ((EditText) cart.get().findViewById(R.id.et_cart_pincode_check)).setText("411038");
        cart.get().findViewById(R.id.lr_cart_pincode_check).performClick();
        waitFor(() -> "₹ 1880.00".equals(((TextView) cart.get().findViewById(R.id.tv_cart_grand_total_amount)).getText().toString()));
        // A guest who places an order is sent to the login screen first.
        cart.get().findViewById(R.id.lr_cart_place_order).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(cart.get()).getComponent().getClassName());

        // Runs the whole login on its own screens; nextScreen only waits until the verify screen
        // moves on.
        nextScreen(verify(continueWith(KNOWN_MOBILE), smsCode(KNOWN_MOBILE)));
        // Pausing and resuming the cart makes it reload as the now logged-in customer, as when the
        // user comes back to it.
        cart.pause().resume();
        // The reload shows a progress dialog. Waiting for it to close and for the 35 charge to
        // reappear shows the pincode charge survived the login.
        waitFor(() -> !ShadowProgressDialog.getLatestDialog().isShowing()
                && "₹ 35.00".equals(((TextView) cart.get().findViewById(R.id.tv_cart_shipping_charge)).getText().toString()));
        assertEquals("₹ 1880.00", ((TextView) cart.get().findViewById(R.id.tv_cart_grand_total_amount)).getText().toString());
        cart.get().findViewById(R.id.lr_cart_place_order).performClick();
        CustomerAddressListActivity addresses = Robolectric.buildActivity(CustomerAddressListActivity.class, nextScreen(cart.get())).setup().get();
        RecyclerView list = addresses.findViewById(R.id.recycler_view_customer_address);
        // Continue is tapped only once the customer's addresses have loaded into the list.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        addresses.findViewById(R.id.lr_customer_address_continue).performClick();
        assertEquals(PaymentOptionActivity.class.getName(), nextScreen(addresses).getComponent().getClassName());
        // The payable total saved for payment is still 1880, shipping included.
        assertEquals(1880f, StoreSharedPreference.getFloat("pref_cart_total_payable", 0f), 0f);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        Intent verification = continueWith(KNOWN_MOBILE);
        // Adds one and wraps at 10000, so the result is always a different four-digit code: 0042
        // gives 0043, and 9999 gives 0000.
        String wrongCode = String.format("%04d", (Integer.parseInt(smsCode(KNOWN_MOBILE)) + 1) % 10000);

        final LoginCodeVerificationActivity activity = verify(verification, wrongCode);

        waitFor(() -> activity.getString(R.string.error_otp_wrong).equals(ShadowToast.getTextOfLatestToast()));
        // The server's one error reply is told once.
        assertEquals(1, ShadowToast.shownToastCount());
        // The failed verify leaves the user logged out and on the same screen.
        assertFalse(StoreSharedPreference.getBoolean("LoginStatus", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newCustomerSignsUpAndIsLoggedIn() throws Exception {
        // A number missing from the bundled customers, so verifying it leads to sign-up.
        Intent verification = continueWith("9123456780");
        Intent signUpIntent = nextScreen(verify(verification, smsCode("9123456780")));
        assertEquals(SignUpActivity.class.getName(), signUpIntent.getComponent().getClassName());

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, signUpIntent).setup().get();
        // The sign-up form arrives with the verified number already filled in.
        assertEquals("9123456780", ((EditText) signUp.findViewById(R.id.et_sign_up_mobile)).getText().toString());
        ((EditText) signUp.findViewById(R.id.et_sign_up_first_name)).setText("Ravi");
        ((EditText) signUp.findViewById(R.id.et_sign_up_last_name)).setText("Kumar");
        ((EditText) signUp.findViewById(R.id.et_sign_up_email)).setText("ravi@example.com");
        signUp.findViewById(R.id.lr_sign_up).performClick();

        assertEquals(LoginActivity.class.getName(), nextScreen(signUp).getComponent().getClassName());
        assertTrue(StoreSharedPreference.getBoolean("LoginStatus", false));
        // customers.json held one customer before; the new one is appended at index 1, and its _id
        // becomes the logged-in id.
        List<?> customers = (List<?>) server.data("customers.json");
        assertEquals(2, customers.size());
        assertEquals("Ravi", ((java.util.Map<?, ?>) customers.get(1)).get("firstName"));
        assertEquals(((java.util.Map<?, ?>) customers.get(1)).get("_id"), StoreSharedPreference.getString("id", ""));
    }

    @Test
    public void smsWithTheCodeFillsTheField() throws Exception {
        Intent verification = continueWith(KNOWN_MOBILE);
        LoginCodeVerificationActivity activity = Robolectric.buildActivity(LoginCodeVerificationActivity.class, verification).setup().get();
        String code = smsCode(KNOWN_MOBILE);

        // The broadcast carries raw PDUs under pdus, as an SMS_RECEIVED delivery does; the
        // verification screen has to read the code out of the message body.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{smsDeliverPdu("IG-STRAMY", "Hello there! Enter " + code + " to continue")});
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        // Polls because the broadcast is handled after this line, not inside sendBroadcast.
        waitFor(() -> code.equals(((EditText) activity.findViewById(R.id.et_verification_code)).getText().toString()));
    }

    /** A GSM SMS-DELIVER PDU with an alphanumeric sender, in the default 7-bit alphabet. */
    private static byte[] smsDeliverPdu(String sender, String body) {
        // Writes fixed header bytes, then the packed sender, more fixed bytes, and finally the
        // body; only the two lengths are computed.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        byte[] address = gsm7BitPacked(sender);
        // The address length counts half-bytes of the packed sender. Nine characters give 63 bits,
        // and (63 + 3) / 4 = 16 half-bytes, which are the 8 bytes gsm7BitPacked returns.
        pdu.write((sender.length() * 7 + 3) / 4);
        pdu.write(0xD0);
        pdu.write(address, 0, address.length);
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] userData = gsm7BitPacked(body);
        // The body length counts characters, that is septets, not packed bytes.
        pdu.write(body.length());
        pdu.write(userData, 0, userData.length);
        return pdu.toByteArray();
    }

    private static byte[] gsm7BitPacked(String text) {
        // Room for n seven-bit values rounded up to whole bytes: 10 characters need 70 bits, and
        // (70 + 7) / 8 = 9 bytes.
        byte[] packed = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int bit = i * 7;
            // Takes each char's low seven bits as its septet.
            int septet = text.charAt(i) & 0x7F;
            // Puts the septet at its bit offset within the current byte; the cast drops any bits
            // that run past that byte.
            packed[bit / 8] |= (byte) (septet << (bit % 8));
            // Past offset 1 the septet does not fit, and its high bits go to the next byte.
            // Character 1 starts at bit 7: one bit stays in byte 0 and the other six go to byte 1
            // through septet >> 1. At offset 1 the seven bits exactly fill bits 1 to 7.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (septet >> (8 - bit % 8));
            }
        }
        return packed;
    }
}
