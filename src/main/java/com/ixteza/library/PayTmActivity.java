/*
 * Runs a Paytm production payment for an order the server has already prepared. onCreate reads the
 * "payment_response" JSON extra into the order id and the Paytm form fields, then calls
 * onStartTransaction. That method passes those fields to the Paytm SDK. When the callback reports
 * TXN_SUCCESS, NotifyPaytmSuccessAsyncUtils posts the gateway's reply fields to the server's
 * notify endpoint. Once the server answers, the payment success screen opens with the order id;
 * every failure path shows a toast and finishes, except a cancel, which only shows a toast.
 */
package com.ixteza.library;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.ixteza.library.helper.Constants;
import com.ixteza.library.utils.LogToastUtils;
import com.ixteza.library.utils.RestAPIConnectorUtils;
import com.ixteza.library.utils.StoreSharedPreference;
import com.ixteza.library.utils.ThemeUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * PayTmActivity --> external library --> Paytm main  Activity class
 */

public class PayTmActivity extends Activity implements Constants {
    /**
     * Paytm request
     **/
    private String orderId;
    /**
     * Filled from the response's formObject in onCreate; onStartTransaction reads them, so it must
     * run only after that parsing succeeds.
     */
    private String CUST_ID, ORDER_ID, MID, INDUSTRY_TYPE_ID, TXN_AMOUNT, WEBSITE, CHANNEL_ID,
            callBackUrl, checkSum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            StoreSharedPreference.init(this);
            ThemeUtils.changeToTheme(this, StoreSharedPreference.getString("theme_type", "theme_slide_navigation_view"));
            super.onCreate(savedInstanceState);
            try {
                String jsonResponse = getIntent().getStringExtra("payment_response");
                // A missing extra or any missing key makes this block throw, so the error toast is
                // shown and the activity finishes before any transaction starts.
                JSONObject jsonObject = new JSONObject(jsonResponse);
                JSONObject jsonOrder = jsonObject.getJSONObject("order");
                // orderId comes from the "order" object, kept apart from the Paytm ORDER_ID field,
                // and is what the success screen receives.
                orderId = jsonOrder.getString("orderId");
                JSONObject responseObject = jsonObject.getJSONObject("formObject");
                checkSum = responseObject.getString("CHECKSUMHASH");
                callBackUrl = responseObject.getString("CALLBACK_URL");
                CUST_ID = responseObject.getString("CUST_ID");
                ORDER_ID = responseObject.getString("ORDER_ID");
                MID = responseObject.getString("MID");
                INDUSTRY_TYPE_ID = responseObject.getString("INDUSTRY_TYPE_ID");
                WEBSITE = responseObject.getString("WEBSITE");
                TXN_AMOUNT = responseObject.getString("TXN_AMOUNT");
                CHANNEL_ID = responseObject.getString("CHANNEL_ID");


            } catch (Exception e) {
                e.printStackTrace();
                LogToastUtils.ShowToast(getString(R.string.error_payment_success), Toast.LENGTH_SHORT);
                finish();
                return;
            }
            onStartTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * on start Transaction to pytm
     */

