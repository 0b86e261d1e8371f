/*
 * Builds an address form that adds a new address or edits the one passed in, the mode being fixed
 * by whether customerAddress is null. onCreate applies the theme, reads the extra, sets the title,
 * binds the fields and wires the save button. Save runs validateData and only on success
 * saveAddress, which sends the address as JSON. The server's answer comes back through
 * onSuccessListener, which is posted to the UI thread, stores the returned customer in one of two
 * ways chosen by the extra "type", and closes the screen.
 */
package com.ixteza;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixteza.library.dto.CustomerDTO;
import com.ixteza.library.dto.CustomerDataPassDTO;
import com.ixteza.library.utils.LayoutViewUtils;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.LoginSignUpUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;
import com.ixteza.library.utils.ToolbarViewUtils;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;

import org.json.JSONObject;

/**
 * Adds an address to the logged-in customer, or changes the one in the extra
 * customer_address_data, on the server (customer:address:save), then keeps the customer on the
 * device. Opened by the cart (no extra "type") it goes on to the checkout as the cart does;
 * opened from the address list it goes back to it.
 */
public class CustomerAddressAddEditActivity extends AppCompatActivity implements SocketAsyncInterfaceUtils.SuccessListener {

    private Activity mActivity;
    /**
     * Null in add mode; in edit mode its id goes out with the save.
     */
    private CustomerDataPassDTO.CustomerAddress customerAddress;
    /**
     * The second address line and the type have no input layouts because validateData never checks
     * them.
     */
    private TextInputEditText etFirstName, etLastName, etEmail, etMobile, etAddress1, etAddress2, etCity, etState, etCountry, etZip, etType;
    private TextInputLayout textInputFirstName, textInputLastName, textInputEmail, textInputMobile, textInputAddress1, textInputCity, textInputState, textInputCountry, textInputZip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            mActivity = CustomerAddressAddEditActivity.this;
            // The preference store is initialised before theme_type is read, and the theme is
            // applied before super.onCreate and setContentView so the inflated views take it; the
            // default is theme_slide_navigation_view.
            StoreSharedPreference.init(mActivity);
            ThemeUtils.changeToTheme(mActivity, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_customer_address_add_edit);
            // A missing extra yields null, which selects add mode for the title, the form filling
            // and the save.
            customerAddress = (CustomerDataPassDTO.CustomerAddress) getIntent().getSerializableExtra("customer_address_data");
            ToolbarViewUtils.SetToolBar(mActivity, null, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE,
                    getString(customerAddress == null ? R.string.title_customer_address_add : R.string.title_customer_address_edit), false);
            // Must run before the save listener and the form filling, which use the fields it
            // sets.
            setIDs();

