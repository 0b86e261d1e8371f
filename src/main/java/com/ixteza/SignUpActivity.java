/*
 * Registers a new customer. onCreate prefills the email or mobile field from the login extras and
 * connects the sign-up button to signUp. signUp packs the store id, the four trimmed fields and
 * the code extra into a CustomerRegisterDTO, converts it to JSON with Gson and sends it as
 * customer:register. onSuccessListener handles only that event: it hides the progress dialog, then
 * either passes the reply to LoginSignUpUtils.setLoginData to log the customer in or shows a
 * failure toast.
 */
package com.ixteza;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixteza.library.dto.CustomerDataPassDTO;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.LoginSignUpUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A new customer's details, sent with the checked passcode (extra code) as customer:register; the
 * customer the server stores is then logged in. The mobile number or email given at login (extras
 * phone_num and is_email) is filled in.
 */
public class SignUpActivity extends AppCompatActivity implements SocketAsyncInterfaceUtils.SuccessListener {

    EditText etFirstName, etLastName, etEmail, etMobile;
    LayoutRipple lrSignUp;
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Kept for the listener's inner Runnable and for the utility calls that need an
            // Activity.
            mActivity = SignUpActivity.this;
            StoreSharedPreference.init(mActivity);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_sign_up);
            etFirstName = (EditText) findViewById(R.id.et_sign_up_first_name);
            etLastName = (EditText) findViewById(R.id.et_sign_up_last_name);
            etEmail = (EditText) findViewById(R.id.et_sign_up_email);
            etMobile = (EditText) findViewById(R.id.et_sign_up_mobile);
            lrSignUp = (LayoutRipple) findViewById(R.id.lr_sign_up);

            (getIntent().getBooleanExtra("is_email", false) ? etEmail : etMobile).setText(getIntent().getStringExtra("phone_num"));
            // The field prefilled above depends on is_email: true puts phone_num in the email
            // field, while false or a missing extra puts it in the mobile field. The request is
            // sent only when the ripple animation completes, not on the first touch.
            lrSignUp.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    signUp();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void signUp() {
        try {
            List<CustomerDataPassDTO.CustomerOfDataPass> customerOfDataPass = new ArrayList<>();
            // The customer is tied to the current store through a one-element list holding the
            // stored store id.
            customerOfDataPass.add(new CustomerDataPassDTO.CustomerOfDataPass(StoreSharedPreference.getString("pref_store_id", "")));
            // Trimmed values are sent as they are, and the server's reply decides whether
            // registration succeeds.
            CustomerDataPassDTO.CustomerRegisterDTO customerRegisterDTO = new CustomerDataPassDTO.CustomerRegisterDTO(customerOfDataPass,
                    etEmail.getText().toString().trim(), etFirstName.getText().toString().trim(), etLastName.getText().toString().trim(),
                    etMobile.getText().toString().trim(), getIntent().getStringExtra("code"));

            // Gson serialises the DTO using its own field names. The result is parsed again into a
            // JSONObject because the socket utility takes org.json objects.
            LoginSignUpUtils.callSocketAsyncUtils(mActivity, this, "customer:register", new JSONObject(new Gson().toJson(customerRegisterDTO)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessListener(final boolean isDataSuccess, final String response, final String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the register reply is handled; any other event that reaches this
                    // listener is ignored.
                    if (eventName.equals("customer:register")) {
                        // Hidden on both success and failure, before the outcome is checked.
                        Utils.SetProgressDialog(mActivity, null, View.GONE);
                        if (isDataSuccess) {
                            // The server's reply is passed on as login data, together with
                            // LoginActivity.class.
                            LoginSignUpUtils.setLoginData(mActivity, response, LoginActivity.class);
                        } else {
                            LogToastUtils.ShowToast(getString(R.string.error_sign_up_fail), Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
