package com.ixteza.library.helper;

/**
 * Told by SMSReceiver of the passcode found in an incoming SMS.
 */
public interface SMSListener {
    void onSMSListener(String otp);
}
