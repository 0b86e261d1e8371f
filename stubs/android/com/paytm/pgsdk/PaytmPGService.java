package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Paytm payment gateway SDK's service, which cannot be had here. No payment can
 * be made through it: every transaction it starts is answered as cancelled, never as paid.
 */
public class PaytmPGService {
    private PaytmOrder order;

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        PaytmPaymentTransactionCallback callback) {
        Bundle response = new Bundle();
        response.putString("ORDERID", order == null ? null : order.getRequestParamMap().get("ORDER_ID"));
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "The Paytm gateway is not available");
        callback.onTransactionCancel("The Paytm gateway is not available", response);
    }
}