    public void onStartTransaction() {
        try {
            // The production gateway is used, so these parameters start a real payment.
            PaytmPGService Service = PaytmPGService.getProductionService();

      /* Order parameters received from the server, checksum included */
            HashMap<String, String> paramMap = new HashMap<String, String>();

            // The map is filled only with values from the server response, including its
            // CHECKSUMHASH, and nothing is computed on the device.
            paramMap.put("ORDER_ID", ORDER_ID);
            paramMap.put("MID", MID);
            paramMap.put("CUST_ID", CUST_ID);
            paramMap.put("CHANNEL_ID", CHANNEL_ID);
            paramMap.put("INDUSTRY_TYPE_ID", INDUSTRY_TYPE_ID);
            paramMap.put("WEBSITE", WEBSITE);
            paramMap.put("TXN_AMOUNT", "" + TXN_AMOUNT);
            paramMap.put("CALLBACK_URL", callBackUrl);
            paramMap.put("CHECKSUMHASH", checkSum);

      /* Create PaytmOrder and Shift the required order Details in the Paytm Order from the
      parameter hashmap */
            PaytmOrder Order = new PaytmOrder(paramMap);

      /* Initialize the service with the generated Order */
            Service.initialize(Order, null);

            Service.startPaymentTransaction(this, true,
                    true, new PaytmPaymentTransactionCallback() {
                        @Override
                        public void onTransactionResponse(Bundle bundle) {
                            LogToastUtils.ShowLog("PGSDK", "bundle==" + bundle.toString());
                            // The gateway answers a failed transaction here too, with its STATUS.
                            if (!"TXN_SUCCESS".equals(bundle.getString("STATUS"))) {
                                LogToastUtils.ShowToast(getString(R.string.error_payment_success), Toast.LENGTH_LONG);
                                finish();
                                return;
                            }
                            LogToastUtils.ShowToast(getString(R.string.message_payment_success), Toast.LENGTH_LONG);
                            // The success toast appears before the server is notified; the success
                            // screen waits for that notification to complete.
                            new NotifyPaytmSuccessAsyncUtils(bundle).execute();
                        }

                        @Override
                        public void clientAuthenticationFailed(String s) {

                        }

                        @Override
                        public void someUIErrorOccurred(String s) {

                        }

                        @Override
                        public void onErrorLoadingWebPage(int errorcode, String error, String failingurl) {

                        }

                        @Override
                        public void onBackPressedCancelTransaction() {
                            // Closes this activity when the user backs out of the payment page.
                            finish();
                        }

                        @Override
                        public void networkNotAvailable() {

                        }

                        @Override
                        public void onTransactionCancel(String s, Bundle bundle) {
                            // A cancel shows the error toast but leaves this activity open.
                            LogToastUtils.ShowToast(getString(R.string.error_payment_success), Toast.LENGTH_LONG);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * send pytm response after successs payment
     */

    public class NotifyPaytmSuccessAsyncUtils extends AsyncTask<String, Integer, String> {
        /**
         * Holds the gateway's reply bundle, whose fields become the form values posted to the
         * server.
         */
        Bundle bundle;

        public NotifyPaytmSuccessAsyncUtils(Bundle bundle) {
            this.bundle = bundle;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            try {
                // Without the server's reply the payment is not recorded, so no success is shown.
                if (responseString == null) {
                    LogToastUtils.ServerConnectionToast(getApplicationContext(), Toast.LENGTH_LONG);
                    finish();
                    return;
                }
                // Only the order id from the original server response is passed on to the success
                // screen.
                Intent successIntent = new Intent(getApplicationContext(), SplashBaseActivity.PaymentSuccessClass);
                successIntent.putExtra("orderId", orderId);
                startActivity(successIntent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                // The endpoint is built from the server URL stored in preferences; an unset URL
                // leaves only the relative path.
                String requestUrl = StoreSharedPreference.getString("pref_server_url", "");
                requestUrl += "/payment/store/paytm/notify";
                LogToastUtils.ShowLog("requestUrl=" + requestUrl);
                // Field names are sent exactly as the gateway uses them; a key absent from the
                // bundle gives a null value at the same index.
                String[] array = new String[]{"STATUS", "CHECKSUMHASH", "BANKNAME", "ORDERID", "TXNAMOUNT", "TXNDATE", "MID", "TXNID", "RESPCODE", "PAYMENTMODE", "BANKTXNID", "CURRENCY", "GATEWAYNAME", "RESPMSG"};
                String[] values = new String[array.length];
                for (int i = 0; i < array.length; i++) {
                    values[i] = bundle.getString(array[i]);
                }

                // array and values are parallel, so index i of one names the value at index i of
                // the other.
                String responseString = RestAPIConnectorUtils.postForm(requestUrl, array, values);
                LogToastUtils.ShowLog("responseString=" + responseString);
                return responseString;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception ends here, and onPostExecute treats the null as a server connection
            // failure.
            return null;
        }
    }


}
