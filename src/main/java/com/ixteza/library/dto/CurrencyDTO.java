package com.ixteza.library.dto;

/**
 * One currency of the main screen's currency picker: its code, symbol and whether it is the one
 * in use.
 */
public class CurrencyDTO {
    String mCurrencyCode;
    String mCurrencySymbol;
    boolean isSelected;

    public CurrencyDTO(String mCurrencyCode, String mCurrencySymbol, boolean isSelected) {
        this.mCurrencyCode = mCurrencyCode;
        this.mCurrencySymbol = mCurrencySymbol;
        this.isSelected = isSelected;
    }

    public String getmCurrencyCode() {
        return mCurrencyCode;
    }

    public String getmCurrencySymbol() {
        return mCurrencySymbol;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
