/*
 * Verifies a login passcode for the mobile number or email passed in phone_num. The code is typed,
 * or filled in by the SMS receiver through onSMSListener, and sent with passcode:verify when the
 * verify button is tapped. The answer returns on the UI thread: a failure shows a toast,
 * isNewCustomer sends the user to the sign-up screen with the original extras and the checked
 * code, and otherwise the login data is stored.
 */
package com.ixteza;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixteza.library.LoginBaseActivity;
import com.ixteza.library.helper.SMSListener;
import com.ixteza.library.receiver.SMSReceiver;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.LoginSignUpUtils;
import com.ixteza.library.utils.SocketAsyncInterfaceUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.Utils;
import com.ixteza.library.views.LayoutRipple;

import org.json.JSONObject;

/**
 * Takes the passcode sent to the mobile number or email of the login screen (extras phone_num and
 * is_email), typed or filled in from the SMS, and checks it with passcode:verify. A known customer
 * is logged in; a new one goes on to sign up with the checked code.
 */
public class LoginCodeVerificationActivity extends AppCompatActivity implements SMSListener, SocketAsyncInterfaceUtils.SuccessListener {

    EditText etVerificationCode;
    LayoutRipple lrVerify;
    private Activity mActivity;
    /**
     * The phone_num extra, a mobile number or an email; sent under "mobile" in both cases.
     */
    private String mEmailNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            mActivity = LoginCodeVerificationActivity.this;
            // The preference store is initialised before super.onCreate, ahead of anything in the
            // screen that reads it.
            StoreSharedPreference.init(mActivity);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login_code_verification);
            etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
            lrVerify = (LayoutRipple) findViewById(R.id.lr_verify);
            mEmailNumber = getIntent().getStringExtra("phone_num");

            // Registers this activity to receive codes read from incoming SMS.
            SMSReceiver.initSmSReceiver(this);
            lrVerify.setOnRippleCompleteListener(new LayoutRipple.OnRippleCompleteListener() {
                @Override
                public void onComplete(LayoutRipple rippleView) {
                    verifyCode();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSMSListener(String otp) {
        // Only fills the field; the request still waits for a tap on verify.
        etVerificationCode.setText(otp);
    }

    private void verifyCode() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mobile", mEmailNumber);
            // The typed code is trimmed, so surrounding spaces do not affect the check.
            jsonObject.put("code", etVerificationCode.getText().toString().trim());
            LoginSignUpUtils.callSocketAsyncUtils(mActivity, this, "passcode:verify", jsonObject);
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
                    // Answers to other events are ignored, and the progress dialog is hidden only
                    // for this one.
                    if (eventName.equals("passcode:verify")) {
                        Utils.SetProgressDialog(mActivity, null, View.GONE);
                        if (!isDataSuccess) {
                            LogToastUtils.ShowToast(getString(R.string.error_otp_wrong), Toast.LENGTH_SHORT);
                        } else if (new JSONObject(response).optBoolean("isNewCustomer")) {
                            Intent intent = new Intent(mActivity, LoginBaseActivity.SignUpClass);
                            // Copies all of this screen's extras, such as phone_num and is_email,
                            // to sign-up, and adds the checked code.
                            intent.putExtras(getIntent());
                            intent.putExtra("code", etVerificationCode.getText().toString().trim());
                            startActivity(intent);
                            Utils.setActivityTransitionAnimation(mActivity);
                        } else {
                            // A known customer: the login answer is stored, with LoginActivity
                            // passed as the screen class.
                            LoginSignUpUtils.setLoginData(mActivity, response, LoginActivity.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