            ((LayoutRipple) findViewById(R.id.lr_customer_address_save)).setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    // On a failed check no request is sent and the form stays open with its error
                    // shown.
                    if (validateData()) {
                        saveAddress();
                    }
                }
            });
            // The edited address fills the form last, so an address without a phone still leaves
            // the form working.
            if (customerAddress != null) {
                etFirstName.setText(customerAddress.getmCustomerFirstName());
                etLastName.setText(customerAddress.getmCustomerLastName());
                etEmail.setText(customerAddress.getmCustomerEmail());
                etMobile.setText(customerAddress.getmCustomerAddressPhone().getmCustomerAddressNumber());
                etAddress1.setText(customerAddress.getmCustomerAddress1());
                etAddress2.setText(customerAddress.getmCustomerAddress2());
                etCity.setText(customerAddress.getmCustomerCity());
                etState.setText(customerAddress.getmCustomerState());
                etCountry.setText(customerAddress.getmCustomerCountry());
                etZip.setText(customerAddress.getmCustomerZip());
                etType.setText(customerAddress.getmCustomerAddressType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every input and its wrapping layout; the fields stay null if called before
     * setContentView.
     */
    public void setIDs() {
        textInputFirstName = (TextInputLayout) findViewById(R.id.text_input_customer_first_name);
        textInputLastName = (TextInputLayout) findViewById(R.id.text_input_customer_last_name);
        textInputEmail = (TextInputLayout) findViewById(R.id.text_input_customer_email);
        textInputMobile = (TextInputLayout) findViewById(R.id.text_input_customer_mobile);
        textInputAddress1 = (TextInputLayout) findViewById(R.id.text_input_customer_address1);
        textInputCity = (TextInputLayout) findViewById(R.id.text_input_customer_city);
        textInputState = (TextInputLayout) findViewById(R.id.text_input_customer_state);
        textInputCountry = (TextInputLayout) findViewById(R.id.text_input_customer_country);
        textInputZip = (TextInputLayout) findViewById(R.id.text_input_customer_zip);
        etFirstName = (TextInputEditText) findViewById(R.id.et_customer_first_name);
        etLastName = (TextInputEditText) findViewById(R.id.et_customer_last_name);
        etEmail = (TextInputEditText) findViewById(R.id.et_customer_email);
        etMobile = (TextInputEditText) findViewById(R.id.et_customer_mobile);
        etAddress1 = (TextInputEditText) findViewById(R.id.et_customer_address1);
        etAddress2 = (TextInputEditText) findViewById(R.id.et_customer_address2);
        etCity = (TextInputEditText) findViewById(R.id.et_customer_city);
        etState = (TextInputEditText) findViewById(R.id.et_customer_state);
        etCountry = (TextInputEditText) findViewById(R.id.et_customer_country);
        etZip = (TextInputEditText) findViewById(R.id.et_customer_zip);
        etType = (TextInputEditText) findViewById(R.id.et_customer_type);
    }

    /**
     * Only the first failing field shows an error. The second address line and the type may stay
     * empty.
     */
    private boolean validateData() {
        // The && chain stops at the first false. Email and mobile are checked for presence before
        // format, so an empty email reports the required error, not the format one; an empty last
        // name with a bad email reports only the last name.
        return Utils.validateForRequriedData(etFirstName, textInputFirstName) &&
                Utils.validateForRequriedData(etLastName, textInputLastName) &&
                Utils.validateForRequriedData(etEmail, textInputEmail) &&
                Utils.validateEmailId(etEmail, textInputEmail) &&
                Utils.validateForRequriedData(etMobile, textInputMobile) &&
                Utils.validatePhone(etMobile, textInputMobile) &&
                Utils.validateForRequriedData(etAddress1, textInputAddress1) &&
                Utils.validateForRequriedData(etCity, textInputCity) &&
                Utils.validateForRequriedData(etState, textInputState) &&
                Utils.validateForRequriedData(etCountry, textInputCountry) &&
                Utils.validateForRequriedData(etZip, textInputZip);
    }

    /**
     * The edited address keeps its id, so the server replaces it; a new one goes without.
     */
    private void saveAddress() {
        try {
            // A null id marks a new address. The customer id comes from the stored preference
            // "id", empty if absent, and every text value is trimmed by text().
            CustomerDataPassDTO.CustomerAddress address = new CustomerDataPassDTO.CustomerAddress(customerAddress == null ? null : customerAddress.get_id(),
                    StoreSharedPreference.getString("id", ""), text(etType), text(etAddress1), text(etAddress2), text(etCity), text(etState),
                    text(etCountry), text(etZip), true, false, text(etEmail), text(etFirstName), text(etLastName),
                    new CustomerDTO.CustomerAddressPhone(text(etMobile)));
            // Gson gives JSON text, which is parsed back into a JSONObject so it can be nested
            // under "address" in the request body.
            LoginSignUpUtils.callSocketAsyncUtils(mActivity, this, "customer:address:save",
                    new JSONObject().put("address", new JSONObject(new Gson().toJson(address))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String text(TextInputEditText editText) {
        // Trims both ends, so "  12 Main St " is sent as "12 Main St" and a field of spaces alone
        // counts as empty here.
        return editText.getText().toString().trim();
    }

    @Override
    public void onSuccessListener(final boolean isDataSuccess, final String response, final String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        // Posted to the UI thread because it touches the progress dialog, toasts and finish.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Answers to any other event are ignored.
                    if (eventName.equals("customer:address:save")) {
                        // The progress dialog is hidden before the outcome is checked, so it never
                        // stays up after an answer.
                        Utils.SetProgressDialog(mActivity, null, View.GONE);
                        if (!isDataSuccess) {
                            // On failure the screen stays open with the user's input, so the save
                            // can be retried.
                            LogToastUtils.ShowToast(getString(R.string.error_customer_address_save), Toast.LENGTH_SHORT);
                            return;
                        }
                        // The address list opens this screen with "type" set; that path stores the
                        // returned customer with saveCustomer, while the other path hands the
                        // answer to setCustomerAddressInDataBase with the list and form classes.
                        if (getIntent().hasExtra("type")) {
                            LoginSignUpUtils.saveCustomer(mActivity, response);
                        } else {
                            LayoutViewUtils.setCustomerAddressInDataBase(mActivity, response, false, CustomerAddressListActivity.class, CustomerAddressAddEditActivity.class);
                        }
                        // Reached on success in both branches, closing the form.
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
