package com.paytm.pgsdk;

import java.util.Map;

/**
 * Stand-in for the Paytm payment gateway SDK's order: the request parameters of one transaction.
 */
public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
