/*
 * Login screen that takes an email or phone number and asks the server for a passcode. The
 * continue button stays grey and unclickable until the text is at least 10 characters and passes
 * the phone check. A ripple tap or the keyboard's Done action calls performLogin, which sends
 * "passcode:generate" through the base class's callSocketAsyncUtils. LoginBaseActivity holds
 * etEmailNumber, isEmail and isMobile, and receives the verification and sign-up activity classes.
 * A stored login status closes the screen right away.
 */
package com.ixteza;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.ixteza.library.LoginBaseActivity;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;
import com.ixteza.library.views.TextView;

public class LoginActivity extends LoginBaseActivity {

    /**
     * These package-private fields are bound in setId and are used by setThemeColor and the text
     * watcher.
     */
    TextInputLayout textInputEmailNumber;
    LayoutRipple lrLogin;
    TextView tvLogin;
    private Activity mActivity;
    private boolean isSignUpProcess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        try {
            mActivity = LoginActivity.this;
            // Preferences are initialised before super.onCreate and before LoginStatus is read
            // below.
            StoreSharedPreference.init(mActivity);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);

            setId();
            // Hands the base class the verification and sign-up screens it works with.
            initializeView(LoginCodeVerificationActivity.class, SignUpActivity.class);
            // etEmailNumber is a base-class field, bound after initializeView. It must be set
            // before the watcher and editor listener below are attached.
            etEmailNumber = (EditText) findViewById(R.id.et_login_email_number);

            if (StoreSharedPreference.getBoolean("LoginStatus", false)) {
                // There is no return here, so the rest of onCreate still runs after finish() is
                // called.
                finish();
                overridePendingTransition(0, 0);
            }
            // Starts in the disabled look: grey background and not clickable.
            setThemeColor();

            etEmailNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Text shorter than 10 characters always resets the button, so "98765" leaves
                    // it disabled. At 10 or more characters, such as "9876543210", the phone check
                    // decides.
                    if (s.length() >= 10) {

                        if (Utils.validatePhoneNoError(etEmailNumber, textInputEmailNumber)) {
                            // The button and text colours come from stored preferences. They fall
                            // back to colorAccent and colorWhite.
                            lrLogin.setBackgroundColor(StoreSharedPreference.getInt("pref_color_button_string",
                                    getResources().getColor(R.color.colorAccent)));
                            tvLogin.setTextColor(StoreSharedPreference.getInt("pref_button_text_color",
                                    getResources().getColor(R.color.colorWhite)));

                            lrLogin.setClickable(true);
                        } else {
                            setThemeColor();

                        }
                    } else {
                        setThemeColor();
                    }
                }
            });

            lrLogin.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    performLogin();
                }
            });

            etEmailNumber.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {

                    // Done calls performLogin whether or not the button is enabled. It returns
                    // true to consume that action, and false lets other actions be handled as
                    // usual.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        performLogin();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setId() {
        textInputEmailNumber = (TextInputLayout) findViewById(R.id.text_input_login_email_number);
        lrLogin = (LayoutRipple) findViewById(R.id.lr_continue);
        tvLogin = (TextView) findViewById(R.id.tv_continue);

    }


    /**
     * Restores the disabled look and turns off the button's clickability.
     */
    private void setThemeColor() {

        try {
            lrLogin.setBackgroundColor(getResources().getColor(R.color.colorGrayShade4));
            tvLogin.setTextColor(StoreSharedPreference.getInt("pref_color_text_string",
                    getResources().getColor(R.color.colorWhite)));

            lrLogin.setClickable(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performLogin() {

        try {
            // The empty check runs on the untrimmed text, so whitespace-only input passes it; being
            // neither an email nor a number, it is then not sent (see callSocketAsyncUtils).
            if (!etEmailNumber.getText().toString().equals("")) {
                String strMobileEmailaddr = etEmailNumber.getText().toString().trim();

                // Both flags are worked out from the field's own text and stored in base-class
                // fields before the request is sent.
                isEmail = Utils.validateEmailId(etEmailNumber, textInputEmailNumber);
                isMobile = Utils.validatePhone(etEmailNumber, textInputEmailNumber);


                // The keyboard is hidden and the progress dialog shown before the request starts.
                Utils.hideSoftKeyboard(mActivity);
                Utils.SetProgressDialog(mActivity, null, View.VISIBLE);

                // Sends the trimmed text with the event "passcode:generate".
                callSocketAsyncUtils("mobile", strMobileEmailaddr, "passcode:generate", "");
            } else {
                setThemeColor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
