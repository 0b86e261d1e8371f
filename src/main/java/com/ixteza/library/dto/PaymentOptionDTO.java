package com.ixteza.library.dto;

/**
 * One row of the payment option list: its title, whether it is selected, the payment method sent
 * with the order ("paytm", "cash-on-delivery" or "razor") and the razor sub-mode (1 card, 2 net
 * banking, 3 wallet, 4 UPI; 0 otherwise).
 */
public class PaymentOptionDTO {
    String mPaymentOptionTitle;
    boolean mPaymentOptionSelected;
    String mPaymentOptionMode;
    int mPaymentSubOptionMode;

    public PaymentOptionDTO(String mPaymentOptionTitle, boolean mPaymentOptionSelected, String mPaymentOptionMode, int mPaymentSubOptionMode) {
        this.mPaymentOptionTitle = mPaymentOptionTitle;
        this.mPaymentOptionSelected = mPaymentOptionSelected;
        this.mPaymentOptionMode = mPaymentOptionMode;
        this.mPaymentSubOptionMode = mPaymentSubOptionMode;
    }

    public String getPaymentOptionTitle() {
        return mPaymentOptionTitle;
    }

    public boolean isPaymentOptionSelected() {
        return mPaymentOptionSelected;
    }

    public void setPaymentOptionSelected(boolean mPaymentOptionSelected) {
        this.mPaymentOptionSelected = mPaymentOptionSelected;
    }

    public String getPaymentOptionMode() {
        return mPaymentOptionMode;
    }

    public int getPaymentSubOptionMode() {
        return mPaymentSubOptionMode;
    }
}
