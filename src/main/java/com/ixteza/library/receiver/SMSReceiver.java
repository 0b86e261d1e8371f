/*
 * Reads the PDUs in the broadcast's "pdus" extra and takes a four-character code from each message
 * whose sender is "IG-STRAMY". Each code goes to the listener that initSmSReceiver registered.
 */
package com.ixteza.library.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.ixteza.library.helper.SMSListener;

public class SMSReceiver  extends BroadcastReceiver {

    final SmsManager sms = SmsManager.getDefault();
    /**
     * This must be set through initSmSReceiver before a matching message arrives, or the call to
     * onSMSListener throws and the catch below absorbs it.
     */
    private static SMSListener smsListener;

    public static void initSmSReceiver(SMSListener listener){
        smsListener =listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                Object[] pdu = (Object[]) bundle.get("pdus");
                for (Object aPdu : pdu) {
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) aPdu);
                    String sender = sms.getDisplayOriginatingAddress();
                    String message = sms.getDisplayMessageBody();
                    if (sender.equals("IG-STRAMY")){
                        // "Hello there! Enter 4821 to verify" becomes "4821 to verify", and
                        // substring keeps "4821". A body shorter than four characters throws, and
                        // the catch sits outside the loop, so any remaining PDUs are skipped.
                        String otp = message.replace("Hello there! Enter ","");
                        otp = otp.substring(0,4);
                        smsListener.onSMSListener(otp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}
