package com.ixteza.library;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.LoginSignUpUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.Utils;

import org.json.JSONObject;

/**
 * Abstract login screen. A subclass sets its layout, calls initializeView with the app's
 * verification and sign-up screens, binds etEmailNumber, and sends the entry with
 * callSocketAsyncUtils after setting isEmail and isMobile. A passcode:generate reply opens the
 * verification screen for the entry.
 */
public abstract class LoginBaseActivity extends AppCompatActivity implements Constants, SocketAsyncInterfaceUtils.SuccessListener {
    /**
     * Static, so the later screens of the login flow can open them.
     */
    public static Class LoginCodeVerificationClass, SignUpClass;
    public EditText etEmailNumber;
    public boolean isEmail, isMobile;

    public void initializeView(Class loginCodeVerificationClass, Class signUpClass) {
        LoginCodeVerificationClass = loginCodeVerificationClass;
        SignUpClass = signUpClass;
    }

    /**
     * Sends {auth, key: value} as moduleName + endPoint. An entry that is neither an email nor a
     * mobile number is not sent; the field already shows why.
     */
    public void callSocketAsyncUtils(String key, String value, String moduleName, String endPoint) {
        try {
            if (!isEmail && !isMobile) {
                Utils.SetProgressDialog(this, null, View.GONE);
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            LoginSignUpUtils.callSocketAsyncUtils(this, this, moduleName + endPoint, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessListener(final boolean isDataSuccess, String response, final String eventName, String method, boolean isLazyLoad, boolean isInternetError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (eventName.equals("passcode:generate")) {
                    Utils.SetProgressDialog(LoginBaseActivity.this, null, View.GONE);
                    if (isDataSuccess) {
                        // phone_num carries the email too; is_email tells which it is.
                        Intent intent = new Intent(LoginBaseActivity.this, LoginCodeVerificationClass);
                        intent.putExtra("phone_num", etEmailNumber.getText().toString().trim());
                        intent.putExtra("is_email", isEmail);
                        startActivity(intent);
                        Utils.setActivityTransitionAnimation(LoginBaseActivity.this);
                    } else {
                        LogToastUtils.ShowToast(getString(R.string.error_otp_fail), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }
}
